/*
 * Carries one prize the member has won, pairing the order that records it with the product's name,
 * image, description, prices and points. Every value is a string stored and returned unchanged, so
 * parsing numbers, dates or status codes is left to whoever reads the bean.
 */
package com.telbelio.bean;

/**
 * 我的奖品
 */
public class MyJiangpingBean {

    private String proId;
    private String businessId;
    private String orderId;
    /**
     * Status and order type are opaque codes here; nothing in this class maps them to meanings,
     * and an unset field reads as null.
     */
    private String status;
    private String orderType;
    private String createDate;
    private String proName;
    /**
     * Both prices and the points value are text as received; a caller doing arithmetic must parse
     * them and cope with null or non-numeric values.
     */
    private String proPrice;
    private String vipPrice;
    private String integral;
    private String transNum;
    /**
     * Image reference for the product, stored as given; this class does not resolve or load it.
     */
    private String proImg;
    private String proDescribe;

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProPrice() {
        return proPrice;
    }

    public void setProPrice(String proPrice) {
        this.proPrice = proPrice;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getTransNum() {
        return transNum;
    }

    public void setTransNum(String transNum) {
        this.transNum = transNum;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getProDescribe() {
        return proDescribe;
    }

    public void setProDescribe(String proDescribe) {
        this.proDescribe = proDescribe;
    }
}
