/*
 * FrameLayout subclass with only the code constructor; without a (Context, AttributeSet)
 * constructor, it cannot be inflated from XML.
 */
package com.telnevel.xinyongka.swingback;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 滑动返回容器（SwipeBackActivityBase 返回的类型）
 */
public class SwipeBackLayout extends FrameLayout {

    public SwipeBackLayout(Context context) {
        super(context);
    }
}
