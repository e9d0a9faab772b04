/*
 * Serializable follow-up question held in ChatMsg's list, with an id, the question text and
 * keywords.
 */
package com.telnevel.xinyongka.bean;

import java.io.Serializable;

/**
 * 客服回答后附带的一个可继续点问的问题
 */
public class ChatMessage implements Serializable {

    /**
     * keywords has a setter but no getter, so it is stored but cannot be read through this class.
     */
    private String keywords;
    private String serviceId;
    private String question;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
