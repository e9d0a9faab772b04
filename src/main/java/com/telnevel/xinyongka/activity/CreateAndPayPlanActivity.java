/*
 * Shows a generated repayment plan passed in as JSON, lets the user choose whether it is paid from
 * the channel's account balance or a credit card, and posts the plan to the server. onCreate reads
 * the intent extras, then initView parses the JSON into grouped PlanBeans, fills the summary views
 * and has initData flatten the groups into the planList string that commit sends. onResume starts
 * a location lookup whose result fills planAddress, and both the submit button and commit refuse
 * to go on until it is set. The pay-type popup loads credit cards from the server. payCardNo is
 * shared by the popup's listeners and commit: it is empty for balance payment and holds a card
 * number otherwise.
 */
package com.telnevel.xinyongka.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.BankCardListViewAdapter;
import com.telnevel.xinyongka.adapter.PlanCreateAndPayAdapter;
import com.telnevel.xinyongka.baiduLBS.BDLocation;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.PlanBeans;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.tools.AppManager;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建计划并扣款页面
 */
public class CreateAndPayPlanActivity extends BaseActivity implements View.OnClickListener {

	/*
	计划list
	 */
	private List<PlanBeans> list;

	/*
	列表
	 */ private ListView pop_listview;

	private ScrollView scrollview;
	private PopupWindow popupWindow;
	private ImageView pop_iv_bach;
	private ListView pop_listview_kou;
	private TextView item_tv_bc_name;
	private TextView item_tv_bc_no;
	/*
	还款金额
	 */
	private TextView tv_payplan_money;
	private ImageView iv_payplan_help;
	/*
	银行卡状态
	 */
	private ImageView tv_bank_status;

	/*
	还款总计
	 */
	private TextView tv_payplan_count;
	/*
	还款总额
	 */
	private TextView tv_payplan_all_money;
	/*
	服务费
	 */
	private TextView tv_payplan_fee;
	/*
	服务余额
	 */
	private TextView tv_payplan_balance;
	/*
	加载数据源
	 */
	private BankCardListViewAdapter pop_adapter;

	/*
	默认支付卡号
	 */
	private String payCardNo = "";


	/*
	计划最大限额(需要的账户余额和卡的最大使用额度)
	 */
	private String maxAmt = "0.0";
	/**
	 * Both start at "0.0" and are overwritten in initView with planAmt and netPlanAmt of the first
	 * item of the first group. maxAmt is compared with the balance and quoted for balance payment.
	 * maxpayAmt is quoted when a card pays.
	 */
	private String maxpayAmt = "0.0";

