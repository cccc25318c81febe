/*
 * Pairs an area id with its display name, both stored as unchecked strings.
 */
package com.telbelio.bean;

/**
 * 热门城市
 */
public class HotCityBean {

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
