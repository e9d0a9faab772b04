/*
 * Builds the home screen, starts two POST requests, and sends each tap to a text screen, a "coming
 * soon" toast or the host's drawer. The notice request stores the first notice's title and body,
 * which the notice tap later reads. The ad request fills imgs with full image URLs and hands them
 * to the FlashView. The host activity must implement OnOpenDrawerListener, which onAttach
 * enforces.
 */
package com.telnevel.xinyongka.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.activity.TextActivity;
import com.telnevel.xinyongka.base.BaseFragment;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.StringUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.view.FlashView;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    /**
     * This is the host activity, set in onAttach, and it is called when the menu icon is tapped.
     */
    OnOpenDrawerListener onOpenDrawerListener;

    private FlashView flash;

    /**
     * The list is reused on every ad response, so each response rebuilds it instead of creating a
     * new list.
     */
    private List<String> imgs = new ArrayList<>();
    private TextView main_item_tv_notice;
    /**
     * These stay null until a notice response with at least one entry arrives, so until then a tap
     * on the notice row does nothing.
     */
    private String systemTitle;
    private String systemBody;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_layout, null);

        // initView must run before the two requests, because their callbacks write to flash and
        // main_item_tv_notice.
        initView();
        loadData();
        getAdUrl();
        return view;
    }

    private void initView() {
        flash = (FlashView) view.findViewById(R.id.cycleview_main);
        flash.setEffect(2);

        main_item_tv_notice = (TextView)view.findViewById(R.id.main_item_tv_notice);
        view.findViewById(R.id.ll_main_notice).setOnClickListener(this);
        view.findViewById(R.id.rl_add_limit).setOnClickListener(this);
        view.findViewById(R.id.rl_use_jiqiao).setOnClickListener(this);
        view.findViewById(R.id.merchant_iv_menu).setOnClickListener(this);
        view.findViewById(R.id.main_item_ll_baoxian).setOnClickListener(this);
        view.findViewById(R.id.main_item_ll_jiaofei).setOnClickListener(this);
        view.findViewById(R.id.main_item_ll_touzi).setOnClickListener(this);
        view.findViewById(R.id.main_item_ll_more).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement the interface; otherwise the cast fails and is rethrown with
            // a message naming the context.
            onOpenDrawerListener = (OnOpenDrawerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnOpenDrawerListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_main_notice:
                // A detail screen opens only after a notice title has been stored.
                if (!StringUtils.isEmpty(systemTitle)){
                    startActivity(new Intent(getActivity(), TextActivity.class).putExtra("title", systemTitle).putExtra("body", systemBody));
                }
                break;
            case R.id.main_item_ll_baoxian:
                // Each of these four shortcut tiles only shows a toast.
                T.ss(getString(R.string.coming_soon));
                break;
            case R.id.main_item_ll_jiaofei:
                T.ss(getString(R.string.coming_soon));
                break;
            case R.id.main_item_ll_touzi:
                T.ss(getString(R.string.coming_soon));
                break;
            case R.id.main_item_ll_more:
                T.ss(getString(R.string.coming_soon));
                break;
            case R.id.rl_add_limit:
                // These screens use a fixed title, and their body text comes from string resources
                // instead of the server.
                startActivity(new Intent(getActivity(), TextActivity.class).putExtra("title", "信用卡如何提额").putExtra("body", getString(R.string.main_addlimit)));
                break;
            case R.id.rl_use_jiqiao:
                startActivity(new Intent(getActivity(), TextActivity.class).putExtra("title", "信用卡的使用技巧").putExtra("body", getString(R.string.main_jiqiao)));
                break;
            case R.id.merchant_iv_menu:
                onOpenDrawerListener.onOpenDrawer();
                break;
            default:
                break;
        }
    }

    private void getAdUrl() {
        HashMap<String,String> params = new HashMap<>();
        // The ad request is keyed by the account stored in the static User field.
        params.put("custMobile", User.uAccount);
        OkHttpUtil.post(getActivity(), Urls.MAIN_AD_IMG, params, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    RLog.json("MAIN_AD_IMG", json);
                    BasicResponse response = new BasicResponse(json).getResult();
                    if (response.isSuccess()) {
                        JSONArray array = response.getJsonBody().getJSONArray("imgList");
                        imgs.clear();
                        for (int i = 0; i < array.length(); i++) {
                            String temp = array.getJSONObject(i).optString("appimgPath");
                            // Entries with no or empty appimgPath are skipped, so the list may
                            // hold fewer URLs than the array has entries.
                            if (!TextUtils.isEmpty(temp)) {
                                // Relative paths are joined to the server root (root.url), e.g. "a/1.png"
                                // becomes the root URL followed by "a/1.png".
                                imgs.add(System.getProperty("root.url", "http://203.0.113.10:8082/creditp/") + temp);
                            }
                        }
                        // The list is cleared first, so a view created again gets only this
                        // answer's URLs.
                        flash.setImageUris(imgs);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the slider keeps whatever images it
                    // already had.
                    e.printStackTrace();
                }
            }
            // Failures are ignored, and no message or retry is shown.
            @Override
            public void onFailure(Object error) {
            }

            // No loading indicator is shown for this request.
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // This asks for the first page of notices, with up to 10 entries from offset 0.
        params.put("pageSize", "10");
        params.put("start", "0");
        OkHttpUtil.post(getActivity(), Urls.SYSTEM_MESSAGE, params, new OkHttpListener() {
            @Override
            public void onSuccess(JSONObject responseBody) {
                RLog.json("SYSTEM_MESSAGE", responseBody);
                try {
                    BasicResponse response = new BasicResponse(responseBody).getResult();
                    if (response.isSuccess()) {
                        JSONArray array = response.getJsonBody().getJSONArray("noticeList");
                        // Only the first notice, at index 0, is used. An empty list leaves the
                        // text and the stored title and body unchanged.
                        if (array.length() > 0) {
                            JSONObject temp = array.getJSONObject(0);
                            systemTitle = temp.optString("noticeTitle");
                            systemBody = temp.optString("noticeBody");
                            // The row shows the notice body, and the title is kept only for the
                            // detail screen.
                            main_item_tv_notice.setText(temp.optString("noticeBody"));
                        }
                    }
                } catch (JSONException e) {
                    // On a JSON error the notice row keeps its previous text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {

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
     * The host activity implements this so that the fragment can open its drawer.
     */
    public interface OnOpenDrawerListener {
        void onOpenDrawer();
    }
}
