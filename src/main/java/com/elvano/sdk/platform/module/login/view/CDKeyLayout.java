/*
 * Builds an activation-code form: a code input with a delete control, a numeric captcha field and
 * an activate button, stacked vertically. A click must pass three checks in order (captcha
 * correct, listener set, code non-empty) before the code, the captcha text and the captcha key go
 * to the registered listener. Callers show or renew the captcha through showCaptcha.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class CDKeyLayout extends SimpleLayout {
    private InputLayoutNew mInputLayout;
    private XButton mBtnLayout;
    private onCDKeyClickListener mCdkeyClickListener;
    private CaptchaLayout mCaptchaLayout;

    public CDKeyLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... args) {
        // The fields created here are read later by the click handler and by showCaptcha, so
        // neither may run before this method has built them.
        setEnableBack(true);
        mInputLayout = new InputLayoutNew(context, LayoutUtils.dip2px(context, 50), 1);
        mInputLayout.addDeleteView(context);
        mInputLayout.setHint("请输入激活码");
        mCaptchaLayout = new CaptchaLayout(context);
        mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        mBtnLayout = new XButton(context);
        mBtnLayout.setText("激活");
        mBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captcha is checked first, so with a wrong captcha there is no empty-code
                // toast and the listener is never called.
                if (!mCaptchaLayout.isCorrect()) {
                    return;
                }
                // Short-circuiting skips inputLegitimate when no listener is set, so the
                // empty-code toast appears only when a click would actually be delivered.
                if (mCdkeyClickListener == null || !inputLegitimate()) {
                    return;
                }
                mCdkeyClickListener.onClick(mInputLayout.getText(), mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
            }
        });
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(mInputLayout);
        linearLayout.addView(mCaptchaLayout);
        linearLayout.addView(mBtnLayout);
        return linearLayout;
    }

    private boolean inputLegitimate() {
        if (TextUtils.isEmpty(mInputLayout.getText())) {
            ToastUtils.show(getContext(), "激活码不能为空");
            return false;
        }
        return true;
    }

    /**
     * The first call shows the captcha with the given text; once it is on screen, later calls only
     * refresh it and ignore text.
     */
    public void showCaptcha(String text) {
        if (!mCaptchaLayout.isShown()) {
            mCaptchaLayout.show(text);
        } else {
            mCaptchaLayout.refresh();
        }
    }

    public void setCDKeyClickListener(onCDKeyClickListener cdkeyClickListener) {
        mCdkeyClickListener = cdkeyClickListener;
    }

    /**
     * This is a class with an empty onClick rather than an interface, so callers subclass it and
     * override onClick; without an override, clicks are silently dropped.
     */
    public static class onCDKeyClickListener {
        public void onClick(String cdkey, String code, String captchaKey) {
        }
    }
}
