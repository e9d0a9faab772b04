/*
 * Binds transaction records (YinAccountBean) to list rows that show the date, description, amount
 * change, fee and balance, reusing inflated rows through a ViewHolder tag. Each row's checkbox
 * toggles a popup showing that record's order id below the checkbox. popupWindow is a single field
 * shared by all rows, so only the most recently created popup is tracked.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.DateBean;
import com.telnevel.xinyongka.bean.YinAccountBean;
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.utils.StringUtils;

import java.util.List;

/**
 * 交易详单适配器
 */
public class AccountYinRecordAdapter extends BaseAdapter {
    private Context context;
    private List<YinAccountBean> list;
    /**
     * The one popup the adapter tracks; showOrderid replaces it, and a checkbox change on any row
     * dismisses it if it is showing.
     */
    PopupWindow popupWindow;

    public AccountYinRecordAdapter(Context context, List<YinAccountBean> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Swaps the list reference only; rows redraw after the caller invokes notifyDataSetChanged.
     */
    public void refreshValues(List<YinAccountBean> values) {
        this.list = values;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so view lookups happen only when a
        // row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_accountyin_layout, null);
            holder.item_YIN_time = (TextView) convertView
                    .findViewById(R.id.item_YIN_time);
            holder.item_YIN_type = (TextView) convertView
                    .findViewById(R.id.item_YIN_type);
            holder.item_yin_money_biandong = (TextView) convertView
                    .findViewById(R.id.item_yin_money_biandong);
            holder.item_yin_money_fee = (TextView) convertView
                    .findViewById(R.id.item_yin_money_fee);
            holder.item_yin_money_account = (TextView) convertView
                    .findViewById(R.id.item_yin_money_account);
            holder.tv_fee_show = (TextView) convertView.findViewById(R.id.tv_fee_show);
            holder.tv_screen = (CheckBox) convertView
                    .findViewById(R.id.tv_screen);
            convertView.setTag(holder);
        }
        final YinAccountBean bean = list.get(position);
        // DataParse.datePaserBeanPlan splits the update time into parts, which are shown as
        // year-month-day.
        DateBean dateBean = DataParse.datePaserBeanPlan(bean.getHlbLastUptime());

        holder.item_YIN_time.setText(dateBean.getYear() + "-" + dateBean.getMonth() + "-" + dateBean.getDay());

        // Fee must parse as a number: parseDouble throws NumberFormatException for non-numeric
        // text and NullPointerException for null. Example: fee "0" hides both fee views, while fee
        // "2.5" shows them with the formatted value in parentheses.
        if (Double.parseDouble(bean.getFee()) > 0) {
            holder.tv_fee_show.setVisibility(View.VISIBLE);
            holder.item_yin_money_fee.setVisibility(View.VISIBLE);
            holder.item_yin_money_fee.setText("(" + StringUtils.strngGet2toDouble(bean.getFee()) + ")");
        } else {
            holder.tv_fee_show.setVisibility(View.GONE);
            holder.item_yin_money_fee.setVisibility(View.GONE);
        }
        holder.item_YIN_type.setText(bean.getLastUpdesc());
        holder.item_yin_money_biandong.setText("" + StringUtils.strngGet2toDouble(bean.getHlbfiled1()));
        holder.item_yin_money_fee.setText("(" + StringUtils.strngGet2toDouble(bean.getFee()) + ")");
        holder.item_yin_money_account.setText("" + StringUtils.strngGet2toDouble(bean.getHlbCustAmt()));


        // The listener is set on every bind, replacing any listener left on a recycled row, so the
        // popup shows this row's order id. Every check change, on or off, toggles: it dismisses a
        // showing popup and otherwise opens a new one.
        holder.tv_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showOrderid(holder.tv_screen, bean.getOrderId());
                }
            }
        });
        return convertView;
    }

    private void showOrderid(View view, String orderID) {
        // The popup is sized to its content and anchored below the checkbox by showAsDropDown.
        View contentiew = LayoutInflater.from(context).inflate(R.layout.popup_orderid, null);
        contentiew.setFocusable(true);
        contentiew.setFocusableInTouchMode(true);
        TextView item_YIN_orderid = (TextView) contentiew.findViewById(R.id.item_YIN_orderid);
        item_YIN_orderid.setText(orderID);
        popupWindow = new PopupWindow(contentiew, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
    }


    /**
     * Caches the row's views so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        TextView item_YIN_time, item_YIN_type, item_yin_money_biandong
                , item_yin_money_fee, item_yin_money_account, tv_fee_show;

        CheckBox tv_screen;
    }

}
