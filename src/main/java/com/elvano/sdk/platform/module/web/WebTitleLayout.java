/*
 * Builds the web screen's title bar as a RelativeLayout holding a left icon group, a centered
 * title, a right text/image group and a bottom divider. Every size is the width from LayoutUtils
 * scaled by n/600. The public setters forward to the child groups, and onBackPressed asks the left
 * group whether a visible back or close icon handled the press.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class WebTitleLayout extends RelativeLayout {

    private TextView mTitleText;

    private WebTitleLeftLayout mLeftLayout;

    private WebTitleRightLayout mRightLayout;

    /**
     * Base for all sizes, computed as mLayoutWidth * n / 600, multiplying first so integer
     * division loses less.
     */
    private int mLayoutWidth;

    public WebTitleLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        mLeftLayout = new WebTitleLeftLayout(context);
        mTitleText = createTitle(context);
        mRightLayout = createRightLayout(context);
        View line = createLine(context);

        // Children are drawn in add order, so the divider is drawn last over anything it overlaps
        // at the bottom.
        addView(mLeftLayout);
        addView(mTitleText);
        addView(mRightLayout);
        addView(line);

        // Bar height is 88/600 of the width, e.g. a 1080 px width gives 95040 / 600 = 158 px.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 88 / 600);
        setLayoutParams(params);
        // Default ARGB background, replaced later by setTitleColor when a valid color arrives.
        setBackgroundColor(0xFFFF680F);
    }

    private View createLine(Context context) {
        View line = new View(context);
        // The divider is 1/600 of the width, so widths under 600 px give a height of 0 and no
        // visible line.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth * 1 / 600);
        params.addRule(ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(params);
        line.setBackgroundColor(0xFFA7A6AB);
        return line;
    }

    public WebTitleLeftLayout createLeftLayout(Context context) {
        return new WebTitleLeftLayout(context);
    }

    public TextView createTitle(Context context) {
        TextView title = new TextView(context);
        // Text size is in raw pixels, e.g. 1080 * 36 / 600 = 64 px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 36 / 600);
        title.setTextColor(0xFFFFFFFF);
        title.setText("示例平台");
        title.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        title.setLayoutParams(params);
        return title;
    }

    public WebTitleRightLayout createRightLayout(Context context) {
        return new WebTitleRightLayout(context);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB"; any exception from a malformed
     * or null string is swallowed and the previous background stays.
     */
    public void setTitleColor(String color) {
        try {
            int rgb = Color.parseColor(color);
            setBackgroundColor(rgb);
        } catch (Exception e) {
        }
    }

    public void setCloseVisible(boolean isShow) {
        mLeftLayout.setCloseVisible(isShow);
    }

    public void setBackVisible(boolean isShow) {
        mLeftLayout.setBackVisible(isShow);
    }

    /**
     * True only when the left group ran a visible icon's listener.
     */
    public boolean onBackPressed() {
        return mLeftLayout.onBackPressed();
    }

    public void setLeftListener(OnClickListener closeListener, OnClickListener backListener) {
        mLeftLayout.setOnCloseClickListener(closeListener);
        mLeftLayout.setOnBacklickListener(backListener);
    }

    /**
     * Text and image visibility are set independently, so both, one or neither may show.
     */
    public void setRightVisible(boolean text, boolean image) {
        mRightLayout.setVisible(text, image);
    }

    public void setRightText(String text, boolean force) {
        mRightLayout.setText(text, force);
    }

    public void setRightDrawable(Drawable drawable, boolean force) {
        mRightLayout.setImageDrawable(drawable, force);
    }

    public void setRightClickListener(OnClickListener listener) {
        mRightLayout.setClickListener(listener);
    }


    public ImageView getRightImageView() {
        return mRightLayout.getImageView();
    }

}
