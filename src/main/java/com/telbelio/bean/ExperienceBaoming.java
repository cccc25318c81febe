/*
 * Holds one member's record as nine private String fields reached only through plain getters and
 * setters, with no validation, conversion or defaults.
 */
package com.telbelio.bean;

/**
 * 我的转增
 */

public class ExperienceBaoming {
    private String memberId;
    private String memberName;
    private String activProId;
    /**
     * Kept as unparsed text in whatever format was set, so date arithmetic needs parsing first.
     */
    private String startDate;
    private String winStatus;
    private String applyReason;
    /**
     * The name resule appears in the field and in getResule and setResule; a mapper that matches
     * by name looks for that exact key, so renaming any one of them breaks the match.
     */
    private String resule;
    private String relNum;
    /**
     * A String keeps leading zeros and a leading plus sign, which a numeric type would drop.
     */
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

    public String getActivProId() {
        return activProId;
    }

    public void setActivProId(String activProId) {
        this.activProId = activProId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getWinStatus() {
        return winStatus;
    }

    public void setWinStatus(String winStatus) {
        this.winStatus = winStatus;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getResule() {
        return resule;
    }

    public void setResule(String resule) {
        this.resule = resule;
    }

    public String getRelNum() {
        return relNum;
    }

    public void setRelNum(String relNum) {
        this.relNum = relNum;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }


}
