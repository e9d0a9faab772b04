/*
 * Lets the user set or change a numeric payment password on a secure keypad, then submits it with
 * an SMS verification code. The keypad callback drives a small state machine over password and
 * firstSetting. In change mode the first entry is compared with the stored User.payPwd, and a
 * match switches into set mode. In set mode the first entry is hashed and kept, and a matching
 * second entry calls setPayPwd. The code either arrives by intent, which skips the code request,
 * or is requested by getVerify, which sets hasSend and starts a 60-second SmsCodeCount on the
 * request button.
 */
package com.telnevel.xinyongka.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.encrypt.MD5Util;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.PwdUtils;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.view.SecurityPasswordEditText;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGetVerify;
    /**
     * Countdown started after each code request; kept so onDestroy can cancel it.
     */
    private SmsCodeCount sms;
    /**
     * Gate for every keypad entry and for setPayPwd: true once a code request succeeds, or from
     * the start when an idcard extra supplies the code.
     */
    private boolean hasSend;
    private EditText etphoneVerify;
    /**
     * Sent as codeType both when requesting the code and when submitting, so both calls carry the
     * same code type.
     */
    public static final String ACTION_SET_PAY_PWD = "03";
    private TextView tv_remember_name;
    private SecurityPasswordEditText mEt_pwd;
    /**
     * Empty means the next complete entry is the first of a new password. Otherwise it holds the
     * MD5Util hash the next entry must match: the stored User.payPwd in change mode, or the first
     * new entry in set mode.
     */
    private String password = "";
    private TextView mTvTitle;
    private EditText tv_idcard;
    /**
     * True in set mode. False starts in change mode, and a verified old password flips it to true.
     */
    private boolean firstSetting = false;
    private String msgCode;
    private String idcard;

    /**
     * Created on the main thread, so each empty message clears the keypad on a later pass of the
     * main looper rather than inside the callback that sent it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mEt_pwd.clearSecurityEdit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        // 是否第一次设置支付密码
        firstSetting = getIntent().getBooleanExtra("firstSetting", false);
        msgCode = getIntent().getStringExtra("msgCode");
        idcard = getIntent().getStringExtra("idcard");
        initView();
        initSecurityEt();
    }

    /**
     * 描述：初始化 注释:.
     */
    private void initView() {
        etphoneVerify = (EditText) findViewById(R.id.et_mobile_verify_phoneverify);
        // With no idcard extra the code area stays visible and the user must request a code. With
        // one, the passed msgCode is taken as already sent and put in the field.
        if (StringUtils.isEmpty(idcard)) {
            findViewById(R.id.ll_firstset).setVisibility(View.VISIBLE);
        } else {
            // 已带入验证码时隐藏验证码输入区域
            findViewById(R.id.ll_firstset).setVisibility(View.GONE);
            hasSend = true;
            etphoneVerify.setText(msgCode);
        }
        ((CommonTitleBar) findViewById(R.id.titlebar))
                .setActName(getString(R.string.set_paypwd))
                .setCanClickDestory(mActivity, true);
        btnGetVerify = (Button) findViewById(R.id.btn_mobile_verify_getverify);
        tv_remember_name = (TextView) findViewById(R.id.tv_remember_name);
        btnGetVerify.setOnClickListener(this);
        tv_remember_name.setText(User.uAccount);
        /**
         * 安全控件
         */
        mEt_pwd = (SecurityPasswordEditText) findViewById(R.id.set_paypwd_security_tv);
        mTvTitle = (TextView) findViewById(R.id.set_pay_pwd_tv_title);
        if (firstSetting) {
            mTvTitle.setText(getString(R.string.set_paywpd));
        } else {
            // Change mode: seed password with the stored hash so the first entry is checked as the
            // old password.
            password = User.payPwd;
            mTvTitle.setText(getString(R.string.hintInput_oldpassword));
        }
    }

    /**
     * 描述：初始化密码输入 注释:.
     */
    private void initSecurityEt() {
        mEt_pwd.setHiddenKey(false);

        mEt_pwd.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {

            @Override
            public void unCompleted(String num) {

            }

            @Override
            public void onNumCompleted(String num) {
                if (hasSend) {
                    // Non-short-circuit | runs all three PwdUtils checks. If any is true the entry
                    // is rejected without being stored or cleared.
                    boolean weakPwd = PwdUtils.equalStr(num) | PwdUtils.isOrderNumeric(num) | PwdUtils.isReverseOrderNumeric(num);
                    if (weakPwd) {

                        T.showInCenterShort(mActivity, getString(R.string.pwd_low_num));

                    } else if (TextUtils.isEmpty(password)) {
                        // First entry of a new password: keep its hash and clear the keypad for
                        // the confirmation entry.
                        mTvTitle.setText(getString(R.string.please_inputagain));
                        password = MD5Util.generatePassword(num);
                        mEt_pwd.clearSecurityEdit();

                    } else if (!TextUtils.equals(password, MD5Util.generatePassword(num))) {

                        // On a mismatch password is kept, so the next entry is compared again with
                        // the first entry in set mode, or with the stored hash in change mode. The
                        // title set here is replaced right after by the mode-specific message.
                        mTvTitle.setText(getString(R.string.pwd_not_same));
                        mEt_pwd.clearSecurityEdit();
                        if (!firstSetting) {
                            mTvTitle.setText(getString(R.string.code_000102));

                        } else {
                            mTvTitle.setText(getString(R.string.paypwd_not_same));
                        }
                    } else if (firstSetting) {
                        // Second entry matched the first: submit the stored hash.
                        setPayPwd();
                    } else {
                        // Old password verified: clear password and switch to set mode, so the
                        // next two entries become the new password. Trace of a change: password =
                        // User.payPwd, the old entry matches, password = "", new entry 135790 is
                        // hashed and kept, a second 135790 matches and setPayPwd runs.
                        password = "";
                        firstSetting = true;
                        mTvTitle.setText(getString(R.string.hintInput_newpassword));
                        mEt_pwd.clearSecurityEdit();
                    }
                } else {
                    // No code requested yet: clear the entry and ask for the code first.
                    handler.sendEmptyMessage(0);
                    T.ss(getString(R.string.get_verification_after_operation));
                }
            }
        });

    }

    /**
     * 描述：设置支付密码 注释:.
     */
    private void setPayPwd() {
        // The code is read from the field at submit time, so an edited field overrides any msgCode
        // from the intent.
        msgCode = etphoneVerify.getText().toString().trim();
        if (!hasSend) {
            handler.sendEmptyMessage(0);
            T.ss(getString(R.string.get_verification_after_operation));
        } else if (TextUtils.isEmpty(msgCode)) {
            handler.sendEmptyMessage(0);
            T.ss(getString(R.string.inputmsgCode));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("msgCode", msgCode);
            params.put("codeType", ACTION_SET_PAY_PWD);
            params.put("usrMobile", User.uAccount);
            // password is the MD5Util hash, not the typed digits.
            params.put("payPwd", password);
            params.put("provinceId", User.province);
            params.put("cityId", User.city);
            params.put("type", "0");//0 设置支付密码
            OkHttpUtil.post(SetPayPwdActivity.this, Urls.SET_PAYPWD, params,
                    new OkHttpListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObjectObj) {

                            RLog.json("SET_PAYPWD", jsonObjectObj);
                            try {
                                BasicResponse r = new BasicResponse(jsonObjectObj).getResult();
                                // Success closes the screen. A rejection clears the keypad while
                                // password keeps the first hash, so one matching entry resubmits.
                                if (r.isSuccess()) {
                                    T.sl(r.getMsg());
                                    finish();
                                } else {
                                    mEt_pwd.clearSecurityEdit();
                                    T.ss(r.getMsg());
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged; the screen stays as it is.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object object) {

                            networkError(object);
                        }

                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onFinish() {
                            dismissLoadingDialog();
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mobile_verify_getverify://验证码
                // isFastClick guards against duplicate code requests from rapid taps.
                if (!Utils.isFastClick()) {
                    getVerify();
                }
                break;
        }
    }

    /**
     * 描述：验证码 注释:.
     */
    private void getVerify() {
        // Without an account number no code can be requested, since it is the mobile number sent
        // to the server.
        if (TextUtils.isEmpty(User.uAccount)) {
            T.ss(getString(R.string.account_info_fail));
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("usrMobile", User.uAccount);
            map.put("codeType", ACTION_SET_PAY_PWD);
            OkHttpUtil.post(SetPayPwdActivity.this, Urls.GET_VERIFY, map,
                    new OkHttpListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObjectObj) {
                            RLog.json("GET_VERIFY3", jsonObjectObj);
                            try {
                                BasicResponse r = new BasicResponse(jsonObjectObj).getResult();
                                if (r.isSuccess()) {
                                    // Only a successful send unlocks keypad entry.
                                    hasSend = true;
                                    btnGetVerify.setText(getString(R.string.sended));
                                    sms = new SmsCodeCount(60000, 1000);
                                    sms.start();

                                    T.ss(getString(R.string.sended));
                                } else {
                                    // A rejected send still runs the countdown with the button
                                    // disabled, so the user waits 60 seconds before retrying while
                                    // hasSend stays false.
                                    sms = new SmsCodeCount(60000, 1000);
                                    sms.start();
                                    btnGetVerify.setText(getString(R.string.send_fail));
                                    btnGetVerify.setEnabled(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Object object) {
                            // A transport failure re-enables the button at once, with no
                            // countdown.
                            btnGetVerify.setText(getString(R.string.send_fail));
                            btnGetVerify.setEnabled(true);
                        }

                        @Override
                        public void onStart() {
                            // Disabled while the request is in flight to block a second request.
                            btnGetVerify.setText(getString(R.string.sending));
                            btnGetVerify.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
        }

    }

    /**
     * Ticks once per second over the request button and re-enables it when finished.
     */
    class SmsCodeCount extends CountDownTimer {

        public SmsCodeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnGetVerify.setText(getString(R.string.get_again));
            btnGetVerify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left followed by the unit string. For example, 42500 ms shows 42.
            btnGetVerify.setText((millisUntilFinished / 1000)
                    + getString(R.string.second));
            btnGetVerify.setEnabled(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel so no tick or finish touches the button after the activity is gone; sms is null
        // if no code was ever requested.
        if (sms != null) {
            sms.cancel();
        }
    }

}
