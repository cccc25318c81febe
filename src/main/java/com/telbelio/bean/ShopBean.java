/*
 * Holds one product record as twenty-one String fields with plain getters and setters, and makes
 * it Parcelable so it can travel inside an Intent or Bundle. writeToParcel writes the fields in
 * one fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order; the two lists must stay aligned or values land in the wrong fields. Prices, counts
 * and flags are kept as raw text, so callers parse them themselves.
 */
package com.telbelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No field is validated or converted; each setter stores whatever it is given, including null.
 */
public class ShopBean implements Parcelable {

    /**
     * proId : P00003
     * businessId : 134
     * proName : 美加净牙膏
     * proType : HDSP
     * proPrice : 16.0
     * vipPrice : 12.0
     * isIntegral : Y
     * integral : 1600
     * transNum : 1111
     * proStock : 332
     * addTime : 2016-04-12 12:05:18
     * status : Y
     * proImg : /hdyx_admin/uplodfile/ad/control201604121203375596.jpg
     * startTime : 2016-04-12 12:02:59
     * endTime : 2016-04-18 12:03:06
     * isOnlinePay : Y
     * isRedPay : N
     * activeType : 1
     * proDescribe : 啊啊啊啊啊啊啊啊啊啊啊啊
     * proCont : 哦哦哦哦哦哦哦哦哦哦哦
     * useRule : 1212
     */

    private String proId;
    private String businessId;
    private String proName;
    private String proType;
    /**
     * Price and VIP price are text such as 16.0 and 12.0 in the sample; parse them before
     * comparing or summing, because string order differs from numeric order ("9.0" sorts after
     * "16.0").
     */
    private String proPrice;
    private String vipPrice;
    /**
     * Y/N text flag in the sample record, compared as a string; status, isOnlinePay and isRedPay
     * show the same Y/N values there.
     */
    private String isIntegral;
    private String integral;
    private String transNum;
    /**
     * Stock count as text, e.g. 332; Integer.parseInt throws NumberFormatException if this is null
     * or not numeric.
     */
    private String proStock;
    private String addTime;
    private String status;
    /**
     * The sample path already begins with the upload folder that Constants.IMG_URL adds, so
     * prepending Constants.IMG_URL2, the bare server address, gives a full address, while IMG_URL
     * would repeat the folder.
     */
    private String proImg;
    /**
     * Start and end times are text in yyyy-MM-dd HH:mm:ss form in the sample, so they need parsing
     * before any time comparison.
     */
    private String startTime;
    private String endTime;
    private String isOnlinePay;
    private String isRedPay;
    /**
     * Text code, 1 in the sample; Constants.favroable and Constants.SIXTWO filter products by
     * activeType=1 and activeType=4.
     */
    private String activeType;
    private String proDescribe;
    private String proCont;
    private String useRule;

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

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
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

    public String getIsIntegral() {
        return isIntegral;
    }

    public void setIsIntegral(String isIntegral) {
        this.isIntegral = isIntegral;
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

    public String getProStock() {
        return proStock;
    }

    public void setProStock(String proStock) {
        this.proStock = proStock;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsOnlinePay() {
        return isOnlinePay;
    }

    public void setIsOnlinePay(String isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public String getIsRedPay() {
        return isRedPay;
    }

    public void setIsRedPay(String isRedPay) {
        this.isRedPay = isRedPay;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public String getProDescribe() {
        return proDescribe;
    }

    public void setProDescribe(String proDescribe) {
        this.proDescribe = proDescribe;
    }

    public String getProCont() {
        return proCont;
    }

    public void setProCont(String proCont) {
        this.proCont = proCont;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, which is the only case the
        // CONTENTS_FILE_DESCRIPTOR flag covers.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the parcel's format: the Parcel constructor reads the same 21
        // strings in the same sequence, so a field added, removed or moved must be changed in both
        // places together. writeString accepts null and readString hands it back as null.
        dest.writeString(this.proId);
        dest.writeString(this.businessId);
        dest.writeString(this.proName);
        dest.writeString(this.proType);
        dest.writeString(this.proPrice);
        dest.writeString(this.vipPrice);
        dest.writeString(this.isIntegral);
        dest.writeString(this.integral);
        dest.writeString(this.transNum);
        dest.writeString(this.proStock);
        dest.writeString(this.addTime);
        dest.writeString(this.status);
        dest.writeString(this.proImg);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.isOnlinePay);
        dest.writeString(this.isRedPay);
        dest.writeString(this.activeType);
        dest.writeString(this.proDescribe);
        dest.writeString(this.proCont);
        dest.writeString(this.useRule);
    }

    /**
     * No-arg constructor leaves every field null, for code that builds the bean and fills it
     * through the setters.
     */
    public ShopBean() {
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; it expects the parcel to be
     * positioned at this bean's data and consumes exactly 21 strings.
     */
    protected ShopBean(Parcel in) {
        this.proId = in.readString();
        this.businessId = in.readString();
        this.proName = in.readString();
        this.proType = in.readString();
        this.proPrice = in.readString();
        this.vipPrice = in.readString();
        this.isIntegral = in.readString();
        this.integral = in.readString();
        this.transNum = in.readString();
        this.proStock = in.readString();
        this.addTime = in.readString();
        this.status = in.readString();
        this.proImg = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.isOnlinePay = in.readString();
        this.isRedPay = in.readString();
        this.activeType = in.readString();
        this.proDescribe = in.readString();
        this.proCont = in.readString();
        this.useRule = in.readString();
    }

    /**
     * Android's Parcel looks up this public static final field by the name CREATOR to rebuild
     * ShopBean objects, so both the name and the modifiers must stay.
     */
    public static final Parcelable.Creator<ShopBean> CREATOR = new Parcelable.Creator<ShopBean>() {
        @Override
        public ShopBean createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which the framework cannot call
            // directly.
            return new ShopBean(source);
        }

        @Override
        public ShopBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null; Parcel fills the
            // slots when it reads an array of this type.
            return new ShopBean[size];
        }
    };
}
