/*
 * EditText that puts a grey circle at its right edge as a clear button while it has focus and
 * text. Focus changes and every edit recompute the icon through showClear, and a touch released
 * over the right padding empties the field.
 */
package com.telnevel.xinyongka.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容且获得焦点时右侧显示清除按钮，点按钮清空输入
 */
public class EditTextWithClear extends EditText implements TextWatcher {

    private Drawable clear;

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.LTGRAY);
        // The circle is 1.2 times the text size; setCompoundDrawables uses the drawable's own
        // bounds, so they must be set here.
        int size = (int) (getTextSize() * 1.2f);
        d.setBounds(0, 0, size, size);
        clear = d;
        addTextChangedListener(this);
        showClear();
    }

    private void showClear() {
        Drawable[] ds = getCompoundDrawables();
        // The left, top and bottom drawables are kept, and only the right one is swapped.
        setCompoundDrawables(ds[0], ds[1], isFocused() && length() > 0 ? clear : null, ds[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        showClear();
    }
}
