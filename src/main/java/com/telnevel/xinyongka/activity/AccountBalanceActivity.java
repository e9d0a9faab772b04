/*
 * Shows the merchant's balances from the static User fields and refreshes them each time the
 * screen resumes. Recharge and withdraw taps pass through the same chain of checks before opening
 * RechargeAndWithdarwActivity with action "RECHARGE" or "WITHDRAW": a fast-click guard, RealUtils
 * authentication, a pay password, then a bound card. Withdraw adds one more check for uStatus 3.
 * The title bar's extra view is labelled "detailed" and opens AccountYinActivity.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.utils.DialogUtils;
import com.telnevel.xinyongka.utils.RealUtils;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CommonTitleBar;

/**
 * 商户账户余额界面
 */
public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_balance;
	private CommonTitleBar titleBar;
    private TextView tv_uaccount_yin_balance, tv_uaccount_tong_balance, tv_uaccount_before_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_balance);
		initView();
	}
	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
		titleBar.setActName(getString(R.string.balance));
		titleBar.setCanClickDestory(this,true).showTvMore();
		titleBar.getTv_more().setOnClickListener(this);
		titleBar.getTv_more().setText(getString(R.string.detailed));
		tv_balance = (TextView) findViewById(R.id.tv_uaccount_balance);
        tv_uaccount_yin_balance = (TextView) findViewById(R.id.tv_uaccount_yin_balance);
        tv_uaccount_tong_balance = (TextView) findViewById(R.id.tv_uaccount_tong_balance);
        tv_uaccount_before_balance = (TextView) findViewById(R.id.tv_uaccount_before_balance);
		findViewById(R.id.merchant_ll_recharge).setOnClickListener(this);
		findViewById(R.id.merchant_ll_account_withdraw).setOnClickListener(this);

        // The first render uses whatever User already holds. onResume redraws the balances after
        // the refresh completes.
        showBalances();
    }

	private void showBalances(){
		// An empty hlbCustAmt shows "0.0" instead of a blank field.
		if (StringUtils.isEmpty(User.hlbCustAmt)){
            tv_uaccount_yin_balance.setText("0.0");
        }else {
            tv_uaccount_yin_balance.setText(User.hlbCustAmt);
        }

        // The second balance is custAll plus msCustAmt. For example, "12.5" and "7.5" give 20.0,
        // shown as "20.0" through string concatenation. parseDouble throws NullPointerException on
        // a null field and NumberFormatException on non-numeric text.
        Double balance=Double.parseDouble(User.custAll)+Double.parseDouble(User.msCustAmt);
        // Zero or negative totals are shown as "0.0", so the view never shows a negative value.
        if (balance <= 0)
            tv_uaccount_tong_balance.setText("0.0");
        else
            tv_uaccount_tong_balance.setText(balance + "");
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_ll_recharge:
            // When Utils.isFastClick returns true, the tap is dropped before any check or
            // navigation.
            if (Utils.isFastClick())
                return;

			//判断是否实名认证
			if (!RealUtils.isAuthenticate(this)) {
				return;
			}
		    // Order matters here: a user with neither a pay password nor a bank card is first sent
		    // to SetPayPwdActivity with firstSetting true and action "03". The card check is
		    // reached only after a password exists.
		    if (TextUtils.isEmpty(User.payPwd)) {
                T.ss(getString(R.string.setpaypwd_first));
                startActivity(new Intent(this, SetPayPwdActivity.class).putExtra("firstSetting", true).setAction("03"));
            } else if (User.cardInfo == null) {
                T.ss(getString(R.string.bindchuxucard_first));
                startActivity(new Intent(this, BindBankCardActivity.class).setAction("1"));
            } else {
                startActivity(new Intent(this, RechargeAndWithdarwActivity.class).setAction("RECHARGE"));
            }
			break;
		case R.id.merchant_ll_account_withdraw:
            if (Utils.isFastClick())
                return;

			//判断是否实名认证
			if (!RealUtils.isAuthenticate(this)) {
				return;
			}
            // Unlike recharge, withdraw stops here for uStatus 3 and shows the
            // DialogUtils.go2RealName dialog instead of the password and card checks.
            if (User.uStatus==3) {
                DialogUtils.go2RealName(this,getString(R.string.no_real_auth_fail));
            }else{
                if (TextUtils.isEmpty(User.payPwd)) {
                    T.ss(getString(R.string.setpaypwd_first));
                    startActivity(new Intent(this, SetPayPwdActivity.class).putExtra("firstSetting", true).setAction("03"));
                } else if (User.cardInfo == null) {
                    T.ss(getString(R.string.bindchuxucard_first));
                    startActivity(new Intent(this, BindBankCardActivity.class).setAction("1"));
                } else {
                    startActivity(new Intent(this, RechargeAndWithdarwActivity.class).setAction("WITHDRAW"));
                }
            }
			break;
		case R.id.common_title_more:
			//余额明细
			startActivity(new Intent(this, AccountYinActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Because onResume also runs after onCreate and after any child screen closes, balances
        // are fetched again, for example on returning from a recharge. showBalances runs only in
        // the listener's finish callback.
        MApplication.refreshUserInfo(this,new MApplication.GetInfoListener() {
            @Override
            public void finish() {
                showBalances();
            }
        });
	}
}
