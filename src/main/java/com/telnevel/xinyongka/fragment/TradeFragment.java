/*
 * Shows the repayment plans of a user's credit cards, one card at a time, with plan totals and a
 * list of plan rows. On creation and each time the fragment is shown again, getCreditBankCard
 * loads the card list into bankList and posts message 110 to the handler. The handler picks the
 * first card through insertSelectCard, which calls reFreshTradePlan with the shared query state:
 * param_cardno, monthDate and contract_start. The filter popup's date picker rewrites the two date
 * strings and reloads the plan when it closes. The card popup loads its own copy of the cards into
 * pop_bankList and applies the checked one on confirm.
 */
package com.telnevel.xinyongka.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.activity.ChatActivity;
import com.telnevel.xinyongka.activity.PayBackPlanDetailActivity;
import com.telnevel.xinyongka.activity.TradeRechargeWithDrawActivity;
import com.telnevel.xinyongka.activity.TuiListActivity;
import com.telnevel.xinyongka.adapter.Pop_TradeCardAdapter;
import com.telnevel.xinyongka.adapter.TradePlanAdapter;
import com.telnevel.xinyongka.base.BaseFragment;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.PayBackBean;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.BankUtils;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.ListViewForScrollView;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for both popups' buttons, and as the item
 * listener for the plan list.
 */
