/*
 * Wraps a ListView backed by a RefreshAdapter inside a swipe-to-refresh container and turns two
 * gestures into requests to the caller. A downward swipe calls onRefresh with the adapter's newest
 * id. When scrolling stops with the last row visible, onPullup is called with the adapter's
 * received count, but only while the adapter still expects more and the static requestable flag
 * allows it. The caller hands the results back through getAdapter().refreshData or pullupData,
 * which update the footer state checked here.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_PULLUP = 2;

    private ListView mListView;
    private RefreshAdapter mAdapter;

    private RefreshLayout.onRefreshListener mOnRefreshListener;

    /**
     * Static, so this one flag gates load-more requests for every RefreshLayout instance at once.
     */
    public static boolean requestable = true;


    public RefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        setColorSchemeColors(0xffffa72b);
        setDistanceToTriggerSync(100);
        setSize(SwipeRefreshLayout.DEFAULT);
        setBackgroundColor(0xffebebeb);
        // Registers this view as the SwipeRefreshLayout listener; the overload below that takes
        // the inner interface only stores the caller's callback.
        setOnRefreshListener(this);

        mListView = new ListView(context);
        mAdapter = new RefreshAdapter(context);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setBackgroundColor(0x00000000);
        mListView.setOverScrollMode(OVER_SCROLL_NEVER);
        mListView.setClickable(false);
        mListView.setFocusable(false);
        addView(mListView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int type) {
                switch (type) {
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE:
                        // Checked only once scrolling has stopped, so flings and drags still in
                        // progress never trigger a load-more request.
                        if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
                            if (mOnRefreshListener != null && mAdapter.isLoading() && requestable) {
                                mOnRefreshListener.onPullup(mAdapter.getOldId());
                            }
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public RefreshAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(mAdapter.getNewId());
        }
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public interface onRefreshListener {
        public void onRefresh(int id);

        public void onPullup(int id);
    }
}
