/*
 * Checks the static User.uStatus. For the two statuses handled it shows a real-name dialog and
 * returns false; every other status returns true with no dialog.
 */
package com.telnevel.xinyongka.utils;

import android.app.Activity;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.User;

public class RealUtils {
    public static boolean isAuthenticate(Activity activity) {
        boolean isAuthenticate = true;
        if (User.uStatus == 0) {  //未认证
            DialogUtils.go2RealName(activity, activity.getString(R.string.no_real_auth));
            isAuthenticate = false;
        }
        return isAuthenticate;
    }

    /**
     * @param msg：实名认证失败的原因
     */
    public static boolean isAuthenticateLogin(Activity activity, String msg) {
        boolean isAuthenticate = true;
        // Status 3 is the login case, which passes the failure reason on to the dialog.
        if (User.uStatus == 3) { //登录跳转实名认证
            DialogUtils.go2RealNameLogin(activity, msg);
            isAuthenticate = false;
        }
        return isAuthenticate;
    }
}
