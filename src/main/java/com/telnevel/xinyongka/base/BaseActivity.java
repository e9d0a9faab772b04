/*
 * Base activity that adds each instance to the AppManager list in onCreate and removes it in
 * onDestroy, so app-wide finish calls can reach it. It owns one loading dialog, which is created
 * on first use and reused, and shows a toast built from the net_erro string for request failures.
 */
package com.telnevel.xinyongka.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.dialog.LoadingDialog;
import com.telnevel.xinyongka.tools.AppManager;
import com.telnevel.xinyongka.utils.T;

/**
 * Activity 基类：加载框、网络错误提示，并登记到 AppManager
 */
public class BaseActivity extends Activity {

    /**
     * onDestroy 后为 null
     */
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Created on the first showLoadingDialog call and kept for the life of the activity.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity is destroyed, so it is not left attached to a
        // dead window.
        dismissLoadingDialog();
        AppManager.getAppManager().removeActivity(this);
        mActivity = null;
        super.onDestroy();
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            // A touch outside the dialog does not close it.
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls while the dialog is already showing do nothing.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (isShow()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 加载框是否正在显示
     */
    public boolean isShow() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    /**
     * 请求失败提示
     */
    public void networkError(Object error) {
        // The error is joined to the text by string concatenation, so a null error shows as
        // "null".
        T.sl(getString(R.string.net_erro) + error);
    }
}
