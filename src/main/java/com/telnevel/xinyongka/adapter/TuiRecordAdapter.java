/*
 * Binds a list of TuiBean records to rows, using the same tag-held ViewHolder recycling as the
 * other adapters. Each row shows the bank name, the last four digits of the old card inside the
 * ownviews_tail_no string, the return date as stored, and the amount after the rmb string, rounded
 * to two decimals.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.TuiBean;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.Utils;

import java.util.ArrayList;

/**
 * 退回记录：银行名、原卡尾号、退回日期、退回金额
 */
public class TuiRecordAdapter extends BaseAdapter {

    private Context c;
    private ArrayList<TuiBean> list;

    public TuiRecordAdapter(Context c, ArrayList<TuiBean> list) {
        this.c = c;
        this.list = list;
    }

    /**
     * Only replaces the reference; call notifyDataSetChanged afterwards, and never pass null,
     * since getCount calls size().
     */
    public void refreshValues(ArrayList<TuiBean> val) {
        this.list = val;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // A null parent drops the layout_ attributes on the row root.
            convertView = LayoutInflater.from(c).inflate(R.layout.item_tui_record, null);
            holder.name = (TextView) convertView.findViewById(R.id.tui_item_name);
            holder.cardNo = (TextView) convertView.findViewById(R.id.tui_item_cardno);
            holder.time = (TextView) convertView.findViewById(R.id.tui_item_time);
            holder.money = (TextView) convertView.findViewById(R.id.tui_item_money);
            // Later binds of this view read the holder back from the tag instead of searching the
            // views again.
            convertView.setTag(holder);
        }
        TuiBean bean = list.get(position);
        holder.name.setText(bean.getIssnam());
        holder.cardNo.setText(c.getString(R.string.ownviews_tail_no, Utils.getLast4(bean.getOldCardNo())));
        holder.time.setText(bean.getReexDate());
        // The amount is turned into text and rounded half up to two places, then shown as a
        // double: 12.345 becomes "12.35", while 100 shows as "100.0". Text that is not a number
        // throws NumberFormatException.
        holder.money.setText(c.getString(R.string.rmb) + StringUtils.strngGet2toDouble(bean.getTxamt() + ""));
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView cardNo;
        TextView time;
        TextView money;
    }
}
