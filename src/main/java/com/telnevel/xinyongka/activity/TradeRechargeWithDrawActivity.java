/*
 * Lists recharge or withdraw records page by page, for the type given in the "type" extra.
 * onCreate reads the type, and initView sets the titles and fixes today's date as the query start
 * date; then switchQuery posts the first request. Pull-to-refresh restarts at offset 0, while
 * load-more asks for the next PAGE_SIZE rows by offset. The success callback maps the
 * "creditBanks" array into TradeBean rows in the shared adaValues list and toggles the empty view.
 * Every outcome sends message 1 or 2 to the handler to end the list's refresh or load-more state,
 * and dismissing the date picker reruns the query from page 1.
 */
package com.telnevel.xinyongka.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.WithdrawDealRecordAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.PayBackBean;
import com.telnevel.xinyongka.bean.TradeBean;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.view.CustomListView;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值/提现记录查询
 */
public class TradeRechargeWithDrawActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CustomListView listview;
    private Context ctx;
    /**
     * One-based page counter that sets the load-more offset currentPage * PAGE_SIZE. The first
     * load-more asks for start 20, the next for start 40.
     */
    private int currentPage = 1;
    private HashMap<String, String> params_telnevel = null;
    private WithdrawDealRecordAdapter RWadapter;
    /**
     * Rows behind the list. A refresh clears it before adding, load-more appends to it, and this
     * same list is handed to the adapter each time.
     */
    private ArrayList<TradeBean> adaValues = new ArrayList<TradeBean>();
    /**
     * Action tags compared with equals in the callbacks. They decide whether old rows are cleared
     * and whether handler message 1 or 2 ends the request.
     */
    private final String ACTION_LOADMORE = "-1";
    private final int PAGE_SIZE = 20;
    private TextView tv_none_content;
    private String ACTION_REFRESH = "00";
    /**
     * Replaced in onCreate by the "type" extra. "recharge" and "withdraw" choose the URL and the
     * field mapping; any other value only sets the return-record texts, and switchQuery sends no
     * request for it.
     */
    private String parmsTypeValue = "recharge";
    /**
     * Sent as startDate in eight digits: a four-digit year, then a two-digit month and day. It is
     * set to today in initView and replaced when a date is picked.
     */
    private String contract_start;
    /**
     * Today's date captured in initView. month is Calendar's zero-based value, which is why 1 is
     * added wherever it is written out, and these also preset the picker.
     */
    private int year;
    private int month;
    private int day;
    private Calendar mC;
    private PopupWindow popupWindow;
    private CheckBox tv_screen;
    private LinearLayout lll_none_content;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_recharge_withdraw);
        parmsTypeValue = getIntent().getStringExtra("type");
        ctx = this;
        initView();
        switchQuery(ACTION_REFRESH, 0);
    }


    private void initView() {
        listview = (CustomListView) findViewById(R.id.listview_reade_records);
        listview.setOnRefreshListener(onrefresh);
        listview.setOnLoadListener(onloadmore);
        tv_none_content = (TextView) findViewById(R.id.tv_none_content);
        txt_title = (TextView) findViewById(R.id.txt_title);
        if (parmsTypeValue.equals("recharge")) {
            txt_title.setText(getString(R.string.recharge_query));
            tv_none_content.setText(getString(R.string.recharge_none));
        } else if (parmsTypeValue.equals("withdraw")) {
            txt_title.setText(getString(R.string.withdraw_query));
            tv_none_content.setText(getString(R.string.withdraw_none));
        } else {
            txt_title.setText(getString(R.string.tui_query));
            tv_none_content.setText(getString(R.string.tuihui_none));
        }

        findViewById(R.id.common_title_back).setOnClickListener(this);
        tv_screen = (CheckBox) findViewById(R.id.tv_screen);
        lll_none_content = (LinearLayout) findViewById(R.id.lll_none_content);

        // Only checking the box opens the picker. The dismiss listener unchecks it again, which
        // calls this listener with false and does nothing.
        tv_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    openDatePicker();
                }
            }
        });

        mC = Calendar.getInstance();
        year = mC.get(Calendar.YEAR);
        month = mC.get(Calendar.MONTH);
        day = mC.get(Calendar.DAY_OF_MONTH);

        String str_month;
        String str_day;

        // Pads month and day to two digits. Month index 2 becomes "03", day 7 becomes "07", and
        // day 15 stays "15".
        if (("" + (month + 1)).length() == 1) {
            str_month = "0" + (month + 1);
        } else {
            str_month = "" + (month + 1);
        }
        if (("" + (day)).length() == 1) {
            str_day = "0" + (day);
        } else {
            str_day = "" + (day);
        }
        contract_start = year + str_month + str_day;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;
        }
    }

    CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Turns load-more back on, since an earlier short page may have turned it off, and
            // resets the counter so later load-mores start from offset 20 again.
            listview.setCanLoadMore(true);
            currentPage = 1;
            switchQuery(ACTION_REFRESH, 0);
        }
    };

    CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            switchQuery(ACTION_LOADMORE, currentPage * PAGE_SIZE);
            // currentPage advances here; a failed request moves it back, so the page is asked for
            // again on the next load-more.
            currentPage++;
        }
    };


    /**
     * Both branches make the same call; the type is passed on so the request picks its own URL and
     * mapping.
     */
    private void switchQuery(String action, int start) {
        if (parmsTypeValue.equals("recharge")) {
            startQureyRecharge(action, start, parmsTypeValue);
        } else if (parmsTypeValue.equals("withdraw")) {
            startQureyRecharge(action, start, parmsTypeValue);
        }
    }

    /**
     * Builds the pageSize, start and startDate parameters and posts them. For example, the third
     * page of withdraw records sends pageSize 20 and start 40 to the withdraw URL.
     */
    private void startQureyRecharge(final String action, int start, final String type) {
        params_telnevel = new HashMap<String, String>();
        params_telnevel.put("pageSize", PAGE_SIZE + "");
        params_telnevel.put("start", start + "");
        params_telnevel.put("startDate", contract_start);
        String url = "";
        if (type.equals("withdraw")) {
            url = Urls.TRADE_RECORDS_WITHDRAW;
        } else if (type.equals("recharge")) {
            url = Urls.TRADE_RECORDS_RECHARGE;
        }

        OkHttpUtil.post(ctx, url, params_telnevel, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json(type, responseBody);
                BasicResponse r = null;
                // The response wrapper decides success. On failure its message is toasted, and a
                // JSONException, such as a missing creditBanks array, still ends the list's
                // pending state through the handler.
                try {
                    r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        JSONArray array = r.getJsonBody().getJSONArray("creditBanks");
                        // Old rows are cleared only once a successful refresh arrives, so a
                        // refresh that fails keeps the previous rows on screen.
                        if (action.equals(ACTION_REFRESH)) {
                            if (adaValues.size() > 0) {
                                adaValues.clear();
                            }
                        }
                        // Withdraw rows read the cas-prefixed fields and join CAS_DATE and casTime
                        // into one time string.
                        if (type.equals("withdraw")) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                TradeBean bean = new TradeBean();
                                bean.setBusType(obj.optString("casType"));
                                bean.setPrdNo(obj.optString("ordNo"));
                                bean.setAgentId(obj.optString("agentId"));
                                bean.setTarnTime(obj.optString("CAS_DATE") + obj.optString("casTime"));
                                bean.setTranState(obj.optString("casStatus"));
                                bean.setTranAmt(obj.optString("casAmt"));
                                bean.setBankCardNo(Utils.hiddenCardNo(obj.optString("cardNo")));
                                bean.setPay_sign_img(obj.optString("PAY_SIGN_PIC"));
                                bean.setCardType(obj.optString("dcflag"));
                                bean.setTerNo(obj.optString("casNo"));
                                bean.setIssNam(obj.optString("CARD_NAME"));
                                bean.setType("提现");
                                adaValues.add(bean);
                            }
                        } else if (type.equals("recharge")) {
                            // Recharge rows read the pay-prefixed fields, join payDate and
                            // payTime, and use payNo for both PrdNo and TerNo.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                TradeBean bean = new TradeBean();
                                bean.setBusType(obj.optString("payType"));
                                bean.setPrdNo(obj.optString("payNo"));
                                bean.setAgentId(obj.optString("agentId"));
                                bean.setTarnTime(obj.optString("payDate") + obj.optString("payTime"));
                                bean.setTranState(obj.optString("payStatus"));
                                bean.setTranAmt(obj.optString("payAmt"));
                                bean.setBankCardNo(Utils.hiddenCardNo(obj.optString("cardNo")));
                                bean.setPay_sign_img(obj.optString("PAY_SIGN_PIC"));
                                bean.setTerNo(obj.optString("payNo"));
                                bean.setCardType(obj.optString("dcflag"));
                                bean.setType("充值");
                                bean.setIssNam(obj.optString("CARD_NAME"));
                                adaValues.add(bean);
                            }
                        }
                        // The adapter is built once, around adaValues. Later responses hand it the
                        // same list again and notify it so the rows redraw.
                        if (RWadapter == null) {
                            RWadapter = new WithdrawDealRecordAdapter(ctx, adaValues);
                            listview.setAdapter(RWadapter);
                        } else {
                            RWadapter.refreshValues(adaValues);
                            RWadapter.notifyDataSetChanged();
                        }

                        // The empty layout replaces the list whenever no rows remain, including
                        // after a refresh that returns nothing.
                        if (adaValues.size() == 0) {
                            lll_none_content.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            lll_none_content.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }

                        // A page shorter than PAGE_SIZE is taken as the last one: 13 rows turns
                        // load-more off and hides the footer. Exactly 20 rows keeps it on, so a
                        // total that is a multiple of 20 needs one more request that returns none.
                        if (array.length() < PAGE_SIZE) {
                            listview.setCanLoadMore(false);
                            listview.hideFooterView();
                        } else {
                            listview.setCanLoadMore(true);
                        }

                        if (action.equals(ACTION_REFRESH)) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        T.ss(r.getMsg());
                        handler.sendEmptyMessage(action.equals(ACTION_REFRESH) ? 1 : 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(action.equals(ACTION_REFRESH) ? 1 : 2);
                }

            }

            @Override
            public void onStart() {
                // The loading dialog covers each request, from start to finish, whichever way it
                // ends.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            // A failure is shown and ends the matching refresh or load-more state of the list.
            @Override
            public void onFailure(Object error) {
                networkError(error);
                if (action.equals(ACTION_REFRESH)) {
                    handler.sendEmptyMessage(1);
                } else {
                    currentPage--;
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }


    /**
     * Created while the activity is being built, so it binds to the main thread's Looper and
     * finishes list states there. Message 1 ends a refresh and message 2 ends a load-more.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listview.onRefreshComplete();
                    break;
                case 2:
                    listview.onLoadMoreComplete();
                    break;
            }
        }
    };


    /**
     * Opens a picker preset to today. Choosing a date only rewrites contract_start; the query
     * itself runs when the dialog is dismissed, whether or not a date was set.
     */
    private void openDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int years, int monthOfYear, int dayOfMonth) {
                String str_month;
                String str_day;
                if (("" + (monthOfYear + 1)).length() == 1) {
                    str_month = "0" + (monthOfYear + 1);
                } else {
                    str_month = "" + (monthOfYear + 1);
                }
                if (("" + (dayOfMonth)).length() == 1) {
                    str_day = "0" + (dayOfMonth);
                } else {
                    str_day = "" + (dayOfMonth);
                }
                contract_start = years + str_month + str_day;
            }
        }, year, month, day);

        DatePicker datePicker = dialog.getDatePicker();
        // Limits the picker from 30 years before to 5 years after today. The bounds are built as
        // strings in year-month-day characters, and StringUtils.getStringToDate turns them into
        // the epoch-millisecond longs that setMinDate and setMaxDate take.
        datePicker.setMinDate(StringUtils.getStringToDate((year - 30) + "年" + (month + 1) + "月" + day + "日"));
        datePicker.setMaxDate(StringUtils.getStringToDate((year + 5) + "年" + (month + 1) + "月" + day + "日"));
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_screen.setChecked(false);
                currentPage = 1;
                switchQuery(ACTION_REFRESH, 0);
            }
        });
    }

    /**
     * Returns true only when s1 is an earlier yyyyMMdd day than s2. Equal days, a later s1 and
     * unparsable strings all give false.
     */
    public boolean DateCompare(String s1, String s2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date d1 = sdf.parse(s1);
            Date d2 = sdf.parse(s2);
            boolean b = false;
            if (d1.getTime() < d2.getTime()) {
                b = true;
            }

            return b;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 在控件树中递归查找 DatePicker
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search in child order: nested groups are searched before later siblings, and
        // the first DatePicker found wins. Returns null for a null group or when there is no
        // match.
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
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Quick repeated taps are dropped before anything else is read.
        if (Utils.isFastClick()) {
            return;
        }
        if (!parmsTypeValue.equals("pay"))
            return;

        PayBackBean qPay = (PayBackBean) parent.getItemAtPosition(position);


    }


}
