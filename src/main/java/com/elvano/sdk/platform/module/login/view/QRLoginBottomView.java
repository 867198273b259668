/*
 * Builds the lower half of the QR-login screen: a vertical pair made of a bordered login button
 * and a clickable text link under it. Where the pair sits depends on the orientation in SdkConfig,
 * read once during construction. In portrait it is centred within this view, and otherwise it is
 * centred horizontally only. The three constructors chain into the last one, so initView always
 * runs and both setters can rely on the views existing.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.config.SdkConfig;

public class QRLoginBottomView extends RelativeLayout {

    private Context mContext;
    private Button mLogin;
    private TextView mOtherLogin;

    public QRLoginBottomView(Context context) {
        this(context, null);
    }

    public QRLoginBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QRLoginBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside portrait only horizontal centring is applied, so the pair sits at the top of
        // this view.
        if (SdkConfig.getInstance().getConfig().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        mLayout.setLayoutParams(params);
        addView(mLayout);
        mLayout.addView(createButton());
        mLayout.addView(createTextView());
    }

    private Button createButton() {
        mLogin = new Button(mContext);
        // The button is 300 x 45 dp and centred within the column.
        LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
                getPX(300), getPX(45));
        btnParam.gravity = Gravity.CENTER_HORIZONTAL;
        mLogin.setLayoutParams(btnParam);
        mLogin.setText("登录");
        // RoundCorner supplies the button's background drawable, built from two colours and two dp
        // sizes.
        RoundCorner roundCorner = new RoundCorner(mContext,
                0xFFFFFFFF, getPX(45), getPX(1), 0xFFED610F);
        mLogin.setBackgroundDrawable(roundCorner);
        mLogin.setTextColor(0xFFED610F);
        int padding = getPX(10);
        mLogin.setPadding(padding, 0, padding, 0);
        return mLogin;
    }

    /**
     * This converts dp to pixels through LayoutUtils with the stored context.
     */
    private int getPX(int i) {
        return LayoutUtils.dip2px(mContext, i);
    }

    private TextView createTextView() {
        mOtherLogin = new TextView(mContext);
        // Marking the text clickable lets it react to presses like a link.
        mOtherLogin.setClickable(true);
        mOtherLogin.setText("其他账号登录");
        mOtherLogin.setTextColor(0xFF565656);
        mOtherLogin.setPadding(getPX(10), getPX(10), getPX(10), getPX(10));
        LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParam.gravity = Gravity.CENTER_HORIZONTAL;
        mOtherLogin.setLayoutParams(txtParam);
        return mOtherLogin;
    }

    /**
     * This attaches the caller's handler to the login button, and setOtherListener attaches one to
     * the text link.
     */
    public void setAllowListener(OnClickListener listener) {
        mLogin.setOnClickListener(listener);
    }

    public void setOtherListener(OnClickListener listener) {
        mOtherLogin.setOnClickListener(listener);
    }
}
