/*
 * Carries one order as ten String fields and implements Android's Parcelable so instances can
 * cross component boundaries: writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The no-argument
 * constructor leaves every field null for the setters to fill.
 */
package com.telbelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 线上购买
 * 商圈夺宝  秒杀
 */

public class OrderJifen implements Parcelable {
    private String orderId;
    private String proId;
    private String memberId;
    private String orderMoney;
    private String postage;
    private String conPoints;
    private String gainPoints;
    private String payType;
    private String consignee;
    private String result;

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

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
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

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns 0 since only strings are written and no file descriptor is placed in the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional, not named: these ten writes must match the ten reads in
        // OrderJifen(Parcel) one for one, or, say, orderMoney and postage would swap on arrival.
        // writeString accepts null and readString returns it, so unset fields survive.
        dest.writeString(this.orderId);
        dest.writeString(this.proId);
        dest.writeString(this.memberId);
        dest.writeString(this.orderMoney);
        dest.writeString(this.postage);
        dest.writeString(this.conPoints);
        dest.writeString(this.gainPoints);
        dest.writeString(this.payType);
        dest.writeString(this.consignee);
        dest.writeString(this.result);
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so this keeps new
     * OrderJifen() available.
     */
    public OrderJifen() {
    }

    protected OrderJifen(Parcel in) {
        this.orderId = in.readString();
        this.proId = in.readString();
        this.memberId = in.readString();
        this.orderMoney = in.readString();
        this.postage = in.readString();
        this.conPoints = in.readString();
        this.gainPoints = in.readString();
        this.payType = in.readString();
        this.consignee = in.readString();
        this.result = in.readString();
    }

    /**
     * Android's unparceling looks up this public static field by the name CREATOR;
     * createFromParcel delegates to the Parcel constructor and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<OrderJifen> CREATOR = new Parcelable.Creator<OrderJifen>() {
        @Override
        public OrderJifen createFromParcel(Parcel source) {
            return new OrderJifen(source);
        }

        @Override
        public OrderJifen[] newArray(int size) {
            return new OrderJifen[size];
        }
    };
}
