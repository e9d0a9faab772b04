/*
 * Confirmation dialog configured with chained setters before it is shown, because onCreate reads
 * the title, the content and the button names when the dialog is first built. Clicking either
 * button dismisses the dialog and then calls the OnCloseListener, with confirm true only for the
 * dialog_ok view. Subclasses can swap the layout through getLayoutId, but the new layout must
 * still contain dialog_title, dialog_content, dialog_ok and dialog_cancel, because onCreate looks
 * all four up.
 */
package com.telnevel.xinyongka.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telnevel.xinyongka.R;

/**
 * 确认对话框：标题（可选）、提示内容、取消与确认两个按钮；点按钮后关闭并回调 OnCloseListener
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    private String content;
    private String title;
    private String positiveName;
    private String negativeName;
    private OnCloseListener listener;

    public BaseDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) instead of calling it. The value only appears
     * if it is set before the dialog is first shown, since onCreate runs once.
     */
    public BaseDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public BaseDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    protected int getLayoutId() {
        return R.layout.dialog_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
        // A null title leaves the title view exactly as the layout defines it.
        if (title != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        // Null or empty content keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) findViewById(R.id.dialog_content)).setText(content);
        }
        TextView ok = (TextView) findViewById(R.id.dialog_ok);
        TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
        if (positiveName != null) {
            ok.setText(positiveName);
        }
        if (negativeName != null) {
            cancel.setText(negativeName);
        }
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first lets the listener show another dialog or finish the activity without
        // this one still on screen.
        dismiss();
        if (listener != null) {
            // Any view other than dialog_ok counts as cancel; a subclass that passes another view
            // here reports false.
            listener.onClick(this, v.getId() == R.id.dialog_ok);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
