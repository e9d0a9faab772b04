/*
 * Feeds a pop-up list of bank cards for choosing a trade card. Each row shows a checkbox that
 * mirrors the item's checked flag, the card name, the last four digits of its number and, for
 * cards with a plan, an extra label. Rows are recycled through a ViewHolder kept in the view's
 * tag, and each branch below sets its view both ways, so no state carries over from an earlier
 * position. With isListener true, all rows share one click listener and are told apart by the
 * position stored in the main layout's tag.
 */
package com.telnevel.xinyongka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.utils.Utils;

import java.util.List;

public class Pop_TradeCardAdapter extends BaseAdapter {
    private List<BankCardItem> list;
    private Activity context;
    private View.OnClickListener listener;
    private boolean isListener = false;

    public Pop_TradeCardAdapter(Activity context,List<BankCardItem> list,
            View.OnClickListener listener,boolean isListener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.isListener = isListener;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        final BankCardItem detail = list.get(i);
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.pop_trade_card_item, null);
            vh.sll_main = (RelativeLayout)view.findViewById(R.id.sll_main);
            vh.item_pop_card_checkbox = (CheckBox)view.findViewById(R.id.item_pop_card_checkbox);
            vh.bankNameTextView = (TextView) view.findViewById(R.id.item_tv_bc_name);
            vh.lastNumberTextView = (TextView) view.findViewById(R.id.item_tv_bc_no);
            vh.tv_bank_type = (TextView) view.findViewById(R.id.tv_bank_type);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // With isListener false, the main layout gets neither a tag nor a listener from this
        // adapter.
        if(isListener){
            vh.sll_main.setTag(i);
            vh.sll_main.setOnClickListener(listener);
        }
        // Both branches set the checkbox, so a recycled row that was drawn checked is cleared for
        // an unchecked item.
        if(detail.isChecked()){
            vh.item_pop_card_checkbox.setChecked(true);
        }else{
            vh.item_pop_card_checkbox.setChecked(false);
        }

        vh.bankNameTextView.setText(detail.getCardName());
        // The text is the 尾号( prefix, then the result of Utils.getLast4 on the card number, then a
        // closing parenthesis.
        vh.lastNumberTextView.setText("尾号("+Utils.getLast4(detail.getCardNo())+")");
        if(detail.isHavePlan()){
            // a recycled row may have hidden this label
            vh.tv_bank_type.setVisibility(View.VISIBLE);
            vh.tv_bank_type.setText(context.getString(R.string.pay_backing));
        }else{
            vh.tv_bank_type.setVisibility(View.GONE);
        }



        return view;
    }


    class ViewHolder {
        CheckBox item_pop_card_checkbox;
        TextView bankNameTextView;
        TextView lastNumberTextView;
        TextView tv_bank_type;
        RelativeLayout sll_main;
    }

}
