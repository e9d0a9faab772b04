/*
 * Builds the signed-in user's profile page from static fields on User and routes taps on its rows
 * to other screens. On creation it wires the click targets, asks the server for the cards listed
 * under reexLists, and opens a full-screen upsell dialog when custLevel is "01" or "03"; that
 * dialog's close and upgrade buttons also land in onClick. Whenever the fragment is shown again,
 * reFreshStatus reloads user info through MApplication, and its callback posts message 10. Message
 * 10 redraws the labels and then fetches the bank card list, whose finish callback posts message
 * 2. The redraw and the card reload therefore run through the handler in that order, and the card
 * filter relies on User.tuiList having been filled by the earlier request.
 */
package com.telnevel.xinyongka.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.activity.AboutActivity;
import com.telnevel.xinyongka.activity.AccountBalanceActivity;
import com.telnevel.xinyongka.activity.AccountInfoActivity;
import com.telnevel.xinyongka.activity.AccountYinActivity;
import com.telnevel.xinyongka.activity.BindBankCardActivity;
import com.telnevel.xinyongka.activity.ChatActivity;
import com.telnevel.xinyongka.activity.ForgetPayPwdActivity;
import com.telnevel.xinyongka.activity.MineCardBagActivity;
import com.telnevel.xinyongka.activity.RechargeAndWithdarwActivity;
import com.telnevel.xinyongka.activity.ResetPayPwdActivity;
import com.telnevel.xinyongka.activity.SetPayPwdActivity;
import com.telnevel.xinyongka.activity.TuiSelectCardActivity;
import com.telnevel.xinyongka.activity.VIPCenterActivity;
import com.telnevel.xinyongka.base.BaseFragment;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.DialogUtils;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.RealUtils;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    View view;
    /**
     * Built with no Looper argument, so it binds to the thread that creates the fragment, and
     * every message is handled there. Network callbacks post to it instead of touching views
     * directly. Message 10 comes from reFreshStatus and message 2 from getChuxuCard's finish
     * callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // A refresh that ends after the fragment has left its activity (e.g. the
                    // screen was recreated) has nothing to redraw.
                    if (isAdded()) {
                        setTv_vip_level();
                    }
                    break;
                case 2:
                    // Message 2 arrives only after the card list request has finished, so this
                    // reload always follows a refresh of User.cardInfo.
                    MApplication.getCreditCard();

                    break;
            }
        }
    };
    private TextView tv_name;
    private TextView merchant_iv_rzstatus;
    private TextView tv_account_lv;
    private TextView tv_account;
    private TextView tv_balance;
    private TextView tv_uaccount_yin_balance;
    private TextView tv_uaccount_tong_balance;
    /**
     * Stays null until showMember runs, which is why onClick checks it for null before dismissing.
     */
    private AlertDialog VIP_dialog;

    public MineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.merchant_refresh_layout, container, false);
        initView();
        // Runs on every view creation, and each successful reply appends to User.tuiList.
        getCQREEINFO();
        // && binds tighter than ||, so this reads as (non-empty and "03") or (non-empty and "01").
        // Any other value, including null or empty, skips the dialog.
        if (!StringUtils.isEmpty(User.custLevel) && User.custLevel.equals("03") || !StringUtils.isEmpty(User.custLevel) && User.custLevel.equals("01")) {
            showMember();
        }
        PgyUpdateManager.register(getActivity(), "com.telnevel.xinyongka");
        return view;
    }

    private void initView() {
        view.findViewById(R.id.merchant_iv_service).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_account_record).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_mine_balance).setOnClickListener(this);
        view.findViewById(R.id.imageView1).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_mine_cardbag).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_paypwd).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_vipcenter).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_account_need_know).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_call_server).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_credit_socre).setOnClickListener(this);
        view.findViewById(R.id.merchant_ll_version_info).setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_uname);
        merchant_iv_rzstatus = (TextView) view.findViewById(R.id.merchant_iv_rzstatus);
        tv_account_lv = (TextView) view.findViewById(R.id.tv_account_lv);
        tv_account = (TextView) view.findViewById(R.id.tv_uaccount);
        tv_balance = (TextView) view.findViewById(R.id.tv_uaccount_balance);
        tv_uaccount_yin_balance = (TextView) view.findViewById(R.id.tv_uaccount_yin_balance);
        tv_uaccount_tong_balance = (TextView) view.findViewById(R.id.tv_uaccount_tong_balance);
    }

    /**
     * Reached only through handler message 10. It ends by starting the card list request, so every
     * redraw is followed by a card reload and then message 2.
     */
    private void setTv_vip_level() {

        tv_name.setText(User.uName);
        tv_account.setText(Utils.hiddenMobile(User.uAccount));
        // Both fields are parsed as doubles and added. For example, custAll "12.5" plus msCustAmt
        // "3" gives 15.5, which shows as "15.5" with no padding to two decimals. A sum of zero or
        // less shows "0.00".
        Double balance = Double.parseDouble(User.custAll) + Double.parseDouble(User.msCustAmt);
        if (balance <= 0) {
            tv_balance.setText("0.00");
        } else {
            tv_balance.setText(balance + "");
        }
        // An empty or null hlbCustAmt shows "0.00"; any other string is shown exactly as stored.
        if (TextUtils.isEmpty(User.hlbCustAmt)) {
            tv_uaccount_yin_balance.setText("0.00");
        } else {
            tv_uaccount_yin_balance.setText(User.hlbCustAmt);
        }
        // Empty, "02" and "04" share the level_diamound label, and "01" gets level_normal. Any
        // other code, such as "03", leaves the label unchanged.
        if (TextUtils.isEmpty(User.custLevel) || User.custLevel.equals("02") || User.custLevel.equals("04")) {
            tv_account_lv.setText(getString(R.string.level_diamound));
        } else if (User.custLevel.equals("01")) {
            tv_account_lv.setText(getString(R.string.level_normal));
        }
        // Only uStatus 0 counts as not authenticated; every other value shows has_auth.
        if (User.uStatus == 0) {
            merchant_iv_rzstatus.setText(getString(R.string.hasnot_auth));
        } else {
            merchant_iv_rzstatus.setText(getString(R.string.has_auth));
        }
        getChuxuCard();
    }


    @Override
    public void onClick(View view) {
        // Serves both the page rows and the two dialog buttons, because showMember registers this
        // fragment as their listener too.
        switch (view.getId()) {
            case R.id.imageView1:// 个人资料
                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
                break;
            case R.id.merchant_iv_service:// 联系客服
                startActivity(new Intent(getActivity(), ChatActivity.class));
                break;
            case R.id.merchant_ll_account_record:// 银账户记录
                startActivity(new Intent(getActivity(), AccountYinActivity.class));
                break;
            case R.id.merchant_ll_mine_balance:// 通账户
                startActivity(new Intent(getActivity(), AccountBalanceActivity.class));
                break;
            case R.id.merchant_ll_mine_cardbag:// 我的卡包
                // The isFastClick guard drops repeated taps. The card bag then opens only if
                // RealUtils.isAuthenticate returns true.
                if (!Utils.isFastClick()) {
                    if (RealUtils.isAuthenticate(getActivity())) {
                        startActivity(new Intent(getActivity(), MineCardBagActivity.class));
                    }
                }
                break;
            case R.id.merchant_ll_paypwd:// 设置交易密码
                if (!Utils.isFastClick()) {
                    // A pay password counts as unset when it is empty, null or the literal text
                    // "null". In that case the first-time setup screen opens with action "03".
                    // Otherwise a dialog shows the account: confirm opens the reset screen in
                    // update mode, and any other close opens the forgot-password screen.
                    if (TextUtils.isEmpty(User.payPwd) || User.payPwd.equals("null")) {
                        startActivity(new Intent(getActivity(), SetPayPwdActivity.class).putExtra("firstSetting", true).setAction("03"));
                    } else {
                        new BaseDialog(getActivity(), 0, getString(R.string.rememberpwd_account) + User.uAccount + "\n" + getString(R.string.rememberpwd_pwd_tpis), new BaseDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    startActivity(new Intent(getActivity(), ResetPayPwdActivity.class).putExtra("isUpdate", true).putExtra("title", getString(R.string.fix_pwd)));
                                } else {
                                    startActivity(new Intent(getActivity(), ForgetPayPwdActivity.class));

                                }
                            }
                        }).setNegativeButton(getString(R.string.forget_pwd)).setPositiveButton(getString(R.string.fix_pwd)).show();
                    }
                }
                break;
            case R.id.merchant_ll_vipcenter:
                startActivity(new Intent(getActivity(), VIPCenterActivity.class));
                break;
            case R.id.iv_close:
                if (VIP_dialog != null && VIP_dialog.isShowing()) {
                    VIP_dialog.dismiss();
                }
                break;
            // The dialog is dismissed first, then the checks run in order. Levels in the empty,
            // "02" or "04" group only get the has_recharge toast. Other levels must pass
            // authentication, then have a pay password, then have a bound credit card. Without
            // creditCardInfo, merChantUuid "0" opens binding with action "1" and any other value
            // opens it with action "0". With a card, the recharge screen opens with action
            // VIPRECHARGE, level "04" and txAmt "298".
            case R.id.iv_btn_update:
                if (VIP_dialog != null && VIP_dialog.isShowing()) {
                    VIP_dialog.dismiss();
                }
                if (TextUtils.isEmpty(User.custLevel) || User.custLevel.equals("02") || User.custLevel.equals("04")) {
                    T.ss(getString(R.string.has_recharge));
                } else {
                    if (RealUtils.isAuthenticate(getActivity())) {
                        if (TextUtils.isEmpty(User.payPwd) || User.payPwd.equals("null")) {
                            T.ss(getString(R.string.setpaypwd_first));
                            startActivity(new Intent(getActivity(), SetPayPwdActivity.class).putExtra("firstSetting", true).setAction("03"));
                        } else if (User.creditCardInfo == null) {// 没有绑定信用卡
                            if (User.merChantUuid.equals("0")) {
                                T.ss(getString(R.string.bindchuxucard_first));
                                startActivity(new Intent(getActivity(), BindBankCardActivity.class).setAction("1"));
                            } else {
                                T.ss(getString(R.string.bindcreditcard_first));
                                startActivity(new Intent(getActivity(), BindBankCardActivity.class).setAction("0"));
                            }
                        } else {//已绑定信用卡
                            startActivity(new Intent(getActivity(), RechargeAndWithdarwActivity.class).setAction("VIPRECHARGE").putExtra("level", "04").putExtra("txAmt", "298"));
                        }
                    }
                }
                break;
            case R.id.merchant_ll_account_need_know:
                T.ss(getString(R.string.coming_soon));
                break;
            case R.id.merchant_ll_call_server: //打电话
                DialogUtils.dialTelephone(getActivity());
                break;
            case R.id.merchant_ll_credit_socre://信用分
                T.ss(getString(R.string.coming_soon));
                break;
            case R.id.merchant_ll_version_info://关于版本
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }


    /**
     * The refresh listener's finish only posts message 10, so the redraw in setTv_vip_level
     * happens on the handler's thread rather than inside the network callback.
     */
    public void reFreshStatus() {
        MApplication.refreshUserInfo(getActivity(), new MApplication.GetInfoListener() {
            @Override
            public void finish() {
                handler.sendEmptyMessage(10);
            }
        });
    }


    private void getCQREEINFO() {
        // Sends an empty parameter map; the reply alone decides which cards end up in
        // User.tuiList.
        HashMap<String, String> params = new HashMap<String, String>();
        OkHttpUtil.post(getActivity(), Urls.GET_CQREE_INFO, params, new OkHttpListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                try {
                    RLog.json("GET_CQREE_INFO", responseBody);
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    JSONObject obj = r.getJsonBody().optJSONObject("rmap");
                    if (r.isSuccess()) {
                        // Each entry's oldCardNo is appended, and the literal text "null" is
                        // stored as "". The list is not cleared here, so each call adds to
                        // whatever earlier calls left.
                        String s = "";
                        JSONArray jsonArray = obj.getJSONArray("reexLists");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            s = jsonObject.optString("oldCardNo").equals("null") ? "" : jsonObject.optString("oldCardNo");
                            User.tuiList.add(s);
                        }

                        // Only the first listed card is shown, masked by hiddenCardNo. Confirming
                        // opens TuiSelectCardActivity, and cancelling does nothing further.
                        if (User.tuiList != null && User.tuiList.size() > 0) {
                            new BaseDialog(getActivity(), R.style.FullScreenDialogAct, "该卡" + Utils.hiddenCardNo(User.tuiList.get(0)) + "不支持打款，请更换银行卡", new BaseDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        startActivity(new Intent(getActivity(), TuiSelectCardActivity.class));
                                    }
                                }
                            }).setPositiveButton(getString(R.string.modify)).setNegativeButton(getString(R.string.cancel)).show();
                        }
                    } else {
                        // A reply that is not a success shows the server's message, and
                        // User.tuiList is left as it was.
                        T.ss(r.getMsg());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                T.ss(getString(R.string.net_erro) + error.toString());
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * show() must come before setContentView, because AlertDialog installs its own layout when
     * first shown and would otherwise replace the custom view.
     */
    private void showMember() {
        VIP_dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        VIP_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        VIP_dialog.show();
        View viewDialog = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_update_vip, null);
        viewDialog.findViewById(R.id.iv_close).setOnClickListener(this);
        viewDialog.findViewById(R.id.iv_btn_update).setOnClickListener(this);
        Window window = VIP_dialog.getWindow();
        // Zero decor padding together with the MATCH_PARENT width and height below makes the
        // custom layout cover the whole screen instead of the default dialog frame.
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setGravity(Gravity.CENTER);
        window.setContentView(viewDialog);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void getChuxuCard() {
        // Resetting first means a failed request, an empty list or a list in which every card is
        // filtered out leaves cardInfo null rather than stale.
        User.cardInfo = null;
        HashMap<String, String> params_telnevel = new HashMap<String, String>();
        // Requests at most 20 cards, starting at offset 0, on channel type "0".
        params_telnevel.put("pageSize", "20");
        params_telnevel.put("start", "0");
        params_telnevel.put("channelType", "0");
        OkHttpUtil.post(getActivity(), Urls.GET_BANKCARD_LIST, params_telnevel, new OkHttpListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("GET_BANKCARD_LIST", responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        JSONArray array = r.getJsonBody().optJSONArray("creditBanks");
                        // Every entry in creditBanks becomes a BankCardItem with card type "01",
                        // and each accepted item overwrites cardInfo. The result is the last card
                        // in reply order that is not in tuiList. For example, with cards A, B, C
                        // and tuiList holding C, A and then B are assigned, and B remains.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            BankCardItem item = new BankCardItem();
                            item.setCustMobile(temp.optString("mobileNo"));
                            item.setCardName(temp.optString("issnam"));
                            item.setBankCode(temp.optString("issno"));
                            item.setCardNo(temp.optString("cardNo"));
                            item.setCnapsCode(temp.optString("cnapsCode"));
                            item.setCardType("01");
                            item.setIssno(temp.optString("issno"));
                            item.setChannalType(temp.optString("channelType"));
                            // When tuiList is null or empty no filtering happens, so the last card
                            // in the array wins.
                            if (User.tuiList != null && User.tuiList.size() > 0) {
                                //把未处理的退款卡过滤
                                if (!User.tuiList.contains(item.getCardNo())) {
                                    User.cardInfo = item;
                                }
                            } else {
                                User.cardInfo = item;
                            }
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
                T.sl(getString(R.string.net_erro) + error.toString());
            }

            @Override
            public void onFinish() {
                // Message 2 goes out from the finish callback, so the credit card reload follows
                // this request.
                handler.sendEmptyMessage(2);
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible triggers a refresh; hiding the fragment does nothing.
        if (!hidden) {
            reFreshStatus();
        }
    }
}
