/*
 * Serializable record of one card transaction. It covers order and authorization numbers, amount,
 * fee and state, the cardholder and issuer, the terminal and signature image, and how many times
 * the same card was used. Every member is a plain field with a getter and setter, with no checks
 * or conversions. Most values, including amounts and dates, are Strings; only sameCardNum is
 * numeric.
 */
package com.telnevel.xinyongka.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the JVM computes one from the fields, so adding or removing
 * a field breaks reading older serialized instances.
 */
public class TradeBean implements Serializable{

    private String id;
    private String agentId;
    private String prdNo;
    private String tranState;//流水状态，C S I 接口才会返回F DJC YJC
    /**
     * A String amount; callers parse it before any arithmetic.
     */
    private String tranAmt;//流水金额
    private String payWay;
    private String busType;
    private String type;//0-S 1-C 2-I  3-JC

    private String ordseqNo;//订单号
    private String ordTseqNo;//消费订单号
    private String ordAutcod;//授权码
    private String ordTrsvdat;//消费交易日期
    private String ordExpdat;//授权有效期
    private String ordTrspdt;//预授权完成类交易授权码 /退货交易原授权码
    private String ordTime;//交易时间

    private String custName;//持卡人姓名
    private String issNam;//发卡行名称
    private String custNo;//持卡人手机号
    private String terNo;//pos唯一编号
    /**
     * Field names such as pay_sign_img, tarnTime and FEE are kept as spelled. Any reflection-based
     * mapper that reads fields by name, such as Gson, uses these exact spellings as keys.
     */
    private String pay_sign_img;//签名路径

    private String bankCardNo;//交易卡号
    private String tranDay;//交易时间
    private String tarnTime;//扣款时间
    /**
     * The uppercase name gives the accessors getFEE and setFEE, not getFee.
     */
    private String FEE;//手续费
    /**
     * An int, so it reads 0 until set; it is the only numeric field here.
     */
    private int sameCardNum;//同一张卡的次数
    private String cardType;//卡类型 1借记 2贷记

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSameCardNum() {
        return sameCardNum;
    }

    public void setSameCardNum(int sameCardNum) {
        this.sameCardNum = sameCardNum;
    }

    public String getOrdTime() {
        return ordTime;
    }

    public void setOrdTime(String ordTime) {
        this.ordTime = ordTime;
    }

    public String getIssNam() {
        return issNam;
    }

    public void setIssNam(String issNam) {
        this.issNam = issNam;
    }

    public String getPayReceipt() {
        return payReceipt;
    }

    public void setPayReceipt(String payReceipt) {
        this.payReceipt = payReceipt;
    }

    /**
     * Declared after its accessors; placement inside the class has no effect on behavior or on
     * serialization.
     */
    private String payReceipt;

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getFEE() {
        return FEE;
    }

    public void setFEE(String FEE) {
        this.FEE = FEE;
    }

    public String getTranDay() {
        return tranDay;
    }

    public void setTranDay(String tranDay) {
        this.tranDay = tranDay;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getTarnTime() {
        return tarnTime;
    }

    public void setTarnTime(String tarnTime) {
        this.tarnTime = tarnTime;
    }

    public String getTranState() {
        return tranState;
    }

    public void setTranState(String tranState) {
        this.tranState = tranState;
    }

    public String getTerNo() {
        return terNo;
    }

    public void setTerNo(String terNo) {
        this.terNo = terNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrdNo() {
        return prdNo;
    }

    public void setPrdNo(String prdNo) {
        this.prdNo = prdNo;
    }

    public String getPay_sign_img() {
        return pay_sign_img;
    }

    public void setPay_sign_img(String pay_sign_img) {
        this.pay_sign_img = pay_sign_img;
    }

    public String getOrdseqNo() {
        return ordseqNo;
    }

    public void setOrdseqNo(String ordseqNo) {
        this.ordseqNo = ordseqNo;
    }

    public String getOrdTseqNo() {
        return ordTseqNo;
    }

    public void setOrdTseqNo(String ordTseqNo) {
        this.ordTseqNo = ordTseqNo;
    }

    public String getOrdAutcod() {
        return ordAutcod;
    }

    public void setOrdAutcod(String ordAutcod) {
        this.ordAutcod = ordAutcod;
    }

    public String getOrdTrsvdat() {
        return ordTrsvdat;
    }

    public void setOrdTrsvdat(String ordTrsvdat) {
        this.ordTrsvdat = ordTrsvdat;
    }

    public String getOrdExpdat() {
        return ordExpdat;
    }

    public void setOrdExpdat(String ordExpdat) {
        this.ordExpdat = ordExpdat;
    }

    public String getOrdTrspdt() {
        return ordTrspdt;
    }

    public void setOrdTrspdt(String ordTrspdt) {
        this.ordTrspdt = ordTrspdt;
    }
}
