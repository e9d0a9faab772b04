/*
 * Binds PlanBeans entries to popup rows that show an amount, a date, a direction and a state.
 * getView reuses rows through a Holder stored in the view tag and maps the plan's type and state
 * codes to string resources. A null list counts as empty.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.PlanBeans;
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.utils.StringUtils;

import java.util.List;

/**
 * 计划订单列表返回PopWindow 适配器
 */
public class PlanBackPopAdapter extends BaseAdapter {

	private Context context;
	private List<PlanBeans> val;

	public PlanBackPopAdapter(Context c, List<PlanBeans> adaval) {
		this.context = c;
		this.val = adaval;
	} 

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for any.
		return val == null ? 0 : val.size();
	}

	@Override
	public Object getItem(int position) {
		return val.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// 列表显示样式
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pop_plan, null);
			holder.item_pop_money = (TextView) convertView
					.findViewById(R.id.item_pop_money);// 金额
			holder.item_pop_time = (TextView) convertView
					.findViewById(R.id.item_pop_time);
			holder.item_pop_type = (TextView) convertView
					.findViewById(R.id.item_pop_type);
			holder.item_pop_state = (TextView) convertView
					.findViewById(R.id.item_pop_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PlanBeans bean = val.get(position);

		// The amount is the rmb string followed by the raw getPlanAmt value; no number formatting
		// is done here.
		holder.item_pop_money.setText(context.getResources().getString(R.string.rmb)
				+ bean.getPlanAmt()); 
		// The date and time strings are joined before parsing, so DataParse.datePaserMMDD gets one
		// combined value.
		holder.item_pop_time.setText(DataParse.datePaserMMDD(bean.getPlanDate()+bean.getPlanTime()));
		// Only type "1" shows pay_in; every other type shows pay_out. getPlanType must not be
		// null.
		if (bean.getPlanType().equals("1")) {
			holder.item_pop_type.setText(context.getString(R.string.pay_in));
		} else {
			holder.item_pop_type.setText(context.getString(R.string.pay_out));
		}

		// An empty state hides the label with GONE and frees its space. States "0" to "3" each map
		// to a string; any other non-empty value keeps the text the reused view showed for its
		// previous row.
		if (!StringUtils.isEmpty(bean.getPlanState())) {
			holder.item_pop_state.setVisibility(View.VISIBLE);
			if (bean.getPlanState().equals("0")) {
				holder.item_pop_state.setText(context.getString(R.string.plan_unoprate));
			} else if (bean.getPlanState().equals("1")) {
				holder.item_pop_state.setText(context.getString(R.string.plan_oprateing));
			} else if (bean.getPlanState().equals("2")) {
				holder.item_pop_state.setText(context.getString(R.string.success));
			} else if (bean.getPlanState().equals("3")) {
				holder.item_pop_state.setText(context.getString(R.string.failed));
			}
		} else {
			holder.item_pop_state.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {

		TextView item_pop_money, item_pop_type, item_pop_time, item_pop_state;
	}

}
