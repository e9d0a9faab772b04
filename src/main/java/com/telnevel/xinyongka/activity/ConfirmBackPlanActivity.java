/*
 * Confirms a repayment plan before it is submitted. onCreate reads the plan map, base fee and
 * channel from the intent, and the screen shows principal, fee and total. A bottom popup lets the
 * user choose the channel's account balance or a credit card loaded from the server. Confirming
 * the popup sets payCardNo and posts a message to handler, which recomputes fee and the total.
 * commit then copies payCardNo, fee and planAddress into the plan map and posts it. planAddress is
 * filled by a location callback started in onResume, and the confirm button does nothing until it
 * is non-empty.
 */
package com.telnevel.xinyongka.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.Pop_ConfirmPlanCardAdapter;
import com.telnevel.xinyongka.baiduLBS.BDLocation;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.tools.AppManager;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制定还款计划页面
 */
public class ConfirmBackPlanActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitleBar mTitlebar;
    private TextView confirm_amt, confirm_fee, confirm_feelv, confirm_all, confirm_type;
    private LinearLayout ll_feelv;
    /**
     * Plan fields from the previous screen; onCreate replaces this map with the intent's "map"
     * extra, and commit adds fields to it and posts it.
     */
    private HashMap<String, String> params = new HashMap<>();
    private ListView pop_listview;
    private WindowManager.LayoutParams layoutParams;
    private PopupWindow popupWindow;
    /**
     * An empty string means the balance is the payment source; any other value is the chosen
     * card's number.
     */
    private String payCardNo = "";
    /**
     * Starts as the base fee; while a card is chosen it becomes base fee plus card surcharge, and
     * commit sends it as allFee.
     */
    private double fee;
    /**
     * Percent rate, so 0.6 means 0.6%, charged only when paying by card.
     */
    private double feelv;
    /**
     * Expected to be "0", "1" or "2"; it picks which User balance field and which header label
     * apply.
     */
    private String channaltype;
    private String accountBanlance;
    /**
     * Check mark on the popup's balance row; whether it is visible is how pop_tv_confirm tells a
     * balance choice from a card choice.
     */
    ImageView tv_bank_status;
    /**
     * Plan principal, read from the map's "maxAmt" entry.
     */
    double maxAmt;
    private BDLocation mBDLocation;
    /**
     * Stays null until the first location callback, which blocks commit.
     */
    private String planAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_payback_plan);
        Bundle bundle = getIntent().getExtras();
        // Parsed with StringUtils.strngGet2toDouble; the raw "fee" extra is read again later so
        // the base fee can be restored after a surcharge.
        fee = StringUtils.strngGet2toDouble(getIntent().getStringExtra("fee"));
        channaltype = getIntent().getStringExtra("channaltype");
        // The cast map must contain "maxAmt" and "feelv", since both are read straight away.
        params = (HashMap) bundle.get("map");

        maxAmt = StringUtils.strngGet2toDouble(params.get("maxAmt"));
        initView();
    }

    private void initView() {
        //获取标题布局
        mTitlebar = (CommonTitleBar) findViewById(R.id.titlebar_kuaijie);
        mTitlebar.setCanClickDestory(mActivity, true);
        //获取当前通道的余额
        if (channaltype.equals("0")) {
            accountBanlance = User.custAll;
        } else if (channaltype.equals("1")) {
            accountBanlance = User.hlbCustAmt;
        } else if (channaltype.equals("2")) {
            accountBanlance = User.custAll;
        }

        ll_feelv = (LinearLayout) findViewById(R.id.ll_feelv);
        confirm_amt = (TextView) findViewById(R.id.confirm_amt);
        confirm_fee = (TextView) findViewById(R.id.confirm_fee);
        confirm_feelv = (TextView) findViewById(R.id.confirm_feelv);
        confirm_all = (TextView) findViewById(R.id.confirm_all);
        confirm_type = (TextView) findViewById(R.id.confirm_type);
        findViewById(R.id.kuaije_addcard_btn_comfirm).setOnClickListener(this);//执行计划操作
        //初始化控件数据
        confirm_amt.setText(maxAmt + "");
        confirm_fee.setText(fee + "");
        // Total before any card surcharge, e.g. 1000 + 5 gives 1005.
        confirm_all.setText("" + StringUtils.strngGet2toDouble((maxAmt + fee) + ""));

        //费率
        feelv = Double.parseDouble(params.get("feelv"));

        findViewById(R.id.ll_change_paytype).setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; it is always consumed, and the activity
        // finishes only when isShow() returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!isShow()) {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_back:
                if (!isShow()) {
                    finish();
                }
                break;
            case R.id.kuaije_addcard_btn_comfirm:
                //执行回款计划操作
                if (TextUtils.isEmpty(planAddress)) {
                    T.ss(getString(R.string.positioning_is_not_available));
                    break;
                }
                // confirm_type stays empty until the popup's confirm button has recorded a choice.
                if (StringUtils.isEmpty(confirm_type.getText().toString())) {
                    T.ss(R.string.pleace_choose_paytype);
                    break;
                }
                // The prompt shows only the principal, not the fee or total.
                String message = getString(R.string.first_pay) + maxAmt + getString(R.string.balance_or_card_used);
                new BaseDialog(ConfirmBackPlanActivity.this, R.style.FullScreenDialogAct, message, new BaseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            commit();
                        }
                    }
                }).setPositiveButton(getString(R.string.confirm_conmit)).setNegativeButton(getString(R.string.cancel)).show();

                break;

            case R.id.ll_change_paytype:
                //选择支付方式
                String pay_Money = (maxAmt + StringUtils.strngGet2toDouble(getIntent().getStringExtra("fee"))) + "";
                // Both strings are parsed to 4 decimals before comparing. If the balance is below
                // the balance total, the balance row is drawn disabled and only cards can be picked.
                // The balance total is principal plus base fee, without a card surcharge picked
                // earlier.
                if (StringUtils.strngGet4toDouble(accountBanlance) < StringUtils.strngGet4toDouble(pay_Money)) {
                    selectCardPopupwindow(true);
                } else {
                    selectCardPopupwindow(false);
                }
                break;
            // This listener is attached only when the balance is enough. It selects the balance:
            // it shows the mark, unchecks every card and clears payCardNo before the user
            // confirms.
            case R.id.rl_confirm_header:

                tv_bank_status.setVisibility(View.VISIBLE);
                for (BankCardItem bean : pop_bankList) {
                    bean.setChecked(false);
                }
                pop_adapter.notifyDataSetChanged();
                payCardNo = "";
                break;

            case R.id.pop_tv_cancel:  //取消底部选择框
                popupWindow.dismiss();
                break;
            case R.id.pop_tv_confirm:  //确定底部选择框
                // A visible header check mark means the balance was chosen. When the balance is
                // too low that mark is GONE from the start, so this branch cannot pick the
                // balance. Channel "2" pays from the gold balance, as the header shows.
                if (tv_bank_status.isShown()) {
                    if (channaltype.equals("0")) {
                        confirm_type.setText(getString(R.string.account_golden_accbalance));  //账户余额
                    } else if (channaltype.equals("1")) {
                        confirm_type.setText(getString(R.string.account_yin_accbalance));
                    } else if (channaltype.equals("2")) {
                        confirm_type.setText(getString(R.string.account_golden_accbalance));
                    }
                    payCardNo = "";
                } else {
                    // If no card is checked, payCardNo and confirm_type keep their earlier values;
                    // the loop is written so the last checked card would win, though cardListser
                    // checks only one.
                    for (BankCardItem bean : pop_bankList) {
                        if (bean.isChecked()) {
                            payCardNo = bean.getCardNo();
                            confirm_type.setText(bean.getCardName());
                            confirm_type.setTextColor(getResources().getColor(R.color.app_color));
                        }
                    }
                }

                // what 1 hands the chosen card number, or "" for the balance, to handler so fee
                // and total are recomputed.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = payCardNo;
                handler.sendMessage(msg);
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Handler bound to the main thread that owns the views; it runs after each popup confirm.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String no = (String) msg.obj;
                // Balance payment: the surcharge row is hidden and fee returns to the base fee
                // from the intent.
                if (StringUtils.isEmpty(no)) {
                    ll_feelv.setVisibility(View.GONE);
                    fee = StringUtils.strngGet2toDouble(getIntent().getStringExtra("fee"));
                    confirm_all.setText(" " + StringUtils.strngGet2toDouble((maxAmt + fee) + ""));
                } else {
                    ll_feelv.setVisibility(View.VISIBLE);
                    //刷卡支付，按费率加收手续费
                    String strfee = getIntent().getStringExtra("fee");
                    // Grosses the amount up so that the amount left after taking feelv percent
                    // covers principal plus base fee: 1000 and 5 at 0.6 give 1005 / 0.994 ≈
                    // 1011.066.
                    double all_money = (maxAmt + Double.parseDouble(strfee)) / (1 - feelv / 100);
                    // Surcharge is gross minus net; in the same example 1011.066 - 1005 ≈ 6.066.
                    double fee_money = (maxAmt + Double.parseDouble(strfee)) / (1 - feelv / 100) - (maxAmt + Double.parseDouble(strfee));
                    // fee becomes base plus surcharge, about 11.066 in the example, and commit
                    // sends this value.
                    fee = Double.parseDouble(strfee) + fee_money;
                    confirm_feelv.setText(StringUtils.strngGet2toDouble(fee_money + "") + "");
                    confirm_all.setText(StringUtils.strngGet2toDouble(all_money + "") + "");

                }

            }
        }
    };

    //执行回款方案操作
    private void commit() {
        // The principal entry is removed here and put back with the full total below, so repeated
        // commits recompute it from the field.
        params.remove("maxAmt");
        // payType "0" means balance and "1" means card; payCardNo is sent in both cases, empty for
        // balance.
        if (StringUtils.isEmpty(payCardNo)) {//说明用户选择了余额
            params.put("payType", "0");
            params.put("payCardNo", payCardNo);
        } else {

            params.put("payType", "1");
            params.put("payCardNo", payCardNo);
        }
        params.put("allFee", fee + "");//手续费
        params.put("planAddress", planAddress);//定位地址
        // Sends principal plus all fees, e.g. 1000 + 11.066 ≈ 1011.066 with the card in the
        // example.
        params.put("maxAmt", StringUtils.strngGet4toDouble((maxAmt + fee) + "") + "");
        OkHttpUtil.post(this, Urls.REPAYMENT_PLAN_COMMIT, params, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                try {
                    RLog.json("REPAYMENT_PLAN_COMMIT", responseBody);
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    // On success the two earlier plan screens and this one are closed so the user
                    // leaves the whole flow.
                    if (r.isSuccess()) {
                        T.ss(r.getMsg());
                        AppManager.getAppManager().finishActivity(AddPayBackPlanDeatilActivity.class);
                        AppManager.getAppManager().finishActivity(AddPayBackPlanActivity.class);
                        finish();
                    } else {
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
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Shared by the popup list, cardListser, the balance-row click and pop_tv_confirm; the adapter
     * is created when the card list arrives.
     */
    private Pop_ConfirmPlanCardAdapter pop_adapter;
    private List<BankCardItem> pop_bankList = new ArrayList<>();

    /**
     * Builds a fresh popup on each call; isPoor marks the balance as too low to cover principal
     * plus base fee.
     */
    private void selectCardPopupwindow(boolean isPoor) {
        View contentiew = LayoutInflater.from(this).inflate(R.layout.popup_card_confrimplan, null);
        contentiew.setFocusable(true);
        contentiew.setFocusableInTouchMode(false);
        View view = LayoutInflater.from(this).inflate(R.layout.item_header_view, null);
        contentiew.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);//取消按钮
        contentiew.findViewById(R.id.pop_tv_confirm).setOnClickListener(this);//确认选择

        ListView listView = (ListView) contentiew.findViewById(R.id.pop_listview);
        // Kept in a field so the asynchronous card request can attach its adapter to this popup's
        // list.
        pop_listview = listView;
        listView.addHeaderView(view);
        TextView item_header_name = (TextView) view.findViewById(R.id.item_header_name);
        TextView item_header_nomoney = (TextView) view.findViewById(R.id.item_header_nomoney);
        tv_bank_status = (ImageView) view.findViewById(R.id.tv_bank_status);
        TextView item_header_amt = (TextView) view.findViewById(R.id.item_header_amt);

        // No click listener is set on the balance row here, so the balance cannot be selected.
        if (isPoor) {//金额不足
            tv_bank_status.setVisibility(View.GONE);
            item_header_name.setTextColor(getResources().getColor(R.color.hint_gray));
            item_header_nomoney.setVisibility(View.VISIBLE);//金额不足提醒
        } else {

            item_header_nomoney.setVisibility(View.GONE);//金额不足提醒
            tv_bank_status.setVisibility(View.VISIBLE);
            //初始化
            view.findViewById(R.id.rl_confirm_header).setOnClickListener(this);
        }
        if (channaltype.equals("0")) {
            item_header_name.setText(getString(R.string.account_golden_accbalance));
            item_header_amt.setText(User.custAll);
        } else if (channaltype.equals("1")) {
            item_header_name.setText(getString(R.string.account_yin_accbalance));
            item_header_amt.setText(User.hlbCustAmt);
        } else if (channaltype.equals("2")) {
            item_header_name.setText(getString(R.string.account_golden_accbalance));
            item_header_amt.setText(User.custAll);
        }

        // Starts the card request; the list stays empty until its response sets the adapter.
        getBankCardSize();
        popupWindow = new PopupWindow(contentiew, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        // Focusable so the content view's key listener receives the back key.
        popupWindow.setFocusable(true);

        // Back closes only the popup and leaves the activity open.
        contentiew.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                } else {
                    return false;
                }

            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(confirm_amt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the activity to 0.7 alpha while the popup is shown; the dismiss listener below
        // restores 1.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        getWindow().setAttributes(layoutParams);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }

        });
    }

    /**
     * 通过网络接口拿到所有的信用卡
     */
    public void getBankCardSize() {
        HashMap<String, String> params_telnevel = new HashMap<>();

        // Requests only the first page of 20 credit cards for the current channel.
        params_telnevel.put("pageSize", "20");
        params_telnevel.put("start", "0");
        params_telnevel.put("channelType", channaltype);

        OkHttpUtil.post(this, Urls.GET_BANKCARD_CREDIT_LIST, params_telnevel, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("GET_BANKCARD_CREDIT_LIST", responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        JSONArray array = r.getJsonBody().optJSONArray("creditBanks");
                        // Clears before refilling so reopening the popup does not duplicate cards.
                        if (pop_bankList.size() > 0) {
                            pop_bankList.clear();
                        }
                        // A missing creditBanks array leaves array null and is read as no cards.
                        for (int i = 0; array != null && i < array.length(); i++) {

                            JSONObject temp = array.getJSONObject(i);
                            BankCardItem item = new BankCardItem();
                            item.setCardName(temp.optString("issnam"));
                            item.setCardPaydate(temp.optString("cardPaydate"));
                            item.setCardPrdate(temp.optString("cardPrdate"));
                            item.setBankCode(temp.optString("issno"));
                            item.setCardNo(temp.optString("cardNo"));
                            item.setCnapsCode(temp.optString("cnapsCode"));
                            // Every card from this list is given card type "02".
                            item.setCardType("02");
                            item.setChannalType(temp.optString("channelType"));
                            item.setIssno(temp.optString("issno"));
                            // isuse maps as: 1 means default card, -1 means not default and not
                            // passed, and any other value means not default.
                            int d = temp.optInt("isuse");
                            item.setStatus(d);
                            if (d == 1) {
                                item.setDefault(true);
                            } else if (d == -1) {
                                item.setDefault(false);
                                item.setPassed(false);
                            } else {
                                item.setDefault(false);
                            }
                            // Every card except isuse -1 is marked passed.
                            if (d != -1) {
                                item.setPassed(true);
                            }
                            pop_bankList.add(item);
                        }

                        // A new adapter replaces the old one on each load, so earlier checked
                        // flags are not kept.
                        if (pop_listview != null) {
                            pop_adapter = new Pop_ConfirmPlanCardAdapter(ConfirmBackPlanActivity.this, pop_bankList, cardListser, true);
                            pop_listview.setAdapter(pop_adapter);
                        }
                    } else {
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
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        });

    }

    /**
     * 信用卡的监听
     */
    private View.OnClickListener cardListser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked row's position in pop_bankList is read from the view's tag.
            int position = (int) v.getTag();
            // Hiding the balance mark makes pop_tv_confirm take the card branch.
            tv_bank_status.setVisibility(View.GONE);
            for (BankCardItem bean : pop_bankList) {
                bean.setChecked(false);
            }
            // Checks only the clicked card, after every card was unchecked above.
            pop_bankList.get(position).setChecked(true);
            pop_adapter.notifyDataSetChanged();
        }
    };

    /**
     * 定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the locator most recently created in onResume.
        mBDLocation.stopLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume creates a new locator, so the address is looked up again after returning to
        // this screen.
        initLocation();
    }

    private void initLocation() {
        mBDLocation = new BDLocation(this, new BDLocation.BDloactionListener() {
            @Override
            public void finish(String mprovince, String mcity, String maddrDetail) {
                // Province, city and detail are joined without separators; any non-empty result
                // lets the confirm button go on.
                planAddress = (mprovince + mcity + maddrDetail);//计划添加的地址
            }
        });
    }
}
