/*
 * Holds one theme product record as six String fields with getters and setters, and is made
 * Parcelable in the same way as ShopBean. writeToParcel and the Parcel constructor, reached
 * through CREATOR, must list the fields in the same order, because the parcel stores only a
 * sequence of strings with no names.
 */
package com.telbelio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeFBean implements Parcelable {

    /**
     * tpId : 1
     * proName : 主题产品题1111
     * proDes : 哦哦哦哦哦哦哦哦哦
     * addDate : 2016-04-08 14:19:07
     * proImg : /hdyx_admin/uplodfile/ad/control201604111915378590.jpg
     * status : N
     */

    private String tpId;
    private String proName;
    private String proDes;
    private String addDate;
    /**
     * Image path as text; the sample starts with the same upload-folder prefix as ShopBean.proImg.
     */
    private String proImg;
    /**
     * Y/N text flag, N in the sample.
     */
    private String status;

    public String getTpId() {
        return tpId;
    }

    public void setTpId(String tpId) {
        this.tpId = tpId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getProDes() {
        return proDes;
    }

    public void setProDes(String proDes) {
        this.proDes = proDes;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getProImg() {
        return proImg;
    }

    public void setProImg(String proImg) {
        this.proImg = proImg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is tpId, proName, proDes, addDate, proImg, status, and it must match the
        // reads in the Parcel constructor.
        dest.writeString(this.tpId);
        dest.writeString(this.proName);
        dest.writeString(this.proDes);
        dest.writeString(this.addDate);
        dest.writeString(this.proImg);
        dest.writeString(this.status);
    }

    public ThemeFBean() {
    }

    /**
     * Consumes exactly six strings; any mismatch with writeToParcel shifts every later field by
     * one.
     */
    protected ThemeFBean(Parcel in) {
        this.tpId = in.readString();
        this.proName = in.readString();
        this.proDes = in.readString();
        this.addDate = in.readString();
        this.proImg = in.readString();
        this.status = in.readString();
    }

    /**
     * The Android framework finds this field by name when unparceling, so it must stay public
     * static final.
     */
    public static final Parcelable.Creator<ThemeFBean> CREATOR = new Parcelable.Creator<ThemeFBean>() {
        @Override
        public ThemeFBean createFromParcel(Parcel source) {
            return new ThemeFBean(source);
        }

        @Override
        public ThemeFBean[] newArray(int size) {
            return new ThemeFBean[size];
        }
    };
}
