/*
 * PIN field whose onDraw paints its own cells and dots in place of the text, while the EditText
 * still holds the digits. A LengthFilter caps input at LENGTH, and afterTextChanged reports every
 * change to the listener.
 */
package com.telnevel.xinyongka.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 位数字密码输入框：画 6 个格子，已输入的位显示圆点；输满 6 位回调 onNumCompleted，否则回调 unCompleted
 */
public class SecurityPasswordEditText extends EditText implements TextWatcher {

    private static final int LENGTH = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SecurityEditCompleListener listener;

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // onDraw never calls the superclass, so neither the text nor the cursor would be shown
        // anyway.
        setCursorVisible(false);
        // Minimum height is 44 dp converted to pixels.
        setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
        addTextChangedListener(this);
    }

    /**
     * hidden 为 true 时获得焦点不弹出系统键盘
     */
    public void setHiddenKey(boolean hidden) {
        setShowSoftInputOnFocus(!hidden);
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    public void clearSecurityEdit() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split into LENGTH equal cells: a 600 px view gives 100 px cells, each drawn
        // with a 2 px inset.
        float w = (float) getWidth() / LENGTH;
        float h = getHeight();
        for (int i = 0; i < LENGTH; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(i * w + 2, 2, (i + 1) * w - 2, h - 2, paint);
            // A dot fills each cell up to the number of digits entered, with a radius of one
            // eighth of the smaller cell side.
            if (i < length()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(i * w + w / 2, h / 2, Math.min(w, h) / 8, paint);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (listener == null) {
            return;
        }
        // Deleting a digit after completion reports the shorter string through unCompleted, and
        // clearSecurityEdit reports "" the same way.
        if (s.length() == LENGTH) {
            listener.onNumCompleted(s.toString());
        } else {
            listener.unCompleted(s.toString());
        }
    }

    public interface SecurityEditCompleListener {
        void onNumCompleted(String num);

        void unCompleted(String num);
    }
}
