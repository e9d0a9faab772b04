/*
 * Sends form-encoded POSTs through one shared OkHttpClient to either the main server or the
 * face-count server, and reports back on the main thread. send adds the stored CUSTID and KEY
 * before the caller's params, posts onStart, and enqueues the call; onSuccess with the parsed JSON
 * body or onFailure follows, and each is followed by onFinish.
 */
package com.telnevel.xinyongka.zhzhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.sharedpref.SharedPrefConstant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单 POST 请求，附带登录时保存的 custid 和 key
 */
public class OkHttpUtil {

    private static final OkHttpClient client = new OkHttpClient();

    public static void post(Context context, String url, HashMap<String, String> params, OkHttpListener listener) {
        // A root.url system property, when set, replaces Urls.ROOT_URL as the prefix; url is
        // appended unchanged.
        send(context, System.getProperty("root.url", Urls.ROOT_URL) + url, params, listener);
    }

    /**
     * 人脸/识别统计服务器
     */
    public static void postRL(Context context, String url, HashMap<String, String> params, OkHttpListener listener) {
        send(context, System.getProperty("rl.url", Urls.ROOT_URL_FACE_COUNT) + url, params, listener);
    }

    private static void send(Context context, String url, HashMap<String, String> params, final OkHttpListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        SharedPreferences pref = context.getSharedPreferences(SharedPrefConstant.PREF_NAME, Context.MODE_PRIVATE);
        // Missing preferences are sent as empty strings, so both fields are present even before
        // login.
        FormBody.Builder body = new FormBody.Builder()
                .add(SharedPrefConstant.CUSTID, pref.getString(SharedPrefConstant.CUSTID, ""))
                .add(SharedPrefConstant.KEY, pref.getString(SharedPrefConstant.KEY, ""));
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // onStart is posted before the call is enqueued, so on the main thread it runs ahead of
        // any result callback.
        handler.post(listener::onStart);
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(handler, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is reported as text such as "404 Not Found", and the
                        // body is not read.
                        fail(handler, listener, response.code() + " " + response.message());
                        return;
                    }
                    // Parsing runs on OkHttp's background thread; a body that is not a JSON object
                    // reaches onFailure as a JSONException.
                    final JSONObject json = new JSONObject(response.body().string());
                    handler.post(() -> {
                        listener.onSuccess(json);
                        listener.onFinish();
                    });
                } catch (IOException | JSONException e) {
                    fail(handler, listener, e);
                } finally {
                    // The response is closed on every path, including the early return.
                    response.close();
                }
            }
        });
    }

    private static void fail(Handler handler, final OkHttpListener listener, final Object error) {
        handler.post(() -> {
            listener.onFailure(error);
            listener.onFinish();
        });
    }
}
