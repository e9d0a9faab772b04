/*
 * One chat entry made of a direction (Type), the message text, an optional timestamp, and an
 * optional list of follow-up ChatMessage questions. It is Serializable so whole messages can be
 * passed or stored.
 */
package com.telnevel.xinyongka.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 聊天的一条消息：INPUT 为客服的回答，OUTPUT 为用户发出的问题
 */
public class ChatMsg implements Serializable {

    public enum Type {
        INPUT, OUTPUT
    }

    private Type type;
    private String answer;
    private Date date;
    /**
     * Not initialised; it stays null until setChatMessageList is called.
     */
    private List<ChatMessage> chatMessageList;

    /**
     * Used for setter-style building; type and answer are null until they are set.
     */
    public ChatMsg() {
    }

    public ChatMsg(Type type, String answer) {
        this.type = type;
        this.answer = answer;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDateStr() {
        // A missing date gives an empty string. Otherwise the date is formatted with a 24-hour
        // pattern that includes seconds, in the device's default time zone, using a new formatter
        // on each call.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<ChatMessage> getChatMessageList() {
        return chatMessageList;
    }

    public void setChatMessageList(List<ChatMessage> chatMessageList) {
        this.chatMessageList = chatMessageList;
    }
}
