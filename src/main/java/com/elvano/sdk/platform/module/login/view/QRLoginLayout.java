/*
 * Fills its parent with a white vertical column split into two equal halves. The top half is a
 * QRLoginTopView and the bottom half is a QRLoginBottomView. The two listener setters pass
 * straight through to the bottom view's login button and text link. All child views are created in
 * the constructor chain, so the setters can be called at any time afterwards.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class QRLoginLayout extends LinearLayout {

    private Context mContext;
    private QRLoginTopView mTopView;
    private QRLoginBottomView mBottomView;

    public QRLoginLayout(Context context) {
        this(context, null);
    }

    public QRLoginLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QRLoginLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // The layout asks for MATCH_PARENT in both directions on itself.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        addView(createTopView());
        addView(createBottomView());
    }

    private QRLoginTopView createTopView() {
        mTopView = new QRLoginTopView(mContext);
        LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                0);
        topParam.gravity = Gravity.CENTER_HORIZONTAL;
        mTopView.setLayoutParams(topParam);
        // The view keeps this same params object, so setting the weight after setLayoutParams
        // still takes effect at layout time.
        topParam.weight = 1f;
        return mTopView;
    }

    private QRLoginBottomView createBottomView() {
        mBottomView = new QRLoginBottomView(mContext);
        LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                0);
        mBottomView.setLayoutParams(topParam);
        // Gravity and weight are set after attaching the params. This works for the same reason as
        // in createTopView.
        topParam.gravity = Gravity.CENTER_HORIZONTAL;
        topParam.weight = 1f;
        return mBottomView;
    }

    /**
     * Both setters forward to mBottomView. That view exists from construction onward, since
     * initView runs in the constructor.
     */
    public void setAllowListener(OnClickListener listener) {
        mBottomView.setAllowListener(listener);
    }

    public void setOtherListener(OnClickListener listener) {
        mBottomView.setOtherListener(listener);
    }
}
