/*
 * Holds one member signed up as a tester: id, name and phone number, each stored and returned as
 * the string given, with null for any value never set.
 */
package com.telbelio.bean;

/**
 * 已报名的体验师
 */
public class TiyanBean {

    private String memberId;
    private String memberName;
    private String memberPhone;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }
}
