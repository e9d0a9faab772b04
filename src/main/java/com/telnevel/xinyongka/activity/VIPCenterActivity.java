/*
 * Shows the user's name, masked account, VIP level and reward balance, and drives the upgrade,
 * share and withdraw actions. On each resume, MApplication.refreshUserInfo runs first. Its
 * callback fetches the balance and redraws the level. The balance request's onFinish then fetches
 * the bank card list. That sets User.cardInfo, starts a bank logo load, and calls
 * MApplication.getCreditCard. The balance reaches the TextView through the handler field. The main
 * button's label, chosen from User.custLevel, decides whether a tap starts the upgrade flow or
 * opens ShareActivity.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.tools.LoadImageTask;
import com.telnevel.xinyongka.utils.DialogUtils;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.RealUtils;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPCenterActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_uname;
	private TextView tv_uaccount;
	private TextView tv_vip_level;
	private TextView tv_vip_money;
	private Button btn_vip_update;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_center);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_uname = (TextView) findViewById(R.id.tv_uname);
		tv_uaccount = (TextView) findViewById(R.id.tv_uaccount);
		tv_vip_level = (TextView) findViewById(R.id.tv_vip_level);
		tv_vip_money = (TextView) findViewById(R.id.tv_vip_money);
		btn_vip_update = (Button) findViewById(R.id.btn_vip_update);
		// The first call uses the cached User values. onResume repeats it after the user info is
		// refreshed.
		setTv_vip_level();
		findViewById(R.id.common_title_back).setOnClickListener(this);
		findViewById(R.id.txt_right).setOnClickListener(this);
		findViewById(R.id.btn_vip_withdraw).setOnClickListener(this);
		findViewById(R.id.btn_vip_update).setOnClickListener(this);
		
	}
		/**
		 * 显示VIP等级
		 */
	private void setTv_vip_level() {
		tv_uname.setText(User.uName);
		tv_uaccount.setText(Utils.hiddenMobile(User.uAccount));
		// Three cases. An empty custLevel, "02" or "04" gets the level_diamound label with a share
		// button. "01" gets level_normal with an upgrade button. Any other value, such as "03",
		// gets the fixed platinum text with an upgrade button.
		if(StringUtils.isEmpty(User.custLevel)||User.custLevel.equals("02")||User.custLevel.equals("04")){
			tv_vip_level.setText(getString(R.string.level_diamound));
			btn_vip_update.setText(getString(R.string.share_to_friend));
		}else if(!StringUtils.isEmpty(User.custLevel)&&User.custLevel.equals("01")){
			tv_vip_level.setText(getString(R.string.level_normal));
			btn_vip_update.setText(getString(R.string.update_vip));
		}else{
			tv_vip_level.setText("等级：白金会员");
			btn_vip_update.setText(getString(R.string.update_vip));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_back:
			finish();
			break;
		case R.id.btn_vip_update:
			if(!Utils.isFastClick()){
				// The button text is the mode switch. Only the update_vip label starts the upgrade
				// flow, so changing the labels in setTv_vip_level changes what a tap does.
				if( btn_vip_update.getText().toString().equals(getString(R.string.update_vip))){
					update_vip();
				}else{
					startActivity(new Intent(VIPCenterActivity.this,ShareActivity.class));
				}
			}
			break;
		case R.id.txt_right:
			if(!Utils.isFastClick()){
				startActivity(new Intent(VIPCenterActivity.this, RewardRecordActivity.class));
			}
			break;
			case R.id.btn_vip_withdraw:
				if (!Utils.isFastClick()) {
					// The balance is read back from the displayed text. For example, "0.00" parses
					// to 0 and only shows the invite_get_money toast.
					if(Double.parseDouble(tv_vip_money.getText().toString())<=0){
						T.ss(getString(R.string.invite_get_money));
					}else{
						if (RealUtils.isAuthenticate(VIPCenterActivity.this)) {
							// A uStatus of 3 opens the real-name dialog instead of continuing.
							if (User.uStatus == 3) {
								DialogUtils.go2RealName(this, getString(R.string.no_real_auth_fail));
								// This break leaves the whole switch, so the pay-password and card
								// checks below are skipped.
								break;
							}
							if (TextUtils.isEmpty(User.payPwd)) {
								T.ss(getString(R.string.setpaypwd_first));
	            	 startActivity(new Intent(VIPCenterActivity.this,SetPayPwdActivity.class).putExtra("firstSetting", true).setAction("03"));
								break;
							}
	                    // User.cardInfo is set by getChuxuCard during onResume.
	                    if (User.cardInfo== null) {
	                        T.ss(getString(R.string.bindchuxucard_first));
								startActivity(new Intent(VIPCenterActivity.this,BindBankCardActivity.class).setAction("1"));
							break;
						}
	                    	// The displayed balance string is passed unchanged as txAmt.
	                    	startActivity(new Intent(VIPCenterActivity.this,RechargeAndWithdarwActivity.class).setAction("VIPWITHDRAW").putExtra("txAmt", tv_vip_money.getText().toString()));
					}
					}
				}
				break;
		}
	}

	private void update_vip() {
		// These are the same levels that setTv_vip_level labels with the share text. A user at
		// such a level only gets the has_recharge toast.
		if (TextUtils.isEmpty(User.custLevel) || User.custLevel.equals("02") || User.custLevel.equals("04")) {
			// 提示用户
			T.ss(getString(R.string.has_recharge));
			// 用户已经充过值了无需再冲
		}else{
			if (RealUtils.isAuthenticate(VIPCenterActivity.this)) {
				if (TextUtils.isEmpty(User.payPwd)) {// 支付密码未设置
					T.ss(getString(R.string.setpaypwd_first));
					startActivity(new Intent(VIPCenterActivity.this, SetPayPwdActivity.class).putExtra("firstSetting", true).setAction("03"));
				} else if (User.creditCardInfo == null) {
					// 信用卡未绑定
					if (User.merChantUuid.equals("0")) {// 初始状态，未绑定储蓄卡
						T.ss(getString(R.string.bindchuxucard_first));
						startActivity(new Intent(VIPCenterActivity.this, BindBankCardActivity.class).setAction("1"));
					} else {// 绑定储蓄卡成功
						T.ss(getString(R.string.bindcreditcard_first));
						// 绑定信用卡
						startActivity(new Intent(VIPCenterActivity.this, BindBankCardActivity.class).setAction("0"));
					}
				} else {
					// The recharge screen opens with action VIPRECHARGE and fixed extras level
					// "04" and txAmt "298".
					startActivity(new Intent(VIPCenterActivity.this, RechargeAndWithdarwActivity.class).setAction("VIPRECHARGE")
																			.putExtra("level", "04")
																			.putExtra("txAmt", "298"));
				}
			}

		}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
			// Balance and level are redrawn only after the user info refresh reports finish, so
			// they reflect the refreshed User fields.
			MApplication.refreshUserInfo(VIPCenterActivity.this, new MApplication.GetInfoListener(){
					@Override
					public void finish() {
						getVIPMoney();
						setTv_vip_level();
					}
			});
	}

	/**
	 *  获取VIP奖励金
	 */
	private void getVIPMoney(){
		// The request sends no parameters.
		HashMap<String, String> hashMap = new HashMap<>();
		OkHttpUtil.post(VIPCenterActivity.this, Urls.VIP_USERINFO, hashMap,new OkHttpListener(){
			@Override
			public void onSuccess(JSONObject responseBody) {
				try {
					RLog.json("VIP_USERINFO", responseBody);
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if(r.isSuccess()){
						JSONObject jsonObject = r.getJsonBody().optJSONObject("accMap");
						// "0.00" is used only when accMap is absent. If accMap is present but
						// lacks balAmt, optString yields an empty string.
						String balAmt = "0.00";
						if(jsonObject!=null){
							balAmt = jsonObject.optString("balAmt");
						}
						// The Handler is created as a field while the activity is built, so
						// handleMessage runs on that thread's looper, where the TextView is
						// updated.
						Message msg = new Message();
						msg.obj = balAmt;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
				 // Chaining from onFinish makes the card fetch start after the balance request
				 // ends.
				 getChuxuCard();//获取储蓄卡信息
			}

			@Override
			public void onFailure(Object error) {
				networkError(error);
			}
		});
	}
	 /*
     * 设置用户提现储蓄卡信息
     */
    private void getChuxuCard(){
    	// Resetting first means no card from an earlier load survives if the new list yields no
    	// match.
    	User.cardInfo = null;
    	HashMap<String, String> params_telnevel = new HashMap<String, String>();
    	// Only the first 20 cards are requested.
    	params_telnevel.put("pageSize", "20");
    	params_telnevel.put("start", "0");
    	params_telnevel.put("channelType", "0");
    	
    	OkHttpUtil.post(VIPCenterActivity.this, Urls.GET_BANKCARD_LIST, params_telnevel, new OkHttpListener() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json("GET_BANKCARD_LIST", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						JSONArray array  = r.getJsonBody().optJSONArray("creditBanks");
					
							for(int i = 0;i<array.length();i++){
								JSONObject temp = array.getJSONObject(i);
								BankCardItem item = new BankCardItem();
								item.setCustMobile(temp.optString("mobileNo"));
								item.setCardName(temp.optString("issnam"));
								item.setBankCode(temp.optString("issno"));
								item.setCardNo(temp.optString("cardNo"));
								item.setCnapsCode(temp.optString("cnapsCode"));
								// The fixed "01" replaces the server's cardType for every card in
								// this list.
								item.setCardType("01");// 表明是储蓄卡
								item.setIssno(temp.optString("issno"));
								item.setChannalType(temp.optString("channelType"));
								// With a non-empty tuiList, a card is assigned only when tuiList
								// does not hold it; otherwise each card is assigned. Either way the
								// last assignment in the loop wins.
								if(User.tuiList!=null&&User.tuiList.size() > 0){
									if(!User.tuiList.contains(item.getCardNo())){
										User.cardInfo = item;
									}
								}else{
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
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// A final local is taken so the image callback can reassign the same card once
				// loading finishes.
				final BankCardItem bean = User.cardInfo;
				// A logo is requested only when the card has a cnapsCode. The image name is that
				// code plus ".jpg", under a base taken from the system property root.url.
				if(bean!=null&&!StringUtils.isEmpty(bean.getCnapsCode())){
	            	 LoadImageTask task = new LoadImageTask(bean, new LoadImageTask.LoadImageListern() {
	 					@Override
	 					public void finish() {
	 						User.cardInfo = bean;
	 					}
	 				});
	 				task.execute(System.getProperty("root.url", "http://images.example:8080/creditp/") + "file/bankimg/"+bean.getCnapsCode() + ".jpg");
	            	 
	             }
	             
	             // getCreditCard runs whether or not a card was found.
	             MApplication.getCreditCard();
			}

			@Override
			public void onFailure(Object error) {
				// The toast joins the net_erro text with the error's string form.
				T.sl(getString(R.string.net_erro)+error.toString());
			}
		});
    }
    
	
	/**
	 * 获取当前VIP奖励金
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The raw balance string is formatted through StringUtils.strngGet2toDouble, and the
			// empty-string prefix turns the result into text.
			tv_vip_money.setText(""+StringUtils.strngGet2toDouble((String)msg.obj));
		};
	};
}
