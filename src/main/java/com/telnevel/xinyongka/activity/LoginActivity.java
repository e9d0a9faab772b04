/*
 * Runs an SMS-code login screen. A location lookup started in onCreate fills the static province,
 * city and address fields while the user types a mobile number, an image captcha and an SMS code.
 * getVerify checks the captcha and the number, then requests a code, and SmsCodeCount locks the
 * request button for a countdown. login repeats those checks, also requires a located province and
 * city, then posts the login. It copies the reply into User's static fields and shared preferences
 * and opens the main tab screen when RealUtils allows it.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.baiduLBS.BDLocation;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.CustomEventCommit;
import com.telnevel.xinyongka.utils.ExpresssoinValidateUtil;
import com.telnevel.xinyongka.utils.FileUtil;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.RealUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.EditTextWithClear;
import com.telnevel.xinyongka.view.ValidationCode;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditTextWithClear et_login_username, et_login_pwd_message;
    private EditText verifycode_message;
    private Button btn_getverify;
    private ValidationCode validationCode_message;
    private TextView login_tv_version;
    private BDLocation mBDLocation;
    /**
     * Holds the countdown most recently started by getVerify. It stays null until a code request
     * gets a parseable reply, which is why onDestroy checks it before cancelling.
     */
    private SmsCodeCount sms;
    /**
     * user_mobile starts as the saved number from preferences and is replaced by the trimmed typed
     * number on each login or code request.
     */
    private String user_mobile, msgCode;
    /**
     * Static, so values written by the location callback are shared across instances and outlive
     * this activity. login sends nothing until province and city are non-empty.
     */
    private static String province;
    private static String city;
    private static String addrDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initLocation();
        initView();
    }

    private void initView() {
        // Prefills the last stored mobile number, or "" on first run, so a returning user need not
        // retype it.
        user_mobile = MApplication.mSharedPref.getSharePrefString("usrMobile", "");
        et_login_username = (EditTextWithClear) findViewById(R.id.et_login_username);
        et_login_pwd_message = (EditTextWithClear) findViewById(R.id.et_login_pwd_message);

        verifycode_message = (EditText) findViewById(R.id.verifycode_message);
        validationCode_message = (ValidationCode) findViewById(R.id.validationCode_message);
        btn_getverify = (Button) findViewById(R.id.btn_getverify);
        login_tv_version = (TextView) findViewById(R.id.login_tv_version);

        btn_getverify.setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.btn_next_step).setOnClickListener(this);


        et_login_username.setText(user_mobile);

        // Shows the app's versionName. If the lookup throws NameNotFoundException, the error is
        // only logged and the label keeps its layout text.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            login_tv_version.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getverify://获取验证码
                getVerify();
                break;
            case R.id.btn_next_step://登陆按钮
                // Connectivity is checked only here, before login; getVerify posts without this
                // check.
                if (Utils.isNetworkAvailable(mContext)) {
                    login();
                } else {
                    T.showInCenterShort(this, getString(R.string.net_can_use));
                }
                break;
            case R.id.login_register:
                startActivity(new Intent(this, MobileReigstActivity.class));
                break;
        }
    }

    /***
     * 登陆
     */
    private void login() {
        // Checks run in a fixed order: empty number, number format, image captcha, empty SMS code,
        // then missing location. The first failure shows its message and nothing is sent, so a
        // valid number with a wrong captcha shows the captcha error even if the SMS code is also
        // empty.
        user_mobile = et_login_username.getText().toString().trim();
        msgCode = et_login_pwd_message.getText().toString().trim();
        if (TextUtils.isEmpty(user_mobile)) {
            T.ss(getString(R.string.input_mobile));
        } else if (!ExpresssoinValidateUtil.isMobilePhoneall(user_mobile)) {
            T.ss(getString(R.string.input_right_mobile_no));
        } else if (!validationCode_message.isEquals(verifycode_message.getText().toString())) {
            T.ss(this, getString(R.string.image_verification_code_error));
        } else if (TextUtils.isEmpty(msgCode)) {
            T.ss(getString(R.string.inputmsgCode));
        } else if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
            T.ss(this, getString(R.string.open_GPS));
            CustomEventCommit.commit(this, "gpsErro", getString(R.string.login));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("loginType", "0");
            params.put("msgCode", msgCode);
            // codeType "02" matches the value getVerify sends when requesting the code.
            params.put("codeType", "02");
            params.put("usrMobile", user_mobile);
            params.put("provinceId", province);
            params.put("cityId", city);
            params.put("addrDetail", addrDetail);
            OkHttpUtil.post(this, Urls.LOGIN, params, new OkHttpListener() {


                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(JSONObject responseObj) {
                    RLog.json("LOGIN", responseObj);
                    try {
                        // A non-success reply shows the server message, except for code A00001,
                        // which shows nothing.
                        BasicResponse r = new BasicResponse(responseObj).getResult();
                        if (r.isSuccess()) {
                            JSONObject obj = r.getJsonBody();
                            // optString gives "" for a missing key. custName, usrIdno, payPwd and
                            // usrRzdesc additionally map the literal string "null" to "".
                            User.uId = obj.optString("custId");
                            User.uAccount = obj.optString("usrMobile");
                            User.idcardNo = obj.optString("usrIdno");
                            User.ucustPwd = obj.optString("custPwd");
                            User.uStatus = obj.optInt("authStatus");
                            User.activCode = r.getJsonBody().optString("activCode");
                            User.custAmt = obj.optString("custAmt");
                            User.sysNowTime = obj.optString("sysNowTime");
                            User.uName = r.getJsonBody().optString("custName").equals("null") ? "" : r.getJsonBody().optString("custName");
                            // Replaces the idcardNo set above, so the stored value is the one with
                            // "null" mapped to "".
                            User.idcardNo = r.getJsonBody().optString("usrIdno").equals("null") ? "" : r.getJsonBody().optString("usrIdno");
                            User.payPwd = r.getJsonBody().optString("payPwd").equals("null") ? "" : r.getJsonBody().optString("payPwd");
                            String usrRzdesc = r.getJsonBody().optString("usrRzdesc").equals("null") ? "" : r.getJsonBody().optString("usrRzdesc");
                            User.province = province;
                            User.city = city;

                            // levelInf is optional; when it is absent, the membership fields in
                            // User keep whatever values they held before.
                            JSONObject levelInf = obj.optJSONObject("levelInf");
                            if (levelInf != null) {
                                User.memberEndTime = levelInf.optString("endTime");
                                User.memberStartTime = levelInf.optString("startTime");
                                User.custLevel = levelInf.optString("level");
                            }
                            //存储用户信息
                            if (!User.uAccount.equals(user_mobile)) {
                                MApplication.mSharedPref.clear();
                            }
                            // getJSONObject and getString throw JSONException if REP_HEAD or SIGN
                            // is missing. That skips the preference writes, the login flag and
                            // navigation, but the User fields above are already set.
                            String sign = responseObj.getJSONObject("REP_HEAD").getString("SIGN");
                            MApplication.mSharedPref.putSharePrefString("key", sign);
                            MApplication.mSharedPref.putSharePrefString("custid", User.uId);
                            MApplication.mSharedPref.putSharePrefString("usrMobile", User.uAccount);
                            MApplication.mSharedPref.putSharePrefString("province", User.province);
                            MApplication.mSharedPref.putSharePrefString("city", User.city);
                            MApplication.mSharedPref.putSharePrefString("loginPassWord", User.ucustPwd);
                            // The login flag is set only after every preference write has
                            // succeeded.
                            User.login = true;
                            // The activity navigates and finishes only when RealUtils returns
                            // true; otherwise the user stays on this screen.
                            if (RealUtils.isAuthenticateLogin(LoginActivity.this, usrRzdesc)) {
                                startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
                                finish();
                            }

                        } else {
                            if (r.getRSPCOD().equals("A00001")) {

                            } else {
                                T.ss(r.getMsg());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Object obj) {

                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * 获取验证码的交互
     */
    private void getVerify() {
        // Here the captcha is checked before the number, the reverse of login's order.
        if (!validationCode_message.isEquals(verifycode_message.getText().toString())) {
            T.ss(this, getString(R.string.image_verification_code_error));
        } else {
            user_mobile = et_login_username.getText().toString().trim();

            if (TextUtils.isEmpty(user_mobile)) {
                Toast.makeText(this, getString(R.string.input_mobile), Toast.LENGTH_SHORT).show();
            } else if (!ExpresssoinValidateUtil.isMobilePhoneall(user_mobile)) {
                T.ss(getString(R.string.input_right_mobile_no));
            } else {

                HashMap<String, String> map = new HashMap<>();
                map.put("usrMobile", user_mobile);
                map.put("codeType", "02");
                OkHttpUtil.post(this, Urls.GET_VERIFY, map, new OkHttpListener() {


                    @Override
                    public void onStart() {
                        // Disabling the button while sending blocks repeated taps from firing
                        // duplicate code requests.
                        btn_getverify.setText(getString(R.string.sending));
                        btn_getverify.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObjectobj) {
                        RLog.json("GET_VERIFY", jsonObjectobj);
                        try {
                            BasicResponse response = new BasicResponse(jsonObjectobj).getResult();
                            if (response.isSuccess()) {
                                btn_getverify.setText(getString(R.string.sended));
                                // A 60000 ms timer with 1000 ms ticks keeps the button disabled
                                // and counting down from 59 until SmsCodeCount.onFinish re-enables
                                // it.
                                sms = new SmsCodeCount(60000L, 1000L);
                                sms.start();
                                T.ss(getString(R.string.sended));
                            } else {
                                //如果发送短信错误,软件重置调用接口
                                sms = new SmsCodeCount(5000L, 1000L);
                                // A failed send reply locks the button for only five seconds
                                // before "get again" is offered.
                                sms.start();
                                btn_getverify.setText(getString(R.string.send_fail));
                                btn_getverify.setEnabled(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Object obj) {
                        // A transport failure re-enables the button at once, with no countdown.
                        btn_getverify.setText(getString(R.string.send_fail));
                        btn_getverify.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sms != null) {
            sms.cancel();
        }
        // mBDLocation is always assigned in initLocation, which onCreate runs before anything else
        // can call onDestroy.
        mBDLocation.stopLocation();
    }

    /**
     * 百度地图
     */
    private void initLocation() {
        // When the location resolves, the callback writes the static province, city and address
        // fields that login reads and sends.
        mBDLocation = new BDLocation(this, new BDLocation.BDloactionListener() {
            @Override
            public void finish(String mprovince, String mcity, String maddrDetail) {
                province = mprovince;
                city = mcity;
                addrDetail = maddrDetail;
            }
        });

    }

    /**
     * Inner, non-static class, so its callbacks can update the activity's btn_getverify directly.
     */
    class SmsCodeCount extends CountDownTimer {
        public SmsCodeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time: 59000 ms shows 59, and 58999 ms shows
            // 58, each followed by the seconds unit string.
            btn_getverify.setText(millisUntilFinished / 1000 + getString(R.string.second));
            btn_getverify.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes usable again with the "get again" label.
            btn_getverify.setText(getString(R.string.get_again));
            btn_getverify.setEnabled(true);
        }

        /**
         * 清除当前验证码倒数
         */
        public void reSet() {
            // Cancels the countdown the outer sms field holds and restores the initial request
            // label.
            sms.cancel();
            btn_getverify.setText(getString(R.string.getmsgCode));
            btn_getverify.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //创建APP文件夹
        File folder = new File(FileUtil.PRJECT_PATH);
        // The exists check makes repeated resumes a no-op once the app folder has been created.
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
