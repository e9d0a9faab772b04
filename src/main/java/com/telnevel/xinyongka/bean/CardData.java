/*
 * Serializable holder for the card fields entered in the first binding step, so the object can
 * travel in an Intent extra. It only has getters and setters with no checks, so every field stays
 * null until it is set.
 */
package com.telnevel.xinyongka.bean;

import java.io.Serializable;

/**
 * 绑定信用卡第一步填写的卡信息，传给第二步
 */
public class CardData implements Serializable {

    private String cardName;
    private String cardNo;
    private String cardMobile;
    private String cardCVN2;
    private String cardDate;
    /**
     * The SMS code travels in the same object as the card fields, so anything that serializes this
     * object carries it too.
     */
    private String smsCode;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardMobile() {
        return cardMobile;
    }

    public void setCardMobile(String cardMobile) {
        this.cardMobile = cardMobile;
    }

    public String getCardCVN2() {
        return cardCVN2;
    }

    public void setCardCVN2(String cardCVN2) {
        this.cardCVN2 = cardCVN2;
    }

    public String getCardDate() {
        return cardDate;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
