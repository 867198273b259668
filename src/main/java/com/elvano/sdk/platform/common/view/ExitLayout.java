/*
 * Shows a logout confirmation dialog: a scroll view holding a white rounded card with a title bar,
 * a tip text and a two-button bottom bar. By default the right button calls the
 * onLogoutDefineListener and the left button calls the onLogoutCancelListener, each only if one is
 * set. The setOnLeftButtonClickListener and setOnRightButtonClickListener methods put a listener
 * straight on the button, which drops that forwarding.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 用户注销的对话框
 *
 */
public class ExitLayout extends ScrollView {
    private TitleLayout mTitleLayout;
    private LogoutBottom mBottom;
    private TextView mTipText;
    private onLogoutCancelListener mCancelListener;
    private onLogoutDefineListener mDefineListener;
    private int mLayoutWidth;

    public ExitLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        addView(createLinearLayout(context));
    }

    private View createLinearLayout(Context context) {
        mTitleLayout = new TitleLayout(context);
        // The title bar shows no back action in this dialog.
        mTitleLayout.setEnableBack(false);

        mTipText = createTextView(context);
        mTipText.setText("您确定要注销账号吗？");
        mBottom = new LogoutBottom(context);
        mBottom.setRightText("确定");
        mBottom.setLeftText("取消");
        // Reading the field at tap time means the listener can be set after construction. While
        // the field is null, a tap does nothing.
        mBottom.setRightButtonListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDefineListener != null) {
                    mDefineListener.onClick();
                }
            }
        });
        mBottom.setLeftButtonListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onClick();
                }
            }
        });
        LinearLayout parentLayout = createParentLayout(context);
        parentLayout.addView(mTitleLayout);
        parentLayout.addView(mTipText);
        parentLayout.addView(mBottom);
        return parentLayout;
    }

    private TextView createTextView(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        textView.setTextColor(0xff1b1b1b);
        // Text size and bottom padding are both mLayoutWidth * 30 / 600 px, so 30 px at width 600
        // and 45 px at width 900.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mLayoutWidth * 30)
                / 600);
        textView.setLayoutParams(params);
        textView.setPadding(0, 0, 0, (mLayoutWidth * 30) / 600);
        return textView;
    }

    private LinearLayout createParentLayout(Context context) {
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setBackgroundDrawable(new RoundCorner(context, 0xffffffff));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mLayoutWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        parentLayout.setLayoutParams(params);
        return parentLayout;
    }

    public void setTip(String tip) {
        mTipText.setText(tip);
    }

    public void setButtonText(String leftText, String rightText) {
        mBottom.setLeftText(leftText);
        mBottom.setRightText(rightText);
    }

    /**
     * 设置 左按键按下
     */
    public void setOnLeftButtonClickListener(OnClickListener listener) {
        LogUtils.e("listener");
        // Replaces the listener installed in createLinearLayout, so after this call the left
        // button no longer invokes the onLogoutCancelListener.
        mBottom.setLeftButtonListener(listener);
    }

    /**
     * 设置 右按键按下
     */
    public void setOnRightButtonClickListener(OnClickListener listener) {

        // Replaces the default forwarder, so after this call the right button no longer invokes
        // the onLogoutDefineListener.
        mBottom.setRightButtonListener(listener);
    }

    /**
     * A concrete class with an empty onClick, so callers subclass it and override only what they
     * need.
     */
    public static class onLogoutCancelListener {
        public void onClick() {
        }
    }

    public static class onLogoutDefineListener {
        public void onClick() {
        }
    }

    public void setLogoutCancelListener(onLogoutCancelListener listener) {
        this.mCancelListener = listener;
    }

    public void setLogoutDefineListener(onLogoutDefineListener listener) {
        this.mDefineListener = listener;
    }

}
