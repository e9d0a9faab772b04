/*
 * Serializable holder for one bank card's display and account data: number, name, image, bill and
 * payment days, review status, payment channel, bank identifiers and UI flags. It has only plain
 * getters and setters, with no checks or conversions, so every value is stored exactly as given.
 */
package com.telnevel.xinyongka.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BankCardItem implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after changes that keep the field layout
	 * compatible; editing this value makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = -5549917239320677994L;
	//卡号
	private String cardNo;
	//卡名称
	private String cardName;
	//卡图片地址
	private String url;
	/**
	 * android.graphics.Bitmap is not Serializable, so Java serialization of an item only succeeds
	 * while this field is null.
	 */
	private Bitmap imgBitmap;
	private String cardPaydate;//还款日
	private String currentMonth;//这个月的账单日
	/**
	 * 0 待提交 1 待初审 2 待人审 3 审核失败 4 审核通过
	 */
	private int status;
	private boolean isDefault = false;
	private String cardPrdate;//账单日
	private String cardType;//类型
	private String channalType;//快捷 富友
	/**
	 * These three start as empty strings, so their getters return "" rather than null before a
	 * setter runs; other String fields start as null.
	 */
	private String custMobile = "";
	private String cnapsCode = "";
	private String bankName = "";
	private String bankCode;
	private String baoxianStatus;//(超级还款,加急回款,自动还款宝的 开通状态  (0：未开通 1:已开通2：开通中)
	private boolean passed = false;//卡是否认证通过
	/**
	 * Holds UI selection state only; it is stored and serialized like the other fields.
	 */
	private boolean isChecked;//通道选择时的框框状态

	private String issno;

	public String getBaoxianStatus() {
		return baoxianStatus;
	}

	public void setBaoxianStatus(String baoxianStatus) {
		this.baoxianStatus = baoxianStatus;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	public String getChannalType() {
		return channalType;
	}

	public void setChannalType(String channalType) {
		this.channalType = channalType;
	}

	public String getCurrentMonth() {
		return currentMonth;
	}

	public void setCurrentMonth(String currentMonth) {
		this.currentMonth = currentMonth;
	}

	/**
	 * Declared among the methods but it is an ordinary instance field; it defaults to false and is
	 * serialized with the rest.
	 */
	private boolean isHavePlan;

	public boolean isHavePlan() {
		return isHavePlan;
	}

	public void setHavePlan(boolean havePlan) {
		isHavePlan = havePlan;
	}

	public String getCardPaydate() {
		return cardPaydate;
	}

	public void setCardPaydate(String cardPaydate) {
		this.cardPaydate = cardPaydate;
	}

	public String getCardPrdate() {
		return cardPrdate;
	}

	public void setCardPrdate(String cardPrdate) {
		this.cardPrdate = cardPrdate;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public Bitmap getImgBitmap() {
		return imgBitmap;
	}

	public void setImgBitmap(Bitmap imgBitmap) {
		this.imgBitmap = imgBitmap;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getCardNo() {

		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public boolean isPassed() {
		return passed;
	}

	/**
	 * Writes the passed field that isPassed reads; the parameter name differs from the field.
	 */
	public void setPassed(boolean isPass) {
		this.passed = isPass;
	}

	public String getIssno() {
		return issno;
	}

	public void setIssno(String issno) {
		this.issno = issno;
	}

	public String getCustMobile() {
		return custMobile;
	}

	public void setCustMobile(String custMobile) {
		this.custMobile = custMobile;
	}

	public String getCnapsCode() {
		return cnapsCode;
	}

	public void setCnapsCode(String cnapsCode) {
		this.cnapsCode = cnapsCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
