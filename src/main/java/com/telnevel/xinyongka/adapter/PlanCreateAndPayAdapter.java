/*
 * Binds PlanBeans to rows that each hold a nested ListView of that plan's sub-items from getXlist.
 * getView reuses the row through a Holder, builds a fresh PlanCreateAndPayDetailAdapter on each
 * bind, sizes the inner list, then fills in the total amount and date. A null list gives zero
 * rows.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.PlanBeans;
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.utils.Utils;

import java.util.List;

/**
 * 我的计划-执行计划-列表适配器
 */
public class PlanCreateAndPayAdapter extends BaseAdapter {

	private Context context;
	private List<PlanBeans> val;

	public PlanCreateAndPayAdapter(Context c, List<PlanBeans> adaval) {
		this.context = c;
		this.val = adaval;
	}

	@Override
	public int getCount() {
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
					R.layout.item_create_plan_pay, null);
			holder.item_tv_all_money = (TextView) convertView
					.findViewById(R.id.item_tv_all_money);// 金额
			holder.item_tv_all_time = (TextView) convertView
					.findViewById(R.id.item_tv_all_time);
			holder.item_listview = (ListView) convertView
					.findViewById(R.id.item_listview);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PlanBeans bean = val.get(position);
		
		// A new inner adapter is made on every bind because a reused row may have shown another
		// plan's sub-items.
		PlanCreateAndPayDetailAdapter adapter = new PlanCreateAndPayDetailAdapter(context, val.get(position).getXlist());
		holder.item_listview.setAdapter(adapter);
		// Runs after setAdapter, so the sizing works on this plan's sub-items rather than the
		// previous ones.
		Utils.setListViewHeightBasedOnChildren(holder.item_listview);
		// The total line is the pay_in label, a full-width colon, the amount and pay_unit; an
		// amount of 500 gives pay_in + "：500" + pay_unit.
		holder.item_tv_all_money.setText(context.getString(R.string.pay_in)+"："+bean.getPlanAmt()+context.getString(R.string.pay_unit));
		// The date and time are joined and formatted by datePaserMMDD2.
		holder.item_tv_all_time.setText(DataParse.datePaserMMDD2(bean.getPlanDate()+bean.getPlanTime()));
		
		return convertView;
	}

	class Holder {
		ListView item_listview;
		TextView item_tv_all_time, item_tv_all_money;
	}

}
