/*
 * Lists four agreement entries under a title bar that can close the screen. A tap on any entry
 * opens AccSafeAgreeDeatilActivity with a title string, a body text string and a boolean flag, all
 * passed as intent extras. The agreement texts come from string resources, so this screen holds no
 * state of its own.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.view.CommonTitleBar;

/**
 * 购买账户安全的条约
 */
public class BuyAccSafeAgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyacc_agreement);

        initView();
    }

    private void initView() {
        CommonTitleBar navbar = (CommonTitleBar) findViewById(R.id.titlebar);
        // setCanClickDestory returns the title bar, which allows the chained call that sets the
        // fixed title text.
        navbar.setCanClickDestory(this, true).setActName("保险须知");

        // All four entries share the onClick below, which picks the agreement to show by view id.
        findViewById(R.id.tv_account_agreement).setOnClickListener(this);
        findViewById(R.id.tv_account_agreement_extra).setOnClickListener(this);
        findViewById(R.id.tv_account_agreement_need).setOnClickListener(this);
        findViewById(R.id.tv_account_agreement_tell).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case uses the same extra keys, "name" for the title, "message" for the body and
        // "isShow" for the flag, which the detail screen reads.
        switch (v.getId()){
            case R.id.tv_account_agreement:
                startActivity(new Intent(this,AccSafeAgreeDeatilActivity.class)
                .putExtra("name",getString(R.string.agreement_1))
                .putExtra("message",getString(R.string.agreenment_accsafe))
                .putExtra("isShow",false));
                break;
            case R.id.tv_account_agreement_extra:
                startActivity(new Intent(this,AccSafeAgreeDeatilActivity.class)
                        .putExtra("name",getString(R.string.agreement_2))
                        .putExtra("message",getString(R.string.agreement_extra))
                                .putExtra("isShow",false));
                break;
            case R.id.tv_account_agreement_need:
                // This is the only entry that passes isShow as true; the other three pass false.
                startActivity(new Intent(this,AccSafeAgreeDeatilActivity.class)
                        .putExtra("name",getString(R.string.agreement_3))
                        .putExtra("message",getString(R.string.agreement_need1))
                                .putExtra("isShow",true));
                break;
            case R.id.tv_account_agreement_tell:
                startActivity(new Intent(this,AccSafeAgreeDeatilActivity.class)
                        .putExtra("name",getString(R.string.agreement_4))
                        .putExtra("message",getString(R.string.agreement_tell))
                                .putExtra("isShow",false)
                );
                break;
        }
    }
}
