/*
 * Carries one bank card's id, number, owning member id and opening bank, all as unchecked strings.
 */
package com.telbelio.bean;

/**
 * 银行卡
 */
public class CardBean {

    private String bankCardId;
    /**
     * Kept as a String so leading zeros survive and long digit runs cannot overflow a numeric
     * type.
     */
    private String cardNum;
    private String memberId;
    private String openBank;

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getOpenBank() {
        return openBank;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }
}
