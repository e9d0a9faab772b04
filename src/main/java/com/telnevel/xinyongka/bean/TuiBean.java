/*
 * Holds one record parsed from JSON with Gson: two dates, an issuer name, an old card number, a
 * type code and an amount. Unlike the other beans it does not implement Serializable.
 */
package com.telnevel.xinyongka.bean;

import com.google.gson.Gson;

public class TuiBean {

    private String casDate;
    private String issnam;
    private String oldCardNo;
    private String reexDate;
    private String reType;
    /**
     * A double, so a missing key leaves 0.0. Gson also parses a quoted numeric string such as
     * "12.5", while a non-numeric string throws JsonSyntaxException.
     */
    private double txamt;

    /**
     * A null input returns null; unknown keys are ignored.
     */
    public static TuiBean objectFromData(String str) {

        return new Gson().fromJson(str, TuiBean.class);
    }

    public String getReType() {
        return reType;
    }

    public void setReType(String reType) {
        this.reType = reType;
    }

    public String getCasDate() {
        return casDate;
    }

    public void setCasDate(String casDate) {
        this.casDate = casDate;
    }

    public String getIssnam() {
        return issnam;
    }

    public void setIssnam(String issnam) {
        this.issnam = issnam;
    }

    public String getOldCardNo() {
        return oldCardNo;
    }

    public void setOldCardNo(String oldCardNo) {
        this.oldCardNo = oldCardNo;
    }

    public String getReexDate() {
        return reexDate;
    }

    public void setReexDate(String reexDate) {
        this.reexDate = reexDate;
    }

    public double getTxamt() {
        return txamt;
    }

    public void setTxamt(double txamt) {
        this.txamt = txamt;
    }
}
