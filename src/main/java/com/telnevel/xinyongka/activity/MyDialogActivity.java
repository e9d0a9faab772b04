/*
 * Shows a title and a message taken from the intent extras, with one confirm button whose click
 * hands this activity to Utils.loginOut.
 */
package com.telnevel.xinyongka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.utils.Utils;

/**
 * 账户异常提示（异地登录、长时间未操作），确定后退出登录重新登录
 */
public class MyDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dialog);
        ((TextView) findViewById(R.id.dialog_tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.dialog_tv_msg)).setText(getIntent().getStringExtra("msg"));
        // A missing extra gives null, which leaves that text view empty.
        findViewById(R.id.dialog_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.loginOut(MyDialogActivity.this);
            }
        });
    }
}
