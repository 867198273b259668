/*
 * Builds a footer row of two tappable text labels with a "|" separator between them, laid out
 * inside a RelativeLayout. The left label, the separator and the right label are chained left to
 * right with RIGHT_OF rules through the fixed ids, and the whole group is centered horizontally.
 * Callers attach a click handler to each label. showBottomImage toggles icons above both labels
 * and moves the separator down to match.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class BottomLayout extends RelativeLayout {
    private TextView mLeftView;
    private TextView mRightView;
    private TextView mSpaceView;
    /**
     * These ids are what the RIGHT_OF rules point at. They only need to differ from each other
     * among this layout's children, and changing one without its matching rule breaks the chain.
     */
    private static final int FORGOT_ID = 3;
    private static final int SPACE_ID = 4;
    private Drawable mRegDraw;
    private Drawable mForDraw;
    /**
     * Reference width read from LayoutUtils. Scaled sizes here are fractions of it in units of
     * 1/625.
     */
    private int mLayoutWidth;

    public BottomLayout(Context context) {
        super(context);
        // The default labels read "find password" and "register account".
        init(context, "找回密码", "注册账号");
    }

    public BottomLayout(Context context, String left, String right) {
        super(context);
        init(context, left, right);
    }

    private void init(Context context, String left, String right) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        // These params assume a LinearLayout parent: the row fills the parent's width and takes a
        // weight-1 share of the leftover space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        setLayoutParams(params);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Creation order only matters for the ids. The separator's rule names the left label's id,
        // and the right label's rule names the separator's id.
        mLeftView = createLeftLayout(context, left);
        mSpaceView = createSpaceView(context);
        mRightView = createRightLayout(context, right);

        addView(mLeftView);
        addView(mSpaceView);
        addView(mRightView);
    }

    private TextView createLeftLayout(Context context, String text) {
        TextView leftView = new TextView(context);
        leftView.setText(text);
        leftView.setId(FORGOT_ID);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftView.setTextColor(0xffcdccce);
        leftView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftView.setLayoutParams(params);
        return leftView;
    }

    private TextView createSpaceView(Context context) {
        TextView view = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The 10dp margins on both sides of the separator keep it apart from the two labels.
        params.leftMargin = LayoutUtils.dip2px(context, 10);
        params.rightMargin = LayoutUtils.dip2px(context, 10);
        params.addRule(RelativeLayout.RIGHT_OF, FORGOT_ID);
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(0xffcdccce);
        view.setId(SPACE_ID);
        view.setText("|");
        return view;
    }

    private TextView createRightLayout(Context context, String text) {
        TextView rightLayout = new TextView(context);
        rightLayout.setText(text);
        rightLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightLayout.setTextColor(0xffcdccce);
        rightLayout.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, SPACE_ID);
        rightLayout.setLayoutParams(params);
        return rightLayout;
    }

    /**
     * With true, icons are drawn above each label at their intrinsic size. The separator's top
     * margin becomes mLayoutWidth * 40 / 625, for example 64 px when the width is 1000, so it sits
     * lower. With false, the icons are removed and the margin goes back to 0.
     */
    public void showBottomImage(boolean is) {

        if (is) {
            mRightView.setCompoundDrawablesWithIntrinsicBounds(null, mRegDraw, null, null);
            mLeftView.setCompoundDrawablesWithIntrinsicBounds(null, mForDraw, null, null);
            ((RelativeLayout.LayoutParams) mSpaceView.getLayoutParams())
                    .topMargin = mLayoutWidth * 40 / 625;
        } else {
            mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mLeftView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ((RelativeLayout.LayoutParams) mSpaceView.getLayoutParams()).topMargin = 0;
        }
    }

    public void setLeftListener(OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setRightListener(OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }

}
