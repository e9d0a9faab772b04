/*
 * Fragment base with the same lazily created, reused loading dialog as BaseActivity, built on the
 * host activity. It also offers a check for whether the fragment is on screen.
 */
package com.telnevel.xinyongka.base;

import android.support.v4.app.Fragment;

import com.telnevel.xinyongka.dialog.LoadingDialog;

/**
 * Fragment 基类：加载框
 */
public class BaseFragment extends Fragment {

    private LoadingDialog mLoadingDialog;

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            // getActivity() is null when the fragment is detached, so the first show must happen
            // while the fragment is attached.
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 当前是否显示（已添加且未隐藏）
     */
    public boolean isFragmentShow() {
        // False before the fragment is added, and after it is hidden with a transaction's hide().
        return isAdded() && !isHidden();
    }
}
