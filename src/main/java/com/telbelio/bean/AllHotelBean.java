/*
 * Holds one store's fields as plain strings, each with a getter and setter, and nothing is parsed
 * or checked. A field that is never set stays null, and the coordinates and distance must be
 * converted by the caller before any arithmetic.
 */
package com.telbelio.bean;

/**
 * 商家门店（全部门店）
 */
public class AllHotelBean {

    private String businessHours;
    private String businessId;
    private String businessIntro;
    private String businessLogo;
    private String contactTel;
    /**
     * Stored as text, so comparing or sorting by distance needs parsing first; a null or
     * non-numeric value makes Double.valueOf throw.
     */
    private String distance;
    /**
     * Latitude and longitude are separate strings; a caller should trim each before parsing, as
     * BNDemoMainActivity does with LongLatitude.
     */
    private String latitude;
    private String longitude;
    private String storeAddress;
    private String storeName;

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessIntro() {
        return businessIntro;
    }

    public void setBusinessIntro(String businessIntro) {
        this.businessIntro = businessIntro;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
