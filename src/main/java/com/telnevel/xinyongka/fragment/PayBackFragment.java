/*
 * Lists the user's bound credit cards and sends each tap either to card binding or to creating a
 * repayment plan. onCreateView first works out isAddPlan from the membership dates in User. It
 * then calls reFreshStatus, which posts the card-list request, and after that initView, which
 * builds the header, footer, list and adapter. The success callback uses listView,
 * lll_none_content and footview, so it relies on initView having run by the time it executes. Each
 * successful fetch refills the one bankList that the adapter shares, and onHiddenChanged fetches
 * again whenever the fragment is shown.
 */
package com.telnevel.xinyongka.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.activity.AddPayBackPlanActivity;
import com.telnevel.xinyongka.activity.BindBankCardActivity;
import com.telnevel.xinyongka.activity.ChatActivity;
import com.telnevel.xinyongka.adapter.PayBackCardAdapter;
import com.telnevel.xinyongka.base.BaseFragment;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.DateBean;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.tools.DataParse;
import com.telnevel.xinyongka.tools.DateUtils;
import com.telnevel.xinyongka.utils.DialogUtils;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBackFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root layout inflated in onCreateView; initView finds every header and list view inside it.
     */
    View view;

    /**
     * This single list instance is handed to the adapter, cleared and refilled in place by each
     * fetch, and indexed by tap position in onitemclick.
     */
    private List<BankCardItem> bankList = new ArrayList<BankCardItem>();

    /**
     * True when there is no membership end time or the end date is at least one day after the
     * current date; onitemclick blocks level "03" users while it is false.
     */
    private boolean isAddPlan = false;

    private PayBackCardAdapter adapter;

    /**
     * "Add card" footer; it is attached to listView only after a fetch returns at least one card,
     * and only once.
     */
    private View footview;

    public PayBackFragment() {

    }

    private TextView common_title_name;

    private LinearLayout lll_none_content;

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.payback_fragment_layout, container, false);

        // An empty end time means no expiry limit, so plans are allowed.
        if (!StringUtils.isEmpty(User.memberEndTime)) {
            DateBean endBean = DataParse.datePaserBeanPlan(User.memberEndTime);
            DateBean nowBean = DataParse.datePaserBeanPlan(User.sysNowTime);

            // Only year, month and day are kept, so the time of day cannot change the day
            // difference.
            String endDate = endBean.getYear() + "-" + endBean.getMonth() + "-" + endBean.getDay();
            String nowDate = nowBean.getYear() + "-" + nowBean.getMonth() + "-" + nowBean.getDay();

            // The current date is passed first and the end date second; a difference of 1 or more
            // allows plans, while 0 or less blocks them.
            if (DateUtils.getDiffDays(DateUtils.strToDate(nowDate), DateUtils.strToDate(endDate)) >= 1) {
                isAddPlan = true;
            } else {
                isAddPlan = false;
            }
        } else {
            isAddPlan = true;
        }
        // The fetch starts before initView, so its result handling depends on the views created
        // there.
        reFreshStatus();
        initView();
        return view;
    }

    private void initView() {

        // The footer is inflated without a parent because listView adds it later; its
        // foot_add_card view reports to onClick.
        footview = LayoutInflater.from(getActivity()).inflate(R.layout.foot_add_credit_card, null);
        footview.findViewById(R.id.foot_add_card).setOnClickListener(this);
        TextView foot_tv = (TextView) footview.findViewById(R.id.foot_tv);
        foot_tv.setText(getString(R.string.add_bankcard));

        common_title_name = (TextView) view.findViewById(R.id.common_title_name);
        common_title_name.setText(getString(R.string.app_payback));

        lll_none_content = (LinearLayout) view.findViewById(R.id.lll_none_content);
        view.findViewById(R.id.ib_add).setOnClickListener(this);
        view.findViewById(R.id.merchant_iv_service).setOnClickListener(this);

        // 初始化信用卡列表
        listView = (ListView) view.findViewById(R.id.bank_listview);
        adapter = new PayBackCardAdapter(getActivity(), bankList);
        listView.setAdapter(adapter);
        // onitemclick is a field initialised at construction, so it is already set when this line
        // runs.
        listView.setOnItemClickListener(onitemclick);

    }

    /**
     * Public entry point for reloading; it only re-runs the credit-card query.
     */
    public void reFreshStatus() {
        getCreditBankCard();
    }

    @Override
    public void onClick(View view) {

        // ib_add asks for confirmation first, the footer opens BindBankCardActivity directly with
        // action "3", and the service icon opens ChatActivity.
        switch (view.getId()) {
            case R.id.ib_add:
                goBindCard();
                break;
            case R.id.foot_add_card:
                startActivity(new Intent(getActivity(), BindBankCardActivity.class).setAction("3"));
                break;
            case R.id.merchant_iv_service:

                startActivity(new Intent(getActivity(), ChatActivity.class));

                break;
        }

    }

    private void goBindCard() {

        String message = "是否绑定信用卡？";

        // merChantUuid is compared with equals, so it must be non-null; refreshUserInfo fills it
        // through optString.
        if (User.merChantUuid.equals("0")) {
            message = getString(R.string.bindchuxucard_first);
        }

        new BaseDialog(getActivity(), R.style.FullScreenDialogAct, message,
                new BaseDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // With confirm false nothing happens; with confirm true the action is "1"
                        // when merChantUuid is "0" and "0" otherwise.
                        if (confirm) {
                            if (User.merChantUuid.equals("0")) {
                                startActivity(new Intent(getActivity(), BindBankCardActivity.class).setAction("1"));
                            } else {
                                startActivity(new Intent(getActivity(), BindBankCardActivity.class).setAction("0"));
                            }

                        }
                    }
                }).setPositiveButton(getString(R.string.yes))
                .setNegativeButton(getString(R.string.no)).show();
    }


    /**
     * 查询信用卡
     */
    private void getCreditBankCard() {


        // Asks for the first page of up to 20 cards, starting at offset 0.
        HashMap<String, String> params_telnevel = new HashMap<>();
        params_telnevel.put("pageSize", "20");
        params_telnevel.put("start", "0");
        // 0 表示储蓄卡打款方式 1 表示信用卡刷卡代扣
        params_telnevel.put("channelType", "");

        OkHttpUtil.post(getActivity(), Urls.GET_BANKCARD_CREDIT_LIST, params_telnevel, new
                OkHttpListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(JSONObject responseBody) {
                        RLog.json("获取绑定的信用卡列表", responseBody);
                        try {
                            BasicResponse r = new BasicResponse(responseBody).getResult();
                            if (r.isSuccess()) {
                                JSONArray array = r.getJsonBody()
                                        .optJSONArray("creditBanks");

                                // Clearing before refilling keeps repeated fetches from
                                // duplicating cards.
                                if (bankList.size() > 0) {
                                    bankList.clear();
                                }
                                // 获取信用卡列表
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject temp = array.getJSONObject(i);
                                    BankCardItem item = new BankCardItem();
                                    item.setCardName(temp.optString("issnam"));
                                    item.setCardPaydate(temp.optString("cardPaydate"));
                                    item.setCardPrdate(temp.optString("cardPrdate"));
                                    item.setBankCode(temp.optString("issno"));
                                    item.setCardNo(temp.optString("cardNo"));
                                    item.setCnapsCode(temp.optString("cnapsCode"));
                                    // Card type "02" marks these entries as credit cards.
                                    item.setCardType("02");// 信用卡类型为2
                                    item.setChannalType(temp.optString("channelType"));// 通道类型
                                    String planStatus;
                                    // optString gives the text "null" for a JSON null, which is
                                    // treated as status "0".
                                    if (temp.optString("planStatus").equals("null")) {
                                        planStatus = "0";
                                    } else {
                                        planStatus = temp.optString("planStatus");
                                    }
                                    // Any status above zero means a plan exists: "2" sets havePlan
                                    // true, and "0" or a JSON null sets it false.
                                    if (Double.parseDouble(planStatus) > 0) {// 判断是否存在还款计划
                                        item.setHavePlan(true);
                                    } else {
                                        item.setHavePlan(false);
                                    }
                                    bankList.add(item);
                                }
                                // With no cards, the empty-state layout replaces the list.
                                if (bankList.size() == 0) {
                                    lll_none_content.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    lll_none_content.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    // Checking the footer count keeps repeated fetches from
                                    // stacking several footers.
                                    if (listView.getFooterViewsCount() <= 0) {
                                        listView.addFooterView(footview);
                                    }
                                }
                                // The adapter already holds bankList, so refresh plus
                                // notifyDataSetChanged is enough to redraw it.
                                if (adapter == null) {
                                    adapter = new PayBackCardAdapter(getActivity(), bankList);
                                    listView.setAdapter(adapter);
                                } else {
                                    adapter.refresh(bankList);
                                    adapter.notifyDataSetChanged();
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
                        // The failure text joins the net_erro string with the error's toString.
                        T.sl(getString(R.string.net_erro)
                                + error.toString());
                    }
                });
    }

    /**
     * Membership level "01", or level "03" without isAddPlan, stops the tap; a User.uStatus of 3
     * leads to DialogUtils.go2RealName instead of the plan screen.
     */
    AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if ((!StringUtils.isEmpty(User.custLevel) && User.custLevel.equals("03") && !isAddPlan)
                    || (!StringUtils.isEmpty(User.custLevel) && User.custLevel.equals("01"))) {
                T.ss("购买会员后继续操作~");
            } else {
                if (User.uStatus == 3) {
                    DialogUtils.go2RealName(getActivity(), getString(R.string
                            .no_real_auth_fail));
                } else {
                    // The footer sits at position bankList.size(), so this check ignores footer
                    // taps; with 3 cards the footer is at position 3 and opens nothing here.
                    if (position < bankList.size()) {
                        // Passes the tapped card's channel type, number, name, pay date and pr
                        // date to the plan screen.
                        startActivity(new Intent(getActivity(), AddPayBackPlanActivity.class)
                                .putExtra("channaltype", bankList.get(position)
                                        .getChannalType())
                                .putExtra("cardNo", bankList.get(position).getCardNo())
                                .putExtra("cardName",
                                        bankList.get(position).getCardName())
                                .putExtra("cardPaydate", bankList.get(position)
                                        .getCardPaydate())
                                .putExtra("cardPrdate", bankList.get(position)
                                        .getCardPrdate()));
                    }
                }
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading on every show picks up cards bound while the fragment was hidden.
        if (!hidden) {
            reFreshStatus();
        }
    }

}
