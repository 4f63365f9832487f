package com.dalnoren.xinyann.bean;

import java.util.Map;

/**
 * List row model whose type selects the provider and whose optional map carries the row's fields.
 */
public class FindEntity {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public int type;
    public Map<String,Object> mItemMap;

    /**
     * This constructor leaves mItemMap null.
     */
    public FindEntity(int type) {
        this.type = type;
    }

    public FindEntity(int type, Map<String, Object> itemMap) {
        this.type = type;
        mItemMap = itemMap;
    }
}
