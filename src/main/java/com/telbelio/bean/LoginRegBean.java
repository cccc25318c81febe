/*
 * Holds the member record from a login or registration reply, along with the result and errorMsg
 * fields that report how the call went. Every field is a String with a plain getter and setter,
 * and an unset field stays null. toString lists the fields in declaration order, which makes a
 * parsed reply easy to check.
 */
package com.telbelio.bean;

/**
 * 登录、注册返回的会员信息
 */
public class LoginRegBean {

    private String memberId;
    private String memberPsw;
    private String memberType;
    private String memberName;
    /**
     * Kept as text; no meaning is given to its values here.
     */
    private String memberActiveind;
    private String memberRelName;
    private String memberSex;
    private String memberMark;
    private String memberEmail;
    private String memberCall;
    /**
     * The registration date is a raw string and is not parsed.
     */
    private String registerDate;
    /**
     * A String, which matches AppContext.setMemberIntegral, so it can be passed across unchanged.
     */
    private String memberIntegral;
    private String memberPhoto;
    /**
     * The call's outcome as text; no value is checked against it in this class.
     */
    private String result;
    /**
     * Meant for display when result reports a failure; it is not cleared or derived here.
     */
    private String errorMsg;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberPsw() {
        return memberPsw;
    }

    public void setMemberPsw(String memberPsw) {
        this.memberPsw = memberPsw;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberActiveind() {
        return memberActiveind;
    }

    public void setMemberActiveind(String memberActiveind) {
        this.memberActiveind = memberActiveind;
    }

    public String getMemberRelName() {
        return memberRelName;
    }

    public void setMemberRelName(String memberRelName) {
        this.memberRelName = memberRelName;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    public String getMemberMark() {
        return memberMark;
    }

    public void setMemberMark(String memberMark) {
        this.memberMark = memberMark;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public String getMemberCall() {
        return memberCall;
    }

    public void setMemberCall(String memberCall) {
        this.memberCall = memberCall;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getMemberIntegral() {
        return memberIntegral;
    }

    public void setMemberIntegral(String memberIntegral) {
        this.memberIntegral = memberIntegral;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text "null" instead of throwing, so an
        // unset memberSex appears as "memberSex=null".
        return "LoginRegBean{" +
                "memberId=" + memberId +
                ", memberPsw=" + memberPsw +
                ", memberType=" + memberType +
                ", memberName=" + memberName +
                ", memberActiveind=" + memberActiveind +
                ", memberRelName=" + memberRelName +
                ", memberSex=" + memberSex +
                ", memberMark=" + memberMark +
                ", memberEmail=" + memberEmail +
                ", memberCall=" + memberCall +
                ", registerDate=" + registerDate +
                ", memberIntegral=" + memberIntegral +
                ", memberPhoto=" + memberPhoto +
                ", result=" + result +
                ", errorMsg=" + errorMsg +
                '}';
    }
}
