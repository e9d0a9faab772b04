/*
 * Title bar that inflates common_title_bar into itself and exposes its back control, title and
 * optional "more" text; the setters return the bar, so calls can be chained.
 */
package com.telnevel.xinyongka.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;

/**
 * 页面标题栏：左侧返回、中间标题、右侧可选的“更多”文字
 */
public class CommonTitleBar extends RelativeLayout {

    private TextView tv_name;
    private TextView tv_more;
    private View back;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this as the root, the layout's children are attached directly to the bar, which is
        // why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
        back = findViewById(R.id.common_title_back);
        tv_name = (TextView) findViewById(R.id.common_title_name);
        tv_more = (TextView) findViewById(R.id.common_title_more);
    }

    public CommonTitleBar setActName(String name) {
        tv_name.setText(name);
        return this;
    }

    /**
     * canClick 为 true 时点返回关闭 activity
     */
    public CommonTitleBar setCanClickDestory(final Activity activity, boolean canClick) {
        // Passing false sets a null listener, which removes any back action set earlier.
        back.setOnClickListener(canClick ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        } : null);
        return this;
    }

    public TextView showTvMore() {
        // Returns the view so the caller can set its text and click handler; nothing in this class
        // hides it again.
        tv_more.setVisibility(View.VISIBLE);
        return tv_more;
    }

    public TextView getTv_more() {
        return tv_more;
    }
}
