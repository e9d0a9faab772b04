/*
 * Drives a question-and-answer chat list with two row layouts: INPUT messages carry answers and
 * OUTPUT messages carry the user's picks. Each answer row turns its ChatMessage entries after the
 * first into clickable buttons, tracked in btnList with their serviceId. A click appends the
 * button text as an OUTPUT message and posts that serviceId to Urls.SOSGET_ANSWER_for_ID. The
 * reply becomes a new INPUT message appended to mDatas, and the whole list is sent in a "chat"
 * broadcast. mDatas is the caller's list by reference, so these appends also change the caller's
 * list.
 */
package com.telnevel.xinyongka.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.ChatMessage;
import com.telnevel.xinyongka.bean.ChatMsg;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Shared with the caller by reference; click handling and answer replies both append to it.
     */
    private List<ChatMsg> mDatas;
    /**
     * Holds the buttons currently built for rows; a row's old buttons are dropped whenever an
     * input row is bound again.
     */
    private List<BtnStrBean> btnList = new ArrayList<>();


    public ChatMessageAdapter(Context context, List<ChatMsg> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context = context;
    }

    /**
     * Swaps the reference only; notifyDataSetChanged is needed before the list redraws.
     */
    public void refreshMessages(List<ChatMsg> chatLists) {
        this.mDatas = chatLists;

    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsg msg = mDatas.get(position);
        // INPUT is type 1 and all others are type 0. With getViewTypeCount returning 2, a row is
        // only recycled into a message of the same type, so an INPUT row's holder always has
        // ll_addparent.
        return msg.getType() == ChatMsg.Type.INPUT ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsg chatMsg = mDatas.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (chatMsg.getType() == ChatMsg.Type.INPUT) {
                // Inflated with the parent but not attached, so the parent's layout params apply
                // to the row.
                convertView = mInflater.inflate(R.layout.main_chat_from_msg, parent, false);
                viewHolder.ll_addparent = (LinearLayout) convertView.findViewById(R.id.ll_addparent);
                viewHolder.createDate = (TextView) convertView.findViewById(R.id.chat_from_createDate);
                viewHolder.content = (TextView) convertView.findViewById(R.id.chat_from_content);
                convertView.setTag(viewHolder);

            } else {
                convertView = mInflater.inflate(R.layout.main_chat_send_msg, null);
                viewHolder.createDate = (TextView) convertView.findViewById(R.id.chat_send_createDate);
                viewHolder.content = (TextView) convertView.findViewById(R.id.chat_send_content);
                convertView.setTag(viewHolder);

            }
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (chatMsg.getType() == ChatMsg.Type.INPUT) {
            viewHolder.content.setText(chatMsg.getAnswer());
            viewHolder.createDate.setText(chatMsg.getDateStr());

            // Old buttons must be removed first, or recycled rows would keep follow-ups from
            // another message; the buttons of other rows stay in btnList.
            for (int i = btnList.size() - 1; i >= 0; i--) {
                if (btnList.get(i).getBtn().getParent() == viewHolder.ll_addparent) {
                    btnList.remove(i);
                }
            }
            viewHolder.ll_addparent.removeAllViews();
            // Entry 0 gets no button; entries 1 to n-1 each become one. Example: a list of 3
            // entries yields 2 buttons, from entries 1 and 2. Each serviceId must be an integer
            // string, or parseInt throws NumberFormatException.
            if (chatMsg.getChatMessageList().size() > 1) {
                for (int i = 0; i < chatMsg.getChatMessageList().size() - 1; i++) {
                    addview(Integer.parseInt(chatMsg.getChatMessageList().get(i + 1).getServiceId()), viewHolder.ll_addparent, chatMsg.getChatMessageList().get(i + 1).getQuestion(),
                            chatMsg.getChatMessageList().get(i + 1).getServiceId());
                }
            }
        } else {
            viewHolder.content.setText(chatMsg.getAnswer());
            viewHolder.createDate.setText(chatMsg.getDateStr());
        }

        return convertView;
    }


    /**
     * ID is the parsed serviceId, used as the view id and tag. hint carries the raw serviceId
     * string, which is stored as serId in the BtnStrBean and read back on click.
     */
    private void addview(int ID, LinearLayout ll_addparent, String s, String hint) {
        Button showText = new Button(context);
        BtnOnclick onclick = new BtnOnclick();
        showText.setTag(ID);
        showText.setTextSize(14);
        showText.setId(ID);
        showText.setText(s);
        showText.setHint(hint);
        showText.setTextColor(Color.BLUE);
        // Resource 0 removes the default button background, so only the blue text shows.
        showText.setBackgroundResource(0);
        showText.setGravity(Gravity.LEFT);
        showText.setOnClickListener(onclick);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        showText.setLayoutParams(params);
        ll_addparent.addView(showText);
        BtnStrBean bean = new BtnStrBean();
        bean.setBtn(showText);
        bean.setSerId(hint);
        btnList.add(bean);
        ChatMessageAdapter.this.notifyDataSetChanged();
    }

    /**
     * Holds no state of its own; it finds its button by reference in btnList.
     */
    private class BtnOnclick implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (btnList.size() > 0) {
                //管他存不存在先刷新一下
                ChatMessageAdapter.this.notifyDataSetChanged();
                // Matches the clicked button against each stored one; the match appends a sent
                // message and requests the answer for its serviceId.
                for (int i = btnList.size() - 1; i >= 0; i--) {
                    if (v == btnList.get(i).getBtn()) {
                        ChatMsg to = new ChatMsg(ChatMsg.Type.OUTPUT, btnList.get(i).getBtn().getText().toString());
                        to.setDate(new Date());
                        mDatas.add(to);
                        ChatMessageAdapter.this.notifyDataSetChanged();
                        getMessagesForId(btnList.get(i).getSerId(), btnList.get(i).getBtn().getText().toString());
                    }
                }
            } else {
                // With no stored buttons, the click has nothing to match, so an error toast is
                // shown.
                Toast.makeText(context, "信息获取失败请重新输入...", Toast.LENGTH_LONG).show();
            }

        }
    }


    private class ViewHolder {
        public TextView content;
        public TextView createDate;
        public TextView name;
        public LinearLayout ll_addparent;
    }

    /**
     * Pairs a follow-up button with the serviceId string that its click sends.
     */
    public class BtnStrBean implements Serializable {
        private String serId;
        private Button btn;

        public String getSerId() {
            return serId;
        }

        public void setSerId(String serId) {
            this.serId = serId;
        }

        public Button getBtn() {
            return btn;
        }

        public void setBtn(Button btn) {
            this.btn = btn;
        }


    }

    /**
     * The returned ChatMsg is a new empty object. The real answer arrives later in onSuccess,
     * which appends it to mDatas and broadcasts it instead of returning it.
     */
    private ChatMsg getMessagesForId(String serviceId, String from) {
        ChatMsg chatMessage = new ChatMsg();
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", serviceId);
        OkHttpUtil.post(context, Urls.SOSGET_ANSWER_for_ID, params, new OkHttpListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                RLog.json("SOSGET_ANSWER_for_ID", response);
                try {
                    BasicResponse basicResponse = new BasicResponse(response).getResult();
                    if (basicResponse.isSuccess()) {
                        // Element 0 supplies the answer text. Every element, including 0, becomes
                        // a ChatMessage, and getView later turns entries from index 1 onward into
                        // buttons. Example: three elements give element 0's answer and two
                        // follow-up buttons.
                        JSONArray jarray = basicResponse.getJsonBody().getJSONArray("answer");
                        List<ChatMessage> list = new ArrayList<>();
                        ChatMsg chatMsg = new ChatMsg();
                        chatMsg.setType(ChatMsg.Type.INPUT);
                        chatMsg.setDate(new Date());
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject obj0 = jarray.getJSONObject(i);
                            JSONObject obj1 = jarray.getJSONObject(0);
                            ChatMessage bean = new ChatMessage();
                            bean.setKeywords(obj0.optString("keywords"));
                            bean.setServiceId(obj0.optString("serviceId"));
                            bean.setQuestion(obj0.optString("question"));
                            chatMsg.setAnswer(obj1.optString("answer"));
                            list.add(bean);
                        }
                        // An empty array never sets the answer, so the canot_find_answer string
                        // fills it, and the message has no buttons.
                        if (jarray.length() == 0) {
                            chatMsg.setAnswer(context.getString(R.string.canot_find_answer));
                        }
                        chatMsg.setChatMessageList(list);
                        mDatas.add(chatMsg);
                        // Receivers of the "chat" action get the whole message list, cast to
                        // Serializable, under the extra yaner.
                        Intent mIntent = new Intent("chat");
                        mIntent.putExtra("yaner", (Serializable) mDatas);
                        context.sendBroadcast(mIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "信息获取失败请重新输入...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Object error) {
                // Network failures show net_erro followed by the error's text through T.ss.
                T.ss(context.getString(R.string.net_erro) + error.toString());
            }
        });
        return chatMessage;
    }


}
