/*
 * Lists the user's reward records in a paged pull-to-refresh list, filtered by a date range and a
 * record type. onCreate seeds the range with today and loads the first page. Checking the filter
 * box opens a popup with date labels, opening bounded date pickers, and four type buttons; its
 * query button reloads from page one. getRewardRecord posts offset, page size, dates and reType,
 * fills the shared adaValues list, switches between list and placeholder, and tells the Handler to
 * end the list's refresh or load-more state. contract_start, contract_end and reType are the state
 * the popup writes and the request reads.
 */
package com.telnevel.xinyongka.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.RewardRecordAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.TuiBean;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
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

public class RewardRecordActivity extends BaseActivity implements View.OnClickListener {

    private Context ctx;
    private CheckBox tv_screen;
    private CustomListView listview;
    /**
     * Built anew each time the filter box is checked and null before that, which the query button
     * checks before dismissing it.
     */
    private PopupWindow popupWindow;
    private Button btn_share;
    /**
     * Window attributes used to dim the activity to alpha 0.7 while the popup shows and to restore
     * alpha 1 when it is dismissed.
     */
    WindowManager.LayoutParams params;

    /**
     * Tags passed through getRewardRecord and compared with equals to decide whether to clear the
     * rows and which Handler message ends the spinner.
     */
    private String ACTION_LOADMORE = "-1";
    private String ACTION_REFRESH = "00";
    /**
     * Counter for load-more offsets: a load-more requests start = currentPage * PAGE_SIZE and then
     * increments it; a refresh resets it to 1.
     */
    private int currentPage = 1;
    private final int PAGE_SIZE = 20;
    /**
     * Rows shown by the list and handed to the adapter; a refresh replaces them and a load-more
     * appends to them.
     */
    private ArrayList<TuiBean> adaValues = new ArrayList<TuiBean>();
    private RewardRecordAdapter RWadapter;
    // 开始日期
    private String contract_start;
    // 结束日期
    private String contract_end;
    // 当前日期
    private int year;
    /**
     * Today's date from initData, with month zero-based as Calendar returns it, so display code
     * adds 1.
     */
    private int month;
    private int day;
    // 时间选择显示
    private TextView mTvDatestart, mTvDatestop;
    // 分润类型传参
    private String reType = "0";// 0 全部 1 直接分润 2 间接分润 3 提现
    // 分润操作按钮
    private Button btn_all, btn_direct, btn_indirect, btn_withdraw;
    private ArrayList<Button> listWidget;
    /**
     * Server reType codes in the same order as listWidget, so a button's index picks its code.
     */
    private String[] lists_type_value;

    private LinearLayout lll_none_content;

