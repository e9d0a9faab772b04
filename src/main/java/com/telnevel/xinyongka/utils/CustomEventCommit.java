/*
 * Sends custom events and error reports to Umeng analytics through MobclickAgent. Each event's
 * single attribute goes into a one-entry map.
 */
package com.telnevel.xinyongka.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CustomEventCommit {
    /** 版本信息 **/
    public static final String VSERSION = "version";
    /** 错误代码 **/
    public static final String RSPCOD = "rspcod";
    /** 快捷登录 **/
    public static final String gesLogin = "gesLogin";
    public static final String RELOGIN = "relogin";
    /***** gps搜索 *****/
    public static final String GPSERRO = "gpsErro";

    public static void commit(Context mContext, String event,String subname){
        HashMap<String,String> map = new HashMap<>();
        // The attribute is always stored under the key subname, whereas comitCode lets the caller
        // choose the key.
        map.put("subname",subname);
        MobclickAgent.onEvent(mContext,event,map);
    }

    public static void comitCode(Context mContext, String event,String code,String value){
        HashMap<String,String> map = new HashMap<>();
        map.put(code,value);
        MobclickAgent.onEvent(mContext,event,map);
    }

    public static void reportError(Context context,String mActivity,String error){
        MobclickAgent.reportError(context, mActivity+error);
    }
    /**
     * Concatenation puts the activity's toString() in front of the error text.
     */
    public static void reportError(Context context,Activity mActivity,String error){
        MobclickAgent.reportError(context, mActivity+ error);
    }
}
