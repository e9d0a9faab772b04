/*
 * Shows toast messages in short or long duration, at the default or the centred position, using
 * either a context from the caller or MApplication.mApplicationContext; every public method ends
 * in s or center, which build the toast and show it.
 */
package com.telnevel.xinyongka.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.telnevel.xinyongka.global.MApplication;

/**
 * Toast 工具，无 Context 的方法用 MApplication.mApplicationContext
 */
public class T {

    public static void s(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void ss(String msg) {
        s(MApplication.mApplicationContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The string resource is resolved through the application context before it is shown, so resId
     * must name a string resource.
     */
    public static void ss(int resId) {
        ss(MApplication.mApplicationContext.getString(resId));
    }

    public static void ss(Context context, String msg) {
        s(context, msg, Toast.LENGTH_SHORT);
    }

    public static void sl(String msg) {
        s(MApplication.mApplicationContext, msg, Toast.LENGTH_LONG);
    }

    public static void showInCenterShort(Context context, String msg) {
        center(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 操作成功提示，居中
     */
    public static void showCustomeOk(Context context, String msg) {
        center(context, msg, Toast.LENGTH_LONG);
    }

    private static void center(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        // Gravity.CENTER with zero x and y offsets puts the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