    /**
     * Last picked start and end dates, seeded with today in initData, months zero-based; they seed
     * the pickers, the popup labels and each picker's bound on the other end.
     */
    private int start_year;
    private int start_month;
    private int start_day;
    private int end_year;
    private int end_month;
    private int end_day;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_reward);
        ctx = this;
        // initData runs before the first request so startDate and endDate are already set to
        // today; the first load is a refresh at offset 0.
        initData();
        initView();
        getRewardRecord(ACTION_REFRESH, 0);
    }


    private void initView() {
        listview = (CustomListView) findViewById(R.id.listview_reade_records);
        listview.setOnRefreshListener(onrefresh);
        listview.setOnLoadListener(onloadmore);
        findViewById(R.id.common_title_back).setOnClickListener(this);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        tv_screen = (CheckBox) findViewById(R.id.tv_screen);
        lll_none_content = (LinearLayout) findViewById(R.id.lll_none_content);
        // Checking resets reType to 0 and builds a fresh popup, so no earlier button highlight
        // carries over; unchecking dismisses it.
        tv_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reType = "0";
                    screenFenrun(tv_screen);
                } else {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back:
                finish();
                break;
            case R.id.btn_share:
                startActivity(new Intent(this, ShareActivity.class));
                break;
            // The date labels and filter buttons live in the popup but arrive here because
            // screenFenrun registers this activity as their listener.
            case R.id.query_tv_datestart:
                openDatePicker(true, start_year, start_month, start_day);
                break;
            case R.id.query_tv_datestop:
                openDatePicker(false, end_year, end_month, end_day);
                break;
            case R.id.query_btn_start:
                // Unchecking the box fires its listener, which also dismisses the popup; the query
                // then restarts from page one with the chosen dates and reType.
                if (popupWindow != null) {
                    tv_screen.setChecked(false);
                    popupWindow.dismiss();
                }
                currentPage = 1;
                getRewardRecord(ACTION_REFRESH, 0);
                break;
            // Filter buttons only change reType and highlighting; nothing is requested until the
            // query button.
            case R.id.btn_reward_pop_all:
                setBtnBGandTvColor(btn_all);
                break;
            case R.id.btn_reward_pop_direct:
                setBtnBGandTvColor(btn_direct);
                break;
            case R.id.btn_reward_pop_indirect:
                setBtnBGandTvColor(btn_indirect);
                break;
            case R.id.btn_reward_pop_withdraw:
                setBtnBGandTvColor(btn_withdraw);
                break;
        }

    }

    CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh turns paging back on, which a short page may have turned off.
            listview.setCanLoadMore(true);
            currentPage = 1;
            getRewardRecord(ACTION_REFRESH, 0);

        }
    };

    CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // The offset uses the counter before it increments: with currentPage 1 the request
            // asks for start 20 and currentPage becomes 2, so the next asks for 40.
            getRewardRecord(ACTION_LOADMORE, currentPage * PAGE_SIZE);
            currentPage++;
        }
    };
    /**
     * Ends the list's busy state: 1 is sent after refresh requests and 2 after load-more requests,
     * on success, server error, parse error and network failure alike.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
     * 分润记录
     */
    private void getRewardRecord(final String action, int start) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // start is an item offset, not a page number; the dates go in whichever form last set
        // them, unpadded from initData or zero-padded from the picker.
        hashMap.put("start", start + "");
        hashMap.put("pageSize", PAGE_SIZE + "");
        hashMap.put("startDate", contract_start);
        hashMap.put("endDate", contract_end);
        hashMap.put("reType", reType);
        OkHttpUtil.post(this, Urls.VIP_REWARD_LIST, hashMap, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("VIP_REWARD_LIST", responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    if (r.isSuccess()) {
                        // Only a refresh clears existing rows; a load-more adds the new page after
                        // them.
                        if (action.equals(ACTION_REFRESH) && adaValues.size() > 0) {
                            adaValues.clear();
                        }
                        JSONArray jsonArray = r.getJsonBody().getJSONArray("rebateList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TuiBean bean = new TuiBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each rebateList entry maps into a TuiBean; optString yields an empty
                            // string and optDouble NaN for a missing key instead of throwing.
                            bean.setIssnam(jsonObject.optString("cName"));
                            bean.setTxamt(jsonObject.optDouble("amt"));
                            bean.setReexDate(jsonObject.optString("createTime"));
                            bean.setOldCardNo(jsonObject.optString("mobile"));
                            bean.setReType(jsonObject.optString("reType"));
                            adaValues.add(bean);
                        }
                        // An empty result swaps the list for the placeholder; the share button is
                        // shown for an empty, 02 or 04 custLevel, hidden for 01 or 03, and left as
                        // it is for any other value.
                        if (adaValues.size() == 0) {
                            lll_none_content.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(User.custLevel) || User.custLevel.equals("02") || User.custLevel.equals("04"))
                                btn_share.setVisibility(View.VISIBLE);
                            else if (!TextUtils.isEmpty(User.custLevel) && User.custLevel.equals("01"))
                                btn_share.setVisibility(View.GONE);
                            else if (!TextUtils.isEmpty(User.custLevel) && User.custLevel.equals("03"))
                                btn_share.setVisibility(View.GONE);
                        } else {
                            lll_none_content.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }
                        // The adapter is created on the first successful response; later responses
                        // hand it the same list again and notify it.
                        if (RWadapter == null) {
                            RWadapter = new RewardRecordAdapter(ctx, adaValues);
                            listview.setAdapter(RWadapter);
                        } else {
                            RWadapter.refreshValues(adaValues);
                            RWadapter.notifyDataSetChanged();
                        }
                        // A page shorter than PAGE_SIZE means no more rows, so paging stops and
                        // the footer is hidden; a full page keeps paging on even if the next one
                        // comes back empty.
                        if (jsonArray.length() < PAGE_SIZE) {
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
                        // Server errors and parse errors still end the spinner; only onFailure
                        // rolls back currentPage.
                        handler.sendEmptyMessage(action.equals(ACTION_REFRESH) ? 1 : 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(action.equals(ACTION_REFRESH) ? 1 : 2);
                }

            }

            @Override
            public void onFailure(Object error) {
                networkError(error);
                if (action.equals(ACTION_REFRESH)) {
                    handler.sendEmptyMessage(1);
                } else {
                    // Undoes the increment from onLoadMore so a retry asks for the same offset.
                    currentPage--;
                    handler.sendEmptyMessage(2);
                }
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
     * 时间选择器
     */
    @SuppressWarnings("deprecation")
    private void openDatePicker(final boolean start, int year, int month, int day) {
        // Stores the picked parts for the next picker's bounds, then writes a zero-padded
        // yyyy.MM.dd string into contract_start or contract_end and into its label.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int years,
                                  int monthOfYear, int dayOfMonth) {

                if (start) {
                    start_year = years;
                    start_month = monthOfYear;
                    start_day = dayOfMonth;
                } else {
                    end_year = years;
                    end_month = monthOfYear;
                    end_day = dayOfMonth;
                }
                // monthOfYear is zero-based, so index 2 becomes "03" and index 11 becomes "12"; a
                // dayOfMonth of 5 likewise becomes "05".
                String str_month = ("" + (monthOfYear + 1)).length() == 1 ? ("0" + (monthOfYear + 1)) : ("" + (monthOfYear + 1));
                String day = "" + dayOfMonth;
                if (day.length() == 1) {
                    day = "0" + dayOfMonth;
                }
                if (start) {
                    contract_start = years + "." + str_month + "." + day;
                    mTvDatestart.setText(contract_start);
                } else {
                    contract_end = years + "." + str_month + "." + day;
                    mTvDatestop.setText(contract_end);
                }
            }
        }, year, month, day);
        // 开始日期不晚于结束日期前一天，结束日期不早于开始日期后一天
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // A bound is set only when the other end has a nonzero year and day; its parts are joined
        // into a year-month-day string with Chinese unit characters for
        // StringUtils.getStringToDate, whose result goes to setMaxDate or setMinDate, which take
        // milliseconds.
        if (start) {
            if (end_year != 0 && end_day != 0) {
                datePicker.setMaxDate(StringUtils.getStringToDate(end_year + "年" + (end_month + 1) + "月" + (end_day - 1) + "日"));
            }
        } else {
            if (start_year != 0 && start_day != 0) {
                datePicker.setMinDate(StringUtils.getStringToDate(start_year + "年" + (start_month + 1) + "月" + (start_day + 1) + "日"));
            }
        }
        datePickerDialog.show();
    }

    private void initData() {
        // Index order must match the order the buttons are added to listWidget in screenFenrun.
        lists_type_value = new String[]{"0", "1", "2", "3"};
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);//Calendar对象默认一月为0,month+1是为了符合大众习惯
        day = c.get(Calendar.DAY_OF_MONTH);

        start_year = year;
        start_month = month;
        start_day = day;
        end_year = year;
        end_month = month;
        end_day = day;

        // The default range is today to today, without zero padding, so month index 2 and day 5
        // give year.3.5.
        contract_start = formatDate(year, month + 1, day);
        contract_end = formatDate(year, month + 1, day);
    }

    private String formatDate(int year, int month, int day) {
        // Joins the parts with dots and no zero padding, unlike the picker's output.
        String date = year + "." + month + "." + day;
        return date;
    }

    // 筛选
    private void screenFenrun(View view) {
        // A new list and freshly inflated views on each call, so size() is 0 and the four buttons
        // go in as all, direct, indirect, withdraw.
        listWidget = new ArrayList<Button>();
        View contentiew = LayoutInflater.from(this).inflate(R.layout.popup_reward, null);
        contentiew.setFocusable(true);
        contentiew.setFocusableInTouchMode(true);
        mTvDatestart = (TextView) contentiew.findViewById(R.id.query_tv_datestart);
        mTvDatestop = (TextView) contentiew.findViewById(R.id.query_tv_datestop);
        btn_all = (Button) contentiew.findViewById(R.id.btn_reward_pop_all);
        btn_direct = (Button) contentiew.findViewById(R.id.btn_reward_pop_direct);
        btn_indirect = (Button) contentiew.findViewById(R.id.btn_reward_pop_indirect);
        btn_withdraw = (Button) contentiew.findViewById(R.id.btn_reward_pop_withdraw);
        if (listWidget.size() == 0) {
            listWidget.add(btn_all);
            listWidget.add(btn_direct);
            listWidget.add(btn_indirect);
            listWidget.add(btn_withdraw);
        }
        contentiew.findViewById(R.id.query_btn_start).setOnClickListener(this);
        mTvDatestart.setOnClickListener(this);
        mTvDatestop.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_direct.setOnClickListener(this);
        btn_indirect.setOnClickListener(this);
        btn_withdraw.setOnClickListener(this);
        //给日期赋值
        mTvDatestart.setText(formatDate(start_year, start_month + 1, start_day));
        mTvDatestop.setText(formatDate(end_year, end_month + 1, end_day));
        popupWindow = new PopupWindow(contentiew, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view);
        //主页面灰色背景效果
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        //设置点击PopupWindow　dissmiss时，背景变回原样，
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = getWindow().getAttributes();
                params.alpha = 1f;

                getWindow().setAttributes(params);

            }
        });
    }

    /**
     * 设置按钮背景
     */
    private void setBtnBGandTvColor(Button btn) {
        // Walks the four buttons: the one with a matching id sets reType from the same index and
        // gets the orange style, the rest get white; clicking the third button sets reType to 2.
        for (int i = 0; i < listWidget.size(); i++) {
            if (listWidget.get(i).getId() == btn.getId()) {
                reType = lists_type_value[i];
                listWidget.get(i).setBackgroundResource(R.drawable.selector_btn_orange);
                listWidget.get(i).setTextColor(getResources().getColor(R.color.white));
            } else {
                listWidget.get(i).setBackgroundResource(R.drawable.selector_btn_white);
                listWidget.get(i).setTextColor(getResources().getColor(R.color.text_graydark));
            }
        }
    }

    //时间比较   s1早于s2返回true  Date进行比较
    public boolean DateCompare(String s1, String s2) {
        // Parses both strings as yyyyMMdd and returns true only when s1 is strictly earlier; equal
        // dates or a parse failure give false.
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date d1;
        try {
            d1 = sdf.parse(s1);
            Date d2 = sdf.parse(s2);
            if (d1.getTime() < d2.getTime()) {
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }
}
