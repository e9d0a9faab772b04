/*
 * Shows one repayment plan. The summary values passed in through the intent fill the header, then
 * a network query replaces the list of scheduled entries and fills the list view. The title bar's
 * extra text button does one of two things, chosen from the plan status at startup: it shows the
 * stored failure reason, or it asks to cancel the plan. On confirmation it posts a delete request
 * and runs the query again. The query callback writes the list, adapter and failure reason fields
 * that the click handler later reads, so the failure dialog only has content after a query has
 * succeeded.
 */
package com.telnevel.xinyongka.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.TradePlanInfoAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.PayBackBean;
import com.telnevel.xinyongka.bean.PlanBeans;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.global.Urls;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传 PayBackBean、ArrayList<PlanBeans> beans
 */
public class PayBackPlanDetailActivity extends BaseActivity implements View.OnClickListener{

	private ListView mDetail_lv;
	private CommonTitleBar titlebar;
	private TradePlanInfoAdapter payAdapter;
	/**
	 * Starts as the list passed under the intent key beans, but it is never handed to the adapter;
	 * each successful query replaces it with the server's entries.
	 */
	private ArrayList<PlanBeans> list;
	/**
	 * <h1>顶部 电子卡的显示 </h1>
	 **/
	private TextView item_tv_bc_all_money,item_tv_bc_already_money,tv_paydetail_planno,tv_more;
	private RelativeLayout rl_all_money;
	private PayBackBean bean;
	/**
	 * Set inside the query loop, so it ends up holding the filed2 value of the last plan returned,
	 * or 无 when that value is empty. It stays null until a query succeeds, and it is the message
	 * of the failure dialog.
	 */
	String reson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_payback_plan_layout);
		// The intent must carry a PayBackBean under the key bean; init and the query both
		// dereference it, so a missing extra fails right here at startup.
		bean = (PayBackBean) getIntent().getSerializableExtra("bean");
		init();
		//请求网络，刷新本页面
		qureyPaybackDetail(bean.getPlanNo(), bean.getCardNo());
	}

	private void init() {
		titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
		titlebar.setActName(getString(R.string.plan_detail))
				.setCanClickDestory(this, true);
		tv_more = titlebar.showTvMore();
		// The button's label is the only record of which action it offers: onClick compares the
		// label text against the same string resource, so the two must stay in sync. equals is
		// called on the status, so a null status fails here.
		if(bean.getPlanStatus().equals("3")){
			tv_more.setText(getString(R.string.plan_failed_detail));
		}else{
			tv_more.setText(getString(R.string.plan_cancel));
		}
		tv_more.setOnClickListener(this);
		list =(ArrayList<PlanBeans>) getIntent().getSerializableExtra("beans");
		mDetail_lv = (ListView) findViewById(R.id.paybackplan_detail_lv);
		rl_all_money = (RelativeLayout) findViewById(R.id.rl_all_money);
		tv_paydetail_planno = (TextView) findViewById(R.id.tv_paydetail_planno);
		item_tv_bc_all_money = (TextView) findViewById(R.id.item_tv_bc_all_money);
		item_tv_bc_already_money = (TextView) findViewById(R.id.item_tv_bc_already_money);

		tv_paydetail_planno.setText(getString(R.string.plan_no) + bean.getPlanNo());
		item_tv_bc_all_money.setText(""+ StringUtils.strngGet2toDouble(bean.getUnprcAmt()));
		item_tv_bc_already_money.setText(""+StringUtils.strngGet2toDouble(bean.getSucAmt()));
	}

	// 获取计划还款列表
	private void qureyPaybackDetail(final String planNo, final String cardNo) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("usrMobile", User.uAccount);
		requestMap.put("custId", User.uId);
		// Only the first page is requested, at offset 0 with 30 entries per page, and no further
		// pages are fetched.
		requestMap.put("start", "0");
		requestMap.put("pageSize", "30");
		requestMap.put("cardNo", cardNo);
		requestMap.put("planNo", planNo);
		OkHttpUtil.post(this, Urls.REPAYMENT_PLAN_QUERY, requestMap,
				new OkHttpListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(JSONObject responseBody) {
						RLog.json("REPAYMENT_PLAN_QUERY_详情", responseBody);

						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								// getJSONArray, and getString for planStatus and filed2 below,
								// throw JSONException when the key is absent. The catch then
								// leaves the list partly built and the adapter unchanged, whereas
								// the optString fields just become empty strings.
								JSONArray jsonArray = r.getJsonBody()
										.getJSONArray("plans");
								list = new ArrayList<PlanBeans>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									PlanBeans beans = new PlanBeans();
									beans.setPlanDate(obj.optString("planDate"));
									beans.setPlanType(obj.optString("planType"));
									beans.setPlanTime(obj.optString("planTime"));
									beans.setPlanAmt(obj.optString("planAmt"));
									beans.setPlanState(obj
											.getString("planStatus"));
									reson = obj.getString("filed2").equals("")?"无":obj.getString("filed2");
									// The plan and card numbers are not read from the response but
									// copied from the request arguments into every entry.
									beans.setPlanNo(planNo);
									beans.setPlanCardNo(cardNo);
									list.add(beans);

								}
								payAdapter = new TradePlanInfoAdapter(
										PayBackPlanDetailActivity.this, list);
								mDetail_lv.setAdapter(payAdapter);
								// An empty result hides both the list and the amounts row rather
								// than showing an empty list.
								if(list.size()>0){
									mDetail_lv.setVisibility(View.VISIBLE);
									rl_all_money.setVisibility(View.VISIBLE);
								}else{
									mDetail_lv.setVisibility(View.GONE);
									rl_all_money.setVisibility(View.GONE);
								}
							} else {
								T.ss(r.getMsg());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Query failures produce no message, and no loading dialog is shown for the
					// query, unlike deletePlan.
					@Override
					public void onFailure(Object error) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}
				});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_title_more:
				if(!Utils.isFastClick()){
					if(tv_more.getText().toString().equals(getString(R.string.plan_failed_detail))){
						final BaseDialog dia = new BaseDialog(PayBackPlanDetailActivity.this, R.style.FullScreenDialogAct,reson,
								new BaseDialog.OnCloseListener() {
									@Override
									public void onClick(final Dialog dialog, boolean confirm) {
									}
								});
						dia.setNegativeButton(getString(R.string.cancel))
								.setPositiveButton(getString(R.string.confirm_ren))
								.setTitle(getString(R.string.plan_failed_detail)).show();
					}else{
						// The prompt embeds the last six characters of the plan number, for
						// example P00000123456 gives 123456; the substring needs a plan number of
						// at least six characters.
						final BaseDialog dia = new BaseDialog(PayBackPlanDetailActivity.this, R.style.FullScreenDialogAct,getString(R.string.cancel_plan_)+bean.getPlanNo().substring(bean.getPlanNo().length()-6,bean.getPlanNo().length())+getString(R.string.cancel_plan_finish),
								new BaseDialog.OnCloseListener() {
									@Override
									public void onClick(final Dialog dialog, boolean confirm) {
										// Only the confirm button deletes; the failure dialog's
										// listener above ignores both buttons.
										if (confirm) {
											//点击确认后删除该计划
											deletePlan(bean.getPlanNo(), bean.getCardNo());
										}
									}
								});
						dia.setNegativeButton(getString(R.string.cancel))
								.setPositiveButton(getString(R.string.confirm_ren)).show();
					}
				}

				break;
		}
	}

	/**
	 * Posts the delete request with the customer id, card number and plan number, showing the
	 * loading dialog between onStart and onFinish.
	 */
	private void deletePlan(String planNo,String cardNo) {
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("custId", User.uId);
		requestMap.put("cardNo",cardNo);
		requestMap.put("planNo",planNo);
		OkHttpUtil.post(this, Urls.REPAYMENT_PLAN_DELETE, requestMap, new OkHttpListener() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json("REPAYMENT_PLAN_DELETE", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						// On success the same plan is queried again so the list and its visibility
						// refresh; the title button's label is not changed.
						qureyPaybackDetail(bean.getPlanNo(), bean.getCardNo());
						T.ss(r.getMsg());
					} else {
						T.ss(r.getMsg());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object error) {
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
}
