/*
 * Callback contract for OkHttpUtil; onFailure receives either an exception or a "code message"
 * status string.
 */
package com.telnevel.xinyongka.zhzhttp;

import org.json.JSONObject;

/**
 * 网络请求回调，全部在主线程执行：onStart，然后 onSuccess 或 onFailure，最后 onFinish
 */
public interface OkHttpListener {
    void onStart();

    void onSuccess(JSONObject responseBody);

    void onFailure(Object error);

    void onFinish();
}
