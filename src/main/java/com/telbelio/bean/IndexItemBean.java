package com.telbelio.bean;

import java.util.List;

/**
 * 首页商家条目（jsonindex 逐项填入）
 */
public class IndexItemBean {

    private String businessId;
    private String businessName;
    private String businessType;
    private String areaId;
    private String businessAddress;
    private String businessIntro;
    private String businessLogo;
    private String businessLongitude;
    private String businessLatitude;
    private String businessDesc;
    private String beginDt;
    private String endDt;
    private String busineesComment;
    private String commentGrate;
    private String businessHours;
    private String distance;
    private List<ItemJiangpingBean> productBean;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getBusinessIntro() {
        return businessIntro;
    }

    public void setBusinessIntro(String businessIntro) {
        this.businessIntro = businessIntro;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getBusinessLongitude() {
        return businessLongitude;
    }

    public void setBusinessLongitude(String businessLongitude) {
        this.businessLongitude = businessLongitude;
    }

    public String getBusinessLatitude() {
        return businessLatitude;
    }

    public void setBusinessLatitude(String businessLatitude) {
        this.businessLatitude = businessLatitude;
    }

    public String getBusinessDesc() {
        return businessDesc;
    }

    public void setBusinessDesc(String businessDesc) {
        this.businessDesc = businessDesc;
    }

    public String getBeginDt() {
        return beginDt;
    }

    public void setBeginDt(String beginDt) {
        this.beginDt = beginDt;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getBusineesComment() {
        return busineesComment;
    }

    public void setBusineesComment(String busineesComment) {
        this.busineesComment = busineesComment;
    }

    public String getCommentGrate() {
        return commentGrate;
    }

    public void setCommentGrate(String commentGrate) {
        this.commentGrate = commentGrate;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<ItemJiangpingBean> getProductBean() {
        return productBean;
    }

    public void setProductBean(List<ItemJiangpingBean> productBean) {
        this.productBean = productBean;
    }
}
