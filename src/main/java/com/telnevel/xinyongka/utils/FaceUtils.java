/*
 * Provides one static method that takes a context and a message and returns a String; the context
 * is never read.
 */
package com.telnevel.xinyongka.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 人脸识别错误码
 */

public class FaceUtils {

    public static String showErrorMessage(Context mContext, String message) {
        String messageCode = "";
        if (TextUtils.isEmpty(message)) {
            messageCode = "";
        }
        return messageCode;
    }


}
