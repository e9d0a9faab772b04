/*
 * Application subclass that installs multidex, opens two SharedPref stores, starts STService
 * activation, and keeps process-wide state for other screens. onCreate stores the instance in
 * mApplicationContext. The static helpers getChuxuCard and getCreditCard use it as their request
 * context, so they depend on onCreate having run. refreshUserInfo, getChuxuCard and getCreditCard
 * each post one request and copy the parsed response into static User fields that screens such as
 * PayBackFragment read later. The screen size, device id, device IP and home context are plain
 * holders set and read through their accessors.
 */
package com.telnevel.xinyongka.global;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.sharedpref.SharedPref;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;
import com.sensetime.service.STService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the thread uncaught-exception handler it ends the process at once, with no logging or
 * chaining.
 */
public class MApplication extends MultiDexApplication implements
        Thread.UncaughtExceptionHandler {

    /**
     * Both are 0 until set, and since they are public they can be written directly as well as
     * through the setters.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;


    /**
     * Both stay null until onCreate runs.
     */
    public static SharedPref mSharedPref = null;
    public static SharedPref mRegistPref = null;

    private Context mainHomeContext = null;
    private String deviceId;
    private String deviceIP;
    /**
     * Declared here but never assigned in this class.
     */
    public static SharedPref mSharedP_hotlist = null;

    /**
     * Set in onCreate, and also set by getInstance if that is called while it is still null.
     */
    public static MApplication mApplicationContext = null;

    // SenseTime 授权凭据
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Passed with APP_ID to STService.activateInBackground in onCreate.
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so the static helpers and getInstance return this system-created instance.
        mApplicationContext = this;

        // 初始化本地存储
        mSharedPref = SharedPref.getInstance("sharedpref", this);
        mRegistPref = SharedPref.getInstance("regist", this);

        // Activation is started from onCreate with the two static credentials and does not hold up
        // the rest of onCreate.
        STService.getInstance(this).activateInBackground(APP_ID, APP_SECRET);

    }

    /**
     * Normally returns the instance from onCreate; one built here with new never goes through
     * attachBaseContext or onCreate, so its preferences and activation are never set up.
     */
    public static MApplication getInstance() {
        if (mApplicationContext == null) {
            mApplicationContext = new MApplication();
        }
        return mApplicationContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing in attachBaseContext loads the secondary dex files before onCreate and any
        // class loading that depends on them.
        MultiDex.install(this);
    }

    public void setMainHomeContext(Context context) {
        mainHomeContext = context;
    }

    public Context getMainHomeContext() {
        return mainHomeContext;
    }


    // 未处理的异常直接结束进程
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Killing its own pid ends the whole app process without calling the default handler.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Returns the value stored by setDeviceId; nothing else assigns deviceId.
     */
    public String getDeviceId_2() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    // 清除用户信息
    public void clearSavedInfo() {
        // Only these six fields are reset; payPwd, merChantUuid, custLevel, memberEndTime and the
        // card lists keep their old values.
        User.uAccount = null;
        User.login = false;
        User.uName = null;
        User.uId = null;
        User.uStatus = 0;
        User.cardInfo = null;
    }


    public static void refreshUserInfo(final Activity mActivity, final GetInfoListener
            infoListener) {
        // The request is sent with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        OkHttpUtil.post(mActivity, Urls.GET_USER_INFO, params, new OkHttpListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // infoListener is optional, and a null one simply skips the callback.
                if (infoListener != null) {
                    infoListener.finish();
                }
            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("GET_USER_INFO", responseBody);

                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        // optString returns the text "null" for JSON nulls; payPwd, custName and
                        // usrIdno map it to "", while the other string fields keep the text.
                        User.payPwd = "null".equals(r.getJsonBody().optString("payPwd")) ? ""
                                : r.getJsonBody().optString("payPwd");
                        User.uAccount = r.getJsonBody().optString("usrMobile");
                        User.ucustPwd = r.getJsonBody().optString("custPwd");
                        User.uId = r.getJsonBody().optString("custId");
                        User.uName = "null".equals(r.getJsonBody().optString("custName")) ? ""
                                : r.getJsonBody().optString("custName");
                        User.idcardNo = "null".equals(r.getJsonBody().optString("usrIdno")) ? ""
                                : r.getJsonBody().optString("usrIdno");
                        // optInt gives 0 when authStatus is missing or not numeric.
                        User.uStatus = r.getJsonBody().optInt("authStatus");
                        User.activCode = r.getJsonBody().optString("activCode");
                        User.allAddamt = r.getJsonBody().optString("allAddamt");
                        User.allDelamt = r.getJsonBody().optString("allDelamt");
                        User.custAll = r.getJsonBody().optString("custAll");
                        User.custAmt = r.getJsonBody().optString("custAmt");
                        User.msCustAmt = r.getJsonBody().optString("msCustAmt");
                        // The server's custDjamt field is stored as T0CustAmt.
                        User.T0CustAmt = r.getJsonBody().optString("custDjamt");
                        User.hlbCustAmt = r.getJsonBody().optString("hlbCustAmt");
                        User.merChantUuid = r.getJsonBody().optString("merChantUuid");

                        // When levelInf is absent, the membership end time, start time and level
                        // keep their previous values, which PayBackFragment then reads.
                        JSONObject levelInf = r.getJsonBody().optJSONObject("levelInf");
                        if (levelInf != null) {
                            User.memberEndTime = levelInf.optString("endTime");
                            User.memberStartTime = levelInf.optString("startTime");
                            User.custLevel = levelInf.optString("level");
                        }
                    } else {
                        T.ss(r.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                // The error toast is skipped without an Activity, and the string comes from
                // mApplicationContext.
                if (mActivity != null) {
                    T.s(mActivity, mApplicationContext.getString(R.string.net_erro) + error, Toast.LENGTH_SHORT);

                }
            }
        });
    }

    /**
     * 获取储蓄卡
     */
    public static void getChuxuCard() {
        // cardInfo is cleared first, so it reads null while the request is pending and stays null
        // if no card qualifies.
        User.cardInfo = null;
        HashMap<String, String> params_telnevel = new HashMap<>();
        params_telnevel.put("pageSize", "20");
        params_telnevel.put("start", "0");
        // 0 表示储蓄卡打款方式 1 表示信用卡刷卡代扣 传空值所有
        params_telnevel.put("channelType", "0");
        OkHttpUtil.post(mApplicationContext, Urls.GET_BANKCARD_LIST, params_telnevel, new
                OkHttpListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(JSONObject responseBody) {
                        RLog.json("GET_BANKCARD_LIST", responseBody);
                        try {
                            BasicResponse r = new BasicResponse(responseBody).getResult();
                            if (r.isSuccess()) {
                                JSONArray array = r.getJsonBody()
                                        .optJSONArray("creditBanks");

                                // 获取储蓄卡列表
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject temp = array.getJSONObject(i);
                                    BankCardItem item = new BankCardItem();
                                    item.setCustMobile(temp.optString("mobileNo"));
                                    item.setCardName(temp.optString("issnam"));
                                    item.setBankCode(temp.optString("issno"));
                                    item.setCardNo(temp.optString("cardNo"));
                                    item.setCnapsCode(temp.optString("cnapsCode"));
                                    // Debit card entries are typed "01".
                                    item.setCardType("01");
                                    item.setIssno(temp.optString("issno"));
                                    item.setChannalType(temp.optString("channelType"));

                                    // With tuiList empty, the last card in the array becomes
                                    // cardInfo. Otherwise cardInfo becomes the last card in the
                                    // array that tuiList does not hold.
                                    if (User.tuiList != null && User.tuiList.size
                                            () > 0) {
                                        if (!User.tuiList.contains(item.getCardNo())) {
                                            User.cardInfo = item;
                                        }
                                    } else {
                                        User.cardInfo = item;
                                    }

                                }
                            } else {
                                T.ss(r.getMsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        T.sl(mApplicationContext.getString(R.string.net_erro)
                                + error.toString());
                    }
                });
    }


    public static void getCreditCard() {
        // creditCardInfo is cleared first, so it stays null when the response holds no cards.
        User.creditCardInfo = null;
        HashMap<String, String> params_telnevel = new HashMap<>();
        params_telnevel.put("pageSize", "20");
        params_telnevel.put("start", "0");
        // 0 表示储蓄卡打款方式 1 表示信用卡刷卡代扣
        params_telnevel.put("channelType", "");
        OkHttpUtil.post(mApplicationContext, Urls.GET_BANKCARD_CREDIT_LIST,
                params_telnevel, new
                        OkHttpListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onSuccess(JSONObject responseBody) {
                                RLog.json("GET_BANKCARD_CREDIT_LIST",
                                        responseBody);
                                try {
                                    BasicResponse r = new BasicResponse(
                                            responseBody).getResult();
                                    if (r.isSuccess()) {
                                        JSONArray array = r.getJsonBody()
                                                .optJSONArray("creditBanks");

                                        // creditCount takes the array length; for 3 cards it
                                        // becomes 3 and creditCardInfo ends as the third one.
                                        User.creditCount = array.length();
                                        // 获取信用卡列表
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject temp = array.getJSONObject(i);
                                            BankCardItem item = new BankCardItem();
                                            // Credit cards take their phone number from
                                            // cardMobile, while debit cards use mobileNo.
                                            item.setCustMobile(temp.optString("cardMobile"));
                                            item.setCardName(temp.optString("issnam"));
                                            item.setBankCode(temp.optString("issno"));
                                            item.setCardNo(temp.optString("cardNo"));
                                            item.setCnapsCode(temp.optString("cnapsCode"));
                                            // These credit card entries are also typed "01",
                                            // unlike the "02" that PayBackFragment sets.
                                            item.setCardType("01");
                                            item.setIssno(temp.optString("issno"));
                                            item.setChannalType(temp.optString("channelType"));
                                            // Each pass overwrites creditCardInfo, so only the
                                            // last card in the array is kept.
                                            User.creditCardInfo = item;
                                        }
                                    } else {
                                        T.ss(r.getMsg());
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Object error) {
                                T.sl(mApplicationContext.getString(R.string.net_erro)
                                        + error.toString());
                            }
                        });
    }

    /**
     * Callback with a single method that refreshUserInfo invokes from its request's onFinish.
     */
    public interface GetInfoListener {
        public void finish();
    }
}
