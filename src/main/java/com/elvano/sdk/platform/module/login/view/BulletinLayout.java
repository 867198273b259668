/*
 * Builds a scrollable notice card: a white rounded panel that stacks a title bar with its back
 * action turned off, a message text and a button row that shows only its left button. Every size
 * is the value of LayoutUtils.getLayoutWidth scaled by a fraction over 600, so the card grows with
 * that width. Callers replace the message with setContent and react to the button through
 * setOnButtonClickListener.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.TitleLayout;

public class BulletinLayout extends ScrollView {
    private int mLayoutWidth;
    private TextView mContentText;
    private TitleLayout mTitleLayout;
    private BtnLayout mBtnLayout;

    public BulletinLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // This is read before any child is built, because the text size, padding and margins are
        // all scaled from it; if it stayed 0, every one of them would come out as 0.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        addView(createLinearLayout(context));
    }

    private View createLinearLayout(Context context) {
        mTitleLayout = new TitleLayout(context);
        mTitleLayout.setEnableBack(false);
        mContentText = createTextViewLayout(context);
        mBtnLayout = new BtnLayout(context);
        mBtnLayout.setLeftText("确定");
        mBtnLayout.setVisible(true, false);
        LinearLayout parentLayout = createParentLayout(context);
        parentLayout.addView(mTitleLayout);
        parentLayout.addView(mContentText);
        parentLayout.addView(mBtnLayout);
        return parentLayout;
    }

    private TextView createTextViewLayout(Context context) {
        TextView textView = new TextView(context);
        textView.setText("当前账号为游客模式，升级为手机账号更安全哦.");
        textView.setTextColor(0xff1b1b1b);
        // Integer math: a width of 900 gives a text size of 900 * 30 / 600 = 45 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 30 / 600);
        // Each division truncates: a width of 900 gives 18000 / 600 = 30, halved to 15 px on the
        // left, top and bottom, with none on the right.
        int padding = mLayoutWidth * 20 / 600 / 2;
        textView.setPadding(padding, padding, 0, padding);
        return textView;
    }

    private LinearLayout createParentLayout(Context context) {
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setBackgroundDrawable(new RoundCorner(context, 0xffffffff));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = mLayoutWidth * 30 / 600;
        parentLayout.setPadding(padding, 0, padding, padding);
        // These are the params inherited from ScrollView, so the margins take effect. They fix the
        // panel at the scaled width and let its height follow the content, which the ScrollView
        // then scrolls; each side margin is 20/600 of the width, 30 px at 900.
        LayoutParams layoutParams = new LayoutParams(mLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = mLayoutWidth * 20 / 600;
        layoutParams.rightMargin = mLayoutWidth * 20 / 600;
        parentLayout.setLayoutParams(layoutParams);
        return parentLayout;
    }

    /**
     * The text view exists from construction on, so this works as soon as the constructor returns
     * and replaces the default text.
     */
    public void setContent(String content) {
        mContentText.setText(content);
    }

    public void setOnButtonClickListener(OnClickListener clickListener) {
        mBtnLayout.setLeftButtonListener(clickListener);
    }
}
