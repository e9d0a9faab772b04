/*
 * Shows a full-screen dialog with a looping frame animation and a line of text, which starts as
 * the app's waiting string and can be replaced through setText. Both constructors apply the same
 * full-screen style and then build the content in init.
 */
package com.telnevel.xinyongka.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.global.MApplication;

public class LoadingDialog extends Dialog {

    private TextView tvText;
    private ImageView mImageView;
    private AnimationDrawable mAnimation;
    /**
     * Field initializers run before the constructor body, so the default text is ready when init
     * sets it; this needs MApplication.mApplicationContext to be set before any dialog is built.
     */
    private String waitingText = MApplication.mApplicationContext.getString(R.string.waiting);


    public LoadingDialog(Context context) {
        super(context, R.style.FullScreenDialogAct);
        init();
    }

    public LoadingDialog(Context context, int theme) {
        super(context, R.style.FullScreenDialogAct);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_loading_dialog);

        tvText = (TextView) this.findViewById(R.id.tv_common_dialog_loading);
        mImageView = (ImageView) this.findViewById(R.id.progressBar1);
        mImageView.setBackgroundResource(R.drawable.loading);
        // The cast expects the loading drawable to be an AnimationDrawable, because the background
        // was just set from it.
        mAnimation = (AnimationDrawable) mImageView.getBackground();
        // Starting is posted to the view's queue so that the animation begins after the view is
        // attached, since an AnimationDrawable started during setup may not run.
        mImageView.post(new Runnable() {

            @Override
            public void run() {
                mAnimation.start();
            }
        });
        tvText.setText(waitingText);
    }


    /**
     * This can be called any time after construction, because tvText is bound in init.
     */
    public void setText(String info) {
        tvText.setText(info);
    }

}
