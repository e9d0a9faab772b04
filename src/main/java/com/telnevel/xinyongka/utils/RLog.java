/*
 * Wraps android.util.Log and System.out behind one static switch that stays off until
 * setEnableLog(true) is called, so every method does nothing by default. All logcat output uses
 * the tag Lumo.
 */
package com.telnevel.xinyongka.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * 用作控制日志打印
 */
public final class RLog {

    private static String line = "Lumo:===============================================";
    private static boolean EnableLog = false;

    /**
     * 设置是否打印信息
     * @param enableLog true表示打印，false表示不打印
     */
    public static void setEnableLog(boolean enableLog) {
        EnableLog = enableLog;
    }

    /**
     * 带调用位置（文件、方法、行号）输出
     */
    public static void d(String key, Object obj) {
        if (EnableLog) {
            // Index 0 of a fresh exception's stack trace is this method, so index 1 is the caller,
            // whose file, method and line go into the header.
            StackTraceElement myelement = new Exception().getStackTrace()[1];
            StringBuffer sb = new StringBuffer(line + "\n");
            sb.append("         ").append(myelement.getFileName().substring(0, myelement.getFileName().lastIndexOf(".java")) + ".")
                    .append(myelement.getMethodName()).append("():")
                    .append(myelement.getLineNumber()).append("___" + key).append("         ");
            String tag = sb.toString() + "\n";
            // A null obj suppresses the whole entry, header included, even when logging is on.
            if (obj != null) Log.d("Lumo", tag + obj + "\n" + line);
        }
    }

    /**
     * 普通（以默认格式）
     */
    public static void v(String key, Object obj) {
        if (EnableLog){
            // Unlike d, these methods print a null value as the text null.
            Log.v("Lumo", key + ">>>>>>  " + obj);
        }
    }

    /**
     * 普通（以默认格式）
     */
    public static void i(Object key, Object obj) {
        if (EnableLog){
            Log.i("Lumo", key + ">>>>>>  " + obj);
        }
    }

    /**
     * 普通（以默认格式）
     */
    public static void w(String key, Object obj) {
        if (EnableLog){
            Log.w("Lumo", key + ">>>>>>  " + obj);
        }
    }

    /**
     * 普通（以默认格式）
     */
    public static void e(String key, Object obj) {
        if (EnableLog){
            Log.e("Lumo", key + ">>>>>>" + obj);
        }
    }

    /**
     * 直接输出
     */
    public static void sout(String key, Object obj) {
        if (EnableLog){
            System.out.println("Lumo:" + key + ">>>>>>" + obj);
        }
    }

    /**
     * 直接输出
     */
    public static void sout(Object obj) {
        if (EnableLog){
            System.out.println("Lumo:" + obj);
        }
    }

    /**
     * log格式输出json文本
     */
    public static void json(String msg, byte[] json) {
        if (EnableLog){
            // The bytes are decoded with the platform default charset.
            System.out.println("Lumo:========================" + msg + "=======================\nLumo:" + new String(json));
        }
    }

    /**
     * log格式输出json文本
     */
    public static void json(String msg, JSONObject json) {
        if (EnableLog){
            // json must be non-null when logging is on, because toString() is called on it.
            System.out.println("Lumo:========================" + msg + "=======================\nLumo:" + new String(json.toString()));
        }
    }
}
