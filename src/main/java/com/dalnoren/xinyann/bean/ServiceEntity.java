package com.dalnoren.xinyann.bean;

import java.util.Map;

/**
 * List row model whose type selects one of three providers and whose optional map carries the
 * row's fields.
 */
public class ServiceEntity {

    /**
     * Each value matches the viewType of one service item provider.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public int type;
    public Map< String, Object > mItemMap;

    /**
     * This constructor leaves mItemMap null.
     */
    public ServiceEntity(int type) {
        this.type = type;
    }

    public ServiceEntity(int type, Map< String, Object > itemMap) {
        this.type = type;
        mItemMap = itemMap;
    }
}
