/*
 * Shows the user's credit cards in a list that is reloaded from the server on every resume, with
 * rows that slide open to reveal per-card actions and buttons that lead to binding a new card.
 * getCreaditBankCard fills bankList, switches between the empty view and the list, rebuilds the
 * adapter and installs its callback. Tapping a row slides it left and records it in sets. The
 * callback then either deletes the tapped card through bcOperate or asks, through
 * BuyaccountDialog, whether to buy insurance for a card. A successful delete or purchase calls
 * getCreaditBankCard again, so the list always reflects the server.
 */
package com.telnevel.xinyongka.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.CreditCardListAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.StatusBean;
import com.telnevel.xinyongka.dialog.BuyaccountDialog;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardBagActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btnAddCard;
	private LinearLayout btn_back;
	private ListView listView;
	private LinearLayout lll_none_content;
	private Button ib_add;
	private CreditCardListAdapter creditCardListAdapter;
	/**
	 * Cards from the last successful load, handed to each adapter built here and cleared and
	 * refilled on every reload.
	 */
	private List<BankCardItem> bankList = new ArrayList<>();
	/**
	 * Row last tapped, read by bcOperate to pick the card to delete.
	 */
	private int currentClickPosition;
	/**
	 * Rows currently slid open; startAnimation adds to it and stopAnimation removes from it.
	 */
	private Set<StatusBean> sets = new HashSet<>();
	/**
	 * Footer with an add-card button, attached to the list only once it has cards.
	 */
	private View footview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_cardbag);
		init();
	}

	private void init() {
		findViewById(R.id.ll_cardtype).setVisibility(View.GONE);
		footview = LayoutInflater.from(this).inflate(R.layout.foot_add_credit_card, null);
		TextView foot_tv = (TextView) footview.findViewById(R.id.foot_tv);
		foot_tv.setText(getString(R.string.add_bankcard));
		footview.findViewById(R.id.foot_add_card).setOnClickListener(this);
		((TextView)findViewById(R.id.common_title_name)).setText(R.string.safe_);
		btnAddCard = (ImageView) findViewById(R.id.add_card);
		btnAddCard.setVisibility(View.GONE);
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		lll_none_content = (LinearLayout) findViewById(R.id.lll_none_content);
		ib_add = (Button) findViewById(R.id.ib_add);
		listView = (ListView) findViewById(R.id.bank_listview);
		creditCardListAdapter = new CreditCardListAdapter(this, bankList);
		listView.setAdapter(creditCardListAdapter);
		ib_add.setOnClickListener(this);
		btnAddCard.setOnClickListener(this);
		listView.setOnItemClickListener(onitemclick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCreaditBankCard();
	}

	/**
	 * Beans are only added to sets by startAnimation with isopen true, so calling this on a member
	 * of sets closes that row.
	 */
	public void setStatus(StatusBean sView) {
		if (!sView.isopen()) {
			startAnimation(sView.getView());
		} else {
			stopAnimation(sView);
		}
	}

	private void stopAnimation(StatusBean bean) {
		// Slides back from the fixed -190 open offset to 0 and forgets the row, so it no longer
		// counts as open.
		float width = -190.0F;
		ObjectAnimator.ofFloat(bean.getView(), "translationX", 
				new float[] { width, 0 })
				.setDuration(1000).start();// 移动1秒
		sets.remove(bean);
	}

	/**相对自身移动的动画*/
	private void startAnimation(final View view) {
		float width = -190.0F;
		// Starts from the view's current offset so a partly moved row doesn't jump, and ends at
		// -190.
		ObjectAnimator.ofFloat(view, "translationX",
				new float[] { view.getTranslationX(), width })
				.setDuration(1000).start();// 移动1秒
		StatusBean bean = new StatusBean();
 		bean.setIds(view.getId());
		bean.setView(view);
		bean.setIsopen(true);
		sets.add(bean);
	}
	
	public void getCreaditBankCard() {
		HashMap<String, String> params_telnevel = new HashMap<>();
		// Requests the first page only: at most 20 cards starting from index 0.
		params_telnevel.put("pageSize", "20");
		params_telnevel.put("start", "0");
		params_telnevel.put("channelType", "");
		OkHttpUtil.post(this, Urls.GET_BANKCARD_CREDIT_LIST, params_telnevel, new OkHttpListener() {
			
			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json("GET_BANKCARD_CREDIT_LIST", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						JSONArray array = r.getJsonBody().optJSONArray("creditBanks");
						// Cleared before refilling so repeated resumes don't duplicate cards.
						if(bankList.size()>0)bankList.clear();
						BankCardItem item;
						// If the response lacks "creditBanks", optJSONArray returns null and the
						// list is shown empty.
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject temp = array.getJSONObject(i);
							item= new BankCardItem();
							item.setCardName(temp.optString("issnam"));
							item.setCardPaydate(temp.optString("cardPaydate"));
							item.setCardPrdate(temp.optString("cardPrdate"));
							item.setBankCode(temp.optString("issno"));
							item.setCardNo(temp.optString("cardNo"));
							item.setCnapsCode(temp.optString("cnapsCode"));
							item.setBankName(temp.optString("issnam"));
							// Every card from this list gets type "02", which bcOperate later
							// sends back with the delete request.
							item.setCardType("02");
							item.setIssno(temp.optString("issno"));
							item.setBaoxianStatus(temp.optString("insuFlag"));
							// optInt yields 0 when "isuse" is missing, so such a card is neither
							// default nor unreviewed and ends up passed.
							int d = temp.optInt("isuse");
							item.setStatus(d);//银行卡的状态
							if (d == 1) {
								item.setDefault(true);//默认卡
							} else if(d == -1) {
								item.setDefault(false);//未审核
								item.setPassed(false);
							} else {
								item.setDefault(false);
							}
							// Every item but an unreviewed one (-1) is passed.
							if (d != -1) {
								item.setPassed(true);
							}
							bankList.add(item);
						}
						if (bankList.size() == 0) {
							lll_none_content.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							lll_none_content.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// The list outlives each reload, so the footer is added only if none
							// is attached yet.
							if (listView.getFooterViewsCount() <= 0) {
								listView.addFooterView(footview);
							}
						}
						// listView is set in init, so this branch rebuilds the adapter on every
						// reload; the callback must be attached below, after the new adapter
						// exists.
						if (listView != null) {
							creditCardListAdapter = new CreditCardListAdapter(CreditCardBagActivity.this,
									bankList);
							listView.setAdapter(creditCardListAdapter);
						} else {
							creditCardListAdapter.refresh(bankList);
							creditCardListAdapter.notifyDataSetChanged();
						}
						creditCardListAdapter.setCallBack(new CreditCardListAdapter.CallBack() {
							
							@Override
							public void deleteBank(String type, int position) {//删除该条数据
								// When the text of the delete string is passed, open panels are
								// closed first and the card at the tapped row's position is
								// deleted; any other value is treated as a card number and opens
								// the insurance dialog.
								if (type.equals(getString(R.string.delete))){
									// A delete only goes ahead while at least one row is open; all
									// open rows are closed before the request is sent.
									if (sets.size()>0) {
										for (StatusBean s : sets) {
											setStatus(s);
										}
										currentClickPosition = position;
										bcOperate();
									}
								} else {
									alertBuyAccount(type);
								}
							}
						});
					} else {
						// Shows the server's message when it reports failure; the list stays as it
						// was.
						T.ss(r.getMsg());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Object obj) {
				networkError(obj);
			}
			
			@Override
			public void onStart() {}
			
			@Override
			public void onFinish() {}
		});
	}
	
	private void alertBuyAccount(final String cardNo) {
		new BuyaccountDialog(this,0, "", new BuyaccountDialog.OnCloseListener() {
			
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				if (confirm) {//购买意外险
					// The purchase request is sent only when the dialog is confirmed.
					buyAccountSafe(cardNo);
				}
			}
		}).show();
	}

	private void buyAccountSafe(String cardNo) {
		HashMap<String, String> params = new HashMap<>();
			params.put("cardNo", cardNo);
		OkHttpUtil.post(this, Urls.BUY_ACCOUNT_INSURANCE, params, new OkHttpListener() {
			
			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json("BUY_ACCOUNT_INSURANCE", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						T.showCustomeOk(CreditCardBagActivity.this, getString(R.string.buy_success));
						// Reloads so the card's insurance flag from the server is shown.
						getCreaditBankCard();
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
			public void onStart() {}
			
			@Override
			public void onFinish() {}
		});
	}

	private void bcOperate() {
		// The delete callback sets currentClickPosition to the row of the strip tapped just
		// before, so it is within bankList.
		String temp = bankList.get(currentClickPosition).getCardNo();
		// A card without a number sends no request and nothing happens.
		if (!TextUtils.isEmpty(temp)) {
			HashMap<String, String> params = new HashMap<>();
			params.put("cardType",bankList.get(currentClickPosition).getCardType());
			params.put("cardNo", temp);
			OkHttpUtil.post(this, Urls.DELETE_BANKCARD, params, new OkHttpListener() {
				
				@Override
				public void onSuccess(JSONObject responseBody) {
					RLog.json("DELETE_BANKCARD", responseBody);
					try {
						BasicResponse r = new BasicResponse(responseBody).getResult();
						if (r.isSuccess()) {
							T.showCustomeOk(CreditCardBagActivity.this, getString(R.string.oprate_success));
							// Reloads so the deleted card disappears.
							getCreaditBankCard();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Object obj) {
					networkError(obj);
				}
				
				@Override
				public void onStart() {}
				
				@Override
				public void onFinish() {}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three add buttons (title icon, empty-state button, list footer) lead to the same
		// binding screen.
		case R.id.btn_back:
			finish();
			break;
		case R.id.add_card:
			bindCredit();
			break;
		case R.id.ib_add:
			bindCredit();
			break;
		case R.id.foot_add_card:
			bindCredit();
			break;
		default:
			break;
		}
	}

	private void bindCredit() {
		Intent intent = new Intent(this,BindBankCardActivity.class);
		intent.setAction("3");
		this.startActivity(intent);
	}
	
	/**
	 * Row taps slide the tapped row open or closed. The footer's position equals bankList.size(),
	 * so the check below ignores it. For each open row: if it is the tapped row it is closed;
	 * otherwise it is closed and the tapped row opened. With row 0 open, tapping row 2 closes 0
	 * and opens 2, while tapping row 0 again just closes it.
	 */
	AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			currentClickPosition = position;
			if (position<bankList.size()) {
				LinearLayout ll = (LinearLayout) view.findViewById(R.id.sll_main);
				if(sets.size()>0){
					for (StatusBean s : sets) {
						if(s.getView() == ll){
							setStatus(s);
						}else{
							setStatus(s);
							startAnimation(ll);
						}
					}
				}else{
					startAnimation(ll);
				}
				
			}
		}
	};
}
