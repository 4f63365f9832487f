/*
 * Holds one city entry: its display name, its area code and the pinyin of its name. All three are
 * set once in the constructor and only read through getters afterwards.
 */
package com.dalnoren.xinyann.bean;

/**
 * 城市选择列表的一项：名称、地区编码和名称的拼音（排序、分组和搜索用）
 */
public class ChooseCityBean {
    private String name;
    private String areaId;
    private String pinyin;

    public ChooseCityBean(String name, String areaId, String pinyin) {
        this.name = name;
        this.areaId = areaId;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getPinyin() {
        return pinyin;
    }
}
