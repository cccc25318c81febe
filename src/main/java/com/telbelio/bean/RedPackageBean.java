/*
 * Holds seven String fields with a getter and setter each and a toString that prints all seven; no
 * value is parsed or checked.
 */
package com.telbelio.bean;

/**
 * Fields are package-private, so classes in com.telbelio.bean can set them without the setters.
 */
public class RedPackageBean {

    String redName;         //红包名
    /**
     * The amount is text, so totals need parsing; new BigDecimal(redMoney) keeps a value like
     * "0.10" exact where a double would not, and throws on null.
     */
    String redMoney;        //红包金额
    /**
     * startDt and endDt are unchecked text; nothing here verifies their order or format.
     */
    String startDt;         //开始日期
    String endDt;           //结束日期
    String redQuota;        //可用范围
    String status;
    String redId;


    public String getRedName() {
        return redName;
    }

    public void setRedName(String redName) {
        this.redName = redName;
    }

    public String getRedMoney() {
        return redMoney;
    }

    public void setRedMoney(String redMoney) {
        this.redMoney = redMoney;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getRedQuota() {
        return redQuota;
    }

    public void setRedQuota(String redQuota) {
        this.redQuota = redQuota;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRedId() {
        return redId;
    }

    public void setRedId(String redId) {
        this.redId = redId;
    }

    @Override
    public String toString() {
        // Concatenation prints an unset field as redId='null', indistinguishable from a stored
        // string "null".
        return "RedPackageBean{" +
                "redName='" + redName + '\'' +
                ", redMoney='" + redMoney + '\'' +
                ", startDt='" + startDt + '\'' +
                ", endDt='" + endDt + '\'' +
                ", redQuota='" + redQuota + '\'' +
                ", status='" + status + '\'' +
                ", redId='" + redId + '\'' +
                '}';
    }
}
