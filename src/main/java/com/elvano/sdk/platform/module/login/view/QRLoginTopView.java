/*
 * Builds the upper half of the QR-login screen: a logo image with a line of text under it, centred
 * together within this view. The text embeds the name returned by
 * ApplicationUtils.getApplicationName. If the logo fails to load, the text still appears alone.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.ApplicationUtils;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

import java.io.IOException;

public class QRLoginTopView extends RelativeLayout {

    private Context mContext;
    private ImageView mLogo;
    private TextView mGameName;

    public QRLoginTopView(Context context) {
        this(context, null);
    }

    public QRLoginTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QRLoginTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the logo-and-text column both ways within this view.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLayout.setLayoutParams(params);
        addView(mLayout);
        mLayout.addView(createImage());
        mLayout.addView(createTextView());
    }

    private ImageView createImage() {
        mLogo = new ImageView(mContext);
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParam.gravity = Gravity.CENTER_HORIZONTAL;
        try {
            // The logo is loaded at half of the value returned by LayoutUtils.getMinScreenPx. An
            // IOException only prints the stack trace, leaving the ImageView empty.
            mLogo.setImageDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/title_logo",
                    LayoutUtils.getMinScreenPx(getContext()) / 2));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mLogo.setLayoutParams(imgParam);
        return mLogo;
    }

    private TextView createTextView() {
        mGameName = new TextView(mContext);
        LinearLayout.LayoutParams topParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 dp top margin separates the text from the logo above it.
        topParam.topMargin = LayoutUtils.dip2px(mContext, 10);
        mGameName.setLayoutParams(topParam);
        mGameName.setTextColor(0xFF565656);
        topParam.gravity = Gravity.CENTER_HORIZONTAL;
        // %s receives the application name, so the line reads with that name set between the 《 and
        // 》 marks.
        mGameName.setText(String.format("《%s》桌面版登录确认", ApplicationUtils.getApplicationName(mContext)));
        return mGameName;
    }
}
