/*
 * Overlay that switches a holder's views among the normal, loading and empty states. setHolder
 * must be called first, because it adds both holder views to this layout. Each show method then
 * records the new state in mViewType, and setShowOrHide sets every view's visibility from that
 * value. The whole overlay is hidden in the normal state. A call asking for the state already held
 * returns at once and changes nothing.
 */
package com.elvano.android.framework.widget.emptyview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.android.framework.R;

public class OtherView extends LinearLayout {

    public static final int KEY_NORMAL = 0;
    public static final int KEY_LOADING = 1;
    public static final int KEY_EMPTY = 2;
    public static final int KEY_RETRY = 3;

    /**
     * Starts as KEY_NORMAL, so calling showContentView before any other show call does nothing.
     */
    private int mViewType = KEY_NORMAL;

    private OtherHolder mHolder;

    public OtherView(Context context) {
        super(context);
    }

    public OtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHolder(OtherHolder holder) {
        mHolder = holder;
        initView();
    }

    public OtherHolder getHolder() {
        return mHolder;
    }

    private void initView() {
        // Both views are inserted at index 0, so the loading view ends up first and the empty view
        // second. One MATCH_PARENT params object is then shared by both views.
        addView(mHolder.mEmptyView, 0);
        addView(mHolder.mLoadingView, 0);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        mHolder.mLoadingView.setLayoutParams(params);
        mHolder.mEmptyView.setLayoutParams(params);
    }

    private void setShowOrHide() {
        setShowOrHide(null);
    }

    private void setShowOrHide(EmptyEnum emptyEnum) {

        // Every show method reaches this check after it has already changed mViewType, so showing
        // a state before setHolder throws.
        if (mHolder == null) {
            throw new RuntimeException("OtherView::请先设置OtherHolder");
        }

        if (emptyEnum != null) {
            ImageView empty = ((ImageView) mHolder.getChildView(R.id.ivEmpty));
            if (empty != null) {
                // A zero resource in the enum means the default drawable is used. The empty text
                // below follows the same rule.
                empty.setImageResource(emptyEnum.getRes() == 0 ? R.drawable.xloading_empty : emptyEnum.getRes());
            }

            TextView textEmpty = ((TextView) mHolder.getChildView(R.id.tvEmpty));
            if (textEmpty != null) {
                textEmpty.setText(emptyEnum.getText() == 0 ? R.string.other_no_content : emptyEnum.getText());
            }

            TextView textView = ((TextView) mHolder.getChildView(R.id.mTextTips));

            if (textView != null) {
                // The tip is set only for a positive id; otherwise the text from the layout or
                // from an earlier call stays.
                if (emptyEnum.getTipsText() > 0) {
                    textView.setText(emptyEnum.getTipsText());
                }
            }
        }

        // At most one holder view is visible: the loading view for KEY_LOADING, the empty view for
        // KEY_EMPTY, and neither for KEY_NORMAL or KEY_RETRY.
        mHolder.mLoadingView.setVisibility(mViewType == KEY_LOADING ? VISIBLE : GONE);
        mHolder.setLoadingAnim(mViewType == KEY_LOADING);
        mHolder.mEmptyView.setVisibility(mViewType == KEY_EMPTY ? VISIBLE : GONE);

        // The overlay itself is GONE only in the normal state and VISIBLE in every other state,
        // KEY_RETRY included.
        setVisibility(mViewType == KEY_NORMAL ? GONE : VISIBLE);

    }

    public boolean hasHolder() {
        return mHolder != null;
    }

    public void showLoadingView() {
        if (mViewType == KEY_LOADING) {
            return;
        }
        mViewType = KEY_LOADING;
        setShowOrHide();
    }

    public void showEmptyView() {
        showEmptyView(EmptyEnum.ContentEmpty);
    }

    public void showEmptyView(EmptyEnum emptyEnum) {
        // When the view is already empty the call is ignored, so a different EmptyEnum is not
        // applied until another state has been shown first.
        if (mViewType == KEY_EMPTY) {
            return;
        }
        mViewType = KEY_EMPTY;
        setShowOrHide(emptyEnum);
    }

    public void showContentView() {
        if (mViewType == KEY_NORMAL) {
            return;
        }
        mViewType = KEY_NORMAL;
        setShowOrHide();
    }

    /**
     * 添加延迟 界面
     */
    public void showContentViewDelay() {
        if (mViewType == KEY_NORMAL) {
            return;
        }
        // The state changes at once, but the views change 200 ms later. The posted task reads
        // mViewType when it runs, so any show call made in between decides what it draws.
        mViewType = KEY_NORMAL;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setShowOrHide();
            }
        }, 200);
    }

    private Handler handler = new Handler();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending delayed refresh, so a view detached within 200 ms keeps its last
        // visibility.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true whenever loading or empty is shown, so the overlay absorbs touches that its
        // children do not handle.
        return mViewType != KEY_NORMAL;
    }

    public int getViewType() {
        return mViewType;
    }

}
