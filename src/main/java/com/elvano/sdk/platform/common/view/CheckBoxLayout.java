package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

import java.io.IOException;

/**
 * 包括同意协议、阅读框， 包括隐藏文字view
 *
 */
public class CheckBoxLayout extends LinearLayout {
    private CheckBox mCheckBox;
    private TextView mTextView;
    private TextView mTextView2;
    private TextView mTextView3;
    private TextView mAgreeView;
    private int mLayoutWidth;

    public CheckBoxLayout(Context context) {
        this(context, 0);
    }

    public CheckBoxLayout(Context context, int weight) {
        super(context);
        init(context);
        // Only a positive weight replaces the layout params. Otherwise whatever params the parent
        // assigns apply.
        if (weight > 0) {
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    1);
            setLayoutParams(params);
        }
    }

    private void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        mCheckBox = createBox(context);
        mAgreeView = createAgreeView(context);
        mTextView = createTextView(context);
        mTextView2 = createText2View(context);
        mTextView3 = createAgreeView2(context);
        // Add order sets the reading order: box, lead-in, user agreement, "and", privacy
        // agreement.
        addView(mCheckBox);
        addView(mAgreeView);
        addView(mTextView);
        addView(mTextView3);
        addView(mTextView2);
        // 底部默认间隔
        setPadding(0, 0, 0, LayoutUtils.dip2px(context, 10));
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Only false has an effect. It removes the box and the user agreement text and blanks the
     * lead-in, and leaves the "and" and privacy texts as they are. true changes nothing.
     */
    public void setVisibility(boolean isVisible) {
        if (!isVisible) {
            mCheckBox.setVisibility(GONE);
            mTextView.setVisibility(GONE);
            mAgreeView.setText("");
        }
    }

    private TextView createAgreeView(Context context) {
        TextView textView = new TextView(context);
        textView.setText("我已阅读并同意");
        textView.setTextColor(0xffcdccce);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);

        return textView;
    }

    private TextView createAgreeView2(Context context) {
        TextView textView = new TextView(context);
        textView.setText("和");
        textView.setTextColor(0xffcdccce);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);

        return textView;
    }

    private TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setText("游族用户服务协议");
        textView.setTextColor(0xfff5a623);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        // Until setOnTextClickListener replaces it, tapping this text toggles the box.
        textView.setOnClickListener(mDefaultClickListener);
        return textView;
    }

    private TextView createText2View(Context context) {
        TextView textView = new TextView(context);
        textView.setText("隐私协议");
        textView.setTextColor(0xfff5a623);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        textView.setOnClickListener(mDefaultClickListener);
        return textView;
    }

    private CheckBox createBox(Context context) {
        CheckBox checkBox = new CheckBox(context);
        // The 16dp value serves both as the icon size and as the box's width and height.
        int margin = LayoutUtils.dip2px(context, 16);
        // The checked and unchecked images are loaded from the given paths. On IOException the box
        // keeps its standard button drawable.
        try {
            checkBox.setButtonDrawable(DrawableUtils.newCheckDrawable(
                    context, "yzsdk_icon/cbox_checked",
                    "yzsdk_icon/cbox_unchecked", margin, margin));
        } catch (IOException e) {
            e.printStackTrace();
        }
        LayoutParams params = new LayoutParams(margin, margin);
        params.rightMargin = LayoutUtils.dip2px(context, 10);
        checkBox.setLayoutParams(params);
        checkBox.setPadding(0, 0, 0, 0);
        // The box starts checked, so agreement is assumed unless the user unticks it.
        checkBox.setChecked(true);
        return checkBox;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setOnBoxChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    /**
     * Replaces the default toggle listener on the user agreement text.
     */
    public void setOnTextClickListener(OnClickListener listener) {
        mTextView.setOnClickListener(listener);
    }

    /**
     * Replaces the default toggle listener on the privacy agreement text.
     */
    public void setOnText2ClickListener(OnClickListener listener) {
        mTextView2.setOnClickListener(listener);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean isCheck) {
        mCheckBox.setChecked(isCheck);
    }

    /**
     * Field initializers run after super() but before the constructor body calls init, so this
     * listener already exists when the agreement texts are created. Each tap flips the box.
     */
    private OnClickListener mDefaultClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
    };

}
