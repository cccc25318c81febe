/*
 * Holds one order of the member together with the product and seller details joined to it, so a
 * single bean can fill an order row. Money, points, dates and codes are all strings kept exactly
 * as set; no field is validated or derived from another, and every getter returns null until its
 * setter has run.
 */
package com.telbelio.bean;

/**
 * 订单
 */
public class OrderBean {

    private String orderId;
    private String proId;
    private String memberId;
    /**
     * Amount charged, as text; it is neither parsed nor rounded here.
     */
    private String orderMoney;
    /**
     * Points spent and points earned are separate fields; nothing here relates either one to
     * orderMoney.
     */
    private String conPoints;
    private String gainPoints;
    /**
     * Payment type, status and order type are codes this class passes through without
     * interpreting.
     */
    private String payType;
    private String status;
    private String createDate;
    private String orderType;
    /**
     * Verification code as given; it is not generated or checked in this class.
     */
    private String verCode;
    /**
     * The fields from here on describe the product and seller rather than the order itself; they
     * are stored independently of proId and businessId.
     */
    private String proName;
    private String proDescribe;
    private String proImg;
    private String businessName;
    /**
     * End date as text, next to createDate; no date format or ordering between the two is
     * enforced.
     */
    private String endDt;
    private String businessId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getConPoints() {
        return conPoints;
    }

    public void setConPoints(String conPoints) {
        this.conPoints = conPoints;
    }

    public String getGainPoints() {
        return gainPoints;
    }

    public void setGainPoints(String gainPoints) {
        this.gainPoints = gainPoints;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProDescribe() {
        return proDescribe;
    }

    public void setProDescribe(String proDescribe) {
        this.proDescribe = proDescribe;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
