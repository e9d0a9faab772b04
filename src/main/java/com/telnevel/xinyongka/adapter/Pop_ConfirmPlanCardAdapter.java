/*
 * Shows bank cards in a plan-confirmation popup, each with a round logo, the card name, the last
 * four digits and a mark on checked cards. Rows are reused through a ViewHolder kept in the view
 * tag. Selection lives in each BankCardItem's checked flag, which this adapter only reads. Clicks
 * go to one shared listener, which finds the row from the position stored as the tag.
 */
package com.telnevel.xinyongka.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.transform.GlideCircleTransform;
import com.telnevel.xinyongka.utils.Utils;

import java.util.List;

public class Pop_ConfirmPlanCardAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference; a null list makes getCount and getView throw.
	 */
	private List<BankCardItem> list;
	private Activity context;
	/**
	 * Rows get the position tag and the listener only when this is true.
	 */
	private boolean isListener = false;
	private View.OnClickListener listener;

	public Pop_ConfirmPlanCardAdapter(Activity context, List<BankCardItem> list,
			View.OnClickListener listener, boolean isListener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.isListener = isListener;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int i) {
		return i;
	}

	class ViewHolder {
		private ImageView iv_bankc_img;
		private TextView bankNameTextView;
		private TextView lastNumberTextView;
		private RelativeLayout sll_main;
		private  ImageView tv_bank_status;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		final BankCardItem detail = list.get(i);// 获取卡信息

		// A new row is inflated only when no view is offered for reuse; otherwise the holder comes
		// back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(
					R.layout.pop_confrim_plan_card_item, null);

			viewHolder.sll_main = (RelativeLayout) view
					.findViewById(R.id.sll_main);
			viewHolder.bankNameTextView = (TextView) view
					.findViewById(R.id.item_tv_bc_name);
			viewHolder.lastNumberTextView = (TextView) view
					.findViewById(R.id.item_tv_bc_no);
			viewHolder.iv_bankc_img=(ImageView)view.findViewById(R.id.iv_bankc_img);

			viewHolder.tv_bank_status=(ImageView)view.findViewById(R.id.tv_bank_status);


			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The position tag is set again on every bind because a reused row may have held a
		// different position.
		if (isListener) {
			viewHolder.sll_main.setTag(i);
			viewHolder.sll_main.setOnClickListener(listener);
		}

		// INVISIBLE keeps the mark's space, so checked and unchecked rows line up.
		if(detail.isChecked()){
			viewHolder.tv_bank_status.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_bank_status.setVisibility(View.INVISIBLE);
		}

		viewHolder.bankNameTextView.setText(detail.getCardName());
		// A card whose last four digits are 1234 shows "(1234)".
		String cardNo = "(" + Utils.getLast4(detail.getCardNo()) + ")";
		viewHolder.lastNumberTextView.setText(cardNo);
		// Unlike the list adapters, this logo URL uses a fixed base with no root.url property
		// lookup; GlideCircleTransform crops the image round.
		Glide.with(context)
				.load("http://images.example:8080/creditp/file/bankimg/"+detail.getCnapsCode()+".jpg")
				.transform(new GlideCircleTransform(context))
				.crossFade()
				.into(viewHolder.iv_bankc_img);
		return view;
	}
}
