/*
 * Builds the horizontal back and close icon group on the left of the title bar. Both icons start
 * hidden; the owner shows them through setBackVisible and setCloseVisible and assigns their
 * listeners. The listeners are also kept in fields so onBackPressed can replay a tap on whichever
 * icon is on screen, trying back before close.
 */
package com.elvano.sdk.platform.module.web;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class WebTitleLeftLayout extends LinearLayout {

    private ImageView mCloseView;

    private ImageView mBackView;

    private int mLayoutWidth;

    private OnClickListener mCloseClickListener;

    private OnClickListener mBackClickListener;

    public WebTitleLeftLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        // The same asset is passed for normal and pressed, so the selector shows one image in both
        // states.
        mBackView = createImageView(context, "yzsdk_icon/web_back", "yzsdk_icon/web_back");
        mCloseView = createImageView(context, "yzsdk_icon/web_close", "yzsdk_icon/web_close");

        addView(mBackView);
        addView(mCloseView);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private ImageView createImageView(Context context, String nomal, String pressed) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.newSelector(context, nomal, pressed));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // Each icon is a square of 60/600 of the width with 12/600 padding and left margin, e.g.
        // 1080 px gives a 108 px box with 21 px padding.
        int padding = mLayoutWidth * 12 / 600;
        imageView.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(mLayoutWidth * 60 / 600, mLayoutWidth * 60 / 600);
        params.leftMargin = padding;
        imageView.setLayoutParams(params);
        // Icons start GONE, so onBackPressed returns false until the owner makes one visible.
        imageView.setVisibility(View.GONE);
        return imageView;
    }

    public void setBackVisible(boolean isShow) {
        mBackView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setCloseVisible(boolean isShow) {
        mCloseView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        // Kept in a field as well as on the view so onBackPressed can invoke it without a real
        // tap.
        mCloseClickListener = listener;
        mCloseView.setOnClickListener(mCloseClickListener);
    }

    public void setOnBacklickListener(OnClickListener listener) {
        mBackClickListener = listener;
        mBackView.setOnClickListener(mBackClickListener);
    }

    public boolean onBackPressed() {
        // isShown is true only if the icon and all its ancestors are visible, so a hidden title
        // bar skips this; back wins when both icons show.
        if (mBackView.isShown() && mBackClickListener != null) {
            mBackClickListener.onClick(mBackView);
            return true;
        }

        if (mCloseView.isShown()) {
            mCloseClickListener.onClick(mCloseView);
            return true;
        }

        return false;
    }
}
