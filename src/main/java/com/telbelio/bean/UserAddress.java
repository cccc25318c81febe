/*
 * Holds one delivery address of a member, plus result and errorMsg fields for the outcome of a
 * request about that address. Every field is a string set and read as is; nothing here validates
 * the phone number or address text.
 */
package com.telbelio.bean;

/**
 * 会员收货地址（isDefult 照接口拼写）
 */
public class UserAddress {

    private String memAddressId;
    private String memberId;
    private String contactPerson;
    private String contactTel;
    private String contactAddress;
    /**
     * Default flag as a string, not a boolean; which values mean default is decided by whoever
     * sets it.
     */
    private String isDefult;
    /**
     * Result and errorMsg sit in the same object as the address, so one bean can hold both the
     * record and the reply that came with it.
     */
    private String result;
    private String errorMsg;

    public String getMemAddressId() {
        return memAddressId;
    }

    public void setMemAddressId(String memAddressId) {
        this.memAddressId = memAddressId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getIsDefult() {
        return isDefult;
    }

    public void setIsDefult(String isDefult) {
        this.isDefult = isDefult;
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
}
