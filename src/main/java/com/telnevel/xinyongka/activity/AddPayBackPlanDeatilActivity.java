/*
 * Reads a repayment plan passed as JSON in the launching intent, shows its total, fee and plan
 * rows, and forwards the plan to ConfirmBackPlanActivity when the button is tapped. On empty or
 * unparsable JSON, initView shows an error and finishes before wiring any view, so the button is
 * only live once list is filled. gotoConfirm flattens the rows into one string and bundles them
 * with the intent's card and date values for the next screen.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.PlanBackPopAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.PlanBeans;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 计划还款详情
 */
public class AddPayBackPlanDeatilActivity extends BaseActivity implements
		View.OnClickListener {

	private CommonTitleBar titlebar;
	/**
	 * Raw plan JSON from the "json" extra; the other intent strings are not checked here and are
	 * passed on to the confirm screen as they are.
	 */
	private String jsonContent;
	private String countAmt;
	private String cardNo;
	private String cardPaydate;
	private String cardPrdate;
	private List<PlanBeans> list;
	private String allAmt;
	private String feeCount;
	private String maxAmt;
	private String feelv;
	private TextView pop_tv_pay_money;
	private TextView pop_tv_pay_fee;
	private ListView pop_listview_kou;
	private String channaltype;
	private int count;
	private String selectDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_payback_detail);
		// The launching intent is expected to carry a Bundle of extras with these keys.
		Bundle bundle = getIntent().getExtras();
		jsonContent = bundle.getString("json");
		countAmt = bundle.getString("countAmt");
		cardNo = bundle.getString("cardNo");
		cardPaydate = bundle.getString("cardPaydate");
		cardPrdate = bundle.getString("cardPrdate");
		channaltype = bundle.getString("channaltype");
		selectDate = bundle.getString("selectDate");
		count = bundle.getInt("count");
		initView();
	}

	/**
	 * 初始化当前视图
	 */
	private void initView() {
		if (StringUtils.isEmpty(jsonContent)) {
			T.ss(getString(R.string.plan_hasfailed));
			this.finish();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			// optString yields "" for a missing key, so absent totals show as empty text instead
			// of closing the screen.
			allAmt = jsonObject.optString("allAmt");
			feeCount = jsonObject.optString("feeCount");
			feelv = jsonObject.optString("feelv");
			maxAmt = jsonObject.optString("maxAmt");
			// If planList is missing, the JSONException is caught and the screen closes like a
			// plan with no JSON.
			JSONArray jsonArray = jsonObject.getJSONArray("planList");
			list = new ArrayList<PlanBeans>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				PlanBeans planBeans = new PlanBeans();
				planBeans.setPlanDate(obj.optString("planDate"));
				planBeans.setPlanType(obj.optString("planType"));
				planBeans.setPlanTime(obj.optString("planTime"));
				planBeans.setPlanAmt(obj.optString("planAmt"));
				list.add(planBeans);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			T.ss(getString(R.string.plan_hasfailed));
			this.finish();
			return;
		}
		titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
		titlebar.setActName(getString(R.string.title_payback_detail));
		titlebar.setCanClickDestory(this, true);
		pop_tv_pay_money = (TextView) findViewById(R.id.pop_tv_pay_money);
		pop_tv_pay_fee = (TextView) findViewById(R.id.pop_tv_pay_fee);
		pop_tv_pay_money.setText(allAmt);
		pop_tv_pay_fee.setText(feeCount);
		pop_listview_kou = (ListView) findViewById(R.id.pop_listview_kou);
		// The adapter shows the parsed rows; gotoConfirm later sends the same list.
		pop_listview_kou.setAdapter(new PlanBackPopAdapter(this, list));
		findViewById(R.id.btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn:
			// 还款
			gotoConfirm(list, feeCount, maxAmt, feelv);
			break;
		default:
			break;
		}

	}

	/**
	 * @Description 确认支付页面
	 */
	private void gotoConfirm(List<PlanBeans> list, String fee, String maxAmt,
			String feelv) {
		if (list.isEmpty()) {
			T.ss(getString(R.string.plan_hasfailed));
			return;
		}
		StringBuffer sb = new StringBuffer();
		// Each row is joined as planDate,planType,planTime,planAmt and rows end with ";", so two
		// rows give "d1,t1,h1,a1;d2,t2,h2,a2;" before the cut below.
		for (int i = 0; i < list.size(); i++) {
			String planDate1 = list.get(i).getPlanDate();
			String plantime = list.get(i).getPlanTime();
			String plantype = list.get(i).getPlanType();
			String planAmt = list.get(i).getPlanAmt();
			sb = sb.append(planDate1).append(",").append(plantype).append(",")
					.append(plantime).append(",").append(planAmt).append(";");
		}
		// This cuts off the trailing ";". An empty plan list is refused above.
		String planList = sb.substring(0, sb.length() - 1);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("countAmt", countAmt);
		map.put("cardPaydate", cardPaydate);
		map.put("cardPrdate", cardPrdate);
		// planType is always sent as "1" from this screen.
		map.put("planType", "1");
		map.put("planDate", selectDate);
		map.put("cardNo", cardNo);
		// count is the number of plans the user asked for (the intent's "count").
		map.put("plans", count + "");
		map.put("planList", planList);
		map.put("feelv", feelv);
		map.put("maxAmt", maxAmt);
		Bundle bundle = new Bundle();
		// HashMap is Serializable, so the whole map travels as one extra; fee and channaltype go
		// as separate string extras.
		bundle.putSerializable("map", map);
		startActivity(new Intent(AddPayBackPlanDeatilActivity.this,
				ConfirmBackPlanActivity.class).putExtras(bundle).putExtra(
				"fee", fee).putExtra("channaltype", channaltype));
	}
}
