/*
 * Shows the user's saved bank cards in one ListView and switches between two server lists: the
 * debit tab, where isChuxu is true, and the credit tab. Each fetch clears bankList, refills it
 * from the response's creditBanks array, swaps between the empty-state layout and the list,
 * attaches the add-card footer once and builds a new adapter. The adapter's callback closes any
 * open rows and posts an unbind request for the pressed row. A row is swiped open by sliding its
 * sll_main view 190 pixels left and recording a StatusBean in sets, and closing slides it back and
 * drops the bean. onResume, tab taps, a successful purchase and a successful unbind all reload
 * whichever tab isChuxu marks.
 */
package com.telnevel.xinyongka.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.MineBankCardListAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.StatusBean;
import com.telnevel.xinyongka.dialog.BuyaccountDialog;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the card wallet; it also serves as the click listener for the back button, the tabs,
 * the add buttons and the footer.
 */
public class MineCardBagActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout btn_back;

    //我的卡包

    private ImageView btnAddCard;
    //卡包列表
    private List<BankCardItem> bankList = new ArrayList<BankCardItem>();
    //绑卡列表adapter
    private MineBankCardListAdapter mineBankCardListAdapter;
    //卡包列表ListView
    private ListView listView;
    /**
     * Footer row with an add-card button, inflated once in init and added to the list only after a
     * fetch returns at least one card; once added it stays for later fetches.
     */
    private View footview;
    /**
     * Tab labels; selectCard colours the active one with app_color and the other with text_black.
     */
    private TextView tv_chuxuka, tv_xinyongka;
    /**
     * Underline indicators under the tabs; selectCard makes exactly one of the two visible.
     */
    private View v_chuxuka, v_xinyongka;
    //无卡包的内容
    private LinearLayout lll_none_content;
    //去绑卡按钮--中间
    private Button ib_add;
    //侧滑操作
    private Set<StatusBean> sets = new HashSet<>();
    /**
     * Starts true, so the first onResume loads the debit list before any tab is tapped.
     */
    private boolean isChuxu = true;
    /**
     * Index into bankList whose card bcOperate unbinds.
     */
    private int currentClickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.activity_mine_cardbag);

        init();
    }

    private void init() {

        // The footer is inflated apart from the list so it can be attached later with
        // addFooterView.
        footview = LayoutInflater.from(this).inflate(R.layout.foot_add_credit_card, null);
        TextView foot_tv = (TextView) footview.findViewById(R.id.foot_tv);
        foot_tv.setText(getString(R.string.add_bankcard));
        footview.findViewById(R.id.foot_add_card).setOnClickListener(this);
        btnAddCard = (ImageView) findViewById(R.id.add_card);
        //返回
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        tv_chuxuka = (TextView) findViewById(R.id.tv_chuxuka);
        v_chuxuka = findViewById(R.id.v_chuxuka);
        tv_xinyongka = (TextView) findViewById(R.id.tv_xinyongka);
        v_xinyongka = findViewById(R.id.v_xinyongka);
        tv_chuxuka.setOnClickListener(this);
        tv_xinyongka.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        //无卡包的内容
        lll_none_content = (LinearLayout) findViewById(R.id.lll_none_content);
        //去绑卡
        ib_add = (Button) findViewById(R.id.ib_add);
        //卡包列表
        listView = (ListView) findViewById(R.id.bank_listview);
        // The adapter is given the same bankList instance that the fetch callbacks clear and
        // refill.
        mineBankCardListAdapter = new MineBankCardListAdapter(this, bankList);
        listView.setAdapter(mineBankCardListAdapter);
        ib_add.setOnClickListener(this);
        btnAddCard.setOnClickListener(this);
        // Row taps drive the swipe open and close logic, not navigation.
        listView.setOnItemClickListener(onitemclick);
    }

    @Override
    protected void onResume() {
        // Reloads the current tab every time the screen comes to the front, so a card bound in
        // BindBankCardActivity shows on return.
        super.onResume();
        if (isChuxu) {
            getChuXuBankCard();
        } else {
            getCreaditBankCard();
        }
    }

    /**
     * 点击列表item
     */
    AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before the bounds check, so a footer click also overwrites it; a delete tap
            // sets it again to its own row before bcOperate reads it.
            currentClickPosition = position;
            // Rows run from 0 to bankList.size() - 1, and the footer sits at bankList.size(), so
            // footer taps skip the swipe logic.
            if (position < bankList.size()) {

                // sll_main is the part of the row that slides. Trace: with row A open and row B
                // tapped, setStatus(A) slides A back and removes it, then B opens. Tapping A again
                // only closes it. With nothing open, the tapped row opens.
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.sll_main);
                //点击item后，判断sets中是否有值
                if (sets.size() > 0) {
                    //如果有值，这取出该值
                    for (StatusBean s : sets) {
                        //如果sets中的值是刚刚点击的item里的ll，则执行该值的操作
                        if (s.getView() == ll) {
                            setStatus(s);
                        } else {
                            //否则切换该值对应的item，并打开点击的item
                            setStatus(s);
                            startAnimation(ll);
                        }
                    }
                } else {
                    startAnimation(ll);
                }
            }
        }

    };


    /**
     * 设置view的Status信息并执行变换
     */
    public void setStatus(StatusBean sView) {

        // Beans made by startAnimation always carry isopen true, so for those this goes to the
        // close branch. The open branch adds a new bean and leaves the old one in sets.
        if (!sView.isopen()) {
            //to open
            startAnimation(sView.getView());
        }else {
            stopAnimation(sView);
        }

    }

    /**
     * item隐藏动画
     */
    private void stopAnimation(StatusBean bean) {
        // Always animates from -190 to 0 over 1000 ms, whatever the row's current offset, then
        // forgets the row.
        ObjectAnimator.ofFloat(bean.getView(), "translationX", -190.0f, 0.f)
                .setDuration(1000)
                .start();
        //将view的状态删除
        sets.remove(bean);
    }

    /**
     * item显示动画
     */
    private void startAnimation(View view) {
        // Starts from the view's current translationX, so a row caught mid-slide carries on from
        // where it is. A bean is added on every call, even for a row that is already open.
        ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), -190.0f)
                .setDuration(1000)
                .start();
        //将行管理状态存储到sets中
        StatusBean bean = new StatusBean();
        // onItemClick matches rows by the stored view reference, not by this id.
        bean.setIds(view.getId());//存行动画对象的ID
        bean.setView(view);//存行动画对象本身
        bean.setIsopen(true);//存储动画是否打开，true表示已经打开清理按钮
        sets.add(bean);
    }

    /**
     * 储蓄卡列表请求
     */
    public void getChuXuBankCard() {
        // Asks for the first page: 20 cards from offset 0, with channelType "0".
        HashMap<String, String> params_telnevel = new HashMap<>();
        params_telnevel.put("pageSize", "20");
        params_telnevel.put("start", "0");
        params_telnevel.put("channelType", "0");
        // Results come back through the listener. Only onSuccess and onFailure do any work.
        OkHttpUtil.post(this, Urls.GET_BANKCARD_LIST, params_telnevel, new OkHttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("GET_BANKCARD_LIST",responseBody);
                try {
                    // getResult unwraps the server's envelope. isSuccess chooses between filling
                    // the list and showing r.getMsg().
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        // The debit endpoint's cards are read from the key creditBanks, the same
                        // key the credit endpoint uses.
                        JSONArray array = r.getJsonBody().optJSONArray("creditBanks");
                        // Clearing first makes each fetch replace the list rather than append to
                        // it.
                        if (bankList.size() > 0) {
                            bankList.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            BankCardItem item = new BankCardItem();
                            item.setCardName(temp.optString("issnam"));
                            // issno is stored twice, as both the bank code and the issno field.
                            item.setBankCode(temp.optString("issno"));
                            item.setCardNo(temp.optString("cardNo"));
                            item.setCnapsCode(temp.optString("cnapsCode"));
                            item.setCardType(temp.optString("cardType"));
                            item.setIssno(temp.optString("issno"));
                            item.setChannalType(temp.optString("channelType"));
                            bankList.add(item);
                        }
                        // An empty result hides the list and shows lll_none_content with its own
                        // bind button.
                        if (bankList.size() == 0) {
                            lll_none_content.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);

                        } else {
                            lll_none_content.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // getFooterViewsCount stops repeat fetches from adding the same footer
                            // again.
                            if (listView.getFooterViewsCount() <= 0) {
                                listView.addFooterView(footview);

                            }
                        }
                        //listview适配器
                        if (listView != null) {
                            // listView is assigned in init, so this branch runs on every fetch and
                            // builds a fresh adapter over bankList.
                            mineBankCardListAdapter = new MineBankCardListAdapter(MineCardBagActivity.this, bankList);
                            listView.setAdapter(mineBankCardListAdapter);
                        } else {
                            mineBankCardListAdapter.refresh(bankList);
                            mineBankCardListAdapter.notifyDataSetChanged();
                        }
                        // The callback has to be set again after each fetch, because the adapter
                        // was just replaced.
                        mineBankCardListAdapter.setCallBack(new MineBankCardListAdapter.CallBack() {
                            @Override
                            public void deleteBank(String type, int position) {
                                // A delete first closes every open row, then unbinds the card of
                                // the row whose strip was pressed. Nothing happens unless some row
                                // is open.
                                if (type.equals(getString(R.string.delete))) {
                                    if (sets.size() > 0) {
                                        for (StatusBean s : sets) {
                                            setStatus(s);
                                        }
                                        // bcOperate runs after the loop and reads the pressed
                                        // row's position.
                                        currentClickPosition = position;
                                        bcOperate();
                                    }
                                }
                            }
                        });
                    } else {
                        // A non-success response leaves bankList and the views unchanged and shows
                        // the server's message.
                        T.ss(r.getMsg());
                    }
                } catch (JSONException e) {
                    // On a JSON error only the stack trace is printed, and the visibility and
                    // adapter steps are skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                // Network failures go to the base class's networkError.
                networkError(error);
            }

            @Override
            public void onFinish() {

            }
        });


    }


    /**
     * 信用卡列表请求
     */
    public void getCreaditBankCard() {
        // Same paging as the debit request, but the channelType value is empty and the URL
        // differs.
        HashMap<String, String> params_telnevel = new HashMap<>();
        params_telnevel.put("pageSize", "20");
        params_telnevel.put("start", "0");
        params_telnevel.put("channelType", "");

        OkHttpUtil.post(this, Urls.GET_BANKCARD_CREDIT_LIST, params_telnevel, new OkHttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("GET_BANKCARD_CREDIT_LIST",responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        JSONArray array = r.getJsonBody().optJSONArray("creditBanks");
                        if (bankList.size() > 0) {
                            bankList.clear();
                        }
                        // A missing creditBanks array is read as no cards.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            BankCardItem item = new BankCardItem();
                            item.setCardName(temp.optString("issnam"));
                            // The payment and statement dates are filled only for credit entries.
                            item.setCardPaydate(temp.optString("cardPaydate"));
                            item.setCardPrdate(temp.optString("cardPrdate"));
                            item.setBankCode(temp.optString("issno"));
                            item.setCardNo(temp.optString("cardNo"));
                            item.setCnapsCode(temp.optString("cnapsCode"));
                            // bankName and cardName both come from issnam.
                            item.setBankName(temp.optString("issnam"));
                            // Every credit entry gets the fixed card type "02", which bcOperate
                            // later sends as cardType.
                            item.setCardType("02");
                            item.setIssno(temp.optString("issno"));
                            // insuFlag is kept as the card's insurance status.
                            item.setBaoxianStatus(temp.optString("insuFlag"));
                            // optInt yields 0 when isuse is missing. Trace: isuse 1 gives default
                            // true and passed true, -1 gives default false and passed false, and 0
                            // or any other value gives default false and passed true.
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
                            // Every card but isuse -1 is passed.
                            if (d != -1) {
                                item.setPassed(true);
                            }
                            bankList.add(item);
                        }

                        if (bankList.size() == 0) {
                            lll_none_content.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            lll_none_content.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            if (listView.getFooterViewsCount() <= 0) {
                                listView.addFooterView(footview);
                            }
                        }
                        //listview适配器
                        if (listView != null) {
                            mineBankCardListAdapter = new MineBankCardListAdapter(MineCardBagActivity.this, bankList);
                            listView.setAdapter(mineBankCardListAdapter);
                        } else {
                            mineBankCardListAdapter.refresh(bankList);
                            mineBankCardListAdapter.notifyDataSetChanged();
                        }
                        // On this tab the callback also handles non-delete actions.
                        mineBankCardListAdapter.setCallBack(new MineBankCardListAdapter.CallBack() {
                            @Override
                            public void deleteBank(String type, int position) {
                                if (type.equals(getString(R.string.delete))) {
                                    if (sets.size() > 0) {
                                        for (StatusBean s : sets) {
                                            setStatus(s);
                                        }
                                        currentClickPosition = position;
                                        bcOperate();
                                    }
                                } else {
                                    //抗险
                                    alertBuyAccount(type);
                                }


                            }
                        });
                    } else {
                        T.ss(r.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object o) {
                networkError(o);

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void alertBuyAccount(String cardNo) {
        // Only a confirmed dialog leads to a purchase request. Cancelling does nothing.
        BuyaccountDialog dialog = new BuyaccountDialog(this, 0, "", new BuyaccountDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    buyAccountSafe(cardNo);

                }
            }
        });
        dialog.show();
    }


    /**
     * 购买账户安全
     */
    private void buyAccountSafe(String cardNo) {

        HashMap<String, String> params = new HashMap<>();
        // The request carries just the card number given by the adapter callback.
        params.put("cardNo", cardNo);
        OkHttpUtil.post(this, Urls.BUY_ACCOUNT_INSURANCE, params, new OkHttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("BUY_ACCOUNT_INSURANCE",responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    // On success a toast appears and the current tab reloads, so the new insurance
                    // status is shown. A non-success response shows nothing.
                    if (r.isSuccess()) {
                        T.showCustomeOk(MineCardBagActivity.this, getString(R.string.buy_success));
                        if (isChuxu) {
                            getChuXuBankCard();
                        } else {
                            getCreaditBankCard();
                        }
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

            }
        });

    }

    /**
     * 解绑删除
     */
    private void bcOperate() {
        // The delete callback sets currentClickPosition to the pressed row just before, so it is
        // within the list.
        String temp = bankList.get(currentClickPosition).getCardNo();
        // An empty card number sends no request and shows no message.
        if (!TextUtils.isEmpty(temp)) {
            HashMap<String, String> params = new HashMap<>();
            // Sends the item's card type: the server's value for debit cards, "02" for credit
            // cards.
            params.put("cardType", bankList.get(currentClickPosition).getCardType());
            params.put("cardNo", temp);
            OkHttpUtil.post(this, Urls.DELETE_BANKCARD, params, new OkHttpListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(JSONObject responseBody) {
                    RLog.json("DELETE_BANKCARD",responseBody);
                    try {
                        BasicResponse r = new BasicResponse(responseBody).getResult();
                        // After a successful unbind the current tab is fetched again, which
                        // rebuilds bankList without the removed card.
                        if (r.isSuccess()) {
                            T.showCustomeOk(MineCardBagActivity.this, getString(R.string.oprate_success));
                            if (isChuxu) {
                                getChuXuBankCard();
                            } else {
                                getCreaditBankCard();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Object o) {
                    networkError(o);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Three ids lead to the bind screen: the top add icon, the empty-state button and the
        // footer button.
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.add_card:
                //点击添加按钮
                bindCredit();
                break;
            case R.id.ib_add:
                //点击添加按钮
                bindCredit();
                break;

            case R.id.tv_chuxuka:
                //选择储蓄卡
                selectCard(true);
                break;
            case R.id.tv_xinyongka:
                //选择信用卡
                selectCard(false);
                break;
            case R.id.foot_add_card:
                bindCredit();
                break;
            default:
                break;
        }
    }

    /**
     * Sets isChuxu before fetching, so later reloads from onResume, purchase or unbind stay on
     * this tab. Tapping the active tab fetches it again.
     */
    private void selectCard(boolean ischuxu) {
        isChuxu = ischuxu;
        if (ischuxu) {
            tv_xinyongka.setTextColor(getResources().getColor(R.color.text_black));
            tv_chuxuka.setTextColor(getResources().getColor(R.color.app_color));
            v_xinyongka.setVisibility(View.GONE);
            v_chuxuka.setVisibility(View.VISIBLE);
            getChuXuBankCard();
        } else {
            tv_xinyongka.setTextColor(getResources().getColor(R.color.app_color));
            tv_chuxuka.setTextColor(getResources().getColor(R.color.text_black));
            v_xinyongka.setVisibility(View.VISIBLE);
            v_chuxuka.setVisibility(View.GONE);
            getCreaditBankCard();
        }
    }
    //绑定银行卡

    private void bindCredit() {
        // Opens the bind screen with action "3". When it returns, onResume reloads the list.
        startActivity(new Intent(MineCardBagActivity.this, BindBankCardActivity.class).setAction("3"));
    }
}
