/*
 * Describes one repayment-plan entry parsed from JSON with Gson. Each entry may carry a list of
 * child entries of the same type in xlist, so one parse can return a whole tree. All values stay
 * as Strings. toString prints a short labelled summary of four fields.
 */
package com.telnevel.xinyongka.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class PlanBeans implements Serializable {

    private String planNo;
    private String planDate;
    private String planType;
    private String planTime;
    private String planAmt;
    private String planState;
    private String planCardNo;
    private String planFee;
    private String netPlanAmt;
    /**
     * Same type as the parent, so Gson fills it recursively to whatever depth the JSON nests. It
     * stays null when the key is absent.
     */
    private List<PlanBeans> xlist;

    /**
     * Parses the whole tree in one call; a null input returns null, and malformed JSON throws
     * JsonSyntaxException.
     */
    public static PlanBeans objectFromData(String str) {

        return new Gson().fromJson(str, PlanBeans.class);
    }

    public List<PlanBeans> getXlist() {
        return xlist;
    }

    public void setXlist(List<PlanBeans> xlist) {
        this.xlist = xlist;
    }

    public String getNetPlanAmt() {
        return netPlanAmt;
    }

    public void setNetPlanAmt(String netPlanAmt) {
        this.netPlanAmt = netPlanAmt;
    }

    public String getPlanFee() {
        return planFee;
    }

    public void setPlanFee(String planFee) {
        this.planFee = planFee;
    }

    public String getPlanCardNo() {
        return planCardNo;
    }

    public void setPlanCardNo(String planCardNo) {
        this.planCardNo = planCardNo;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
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

    public String getPlanAmt() {
        return planAmt;
    }

    public void setPlanAmt(String planAmt) {
        this.planAmt = planAmt;
    }

    public String getPlanState() {
        return planState;
    }

    public void setPlanState(String planState) {
        this.planState = planState;
    }

    @Override
    public String toString() {
        // Prints only date, time, type and amount; the number, state, card, fees and xlist are
        // left out. Null fields print literally, e.g. 还款日期='null'.
        return "PlanBeans{" +
                "还款日期='" + planDate + '\'' +
                ", 还款时间='" + planTime + '\'' +
                ", 消费类型='" + planType + '\'' +
                ", 还款金额='" + planAmt + '\'' +
                '}';
    }
}
