/*
 * Runs four money flows on one screen, chosen by the intent action: recharge, balance withdrawal,
 * rebate withdrawal and VIP upgrade. Each flow shows a current card and an amount, and the card
 * can be changed from a popup list fetched from the server. The amount is validated before a
 * six-digit PIN keypad popup opens. Entering the sixth digit sends the MD5 of the PIN, the amount
 * and the card to an endpoint picked by action and channel. The card fields (cardNo, cnapsCode,
 * mobileNo) are shared and are written by initView, by the list handler and by the card picker;
 * the withdraw checkboxes set channelType and dealType, which the list requests and the submits
 * then read.
 */
package com.telnevel.xinyongka.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.Pop_RechargeAndWithdrawCardAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.encrypt.MD5Util;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.view.SecurityPasswordEditText;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeAndWithdarwActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * The four accepted values of getIntent().getAction(); onCreate and initView call
	 * action.equals, so the intent has to carry one of them.
	 */
	public static final String ACTION_RECHARGE = "RECHARGE";
	public static final String ACTION_WITHDRAW = "WITHDRAW";
	public static final String ACTION_VIP_WITHDRAW = "VIPWITHDRAW";
	public static final String ACTION_VIP_RECHARGE = "VIPRECHARGE";
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private ImageView iv6;
	private Button btn0;
	private Button btn9;
	private Button btn3;
	private Button btn8;
	private Button btn1;
	private Button btn2;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	/**
	 * Digits typed on the keypad; keyBoardPop creates a fresh builder each time the keypad opens,
	 * so insert and the delete key depend on the keypad having been shown first.
	 */
	private StringBuilder sb;
	private SecurityPasswordEditText mEt_pwd;
	private View view;
	private TextView tv_forget_pwd;
	private TextView pop_tv_money;
	private ImageView btnDel;
	private ImageView pop_back;
	/**
	 * Window attributes used to dim the activity to alpha 0.7 while the PIN popup shows;
	 * params_card does the same for the card popup.
	 */
	private WindowManager.LayoutParams params;
	private WindowManager.LayoutParams params_card;
	/**
	 * Six PIN dot indicators; index n stands for the (n+1)th digit, so the array order matches the
	 * typing order.
	 */
	private ImageView[] imageViews;
	PopupWindow popupWindow;
	/**
	 * Card used in every request; filled from User card info in initView, replaced by the first
	 * list entry in the handler, or by the user's pick in insertSelectCard.
	 */
	private String cardNo, cnapsCode, mobileNo, level;
	private TextView item_tv_bc_no;
	private TextView item_tv_bc_name;
	/**
	 * Endpoint for submit, set per action in initView; the VIP recharge branch leaves it unset
	 * because that flow ends in vipRecharge.
	 */
	private String action, URL;
	private EditText et_withdraw_money;
	private String txAmt;
	private LinearLayout ll_withdraw_type;
	private CheckBox ck_withdraw_golden;
	private CheckBox ck_withdraw_yin;
	private CheckBox ck_withdraw_tong;
	private CheckBox ck_withdraw_befor_golden;
	/**
	 * Sent only by cjtSubmit: "0" when the golden box is checked, "1" when the tong box is
	 * checked.
	 */
	private String dealType = "0";
	/**
	 * "0" for befor_golden, "1" for yin, "2" for golden and tong, and "" when VIP recharge opens
	 * the card picker; it is sent to the card-list request and decides cjtSubmit versus submit.
	 */
	private String channelType = "0";
	/**
	 * The current card's own channel, sent by submit for recharge instead of channelType.
	 */
	private String recharge_channelType = "0";
	private TextView tv_withdraw_golden;
	private TextView tv_withdraw_yin;
	private TextView tv_withdraw_tong;
	private TextView tv_withdraw_befor_golden;
	private TextView tv_vip_recharge;
	/**
	 * Trimmed amount captured when the next button passes validation; shown on the keypad and sent
	 * by submit and cjtSubmit, while vipRecharge sends txAmt instead.
	 */
	private String str_withdraw;
	private CommonTitleBar titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_and_withdraw);
		// Level and txAmt extras only matter for the VIP flows, where txAmt becomes the fixed
		// amount.
		action = getIntent().getAction();
		level = getIntent().getStringExtra("level");
		txAmt = getIntent().getStringExtra("txAmt");
		titleBar = (CommonTitleBar)findViewById(R.id.titlebar);
		titleBar.setCanClickDestory(this,true);
		// titleBar must be found first because initView sets its title; the keypad view is built
		// once here and reused by every keyBoardPop.
		initView();
		initKeyBoardView();
		// Withdrawal starts in the befor_golden mode with channelType "0", so that card list is
		// fetched and the handler then shows its first card.
		if (action.equals("WITHDRAW")) {
			getBankCardSize(Urls.GET_BANKCARD_LIST);
		}

	}

	/**
	 * 初始化安全键盘
	 */
	private void initKeyBoardView() {
		// Inflated without a parent; each keyBoardPop wraps this same view in a new PopupWindow.
		view = LayoutInflater.from(this).inflate(R.layout.pop_keyboard, null);
		mEt_pwd = (SecurityPasswordEditText) view
				.findViewById(R.id.set_paypwd_security_tv);
		iv1 = (ImageView) view.findViewById(R.id.keyboard_sex_et_pwd_one);
		iv2 = (ImageView) view.findViewById(R.id.keyboard_sex_et_pwd_two);
		iv3 = (ImageView) view.findViewById(R.id.keyboard_sex_et_pwd_three);
		iv4 = (ImageView) view.findViewById(R.id.keyboard_sex_et_pwd_four);
		iv5 = (ImageView) view.findViewById(R.id.keyboard_sex_et_pwd_five);
		iv6 = (ImageView) view.findViewById(R.id.keyboard_sex_et_pwd_six);
		imageViews = new ImageView[] { iv1, iv2, iv3, iv4, iv5, iv6 };
		btn0 = (Button) view.findViewById(R.id.btn0);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		btn3 = (Button) view.findViewById(R.id.btn3);
		btn4 = (Button) view.findViewById(R.id.btn4);
		btn5 = (Button) view.findViewById(R.id.btn5);
		btn6 = (Button) view.findViewById(R.id.btn6);
		btn7 = (Button) view.findViewById(R.id.btn7);
		btn8 = (Button) view.findViewById(R.id.btn8);
		btn9 = (Button) view.findViewById(R.id.btn9);
		tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		pop_tv_money = (TextView) view.findViewById(R.id.pop_tv_money);
		btnDel = (ImageView) view.findViewById(R.id.btn_del);
		pop_back = (ImageView) view.findViewById(R.id.pop_back);

		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		btn8.setOnClickListener(this);
		btn9.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		pop_back.setOnClickListener(this);
	}

	/**
	 * 密码填充
	 * 
	 * @param btn
	 */
	private void insert(Button btn) {
		// Appends the pressed digit and lights its dot; on the sixth digit the popup closes and
		// the PIN is sent: VIP recharge goes to vipRecharge, withdrawal with channelType "2"
		// (golden or tong) goes to cjtSubmit, everything else goes to submit.
		String str = btn.getText().toString();
		sb.append(str);
		initSecurityEt(true, sb.toString().length());
		if (sb.length() == 6) {
			popupWindow.dismiss();
			if (action.equals(ACTION_VIP_RECHARGE)) {
				vipRecharge();
			} else if (action.equals(ACTION_WITHDRAW)) {
				if (channelType.equals("2")) {
					cjtSubmit();
				} else {
					submit();
				}
			} else {
				submit();
			}
		}

	}

	/**
	 * 处理自定义密码框
	 * 
	 * @param isAdd
	 * @param length
	 */
	private void initSecurityEt(boolean isAdd, int length) {
		// length is the digit count after an append or before a removal, so both cases use index
		// length-1; for example, typing the third digit shows imageViews[2], and deleting with
		// three digits hides imageViews[2] before the character goes; a length of 0 would be out
		// of range, which is why the delete key checks sb first.
		if (isAdd) {
			imageViews[length - 1].setVisibility(View.VISIBLE);
		} else {
			imageViews[length - 1].setVisibility(View.INVISIBLE);
		}

	}

	private void initView() {

		findViewById(R.id.btn_creditcheck_next).setOnClickListener(this);
		ll_withdraw_type = (LinearLayout) findViewById(R.id.ll_withdraw_type);
		tv_withdraw_golden = (TextView) findViewById(R.id.tv_withdraw_golden);
		tv_withdraw_yin = (TextView) findViewById(R.id.tv_withdraw_yin);
		tv_withdraw_tong = (TextView) findViewById(R.id.tv_withdraw_tong);
		tv_withdraw_befor_golden = (TextView) findViewById(R.id.tv_withdraw_befor_golden);

		// Each withdraw mode's available balance from the static User fields, shown in brackets
		// beside its checkbox.
		tv_withdraw_golden.setText("(" + User.T0CustAmt + ")");
		tv_withdraw_tong.setText("(" + User.custAmt + ")");
		tv_withdraw_yin.setText("(" + User.hlbCustAmt + ")");
		tv_withdraw_befor_golden.setText("(" + User.msCustAmt + ")");
		ck_withdraw_golden = (CheckBox) findViewById(R.id.ck_withdraw_golden);
		ck_withdraw_yin = (CheckBox) findViewById(R.id.ck_withdraw_yin);
		ck_withdraw_tong = (CheckBox) findViewById(R.id.ck_withdraw_tong);
		ck_withdraw_befor_golden = (CheckBox) findViewById(R.id.ck_withdraw_befor_golden);
		et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
		// The four checkboxes behave as a radio group: checking one unchecks the other three, and
		// unchecking the only checked box checks it again, which fires its checked branch a second
		// time and reloads its card list.
		ck_withdraw_befor_golden.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// befor_golden withdraws the whole msCustAmt balance, so the amount is filled in
				// and locked; it sets channelType before fetching because getBankCardSize sends
				// it.
				if (isChecked) {
					et_withdraw_money.setText(User.msCustAmt);
					et_withdraw_money.setEnabled(false);
					channelType = "0";
					getBankCardSize(Urls.GET_BANKCARD_LIST);
					ck_withdraw_golden.setChecked(false);
					ck_withdraw_yin.setChecked(false);
					ck_withdraw_tong.setChecked(false);
				} else {
					if (!ck_withdraw_golden.isChecked()
							&& !ck_withdraw_yin.isChecked()
							&& !ck_withdraw_tong.isChecked()) {
						ck_withdraw_befor_golden.setChecked(true);
						et_withdraw_money.setText(User.msCustAmt);
						et_withdraw_money.setEnabled(false);
					}
				}

			}
		});
		// Golden lets the user type the amount, uses channel "2" with dealType "0" and lists cards
		// from the all-card endpoint.
		ck_withdraw_golden.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_withdraw_money.setText("");
					et_withdraw_money.setEnabled(true);
					channelType = "2";
					dealType = "0";
					getAllBankList();
					ck_withdraw_yin.setChecked(false);
					ck_withdraw_tong.setChecked(false);
					ck_withdraw_befor_golden.setChecked(false);
				} else {
					if (!ck_withdraw_befor_golden.isChecked()
							&& !ck_withdraw_yin.isChecked()
							&& !ck_withdraw_tong.isChecked()) {
						ck_withdraw_golden.setChecked(true);

						et_withdraw_money.setText("");
						et_withdraw_money.setEnabled(true);
					}
				}

			}
		});
		// Yin uses channel "1" and the regular bound-card list.
		ck_withdraw_yin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_withdraw_money.setText("");
					et_withdraw_money.setEnabled(true);
					channelType = "1";
					getBankCardSize(Urls.GET_BANKCARD_LIST);
					ck_withdraw_golden.setChecked(false);
					ck_withdraw_tong.setChecked(false);
					ck_withdraw_befor_golden.setChecked(false);
				} else {
					if (!ck_withdraw_befor_golden.isChecked()
							&& !ck_withdraw_golden.isChecked()
							&& !ck_withdraw_tong.isChecked()) {
						ck_withdraw_yin.setChecked(true);
						et_withdraw_money.setText("");
						et_withdraw_money.setEnabled(true);
					}
				}

			}
		});
		// Tong matches golden except dealType "1"; next-button validation checks it against
		// custAmt instead of T0CustAmt.
		ck_withdraw_tong.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					et_withdraw_money.setText("");
					et_withdraw_money.setEnabled(true);
					channelType = "2";
					dealType = "1";
					getAllBankList();
					ck_withdraw_golden.setChecked(false);
					ck_withdraw_yin.setChecked(false);
					ck_withdraw_befor_golden.setChecked(false);
				} else {
					if (!ck_withdraw_befor_golden.isChecked()
							&& !ck_withdraw_golden.isChecked()
							&& !ck_withdraw_yin.isChecked()) {
						ck_withdraw_tong.setChecked(true);

						et_withdraw_money.setText("");
						et_withdraw_money.setEnabled(true);
					}
				}

			}
		});
		item_tv_bc_no = (TextView) findViewById(R.id.item_tv_bc_no);
		item_tv_bc_name = (TextView) findViewById(R.id.item_tv_bc_name);
		tv_vip_recharge = (TextView) findViewById(R.id.tv_vip_recharge);
		// Per action this sets the title, whether the withdraw-mode row shows, the submit URL and
		// the amount; VIP withdrawal and VIP recharge lock the amount to the txAmt extra.
		if (action.equals(ACTION_RECHARGE)) {
			titleBar.setActName(getString(R.string.recharge));
			ll_withdraw_type.setVisibility(View.GONE);
			URL = Urls.RECHARGE;
		} else if (action.equals(ACTION_WITHDRAW)) {
			titleBar.setActName(getString(R.string.balance_withdraw));
			ll_withdraw_type.setVisibility(View.VISIBLE);
			URL = Urls.WITHFRAW;
			et_withdraw_money.setText(User.msCustAmt);
			et_withdraw_money.setEnabled(false);
		} else if (action.equals(ACTION_VIP_WITHDRAW)) {
			titleBar.setActName(getString(R.string.fanli_withdraw));
			ll_withdraw_type.setVisibility(View.GONE);
			URL = Urls.VIP_WITHDRAW;
			et_withdraw_money.setText(txAmt);
			et_withdraw_money.setEnabled(false);
		} else if (action.equals(ACTION_VIP_RECHARGE)) {
			titleBar.setActName(getString(R.string.update_vip));
			et_withdraw_money.setText(txAmt);
			ll_withdraw_type.setVisibility(View.GONE);
			et_withdraw_money.setEnabled(false);
			tv_vip_recharge.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.sll_content).setOnClickListener(this);

		// VIP recharge pays from the stored credit card and the other actions use the stored card;
		// if the matching info is null, the card fields stay null until a list response or a pick
		// fills them.
		if (action.equals(ACTION_VIP_RECHARGE)) {
			if (User.creditCardInfo != null) {
				cardNo = User.creditCardInfo.getCardNo();
				cnapsCode = User.creditCardInfo.getCnapsCode();
				mobileNo = User.creditCardInfo.getCustMobile();
				item_tv_bc_no.setText(Utils.hiddenCardNoPoint(User.creditCardInfo
						.getCardNo()));
				item_tv_bc_name.setText(User.creditCardInfo.getCardName());
			}
		} else {
			if (User.cardInfo != null) {
				recharge_channelType = User.cardInfo.getChannalType();
				cardNo = User.cardInfo.getCardNo();
				cnapsCode = User.cardInfo.getCnapsCode();
				mobileNo = User.cardInfo.getCustMobile();
				item_tv_bc_no.setText(Utils.hiddenCardNoPoint(User.cardInfo
						.getCardNo()));
				item_tv_bc_name.setText(User.cardInfo.getCardName());

			}
		}

		// Limits the amount to two decimals; returning null keeps the typed text as is.
		et_withdraw_money.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// A dot typed into an empty field becomes "0.", so "." turns into "0.".
				if (source.equals(".") && dest.toString().length() == 0) {
					return "0.";
				}
				// Once the text holds a dot followed by two characters, every further insertion
				// returns empty and is dropped; for example, "12.5" gives ".5" (length 2,
				// accepted) and "12.50" gives ".50" (length 3, input blocked).
				if (dest.toString().contains(".")) {
					int index = dest.toString().indexOf(".");
					String mValue = dest.toString().substring(index);
					if (mValue.length() == 3) {
						return "";
					}
				}
				return null;
			}
		} });

	}

	@Override
	public void onClick(View v) {

		// isActive decides whether the soft keyboard is hidden before a popup opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive(); // isOpen若返回true，则表示输入法打开
		switch (v.getId()) {
		// A tap on the content area first closes whichever popup is open (the PIN popup before the
		// card popup); only when neither is showing does it open the card picker.
		case R.id.sll_content:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else if (popupWindow_card != null && popupWindow_card.isShowing()) {
				popupWindow_card.dismiss();
			} else {
				if (isOpen) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				if (action.equals(ACTION_VIP_RECHARGE)) {
					// VIP recharge picks from credit cards, so channelType is cleared before the
					// credit-card list request that sends it.
					channelType = "";
					selectCardPopupwindow(Urls.GET_BANKCARD_CREDIT_LIST);
				} else {
					selectCardPopupwindow(Urls.GET_BANKCARD_LIST);
				}
			}

			break;
		case R.id.btn_creditcheck_next:
			// Drops rapid repeat taps so one press cannot open the keypad twice.
			if (Utils.isFastClick()) {
				return;
			}
			str_withdraw = et_withdraw_money.getText().toString().trim();
			if (TextUtils.isEmpty(str_withdraw)) {
				T.ss(getString(R.string.input_amout));
				return;
			}
			// Every flow requires an amount above zero; the befor_golden mode skips the other
			// checks because its amount is locked to the full balance.
			if (Double.parseDouble(str_withdraw) <= 0) {
				T.ss(getString(R.string.money_must_not));
				return;
			}
			if (action.equals(ACTION_WITHDRAW)) {
				if (ck_withdraw_befor_golden.isChecked()) {

				} else {
					// Other withdraw modes need a card on screen, at least 1, no more than the
					// mode's balance, and for golden and tong more than 300: 300 itself is
					// rejected and 300.01 passes.
					if (TextUtils.isEmpty(item_tv_bc_no.getText().toString()
							.trim())) {
						T.ss(getString(R.string.not_bind_yin_chuxucard));
						return;
					}
					if (Double.parseDouble(str_withdraw) < 1) {
						T.ss(getString(R.string.withdraw_money_not1));
						return;
					}
					if (ck_withdraw_golden.isChecked()) {
						if (Double.parseDouble(str_withdraw) > Double
								.parseDouble(User.T0CustAmt)) {
							T.ss(getString(R.string.withdraw_money_not_failed_t0));
							return;
						}
						if (Double.parseDouble(str_withdraw) <= 300) {
							T.ss(getString(R.string.money_must_300));
							return;
						}
					}

					if (ck_withdraw_yin.isChecked()) {
						if (Double.parseDouble(str_withdraw) > Double
								.parseDouble(User.hlbCustAmt)) {
							T.ss(getString(R.string.withdraw_money_not_failed_yin));
							return;
						}

					}
					if (ck_withdraw_tong.isChecked()) {
						if (Double.parseDouble(str_withdraw) > Double
								.parseDouble(User.custAmt)) {
							T.ss(getString(R.string.withdraw_money_not_failed_t1));
							return;
						}
						if (Double.parseDouble(str_withdraw) <= 300) {
							T.ss(getString(R.string.money_must_300));
							return;
						}
					}
					// Shared ceiling for these withdraw modes: 20000 passes and 20000.01 is
					// rejected.
					if (Double.parseDouble(str_withdraw) > 20000) {
						T.ss(getString(R.string.money_must_20000));
						return;
					}
				}
			} else {
				// Recharge and the VIP flows are only capped at 50000.
				if (Double.parseDouble(str_withdraw) > 50000) {
					T.ss(getString(R.string.money_must_50000));
					return;
				}
			}
			if (isOpen) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			// The keypad opens only after every check above has passed.
			keyBoardPop();
			break;
		case R.id.pop_back:
			popupWindow.dismiss();
			break;
		case R.id.tv_forget_pwd:
			popupWindow.dismiss();
			Intent i = new Intent(RechargeAndWithdarwActivity.this,
					ForgetPayPwdActivity.class);
			startActivity(i);
			break;
		case R.id.btn1:
			insert(btn1);
			break;
		case R.id.btn4:
			insert(btn4);
			break;
		case R.id.btn7:
			insert(btn7);
			break;
		case R.id.btn2:
			insert(btn2);
			break;
		case R.id.btn5:
			insert(btn5);
			break;
		case R.id.btn8:
			insert(btn8);
			break;
		case R.id.btn0:
			insert(btn0);
			break;
		case R.id.btn3:
			insert(btn3);
			break;
		case R.id.btn6:
			insert(btn6);
			break;
		case R.id.btn9:
			insert(btn9);
			break;
		case R.id.btn_del:
			// Hides the last dot before removing its digit, since initSecurityEt uses the count
			// before the removal.
			if (sb.length() > 0) {
				initSecurityEt(false, sb.length());
				sb.deleteCharAt(sb.length() - 1);
			}
			break;
		// Back icon of the card popup, registered in selectCardPopupwindow.
		case R.id.pop_iv_bach:
			popupWindow_card.dismiss();
			break;
		}
	}

	/**
	 * VIP充值
	 */
	private void vipRecharge() {
		// Posts the upgrade with the level and txAmt from the intent, the selected credit card and
		// the MD5 of the PIN; only on a success result does it update User.custLevel and close the
		// screen.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNo", mobileNo);
		params.put("vipLevel", level);
		params.put("payWay", "qucik_card");
		params.put("payUserName", User.uName);// 姓名
		params.put("cnaps", cnapsCode);
		params.put("txAmt", txAmt);
		params.put("payPwd", MD5Util.generatePassword(sb.toString()));
		params.put("cardNo", cardNo);
		OkHttpUtil.post(this, Urls.VIP_RECHARGE, params, new OkHttpListener() {

			@Override
			public void onSuccess(JSONObject responseBody) {

				try {
					RLog.json(Urls.VIP_RECHARGE, responseBody);
					BasicResponse r = new BasicResponse(responseBody)
							.getResult();
					if (r.isSuccess()) {
						T.showCustomeOk(mContext,
								getString(R.string.success));
						User.custLevel = level;
						RechargeAndWithdarwActivity.this.finish();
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
				showLoadingDialog();

			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}

		});
	}

	/**
	 * 畅捷通购金提现
	 */
	private void cjtSubmit() {
		// Purchase-withdraw request for channel "2"; dealType tells golden from tong, and no
		// channelType is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txAmt", str_withdraw);
		params.put("payPwd", MD5Util.generatePassword(sb.toString()));
		params.put("cardNo", cardNo);
		params.put("dealType", dealType);

		OkHttpUtil.post(this, Urls.ACCOUNT_WITHDRAW_CJT, params,
				new OkHttpListener() {

					@Override
					public void onSuccess(JSONObject responseBody) {
						try {
							RLog.json("畅捷通提现T"+dealType, responseBody);
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								T.showCustomeOk(mContext,
										getString(R.string.success));
								RechargeAndWithdarwActivity.this.finish();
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
						showLoadingDialog();

					}

					@Override
					public void onFinish() {
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Posts to the action's URL; withdrawal sends the mode's channelType, recharge sends the
	 * card's own channel, and VIP withdrawal sends channelType's current value, whose default is
	 * "0".
	 */
	private void submit() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("txAmt", str_withdraw);
		params.put("payPwd", MD5Util.generatePassword(sb.toString()));
		params.put("cardNo", cardNo);
		if (action.equals(ACTION_WITHDRAW)) {
			params.put("channelType", channelType);
		} else if (action.equals(ACTION_RECHARGE)) {
			params.put("channelType", recharge_channelType);
		} else {
			params.put("channelType", channelType);
		}
		OkHttpUtil.post(this, URL, params, new OkHttpListener() {

			@Override
			public void onSuccess(JSONObject responseBody) {
				try {
					RLog.json(URL, responseBody);
					BasicResponse r = new BasicResponse(responseBody)
							.getResult();
					if (r.isSuccess()) {
						T.showCustomeOk(mContext,
								getString(R.string.success));
						RechargeAndWithdarwActivity.this.finish();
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
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}

		});
	}

	/**
	 * Each call clears sb and all dots so every opening starts a new PIN, shows the amount, and
	 * wraps the shared view in a new non-outside-touchable popup at the bottom of the screen.
	 */
	private void keyBoardPop() {

		// 设置可以获取集点
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		sb = new StringBuilder();
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setVisibility(View.INVISIBLE);
		}
		pop_tv_money.setText(getString(R.string.rmb) + str_withdraw);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isClose = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// The back key closes the keypad instead of leaving the activity.
					popupWindow.dismiss();
					isClose = true;
				}
				return isClose;
			}
		});
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置弹窗之外的区域设为灰色
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Dims the activity to alpha 0.7 while the keypad shows; the dismiss listener sets it back
		// to 1.
		params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Card picker state; pop_listview stays null until the picker is first opened.
	 */
	private PopupWindow popupWindow_card;
	private ImageView pop_iv_bach;
	private ListView pop_listview;
	private Pop_RechargeAndWithdrawCardAdapter pop_adapter;
	/**
	 * Expects the tapped row's tag to be an Integer index into pop_bankList, and makes that entry
	 * the current card.
	 */
	private View.OnClickListener cardListser = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			popupWindow_card.dismiss();
			insertSelectCard(pop_bankList.get(position));
		}
	};

	/**
	 * Builds a new picker each time and starts the list request before the popup shows; because
	 * pop_listview is assigned first, the asynchronous response can set the adapter on it when it
	 * arrives.
	 */
	private void selectCardPopupwindow(String url) {
		View contentiew = LayoutInflater.from(this).inflate(
				R.layout.popup_card, null);
		contentiew.setFocusable(true);
		contentiew.setFocusableInTouchMode(true);
		pop_iv_bach = (ImageView) contentiew.findViewById(R.id.pop_iv_bach);
		pop_listview = (ListView) contentiew.findViewById(R.id.pop_listview);
		// A channel "2" withdrawal lists all cards; every other case uses the given url with
		// channelType.
		if (action.equals(ACTION_WITHDRAW)) {
			if (channelType.equals("2")) {
				getAllBankList();
			} else {
				getBankCardSize(url);
			}
		} else {
			getBankCardSize(url);
		}
		pop_iv_bach.setOnClickListener(this);
		popupWindow_card = new PopupWindow(contentiew, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow_card.setOutsideTouchable(true);
		popupWindow_card.setFocusable(true);
		contentiew.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isClose = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow_card.dismiss();
					isClose = true;
				}
				return isClose;
			}
		});
		popupWindow_card.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Anchored to the amount field only to get its window; the position comes from the
		// gravity.
		popupWindow_card.showAtLocation(et_withdraw_money, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params_card = getWindow().getAttributes();
		params_card.alpha = 0.7f;
		getWindow().setAttributes(params_card);
		popupWindow_card.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				params_card = getWindow().getAttributes();
				params_card.alpha = 1f;
				getWindow().setAttributes(params_card);
			}
		});

	}

	/**
	 * Replaces the card fields with the picked entry; recharge_channelType is left unchanged.
	 */
	private void insertSelectCard(BankCardItem bankCardItem) {
		cardNo = bankCardItem.getCardNo();
		cnapsCode = bankCardItem.getCnapsCode();
		mobileNo = bankCardItem.getCustMobile();
		item_tv_bc_no.setText(Utils.hiddenCardNoPoint(bankCardItem.getCardNo()));
		item_tv_bc_name.setText(bankCardItem.getCardName());
	}

	/**
	 * Shared by both list requests, the handler and the row listener; each successful response
	 * clears and refills it.
	 */
	private List<BankCardItem> pop_bankList = new ArrayList<BankCardItem>();

	/**
	 * 获取全部银行卡
	 */
	private void getAllBankList() {
		// Fetches up to 200 cards from offset 0; unlike getBankCardSize it keeps cards listed in
		// User.tuiList, sets no mobile or channel, and posts the handler message only when the
		// list is empty, so a non-empty result leaves the current card until the user picks one.
		HashMap<String, String> params_telnevel = new HashMap<String, String>();
		params_telnevel.put("pageSize", "200");
		params_telnevel.put("start", "0");
		OkHttpUtil.post(this, Urls.GET_ALLBANKCARD, params_telnevel,
				new OkHttpListener() {

					@Override
					public void onSuccess(JSONObject responseBody) {
						RLog.json("GET_ALLBANKCARD", responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								JSONArray array = r.getJsonBody().optJSONArray(
										"creditBanks");
								if (pop_bankList.size() > 0) {
									pop_bankList.clear();
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp = array.getJSONObject(i);
									BankCardItem item = new BankCardItem();
									item.setCardName(temp.optString("cardName"));
									item.setBankCode(temp.optString("issno"));
									item.setCardNo(temp.optString("cardNo"));
									item.setCnapsCode(temp
											.optString("cnapsCode"));
									// dcflag is stored as the card type, and issno fills both the
									// bank code and issno.
									item.setCardType(temp.optString("dcflag"));
									item.setIssno(temp.optString("issno"));

									pop_bankList.add(item);

								}
								// A response that arrives before the picker was ever opened only
								// updates pop_bankList.
								if (pop_listview != null) {
									pop_adapter = new Pop_RechargeAndWithdrawCardAdapter(
											RechargeAndWithdarwActivity.this,
											pop_bankList, cardListser, true);
									pop_listview.setAdapter(pop_adapter);
								}
								if (pop_bankList.size() == 0) {
									handler.sendEmptyMessage(0);
								}

							} else {
								T.ss(r.getMsg());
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

					}

					@Override
					public void onFinish() {

					}

				});

	}

	/**
	 * 获取银行卡
	 */
	@SuppressWarnings("static-access")
	public void getBankCardSize(final String url) {
		// Fetches up to 20 cards from offset 0 for the current channelType; VIP recharge entries
		// get type "02" and the cardMobile field, and other actions read mobileNo and cardType.
		HashMap<String, String> params_telnevel = new HashMap<String, String>();
		params_telnevel.put("pageSize", "20");
		params_telnevel.put("start", "0");
		params_telnevel.put("channelType", channelType);
		OkHttpUtil.post(this, url, params_telnevel, new OkHttpListener() {

			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json(url, responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody)
							.getResult();
					if (r.isSuccess()) {
						JSONArray array = r.getJsonBody().optJSONArray(
								"creditBanks");
						if (pop_bankList.size() > 0) {
							pop_bankList.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = array.getJSONObject(i);
							BankCardItem item = new BankCardItem();
							if (action.equals(ACTION_VIP_RECHARGE)) {
								item.setCardType("02");
								item.setCustMobile(temp.optString("cardMobile"));
							} else {
								item.setCustMobile(temp.optString("mobileNo"));
								item.setCardType(temp.optString("cardType"));

							}
							item.setCardName(temp.optString("issnam"));
							item.setBankCode(temp.optString("issno"));
							item.setCardNo(temp.optString("cardNo"));
							item.setCnapsCode(temp.optString("cnapsCode"));
							item.setChannalType(temp.optString("channelType"));
							item.setIssno(temp.optString("issno"));

							// Cards whose number is in User.tuiList are left out of the list.
							if (!User.tuiList.contains(item.getCardNo())) {
								pop_bankList.add(item);
							}
						}
						if (pop_listview != null) {

							pop_adapter = new Pop_RechargeAndWithdrawCardAdapter(
									RechargeAndWithdarwActivity.this,
									pop_bankList, cardListser, true);
							pop_listview.setAdapter(pop_adapter);
						}
						// An empty list posts message 0 here and onFinish posts it again; both
						// runs do the same thing.
						if (pop_bankList.size() == 0) {
							handler.sendEmptyMessage(0);
						}

					} else {
						T.ss(r.getMsg());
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

			}

			@Override
			public void onFinish() {
				// Posting from onFinish makes the handler re-sync the card fields after each
				// request, either to the first entry or to the not-bound state.
				handler.sendEmptyMessage(0);

			}

		});

	}

	/**
	 * Created on the main thread while the activity is built, so messages are handled on the UI
	 * thread; the message code is ignored and only pop_bankList decides the result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With no cards, the card fields are emptied, so the next button's check on
			// item_tv_bc_no stops non-befor_golden withdrawals; the text shown depends on whether
			// a credit card was expected.
			if (pop_bankList != null && pop_bankList.size() == 0) {
				cardNo = "";
				cnapsCode = "";
				mobileNo = "";
				if (action.equals(ACTION_VIP_RECHARGE)) {
					item_tv_bc_name.setText(getString(R.string.not_bind_creditcard));
				} else {
					item_tv_bc_name
							.setText(getString(R.string.not_bind_yin_chuxucard));
				}
				item_tv_bc_no.setText("");
			} else if (pop_bankList.size() > 0) {
				// Otherwise the first entry becomes the current card, including its channel for
				// recharge.
				BankCardItem bean = pop_bankList.get(0);
				recharge_channelType = bean.getChannalType();
				cardNo = bean.getCardNo();
				cnapsCode = bean.getCnapsCode();
				mobileNo = bean.getCustMobile();
				item_tv_bc_no.setText(Utils.hiddenCardNoPoint(bean.getCardNo()));
				item_tv_bc_name.setText(bean.getCardName());
			}

		}
	};

}
