/*
 * Holds one member's application and result record as eleven private String fields with a getter
 * and setter each and no further logic. Fields follow the order of the list above, while the
 * accessors are grouped differently; each pair still touches only its own field.
 */
package com.telbelio.bean;

/**
 * 转超二期新增
 */

public class PersonZhongjiangBean {
    /**
     * memberId	用户id	R
     * memberName	姓名	R
     * memberPhone	手机号	R
     * startDate	申请日期	R
     * proName     商品名称
     * activeTitle 商品权益名称
     * winStatus	中奖状态	R
     * applyReason	申请原因	R
     * resule	结果	R
     * activProId	活动产品表id	R
     * seriesNo	序列号码	E
     */
    private String memberId;
    private String memberName;
    /**
     * Text keeps a leading zero or plus sign intact.
     */
    private String memberPhone;
    /**
     * Per the list above this is the application date, stored as unparsed text.
     */
    private String startDate;
    private String proName;
    private String activeTitle;
    /**
     * No allowed values are fixed here, so a check must use equals on the exact string, and a null
     * status matches none.
     */
    private String winStatus;
    private String applyReason;
    private String activProId;
    private String seriesNo;
    /**
     * Listed before activProId above but declared last; Java does not fix reflection field order,
     * so no mapping should rely on declaration order.
     */
    private String resule;


    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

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

    public String getResule() {
        return resule;
    }

    public void setResule(String resule) {
        this.resule = resule;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getActiveTitle() {
        return activeTitle;
    }

    public void setActiveTitle(String activeTitle) {
        this.activeTitle = activeTitle;
    }
}
