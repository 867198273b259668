/*
 * Builds a horizontal row of four borderless login buttons, each with a 30 dp icon drawn above a
 * short label. The constructor creates and adds all four at once, and the getters hand back those
 * same instances so callers can attach click handlers. A button whose icon fails to load still
 * appears with its label alone.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

import java.io.IOException;

public class LoginIconLayout extends LinearLayout {

    private View mGuestView;
    private View mYooZooView;
    private View mWechatView;
    private View mQQView;

    public LoginIconLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mGuestView = createLoginButton(context, "快速体验", "yzsdk_icon/guest");
        mYooZooView = createLoginButton(context, "游族账号", "yzsdk_icon/yz");
        mWechatView = createLoginButton(context, "微信登录", "yzsdk_icon/wechat");
        mQQView = createLoginButton(context, "QQ登录", "yzsdk_icon/qq");

        addView(mGuestView);
        addView(mYooZooView);
        addView(mWechatView);
        addView(mQQView);
    }


    private View createLoginButton(Context context, String text, String drawablePath) {
        Button textButton = new Button(context);
        textButton.setText(text);
        textButton.setGravity(Gravity.CENTER);
        textButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textButton.setTextColor(0xFF4A4A4A);
        try {
            // The drawable is loaded at 30 x 30 dp. Passing it as the second argument of
            // setCompoundDrawablesWithIntrinsicBounds places it above the text. If loading throws
            // IOException, only the stack trace is printed and the button stays text-only.
            Drawable drawable = DrawableUtils.getDrawable(context, drawablePath, LayoutUtils.dip2px(context, 30), LayoutUtils.dip2px(context, 30));
            textButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            textButton.setCompoundDrawablePadding(LayoutUtils.dip2px(context, 3));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An alpha of 00 makes the background fully transparent, replacing the default button
        // background.
        textButton.setBackgroundColor(0x00FFFFFF);
        // A width of 0 with weight 1 on each of the four buttons splits the row's width into equal
        // quarters.
        textButton.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return textButton;
    }


    public View getGuestButton() {
        return mGuestView;
    }

    public View getYooZooButton() {
        return mYooZooView;
    }

    public View getWeChatButton() {
        return mWechatView;
    }

    public View getQQButton() {
        return mQQView;
    }


}
