/*
 * Lists the sub-items of one plan inside a plan row's nested ListView. Each row shows an outgoing
 * amount, a fee and a time. Rows are reused through a Holder kept in the view tag, and a null list
 * yields no rows.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.DateBean;
import com.telnevel.xinyongka.bean.PlanBeans;
import com.telnevel.xinyongka.tools.DataParse;

import java.util.List;

/**
 * 我的计划-执行计划-子项目列表适配器
 */
public class PlanCreateAndPayDetailAdapter extends BaseAdapter {

	private Context context;
	private List<PlanBeans> val;

	public PlanCreateAndPayDetailAdapter(Context c, List<PlanBeans> adaval) {
		this.context = c;
		this.val = adaval;
	} 

	@Override
	public int getCount() { 
		// Returning zero for a null list lets a plan with no sub-items render an empty inner list.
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
					R.layout.item_create_plan_pay_detail, null);
			holder.item_pop_detail_pay = (TextView) convertView
					.findViewById(R.id.item_pop_detail_pay);// 执行
			holder.item_pop_detail_back = (TextView) convertView
					.findViewById(R.id.item_pop_detail_back);// 还款
			holder.item_pop_detail_time = (TextView) convertView
					.findViewById(R.id.item_pop_detail_time);// 时间

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PlanBeans bean = val.get(position);
		// The net amount and the fee go in parentheses after their labels; a net amount of 300
		// reads pay_out + " (300)".
		holder.item_pop_detail_pay.setText(context.getString(R.string.pay_out)+" ("+bean.getNetPlanAmt()+")");
		holder.item_pop_detail_back.setText(context.getString(R.string.payback_fee)+" ("+bean.getPlanFee()+")");

		// "00" is appended to the joined date and time before DataParse.datePaserBean parses them,
		// and only the time part of the resulting DateBean is shown.
		DateBean beanTime = DataParse.datePaserBean(bean.getPlanDate()+bean.getPlanTime()+"00");
		holder.item_pop_detail_time.setText(beanTime.getTime());
		return convertView;
	}

	class Holder {
		TextView item_pop_detail_pay, item_pop_detail_back, item_pop_detail_time;
	}

}
