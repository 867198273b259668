/*
 * Builds a row of two equal-width buttons inside a horizontal LinearLayout, which is centered in
 * this RelativeLayout. The constructor chain fills in defaults and ends in init. init sizes this
 * view for a LinearLayout parent and then creates the inner row. Any dimension not passed in is
 * scaled from the reference width in units of 1/625. Text, listeners, the left background and
 * visibility are set afterwards through the public setters.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 分为左右布局
 *
 */
public class BtnLayout extends RelativeLayout {

    private Button mLeftButton;
    private Button mRightButton;
    private int mLayoutWidth;

    public BtnLayout(Context context) {
        // -1 is the sentinel that makes createParentLayout use its default top margin. The other
        // defaults are 0.
        this(context, -1);
    }

    public BtnLayout(Context context, int topMargin) {
        this(context, topMargin, 0);

    }

    public BtnLayout(Context context, int topMargin, int bottomMargin) {
        this(context, topMargin, bottomMargin, 0);

    }

    public BtnLayout(Context context, int topMargin, int bottomMargin,
            int weight) {
        this(context, topMargin, bottomMargin, weight, 0);

    }

    public BtnLayout(Context context, int topMargin, int bottomMargin,
            int weight, int height) {
        super(context);
        init(context, topMargin, bottomMargin, weight, height);
    }

    private void init(Context context, int margin, int bottomMargin,
            int weight, int height) {

        // A weight of 0 applies no weight, so the view only takes the height of its content.
        if (weight == 0) {

            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        }
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addView(createParentLayout(context, margin, bottomMargin, height));
    }

    private LinearLayout createParentLayout(Context context, int topMargin,
            int bottomMargin, int height) {

        LinearLayout parentLayout = new LinearLayout(context);
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        // Any negative top margin is replaced by mLayoutWidth * 20 / 625, for example 20 px when
        // the width is 625.
        if (topMargin < 0) {
            topMargin = (mLayoutWidth * 20) / 625;
        }

        // A height below 80/625 of the width is raised to 90/625. With width 625, a passed height
        // of 0 becomes 90, while a height of 85 is kept.
        if (height < ((80 * mLayoutWidth) / 625)) {

            height = (90 * mLayoutWidth) / 625;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        // Side insets of 44/625 of the width keep the row away from both edges.
        params.leftMargin = (mLayoutWidth * 44) / 625;
        params.rightMargin = (mLayoutWidth * 44) / 625;
        parentLayout.setLayoutParams(params);
        Drawable[] red = { new RoundCorner(context, 0xffed610f,
                LayoutUtils.dip2px(context, 3)),
                new RoundCorner(context, 0xffe0433a,
                        LayoutUtils.dip2px(context, 3)) };
        Drawable drawable = DrawableUtils.newSelector(red[0], red[1]);
        // The left button gets no left margin.
        mLeftButton = createButton(context, drawable, 0);
        Drawable[] yellow = { new RoundCorner(context, 0xfff5a623,
                (mLayoutWidth * 45) / 625),
                new RoundCorner(context, 0xffe0433a,
                        (mLayoutWidth * 45) / 625) };

        Drawable yellowDraw = DrawableUtils.newSelector(
                yellow[0], yellow[1]);
        // The right button's left margin is the resolved top margin, which forms the gap between
        // the two buttons.
        mRightButton = createButton(context, yellowDraw, topMargin);
        parentLayout.addView(mLeftButton);
        parentLayout.addView(mRightButton);
        return parentLayout;
    }

    private Button createButton(Context context, Drawable background,
            int leftMargin) {
        // Each button gets the same left-to-right orange gradient with 12 px corners as its
        // background.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                        0xffff5f2e, 0xfffe8428, 0xfff79e1f });
        gradientDrawable.setCornerRadius(12.0f);

        Button button = new Button(context);
        button.setTextColor(0xffffffff);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setBackgroundDrawable(gradientDrawable);
        button.setGravity(Gravity.CENTER);
        // Vertical padding is 20/625 of the width, for example 32 px at width 1000.
        int p = (20 * mLayoutWidth) / 625;
        button.setPadding(0, p, 0, p);
        // Width 0 with weight 1 splits the row evenly between the visible buttons, and each button
        // fills the row's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = leftMargin;
        button.setLayoutParams(params);
        return button;
    }

    public void setLeftText(String text) {
        mLeftButton.setText(text);
    }

    /**
     * Replaces the gradient background of the left button only.
     */
    public void setLeftDrawable(Drawable drawable) {
        mLeftButton.setBackgroundDrawable(drawable);
    }

    public void setRightText(String text) {
        mRightButton.setText(text);
    }

    public void setLeftButtonListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    /**
     * GONE is used instead of INVISIBLE, so a hidden button gives up its space and the other
     * button spreads across the whole row.
     */
    public void setVisible(boolean leftIs, boolean rightIs) {
        mLeftButton.setVisibility(leftIs ? View.VISIBLE : View.GONE);
        mRightButton.setVisibility(rightIs ? View.VISIBLE : View.GONE);
    }
}
