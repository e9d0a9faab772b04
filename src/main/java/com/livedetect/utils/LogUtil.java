/*
 * Sends info logs to Android's Log only while the debug flag is set.
 */
package com.livedetect.utils;

import android.util.Log;

import com.livedetect.data.ValueUtils;

public class LogUtil {

	public static void i(String tag, String msg) {
		if (ValueUtils.isDebug()) {
			Log.i(tag, msg);
		}
	}
}
