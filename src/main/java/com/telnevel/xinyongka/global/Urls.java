/*
 * Central table of server base addresses and endpoint names; each endpoint constant is a relative
 * file name that is joined to one of the root addresses. The base addresses and SUFFIX are final,
 * but the endpoint names are plain static fields, so any code can reassign them at runtime.
 */
package com.telnevel.xinyongka.global;

public class Urls {
	/**
	 * Ends with an open custId query parameter, so a customer id must be appended directly to form
	 * a complete link.
	 */
	public static final String QRCODEREGISTE_ROOT_URL = "http://www.promo-portal.example:8082/creditp/html5/index.html?custId=";
	public static final String ROOT_URL = "http://203.0.113.10:8082/creditp/";
	public static final String WIDGET_ROOT_URL = "http://203.0.113.12:8080/mpcctp/";
	/**
	 * Ends in a slash, so an image file name can be appended without adding a separator.
	 */
	public static final String ROOT_URL_PIC="http://files.host-one.example:8080/creditp/file/bankimg/";
	public static final String ROOT_URL_FACE_COUNT="http://203.0.113.11:8080/mpcctp/";
	public static final String ROOT_URL_FACE="http://203.0.113.10:8080/mpservice/";
	/**
	 * Unlike the roots above, this already names a full action page instead of ending in a slash.
	 */
	public static final String widgetURL="http://test.pay-gateway.example/ezfmp_demo/payment.action";
	
	/**
	 * Endpoint constants from here on are relative names only; each needs one of the root
	 * addresses above in front of it to form a request address.
	 */
	public static String GET_VERIFY = "SY0001.json";
	public static String SYSTEM_MESSAGE = "SY0011.json";//系统公告
	public static String MAIN_AD_IMG = "SY0010.json";//主页广告
	
//  人脸识别
	public static String GETFACEPRECENT = "SY0028.json";
	public static String UPLOADFACERESULT = "SY0029.json";
	public static String LIMITIDCOUNT = "SY0030.json";
	
	
	public static String REGISTER = "CYH0001.json";
	public static String LOGIN = "CYH0002.json";
	public static String IDENTITY_CHECH = "CYH0003.json";
	public static String BANKCARD_BIN = "CYH0004.json";
	public static String BANKCARD_BIN_CREDIT = "CYH0005.json";
	public static String RECHARGE = "CYH0006.json";
	public static String WITHFRAW = "CYH0007.json";
	public static String SET_LOGINPWD = "CYH0008.json";
	public static String SET_PAYPWD = "CYH0009.json";
	public static String DELETE_BANKCARD = "CYH0010.json";
	public static String REPAYMENT_PLAN_ADD = "CHK0001.json";
	public static String REPAYMENT_PLAN_QUERY = "CHK0002.json";
	public static String REPAYMENT_PLAN_COMMIT = "CHK0003.json";
	public static String CREDIT_SELECT_LIST = "CHK0004.json";
	public static String REPAYMENT_PLAN_DELETE = "CHK0005.json";
	public static String REPAYMENT_PLAN_QUERYNEW = "CPQ0001.json";
	//查询用户信息
	public static String GET_USER_INFO = "CQY0001.json";
	public static String GET_BANKCARD_LIST = "CQY0002.json";
	public static String GET_BANKCARD_CREDIT_LIST = "CQY0003.json";
	public static String TRADE_RECORDS_RECHARGE = "CQY0004.json";
	public static String TRADE_RECORDS_WITHDRAW = "CQY0005.json";
	public static String GET_ALLBANKCARD= "CQY0006.json";
	public static String GET_ACCOUNT_RECORD= "CQY0008.json";//查询还款计划明细
	public static String GET_BANKCARD_BIN = "KIB0001.json";
//	查询拉卡拉信用卡信息
	public static String GET_CQREE_INFO = "CQREE0001.json";
	public static String UPDATE_CQREE_INFO = "CQREE0002.json";
//	VIP信息
	//VIP充值
	public static String VIP_RECHARGE = "CVIP0001.json";
	public static String VIP_WITHDRAW = "CVIP0002.json";//VIP提现
	public static String VIP_SELECTLEVEL = "CVIP0003.json";//VIP等级购买
	public static String VIP_USERINFO = "CVIP0004.json";//VIP用户信息
	public static String VIP_REWARD_LIST = "CVIP0005.json";//VIP奖励列表
	//提现绑卡
	public static String GET_VERIFY_BINDCARD = "CYH0011.json";
	//查询支持银行卡列表
	public static String BANKCARD_SUPPORT_TYPE = "CYH0013.json";
//	账户保险购买
	public static String BUY_ACCOUNT_INSURANCE = "XYZ0001.json";
//	中金通提现
	public static String ACCOUNT_WITHDRAW_CJT = "XYZ0002.json";
	
	public static String STATISTICS = "OCR0001.json";
	
	public static String COMPARE = "YDBS0002.json";
	public static String POLICE = "YDBS0001.json";
	
	public static String HACK = "RL0003.json" ;
	
	public static String WIDGET_GETQID= "EZF0001.json";
	
	public static String SOSGET_ANSWER_for_Question= "SOS001.json";
	public static String SOSGET_ANSWER_for_ID= "SOS002.json";
	
	public static String CHECK_UPDATE = "SY0009.json";
	public static String FEEDBACK = "SY0033.json";

	/**
	 * Every endpoint name above already ends with this suffix.
	 */
	public final static String SUFFIX = ".json";

}