public class TradeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    private TradePlanAdapter payAdapter;


    /**
     * Holds the plan rows of the selected card; reFreshTradePlan clears it on a refresh and
     * rebuilds it from each response.
     */
    private List<PayBackBean> planList = new ArrayList<>();
    /**
     * Holds the cards from getCreditBankCard; the first entry becomes the default selection.
     */
    private List<BankCardItem> bankList = new ArrayList<>();
    private ListViewForScrollView listview;
    private ImageView iv_bankc_img;
    private TextView item_tv_bc_no;
    private TextView item_tv_bc_name;
    private CheckBox tv_screen;
    private LinearLayout lll_none_content;
    private LinearLayout lll_nonedata_content;
    private PopupWindow popupWindow;
    private TextView tv_state_all;
    private TextView tv_state_success;
    private TextView tv_state_none;
    private RelativeLayout ll_trade_card;
    private LinearLayout rl_all_money;
    private LinearLayout ll_listveiw;
    private ScrollView scrollview;
    /**
     * Today's date, captured once in initView; month is Calendar's 0-based index; these seed the
     * date picker and set its range.
     */
    private int year;
    private int month;
    private int day;
    private Calendar mC;
    /**
     * Query month as year plus two-digit month, and query start day as year, month and day, each
     * digit run zero-padded; openDatePicker overwrites both.
     */
    private String monthDate;
    /**
     * Card number sent in plan queries, set whenever a card is selected.
     */
    private String param_cardno;
    private String contract_start;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trade_fragment_layout, container, false);
        // reFreshStatus runs before initView, so scrollview is still null on this first call,
        // which is why reFreshStatus checks it. The card result reaches the views through a queued
        // handler message, which runs only after onCreateView has returned and initView has bound
        // every view.
        reFreshStatus();
        initView();
        return view;
    }


    /**
     * Scrolls to the top once the views exist and reloads the card list; the reload ends by
     * reselecting the first card and reloading its plan.
     */
    public void reFreshStatus() {
        if (scrollview != null)
            scrollview.smoothScrollTo(0, 0);
        getCreditBankCard();

    }


    private void initView() {


        view.findViewById(R.id.merchant_iv_service).setOnClickListener(this);
        tv_screen = (CheckBox) view.findViewById(R.id.tv_screen);

        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        scrollview.smoothScrollTo(0, 0);
        lll_none_content = (LinearLayout) view.findViewById(R.id.lll_none_content);
        lll_nonedata_content = (LinearLayout) view.findViewById(R.id.lll_nonedata_content);
        ll_trade_card = (RelativeLayout) view.findViewById(R.id.ll_trade_card);
        rl_all_money = (LinearLayout) view.findViewById(R.id.rl_all_money);
        ll_listveiw = (LinearLayout) view.findViewById(R.id.ll_listveiw);


        iv_bankc_img = (ImageView) view.findViewById(R.id.iv_bankc_img);
        item_tv_bc_no = (TextView) view.findViewById(R.id.item_tv_bc_no);
        item_tv_bc_name = (TextView) view.findViewById(R.id.item_tv_bc_name);
        tv_state_all = (TextView) view.findViewById(R.id.item_tv_bc_all_money);
        tv_state_success = (TextView) view.findViewById(R.id.item_tv_bc_already_money);
        tv_state_none = (TextView) view.findViewById(R.id.item_tv_bc_none_money);

        view.findViewById(R.id.tv_other_card).setOnClickListener(this);
        listview = (ListViewForScrollView) view.findViewById(R.id.listview_reade_records);


        listview.setOnItemClickListener(this);

        // Opens the filter popup when the box is checked and dismisses it when unchecked; the
        // popup's own dismiss listener unchecks the box, so both stay in step.
        tv_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openMoreDialog();
                } else {
                    popupWindow.dismiss();
                }
            }
        });

        // Month comes back 0-based from Calendar, so the strings below use month + 1.
        mC = Calendar.getInstance();
        this.year = mC.get(Calendar.YEAR);
        this.month = mC.get(Calendar.MONTH);
        this.day = mC.get(Calendar.DAY_OF_MONTH);


        String str_month, dayOfMonth;

        // Zero-pads single digits: month index 2 becomes "03" and day 5 becomes "05", giving
        // monthDate = year + "03" and contract_start = year + "0305".
        if (("" + (month + 1)).length() == 1) {
            str_month = "0" + (month + 1);
        } else {
            str_month = "" + (month + 1);
        }


        if (("" + day).length() == 1) {
            dayOfMonth = "0" + day;
        } else {
            dayOfMonth = "" + day;
        }

        monthDate = (year + str_month);
        contract_start = (year + str_month + dayOfMonth);
    }


    /**
     * Builds a new filter popup each time it opens and replaces popupWindow, so later dismiss
     * calls reach the most recent one.
     */
    private void openMoreDialog() {

        View contentiew = LayoutInflater.from(getActivity()).inflate(R.layout.pop_trade_more, null);
        contentiew.setFocusable(true);
        contentiew.setFocusableInTouchMode(true);


        // The time row appears only when cards exist, since a plan query needs a selected card
        // number.
        if (bankList != null && bankList.size() > 0) {
            contentiew.findViewById(R.id.ll_pop_trade_time).setVisibility(View.VISIBLE);
        } else {
            contentiew.findViewById(R.id.ll_pop_trade_time).setVisibility(View.GONE);
        }

        contentiew.findViewById(R.id.pop_trade_time).setOnClickListener(this);
        contentiew.findViewById(R.id.pop_trade_recharge).setOnClickListener(this);
        contentiew.findViewById(R.id.pop_trade_withdraw).setOnClickListener(this);
        contentiew.findViewById(R.id.pop_trade_tuihui).setOnClickListener(this);

        popupWindow = new PopupWindow(contentiew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // Focus lets the popup receive touch and key input while it is shown.
        popupWindow.setFocusable(true);



        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_screen.setChecked(false);
            }
        });


        // Anchored under the filter checkbox.
        popupWindow.showAsDropDown(tv_screen);
    }


    /**
     * Dispatches clicks from the fragment layout, the filter popup and the card popup. The time
     * entry leaves the filter popup open; the date dialog's dismiss unchecks tv_screen, and that
     * closes it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.merchant_iv_service:
                startActivity(new Intent(getActivity(), ChatActivity.class));

                break;
            case R.id.pop_trade_time:
                openDatePicker();
                break;
            case R.id.pop_trade_recharge:
                // Recharge and withdraw open the same screen, told apart by the "type" extra.
                startActivity(new Intent(getActivity(), TradeRechargeWithDrawActivity.class).putExtra("type", "recharge"));//充值
                popupWindow.dismiss();
                break;

            case R.id.pop_trade_withdraw:
                startActivity(new Intent(getActivity(), TradeRechargeWithDrawActivity.class).putExtra("type", "withdraw"));//提现
                popupWindow.dismiss();
                break;

            case R.id.pop_trade_tuihui:
                startActivity(new Intent(getActivity(), TuiListActivity.class));//退回列表
                popupWindow.dismiss();
                break;
            case R.id.pop_tv_cancel:
                popupWindow_other.dismiss();
                break;
            case R.id.pop_tv_confirm:
                // cardListser leaves exactly one row checked after any tap, so at most one card is
                // applied here. If nothing was tapped, only rows that start out checked are
                // applied.
                for (int i = 0; i < pop_bankList.size(); i++) {
                    if (pop_bankList.get(i).isChecked()) {
                        insertSelectCard(pop_bankList.get(i), true);
                    }
                }
                popupWindow_other.dismiss();
                break;
            case R.id.tv_other_card:
                selectCardPopupwindow();
                break;

        }
    }



    /**
     * Requests the first 20 credit cards, starting at 0, with an empty channel type. On success it
     * rebuilds bankList and hands the rest of the work to the handler.
     */
    public void getCreditBankCard() {

        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "20");
        params.put("start", "0");
        params.put("channelType", "");
        OkHttpUtil.post(getActivity(), Urls.GET_BANKCARD_CREDIT_LIST, params, new OkHttpListener() {

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("GET_BANKCARD_CREDIT_LIST头部", responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        JSONArray array = r.getJsonBody().optJSONArray("creditBanks");
                        // Clears the old cards so a repeat call replaces the list instead of
                        // appending to it.
                        if (bankList.size() > 0)
                            bankList.clear();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            BankCardItem item = new BankCardItem();
                            item.setCardName(temp.optString("issnam"));
                            item.setCardPaydate(temp.optString("cardPaydate"));
                            item.setCardPrdate(temp.optString("cardPrdate"));
                            item.setBankCode(temp.optString("issno"));
                            item.setCardNo(temp.optString("cardNo"));
                            item.setCnapsCode(temp.optString("cnapsCode"));
                            // Every card from this endpoint is marked with card type "02".
                            item.setCardType("02");
                            item.setIssno(temp.optString("issno"));
                            item.setChannalType(temp.optString("channelType"));
                            // Stores the current month as 1-based text, for example "3" for
                            // Calendar index 2.
                            item.setCurrentMonth((month + 1) + "");
                            bankList.add(item);
                        }
                        // The handler updates the views and selects the first card; 110 is the
                        // only message it handles.
                        handler.sendEmptyMessage(110);



                    } else {
                        T.ss(r.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                T.sl(TradeFragment.this.getString(R.string.net_erro) + error);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Action value meaning replace: reFreshTradePlan clears planList only when action equals this,
     * and any other value keeps the old rows in front of the new ones.
     */
    private String ACTION_REFRESH = "00";

    /**
     * Posts the selected card, query month and start day, then fills the three totals and the plan
     * list from the response. It shows a loading dialog for the whole request.
     */
    public void reFreshTradePlan(final String action, int start) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("cardNo", param_cardno);
        requestMap.put("monthDate", monthDate);
        requestMap.put("startDate", contract_start);

        OkHttpUtil.post(getActivity(), Urls.REPAYMENT_PLAN_QUERYNEW, requestMap, new OkHttpListener() {

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("REPAYMENT_PLAN_QUERYNEW", responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        JSONArray array = r.getJsonBody().optJSONArray("planList");


                        if (action.equals(ACTION_REFRESH)) {
                            if (planList.size() > 0)
                                planList.clear();
                        }

                        String planAmt = r.getJsonBody().optString("planAmt");
                        String sucAmtSum = r.getJsonBody().optString("sucAmtSum");
                        // Remaining amount is the planned total minus the succeeded sum: planAmt
                        // "1000" and sucAmtSum "250.5" give 749.5, which is formatted again from
                        // the text "749.5".
                        double noneSum = Double.parseDouble(planAmt) - Double.parseDouble(sucAmtSum);
                        tv_state_all.setText("" + StringUtils.strngGet2toDouble(planAmt));
                        tv_state_success.setText("" + StringUtils.strngGet2toDouble(sucAmtSum));
                        tv_state_none.setText("" + StringUtils.strngGet2toDouble(noneSum + ""));

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);// 计划列表
                            PayBackBean item = new PayBackBean();
                            item.setCountAmt(temp.optString("countAmt"));
                            item.setPlanNo(temp.optString("planNo"));
                            // Appends six zeros, so an eight-character plan date becomes fourteen
                            // characters.
                            item.setPlanDate(temp.optString("planDate") + "000000");
                            item.setPlanStatus(temp.optString("planStatus"));
                            item.setSucAmt(temp.optString("sucAmt"));
                            // Unprocessed amount per row is countAmt minus sucAmt as doubles; 500
                            // and 200 give "300.0".
                            item.setUnprcAmt((temp.optDouble("countAmt") - temp.optDouble("sucAmt")) + "");
                            // Each row carries the queried card number, which the detail screen
                            // receives through the bean.
                            item.setCardNo(param_cardno);
                            planList.add(item);
                        }


                        // A new adapter is bound on each response rather than notifying the old
                        // one.
                        payAdapter = new TradePlanAdapter(getActivity(), planList);
                        listview.setAdapter(payAdapter);

                        scrollview.smoothScrollTo(0, 0);
                        // With no rows, the no-data panel shows but the totals strip stays
                        // visible, so zero totals still display.
                        if (planList.size() > 0) {
                            lll_nonedata_content.setVisibility(View.GONE);
                            scrollview.setVisibility(View.VISIBLE);
                            rl_all_money.setVisibility(View.VISIBLE);
                            ll_listveiw.setVisibility(View.VISIBLE);
                        } else {
                            lll_nonedata_content.setVisibility(View.VISIBLE);
                            scrollview.setVisibility(View.VISIBLE);
                            rl_all_money.setVisibility(View.VISIBLE);
                            ll_listveiw.setVisibility(View.GONE);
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
                // On network failure only the no-content panel is shown; the other panels keep
                // their last state.
                lll_none_content.setVisibility(View.VISIBLE);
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
     * Opens a date dialog set to today's captured fields, not to the last chosen date. Picking a
     * date only rewrites the query strings; the reload happens on dismiss, so cancelling also
     * reloads, using the unchanged strings.
     */
    private void openDatePicker() {

        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int years,
                                          int monthOfYear, int dayOfMonth) {

                        String str_month, str_day;

                        // Same zero-padding as in initView; monthOfYear is 0-based, so 11 becomes
                        // "12".
                        if (("" + (monthOfYear + 1)).length() == 1) {
                            str_month = "0" + (monthOfYear + 1);
                        } else {
                            str_month = "" + (monthOfYear + 1);
                        }

                        if (("" + dayOfMonth).length() == 1) {
                            str_day = "0" + dayOfMonth;
                        } else {
                            str_day = "" + dayOfMonth;
                        }


                        monthDate = (years + str_month);
                        contract_start = (years + str_month + str_day);

                    }
                }, this.year, this.month, this.day);

        // 可选范围：前30年至后5年
        DatePicker datePicker = dialog.getDatePicker();

        // Both bounds are built from today's fields with month + 1 as year, month and day text
        // with unit characters, and converted to time values by StringUtils.getStringToDate.
        datePicker.setMinDate(StringUtils.getStringToDate((year - 30) + "年" + (month + 1) + "月" + day + "日"));
        datePicker.setMaxDate(StringUtils.getStringToDate(year + 5 + "年" + (month + 1) + "月" + day + "日"));

        // Shown first so the dialog's view tree exists before it is searched below.
        dialog.show();

        //隐藏日
        datePicker = findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
        if (datePicker != null) {
            // Walks fixed child positions inside the picker; these depend on the platform's
            // internal picker layout, which differs between versions and styles.
            if (((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2) != null)
                ((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }

        // Any close of the dialog unchecks the filter box, which closes the filter popup, and then
        // reloads the plan with the current query strings.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_screen.setChecked(false);
                reFreshTradePlan(ACTION_REFRESH, 0);
            }

        });

    }

    /*
     * 获取DatePicker
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search in child order: it returns the first DatePicker found, and null when
        // the group is null or holds none.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drops rapid repeat taps so the detail screen opens only once.
        if (Utils.isFastClick())
            return;
        PayBackBean bean = (PayBackBean) parent.getItemAtPosition(position);
        // putExtra takes the bean as a Serializable or Parcelable, so PayBackBean must be one of
        // them.
        startActivity(new Intent(getActivity(), PayBackPlanDetailActivity.class).putExtra("bean", bean));
    }


    /**
     * State of the card selection popup, kept apart from the main card list.
     */
    private ListView pop_listview;
    private Pop_TradeCardAdapter pop_adapter;
    private List<BankCardItem> pop_bankList = new ArrayList<>();
    /**
     * Window attributes used to dim the activity while the card popup shows and to restore it
     * afterwards.
     */
    private WindowManager.LayoutParams params;
    private PopupWindow popupWindow_other;

    /**
     * Radio behaviour for the card list: it unchecks every row, checks the tapped one and redraws.
     * It expects the tapped view's tag to be an Integer row index into pop_bankList.
     */
    private View.OnClickListener cardListser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            for (BankCardItem item : pop_bankList) {
                item.setChecked(false);
            }
            pop_bankList.get(position).setChecked(true);
            pop_adapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds the card popup, assigns pop_listview before starting getBankCardSize so its callback
     * has a list to bind, then shows the popup centred and dims the window.
     */
    private void selectCardPopupwindow() {
        View contentiew = LayoutInflater.from(getActivity()).inflate(R.layout.popup_card_trade, null);
        contentiew.setFocusable(true);
        contentiew.setFocusableInTouchMode(true);

        contentiew.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);
        contentiew.findViewById(R.id.pop_tv_confirm).setOnClickListener(this);
        pop_listview = (ListView) contentiew.findViewById(R.id.pop_listview);

        getBankCardSize();
        popupWindow_other = new PopupWindow(contentiew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_other.setOutsideTouchable(true);

        // Back closes the popup and consumes the key; the content view was made focusable so it
        // receives keys.
        contentiew.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow_other.dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow_other.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//不设置，点击外部无法关闭PopupWindow
        popupWindow_other.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Dims the activity to 0.7 alpha; the dismiss listener below restores 1.0 however the
        // popup closes.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        popupWindow_other.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = getActivity().getWindow().getAttributes();
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });

    }

    /**
     * Makes a card current: it sets param_cardno, shows the last four digits with a prefix and the
     * card name, and colours the header by card name. From the popup (isClick true) it reloads
     * only when the last four digits differ from those shown; from the handler it always reloads.
     */
    private void insertSelectCard(BankCardItem bankCardItem, boolean isClick) {
        // Read before the text is replaced, so it still holds the previous card's label.
        String oldCardNo = item_tv_bc_no.getText().toString();
        param_cardno = bankCardItem.getCardNo();
        item_tv_bc_no.setText("尾号：" + Utils.getLast4(bankCardItem.getCardNo()));
        item_tv_bc_name.setText(bankCardItem.getCardName());

        ll_trade_card.setBackgroundResource(BankUtils.getColorResourceInt(getActivity(), bankCardItem.getCardName()));


        if (isClick) {
            // substring(3) strips the three-character prefix: a shown "尾号：1234" and a new card
            // ending in 1234 skip the reload; one ending in 5678 reloads.
            if (!(Utils.getLast4(param_cardno).equals(oldCardNo.substring(3)))) {
                reFreshTradePlan(ACTION_REFRESH, 0);
            }
        } else {
            reFreshTradePlan(ACTION_REFRESH, 0);

        }

    }


    /**
     * Uses the same card endpoint and parameters as getCreditBankCard but fills pop_bankList, and
     * also records whether each card already has a plan.
     */
    public void getBankCardSize() {

        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "20");
        params.put("start", "0");
        params.put("channelType", "");
        OkHttpUtil.post(getActivity(), Urls.GET_BANKCARD_CREDIT_LIST, params, new OkHttpListener() {

            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("GET_BANKCARD_CREDIT_LIST弹窗", responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        JSONArray array = r.getJsonBody().optJSONArray("creditBanks");
                        if (pop_bankList.size() > 0)
                            pop_bankList.clear();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            BankCardItem item = new BankCardItem();
                            item.setCardName(temp.optString("issnam"));
                            item.setCardPaydate(temp.optString("cardPaydate"));
                            item.setCardPrdate(temp.optString("cardPrdate"));
                            item.setBankCode(temp.optString("issno"));
                            item.setCardNo(temp.optString("cardNo"));
                            item.setCnapsCode(temp.optString("cnapsCode"));
                            item.setCardType("02");
                            item.setIssno(temp.optString("issno"));

                            String planStatus;
                            // optString yields the text "null" for a JSON null, which is mapped to
                            // "0" before parsing.
                            if (temp.optString("planStatus").equals("null")) {
                                planStatus = "0";
                            } else {
                                planStatus = temp.optString("planStatus");

                            }

                            // A planStatus of "2" marks the card as having a plan; "0" or a JSON
                            // null does not.
                            if (Double.parseDouble(planStatus) > 0) {
                                item.setHavePlan(true);
                            } else {
                                item.setHavePlan(false);

                            }
                            pop_bankList.add(item);
                        }


                        // Binds only when the popup's list exists; the adapter gets cardListser so
                        // rows can change the check state.
                        if (pop_listview != null) {
                            pop_adapter = new Pop_TradeCardAdapter(getActivity(), pop_bankList,cardListser,true);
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
                T.sl(TradeFragment.this.getString(R.string.net_erro) + error.toString());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Created with no looper, so it uses the looper of the thread that builds the fragment, and
     * message 110 is handled after the current UI work finishes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 110:
                    scrollview.smoothScrollTo(0, 0);
                    // With no cards, only the no-content panel shows; the break leaves the switch
                    // before the first card is read.
                    if (bankList.size() == 0) {
                        lll_none_content.setVisibility(View.VISIBLE);
                        lll_nonedata_content.setVisibility(View.GONE);
                        scrollview.setVisibility(View.GONE);
                        rl_all_money.setVisibility(View.GONE);
                        ll_listveiw.setVisibility(View.GONE);
                        break;
                    } else {
                        lll_none_content.setVisibility(View.GONE);
                        lll_nonedata_content.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);
                        rl_all_money.setVisibility(View.VISIBLE);
                        ll_listveiw.setVisibility(View.VISIBLE);
                    }

                    // insertSelectCard sets this same value again and reloads the plan for the
                    // first card.
                    param_cardno = (bankList.get(0).getCardNo());

                    insertSelectCard(bankList.get(0), false);

            }
        }
    };

    /**
     * When the fragment becomes visible again, the card list is reloaded and the selection goes
     * back to the first card.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reFreshStatus();
        }
    }
}
