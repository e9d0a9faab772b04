/*
 * Collects two day-of-month values for a credit card and submits them, together with card details
 * passed in from the previous binding step, to the credit-card binding endpoint. onCreate must
 * read the "cardData" extra before assignViews, because assignViews prefills the expiry field from
 * it. A tap on confirm passes a repeat-tap guard and then calls submit. submit validates both days
 * and posts the request; any parsed response closes both binding screens. alertBuyAccount and
 * buyAccountSafe offer a separate path that posts the card number to an account-insurance
 * endpoint.
 */
package com.telnevel.xinyongka.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.CardData;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BuyaccountDialog;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.tools.AppManager;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/* 信用卡绑定 第二步
 */
public class BindBankCardNextActivity extends BaseActivity implements View.OnClickListener {



    /**
     * Its trimmed text is sent as cardPrdate and must parse to a number above 0 and at most 31.
     */
    private EditText bind_card_huankuan;
    /**
     * Its trimmed text is sent as cardPaydate, under the same range rule as bind_card_huankuan,
     * and it must not equal that field's text.
     */
    private EditText bind_card_zhangdan;
    /**
     * Only shows the card date; the request sends cardData's own date, not this field's text.
     */
    private EditText mKuaijeAddcardTvVailatedate;
    private CommonTitleBar mTitlebar;
    /**
     * Card details from the previous step, read from the serializable "cardData" extra;
     * assignViews, submit and buyAccountSafe all dereference it.
     */
    private CardData cardData;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_nextstep);

        cardData = (CardData) getIntent().getSerializableExtra("cardData");
        assignViews();
    }

    private void assignViews() {
        mTitlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        mTitlebar.setActName(getString(R.string.bind_credit_card));
        // Makes the title bar's close action finish this activity.
        mTitlebar.setCanClickDestory(mActivity, true);
        findViewById(R.id.kuaije_addcard_btn_comfirm).setOnClickListener(this);

        bind_card_huankuan = (EditText) findViewById(R.id.bind_card_huankuan);
        bind_card_zhangdan = (EditText) findViewById(R.id.bind_card_zhangdan);
        mKuaijeAddcardTvVailatedate = (EditText) findViewById(R.id.kuaije_addcard_tv_vailatedate);
        mKuaijeAddcardTvVailatedate.setText(cardData.getCardDate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kuaije_addcard_btn_comfirm:
                // Returns without submitting when Utils.isFastClick() is true, so quick repeat
                // taps do not post the bind request again.
                if (Utils.isFastClick()) return;
                submit();
                break;
        }
    }

    private void submit() {
        String str_zhangdan = bind_card_zhangdan.getText().toString().trim();
        String str_huankuan = bind_card_huankuan.getText().toString().trim();
        // Checks run in this order, and only the first failing one shows a toast; with huankuan
        // "20" and zhangdan "0", both empty checks pass and the zhangdan range check rejects it.
        if (StringUtils.isEmpty(str_huankuan)) {
            T.ss(getString(R.string.card_paydate_null));
        } else if (StringUtils.isEmpty(str_zhangdan)) {
            T.ss(getString(R.string.input_pay_date));
        } else if (Double.parseDouble(str_zhangdan)<=0  || Double.parseDouble(str_zhangdan)>31) {
            T.ss(getString(R.string.card_paydate_failed));
        } else if (Double.parseDouble(str_huankuan)<=0  || Double.parseDouble(str_huankuan)>31) {
            T.ss(getString(R.string.input_back_date));
        } else if (str_zhangdan.equals(str_huankuan)) {
            T.ss(getString(R.string.card_paydate_qrdate_notsame));
        } else {
            // Builds the request from the static User name and ID number, the cardData fields and
            // the two validated days.
            HashMap<String, String> params = new HashMap<>();
            params.put("realName", User.uName);
            params.put("bankcardFront", "123123");
            params.put("idcardNo", User.idcardNo);
            params.put("cardName", cardData.getCardName());
            params.put("cardMobile", cardData.getCardMobile());
            params.put("cardNo", cardData.getCardNo());
            params.put("cardPwd", "151515");
            params.put("cardDate", cardData.getCardDate());
            params.put("cardPaydate", str_zhangdan);
            params.put("cardPrdate", str_huankuan);
            params.put("cardCvn2", cardData.getCardCVN2());
            params.put("smsCode", cardData.getSmsCode());
            // OkHttpUtil.post drives the listener: onStart shows the loading dialog and onFinish
            // dismisses it.
            OkHttpUtil.post(this, Urls.BANKCARD_BIN_CREDIT, params, new OkHttpListener() {
                @Override
                public void onSuccess(JSONObject responseBody) {
                    try {
                        RLog.json("BANKCARD_BIN_CREDIT", responseBody);
                        BasicResponse r = new BasicResponse(responseBody).getResult();
                        if (r.isSuccess()) {
                            // Both branches close BindBankCardActivity and this activity, then
                            // toast the server message.
                            AppManager.getAppManager().finishActivity(BindBankCardActivity.class);
                            finish();
                            T.ss(r.getMsg());
                        }else {
                            AppManager.getAppManager().finishActivity(BindBankCardActivity.class);
                            finish();
                            T.ss(r.getMsg());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object error) {
                    // Leaves this screen open after the failure is handed to networkError, so the
                    // user can tap confirm again.
                    networkError(error);
                }

                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                }
            });
        }
    }


    /**
     * Shows a BuyaccountDialog; confirming posts the insurance purchase, while declining closes
     * BindBankCardActivity and this activity.
     */
    private void alertBuyAccount() {
        new BuyaccountDialog(this, 0, "", new BuyaccountDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    buyAccountSafe();
                } else {
                    AppManager.getAppManager().finishActivity(BindBankCardActivity.class);
                    finish();
                }
            }
        }).show();
    }

    /**
     * Posts only the card number and shows no loading dialog; a success response closes both
     * binding screens and toasts the message, while any other response leaves the screen open and
     * silent.
     */
    private void buyAccountSafe() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNo", cardData.getCardNo());
        OkHttpUtil.post(this, Urls.BUY_ACCOUNT_INSURANCE, params, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("BUY_ACCOUNT_INSURANCE", responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        AppManager.getAppManager().finishActivity(BindBankCardActivity.class);
                        finish();
                        T.ss(r.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                networkError(error);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }


}
