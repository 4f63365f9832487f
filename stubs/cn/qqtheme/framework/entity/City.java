/*
 * Stand-in for AndroidPicker's cn.qqtheme.framework.entity.City (the library is not served for
 * this build): a prefecture-level city read by fastjson from assets/city.json.
 */
package cn.qqtheme.framework.entity;

public class City {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
