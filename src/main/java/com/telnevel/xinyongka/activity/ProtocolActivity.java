/*
 * Shows a title bar and fills a text view with the service agreement string resource, with no
 * network or input handling.
 */
package com.telnevel.xinyongka.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.view.CommonTitleBar;

/**
 * 用户服务协议Activity
 */
public class ProtocolActivity extends BaseActivity {

	private TextView contentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
		titleBar.setActName(getString(R.string.service_protool));
		titleBar.setCanClickDestory(this, true);
		contentText = (TextView) findViewById(R.id.protocol_content_text);
		// The whole agreement comes from one string resource, so changing its wording needs no
		// code change.
		contentText.setText(getString(R.string.service_agreement_content_new));
	}

}