	/**
	 * Channel code from the extras. "0" and "2" take User.custAll as the balance and "1" takes
	 * User.hlbCustAmt. It is also sent as channelType when cards are loaded.
	 */
	private String channaltype;
	private String jsonContent;
	private String countAmt;
	private String cardNo;
	private String cardName;
	private String allAmt;
	private String feeCount;
	private String totalYu;
	/**
	 * Not assigned anywhere in this class, so commit sends allFee as "0.0".
	 */
	private double fee;
	private String accountBanlance;
	/**
	 * Replaced by a new lookup on every onResume; onDestroy stops only the latest one.
	 */
	private BDLocation mBDLocation;
	/**
	 * Province, city and detail joined with no separator once a location result arrives. It stays
	 * empty until then, and an empty value blocks submitting.
	 */
	private String planAddress;
	private String cardPaydate;
	private String cardPrdate;
	/**
	 * Flattened plan text built by initData and sent unchanged as the planList parameter.
	 */
	private String planList;
	private String selectDate;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_payplan);

		// getExtras is used without a null check, so this screen must be started with these
		// extras, including "json" and "channaltype".
		Bundle bundle = getIntent().getExtras();

		jsonContent = bundle.getString("json");
		countAmt = bundle.getString("countAmt");
		cardNo = bundle.getString("cardNo");
		cardName = bundle.getString("cardName");
		count = bundle.getInt("count");
		cardPaydate = bundle.getString("cardPaydate");
		cardPrdate = bundle.getString("cardPrdate");
		channaltype = bundle.getString("channaltype");
		selectDate = bundle.getString("selectDate");
		// Chooses which cached User amount stands for the account balance. Any code other than
		// "0", "1" or "2" leaves accountBanlance null, and initView makes the same choice again.
		if (channaltype.equals("0")) {
			//金
			accountBanlance = User.custAll;
		} else if (channaltype.equals("1")) {
			//银
			accountBanlance = User.hlbCustAmt;
		}else if (channaltype.equals("2")){
			accountBanlance = User.custAll;
		}
		initView();


	}


	private void initView() {
		CommonTitleBar title = (CommonTitleBar) findViewById(R.id.titlebar);
		title.setActName(getString(R.string.title_payback_detail));
		title.setCanClickDestory(this, true);
		/*
		json数据转换
		 */
		if(StringUtils.isEmpty(jsonContent)){
			T.ss(getString(R.string.plan_hasfailed));
			finish();
			return;
		}
		// Same choice as in onCreate, so the balance is read from User again just before the views
		// are filled.
		if (channaltype.equals("0")) {
			//金
			accountBanlance = User.custAll;
		} else if (channaltype.equals("1")) {
			//银
			accountBanlance = User.hlbCustAmt;
		}else if (channaltype.equals("2")){
			accountBanlance = User.custAll;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			allAmt = jsonObject.optString("totalXNAmt");
			feeCount = jsonObject.optString("totalFee");
			totalYu = jsonObject.optString("totalYu");
			// getJSONArray throws when "planList" is missing. The catch below then closes the
			// screen like a plan with no JSON.
			JSONArray jsonArray = jsonObject.getJSONArray("planList");
			list = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object2 = jsonArray.getJSONObject(i);
				JSONArray jsonArray1 = object2.optJSONArray("xList");
				// Read again on every pass, but always from group 0, item 0, so the result equals
				// a single read. Example: a first item with planAmt "1000" and netPlanAmt "1008"
				// gives maxAmt "1000" and maxpayAmt "1008".
				maxAmt = jsonArray.getJSONObject(0).optJSONArray("xList").getJSONObject(0).optString("planAmt");
				maxpayAmt = jsonArray.getJSONObject(0).optJSONArray("xList").getJSONObject(0).optString("netPlanAmt");

				List<PlanBeans> xlist = new ArrayList<>();
				// Each inner xList entry becomes a PlanBeans in xlist. The outer object then
				// becomes its own PlanBeans carrying that xlist, so each element of list is one
				// group.
				for (int j = 0; j < jsonArray1.length(); j++) {
					JSONObject object = jsonArray1.getJSONObject(j);
					PlanBeans bean = new PlanBeans();
					bean.setPlanDate(object.optString("planDate"));
					bean.setPlanType(object.optString("planType"));
					bean.setPlanTime(object.optString("planTime"));
					bean.setPlanAmt(object.optString("planAmt"));//计划还款
					bean.setNetPlanAmt(object.optString("netPlanAmt"));//实际支付
					bean.setPlanFee(object.optString("planFee"));//服务费
					xlist.add(bean);
				}
				PlanBeans beans = new PlanBeans();
				beans.setPlanDate(object2.optString("planDate"));
				beans.setPlanType(object2.optString("planType"));
				beans.setPlanTime(object2.optString("planTime"));
				beans.setPlanAmt(object2.optString("planAmt"));//计划还款
				beans.setNetPlanAmt(object2.optString("netPlanAmt"));//实际支付
				beans.setPlanFee(object2.optString("planFee"));//服务费
				beans.setXlist(xlist);
				list.add(beans);
			}


		} catch (JSONException e) {
			e.printStackTrace();
			T.ss(getString(R.string.plan_hasfailed));
			finish();
			return;
		}

		tv_payplan_money = (TextView) findViewById(R.id.tv_payplan_money);
		tv_payplan_count = (TextView) findViewById(R.id.tv_payplan_count);
		//金额
		tv_payplan_all_money = (TextView) findViewById(R.id.tv_payplan_all_money);
		//服务费
		tv_payplan_fee = (TextView) findViewById(R.id.tv_payplan_fee);
		//余额余额
		tv_payplan_balance = (TextView) findViewById(R.id.tv_payplan_balance);
		/*
		切换支付方式
		 */
		item_tv_bc_name = (TextView) findViewById(R.id.item_tv_bc_name);
		item_tv_bc_no = (TextView) findViewById(R.id.item_tv_bc_no);
		// The plan's own card is the starting pay card, so commit sends payType "1" unless the
		// balance row is chosen.
		payCardNo = cardNo;
		item_tv_bc_name.setText(StringUtils.getFirst4(cardName) + " | " + getString(R.string.credit_card));
		item_tv_bc_no.setText(" (" + Utils.getLast4(payCardNo) + ")");

		iv_payplan_help = (ImageView) findViewById(R.id.iv_payplan_help);
		iv_payplan_help.setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		findViewById(R.id.ll_change_paytype).setOnClickListener(this);
		// The amount and the count come straight from the extras, while the three totals come from
		// the parsed JSON.
		tv_payplan_money.setText(countAmt);
		tv_payplan_count.setText(count + "");
		tv_payplan_all_money.setText(allAmt);
		tv_payplan_fee.setText(feeCount);
		tv_payplan_balance.setText(totalYu);
		pop_listview_kou = (ListView) findViewById(R.id.pop_listview_kou);
		pop_listview_kou.setAdapter(new PlanCreateAndPayAdapter(CreateAndPayPlanActivity.this, list));
		// Must run after the parsing loop because it reads list to build planList.
		initData();
		Utils.setListViewHeightBasedOnChildren(pop_listview_kou);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// Moves the page back to the top once the plan list has been filled in.
		scrollview.smoothScrollTo(0, 0);
	}

	/*
	数据源组装
	 */
	private void initData() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getXlist().size(); j++) {
				String planDate = list.get(i).getXlist().get(j).getPlanDate();
				String plantime = list.get(i).getXlist().get(j).getPlanTime();
				String plantype = list.get(i).getXlist().get(j).getPlanType();
				String planAmt = list.get(i).getXlist().get(j).getPlanAmt();
				String netPlanAmt = list.get(i).getXlist().get(j).getNetPlanAmt();
				// Each item is written as planDate,planType,planTime,planAmt,netPlanAmt followed
				// by ';'. Within a group the items come first and the group's own record comes
				// last.
				sb = sb.append(planDate).append(",").append(plantype).append(",").append(plantime).append(",").append(planAmt).append(",").append(netPlanAmt).append(";");

			}
			String planDate = list.get(i).getPlanDate();
			String plantime = list.get(i).getPlanTime();
			String plantype = list.get(i).getPlanType();
			String planAmt = list.get(i).getPlanAmt();
			String netPlanAmt = list.get(i).getNetPlanAmt();
			sb = sb.append(planDate).append(",").append(plantype).append(",").append(plantime).append(",").append(planAmt).append(",").append(netPlanAmt).append(";");

		}
		// Drops the trailing ';'. Example: a group "d0,2,t0,1000,1010" with one item
		// "d1,1,t1,500,505" gives "d1,1,t1,500,505;d0,2,t0,1000,1010".
		planList = sb.substring(0, sb.length() - 1);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn:
				// A location address is required before the confirm dialog even opens.
				if (TextUtils.isEmpty(planAddress)) {
					T.ss(getString(R.string.positioning_is_not_available));
					return;
				}
				String message;
				// An empty payCardNo means balance payment, so maxAmt is quoted. With a card,
				// maxpayAmt is quoted.
				if (StringUtils.isEmpty(payCardNo)) {
					message = getString(R.string.first_qr) + maxAmt + getString(R.string.balance_or_card_used);
				} else {
					message = getString(R.string.first_pay) + maxpayAmt + getString(R.string.balance_or_card_used);
				}

				// Only the confirm button leads to commit; cancel just closes the dialog.
				new BaseDialog(this, R.style.FullScreenDialogAct,
						message, new BaseDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							//确认提交
							commit();
						}
					}
				}).setPositiveButton(getString(R.string.confirm_conmit)).setNegativeButton(getString(R.string.cancel)).show();


				break;
			case R.id.ll_change_paytype:
				//判断账户可用余额是否满足预期的还款额度
				if (StringUtils.strngGet4toDouble(accountBanlance) < StringUtils.strngGet4toDouble(maxAmt)) {
					selectCardPopupwindow(true);

				} else {
					selectCardPopupwindow(false);
				}
				break;
			case R.id.iv_payplan_help:
				showPlanHelp(iv_payplan_help);
				break;
			case R.id.rl_confirm_header:
				//判断账户可用余额是否满足预期的还款额度
				if (StringUtils.strngGet4toDouble(accountBanlance) < StringUtils.strngGet4toDouble(maxAmt)) {
					T.ss(getString(R.string.balance_not_enough));
					return;
				}
				//选择账户余额
				item_tv_bc_name.setText(getString(R.string.account_balance));
				item_tv_bc_no.setVisibility(View.GONE);
				// Clearing payCardNo is what switches commit to payType "0" and the dialog to
				// quoting maxAmt.
				payCardNo = "";
				popupWindow.dismiss();
				break;
			case R.id.pop_iv_bach:
				popupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	/*
	提交
	 */
	private void commit() {
		// Checked again because the dialog can be confirmed some time after it was opened.
		if (TextUtils.isEmpty(planAddress)) {
			T.ss(getString(R.string.positioning_is_not_available));
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("countAmt", countAmt);
			params.put("cardPaydate", cardPaydate);
			params.put("cardPrdate", cardPrdate);
			params.put("planDate", selectDate);
			params.put("cardNo", cardNo);
			params.put("plans", count + "");
			params.put("planList", planList);
			params.put("planType", "1");
			// payType "0" goes with an empty payCardNo (balance), and "1" goes with the chosen
			// card number.
			if (StringUtils.isEmpty(payCardNo)) {
				params.put("payType", "0");
				params.put("payCardNo", payCardNo);
			} else {
				params.put("payType", "1");
				params.put("payCardNo", payCardNo);
			}

			//默认值
			params.put("allFee", fee + "");
			params.put("planAddress", planAddress);
			// maxAmt is sent in both pay modes, not only for balance payment.
			params.put("maxAmt", maxAmt);


			// The loading dialog is shown in onStart and hidden in onFinish around the request.
			OkHttpUtil.post(CreateAndPayPlanActivity.this, Urls.REPAYMENT_PLAN_COMMIT, params, new OkHttpListener() {

				@Override
				public void onSuccess(JSONObject responseBody) {
					try {
						RLog.json("REPAYMENT_PLAN_COMMIT", responseBody);
						BasicResponse r = new BasicResponse(responseBody).getResult();
						// Only on success are the two earlier plan-making screens closed along
						// with this one. A failed result shows the server's message and leaves
						// every screen open.
						if (r.isSuccess()) {
							T.ss(r.getMsg());
							//关闭还款计划制定
							AppManager.getAppManager().finishActivity(AddPayBackPlanDeatilActivity.class);
							//关闭计划制定
							AppManager.getAppManager().finishActivity(AddPayBackPlanActivity.class);
							CreateAndPayPlanActivity.this.finish();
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
				public void onFinish() {
					dismissLoadingDialog();
				}

				@Override
				public void onStart() {
					showLoadingDialog();
				}
			});
		}

	}

	/**
	 * Kept so that the dismiss listener can restore full window opacity after the card popup
	 * dimmed it.
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * isPoor only changes how the balance header looks. The header is added to the card list, so
	 * it scrolls as the list's first row above the cards.
	 */
	private void selectCardPopupwindow(boolean isPoor) {
		View contentiew = LayoutInflater.from(this).inflate(R.layout.popup_card, null);
		contentiew.setFocusable(true);
		contentiew.setFocusableInTouchMode(true);
		View view = LayoutInflater.from(this).inflate(R.layout.item_header_view, null);
		// Set for both the poor and the normal case, so the balance check in onClick still runs on
		// a greyed row.
		view.findViewById(R.id.rl_confirm_header).setOnClickListener(this);
		pop_iv_bach = (ImageView) contentiew.findViewById(R.id.pop_iv_bach);
		pop_listview = (ListView) contentiew.findViewById(R.id.pop_listview);
		pop_listview.addHeaderView(view);

		TextView item_header_name = (TextView) view.findViewById(R.id.item_header_name);
		TextView item_header_nomoney = (TextView) view.findViewById(R.id.item_header_nomoney);
		tv_bank_status = (ImageView) view.findViewById(R.id.tv_bank_status);
		TextView item_header_amt = (TextView) view.findViewById(R.id.item_header_amt);

		if (isPoor) {
			//钱不够
			tv_bank_status.setVisibility(View.GONE);
			item_header_name.setTextColor(getResources().getColor(R.color.hint_gray));
			item_header_nomoney.setVisibility(View.VISIBLE);
		} else {
			item_header_nomoney.setVisibility(View.GONE);
			tv_bank_status.setVisibility(View.GONE);
			view.findViewById(R.id.rl_confirm_header).setOnClickListener(this);
		}
		// Channel "0" shows User.custAmt while "2" shows User.custAll, but both compare the
		// balance against User.custAll.
		if (channaltype.equals("0")) {
			item_header_name.setText(getString(R.string.account_golden_accbalance));
			item_header_amt.setText(User.custAmt);
		} else if (channaltype.equals("1")) {
			item_header_name.setText(getString(R.string.account_yin_accbalance));
			item_header_amt.setText(User.hlbCustAmt);
		}else if (channaltype.equals("2")){
			item_header_name.setText(getString(R.string.account_golden_accbalance));
			item_header_amt.setText(User.custAll);
		}
		//加载列表
		getBankCardSize();
		pop_iv_bach.setOnClickListener(this);
		popupWindow = new PopupWindow(contentiew,
				RadioGroup.LayoutParams.MATCH_PARENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		// The content view is focusable, so it receives the back key, which closes only the popup
		// instead of the screen.
		contentiew.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}

		});

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popupWindow.showAtLocation(tv_payplan_money, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the activity window to 0.7 alpha while the popup is up; the dismiss listener sets
		// it back to 1.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		layoutParams = getWindow().getAttributes();
		layoutParams.alpha = 0.7f;

		getWindow().setAttributes(layoutParams);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams = getWindow().getAttributes();
				layoutParams.alpha = 1f;
				getWindow().setAttributes(layoutParams);
			}
		});

	}


	/**
	 * Cleared and refilled by each card-list response; cardListser indexes into it by position.
	 */
	private List<BankCardItem> pop_bankList = new ArrayList<>();
	/*
	卡的点击监听
	 */
	private View.OnClickListener cardListser = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is cast to int, so each clicked card view must carry an Integer index into
			// pop_bankList.
			int position = (int) v.getTag();
			payCardNo = pop_bankList.get(position).getCardNo();
			// Shows the number row again, which choosing the balance had hidden.
			item_tv_bc_no.setVisibility(View.VISIBLE);
			item_tv_bc_name.setText(StringUtils.getFirst4(pop_bankList.get(position).getCardName()) + " | " + getString(R.string.credit_card));
			item_tv_bc_no.setText(" (" + Utils.getLast4(payCardNo) + ")");
			popupWindow.dismiss();
		}
	};

	/**
	 * Requests the first page of credit cards for this channel: start 0 and at most 20 cards.
	 */
	public void getBankCardSize() {
		HashMap<String, String> params_telnevel = new HashMap<String, String>();
		String pageSize = "20";
		String startPage = "0";
		params_telnevel.put("pageSize", pageSize);
		params_telnevel.put("start", startPage);
		params_telnevel.put("channelType", channaltype);

		OkHttpUtil.post(CreateAndPayPlanActivity.this, Urls.GET_BANKCARD_CREDIT_LIST, params_telnevel, new OkHttpListener() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json("GET_BANKCARD_CREDIT_LIST", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						JSONObject object = r.getJsonBody();
						//银行卡
						JSONArray array = object.optJSONArray("creditBanks");
						if (pop_bankList.size() > 0) {
							pop_bankList.clear();
						}
						// array comes from optJSONArray, so a missing "creditBanks" is read as no
						// cards.
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject temp = array.getJSONObject(i);
							BankCardItem item = new BankCardItem();
							item.setCardName(temp.optString("issnam"));//发卡行名称
							item.setCardPaydate(temp.optString("cardPaydate"));//账单日
							item.setCardPrdate(temp.optString("cardPrdate"));//还款日
							item.setBankCode(temp.optString("issno"));//  发卡行简码
							item.setCardNo(temp.optString("cardNo"));  //银行卡号
							item.setCnapsCode(temp.optString("cnapsCode"));  //银行总行号
							// Every entry is marked as card type "02", whatever the server sends.
							item.setCardType("02");//贷记卡

							item.setChannalType(temp.optString("channelType"));//金0  银1
							item.setIssno(temp.optString("issno"));//银行id号
							pop_bankList.add(item);
						}
						// pop_listview is null until the popup has been opened once. A new adapter
						// wired to cardListser is built for every response.
						if (pop_listview != null) {
							pop_adapter = new BankCardListViewAdapter(CreateAndPayPlanActivity.this, pop_bankList, cardListser, true);
							pop_listview.setAdapter(pop_adapter);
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
			public void onFinish() {
				dismissLoadingDialog();

			}

			@Override
			public void onStart() {
				showLoadingDialog();

			}
		});

	}

	/**
	 * 展示帮助页面
	 */
	private void showPlanHelp(View view) {
		// Uses a local PopupWindow, separate from the card popup field, and places it at the help
		// icon's top-left position on screen.
		View contentiew = LayoutInflater.from(this).inflate(R.layout.popup_orderid, null);
		contentiew.setFocusable(true);
		contentiew.setFocusableInTouchMode(true);

		TextView item_YIN_orderid = (TextView) contentiew.findViewById(R.id.item_YIN_orderid);
		item_YIN_orderid.setBackgroundResource(R.drawable.icon_plan_fee_help);
		PopupWindow popupWindow = new PopupWindow(contentiew,
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//结束掉
		if (mBDLocation != null) {
			mBDLocation.stopLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new location lookup starts on every resume, so planAddress can be filled or updated
		// after the user returns to this screen.
		initLocation();
	}

	private void initLocation() {
		mBDLocation = new BDLocation(this, new BDLocation.BDloactionListener() {

			@Override
			public void finish(String mprovince, String mcity, String maddrDetail) {
				// Overwrites planAddress each time a result arrives, so the latest result is what
				// commit sends.
				planAddress = mprovince + mcity + maddrDetail;
			}
		});
	}

}
