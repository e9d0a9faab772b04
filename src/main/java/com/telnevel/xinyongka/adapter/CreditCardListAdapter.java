/*
 * Binds a list of BankCardItem cards to swipe-style rows, each made of a colored content strip
 * next to a delete strip, with the whole row wider than the screen. getView reuses row views
 * through a ViewHolder kept in the view tag. It sizes both strips from the display width, colors
 * them from the card name and loads a round bank logo with Glide. Taps on the delete strip and on
 * the buy button both go through delete to the CallBack given to setCallBack. The receiver tells
 * the two apart only by the string it is passed, and with no CallBack set, taps do nothing.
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

public class CreditCardListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, and getCount, getItem and getView all read it
	 * directly, so a null list makes them throw.
	 */
	private List<BankCardItem> list;
	private Activity context;
	private boolean isListener = false;
	private View.OnClickListener listener;

	public CreditCardListAdapter(Activity context, List<BankCardItem> list) {
		this.context = context;
		this.list = list;
	}

	public CreditCardListAdapter(Activity context, List<BankCardItem> list,
			View.OnClickListener listener, boolean isListener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
		this.isListener = isListener;
	}

	/**
	 * Only replaces the list reference; this method asks for no redraw itself.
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

	/**
	 * Row ids are plain positions, so a row's id changes when items before it are inserted or
	 * removed.
	 */
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Holds a row's child views once they are found, so a reused row skips the findViewById
	 * lookups.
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

		// A null view means the ListView has no row to reuse, so one is inflated and its holder is
		// stored as the tag; otherwise the holder is read back from the tag.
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

		// Widths are worked out in pixels from the display. On a 1080-pixel-wide screen, width is
		// 1000: the content strip gets 1000 and the outer row gets 1190, leaving 190 pixels for
		// the delete strip.
		WindowManager wm = context.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels - 80;
		ViewGroup.LayoutParams lp = viewHolder.sll_main.getLayoutParams();
		lp.width = width + 190;
		// The delete strip is set visible on every bind because the row may be a reused view.
		viewHolder.tv_delete.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams namelp = viewHolder.sll_content.getLayoutParams();
        namelp.width = width;
		viewHolder.sll_main.setLayoutParams(lp);
		viewHolder.sll_content.setLayoutParams(namelp);

		// The content strip and the delete strip use the same color resource, picked from the card
		// name, so they read as one band.
		viewHolder.sll_content.setBackgroundResource(BankUtils.getColorResourceInt(context,detail.getCardName()));

		viewHolder.tv_delete.setBackgroundResource(BankUtils.getColorResourceInt(context,detail.getCardName()));
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives the delete label with this row's position, so the receiver
				// deletes the card of the strip tapped.
				delete("删除", i);
			}
		});
		 // A card type of "02" or "03" gets the credit_card label and may show the buy button; any
		 // other type gets the chuxuka label and hides the button. getCardType and
		 // getBaoxianStatus must not return null here.
		 if(detail.getCardType().equals("02")||detail.getCardType().equals("03")){
			 viewHolder.item_tv_bc_type.setText(R.string.credit_card);
			if(detail.getBaoxianStatus().equals("0")){
				// An uninsured credit card shows the buy button; it hands the card number to the
				// callback, which opens the insurance dialog.
				viewHolder.kuaije_buy_baoxian.setVisibility(View.VISIBLE);
				viewHolder.kuaije_buy_baoxian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						delete(detail.getCardNo(), i);
					}
				});
			}else{
				// INVISIBLE keeps the button's space in the layout, where GONE would free it.
				viewHolder.kuaije_buy_baoxian.setVisibility(View.INVISIBLE);
			}
		 }else{
			 viewHolder.item_tv_bc_type.setText(R.string.chuxuka);
			 viewHolder.kuaije_buy_baoxian.setVisibility(View.INVISIBLE);
		 }

		viewHolder.bankNameTextView.setText(detail.getCardName());
		viewHolder.lastNumberTextView.setText(Utils.hiddenCardNoPoint(detail.getCardNo()));
		// The logo URL is the root.url system property (or a built-in default base when that
		// property is unset), then file/bankimg/, the getCnapsCode value and .jpg.
		// GlideCircleTransform crops the image round.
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
		// mCallBack may be unset; the null check turns the tap into a no-op then.
		if (mCallBack != null)
			mCallBack.deleteBank(item, position);
	}
	
	private CallBack mCallBack;
	
	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	/**
	 * deleteBank gets either the delete label or a card number as its first argument, plus the row
	 * position.
	 */
	public interface CallBack {
		public void deleteBank(String type, int position);
	}
}
