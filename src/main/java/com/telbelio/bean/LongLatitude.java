/*
 * Carries a destination from one screen to another as a single Intent extra, which is why it
 * implements Serializable. Every field is a String with a plain getter and setter. Readers such as
 * BNDemoMainActivity trim and parse the coordinates themselves.
 */
package com.telbelio.bean;

import java.io.Serializable;

/**
 * 去地图的位置信息：经纬度、商家名称、logo、距离（distanse 照调用处拼写）
 * 作为 Intent 的 extra "LongLit" 传递
 */
public class LongLatitude implements Serializable {

    /**
     * A fixed id, so adding fields does not change which serialized form is accepted.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Text, so surrounding spaces are removed by the reader's trim(); a null or non-numeric value
     * throws when it is parsed with Double.valueOf.
     */
    private String mLongitude;
    private String mLatitude;
    private String businessName;
    private String businessLogo;
    private String distanse;

    public String getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getDistanse() {
        return distanse;
    }

    public void setDistanse(String distanse) {
        this.distanse = distanse;
    }

    @Override
    public String toString() {
        // Null fields print as "null" instead of throwing.
        return "LongLatitude{" +
                "mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", businessName=" + businessName +
                ", businessLogo=" + businessLogo +
                ", distanse=" + distanse +
                '}';
    }
}
