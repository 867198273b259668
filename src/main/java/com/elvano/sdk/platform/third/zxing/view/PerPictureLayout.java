/*
 * Shows a scrollable camera-permission notice: a white rounded card holding a title, a tip that
 * names the app, and a two-button bar from PermissBottomView. The title height, the text size and
 * the padding are all derived from the layout width, so init reads that width before building any
 * child. The button listeners are handed straight to the bottom bar, and setTip replaces the
 * default message.
 */
package com.elvano.sdk.platform.third.zxing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.ApplicationUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class PerPictureLayout extends ScrollView {

    private PermissBottomView mBottom;
    private int mLayoutWidth;
    private TextView mTitleLayout;
    private TextView mTipText;


    public PerPictureLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // This must run before createLinearLayout. Otherwise mLayoutWidth is still 0, and the
        // title gets zero height while the tip gets zero-size text.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        addView(createLinearLayout(context));
    }

    private View createLinearLayout(Context context) {
        mTitleLayout = createTitleView(context);

        mTipText = createTextView(context);
        // The message asks the user to allow camera access for the app on its details page, with
        // %s replaced by the application name.
        String tip = String.format("此功能需要使用相机，请前往应用详情页面允许%s使用该权限", ApplicationUtils.getApplicationName(context));
        mTipText.setText(tip);

        mBottom = new PermissBottomView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the button bar spans the card's width
        // and wraps its own height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        mBottom.setLayoutParams(params);

        LinearLayout mLinearLayout = createParentLayout(context);
        mLinearLayout.addView(mTitleLayout);
        mLinearLayout.addView(mTipText);
        mLinearLayout.addView(mBottom);

        return mLinearLayout;
    }

    @SuppressWarnings("deprecation")
    public TextView createTitleView(Context context) {
        TextView mTextView = new TextView(context);
        LinearLayout.LayoutParams mLinearLayoutParams = new LinearLayout
                .LayoutParams(LayoutParams.MATCH_PARENT, mLayoutWidth / 6);
        mTextView.setText("温馨提示");
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(Color.BLACK);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTextView.setLayoutParams(mLinearLayoutParams);
        return mTextView;
    }


    private TextView createTextView(Context context) {
        FrameLayout.LayoutParams mFrameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setTextColor(0xff1b1b1b);
        // Text size and padding both scale at 30/600 of the width. A 600 px layout gives 30 px and
        // a 900 px layout gives 45 px. Integer division truncates, so 610 px still gives 30.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 30 / 600);
        mTextView.setLayoutParams(mFrameParams);
        int padding = mLayoutWidth * 30 / 600;
        // There is no top padding, so the tip sits directly under the title row.
        mTextView.setPadding(padding, 0, padding, padding);
        return mTextView;
    }

    private LinearLayout createParentLayout(Context context) {
        LinearLayout mLinearLayout = new LinearLayout(context);
        mLinearLayout.setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The card is exactly mLayoutWidth wide and centred inside the ScrollView.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mLayoutWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mLinearLayout.setLayoutParams(params);
        return mLinearLayout;
    }

    /**
     * Replaces the formatted default message. mTipText is set in the constructor, so this is safe
     * to call at any time afterwards.
     */
    public void setTip(String tip) {
        mTipText.setText(tip);
    }

    /**
     * Both setters delegate to the bottom bar. Until they are called, the buttons have no click
     * handler.
     */
    public void setCancelListener(View.OnClickListener listener) {
        mBottom.setCancelListener(listener);
    }

    public void setEnsureListener(View.OnClickListener listener) {
        mBottom.setEnsureListener(listener);
    }

}
