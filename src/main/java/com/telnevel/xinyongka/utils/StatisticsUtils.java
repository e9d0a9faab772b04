/*
 * Posts a statistics record (type, number, customer mobile) to Urls.STATISTICS through
 * OkHttpUtil.postRL and only reports the outcome.
 */
package com.telnevel.xinyongka.utils;

import android.content.Context;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class StatisticsUtils {

    public static void uploadStatistics(final Context mContext, int type, String number, String custMobile) {
        HashMap<String, String> map = new HashMap<>();
        // The int type is sent as its decimal text; for example, 3 becomes "3".
        map.put("type", "" + type);
        map.put("number", number);
        map.put("custMobile", custMobile);
        OkHttpUtil.postRL(mContext, Urls.STATISTICS, map, new OkHttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                // The response is printed only when RLog logging is enabled.
                RLog.json("STATISTICS", responseBody);
            }

            @Override
            public void onFailure(Object error) {
                // The net error text and error.toString() are joined and passed to T.ss.
                T.ss(mContext.getString(R.string.net_erro) + error.toString());
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
