/*
 * Holds one product comment record as seven String fields with getters and setters, and prints
 * them through toString. It implements neither Parcelable nor Serializable, so it cannot be put
 * into an Intent extra as it is.
 */
package com.telbelio.bean;

/**
 * Fields carry no access modifier, so any class in com.telbelio.bean can reach them directly and
 * bypass the setters.
 */
public class UserCommentBean {
    /**
     * comId : 6
     * proId : P00002
     * memberID : 499
     * comConet : 9999
     * comLecel : group1
     * comDate : 2016-04-12 18:43:09
     * businessId : 118
     */
    String comId;
    String proId;
    String memberID;
    String comConet;
    /**
     * Stored as text; the sample holds group1 rather than a number.
     */
    String comLecel;
    String comDate;
    String businessId;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getComConet() {
        return comConet;
    }

    public void setComConet(String comConet) {
        this.comConet = comConet;
    }

    public String getComLecel() {
        return comLecel;
    }

    public void setComLecel(String comLecel) {
        this.comLecel = comLecel;
    }

    public String getComDate() {
        return comDate;
    }

    public void setComDate(String comDate) {
        this.comDate = comDate;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes; a null field prints as 'null', so an unset field
        // looks the same as the literal text null.
        return "UserCommentBean{" +
                "comId='" + comId + '\'' +
                ", proId='" + proId + '\'' +
                ", memberID='" + memberID + '\'' +
                ", comConet='" + comConet + '\'' +
                ", comLecel='" + comLecel + '\'' +
                ", comDate='" + comDate + '\'' +
                ", businessId='" + businessId + '\'' +
                '}';
    }
}
