/*
 * Lists bank cards in rows that show the bank name, a credit or debit label, the card number
 * passed through Utils.hiddenCardNoPoint, a background chosen from the bank name, and an icon
 * loaded with Glide. Rows are reused through a ViewHolder tag. With the four-argument constructor
 * and isListener true, one shared click listener is attached to each row's main layout, with the
 * row position as its tag.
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

import com.bumptech.glide.Glide;
import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.transform.GlideCircleTransform;
import com.telnevel.xinyongka.utils.BankUtils;
import com.telnevel.xinyongka.utils.Utils;

import java.util.List;

public class BankCardListViewAdapter extends BaseAdapter {

    private Activity context;
    private CallBack mCallBack;
    private List<BankCardItem> list;
    private View.OnClickListener listener;
    /**
     * False unless the four-argument constructor sets it; while false, no click listener is
     * attached to any row.
     */
    private boolean isListener = false;
    public BankCardListViewAdapter(Activity context, List<BankCardItem> list) {
        super();
        this.context = context;
        this.list = list;

    }

    public BankCardListViewAdapter(Activity context, List<BankCardItem> list, View.OnClickListener listener, boolean isListener) {
        super();
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.isListener = isListener;
    }

    /**
     * Swaps the list reference only; call notifyDataSetChanged to redraw.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardItem detail = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.bank_card_list_item, null);
            viewHolder.bankImageView = (ImageView) convertView.findViewById(R.id.iv_bankc_img);
            viewHolder.bankNameTextView = (TextView) convertView.findViewById(R.id.item_tv_bc_name);
            viewHolder.item_tv_bc_type = (TextView) convertView.findViewById(R.id.item_tv_bc_type);
            viewHolder.lastNumberTextView = (TextView) convertView.findViewById(R.id.item_tv_bc_no);
            viewHolder.sll_main = (LinearLayout) convertView.findViewById(R.id.sll_main);
            viewHolder.sll_content = (LinearLayout) convertView.findViewById(R.id.sll_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isListener) {
            // The shared listener reads this tag to know which position was tapped. It is set
            // again on each bind, so a recycled row reports its new position.
            viewHolder.sll_main.setTag(position);
            viewHolder.sll_main.setOnClickListener(listener);
        }
        // BankUtils.getColorResourceInt maps the card name to a background resource.
        viewHolder.sll_main.setBackgroundResource(BankUtils.getColorResourceInt(context, detail.getCardName()));
        // Card type "02" or "03" gets the credit_card label, and any other code gets chuxuka.
        // getCardType must not be null, or equals throws.
        if (detail.getCardType().equals("02") || detail.getCardType().equals("03")) {
            viewHolder.item_tv_bc_type.setText(R.string.credit_card);

        } else {
            viewHolder.item_tv_bc_type.setText(R.string.chuxuka);
        }
        viewHolder.bankNameTextView.setText(detail.getCardName());
        viewHolder.lastNumberTextView.setText(Utils.hiddenCardNoPoint(detail.getCardNo()));
        //加载银行图标
        Glide.with(context).load("http://files.example:8080/creditp/file/bankimg/" + detail.getCnapsCode() + ".jpg")
                .transform(new GlideCircleTransform(context)).crossFade().into(viewHolder.bankImageView);

        return convertView;
    }


    /**
     * Caches the row's views so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        TextView bankNameTextView;
        TextView item_tv_bc_type;
        TextView lastNumberTextView;
        ImageView bankImageView;
        LinearLayout sll_main;
        LinearLayout sll_content;
    }

    public interface CallBack {
        public void deleteBank(String cardId);
    }

}
