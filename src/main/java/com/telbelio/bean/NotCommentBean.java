/*
 * Describes one order awaiting or already given a review: the product, its seller and the order's
 * type, status and date. The field names match those in OrderBean and MyJiangpingBean, so values
 * can be copied between them by name; all are strings held as set, with null for anything never
 * set.
 */
package com.telbelio.bean;

/**
 * 待评价、已评价订单
 */
public class NotCommentBean {

    private String proId;
    /**
     * The seller's display name is held beside businessId; the two are set independently and
     * nothing here keeps them consistent.
     */
    private String businessName;
    private String proName;
    private String proImg;
    private String proDescribe;
    /**
     * Trade count as text; it is not parsed or checked here, so a reader must handle null or
     * non-numeric values.
     */
    private String tradeNum;
    private String createDate;
    private String orderId;
    private String businessId;
    private String orderType;
    private String status;

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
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

    public String getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
