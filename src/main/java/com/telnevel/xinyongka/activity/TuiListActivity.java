/*
 * Loads the return records in one request and shows them under their total amount. onCreate sets
 * up the title bar and views, then getCQREEINFO posts an empty parameter map. It reads
 * rmap.reexLists into TuiBean rows in adaValues and sums each txamt into the amount header.
 * Afterwards it swaps between the empty layout and the list with its header.
 */
package com.telnevel.xinyongka.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.TuiRecordAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.TuiBean;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到返列表
 */
public class TuiListActivity extends BaseActivity implements View.OnClickListener{
    private ListView listview;
    private Context ctx;
    private TuiRecordAdapter RWadapter;
    private ArrayList<TuiBean> adaValues = new ArrayList<>();
    private TextView tv_trade_money;
    private LinearLayout lll_none_content;
    private CheckBox tv_screen;
    private RelativeLayout rl_have_content;

    /**
     * For message 1, shows the empty layout when adaValues has no rows. Otherwise it prints the
     * Double carried in msg.obj after the currency string and shows the list and its header.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (adaValues.size() == 0) {
                    lll_none_content.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    rl_have_content.setVisibility(View.GONE);
                } else {
                    double money = (Double) msg.obj;
                    tv_trade_money.setText(getString(R.string.rmb) + money);
                    lll_none_content.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    rl_have_content.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_tuihui);
        ctx = this;
        initView();
        getCQREEINFO();
    }


    private void initView() {
        CommonTitleBar cmt = (CommonTitleBar) findViewById(R.id.titlebar);
        cmt.setCanClickDestory(TuiListActivity.this, true);
        cmt.setActName(getString(R.string.tui_query));

        listview = (ListView) findViewById(R.id.listview_reade_records);
        tv_trade_money = (TextView) findViewById(R.id.tv_trade_money);
        tv_screen = (CheckBox) findViewById(R.id.tv_screen);
        rl_have_content= (RelativeLayout) findViewById(R.id.rl_have_content);
        lll_none_content = (LinearLayout) findViewById(R.id.lll_none_content);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 到返详情查询
     */
    private void getCQREEINFO() {
        // The request carries no parameters; the server decides which records are returned.
        HashMap<String, String> params = new HashMap<String, String>();
        OkHttpUtil.post(TuiListActivity.this, Urls.GET_CQREE_INFO, params, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                try {
                    RLog.json("GET_CQREE_INFO", responseBody);
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    // The rows sit under rmap.reexLists in the response body.
                    JSONObject obj = r.getJsonBody().optJSONObject("rmap");
                    if (r.isSuccess()) {
                        JSONArray jsonArray = obj.getJSONArray("reexLists");
                        // Running total of every row's txamt. optDouble yields NaN for a missing
                        // or non-numeric value, and one NaN row makes the whole total NaN.
                        double money=0.0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TuiBean bean = new TuiBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bean.setIssnam(jsonObject.optString("issnam"));
                            bean.setReexDate(jsonObject.optString("reexDate"));
                            bean.setTxamt(jsonObject.optDouble("txamt"));
                            money+=jsonObject.optDouble("txamt");
                            // A JSON null comes back from optString as the text "null", and it is
                            // mapped to an empty card number here.
                            bean.setOldCardNo(jsonObject.optString("oldCardNo").equals("null") ? "" : jsonObject.optString("oldCardNo"));
                            adaValues.add(bean);
                        }

                        // The sum is turned into a string and passed through
                        // StringUtils.strngGet2toDouble before display. Rows of 10.5 and 2.25 pass
                        // in "12.75".
                        tv_trade_money.setText(getString(R.string.rmb)+ StringUtils.strngGet2toDouble(money+""));
                        // The adapter is built once around adaValues, and the same list is handed
                        // back on later loads. setAdapter is then called in both cases.
                        if (RWadapter == null) {
                            RWadapter = new TuiRecordAdapter(ctx, adaValues);
                        } else {
                            RWadapter.refreshValues(adaValues);
                            RWadapter.notifyDataSetChanged();
                        }
                        listview.setAdapter(RWadapter);

                        // With no rows, both the list and the amount header give way to the empty
                        // layout.
                        if (adaValues.size() == 0) {
                            lll_none_content.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            rl_have_content.setVisibility(View.GONE);
                        } else {
                            lll_none_content.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                            rl_have_content.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failed result only toasts the server message; the views keep their
                        // current state.
                        T.ss(r.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object obj) {
                networkError(obj);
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
     * Returns true only when s1 is an earlier yyyyMMdd day than s2. Equal days, a later s1 and
     * unparsable strings give false.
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
}
