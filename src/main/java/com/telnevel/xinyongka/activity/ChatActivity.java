/*
 * Runs a question-and-answer chat. send() adds the typed question to the list at once, posts it to
 * the answer endpoint, and then adds one reply built from the returned answer array. A broadcast
 * receiver registered in onCreate for the action chat replaces the whole list with the yaner
 * extra, so the mDatas field and the adapter are swapped together. refresh() redraws the list and
 * scrolls to its last row after every change.
 */
package com.telnevel.xinyongka.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.adapter.ChatMessageAdapter;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.ChatMessage;
import com.telnevel.xinyongka.bean.ChatMsg;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线客服：提问得到答案，答案里的相关问题由 ChatMessageAdapter 追问，结果经 "chat" 广播回来
 */
public class ChatActivity extends BaseActivity {

    /**
     * This list is handed to the adapter at construction. The receiver can replace the reference,
     * after which send() appends to the new list.
     */
    private List<ChatMsg> mDatas = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private ListView listView;
    private EditText et_input;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unchecked cast: the extra must hold a serializable List of ChatMsg. If the extra is
            // missing, mDatas becomes null and the next refresh or send throws.
            mDatas = (List<ChatMsg>) intent.getSerializableExtra("yaner");
            adapter.refreshMessages(mDatas);
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        CommonTitleBar titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setCanClickDestory(this, true).setActName(getString(R.string.chat_title));
        listView = (ListView) findViewById(R.id.chat_listview);
        et_input = (EditText) findViewById(R.id.chat_et_input);
        adapter = new ChatMessageAdapter(this, mDatas);
        listView.setAdapter(adapter);
        findViewById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // This is registered here and unregistered in onDestroy. The two calls must stay paired,
        // because unregistering a receiver that was never registered throws.
        registerReceiver(receiver, new IntentFilter("chat"));
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Selects the newest row so the latest message is in view.
        listView.setSelection(mDatas.size() - 1);
    }

    private void send() {
        String question = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            // Blank input sends nothing and leaves the field as it is.
            return;
        }
        // The question is added before the request, so it stays in the list even if the request
        // fails.
        ChatMsg to = new ChatMsg(ChatMsg.Type.OUTPUT, question);
        to.setDate(new Date());
        mDatas.add(to);
        refresh();
        et_input.setText("");
        HashMap<String, String> params = new HashMap<>();
        params.put("question", question);
        OkHttpUtil.post(this, Urls.SOSGET_ANSWER_for_Question, params, new OkHttpListener() {
            // No loading dialog is shown, since the question is already visible.
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                RLog.json("SOSGET_ANSWER_for_Question", response);
                try {
                    BasicResponse r = new BasicResponse(response).getResult();
                    // A non-success result adds nothing and shows nothing.
                    if (r.isSuccess()) {
                        JSONArray jarray = r.getJsonBody().getJSONArray("answer");
                        List<ChatMessage> list = new ArrayList<>();
                        ChatMsg chatMsg = new ChatMsg();
                        chatMsg.setType(ChatMsg.Type.INPUT);
                        chatMsg.setDate(new Date());
                        // An empty array yields the canot_find_answer text. Otherwise only the
                        // first item's answer is shown: three items give one answer text and three
                        // related entries.
                        chatMsg.setAnswer(jarray.length() == 0 ? getString(R.string.canot_find_answer)
                                : jarray.getJSONObject(0).optString("answer"));
                        // Every item becomes a related-question entry, including the first one,
                        // whose answer is already displayed.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject obj = jarray.getJSONObject(i);
                            ChatMessage bean = new ChatMessage();
                            bean.setKeywords(obj.optString("keywords"));
                            bean.setServiceId(obj.optString("serviceId"));
                            bean.setQuestion(obj.optString("question"));
                            list.add(bean);
                        }
                        chatMsg.setChatMessageList(list);
                        mDatas.add(chatMsg);
                        refresh();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
