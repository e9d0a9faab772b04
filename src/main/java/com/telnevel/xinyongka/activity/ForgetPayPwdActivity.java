/*
 * Starts a payment-password reset by texting a verification code to the signed-in account's number
 * and then handing that code to ResetPayPwdActivity. isMsgCode becomes true only after the server
 * confirms a code was sent, and "next" refuses to continue until then. A SmsCodeCount timer drives
 * the send button's label and enabled state, and onDestroy cancels it.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPayPwdActivity extends BaseActivity implements View.OnClickListener {
  private TextView tv_remember_name;
	private EditText et_mobile_verify_phoneverify;
	private Button btnGetVerify;
	private String msgCode;
	private CommonTitleBar titleBar;
	private EditText tv_idcard;
	/**
	 * Becomes true only after a successful send, and never resets in this screen.
	 */
	private boolean isMsgCode = false;
	private SmsCodeCount sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_paypwd);
		titleBar = (CommonTitleBar)findViewById(R.id.titlebar);
		titleBar.setActName(getResources().getString(R.string.reset_paypwd));
		titleBar.setCanClickDestory(mActivity, true);
		
		tv_remember_name = (TextView) findViewById(R.id.tv_remember_name);
		tv_idcard = (EditText) findViewById(R.id.tv_idcard);
		et_mobile_verify_phoneverify = (EditText) findViewById(R.id.et_mobile_verify_phoneverify);
		btnGetVerify = (Button)findViewById(R.id.btn_mobile_verify_getverify);
		btnGetVerify.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		
		tv_remember_name.setText(User.uAccount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			msgCode = et_mobile_verify_phoneverify.getText().toString().trim();
			String idcard = "";
			// The send check comes before the empty-code check, so the user is first told to
			// request a code.
			if (!isMsgCode) {
				T.ss(getString(R.string.get_verification_after_operation));
				return;
			}
			if (TextUtils.isEmpty(msgCode)) {
				T.ss(getString(R.string.inputmsgCode));
				return;
			}
			// isUpdate is false for this reset path; the code the user typed is forwarded for the
			// next screen to submit.
			startActivity(new Intent(this, ResetPayPwdActivity.class)
			.putExtra("isUpdate", false)
			.putExtra("msgCode", msgCode)
			.putExtra("idcard", idcard)
			.putExtra("title",getString(R.string.reset_paypwd)));
			// Finished so that going back from the reset screen doesn't return here.
			this.finish();
			break;
		case R.id.btn_mobile_verify_getverify://获取验证码
			getVerify();
			break;
		default:
			break;
		}
	}
	
	private void getVerify(){
		// No account number to text, so a prompt is shown instead of a request.
		if (TextUtils.isEmpty(User.uAccount)) {
			T.ss(getString(R.string.code_000411));
			return;
		} 
		// The request is sent only when Utils.isFastClick() returns false, dropping rapid repeat
		// taps.
		if (!Utils.isFastClick()) {
			getVerifyCode();
		} 
	}
	
	/**获取验证码*/
	private void getVerifyCode() {
		HashMap<String, String> map = new HashMap<>();
			map.put("usrMobile", User.uAccount);
			map.put("codeType", "03");
		OkHttpUtil.post(this, Urls.GET_VERIFY, map, new OkHttpListener() {
			
			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json("GET_VERIFY3", responseBody);
				try {
					BasicResponse response = new BasicResponse(responseBody).getResult();
					if (response.isSuccess()) {
						isMsgCode = true;
						btnGetVerify.setText(getString(R.string.sended));
						// After a successful send the button counts down for 60 s in one-second
						// ticks and then offers to send again.
						sms = new SmsCodeCount(60000, 1000);
						sms.start();
						T.ss(getString(R.string.sended));
					} else {
						// After a rejected send the button shows the failure and stays disabled
						// for 5 s before it can be tapped again.
						sms = new SmsCodeCount(5000, 1000);
						sms.start();
						btnGetVerify.setText(getString(R.string.send_fail));
						btnGetVerify.setEnabled(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Object error) {
				btnGetVerify.setText(getString(R.string.send_fail));
				// On a network failure the button is re-enabled at once so the user can retry.
				btnGetVerify.setEnabled(true);
			}
			
			@Override
			public void onStart() {
				btnGetVerify.setText(getString(R.string.sending));
				// Disabled while the request is in flight so a second tap can't send another code.
				btnGetVerify.setEnabled(false);
			}
			
			@Override
			public void onFinish() {}
		});
	}
	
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
			// Integer division truncates, so 59999 ms remaining shows as 59 seconds.
			btnGetVerify.setText(millisUntilFinished / 1000 + getString(R.string.second));
			btnGetVerify.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sms != null) {
			// Cancelled so that no tick or finish callback updates the button after the screen is
			// destroyed.
			sms.cancel();
		}
	}
}
