/*
 * Collects a user's bank card details and binds the card to their account, branching on the
 * launching Intent's action between credit-card, debit-card, card-replacement and generic bind
 * flows. Tapping the bank field sends the typed card number to a BIN lookup, and the card type it
 * returns is posted to the Handler. The Handler sets isContinue and isCredit and shows or hides
 * the credit-only block, so submit accepts a card only after such a lookup. Credit cards are
 * checked locally and handed to BindBankCardNextActivity as a CardData, while debit cards are
 * posted straight to the bind endpoint, and a replacement then calls the update endpoint. An
 * optional SMS code is requested through getVerifyCode, and SmsCodeCount drives the resend
 * button's countdown.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.CardData;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.ExpresssoinValidateUtil;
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

/**
 * 绑定银行卡
 */
public class BindBankCardActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitleBar mTitlebar;
    private LinearLayout bind_kj_ll_credit_card_info;
    private Button kuaije_addcard_btn_comfirm;
    private TextView mKuaijeAddcardTvUsername;
    private TextView mKuaijeAddcardTvIdcard;
    private EditText mKuaijeAddcardTvBankcard;

    //已绑定的卡的卡号
    private String cardNoTui;
    //已绑定的卡的银行名
    private String cardNameTui;

    private TextView mKuaijeAddcardTvType;
    private EditText mKuaijeAddcardTvCvn2;
    private EditText mKuaijeAddcardTvVailatedate;
    private EditText mKuaijeAddcardTvPhone;
    //信用卡
    public static final String CREDIT_ACTION = "0";
    //储蓄卡
    public static final String CHUXUC_ACTION = "1";
    //更换银行卡
    public static final String UPDATECARD_ACTION = "2";
    //绑卡
    public static final String BINDCARD_ACTION = "3";
    /**
     * The default is replaced in onCreate by the Intent's action, so every later comparison uses
     * the caller's value; the four constants above are the only values branched on.
     */
    private String action = CREDIT_ACTION;

    private LinearLayout ll_credit_card_msgcode;
    private Button btnGetVerify;
    private EditText et_login_pwd_message;

    /**
     * Set true only when an SMS send succeeds and never cleared; submit demands it only while the
     * SMS code row is showing.
     */
    private boolean isGetVerify = false;

    private SmsCodeCount sms;
    /**
     * Gate written only by the Handler after a BIN lookup; it stays false until a lookup finds the
     * card acceptable for the current action, so submit refuses any card whose bank was never
     * looked up.
     */
    private boolean isContinue = false;


    /**
     * Read only together with BINDCARD_ACTION, where the Handler sets it from the looked-up card
     * type to route submit down the credit branch.
     */
    private boolean isCredit = false;//是否信用卡，默认否

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        action = getIntent().getAction();
        // These two extras are used only in UPDATECARD_ACTION, to prefill the form with the card
        // being replaced.
        cardNoTui = getIntent().getStringExtra("cardNo");
        cardNameTui = getIntent().getStringExtra("cardName");
        initView();
    }

    private void initView() {
        mTitlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        mTitlebar.setCanClickDestory(mActivity, true);
        bind_kj_ll_credit_card_info = (LinearLayout) findViewById(R.id.bind_kj_ll_credit_card_info);
        ll_credit_card_msgcode = (LinearLayout) findViewById(R.id.ll_credit_card_msgcode);
        kuaije_addcard_btn_comfirm = (Button) findViewById(R.id.kuaije_addcard_btn_comfirm);
        kuaije_addcard_btn_comfirm.setOnClickListener(this);
        mKuaijeAddcardTvUsername = (TextView) findViewById(R.id.kuaije_addcard_tv_username);
        mKuaijeAddcardTvIdcard = (TextView) findViewById(R.id.kuaije_addcard_tv_idcard);
        mKuaijeAddcardTvBankcard = (EditText) findViewById(R.id.kuaije_addcard_tv_bankcard);
        mKuaijeAddcardTvType = (TextView) findViewById(R.id.kuaije_addcard_tv_type);
        mKuaijeAddcardTvCvn2 = (EditText) findViewById(R.id.kuaije_addcard_tv_cvn2);
        mKuaijeAddcardTvVailatedate = (EditText) findViewById(R.id.kuaije_addcard_tv_vailatedate);
        mKuaijeAddcardTvPhone = (EditText) findViewById(R.id.kuaije_addcard_tv_phone);
        et_login_pwd_message = (EditText) findViewById(R.id.et_login_pwd_message);
        btnGetVerify = (Button) findViewById(R.id.btn_mobile_verify_getverify);
        btnGetVerify.setOnClickListener(this);

        mKuaijeAddcardTvType.setOnClickListener(this);

        // Credit mode shows the credit-info block and labels the button as a next step because
        // submit hands off to another screen; the other modes finish here, and BINDCARD starts
        // with the block hidden until the Handler detects a credit card.
        if (action.equals(CREDIT_ACTION)) {
            mTitlebar.setActName(getString(R.string.bind_credit_card));
            bind_kj_ll_credit_card_info.setVisibility(View.VISIBLE);
            kuaije_addcard_btn_comfirm.setText(getString(R.string.next_step));
        } else if (action.equals(CHUXUC_ACTION) || action.equals(BINDCARD_ACTION)) {
            mTitlebar.setActName(getString(R.string.bind_bankcard));
            bind_kj_ll_credit_card_info.setVisibility(View.GONE);
            kuaije_addcard_btn_comfirm.setText(getString(R.string.complete));
        } else if (action.equals(UPDATECARD_ACTION)) {
            mTitlebar.setActName(getString(R.string.bind_bankcard_update));
            bind_kj_ll_credit_card_info.setVisibility(View.GONE);
            kuaije_addcard_btn_comfirm.setText(getString(R.string.complete));
            // Prefilling does not set isContinue, so even an unchanged card must still go through
            // a bank lookup before submit accepts it.
            mKuaijeAddcardTvBankcard.setText(cardNoTui);
            mKuaijeAddcardTvType.setText(cardNameTui);
        }
        // Name and ID number come from static User fields; submit rejects the form if either is
        // empty.
        mKuaijeAddcardTvUsername.setText(User.uName);
        mKuaijeAddcardTvIdcard.setText(StringUtils.hideString(User.idcardNo, 4, 4));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kuaije_addcard_btn_comfirm://确定
                // Only the confirm button is debounced here; getVerify runs its own isFastClick
                // check and selectBank has none.
                if (!Utils.isFastClick()) {
                    submit();
                }
                break;
            case R.id.kuaije_addcard_tv_type://选择银行卡所属银行
                selectBank();
                break;

            case R.id.btn_mobile_verify_getverify://获取短信验证码
                getVerify();
                break;
            default:
                break;
        }
    }

    /**
     * 验证
     */
    private void submit() {
        // Inputs are trimmed; the final ones are captured by the anonymous callback below for the
        // replacement request.
        final String str_cardno = mKuaijeAddcardTvBankcard.getText().toString().trim();
        final String str_cardname = mKuaijeAddcardTvType.getText().toString().trim();
        String str_cvn2 = mKuaijeAddcardTvCvn2.getText().toString().trim();
        String str_valilate = mKuaijeAddcardTvVailatedate.getText().toString().trim();
        final String str_phone = mKuaijeAddcardTvPhone.getText().toString().trim();
        String msg_code = et_login_pwd_message.getText().toString().trim();
        // The credit branch runs for CREDIT_ACTION, or for BINDCARD_ACTION once the Handler saw a
        // credit card; every other case, including BINDCARD before any lookup, takes the
        // direct-bind branch.
        if (action.equals(CREDIT_ACTION) || (action.equals(BINDCARD_ACTION) && isCredit)) {//如果是信用卡
            if (TextUtils.isEmpty(User.uName) || TextUtils.isEmpty(User.idcardNo)) {
                T.ss(getString(R.string.input_full_info));
            } else if (TextUtils.isEmpty(str_cardname) || TextUtils.isEmpty(str_cardno) || TextUtils.isEmpty(str_phone)) {
                T.ss(getString(R.string.input_full_info));
            } else if (!isContinue) {
                T.ss(getString(R.string.bindcreditcard));
            } else {
                // isShown is true only when the view and all its ancestors are visible, so the
                // code is required only after bankCardSupportType revealed the row.
                if (ll_credit_card_msgcode.isShown()) {//验证码是否显示
                    if (!isGetVerify) {
                        T.ss(getString(R.string.get_verification_after_operation));
                        return;
                    }
                    if (TextUtils.isEmpty(msg_code)) {
                        T.ss(getString(R.string.inputmsgCode));
                        return;
                    }
                }
                // Only lengths are checked: a CVN2 of "12" fails and "123" passes, and the
                // validity must be exactly four characters; the characters themselves are not
                // checked.
                if (str_cvn2.length() != 3) {
                    T.ss(getString(R.string.cvn2_failed));
                } else if (str_valilate.length() != 4) {
                    T.ss(getString(R.string.card_date_failed));
                } else {
                    // msg_code may be empty here when the code row is hidden; this activity stays
                    // on the back stack while the next screen opens.
                    CardData cardData = new CardData();
                    cardData.setCardName(str_cardname);
                    cardData.setCardNo(str_cardno);
                    cardData.setCardMobile(str_phone);
                    cardData.setCardCVN2(str_cvn2);
                    cardData.setCardDate(str_valilate);
                    cardData.setSmsCode(msg_code);
                    startActivity(new Intent(BindBankCardActivity.this, BindBankCardNextActivity.class)
                            .putExtra("cardData", cardData));
                }
            }

        } else {//储蓄卡或更换银行卡直接认证
            if (TextUtils.isEmpty(User.uName) || TextUtils.isEmpty(User.idcardNo)) {
                T.ss(getString(R.string.input_full_info));
            } else if (TextUtils.isEmpty(str_cardname) || TextUtils.isEmpty(str_cardno) || TextUtils.isEmpty(str_phone)) {
                T.ss(getString(R.string.input_full_info));
            } else if (!isContinue) {
                T.ss(getString(R.string.bindjiejicard));
            } else {
                //调卡接口
                HashMap<String, String> params = new HashMap<>();
                // Static user details (name, ID number, province, city) are sent alongside the
                // typed card fields.
                params.put("realName", User.uName);
                params.put("idcardNo", User.idcardNo);
                params.put("cardName", str_cardname);
                params.put("cardMobile", str_phone);
                params.put("cardNo", str_cardno);
                params.put("bankcardFront", "123123");
                params.put("provinceId", User.province);
                params.put("cityId", User.city);
                OkHttpUtil.post(this, Urls.BANKCARD_BIN, params, new OkHttpListener() {
                    @Override
                    public void onSuccess(JSONObject responseBody) {
                        try {
                            RLog.json("URL", responseBody);
                            BasicResponse r = new BasicResponse(responseBody).getResult();
                            if (r.isSuccess()) {
                                // Marks the user as having a bound card; the Handler compares this
                                // field with "0" to refuse credit cards before a debit card
                                // exists.
                                User.merChantUuid = "1";
                                // A replacement chains a second request, and closing the screen is
                                // left to updateCard's success path.
                                if (action.equals(UPDATECARD_ACTION)) {
                                    updateCard(str_cardno, str_cardname, str_phone);
                                } else {
                                    T.ss(r.getMsg());
                                    finish();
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
                    public void onStart() {
                        // The loading dialog is shown when the request starts and dismissed in
                        // onFinish.
                        showLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    /**
     * Posts the new card under the update endpoint's own keys (newIssnam, usrMobile, newCardNo);
     * on success it returns result code 101 to the caller and closes, and the server message is
     * toasted whether or not it succeeded.
     */
    private void updateCard(String cardNo, String cardName, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("realName", User.uName);
        params.put("idcardNo", User.idcardNo);
        params.put("newIssnam", cardName);
        params.put("usrMobile", phone);
        params.put("newCardNo", cardNo);
        OkHttpUtil.post(this, Urls.UPDATE_CQREE_INFO, params, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                try {
                    RLog.json("UPDATE_CQREE_INFO", responseBody);
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        setResult(101);
                        finish();
                    }
                    T.ss(r.getMsg());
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
     * 卡支持类型
     */
    private void bankCardSupportType() {
        // Called only from the Handler, for a credit card the user may bind; its response alone
        // decides whether the SMS code row, and so the SMS requirement in submit, appears.
        final String cradNoStr = mKuaijeAddcardTvBankcard.getText().toString().trim();
        if (TextUtils.isEmpty(cradNoStr)) {
            T.ss(getString(R.string.input_bankcard_no));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("cardNo", cradNoStr);
            OkHttpUtil.post(this, Urls.BANKCARD_SUPPORT_TYPE, params, new OkHttpListener() {
                @Override
                public void onSuccess(JSONObject responseBody) {
                    RLog.json("BANKCARD_SUPPORT_TYPE", responseBody);
                    try {
                        BasicResponse r = new BasicResponse(responseBody).getResult();
                        if (r.isSuccess()) {
                            JSONObject jsonObject = r.getJsonBody();
                            // The "0" defaults mean a missing flag is treated as unsupported,
                            // which hides the code row.
                            String hlbFlag = jsonObject.optString("hlbFlag", "0");// hlbFlag  是否支持验证码查询
                            String cjtFlag = jsonObject.optString("cjtFlag", "0");// cjtFlag  是否支持 超级支付

                            if (hlbFlag.equals("1")) {//是否支持验证码查询
                                ll_credit_card_msgcode.setVisibility(View.VISIBLE);
                            } else {
                                ll_credit_card_msgcode.setVisibility(View.GONE);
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
     * 获取银行卡所属银行
     */
    private void selectBank() {
        // The BIN lookup that classifies the card; its result is posted as message what 1 to the
        // Handler, which holds all the resulting state changes.
        final String cradNoStr = mKuaijeAddcardTvBankcard.getText().toString().trim();
        if (TextUtils.isEmpty(cradNoStr)) {
            T.ss(getString(R.string.input_bankcard_no));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("cardNo", cradNoStr);
            OkHttpUtil.post(this, Urls.GET_BANKCARD_BIN, params, new OkHttpListener() {
                @Override
                public void onSuccess(JSONObject responseBody) {
                    RLog.json("GET_BANKCARD_BIN", responseBody);
                    try {
                        BasicResponse r = new BasicResponse(responseBody).getResult();
                        if (r.isSuccess()) {
                            JSONObject jsonObject = r.getJsonBody();
                            jsonObject.optString("issno", "");
                            // A missing dcflag becomes "00", which the Handler treats as an
                            // unknown card type.
                            String cardType = jsonObject.optString("dcflag", "00");
                            // The bank name shown here is what submit later sends as cardName.
                            mKuaijeAddcardTvType.setText(jsonObject.optString("issnam", ""));
                            // Posting to the Handler delivers the card type on the thread that
                            // created the Handler.
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = cardType;
                            handler.sendMessage(msg);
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
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        // Checks run in order: card number present, phone present, then phone format, and only
        // then the debounced request.
        String user_mobile = mKuaijeAddcardTvPhone.getText().toString().trim();
        String str_cardno = mKuaijeAddcardTvBankcard.getText().toString().trim();
        if (TextUtils.isEmpty(str_cardno)) {
            T.ss(getString(R.string.input_bankcard_no));
        } else if (TextUtils.isEmpty(user_mobile)) {
            T.ss(this.getString(R.string.input_mobile));
        } else if (!ExpresssoinValidateUtil.isMobilePhoneall(user_mobile)) {
            T.ss(this.getString(R.string.input_right_mobile_no));
        } else {//调绑卡获取短信验证码接口
            if (!Utils.isFastClick()) {
                getVerifyCode(str_cardno, user_mobile);
            }
        }
    }

    /**
     * 获取绑卡短信验证码
     */
    private void getVerifyCode(final String str_cardno, final String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cardNo", str_cardno);
        map.put("cardMobile", mobile);
        OkHttpUtil.post(BindBankCardActivity.this, Urls.GET_VERIFY_BINDCARD, map, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("GET_VERIFY_BINDCARD", responseBody);
                try {
                    BasicResponse response = new BasicResponse(responseBody).getResult();
                    if (response.isSuccess()) {
                        // Marks a code as obtained; a 60000 ms timer with 1000 ms ticks then
                        // counts the button down from about 60 before re-enabling it.
                        isGetVerify = true;
                        btnGetVerify.setText(getString(R.string.sended));
                        sms = new SmsCodeCount(60000, 1000);
                        sms.start();
                        T.ss(getString(R.string.sended));
                    } else {
                        // A rejected send keeps the button disabled for a 5-second countdown;
                        // SmsCodeCount.onFinish then re-enables it with the retry label.
                        sms = new SmsCodeCount(5000, 1000);
                        sms.start();
                        btnGetVerify.setText(getString(R.string.send_fail));
                        btnGetVerify.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                // A network failure re-enables the button at once, with no countdown.
                btnGetVerify.setText(getString(R.string.send_fail));
                btnGetVerify.setEnabled(true);
            }

            @Override
            public void onStart() {
                // The button is disabled while the request runs, so a second tap can't start
                // another send until a callback re-enables it.
                btnGetVerify.setText(getString(R.string.sending));
                btnGetVerify.setEnabled(false);
            }

            // Left empty because button state is set by the success and failure paths.
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 重新获取验证码
     */
    class SmsCodeCount extends CountDownTimer {

        /**
         * Drives only btnGetVerify: each tick disables it and shows the seconds left, and
         * finishing re-enables it.
         */
        public SmsCodeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59400 ms left shows "59" followed by the seconds label.
            btnGetVerify.setText(millisUntilFinished / 1000 + getString(R.string.second));
            btnGetVerify.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnGetVerify.setText(getString(R.string.get_again));
            btnGetVerify.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sms is null if no code was ever requested; cancelling stops ticks from updating the
        // button after the activity is gone.
        if (sms != null) {
            sms.cancel();
        }
    }

    /**
     * Maps the dcflag from selectBank to form state: "01" or "04" are treated as debit cards and
     * "02" or "03" as credit cards, and each action accepts or refuses them as the branches below
     * show.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String type = (String) msg.obj;
                    // A debit card in credit mode keeps the credit fields visible and warns; submit
                    // refuses the card while isContinue is false.
                    if (type.equals("01") || type.equals("04")) {//储蓄卡
                        if (action.equals(CREDIT_ACTION)) {
                            bind_kj_ll_credit_card_info.setVisibility(View.VISIBLE);
                            isContinue = false;
                            T.sl(getString(R.string.bindcreditcard));
                        } else if (action.equals(CHUXUC_ACTION) || action.equals(UPDATECARD_ACTION)) {
                            // Debit cards are accepted in the debit and replacement flows; the
                            // credit block was already hidden by initView.
                            isContinue = true;
                        } else if (action.equals(BINDCARD_ACTION)) {
                            // In the generic flow a debit card hides the credit block and clears
                            // isCredit, so submit uses the direct-bind branch.
                            bind_kj_ll_credit_card_info.setVisibility(View.GONE);
                            isCredit = false;
                            isContinue = true;
                        }
                    } else if (type.equals("02") || type.equals("03")) {//信用卡
                        if (action.equals(CREDIT_ACTION)) {
                            // "0" means no debit card has been bound yet, so a credit card is
                            // refused until one is.
                            if (User.merChantUuid.equals("0")) {
                                T.sl(getString(R.string.bindjiejicard_first));
                                bind_kj_ll_credit_card_info.setVisibility(View.GONE);
                                isContinue = false;
                            } else {
                                // The credit card is allowed, so the support query decides whether
                                // an SMS code will be required.
                                bankCardSupportType();
                                isContinue = true;
                            }
                        } else if (action.equals(CHUXUC_ACTION) || action.equals(UPDATECARD_ACTION)) {
                            // Credit cards are refused in the debit and replacement flows.
                            isContinue = false;
                            bind_kj_ll_credit_card_info.setVisibility(View.GONE);
                            T.sl(getString(R.string.bindjiejicard));
                        } else if (action.equals(BINDCARD_ACTION)) {
                            if (User.merChantUuid.equals("0")) {
                                T.sl(getString(R.string.bindjiejicard_first));
                                bind_kj_ll_credit_card_info.setVisibility(View.GONE);
                                isContinue = false;
                            } else {
                                bankCardSupportType();
                                // isCredit sends this generic-flow submit down the credit branch,
                                // which needs the CVN2 and validity fields shown here.
                                isCredit = true;
                                bind_kj_ll_credit_card_info.setVisibility(View.VISIBLE);
                                isContinue = true;
                            }
                        }
                    } else {
                        // Any other value, including the "00" default, only shows a toast and
                        // changes no state.
                        T.ss(getString(R.string.unknow_cardtype));
                    }
                    break;
            }
        }
    };
}
