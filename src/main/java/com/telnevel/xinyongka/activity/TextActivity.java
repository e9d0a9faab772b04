/*
 * Shows a title and body handed over in the launching Intent's "title" and "body" extras. onCreate
 * inflates the layout, and initView then reads both extras. The title goes into the title bar and
 * the heading view, and the body goes into the content view.
 */
package com.telnevel.xinyongka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.view.CommonTitleBar;

/**
 * 显示传入的标题和内容
 */
public class TextActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_content;

    private CommonTitleBar title;
    private String title_name;
    private String body;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initView();
    }

    private void initView() {
        title_name=getIntent().getStringExtra("title");
        body=getIntent().getStringExtra("body");
        tv_title=findView(R.id.tv_msg_title);
        tv_content=findView(R.id.tv_msg_content);

        title=findView(R.id.titlebar_notice_detail);
        title.setActName(title_name).setCanClickDestory(this,true);

        tv_title.setText(title_name);
        tv_content.setText(body);
    }
    /**
     * Casts findViewById's result to the type the caller assigns it to. The cast is unchecked, so
     * a mismatched type surfaces as a ClassCastException at the caller's assignment.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
