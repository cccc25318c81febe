/*
 * Extends BusniessBeanb with account and registration fields, so one object carries both the
 * listing fields it inherits and the ones declared here. Every added field is a String with a
 * plain getter and setter; nothing is validated, and an unset field stays null.
 */
package com.telbelio.bean;

/**
 * 商家详情列表（查看更多）
 * 字段名与接口返回的 JSON 键一致（busineesComment 照接口拼写）
 */
public class BusinessBean extends BusniessBeanb {

    private String activeInd;
    private String businessCode;
    private String businessEmail;
    private String businessFax;
    private String businessQq;
    private String createDate;
    private String creater;
    /**
     * The discount, integral and tax rate are text, and they must be parsed before any
     * calculation.
     */
    private String discount;
    private String integral;
    /**
     * Kept as sent; its values are not interpreted here.
     */
    private String payType;
    private String principalName;
    private String principalPhone;
    /**
     * The registration date and time are separate strings, so building a single timestamp means
     * combining both.
     */
    private String regDate;
    private String regTime;
    private String taxRate;
    /**
     * A separate identifier from the inherited businessId; the two are not linked in this class.
     */
    private String userId;

    public String getActiveInd() {
        return activeInd;
    }

    public void setActiveInd(String activeInd) {
        this.activeInd = activeInd;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getBusinessEmail() {
        return businessEmail;
    }

    public void setBusinessEmail(String businessEmail) {
        this.businessEmail = businessEmail;
    }

    public String getBusinessFax() {
        return businessFax;
    }

    public void setBusinessFax(String businessFax) {
        this.businessFax = businessFax;
    }

    public String getBusinessQq() {
        return businessQq;
    }

    public void setBusinessQq(String businessQq) {
        this.businessQq = businessQq;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public String getPrincipalPhone() {
        return principalPhone;
    }

    public void setPrincipalPhone(String principalPhone) {
        this.principalPhone = principalPhone;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
