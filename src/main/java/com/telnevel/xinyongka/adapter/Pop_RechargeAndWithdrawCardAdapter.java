/*
 * Binds a list of bank cards to rows of a pop-up list. Each row shows the card name, a masked card
 * number, a debit or credit label, and a background chosen from the card name. getView reuses a
 * recycled row through the ViewHolder stored in the row's tag, then rebinds every shown field from
 * the BankCardItem at that position. When built with isListener true, every row's main layout
 * carries its position as a tag and shares one click listener, which can read that tag to find the
 * chosen card. The list reference is shared with the caller and can be swapped by refresh.
 */
package com.telnevel.xinyongka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.utils.BankUtils;
import com.telnevel.xinyongka.utils.Utils;

import java.util.List;

public class Pop_RechargeAndWithdrawCardAdapter extends BaseAdapter{
    private List<BankCardItem> list;
    private Activity context;
    private CallBack mCallBack;
    private View.OnClickListener listener;
    /**
     * Stays false with the two-argument constructor, so rows built that way get no click listener
     * from this adapter.
     */
    private boolean isListener = false;
    public Pop_RechargeAndWithdrawCardAdapter(Activity context,List<BankCardItem> list){
        this.context = context;
        this.list = list;
    }

    public Pop_RechargeAndWithdrawCardAdapter(Activity context,List<BankCardItem> list,
            View.OnClickListener listener,boolean isListener){
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.isListener = isListener;
    }
    /**
     * Only replaces the reference; getCount and getView read the new list from their next call on.
     */
    public void refresh(List<BankCardItem> list){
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        final BankCardItem detail = list.get(i);
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.pop_rechargewithdraw_card_item, null);
            vh.bankImageView = (ImageView) view.findViewById(R.id.iv_bankc_img);

            vh.bankNameTextView = (TextView) view.findViewById(R.id.item_tv_bc_name);
            vh.lastNumberTextView = (TextView) view.findViewById(R.id.item_tv_bc_no);
            vh.item_tv_bc_type = (TextView) view.findViewById(R.id.item_tv_bc_type);
            vh.sll_main = (LinearLayout) view.findViewById(R.id.sll_main);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // The position is put into the tag before the listener is attached, so a click handler can
        // call getTag on the clicked view and get the row index as an Integer.
        if(isListener){
            vh.sll_main.setTag(i);
            vh.sll_main.setOnClickListener(listener);
        }
        vh.sll_main.setBackgroundResource(BankUtils.getColorResourceInt(context,
                detail.getCardName()));
        vh.bankNameTextView.setText(detail.getCardName());
        vh.lastNumberTextView.setText(Utils.hiddenCardNoPoint(detail.getCardNo()));
        // Card types "02" and "03" show the credit card label; any other type, for example "01",
        // shows the chuxuka string. A null card type throws here.
        if (!(detail.getCardType().equals("02") || detail.getCardType().equals("03"))){
            vh.item_tv_bc_type.setText(R.string.chuxuka);
        }else {
            vh.item_tv_bc_type.setText(R.string.credit_card);
        }


        return view;
    }


    class ViewHolder {
        ImageView bankImageView;
        TextView bankNameTextView;
        TextView lastNumberTextView;
        TextView item_tv_bc_type;
        LinearLayout sll_main;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;

    }

    public interface CallBack {
        void deleteBank(String cardNo);
    }
}
