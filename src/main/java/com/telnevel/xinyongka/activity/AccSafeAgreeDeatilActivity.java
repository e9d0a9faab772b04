/*
 * Shows an agreement screen built entirely from the launching Intent: the "name" extra becomes the
 * title, the "message" extra fills the text view, and the "isShow" extra decides whether the image
 * block appears. onCreate reads all three extras before calling initView, because initView uses
 * them.
 */
package com.telnevel.xinyongka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.view.CommonTitleBar;

/**
* @Description: 两者协议详情
 */
public class AccSafeAgreeDeatilActivity extends BaseActivity {
	private String titlename;
	private boolean isShow;
	private String message;
	private TextView tv_account_agreement;

	private LinearLayout ll_show_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyacc_agree_detail);
		titlename = getIntent().getStringExtra("name");
		message = getIntent().getStringExtra("message");
		// A missing "isShow" extra defaults to false, so the image block is hidden unless the
		// caller asks for it.
		isShow = getIntent().getBooleanExtra("isShow", false);
		initView();
	}

	private void initView() {
		((CommonTitleBar) this.findViewById(R.id.titlebar)).setCanClickDestory(this,true).setActName(titlename);
		tv_account_agreement = (TextView) this.findViewById(R.id.tv_account_agreement);
		tv_account_agreement.setText(message);
		ll_show_image = (LinearLayout) this.findViewById(R.id.ll_show_image);
		// GONE rather than INVISIBLE, so a hidden image block takes no layout space below the
		// text.
		if (isShow) {
			ll_show_image.setVisibility(View.VISIBLE);
		} else {
			ll_show_image.setVisibility(View.GONE);
		}
	}

}
