/*
 * Carries one comment record as nine String fields, each with a getter and setter that store and
 * return the value unchanged, plus a toString that prints every field; nothing here parses, checks
 * or defaults a value.
 */
package com.telbelio.bean;

/**
 * Plain holder whose fields are all Strings, including ids, level and date, so callers parse
 * before doing arithmetic. Compared as text, "10" comes before "9". The fields are
 * package-private, so code in com.telbelio.bean can set them without the setters.
 */
public class CommentBean {

    /**
     * comId : 2
     * proId : 1
     * memberId : 2
     * comCont : sta
     * comLevel : 2
     * comDate : 20170813
     * businessId : 5
     * memberPhoto : null
     */

    String comId;
    String proId;
    String memberId;
    String comCont;
    String comLevel;
    /**
     * The sample comDate 20170813 is eight digits, year first; while all dates keep that width,
     * compareTo on the text puts them in date order, unlike the numeric-looking ids.
     */
    String comDate;
    String businessId;
    /**
     * memberRelName is absent from the sample record above, so a record that never sets it keeps
     * the default null.
     */
    String memberRelName;
    String memberPhoto;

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

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getComCont() {
        return comCont;
    }

    public void setComCont(String comCont) {
        this.comCont = comCont;
    }

    public String getComLevel() {
        return comLevel;
    }

    public void setComLevel(String comLevel) {
        this.comLevel = comLevel;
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

    public String getMemberRelName() {
        return memberRelName;
    }

    public void setMemberRelName(String memberRelName) {
        this.memberRelName = memberRelName;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so an unset field prints as memberPhoto='null', which
        // looks the same as a stored string "null"; the sample's memberPhoto null shows this case.
        return "CommentBean{" +
                "comId='" + comId + '\'' +
                ", proId='" + proId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", comCont='" + comCont + '\'' +
                ", comLevel='" + comLevel + '\'' +
                ", comDate='" + comDate + '\'' +
                ", businessId='" + businessId + '\'' +
                ", memberRelName='" + memberRelName + '\'' +
                ", memberPhoto='" + memberPhoto + '\'' +
                '}';
    }
}
