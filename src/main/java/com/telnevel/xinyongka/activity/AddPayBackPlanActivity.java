/*
 * Collects a repayment total, a plan count and a start date for one card, posts them to the
 * plan-add endpoint, and on success opens one of two follow-up screens. Card details and the
 * channel type arrive as intent extras in onCreate and are kept in fields. The click handler
 * checks that both inputs are non-empty and then calls makePlan. makePlan's response callback
 * passes the server's json body, every input and every card field on to the next screen, so that
 * screen can rebuild the request.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制定还款计划：输入还款金额、笔数和日期，生成计划后进入计划详情（储蓄卡打款通道）或创建计划并扣款页面（刷卡代扣通道）
 */
public class AddPayBackPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All five values come from the launching intent. A missing extra stays null and is put into
     * the request map as null.
     */
    private String channaltype, cardNo, cardName, cardPaydate, cardPrdate;
    private EditText et_amount, et_count;
    private DatePicker dp_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payback_plan);
        Intent intent = getIntent();
        channaltype = intent.getStringExtra("channaltype");
        cardNo = intent.getStringExtra("cardNo");
        cardName = intent.getStringExtra("cardName");
        cardPaydate = intent.getStringExtra("cardPaydate");
        cardPrdate = intent.getStringExtra("cardPrdate");
        CommonTitleBar titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setCanClickDestory(this, true).setActName(getString(R.string.plan_add_title));
        ((TextView) findViewById(R.id.plan_tv_card)).setText(cardName + " (" + Utils.getLast4(cardNo) + ")");
        et_amount = (EditText) findViewById(R.id.plan_et_amount);
        et_count = (EditText) findViewById(R.id.plan_et_count);
        dp_date = (DatePicker) findViewById(R.id.plan_dp_date);
        findViewById(R.id.plan_btn_make).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String countAmt = et_amount.getText().toString().trim();
        String count = et_count.getText().toString().trim();
        // The amount is sent as the trimmed text and never parsed, unlike the count.
        if (TextUtils.isEmpty(countAmt)) {
            T.ss(getString(R.string.input_amout));
        } else if (TextUtils.isEmpty(count)) {
            T.ss(getString(R.string.plan_input_count));
        } else {
            // The count must parse as an int, so non-numeric text such as 3.5 throws
            // NumberFormatException here. DatePicker months are zero-based, so a picker month
            // index of 2 becomes 03 in the yyyyMMdd string.
            makePlan(countAmt, Integer.parseInt(count), String.format(Locale.US, "%04d%02d%02d",
                    dp_date.getYear(), dp_date.getMonth() + 1, dp_date.getDayOfMonth()));
        }
    }

    private void makePlan(final String countAmt, final int count, final String selectDate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        params.put("countAmt", countAmt);
        // The count goes out as a decimal string under the key plans.
        params.put("plans", count + "");
        params.put("planDate", selectDate);
        params.put("cardPaydate", cardPaydate);
        params.put("cardPrdate", cardPrdate);
        params.put("channelType", channaltype);
        // onStart shows the loading dialog and onFinish dismisses it, bracketing the request.
        OkHttpUtil.post(this, Urls.REPAYMENT_PLAN_ADD, params, new OkHttpListener() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("REPAYMENT_PLAN_ADD", responseBody);
                try {
                    // Only a success result leads to another screen. Otherwise the server message
                    // is passed on and this screen stays open for another try.
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        // channelType "0" is the savings-card payout way, "1" (and "2") the credit card swiped and withheld (PayBackFragment)
                        startActivity(new Intent(AddPayBackPlanActivity.this, "0".equals(channaltype) ? AddPayBackPlanDeatilActivity.class : CreateAndPayPlanActivity.class)
                                .putExtra("json", r.getJsonBody().toString())
                                .putExtra("countAmt", countAmt).putExtra("count", count)
                                .putExtra("selectDate", selectDate).putExtra("channaltype", channaltype)
                                .putExtra("cardNo", cardNo).putExtra("cardName", cardName)
                                .putExtra("cardPaydate", cardPaydate).putExtra("cardPrdate", cardPrdate));
                    } else {
                        T.ss(r.getMsg());
                    }
                } catch (JSONException e) {
                    // A body that cannot be parsed is only printed, so the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                networkError(error);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }
}
