/*
 * Lists repayment plans. Each PayBackBean row shows the plan date as year-month-day, the total
 * amount, the succeeded amount, and a status text with a matching color. The date comes from
 * DataParse.datePaserBeanPlan turning the plan date into a DateBean, and both amounts pass through
 * StringUtils.strngGet2toDouble. Rows are recycled through a Holder kept in the view's tag.
 * getCount treats a null list as empty, so the list then asks getView for no rows.
 */
package com.telnevel.xinyongka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.DateBean;
import com.telnevel.xinyongka.bean.PayBackBean;
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.utils.StringUtils;

import java.util.List;

public class TradePlanAdapter extends BaseAdapter {

    private List<PayBackBean> val;
    private Context context;

    public TradePlanAdapter(Activity c, List<PayBackBean> adaval) {
        context = c;
        val = adaval;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing; getItem still reads the list directly.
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_plan, null);
            holder.ll_already_money = (LinearLayout) convertView.findViewById(R.id.ll_already_money);
            holder.item_pop_date = (TextView) convertView.findViewById(R.id.item_pop_date);
            holder.item_pop_state = (TextView) convertView.findViewById(R.id.item_pop_state);
            holder.item_tv_bc_all_money = (TextView) convertView.findViewById(R.id.item_tv_bc_all_money);
            holder.state_success = (TextView) convertView.findViewById(R.id.item_tv_bc_already_money);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PayBackBean beans = val.get(position);
        DateBean mDateBean = DataParse.datePaserBeanPlan(beans.getPlanDate());
        // The parts are joined with hyphens exactly as DateBean returns them; no padding is added
        // here.
        holder.item_pop_date.setText(mDateBean.getYear() + "-" + mDateBean.getMonth() + "-" + mDateBean.getDay());
        // Prefixing an empty string makes the formatted amount a String, whatever type
        // strngGet2toDouble returns.
        holder.item_tv_bc_all_money.setText("" + StringUtils.strngGet2toDouble(beans.getCountAmt()));
        holder.state_success.setText("" + StringUtils.strngGet2toDouble(beans.getSucAmt()));
        String status = beans.getPlanStatus();
        // Statuses "0" and "2" both use dark gray, "1" uses blue, and "3" shows the failed text in
        // red. Any other status leaves the label's text and color unchanged, and a null status
        // throws.
        if (status.equals("0")) {
            holder.item_pop_state.setText(context.getString(R.string.plan_unoprate));
            holder.item_pop_state.setTextColor(context.getResources().getColor(R.color.text_graydark));
        } else if (status.equals("1")) {
            holder.item_pop_state.setText(context.getString(R.string.plan_going));
            holder.item_pop_state.setTextColor(context.getResources().getColor(R.color.text_blue));
        } else if (status.equals("2")) {
            holder.item_pop_state.setText(context.getString(R.string.plan_success));
            holder.item_pop_state.setTextColor(context.getResources().getColor(R.color.text_graydark));
        }else if (status.equals("3")){
            holder.item_pop_state.setText(context.getString(R.string.failed));
            holder.item_pop_state.setTextColor(context.getResources().getColor(R.color.text_red));
        }
        //计划状态 0 未执行，1：执行中，2：完成
        return convertView;
    }

    class Holder {
        TextView item_pop_date;
        TextView item_pop_state;
        TextView item_tv_bc_all_money;

        TextView state_success;
        LinearLayout ll_already_money;
    }
}
