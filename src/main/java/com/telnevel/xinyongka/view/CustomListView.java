/*
 * ListView with a pull-to-refresh header and an automatic load-more footer, both plain TextViews
 * added as non-selectable rows. onTouchEvent grows the header while the list is at its top and
 * calls OnRefreshListener when it is released past REFRESH_HEIGHT; onScroll calls
 * OnLoadMoreListener once the last data row shows. The refreshing and loading flags block repeat
 * calls until the caller runs onRefreshComplete or onLoadMoreComplete.
 */
package com.telnevel.xinyongka.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;

/**
 * 可下拉刷新、滑到底部自动加载更多的 ListView
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Height in pixels of the footer and of the header at the refresh point; the drag is halved,
     * so the finger must travel 240 px.
     */
    private static final int REFRESH_HEIGHT = 120;

    private TextView header;
    private TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean canLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * Y of the touch where the pull started, or -1 while no pull is tracked.
     */
    private float startY = -1;

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = newHint(context);
        setHeight(header, 0);
        footer = newHint(context);
        footer.setText(R.string.ownviews_load_more);
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private TextView newHint(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, REFRESH_HEIGHT));
        return tv;
    }

    private void setHeight(TextView view, int height) {
        // A height of 0 is raised to 1 px, so a hidden header or footer still occupies a one-pixel
        // row.
        view.getLayoutParams().height = Math.max(height, 1);
        view.requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Turning loading back on restores the footer height and text; turning it off changes only the
     * flag.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (canLoadMore) {
            setHeight(footer, REFRESH_HEIGHT);
            footer.setText(R.string.ownviews_load_more);
        }
    }

    public void hideFooterView() {
        setHeight(footer, 0);
        footer.setText("");
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeight(header, 0);
    }

    public void onLoadMoreComplete() {
        loading = false;
        if (canLoadMore) {
            footer.setText(R.string.ownviews_load_more);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!refreshing && refreshListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // canScrollVertically(-1) is false only at the top of the list, so a pull is
                    // tracked only from there.
                    startY = !canScrollVertically(-1) ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that starts mid-list begins tracking once the list reaches the top
                    // within the same gesture.
                    if (startY < 0 && !canScrollVertically(-1)) {
                        startY = ev.getY();
                    }
                    if (startY >= 0 && ev.getY() > startY) {
                        // Dragging 300 px down gives a pull of 150, which is at least 120, so the
                        // header shows the release-to-refresh text.
                        int pull = (int) (ev.getY() - startY) / 2;
                        setHeight(header, pull);
                        header.setText(pull >= REFRESH_HEIGHT ? R.string.ownviews_release_refresh : R.string.ownviews_pull_refresh);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The header height left by the drag decides the outcome: at or above
                    // REFRESH_HEIGHT it locks there and onRefresh runs; otherwise it collapses.
                    if (header.getLayoutParams().height >= REFRESH_HEIGHT) {
                        refreshing = true;
                        setHeight(header, REFRESH_HEIGHT);
                        header.setText(R.string.ownviews_refreshing);
                        refreshListener.onRefresh();
                    } else {
                        setHeight(header, 0);
                    }
                    startY = -1;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 最后一行露出时加载下一页（列表有数据、允许加载且未在刷新或加载时）
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // rows counts data rows only; with an empty adapter it is 0, so a visible footer alone
        // does not start a load.
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (canLoadMore && !loading && !refreshing && loadMoreListener != null && rows > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()) {
            loading = true;
            footer.setText(R.string.ownviews_loading);
            loadMoreListener.onLoadMore();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
