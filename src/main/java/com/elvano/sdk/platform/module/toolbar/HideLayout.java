/*
 * Builds the drop target shown while the floating icon is dragged: a full-size shadow image under
 * a centred strip holding an eye icon and a hint label. setParentSelected switches the strip's
 * background between none and a highlight, and selected() reports that state. The getSelect*
 * methods give the strip's size and position for hit-testing once a layout pass has run.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * @description 隐藏浮标的利用层
 */

public class HideLayout extends RelativeLayout {

    private Drawable normalDrawable = null;
    private Drawable selectedDrawable = DrawableUtils
            .getDrawable(getContext(), "yzsdk_icon/topbtn");
    /**
     * Tracks the applied background by reference, so setParentSelected can skip repeated calls and
     * selected() can answer without querying the view.
     */
    private Drawable currentDrawable = normalDrawable;

    private LinearLayout mParent;

    private int mLayoutWeight;

    public HideLayout(Context context) {
        super(context);
        mLayoutWeight = LayoutUtils.getLayoutWidth(context);
        init();
    }

    public void setParentSelected(boolean selected) {
        if (mParent != null) {
            // Only a change of state swaps the background; repeated calls with the same flag
            // during a drag do nothing.
            if (selected && currentDrawable == normalDrawable) {
                mParent.setBackgroundDrawable(selectedDrawable);
                currentDrawable = selectedDrawable;
            } else if (!selected && currentDrawable == selectedDrawable) {
                mParent.setBackgroundDrawable(normalDrawable);
                currentDrawable = normalDrawable;
            }
        }
    }

    public boolean selected() {
        return currentDrawable == selectedDrawable ? true : false;
    }

    /**
     * mParent is set in the constructor, but these return 0 until the view has been laid out.
     */
    public int getSelectWidth() {
        return mParent.getWidth();
    }

    public int getSelectHeight() {
        return mParent.getHeight();
    }

    public int getSelectX() {
        return (int) mParent.getX();
    }

    public int getSelectY() {
        return (int) mParent.getY();
    }

    private void init() {
        // The shadow is added first so it draws beneath the strip, and mParent must exist before
        // createImage and createText add children to it.
        addView(createBg());
        mParent = createParent();
        createImage();
        createText();
        addView(mParent);
    }

    private ImageView createBg() {
        ImageView imageView = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(DrawableUtils.getDrawable(getContext(),
                "yzsdk_icon/yzsdk_float_shadow"));
        imageView.setLayoutParams(lp);
        return imageView;
    }

    @TargetApi(16)
    private LinearLayout createParent() {
        LinearLayout ll = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Padding scales with width: at 1080 px this is 108 px left and right and 24 px top and
        // bottom.
        ll.setPadding(mLayoutWeight / 10, mLayoutWeight / 45, mLayoutWeight
                / 10, mLayoutWeight / 45);
        ll.setBackgroundDrawable(normalDrawable);
        ll.setLayoutParams(lp);
        return ll;
    }

    private void createImage() {
        ImageView iv = new ImageView(getContext());
        // The icon box is width/16 by width/24, about 67 by 45 px at 1080 px, with a width/24 gap
        // before the label.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                mLayoutWeight / 16, mLayoutWeight / 24);
        iv.setLayoutParams(lp);
        lp.gravity = Gravity.CENTER_VERTICAL;
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setAdjustViewBounds(true);
        iv.setImageDrawable(DrawableUtils.getDrawable(getContext(),
                "yzsdk_icon/yzsdk_float_eye"));
        lp.setMargins(0, 0, mLayoutWeight / 24, 0);
        iv.setLayoutParams(lp);
        mParent.addView(iv);
    }

    private void createText() {
        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        tv.setText("拖动到此处隐藏");
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(lp);
        mParent.addView(tv);
    }
}
