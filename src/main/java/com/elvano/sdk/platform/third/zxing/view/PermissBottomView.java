/*
 * A horizontal bar of two equal-width buttons for the permission notice. The left button reads
 * "continue game" and the right one "go to settings". Both use bold orange text and a thin grey
 * outline. The buttons are built in the constructor, so the listener setters work any time
 * afterwards, and all click behaviour comes from the caller.
 */
package com.elvano.sdk.platform.third.zxing.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PermissBottomView extends LinearLayout {

    private Context mContext;
    private Button btnCancel;
    private Button btnEnsure;

    public PermissBottomView(Context context) {
        this(context, null);
    }

    public PermissBottomView(Context context, @Nullable AttributeSet attrs) {
        // Chains to the three-argument constructor, where all setup happens.
        this(context, attrs, -1);
    }

    public PermissBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is stored before initView because both button factories build their views
        // with mContext.
        mContext = context;
        initView();
    }

    private void initView() {
        btnCancel = createCancel();
        addView(btnCancel);
        btnEnsure = createEnsure();
        addView(btnEnsure);
    }

    private Button createCancel() {
        Button btnCancel = new Button(mContext);
        // A width of 0 plus a weight of 1 on both buttons splits the bar's width evenly between
        // them. The weight is set after setLayoutParams but still takes effect, because the button
        // keeps this same params object.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        btnCancel.setLayoutParams(layoutParams);
        layoutParams.weight = 1;
        btnCancel.setText("继续游戏");
        btnCancel.getPaint().setFakeBoldText(true);
        btnCancel.setTextColor(0xffED610F);
        // Each button gets its own GradientDrawable with a 1 px grey stroke, so changing one
        // button's outline leaves the other unchanged.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, 0xff888888);
        btnCancel.setBackgroundDrawable(drawable);
        return btnCancel;
    }

    private Button createEnsure() {
        Button btnEnsure = new Button(mContext);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        btnEnsure.setLayoutParams(layoutParams);
        layoutParams.weight = 1;
        btnEnsure.setTextColor(0xffED610F);
        btnEnsure.getPaint().setFakeBoldText(true);
        btnEnsure.setText("前往设置");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, 0xff888888);
        btnEnsure.setBackgroundDrawable(drawable);
        return btnEnsure;
    }


    /**
     * Each call replaces the previous listener on that button.
     */
    public void setCancelListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    public void setEnsureListener(View.OnClickListener listener) {
        btnEnsure.setOnClickListener(listener);
    }

}
