/*
 * Holds one repayment-plan query result: plan identifiers, dates, amounts, card details and
 * per-state counts, plus an optional card image. objectFromData builds an instance from a JSON
 * string with Gson; the getters and setters only store and return values. All amounts and counts
 * are kept as Strings, so any caller that does arithmetic must parse them first.
 */
package com.telnevel.xinyongka.bean;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes earlier serialized instances fail to deserialize.
 */
public class PayBackBean implements Serializable {

    //查询计划实体类
    private String planType;
    private String planStatus;
    private String planAmt;
    private String planTime;
    private String cardPrdate;
    private String cardPaydate;
    private String cardNo;
    private String planNo;
    private String planDate;
    private String usrMobile;
    private String cardName;
    /**
     * Bitmap is not Serializable, so Java serialization only works while this is null.
     */
    private Bitmap imgBitmap;
    /**
     * Amounts arrive as strings; Gson stores a JSON number such as 12.5 here as "12.5". Parsing is
     * left to the reader.
     */
    private String sucAmt;
    private String failAmt;
    private String countAmt;
    private String planMonth;
    private String cnapsCode;
    private String countPlan;
    /**
     * Per-state counts, also strings. A key missing from the JSON leaves its field null, not "0".
     */
    private String stateFinish;
    private String stateDoing;
    private String stateFail;
    private String stateUndo;
    private String unprcAmt;

    public String getUnprcAmt() {
        return unprcAmt;
    }

    public void setUnprcAmt(String unprcAmt) {
        this.unprcAmt = unprcAmt;
    }

    public String getCountPlan() {
        return countPlan;
    }

    public void setCountPlan(String countPlan) {
        this.countPlan = countPlan;
    }

    public String getSucAmt() {
        return sucAmt;
    }

    public void setSucAmt(String sucAmt) {
        this.sucAmt = sucAmt;
    }

    public String getFailAmt() {
        return failAmt;
    }

    public void setFailAmt(String failAmt) {
        this.failAmt = failAmt;
    }

    public String getPlanMonth() {
        return planMonth;
    }

    public void setPlanMonth(String planMonth) {
        this.planMonth = planMonth;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public String getCnapsCode() {
        return cnapsCode;
    }

    public void setCnapsCode(String cnapsCode) {
        this.cnapsCode = cnapsCode;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getStateFinish() {
        return stateFinish;
    }

    public void setStateFinish(String stateFinish) {
        this.stateFinish = stateFinish;
    }

    public String getStateDoing() {
        return stateDoing;
    }

    public void setStateDoing(String stateDoing) {
        this.stateDoing = stateDoing;
    }

    public String getStateFail() {
        return stateFail;
    }

    public void setStateFail(String stateFail) {
        this.stateFail = stateFail;
    }

    public String getStateUndo() {
        return stateUndo;
    }

    public void setStateUndo(String stateUndo) {
        this.stateUndo = stateUndo;
    }

    /**
     * Gson matches JSON keys to field names exactly. Unknown keys are ignored, missing keys leave
     * fields null, and a null input returns null. Malformed JSON throws JsonSyntaxException. A new
     * Gson instance is built on each call.
     */
    public static PayBackBean objectFromData(String str) {

        return new Gson().fromJson(str, PayBackBean.class);
    }

    public String getUsrMobile() {
        return usrMobile;
    }

    public void setUsrMobile(String usrMobile) {
        this.usrMobile = usrMobile;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getCardPaydate() {
        return cardPaydate;
    }

    public void setCardPaydate(String cardPaydate) {
        this.cardPaydate = cardPaydate;
    }

    public String getPlanAmt() {
        return planAmt;
    }

    public void setPlanAmt(String planAmt) {
        this.planAmt = planAmt;
    }

    public String getCardPrdate() {
        return cardPrdate;
    }

    public void setCardPrdate(String cardPrdate) {
        this.cardPrdate = cardPrdate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCountAmt() {
        return countAmt;
    }

    public void setCountAmt(String countAmt) {
        this.countAmt = countAmt;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(String planStatus) {
        this.planStatus = planStatus;
    }
}
