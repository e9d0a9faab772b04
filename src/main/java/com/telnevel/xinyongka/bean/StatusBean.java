/*
 * Tracks one card-list row's view and whether it is swiped open. ids has only a setter, so it is
 * stored but never read through this class.
 */
package com.telnevel.xinyongka.bean;

import android.view.View;

/**
 * 卡包列表中一行的滑动状态：行视图及其是否已滑开
 */
public class StatusBean {

    private int ids;
    private View view;
    private boolean isopen;

    public void setIds(int ids) {
        this.ids = ids;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }
}
