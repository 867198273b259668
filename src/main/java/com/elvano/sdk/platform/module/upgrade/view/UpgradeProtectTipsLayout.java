/*
 * Builds a panel for an account already bound to a mobile number. A tip shows the security level
 * and the bound number, above a row of two bordered buttons: one to change the password and one to
 * change the bound number. createLayout reads the layout width and builds the views. Afterwards,
 * setTipMobile puts the number into the tip and the two listener setters attach click handlers.
 * The setters depend on those views existing.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class UpgradeProtectTipsLayout extends SimpleLayout {

    private TextView mTipView;
    private LinearLayout llButton;
    private TextView mLeftButton;
    private TextView mRightButton;
    private int mLayoutWidth;

    public UpgradeProtectTipsLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... param) {
        // This must run before createButtonLayout, which derives the button border width from it.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        mTipView = createTipText(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mTipView);

        llButton = createButtonLayout(context);
        layout.addView(llButton);

        return layout;
    }

    private TextView createTipText(Context context) {
        TextView textView = new TextView(context);
        String s = "账号安全级别：高\n\n您的账号已绑定手机号：%1$s\n您可以通过该号码登录或修改密码.";

        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFF24C58E);
        // The first line's label is eight characters (six characters, a full-width colon and the
        // level character), so the range 0..8 colors exactly that label.
        spannableString.setSpan(span, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setTextColor(0xFF9B9B9B);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParam.leftMargin = getPX(44);
        layoutParam.rightMargin = getPX(44);
        layoutParam.topMargin = getPX(44);
        textView.setLayoutParams(layoutParam);
        return textView;
    }

    public void setTipMobile(String mobile) {

        String s = "账号安全级别：高\n\n您的账号已绑定手机号：%1$s\n您可以通过该号码登录或修改密码.";
        // The placeholder comes after the colored range 0..8, so the number's length never moves
        // the highlight.
        s = String.format(s, mobile);
        SpannableString spannableString = new SpannableString(s);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFF24C58E);
        spannableString.setSpan(span, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTipView.setText(spannableString);
    }

    private LinearLayout createButtonLayout(Context context) {
        // Border width for both button states, 2/625 of the layout width, so a 1080 px width gives
        // 3 px.
        int width = mLayoutWidth * 2 / 625;

        LinearLayout layout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParam
                = new RelativeLayout.LayoutParams(-1, LayoutUtils.dip2px(context, 70));
        layoutParam.leftMargin = LayoutUtils.dip2px(context, 16);
        layoutParam.rightMargin = LayoutUtils.dip2px(context, 16);
        layout.setLayoutParams(layoutParam);
        // The padding is 30 dp on the left, top and right, with none at the bottom.
        layout.setPadding(LayoutUtils.dip2px(context, 30),
                LayoutUtils.dip2px(context, 30),
                LayoutUtils.dip2px(context, 30),
                0);

        // Both selector drawables use a white fill and a 5 dp radius. They differ only in their
        // last color argument.
        mLeftButton = createButton(context, DrawableUtils.newSelector(new RoundCorner(context, Color.WHITE, LayoutUtils.dip2px(context, 5), width, 0xFFCDCCCE), new RoundCorner(context, Color.WHITE, LayoutUtils.dip2px(context, 5), width, 0xFFF5A623)), 0);
        mLeftButton.setText("修改密码");
        // The 84 dp left margin on the right button makes the gap between the two buttons. The
        // left button gets a margin of 0.
        mRightButton = createButton(context, DrawableUtils.newSelector(new RoundCorner(context, Color.WHITE, LayoutUtils.dip2px(context, 5), width, 0xFFCDCCCE), new RoundCorner(context, Color.WHITE, LayoutUtils.dip2px(context, 5), width, 0xFFF5A623)), LayoutUtils.dip2px(context, 84));
        mRightButton.setText("更换绑定手机");

        layout.addView(mLeftButton);
        layout.addView(mRightButton);
        return layout;
    }

    private TextView createButton(Context context, Drawable bg, int left) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFCDCCCE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundDrawable(bg);
        textView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 splits the row equally between the two buttons after margins.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        layoutParam.leftMargin = left;
        textView.setLayoutParams(layoutParam);
        return textView;
    }

    public void setChangePasswordListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setChangeMobileListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }
}
