/*
 * Registers an account by mobile number using two requests. getVerify asks for an SMS code once
 * the number and the image code pass checkInput. register then posts the number, the SMS code and
 * the invite code, which is not checked. checkInput guards both buttons, so the image code must
 * still match at register time. After a code request, startCount counts the button down and then
 * re-enables it; onDestroy cancels the timer if one exists.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.ExpresssoinValidateUtil;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.view.ValidationCode;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册
 */
public class MobileReigstActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_mobile, et_imgcode, et_smscode, et_invite;
    private ValidationCode validationCode;
    private Button btn_getverify;
    /**
     * Holds only the most recent timer, which is the one onDestroy cancels.
     */
    private CountDownTimer sms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_register);
        CommonTitleBar titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setCanClickDestory(this, true).setActName(getString(R.string.reg_title));
        et_mobile = (EditText) findViewById(R.id.reg_et_mobile);
        et_imgcode = (EditText) findViewById(R.id.reg_et_imgcode);
        et_smscode = (EditText) findViewById(R.id.reg_et_smscode);
        et_invite = (EditText) findViewById(R.id.reg_et_invite);
        validationCode = (ValidationCode) findViewById(R.id.reg_validationCode);
        btn_getverify = (Button) findViewById(R.id.reg_btn_getverify);
        btn_getverify.setOnClickListener(this);
        findViewById(R.id.reg_tv_protocol).setOnClickListener(this);
        findViewById(R.id.reg_btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The mobile number and the image code are checked before any SMS request is made.
            case R.id.reg_btn_getverify:
                if (checkInput()) getVerify();
                break;
            case R.id.reg_tv_protocol:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.reg_btn_register:
                // This branch is empty because checkInput has already reported the problem.
                if (!checkInput()) {
                } else if (TextUtils.isEmpty(et_smscode.getText().toString().trim())) {
                    T.ss(getString(R.string.inputmsgCode));
                } else {
                    register();
                }
                break;
        }
    }

    /**
     * Returns true only when all three checks pass, and only the first failing check produces a
     * message. Example: an empty number reports input_mobile and skips the format and image-code
     * checks.
     */
    private boolean checkInput() {
        String mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            T.ss(getString(R.string.input_mobile));
        } else if (!ExpresssoinValidateUtil.isMobilePhoneall(mobile)) {
            T.ss(getString(R.string.input_right_mobile_no));
        } else if (!validationCode.isEquals(et_imgcode.getText().toString())) {
            T.ss(getString(R.string.image_verification_code_error));
        } else {
            return true;
        }
        return false;
    }

    /** 注册用短信验证码，codeType 01 */
    private void getVerify() {
        HashMap<String, String> map = new HashMap<>();
        map.put("usrMobile", et_mobile.getText().toString().trim());
        map.put("codeType", "01");
        OkHttpUtil.post(this, Urls.GET_VERIFY, map, new OkHttpListener() {
            @Override
            public void onStart() {
                btn_getverify.setText(getString(R.string.sending));
                // The button is disabled at once, so repeated taps cannot start a second request
                // while this one is running.
                btn_getverify.setEnabled(false);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                RLog.json("GET_VERIFY", obj);
                try {
                    if (new BasicResponse(obj).getResult().isSuccess()) {
                        T.ss(getString(R.string.sended));
                        // A successful send locks the button for 60 seconds, while a failed result
                        // uses a 5-second lockout.
                        startCount(60000L);
                    } else {
                        // The failure text then gives way to the countdown text written by onTick.
                        btn_getverify.setText(getString(R.string.send_fail));
                        startCount(5000L);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                // A network failure re-enables the button at once, with no countdown.
                btn_getverify.setText(getString(R.string.send_fail));
                btn_getverify.setEnabled(true);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void startCount(long millis) {
        // Ticks once per second. left / 1000 truncates, so 59,999 ms remaining shows 59; when the
        // time runs out, the button shows get_again and is enabled.
        sms = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long left) {
                btn_getverify.setText(left / 1000 + getString(R.string.second));
            }

            @Override
            public void onFinish() {
                btn_getverify.setText(getString(R.string.get_again));
                btn_getverify.setEnabled(true);
            }
        }.start();
    }

    private void register() {
        HashMap<String, String> params = new HashMap<>();
        // The fields are read again at submit time, so any edits made after the code request are
        // sent as they now stand.
        params.put("usrMobile", et_mobile.getText().toString().trim());
        params.put("msgCode", et_smscode.getText().toString().trim());
        // This matches the codeType that getVerify sent with the code request.
        params.put("codeType", "01");
        params.put("inviteCode", et_invite.getText().toString().trim());
        OkHttpUtil.post(this, Urls.REGISTER, params, new OkHttpListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                RLog.json("REGISTER", obj);
                try {
                    BasicResponse r = new BasicResponse(obj).getResult();
                    T.ss(r.getMsg());
                    // The server message is passed on in both cases, and only a success closes the
                    // screen.
                    if (r.isSuccess()) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                networkError(error);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code request, hence the null check. Cancelling it stops
        // further updates to a destroyed view.
        if (sms != null) sms.cancel();
    }
}
