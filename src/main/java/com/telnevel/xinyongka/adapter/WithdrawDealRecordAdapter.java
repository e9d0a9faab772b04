/*
 * Lists recharge and withdraw records. Each TradeBean row shows the issuer name, the last four
 * digits of the card, the transaction date, the business type, the status, the card kind and the
 * amount. getView reuses a recycled row through the ViewHolder in its tag. It then maps coded
 * fields to fixed Chinese labels and colors through chains of equals checks. Each code field it
 * compares must be non-null, since each chain calls equals on the bean's value. The list reference
 * can be swapped by refreshValues.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.DateBean;
import com.telnevel.xinyongka.bean.TradeBean;
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.utils.StringUtils;

import java.util.List;

public class WithdrawDealRecordAdapter extends BaseAdapter {
    private Context c;
    private List<TradeBean> list;

    public WithdrawDealRecordAdapter(Context c, List<TradeBean> list) {
        this.c = c;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Replaces the reference only; the next getCount and getView calls read the new list.
     */
    public void refreshValues(List<TradeBean> val){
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
            convertView = LayoutInflater.from(c).inflate(R.layout.item_recharge_withdraw, null);
            holder.orderType = (TextView) convertView.findViewById(R.id.item_RW_type);
            holder.orderStatus = (TextView) convertView.findViewById(R.id.item_RW_status);
            holder.orderName = (TextView) convertView.findViewById(R.id.item_RW_cardname);
            holder.orderAmt = (TextView) convertView.findViewById(R.id.item_RW_money);
            holder.orderCardType = (TextView) convertView.findViewById(R.id.item_RW_cardtype);
            holder.orderNo = (TextView) convertView.findViewById(R.id.item_RW_cardno);
            holder.orderTime = (TextView) convertView.findViewById(R.id.item_RW_time);
            convertView.setTag(holder);
        }
        TradeBean bean = list.get(position);
        holder.orderName.setText(StringUtils.tos(bean.getIssNam()));
        holder.orderNo.setText("(尾号" + StringUtils.getLast4(bean.getBankCardNo()) + ")");

        // Reads the row from the list again instead of using bean; both refer to the same
        // position.
        DateBean mDateBean = DataParse.datePaserBeanPlan(list.get(position).getTarnTime());
        holder.orderTime.setText(mDateBean.getYear() + "-" + mDateBean.getMonth() + "-" + mDateBean.getDay());
        // Bus types "1", "0", "T0" and "TT" each get a label; others get none. A null type throws.
        if (bean.getBusType().equals("1")) {
            holder.orderType.setText("自动消费");
        } else if (bean.getBusType().equals("0")) {
            holder.orderType.setText("充值");
        } else if (bean.getBusType().equals("T0")){
            holder.orderType.setText("提现");
        }else if (bean.getBusType().equals("TT")){
            holder.orderType.setText("自动还款");
        } else {
            holder.orderType.setText("");
        }
        // Only states "00", "01" and "02" set a text color. States "03", "04" and "05" change the
        // text only, and any other state changes neither.
        if (bean.getTranState().equals("00")) {
            holder.orderStatus.setText("未处理");
            holder.orderStatus.setTextColor(c.getResources().getColor(R.color.hint_gray));
        } else if (bean.getTranState().equals("01")) {
            holder.orderStatus.setText("成功");
            holder.orderStatus.setTextColor(c.getResources().getColor(R.color.text_blue));
        } else if (bean.getTranState().equals("02")) {
            holder.orderStatus.setText("失败");
            holder.orderStatus.setTextColor(c.getResources().getColor(R.color.text_red));
        } else if (bean.getTranState().equals("03")) {
            holder.orderStatus.setText("待更新");
        } else if (bean.getTranState().equals("04")) {
            holder.orderStatus.setText("处理中");
        } else if (bean.getTranState().equals("05")) {
            holder.orderStatus.setText("调账");
        }
        // Card types "02" and "03" get the credit card label; any other non-null type gets the
        // chuxuka string.
        if (!(bean.getCardType().equals("02") || bean.getCardType().equals("03"))) {
            holder.orderCardType.setText(R.string.chuxuka);
        } else {
            holder.orderCardType.setText(R.string.credit_card);
        }
        // An empty amount shows no amount, also on a recycled view.
        if (!TextUtils.isEmpty(bean.getTranAmt())) {
            // Any amount containing a zero digit goes through Double.parseDouble, so "100" shows
            // as "100.0 元" while "25" stays "25 元". A non-numeric text that contains a zero throws
            // NumberFormatException.
            if (bean.getTranAmt().contains("0")) {
                holder.orderAmt.setText(Double.parseDouble(bean.getTranAmt()) + " 元");
            } else {
                holder.orderAmt.setText(bean.getTranAmt() + " 元");
            }
        } else {
            holder.orderAmt.setText("");
        }
        // The minimum height is in pixels, so its size on screen depends on the display density.
        convertView.setMinimumHeight(80);
        return convertView;
    }


    class ViewHolder {
        TextView orderName;
        TextView orderType;
        TextView orderAmt;
        TextView orderCardType;
        TextView orderStatus;
        TextView orderNo;
        TextView orderTime;
    }

}
