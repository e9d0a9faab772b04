/*
 * Holds the name of the app's SharedPreferences file and the keys stored in it, so every reader
 * and writer uses identical strings; a changed key leaves earlier saved values unreachable.
 */
package com.telnevel.xinyongka.sharedpref;

public class SharedPrefConstant {
	// SharedPref 配置文件名
	public final static String PREF_NAME = "sharedpref";
	public final static String LOGIN_PASSWORD = "loginPassWord";
	public final static String CUSTID = "custid";
	public final static String USRMOBILE = "usrMobile";
	public final static String KEY = "key";
	public final static String PROVINCE = "province";
	public final static String CITY = "city";
	public final static String ADDRDETAIL = "addrDetail";
	public final static String ISFIRSTLOGIN = "isFirstLogin";
}
