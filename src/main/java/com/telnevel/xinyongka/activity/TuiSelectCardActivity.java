/*
 * Lists the user's cards that are not already in User.tuiList and lets the user pick one, which is
 * sent to Urls.UPDATE_CQREE_INFO as the new card. Every onResume reloads the list from
 * Urls.GET_BANKCARD_LIST, filters it into bankList, and toggles between the list and an empty
 * placeholder. The adapter shares that same bankList. Each add-card control opens
 * BindBankCardActivity for a result. Both a successful update and a 101 result from binding clear
 * User.tuiList and close the screen.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.BankCardListViewAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.BankCardItem;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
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

public class TuiSelectCardActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Add-card footer, inflated once in init and attached to the list only when the filtered list
	 * is non-empty.
	 */
	private View footview;
	/**用户信用卡展示*/
	private ListView listView;
	/**信用卡的数据集合*/
	private List<BankCardItem> bankList = new ArrayList<BankCardItem>();
	/**信用卡列表的适配器*/
	private BankCardListViewAdapter adapter;
	/**添加按钮*/
	private ImageView btnAddCard;
	/**回退按钮 */
	private LinearLayout btn_back; 
	
	/**
	 * Placeholder shown instead of the list when no card survives the filter.
	 */
	private LinearLayout lll_none_content;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.account_tuilist);
	    
	    init();
    }

	/*
	 * 初始化数据以及控件
	 */
	private void init(){
		
		 // The footer's inner button carries id foot_add_card, so its clicks reach onClick like
		 // the other add controls.
		 footview = LayoutInflater.from(this).inflate(R.layout.foot_add_credit_card, null);
		 TextView foot_tv = (TextView) footview.findViewById(R.id.foot_tv);
		  foot_tv.setText(getString(R.string.add_bankcard));
		  footview.findViewById(R.id.foot_add_card).setOnClickListener(this);
		  
	        btnAddCard = (ImageView) findViewById(R.id.add_card);
	        btn_back = (LinearLayout) findViewById(R.id.btn_back);
	        lll_none_content = (LinearLayout)findViewById(R.id.lll_none_content);
	        findViewById(R.id.ib_add).setOnClickListener(this);
	        btn_back.setVisibility(View.VISIBLE);
	        btn_back.setOnClickListener(this);
	        
	        listView = (ListView) findViewById(R.id.bank_listview);
	        // The adapter receives this same list instance, and getBankCardList clears and refills
	        // it in place rather than replacing it.
	        bankList = new ArrayList<BankCardItem>();
	        adapter = new BankCardListViewAdapter(this, bankList);
	        listView.setAdapter(adapter);
	        btnAddCard.setOnClickListener(this);
	        
	        listView.setOnItemClickListener(onitemclick);// 设置每一条信用卡的点击事件
		
	}
	
	 /*
     * ListView创建时候的item点击事件
     */
	AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The tapped card's number and issuer name (issnam) become newCardNo and newIssnam in
			// the update request.
			updateCard(bankList.get(position).getCardNo(),bankList.get(position).getCardName());
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used by bindCredit, so only a 101 result from that binding flow
		// clears tuiList and closes this screen.
		if(requestCode == 100 && resultCode == 101){
			User.tuiList.clear();
			finish();
		}
		
	}

	/*
	 * 界面主动刷新获取数据
	 */
	@Override
    public void onResume() {
	    super.onResume();
	    // Reloading on each resume makes a card bound in BindBankCardActivity appear when the user
	    // returns.
	    getBankCardList();
    }

	
	/*
	 * 获取用户信用卡列表
	 */
	private void getBankCardList() {
		HashMap<String, String> params_telnevel = new HashMap<String, String>();
		// A single request asks for up to 200 cards, starting at offset 0.
		params_telnevel.put("pageSize", "200");
		params_telnevel.put("start", "0");
		params_telnevel.put("channelType", "0");
	     OkHttpUtil.post(this, Urls.GET_BANKCARD_LIST, 
	        params_telnevel, new OkHttpListener() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json("GET_BANKCARD", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {

						JSONArray array = r.getJsonBody().optJSONArray("creditBanks");
						// Clearing first keeps repeated onResume calls from duplicating entries.
						if (bankList.size() > 0)
							bankList.clear();
						
						for(int i = 0;i<array.length();i++){
							
							JSONObject temp = array.getJSONObject(i);
							BankCardItem item = new BankCardItem();
							item.setCustMobile(temp.optString("mobileNo"));
							item.setCardName(temp.optString("issnam"));
							// The issno field fills both bankCode and issno.
							item.setBankCode(temp.optString("issno"));
							item.setCardNo(temp.optString("cardNo"));
							item.setCnapsCode(temp.optString("cnapsCode"));
							item.setCardType(temp.optString("cardType"));
							item.setChannalType(temp.optString("channelType"));
							item.setIssno(temp.optString("issno"));
							
							// Only cards not in tuiList are offered as replacements.
							if(!User.tuiList.contains(item.getCardNo())){
								bankList.add(item);
							}
						}

						// Example: three cards returned, all three in tuiList, leaves bankList
						// empty, so the placeholder shows and the list is hidden.
						if(bankList.size()==0){
							lll_none_content.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}else{
							lll_none_content.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// The footer-count check stops a second footer from being added on
							// later reloads.
							if (listView.getFooterViewsCount() <= 0) {
								listView.addFooterView(footview);
							}
						}
						
                    // init always creates the adapter, so this normally takes the refresh branch.
                    if (adapter == null) {
                        adapter = new BankCardListViewAdapter(TuiSelectCardActivity.this, bankList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.refresh(bankList);
                        adapter.notifyDataSetChanged();
                    }

					}else {
						T.ss(r.getMsg());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Object obj) {
				networkError(obj);
			}
		});
	}

	@Override
	public void onClick(android.view.View v) {
		
		// All three add controls (add_card, ib_add and foot_add_card) lead to the same bindCredit
		// call.
		switch (v.getId()) {
			case R.id.btn_back:// 返回
				finish();
				break;
	        case R.id.add_card:// 添加信用卡
	        	bindCredit();
	        	break;
	        case R.id.ib_add:// 你还没有信用哪卡添加
	        	bindCredit();
	            break;
	        case R.id.foot_add_card:// 添加信用卡
	        	bindCredit();
	        	break;
	        default:
	            break;
	        }
	}
	
	/*
	 * 绑定信用卡信息
	 */
    private void bindCredit(){
    
    		// Action "2" is passed to BindBankCardActivity, and request code 100 is what
    		// onActivityResult checks.
    		startActivityForResult(new Intent(this, BindBankCardActivity.class)
            .setAction("2"), 100);
    }
    
    
    /**
     * Posts the chosen card together with the cached User.uName and User.idcardNo, with usrMobile
     * sent empty.
     */
    private void updateCard(String cardNo,String cardName){
    	HashMap<String, String> params = new HashMap<String, String>();
		params.put("realName", User.uName);
		params.put("idcardNo", User.idcardNo);
		params.put("newIssnam", cardName);
		params.put("usrMobile", "");
		params.put("newCardNo", cardNo);
		
		OkHttpUtil.post(this, Urls.UPDATE_CQREE_INFO, params, new OkHttpListener() {
			

			@Override
			public void onSuccess(JSONObject responseBody) {
				try {
					RLog.json("UPDATE_CQREE_INFO", responseBody);
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						// Only on success is tuiList cleared and the screen closed; the server
						// message at the next line is shown whether or not the update succeeded.
						User.tuiList.clear();
						finish();
					}
					T.ss( r.getMsg());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onStart() {
				// The loading dialog covers the request and is dismissed in onFinish.
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(Object obj) {
				networkError(obj);
			}
		});
    }
    
    
}
