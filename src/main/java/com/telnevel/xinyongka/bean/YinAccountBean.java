/*
 * Holds an account snapshot parsed from JSON with Gson: a repayment amount, a fee, a balance, an
 * update time and description, an order id, and one extra field. All values are Strings, stored as
 * received.
 */
package com.telnevel.xinyongka.bean;

import com.google.gson.Gson;

public class YinAccountBean {

    private String custHkamt;
    private String fee;
    private String hlbLastUptime;
    /**
     * A JSON number here is stored as its string form, e.g. 100.5 becomes "100.5".
     */
    private String hlbCustAmt;
    private String hlbfiled1;
    private String lastUpdesc;
    private String orderId;

    /**
     * JSON keys must match field names exactly, including hlbfiled1 and hlbLastUptime as spelled.
     * Missing keys leave fields null, and a null input returns null.
     */
    public static YinAccountBean objectFromData(String str) {

        return new Gson().fromJson(str, YinAccountBean.class);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getLastUpdesc() {
        return lastUpdesc;
    }

    public void setLastUpdesc(String lastUpdesc) {
        this.lastUpdesc = lastUpdesc;
    }

    public String getHlbLastUptime() {
        return hlbLastUptime;
    }

    public void setHlbLastUptime(String hlbLastUptime) {
        this.hlbLastUptime = hlbLastUptime;
    }

    public String getCustHkamt() {
        return custHkamt;
    }

    public void setCustHkamt(String custHkamt) {
        this.custHkamt = custHkamt;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getHlbfiled1() {
        return hlbfiled1;
    }

    public void setHlbfiled1(String hlbfiled1) {
        this.hlbfiled1 = hlbfiled1;
    }

    public String getHlbCustAmt() {
        return hlbCustAmt;
    }

    public void setHlbCustAmt(String hlbCustAmt) {
        this.hlbCustAmt = hlbCustAmt;
    }

}
