/*
 * Static helpers shared by screens: a double-click guard, a network check, a logout that clears
 * stored credentials and restarts at the login screen, masking of mobile and card numbers, and
 * sizing a ListView to its rows. The card masks take their tail from getLast4, and isFastClick
 * keeps its timestamp in a static field shared by every caller.
 */
package com.telnevel.xinyongka.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnevel.xinyongka.activity.LoginActivity;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.sharedpref.SharedPrefConstant;

public class Utils {

    private static long lastClickTime;

    /**
     * 500 毫秒内的重复点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not update lastClickTime, so the window counts from the last
        // accepted click: clicks at 0, 300 and 600 ms give false, true and false.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 退出登录：清除用户信息和保存的登录密码（不再自动登录），回到登录页
     */
    public static void loginOut(Activity activity) {
        MApplication.mApplicationContext.clearSavedInfo();
        MApplication.mSharedPref.putSharePrefString(SharedPrefConstant.LOGIN_PASSWORD, "");
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
        // return to signed-in screens; finish() then closes the calling activity.
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    public static String getLast4(String str) {
        // Strings of four characters or fewer come back unchanged; "6222021234" yields "1234".
        return str.length() > 4 ? str.substring(str.length() - 4) : str;
    }

    /**
     * 手机号中间四位隐藏：138****1234
     */
    public static String hiddenMobile(String mobile) {
        if (mobile == null || mobile.length() < 8) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 卡号保留前四位和后四位：6222 **** **** 1234
     */
    public static String hiddenCardNo(String cardNo) {
        if (cardNo == null || cardNo.length() < 9) {
            return cardNo;
        }
        // For "6222020012345678" this gives "6222 **** **** 5678"; numbers shorter than nine
        // characters are returned unmasked.
        return cardNo.substring(0, 4) + " **** **** " + getLast4(cardNo);
    }

    /**
     * 卡号只显示后四位：**** **** **** 1234
     */
    public static String hiddenCardNoPoint(String cardNo) {
        return cardNo == null ? "" : "**** **** **** " + getLast4(cardNo);
    }

    /**
     * 按子项高度设置 ListView 高度（嵌套在 ScrollView 中时）
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n - 1 divider heights: three rows of 100
        // px with a 2 px divider give 304 px.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
