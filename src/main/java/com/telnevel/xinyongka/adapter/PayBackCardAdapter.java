/*
 * Binds a list of BankCardItem to repayment-card rows, reusing recycled row views through a
 * ViewHolder stored in the view's tag. Each row shows the card name, the card number passed
 * through Utils.hiddenCardNoPoint, the two day values formatted into one string resource, and a
 * plan label whose text and colour depend on isHavePlan.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.utils.Utils;

import java.util.List;

/**
 * 还款页的信用卡列表：银行名、卡号后四位、账单日与还款日、是否已有还款计划
 */
public class PayBackCardAdapter extends BaseAdapter {

    private Context context;
    private List<BankCardItem> list;

    public PayBackCardAdapter(Context context, List<BankCardItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw,
     * and the list must not be null because getCount calls size().
     */
    public void refresh(List<BankCardItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay attached to the same card after a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout_ attributes on the row's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payback_card, null);
            holder.name = (TextView) convertView.findViewById(R.id.payback_item_name);
            holder.plan = (TextView) convertView.findViewById(R.id.payback_item_plan);
            holder.no = (TextView) convertView.findViewById(R.id.payback_item_no);
            holder.days = (TextView) convertView.findViewById(R.id.payback_item_days);
            // The holder is kept in the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankCardItem item = list.get(position);
        holder.name.setText(item.getCardName());
        holder.no.setText(Utils.hiddenCardNoPoint(item.getCardNo()));
        // getCardPaydate and getCardPrdate fill the format arguments of ownviews_card_days in that
        // order.
        holder.days.setText(context.getString(R.string.ownviews_card_days, item.getCardPaydate(), item.getCardPrdate()));
        // Both the text and the colour are set on every bind, because a recycled row still carries
        // the previous card's state.
        holder.plan.setText(item.isHavePlan() ? R.string.ownviews_have_plan : R.string.ownviews_no_plan);
        // Color.rgb(255, 127, 0) is orange.
        holder.plan.setTextColor(item.isHavePlan() ? Color.rgb(255, 127, 0) : Color.GRAY);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView plan;
        TextView no;
        TextView days;
    }
}
