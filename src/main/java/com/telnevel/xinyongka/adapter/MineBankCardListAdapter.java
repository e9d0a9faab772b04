/*
 * Shows the user's bank cards as wide swipe rows, each a colored content strip next to a delete
 * strip, with row views reused through a ViewHolder kept in the view tag. getView sizes the strips
 * from the display width, colors them from the card name, sets the card-type label and masked
 * number, and loads a round logo with Glide. A row click goes to a shared listener only when the
 * adapter was built with isListener true. Delete taps reach the CallBack through delete, and the
 * buy button is always hidden here.
 */
package com.telnevel.xinyongka.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class MineBankCardListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference; a null list makes getCount and getView throw.
	 */
	private List<BankCardItem> list;
	private Activity context;
	private boolean isListener = false;
	private View.OnClickListener listener;

	public MineBankCardListAdapter(Activity context, List<BankCardItem> list) {
		this.context = context;
		this.list = list;
	}

	public MineBankCardListAdapter(Activity context, List<BankCardItem> list,
			View.OnClickListener listener, boolean isListener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.isListener = isListener;
	}

	/**
	 * Only swaps the list reference; no redraw is requested here.
	 */
	public void refresh(List<BankCardItem> list) {
		this.list = list;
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

	/**
	 * Caches the row's child views so a reused row needs no further findViewById lookups.
	 */
	class ViewHolder {
		private ImageView bankImageView;
		private TextView bankNameTextView;
		private TextView item_tv_bc_type;
		private TextView lastNumberTextView;
		private LinearLayout sll_main;
		private LinearLayout sll_content;
		private LinearLayout tv_delete;
		private TextView kuaije_buy_baoxian;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		BankCardItem detail = list.get(i);// 获取卡信息

		// With no view to reuse, a row is inflated and its holder stored as the tag; a reused row
		// gets its holder back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(
					R.layout.item_mine_card_list_item, null);
			viewHolder. bankImageView = (ImageView) view
					.findViewById(R.id.iv_bankc_img);
			viewHolder.bankNameTextView = (TextView) view
					.findViewById(R.id.item_tv_bc_name);
			viewHolder.item_tv_bc_type = (TextView) view
					.findViewById(R.id.item_tv_bc_type);
			viewHolder.lastNumberTextView = (TextView) view
					.findViewById(R.id.item_tv_bc_no);
			viewHolder.kuaije_buy_baoxian=(TextView)view.findViewById(R.id.kuaije_buy_baoxian);

			viewHolder.sll_main = (LinearLayout) view.findViewById(R.id.sll_main);
			viewHolder.sll_content = (LinearLayout) view.findViewById(R.id.sll_content);
			viewHolder.tv_delete = (LinearLayout) view.findViewById(R.id.tv_delete);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		 // With isListener true, the outer row holds its position as the tag, so one shared
		 // listener can tell rows apart. With it false, no click handler is set here, and a reused
		 // row keeps whatever tag and listener it had before.
		 if (isListener) {
			 viewHolder.sll_main.setTag(i);
			 viewHolder.sll_main.setOnClickListener(listener);
		 }

		WindowManager wm = context.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// On a 1080-pixel display, width is 1000: the content strip gets 1000 and the outer row
		// 1190, which leaves 190 pixels for the delete strip.
		int width = outMetrics.widthPixels - 80;
		ViewGroup.LayoutParams lp = viewHolder.sll_main.getLayoutParams();
		lp.width = width + 190;
		viewHolder.tv_delete.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams namelp = viewHolder.sll_content.getLayoutParams();
        namelp.width = width;
		viewHolder.sll_main.setLayoutParams(lp);
		viewHolder.sll_content.setLayoutParams(namelp);

		// Both strips share one color resource chosen by card name.
		viewHolder.sll_content.setBackgroundResource(BankUtils.getColorResourceInt(context,detail.getCardName()));

		viewHolder.tv_delete.setBackgroundResource(BankUtils.getColorResourceInt(context,detail.getCardName()));
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the delete label and this row's position to the callback.
				delete("删除", i);
			}
		});
		 // Types "02" and "03" take the credit_card label; every other type takes chuxuka.
		 // getCardType and getBaoxianStatus must be non-null.
		 if(detail.getCardType().equals("02")||detail.getCardType().equals("03")){
			 viewHolder.item_tv_bc_type.setText(R.string.credit_card);
			// Here the buy button stays hidden whatever the status, and its click handler does
			// nothing.
			if(detail.getBaoxianStatus().equals("0")){
				viewHolder.kuaije_buy_baoxian.setVisibility(View.INVISIBLE);
				viewHolder.kuaije_buy_baoxian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}else{
				viewHolder.kuaije_buy_baoxian.setVisibility(View.INVISIBLE);
			}
		 }else{
			 viewHolder.item_tv_bc_type.setText(R.string.chuxuka);
			 viewHolder.kuaije_buy_baoxian.setVisibility(View.INVISIBLE);
		 }

		viewHolder.bankNameTextView.setText(detail.getCardName());
		// Utils.hiddenCardNoPoint turns the full card number into the masked text shown.
		viewHolder.lastNumberTextView.setText(Utils.hiddenCardNoPoint(detail.getCardNo()));
		// The base comes from the root.url system property, with a built-in default when the
		// property is unset.
		Glide.with(context).load(System.getProperty("root.url", "http://images.example:8080/creditp/") + "file/bankimg/"+detail.getCnapsCode()+".jpg")
				.transform(new GlideCircleTransform(context))
				.crossFade()
				.into(viewHolder.bankImageView);

		return view;
	}
	
	
	/**
	 * 删除
	 */
	private void delete(String item, int position) {
		// Without a CallBack set, the delete tap is ignored.
		if (mCallBack != null)
			mCallBack.deleteBank(item, position);
	}
	
	private CallBack mCallBack;
	
	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	public interface CallBack {
		public void deleteBank(String type, int position);
	}
}
