/*
 * Builds a bar of two side-by-side buttons with thin grey dividers: a 1px horizontal line on top,
 * then a row holding the left button, a 1px vertical line and the right button. Every size comes
 * from LayoutUtils.getLayoutWidth scaled against a 600-unit reference width, so the bar keeps its
 * proportions across screens. The constructors call init, which creates and stores both buttons.
 * Callers then set the text, click listeners and visibility through the public setters, which act
 * on the stored buttons. The left and right buttons differ only in text color and in the boolean
 * given to their pressed RoundCorner background.
 */
package com.elvano.sdk.platform.common.plugin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * 插件检测后，若用户没有安装，提示安装和使用其他方式按钮的layout，独立为一个类，方便复用
 */
public class BottomView extends LinearLayout {

    /**
     * 宽度
     */
    private int mLayoutWidth;

    /**
     * 左边按钮，一般为 使用其他方式
     */
    private Button mLeftButton;

    /**
     * 右边按钮，一般为 安装
     */
    private Button mRightButton;

    /**
     * @param context 上下文
     */
    public BottomView(Context context) {
        super(context);
        // Vertical orientation stacks the horizontal divider above the button row; the -1 passed
        // on asks init for the default top margin.
        setOrientation(VERTICAL);

        init(context, -1);
    }

    /**
     * @param context   上下文
     * @param topMargin 与上个控件之间的间距
     */
    public BottomView(Context context, int topMargin) {
        super(context);

        init(context, topMargin);
    }

    /**
     * Any negative topMargin is replaced by 20/600 of the layout width, so a width of 1080 gives
     * 36px. A caller's value of 0 or more is kept as given.
     */
    private void init(Context context, int topMargin) {

        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        if (topMargin < 0) {
            topMargin = (mLayoutWidth * 20 / 600);
        }

        LinearLayout layout = new LinearLayout(context);

        // LayoutParams here is LinearLayout.LayoutParams. It fixes this bar's height at 87/600 of
        // the width, for example 1080 * 87 / 600 = 156 after integer division. Multiplying before
        // dividing keeps the result from collapsing to 0 for small ratios.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (mLayoutWidth * 87 / 600));
        params.topMargin = topMargin;
        setLayoutParams(params);

        // Both selectors share a plain white normal state. They differ only in the boolean passed
        // to the grey pressed RoundCorner, which is true for the left button and false for the
        // right.
        mLeftButton = createButton(context, DrawableUtils.newSelector(new RoundCorner(context, 0xffffffff), new RoundCorner(context, 0xffdedcdc, true)), 0, true);
        mRightButton = createButton(context, DrawableUtils.newSelector(new RoundCorner(context, 0xffffffff), new RoundCorner(context, 0xffdedcdc, false)), 0, false);
        TextView line = createLine(context);

        // The order of these addView calls fixes the left-to-right order: left button, divider,
        // right button.
        layout.addView(mLeftButton);
        layout.addView(line);
        layout.addView(mRightButton);

        addView(createH(context));
        addView(layout);
    }

    /**
     * Text size is in raw pixels (COMPLEX_UNIT_PX), so 34/600 of a 600px width is exactly 34px
     * with no further density scaling. The vertical padding is always recomputed as 20/600 of the
     * width.
     */
    private Button createButton(Context context, Drawable background, int padding, boolean left) {

        Button button = new Button(context);
        if (left) {
            button.setTextColor(0xffcdccce);
        } else {
            button.setTextColor(0xffff6815);
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mLayoutWidth * 34 / 600));
        button.setBackgroundDrawable(background);
        button.setGravity(Gravity.CENTER);
        padding = (mLayoutWidth * 20 / 600);
        button.setPadding(0, padding, 0, padding);
        // A width of 0 with weight 1 makes both buttons split the space left over after the 1px
        // divider equally.
        button.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        return button;
    }

    /**
     * 设置左边按钮文字
     *
     * @param text 左边按钮文字
     */
    public void setLeftText(String text) {
        mLeftButton.setText(text);
    }

    /**
     * 设置右边按钮文字
     *
     * @param text 右边按钮文字
     */
    public void setRightText(String text) {
        mRightButton.setText(text);
    }

    /**
     * 设置左边按钮事件
     */
    public void setLeftButtonListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    /**
     * 设置右边按钮事件
     */
    public void setRightButtonListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    /**
     * 设置左右按钮是否显示
     *
     * @param leftVisible  是否显示左边按钮
     * @param rightVisible 是否显示右边按钮
     */
    public void setVisible(boolean leftVisible, boolean rightVisible) {
        // GONE, unlike INVISIBLE, frees the hidden button's space, so the remaining weighted
        // button stretches across the row. The divider between them stays shown.
        mLeftButton.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        mRightButton.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns a 1px-wide, full-height grey view used as the vertical separator between the two
     * buttons.
     */
    private TextView createLine(Context context) {
        LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xffb5b3b4);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Returns a 1px-tall, full-width grey view placed above the button row as a top border.
     */
    private TextView createH(Context context) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xffb5b3b4);
        textView.setLayoutParams(params);
        return textView;
    }
}
