/*
 * Shows a paged list of account records fetched from Urls.GET_ACCOUNT_RECORD, filtered by a date
 * range and a channelType, with pull-to-refresh and load-more. initData seeds both ends of the
 * range with one day, and onCreate then sends the first refresh. Every later refresh, load-more or
 * filter search goes through getRewardRecord, with an offset built from currentPage. A checkbox
 * opens a popup whose date pickers and channel buttons change the shared fields contract_start,
 * contract_end and channelType, and these are only sent once the search button starts a new
 * request. Each response ends the matching list spinner through handler.
 */
package com.telnevel.xinyongka.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.AccountYinRecordAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.DateBean;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.bean.YinAccountBean;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.view.CustomListView;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountYinActivity extends BaseActivity implements View.OnClickListener {
	private CustomListView listview;
	private AccountYinRecordAdapter RWadapter;
	WindowManager.LayoutParams params;
	/**
	 * These two values are only compared with equals inside getRewardRecord's callbacks, to decide
	 * whether to clear the list and which handler message to send.
	 */
	private String ACTION_LOADMORE = "-1";
	private String ACTION_REFRESH = "00";
	/**
	 * currentPage is 1-based and load-more's offset is currentPage * PAGE_SIZE, so it must go back
	 * to 1 whenever a request starts again from offset 0.
	 */
	private int currentPage = 1;
	/**
	 * PAGE_SIZE is both the requested page size and the threshold: a response shorter than it
	 * turns load-more off.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * This is the one list handed to the adapter; a refresh clears it and a load-more appends to
	 * it.
	 */
	private ArrayList<YinAccountBean> adaValues = new ArrayList<YinAccountBean>();
	private Context ctx;
	private CheckBox tv_screen;
	private PopupWindow popupWindow;
	private WindowManager.LayoutParams params_card;
	private TextView mTvDatestart;
	private TextView mTvDatestop;
	private Button btn_reward_pop_golden;
	private Button btn_reward_pop_yin;
	private LinearLayout lll_none_content;
	/**
	 * The starting value matches what the golden button sets, and it is sent with every request.
	 */
	private String channelType = "2";
	/**
	 * The start_* and end_* fields hold the chosen range as picker values with a 0-based month;
	 * they seed the pickers, their min/max limits and the popup labels.
	 */
	private int start_year;
	private int start_month;
	private int start_day;
	private int end_year;
	private int end_month;
	private int end_day;
	/**
	 * These hold the 14-digit strings built by formatDate that getRewardRecord sends as startTime
	 * and endTime.
	 */
	private String contract_start;
	private String contract_end;
	/**
	 * The day found by initData, with a 0-based month.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_yin);
		ctx = this;
		// initData must run before the first request because getRewardRecord sends contract_start
		// and contract_end; initView must too, because the response handling uses listview and
		// lll_none_content.
		initData();
		initView();
		getRewardRecord(ACTION_REFRESH, 0);
	}

	private void initView() {
		listview = (CustomListView) findViewById(R.id.listview_reade_records);
		listview.setOnRefreshListener(onrefresh);
		listview.setOnLoadListener(onloadmore);
		findViewById(R.id.common_title_back).setOnClickListener(this);
		tv_screen = (CheckBox) findViewById(R.id.tv_screen);
		lll_none_content = (LinearLayout) findViewById(R.id.lll_none_content);
		tv_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					showFilterPopup(tv_screen);
				} else {
					// The box can only be checked after showFilterPopup has built popupWindow, so
					// popupWindow is not null when it is unchecked here.
					popupWindow.dismiss();
				}
			}
		});
	}

	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Load-more is turned back on because an earlier short page may have turned it off.
			listview.setCanLoadMore(true);
			currentPage = 1;
			getRewardRecord(ACTION_REFRESH, 0);
		}
	};

	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The offset is taken before the page counter moves forward. With page 1 and size 20
			// the request asks for start=20, and currentPage becomes 2. A failed request moves the
			// counter back.
			getRewardRecord(ACTION_LOADMORE, currentPage * PAGE_SIZE);
			currentPage++;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_back:
			finish();
			break;
		// The start picker opens at the stored start day and the end picker at the stored end day.
		case R.id.query_tv_datestart:
			openDatePicker(true, start_year, start_month, start_day);
			break;
		case R.id.query_tv_datestop:
			openDatePicker(false, end_year, end_month, end_day);
			break;
		// The two channel buttons act as one choice: the tapped one turns orange with white text
		// and the other turns white with dark gray text. Only channelType changes here; nothing is
		// fetched until the search button.
		case R.id.btn_reward_pop_golden:
			// 金币
			channelType = "2";
			btn_reward_pop_golden
					.setBackgroundResource(R.drawable.selector_btn_orange);
			btn_reward_pop_golden.setTextColor(getResources().getColor(
					R.color.white));
			btn_reward_pop_yin
					.setBackgroundResource(R.drawable.selector_btn_white);
			btn_reward_pop_yin.setTextColor(getResources().getColor(
					R.color.text_graydark));
			break;
		case R.id.btn_reward_pop_yin:
			// 银币
			channelType = "1";
			btn_reward_pop_yin
					.setBackgroundResource(R.drawable.selector_btn_orange);
			btn_reward_pop_yin.setTextColor(getResources().getColor(
					R.color.white));
			btn_reward_pop_golden
					.setBackgroundResource(R.drawable.selector_btn_white);
			btn_reward_pop_golden.setTextColor(getResources().getColor(
					R.color.text_graydark));
			break;
		case R.id.query_btn_start:
			// popupWindow is null if the popup was never opened; clearing tv_screen keeps the
			// checkbox in step with the closed popup.
			if (popupWindow != null) {
				tv_screen.setChecked(false);
				popupWindow.dismiss();
			}
			// A filtered search always restarts from offset 0, so it resets currentPage as the
			// pull-to-refresh listener does.
			currentPage = 1;
			getRewardRecord(ACTION_REFRESH, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * what=1 ends the refresh spinner and what=2 ends the load-more footer. getRewardRecord sends
	 * one of the two after each response.
	 */
	Handler handler = new Handler() {
		@Override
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
	 * start is the row offset, e.g. 0 for a refresh and 40 for the third page; the current filter
	 * fields are read at call time, so a search uses whatever the popup last set.
	 */
	private void getRewardRecord(final String action, int start) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("start", start + "");
		hashMap.put("pageSize", PAGE_SIZE + "");
		hashMap.put("startTime", contract_start);
		hashMap.put("endTime", contract_end);
		hashMap.put("channelType", channelType);
		OkHttpUtil.post(this, Urls.GET_ACCOUNT_RECORD, hashMap,
				new OkHttpListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(JSONObject responseBody) {
						RLog.json("GET_ACCOUNT_RECORD", responseBody);
						try {
							BasicResponse basicR = new BasicResponse(
									responseBody);
							BasicResponse r = basicR.getResult();

							if (r.isSuccess()) {
								// On refresh the old rows are dropped first, so the response
								// replaces the list; on load-more the new rows are appended after
								// the existing ones.
								if (action.equals(ACTION_REFRESH)) {
									if (adaValues.size() > 0) {
										adaValues.clear();
									}
								}

								JSONArray jsonArray = r.getJsonBody()
										.getJSONArray("accHisList");
								for (int i = 0; i < jsonArray.length(); i++) {
									YinAccountBean bean = new YinAccountBean();
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);
									bean.setHlbLastUptime(jsonObject
											.optString("hlbLastUptime"));
									bean.setLastUpdesc(jsonObject
											.optString("lastUpdesc"));
									bean.setHlbfiled1(jsonObject
											.optString("hlbfiled1"));
									bean.setOrderId(jsonObject
											.optString("hlbfiled2"));
									// An empty hlbfiled3 is stored as fee "0"; hlbfiled2 goes into
									// the order id.
									bean.setFee(jsonObject.optString("hlbfiled3")
											.equals("") ? "0" : jsonObject
											.optString("hlbfiled3"));
									bean.setCustHkamt(jsonObject
											.optString("custHkamt"));
									bean.setHlbCustAmt(jsonObject
											.optString("hlbCustAmt"));
									adaValues.add(bean);
								}
								// The adapter is created on the first successful response and
								// holds adaValues; later responses pass the same list back through
								// refreshValues.
								if (RWadapter == null) {
									RWadapter = new AccountYinRecordAdapter(
											ctx, adaValues);
									listview.setAdapter(RWadapter);
								} else {
									RWadapter.refreshValues(adaValues);
									RWadapter.notifyDataSetChanged();
								}
								// An empty list shows lll_none_content in place of the list view.
								if (adaValues.size() == 0) {
									lll_none_content.setVisibility(View.VISIBLE);
									listview.setVisibility(View.GONE);
								} else {
									lll_none_content.setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);
								}
								// With PAGE_SIZE 20, a reply of 7 rows hides the footer and stops
								// load-more, while a reply of exactly 20 keeps it on even if the
								// next page turns out empty.
								if (jsonArray.length() < PAGE_SIZE) {
									// 不可加载更多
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
								// After an error result the spinner is still ended, so the list
								// does not stay in its loading state; the parse-error path below
								// does the same.
								T.ss(r.getMsg());
								handler.sendEmptyMessage(action.equals(ACTION_REFRESH) ? 1 : 2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(action.equals(ACTION_REFRESH) ? 1 : 2);
						}
					}

					// 失败的回调方法
					@Override
					public void onFailure(Object error) {
						networkError(error);
						if (action.equals(ACTION_REFRESH)) {
							handler.sendEmptyMessage(1);
						} else {
							// A failed load-more undoes the increment made in onLoadMore, so the
							// next attempt asks for the same offset.
							currentPage--;
							handler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * start picks which end of the range the chosen day is written to; year, month and day are the
	 * picker's first selection, with the month 0-based as DatePickerDialog expects.
	 */
	private void openDatePicker(final boolean start, int year, int month,
			int day) {
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int years,
							int monthOfYear, int dayOfMonth) {
						String str_month;
						String day;
						if (start) {
							start_year = years;
							start_month = monthOfYear;
							start_day = dayOfMonth;
						} else {
							end_year = years;
							end_month = monthOfYear;
							end_day = dayOfMonth;
						}
						// DatePicker months are 0-based, so 1 is added before padding: monthOfYear
						// 2 gives "03", and dayOfMonth 5 gives "05".
						if ((monthOfYear + 1 + "").length() == 1) {
							str_month = "0" + (monthOfYear + 1);
						} else {
							str_month = (monthOfYear + 1 + "");
						}
						if ((dayOfMonth + "").length() == 1) {
							day = "0" + (dayOfMonth);
						} else {
							day = (dayOfMonth + "");
						}
						// The label uses dots between padded parts, while contract_* gets the
						// 14-digit form from formatDate.
						if (start) {
							contract_start = formatDate(true, years, str_month,
									day);
							mTvDatestart.setText(years + "." + (str_month)
									+ "." + (day));
						} else {
							contract_end = formatDate(false, years, str_month,
									day);
							mTvDatestop.setText(years + "." + (str_month)
									+ "." + (day));
						}
					}
				}, year, month, day);

		DatePicker datePicker = dialog.getDatePicker();

		// The start picker is capped at the end day and the end picker is floored at the start
		// day, so the pickers keep start no later than end.
		if (start) {
			// A stored year or day of 0 is read as "not set"; month 0 is January.
			if (!(end_year == 0) && !(end_day == 0)) {
				datePicker.setMaxDate(StringUtils
						.getStringToDate(end_year
								+ "年"
								+ (end_month + 1)
								+ "月"
								+ end_day
								+ "日"));
			}
		} else {
			if (!(start_year == 0) && !(start_day == 0)) {
				datePicker
						.setMinDate(StringUtils.getStringToDate(start_year
								+ "年" + (start_month + 1) + "月" + start_day
								+ "日"));
			}
		}
		dialog.show();
	}

	/**
	 * 初始化数据--日期
	 */
	private void initData() {
		// When User.sysNowTime is set, its parsed day is used instead of the device clock; its
		// month is 1-based, so 1 is taken off to match Calendar.MONTH.
		if (StringUtils.isEmpty(User.sysNowTime)) {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR); // 获取当前年份
			month = c.get(Calendar.MONTH);// 获取当前月份
			day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		} else {
			DateBean dateBean = DataParse
					.datePaserBeanPlan(User.sysNowTime);
			year = Integer.parseInt(dateBean.getYear());
			month = Integer.parseInt(dateBean.getMonth());
			month = month - 1;
			day = Integer.parseInt(dateBean.getDay());
		}

		// Both ends start on the same day, so the first request covers that one day, from 000000
		// to 235959.
		start_year = year;
		start_month = month;
		start_day = day;
		end_year = year;
		end_month = month;
		end_day = day;

		contract_start = formatDate(true, start_year, (month + 1) + "",
				start_day + "");
		contract_end = formatDate(false, end_year, (month + 1) + "", end_day
				+ "");
	}

	/**
	 * 根据传入日期组建yyyyMMddHHmmss
	 */
	private String formatDate(boolean isstart, int year, String month,
			String day) {
		String str_month;
		String str_day;
		String date;
		// A month or day that already has two characters passes unchanged, so the padded values
		// from onDateSet are safe here. Example: month "3" and day "15" with isstart give the year
		// followed by "0315000000"; with isstart false the suffix is "235959".
		if ((month + "").length() == 1) {
			str_month = "0" + month;
		} else {
			str_month = month + "";
		}
		if ((day + "").length() == 1) {
			str_day = "0" + day;
		} else {
			str_day = day + "";
		}
		if (isstart) {
			date = year + str_month + str_day + "000000";
		} else {
			date = year + str_month + str_day + "235959";
		}

		return date;
	}

	/**
	 * 筛选
	 * 
	 * @param view
	 */
	private void showFilterPopup(View view) {
		// A new popup view is inflated each time the box is checked, so the date labels are
		// rebuilt from start_* and end_* and show unpadded numbers such as "3" and "5".
		View contentiew = LayoutInflater.from(this).inflate(
				R.layout.popup_account_record, null);
		contentiew.setFocusable(true);
		contentiew.setFocusableInTouchMode(true);
		mTvDatestart = (TextView) contentiew.findViewById(R.id.query_tv_datestart);// 日历时间
		mTvDatestop = (TextView) contentiew.findViewById(R.id.query_tv_datestop);// 日历时间
		btn_reward_pop_golden = (Button) contentiew
				.findViewById(R.id.btn_reward_pop_golden);// 金币
		btn_reward_pop_yin = (Button) contentiew
				.findViewById(R.id.btn_reward_pop_yin);// 银币
		btn_reward_pop_golden.setOnClickListener(this);
		btn_reward_pop_yin.setOnClickListener(this);

		contentiew.findViewById(R.id.query_btn_start)
				.setOnClickListener(this);// 开始搜索
		mTvDatestart.setOnClickListener(this);
		mTvDatestop.setOnClickListener(this);

		mTvDatestart.setText(start_year + "." + (start_month + 1) + "."
				+ start_day);
		mTvDatestop
				.setText(end_year + "." + (end_month + 1) + "." + end_day);

		popupWindow = new PopupWindow(contentiew,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(view);
		// 得到LayoutParams对象
		params_card = getWindow().getAttributes();
		// 背景化效果
		params_card.alpha = 0.7f;
		// 设置
		getWindow().setAttributes(params_card);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 得到LayoutParams对象
				params_card = getWindow().getAttributes();
				// 背景化效果
				params_card.alpha = 1f;
				// 设置
				getWindow().setAttributes(params_card);
			}
		});
	}
}
