/*
 * BaseDialog with its own layout and one extra clickable view, dialog_agreement, which opens
 * BuyAccSafeAgreementActivity. The buy and decline buttons still go through BaseDialog, so the
 * layout must keep the four base ids as well.
 */
package com.telnevel.xinyongka.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.activity.BuyAccSafeAgreementActivity;

/**
 * 购买账户安全险的对话框：立即购买（confirm 为 true）、暂不购买，另可打开《保险须知》
 */
public class BuyaccountDialog extends BaseDialog {

    public BuyaccountDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base layout lookups and button listeners are already
        // in place.
        findViewById(R.id.dialog_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_agreement) {
            // The dialog stays open and the listener is not called; only the agreement screen is
            // started.
            getContext().startActivity(new Intent(getContext(), BuyAccSafeAgreementActivity.class));
        } else {
            super.onClick(v);
        }
    }
}
