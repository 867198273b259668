/*
 * Builds a centered card telling the user that a mobile number is already registered, with a
 * cancel button and an upgrade button side by side. The constructor reads the layout width once,
 * and the card width, text sizes and paddings are all scaled from that width. Callers fill in the
 * number with setTipMobile and attach handlers with the two listener setters. These setters work
 * any time after construction, because every view is created in the constructor.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.bg.TipRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class UpgradeBindedTipLayout extends LinearLayout {

    private TextView mTipView;
    private Button mLeftBtn;
    private Button mRightBtn;
    /**
     * Taken from LayoutUtils in init. The card width, text sizes and paddings are fractions of it
     * over 625 or 525, so a 625 px width gives a 510 px card and 32 px text.
     */
    private int mLayoutWidth;

    public UpgradeBindedTipLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The constructor calls this. Calling it again would append a second card, because addView
     * adds a new child each time.
     */
    public void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        addView(createLinearLayout(context));
        setGravity(Gravity.CENTER);
    }

    private LinearLayout createLinearLayout(Context context) {
        // This sets the orientation of the outer view itself, not of the card built below, so the
        // card sits in a vertical parent.
        setOrientation(LinearLayout.VERTICAL);

        mTipView = createTipView(context);

        mLeftBtn = createBtnView(context, "取消升级",
                DrawableUtils.newSelector(new TipRoundCorner(context, Color.WHITE, true), new TipRoundCorner(context, Color.GRAY, true)));

        mRightBtn = createBtnView(context, "升级为游族账号",
                DrawableUtils.newSelector(new TipRoundCorner(context, Color.WHITE, false), new TipRoundCorner(context, Color.GRAY, false)));
        mRightBtn.getPaint().setFakeBoldText(true);

        // Both buttons have zero width and weight 1, so this horizontal row splits its width
        // equally between them.
        LinearLayout lastLayout = new LinearLayout(context);
        lastLayout.setOrientation(LinearLayout.HORIZONTAL);
        lastLayout.addView(mLeftBtn);
        lastLayout.addView(mRightBtn);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
        // The card is 510/625 of the layout width using integer arithmetic, so a 1080 px width
        // gives 550800 / 625 = 881 px.
        LinearLayout.LayoutParams layoutParam
                = new LinearLayout.LayoutParams(mLayoutWidth * 510 / 625, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParam);

        layout.addView(mTipView);
        layout.addView(lastLayout);
        return layout;
    }

    public void setTipMobile(String mobile) {
        String tip = String.format("手机号%1$s已被注册\n您可以选择升级为游族账号", mobile);
        SpannableString spannableString = new SpannableString(tip);
        // The range 3..14 starts right after the three-character prefix and covers eleven
        // characters, matching an eleven-digit number. The format adds 20 fixed characters, so the
        // string is always long enough for this span.
        spannableString.setSpan(new ForegroundColorSpan(0xFFED610F), 3, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTipView.setText(spannableString);
    }

    private TextView createTipView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF595656);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32 / 625);
        // The division runs before the multiplication, so it truncates first. At a 625 px width,
        // 6250 / 525 = 11, and 11 × 3 = 33 px of padding on every side.
        int padding = mLayoutWidth * 10 / 525 * 3;
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private Button createBtnView(Context context, String text, Drawable bg) {
        Button btn = new Button(context);
        btn.setTextColor(Color.BLUE);
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32 / 625);
        btn.setBackgroundDrawable(bg);
        btn.setGravity(Gravity.CENTER);
        // Vertical padding only, for example 20 px at a 625 px width. The weighted layout params,
        // not the padding, decide the button's width.
        int height = mLayoutWidth * 20 / 625;
        btn.setPadding(0, height, 0, height);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1);
        btn.setLayoutParams(param);
        return btn;
    }

    /**
     * Passing null clears any handler already set on the cancel button.
     */
    public void setUpdataCancelListener(OnClickListener l) {
        mLeftBtn.setOnClickListener(l);
    }

    public void setUpdataConfirmListener(OnClickListener l) {
        mRightBtn.setOnClickListener(l);
    }
}
