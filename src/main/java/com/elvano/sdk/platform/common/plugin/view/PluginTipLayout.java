/*
 * Builds the scrollable prompt shown when a required plugin is missing. It is a white rounded
 * card, as wide as LayoutUtils' layout width and centered, stacking a title bar with back
 * navigation disabled, a message and a BottomView whose left button reads "使用其他方式" and right
 * button reads "安装". All children are built and stored once in the constructor. The public setters
 * then forward to the message TextView and to the BottomView, and the caller must attach the click
 * listeners itself.
 */
package com.elvano.sdk.platform.common.plugin.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.TitleLayout;

/**
 * 插件检测后，若用户没有安装
 */
public class PluginTipLayout extends ScrollView {

    /**
     * 宽度
     */
    private int mLayoutWidth;

    /**
     * TITLE
     */
    private TitleLayout mTitleLayout;

    /**
     * 内容
     */
    private TextView mTipText;

    /**
     * 左右按钮
     */
    private BottomView mBottom;

    public PluginTipLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {

        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        View parent = createLinearLayout(context);

        // A ScrollView accepts only one direct child, so the title, message and buttons are
        // wrapped in a single LinearLayout first.
        addView(parent);
    }

    private View createLinearLayout(Context context) {
        mTitleLayout = new TitleLayout(context);
        mTitleLayout.setEnableBack(false);
        mTipText = createTextView(context);
        mTipText.setText("您尚未安装\"星岚安全插件\"，请安装后再进行本次操作。");

        mBottom = new BottomView(context);
        mBottom.setRightText("安装");
        mBottom.setLeftText("使用其他方式");

        LinearLayout layout = createParentLayout(context);

        layout.addView(mTitleLayout);
        layout.addView(mTipText);
        layout.addView(mBottom);

        return layout;
    }

    private TextView createTextView(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(context);
        text.setTextColor(0xff1b1b1b);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mLayoutWidth * 34 / 600));
        text.setLayoutParams(params);
        int padding = (mLayoutWidth * 30 / 600);
        // With a 600px width this gives 30px of left, right and bottom padding. There is no top
        // padding because the title bar sits directly above the message.
        text.setPadding(padding, 0, padding, padding);

        return text;
    }

    private LinearLayout createParentLayout(Context context) {
        LinearLayout parent = new LinearLayout(context);
        parent.setBackgroundDrawable(new RoundCorner(context, 0xffffffff));
        parent.setOrientation(LinearLayout.VERTICAL);
        // Inside a ScrollView subclass, LayoutParams resolves to FrameLayout.LayoutParams. Its
        // gravity centers the fixed-width card when the scroll view is wider.
        LayoutParams params = new LayoutParams(mLayoutWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        parent.setLayoutParams(params);

        return parent;
    }

    /**
     * 设置提示内容
     *
     * @param content 中间提示内容
     * @param left    左边按钮文字
     */
    public void setContent(String content, String left) {
        // Replaces the message and the left button label. The right button keeps its "安装" text.
        mTipText.setText(content);
        mBottom.setLeftText(left);
    }

    /**
     * 设置左边按钮点击事件
     */
    public void setOnLeftButtonClickListener(OnClickListener listener) {
        mBottom.setLeftButtonListener(listener);
    }

    /**
     * 设置右边按钮点击事件
     */
    public void setOnRightButtonClickListener(OnClickListener listener) {
        mBottom.setRightButtonListener(listener);
    }
}
