/*
 * Shows reward records. Each TuiBean row gets an amount, a name, a number, a type label and a
 * date, and the record's reType chooses the sign and how each field is masked. Type "3" gets a
 * minus sign, the issuer name through StringUtils.tos, and the last four digits of the old card
 * number in parentheses. Types "1" and "2" get a plus sign, a name passed through
 * StringUtils.hideString, and a number passed through Utils.hiddenMobile. The holder pattern keeps
 * the five TextViews in the row's tag for reuse.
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
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.Utils;

import java.util.List;

public class RewardRecordAdapter extends BaseAdapter {
    private Context c;
    private List<TuiBean> list;

    public RewardRecordAdapter(Context c, List<TuiBean> list) {
        this.c = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Replaces the list reference only; rows read the new list on their next getView.
     */
    public void refreshValues(List<TuiBean> val){
        this.list = val;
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
            convertView = LayoutInflater.from(c).inflate(R.layout.item_reward_layout, null);
            holder.orderName = (TextView) convertView.findViewById(R.id.item_RW_cardname);
            holder.orderAmt = (TextView) convertView.findViewById(R.id.item_RW_money);
            holder.orderNo = (TextView) convertView.findViewById(R.id.item_RW_cardno);
            holder.orderTime = (TextView) convertView.findViewById(R.id.item_RW_time);
            holder.orderType = (TextView) convertView.findViewById(R.id.item_RW_type);
            convertView.setTag(holder);
        }
        TuiBean bean = list.get(position);
        // A null reType throws NullPointerException on the first equals call below.
        String type = bean.getReType();


        if (type.equals("3")) {
            // Concatenating with an empty string turns the amount into text before
            // StringUtils.strngGet2toDouble formats it.
            holder.orderAmt.setText("-" + StringUtils.strngGet2toDouble(bean.getTxamt() + ""));
            holder.orderName.setText(StringUtils.tos(bean.getIssnam()));
            holder.orderNo.setText("(" + Utils.getLast4(bean.getOldCardNo()) + ")");
            holder.orderType.setText(c.getString(R.string.fanli_withdraw));
        } else if (type.equals("1") || type.equals("2")) {
            holder.orderAmt.setText("+" + StringUtils.strngGet2toDouble(bean.getTxamt() + ""));
            holder.orderName.setText(StringUtils.hideString(bean.getIssnam(), 1, 1));
            holder.orderNo.setText(Utils.hiddenMobile(bean.getOldCardNo()));
        }
        // Only types "1" and "2" get their recommendation label here. Type "3" set its label
        // above, and any other type sets only the date.
        if(type.equals("1")){
            holder.orderType.setText(c.getString(R.string.direct_recommende));
        }else if(type.equals("2")){
            holder.orderType.setText(c.getString(R.string.undirect_recommende));
        }
        holder.orderTime.setText(DataParse.datePaserMD(bean.getReexDate()));
        return convertView;
    }


    class ViewHolder {
        TextView orderName;
        TextView orderAmt;
        TextView orderNo;
        TextView orderTime;
        TextView orderType;
    }

}
