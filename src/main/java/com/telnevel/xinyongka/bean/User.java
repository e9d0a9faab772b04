/*
 * Keeps the signed-in user's session as static fields shared by the whole process, including
 * identity, account balances, card info, review status and location. It is never instantiated.
 * clearSavedInfo resets part of this state at logout.
 */
package com.telnevel.xinyongka.bean;

import java.util.ArrayList;
import java.util.List;

public class User {
	public static boolean login = false;
	public static String uAccount;
	public static String ucustPwd;
	public static String uName;
	public static String uId;
	public static BankCardItem cardInfo;
	public static BankCardItem creditCardInfo;
	/**
	 * Final in practice, because clearSavedInfo empties this same list instead of replacing it, so
	 * any reference held elsewhere sees it empty too.
	 */
	public static List<String> tuiList = new ArrayList<>();
	/**
	 * 用户VIP等级 0普通用户1VIP 2钻石VIP 3至尊VIP
	 */
	public static String custLevel;
	public static String idcardNo;//身份证号
	//账户信息
	public static String custAll;//客户总额
	public static String T0CustAmt;//客户T0账户金额
	public static String custAmt;//客户提现专用账户金额
	public static String msCustAmt;//客户秒提账户余额
	public static String payPwd;//支付密码
	public static String hlbCustAmt;//天财账户总额
	public static String allAddamt;//出款总金额
	public static String allDelamt;//已使用出款金额
	public static String memberStartTime;//会员开始日期
	public static String memberEndTime;//会员到期时间
	public static String sysNowTime;//当前系统时间
	public static int creditCount = 0;//刷卡次数
	/**
	 * -1 为未绑定账户 0待提交 1待初审 2待人审 3审核失败 4审核通过
	 */
	public static int uStatus;

	public static String city;//城市
	public static String province;//省份
	public static String addDetail;//具体地址
	public static String merChantUuid;
	public static String activCode;//激活码

	/**
	 * Only some fields are reset. idcardNo, the balance fields, payPwd, merChantUuid and activCode
	 * keep their values. custLevel becomes "" rather than null, and uStatus becomes 0, not -1.
	 */
	public static void clearSavedInfo() {
		uAccount = null;
		ucustPwd = null;
		login = false;
		uName = null;
		uId = null;
		custLevel = "";
		uStatus = 0;
		cardInfo = null;
		creditCardInfo = null;
		province = null;
		city = null;
		addDetail = null;
		sysNowTime = null;
		memberStartTime = null;
		memberEndTime = null;
		creditCount = 0;
		tuiList.clear();
	}
}
