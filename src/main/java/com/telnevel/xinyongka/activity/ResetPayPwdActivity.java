/*
 * Lets the user set or change a six-digit payment password. onCreate reads the title, msgCode and
 * isUpdate extras and shows the old-password row only in update mode. onClick checks the input in
 * a fixed order and stops at the first failed rule. setPayPwd then posts MD5 hashes to
 * Urls.SET_PAYPWD and closes the screen only when the server reports success.
 */
package com.telnevel.xinyongka.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPayPwdActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitleBar titleBar;

    private LinearLayout ll_reset_password;
    private TextView tv_remember_name;
    private EditText tv_reset_oldpwd, tv_reset_newpwd, tv_reset_newpwd2;
    /**
     * Copied from User.payPwd in onCreate; in update mode it must equal MD5Util.generatePassword
     * of the typed old password, so it is compared in hashed form, not plain text.
     */
    private String password = "";
    private String msgCode;
    /**
     * Chooses between the change path, where the old password is shown, checked and sent, and the
     * reset path, which sends the intent's msgCode instead.
     */
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_paypwd);

        String title = getIntent().getStringExtra("title");
        msgCode = getIntent().getStringExtra("msgCode");

        titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setActName(title);
        titleBar.setCanClickDestory(mActivity, true);

        isUpdate = getIntent().getBooleanExtra("isUpdate", false);

        password = User.payPwd;
        ll_reset_password = (LinearLayout) findViewById(R.id.ll_reset_password);
        if (isUpdate) {
            ll_reset_password.setVisibility(View.VISIBLE);
        } else {
            ll_reset_password.setVisibility(View.GONE);
        }

        tv_remember_name = (TextView) findViewById(R.id.tv_remember_name);
        tv_reset_oldpwd = (EditText) findViewById(R.id.tv_reset_oldpwd);
        tv_reset_newpwd = (EditText) findViewById(R.id.tv_reset_newpwd);
        tv_reset_newpwd2 = (EditText) findViewById(R.id.tv_reset_newpwd2);

        findViewById(R.id.btn_next).setOnClickListener(this);

        tv_remember_name.setText(User.uAccount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String oldpwd = tv_reset_oldpwd.getText().toString().trim();
                String newpwd = tv_reset_newpwd.getText().toString().trim();
                String newpwd2 = tv_reset_newpwd2.getText().toString().trim();

                // The old password matters only in update mode: an empty entry, or one whose hash
                // differs from password, stops here before any new-password rule runs.
                if (isUpdate) {
                    if (StringUtils.isEmpty(oldpwd)) {
                        T.ss(getString(R.string.hintInput_oldpassword));
                        return;
                    } else if (!TextUtils.equals(password, MD5Util.generatePassword(oldpwd))) {
                        T.ss(getString(R.string.code_000204));
                        return;
                    }
                }
                if (StringUtils.isEmpty(newpwd)) {
                    T.ss(getString(R.string.hintInput_newpassword));
                } else if (StringUtils.isEmpty(newpwd2)) {
                    T.ss(getString(R.string.hintInput_newagainpassword));
                } else if (!TextUtils.equals(newpwd, newpwd2)) {
                    T.ss(getString(R.string.pwd_not_same));
                } else if (
                        PwdUtils.equalStr(newpwd)
                                |
                                PwdUtils.isOrderNumeric(newpwd)
                                |
                                PwdUtils.isReverseOrderNumeric(newpwd)//检查密码连续数字
                        ) {
                    // Reached when any of the three PwdUtils checks is true; the single |
                    // evaluates all three every time, but only whether one matched changes the
                    // outcome.
                    T.showInCenterShort(mActivity, getString(R.string.pwd_low_num));
                } else if (newpwd.length() != 6) {
                    // Only an entry of exactly six characters after trimming passes, and this rule
                    // runs after the pattern rules, so those report first.
                    T.ss(getString(R.string.password_low_6));
                } else {
                    // In reset mode oldpwd comes from a hidden row and its hash is still computed,
                    // but setPayPwd uses oldPwd only when isUpdate is true.
                    setPayPwd(MD5Util.generatePassword(oldpwd), MD5Util.generatePassword(newpwd));
                }
                break;
        }
    }

    private void setPayPwd(String oldPwd, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        if (isUpdate) {
            // Update mode sends a fixed msgCode and the hashed old password; reset mode forwards
            // the msgCode from the intent and sends no oldPayPwd.
            params.put("msgCode", "00000000");
            params.put("oldPayPwd", oldPwd);
        } else {
            params.put("msgCode", msgCode);
        }
        params.put("codeType", "03");
        params.put("usrMobile", User.uAccount);
        params.put("payPwd", pwd);
        params.put("provinceId", User.province);
        params.put("cityId", User.city);
        params.put("type", "0");
        OkHttpUtil.post(this, Urls.SET_PAYPWD, params, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("SET_PAYPWD", responseBody);
                try {
                    // The activity closes only on a success result; a server message leaves the
                    // form open for another try, and a body that cannot be parsed is only printed.
                    BasicResponse response = new BasicResponse(responseBody)
                            .getResult();
                    if (response.isSuccess()) {
                        T.sl(response.getMsg());
                        finish();
                    } else {
                        T.ss(response.getMsg());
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
            public void onStart() {
                // onStart and onFinish bracket the request with the loading dialog.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });


    }


}
