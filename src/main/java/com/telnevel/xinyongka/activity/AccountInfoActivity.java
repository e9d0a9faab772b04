/*
 * Shows the account's real-name details from the static User fields and offers logout and
 * real-name entry. bindViews fills the name and masked ID-number fields according to User.uStatus,
 * with one status string per value from 0 to 3, and always puts User.uId in the invite-code view.
 * Taps on the logout button go to Utils.loginOut. Taps on the real-name row open
 * RealNameAuthenticationMessageActivity only when the status is neither 2 nor 1.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CommonTitleBar;

/**
 * 账号信息
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private LinearLayout ll_realname;
    private EditText tv_info_name, tv_info_idcardno;
    private TextView tv_info_invite_code, tv_info_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        bindViews();
    }

    private void bindViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setActName(getString(R.string.jm_proxyInput)).setCanClickDestory(this,true);
        tv_info_name = (EditText) findViewById(R.id.tv_info_name);
        tv_info_status = (TextView) findViewById(R.id.tv_info_status);
        tv_info_invite_code = (TextView) findViewById(R.id.tv_info_invite_code);
        ll_realname = (LinearLayout) findViewById(R.id.ll_realname);
        tv_info_idcardno = (EditText) findViewById(R.id.tv_info_idcardno);

        ll_realname.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        // Status 0 clears both fields. Statuses 1, 2 and 3 fill uName and the idcardNo masked by
        // StringUtils.hideString with 4 and 4, and differ only in the status string. Any other
        // value leaves the fields and status as the layout defines them.
        if(User.uStatus==0){
            tv_info_idcardno.setText("");
            tv_info_name.setText("");
            tv_info_status.setText(getString(R.string.hasnot_auth));
        }else if(User.uStatus==1){
            tv_info_idcardno.setText(StringUtils.hideString(User.idcardNo,4,4));
            tv_info_name.setText(User.uName);
            tv_info_status.setText(getString(R.string.has_authing));
        }else if(User.uStatus==2){
            tv_info_idcardno.setText(StringUtils.hideString(User.idcardNo,4,4));
            tv_info_name.setText(User.uName);
            tv_info_status.setText(getString(R.string.has_auth));
        }else if(User.uStatus==3){
            tv_info_idcardno.setText(StringUtils.hideString(User.idcardNo,4,4));
            tv_info_name.setText(User.uName);
            tv_info_status.setText(getString(R.string.has_authfailed));
        }
        // The invite-code view is set to User.uId whatever the status is.
        tv_info_invite_code.setText(User.uId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:     //退出登录
                Utils.loginOut(this);
                break;
            case R.id.ll_realname:      //实名认证
                // A tap that Utils.isFastClick flags is ignored before any status check.
                if(Utils.isFastClick())
                    return;

                // Status 2 only gets a toast and returns.
                if (User.uStatus == 2) {
                    T.ss(getString(R.string.has_realauth));
                    return;
                }
                // Status 1 falls through without starting anything. Statuses 0, 3 and any other
                // value open the real-name screen with User.uAccount as the "mobile" extra.
                if (User.uStatus != 1) {
                    startActivity(new Intent(this, RealNameAuthenticationMessageActivity.class).putExtra("mobile",User.uAccount));
                    // finish() removes this screen from the back stack, so Back from the real-name
                    // screen does not return here. The next visit rebuilds the fields from User.
                    finish();
                }
                break;
        }
    }
}
