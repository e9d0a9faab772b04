/*
 * Lists the individual steps of one trade plan. Each PlanBeans row shows a month, day, time and
 * amount, an in or out type and, when present, a state label. The plan date and time are joined
 * and parsed once into a DateBean, which feeds the three date views. The state label is hidden for
 * an empty state; otherwise it is worded by state and, for states "2" and "3", restyled. Rows are
 * recycled through a Holder stored in the view's tag, and a null list counts as zero rows.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.DateBean;
import com.telnevel.xinyongka.bean.PlanBeans;
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TradePlanInfoAdapter extends BaseAdapter {

    private List<PlanBeans> val;
    private Context context;

    /**
     * Takes an ArrayList although the field is typed as List, so callers must pass that concrete
     * type.
     */
    public TradePlanInfoAdapter(Context c, ArrayList<PlanBeans> adaval) {
        context = c;
        val = adaval;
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_plan_info, null);

            holder.item_pop_month = (TextView) convertView.findViewById(R.id.item_pop_month);
            holder.item_pop_date = (TextView) convertView.findViewById(R.id.item_pop_date);
            holder.item_pop_time = (TextView) convertView.findViewById(R.id.item_pop_time);
            holder.item_pop_money = (TextView) convertView.findViewById(R.id.item_pop_money);
            holder.item_pop_type = (TextView) convertView.findViewById(R.id.item_pop_type);
            holder.item_pop_state = (TextView) convertView.findViewById(R.id.item_pop_state);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PlanBeans beans = val.get(position);


        // Date, time and a literal "00" suffix are concatenated into one string before
        // DataParse.datePaserBean splits it into the DateBean parts used below.
        DateBean mDateBean = DataParse.datePaserBean(beans.getPlanDate() + beans.getPlanTime() + "00");
        holder.item_pop_money.setText("" + StringUtils.strngGet2toDouble(beans.getPlanAmt()));
        // The day is followed by the 日 character; month and time are shown as DateBean returns
        // them.
        holder.item_pop_date.setText(mDateBean.getDay() + "日");
        holder.item_pop_month.setText(mDateBean.getMonth());
        holder.item_pop_time.setText(mDateBean.getTime());
        // StringUtils.isEmpty decides visibility. VISIBLE is set again on each bind because a
        // recycled row may have been hidden for an empty state.
        if (!StringUtils.isEmpty(beans.getPlanState())){
            holder.item_pop_state.setVisibility(View.VISIBLE);
            if (beans.getPlanState().equals("0")) {
                holder.item_pop_state.setText(context.getString(R.string.plan_unoprate));
            } else if (beans.getPlanState().equals("1")) {
                holder.item_pop_state.setText(context.getString(R.string.plan_oprateing));
            } else if (beans.getPlanState().equals("2")) {
                // Only state "2" changes the text size. getDimension returns pixels, so
                // COMPLEX_UNIT_PX keeps the size from being scaled a second time.
                holder.item_pop_state.setText(context.getString(R.string.success));
                holder.item_pop_state.setTextColor(context.getResources().getColor(R.color.text_black));
                holder.item_pop_state.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.text_size_14));
            } else if (beans.getPlanState().equals("3")) {
                holder.item_pop_state.setText(context.getString(R.string.failed));
                holder.item_pop_state.setTextColor(context.getResources().getColor(R.color.red));
            }
        }else{
            holder.item_pop_state.setVisibility(View.GONE);
        }

        // Plan type "1" shows the pay_in text in green; every other value, including an empty one,
        // shows pay_out in red. A null plan type throws.
        if (beans.getPlanType().equals("1")) {
            holder.item_pop_type.setText(context.getString(R.string.pay_in));
            holder.item_pop_type.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.item_pop_type.setText(context.getString(R.string.pay_out));
            holder.item_pop_type.setTextColor(context.getResources().getColor(R.color.red));
        }
        //计划状态 0 未执行，1：执行中，2：完成

        return convertView;
    }

    class Holder {
        TextView item_pop_month;
        TextView item_pop_date;
        TextView item_pop_time;
        TextView item_pop_money;
        TextView item_pop_type;
        TextView item_pop_state;
    }
}
