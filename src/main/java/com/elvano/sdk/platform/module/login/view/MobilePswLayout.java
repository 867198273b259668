/*
 * Builds the password-login form as a vertical column. The column holds an account caption, a
 * password field, a numeric CaptchaLayout, a login button, and a BottomLayout with two links. A
 * login can be submitted three ways: the button, the password field's IME action when no captcha
 * is visible, or the captcha field's IME action. Each path calls onLoginListener with the
 * password, the captcha text and the captcha key, but only after inputLegitimate approves.
 * setPhone fills the caption, and showCaptcha displays or refreshes the captcha. All setters use
 * views created in createLayout.
 */
package com.elvano.sdk.platform.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BottomLayout;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class MobilePswLayout extends SimpleLayout {

    private TextView mAccountView;
    private InputLayoutNew mPasswordLayout;
    private CaptchaLayout mCaptchaLayout;
    private BottomLayout mBottomLayout;
    private XButton xButton;
    private onLoginListener mOnLoginListener;

    public MobilePswLayout(Context context) {
        super(context, 1, "返回上一级", "repatveri", 3,
                "取消密码登录", "closepasswordlogin");
    }

    @Override
    public View createLayout(final Context context, String... params) {
        // This turns on back navigation in the SimpleLayout base before the views are built.
        setEnableBack(true);
        mAccountView = createAccountView(context);
        mAccountView.setPadding(LayoutUtils.dip2px(context, 24), LayoutUtils.dip2px(context, 24), 0, 0);

        mPasswordLayout = new InputLayoutNew(context, LayoutUtils.dip2px(context, 12), 1);
        mPasswordLayout.setHint("请输入密码");
        mPasswordLayout.setPassword(true);

        mCaptchaLayout = new CaptchaLayout(context);
        mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);

        xButton = new XButton(context);
        xButton.setText("登录");
        xButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An incorrect captcha stops the submission here, before any password check runs.
                if (!mCaptchaLayout.isCorrect()) {
                    return;
                }

                // The && short-circuits, so with no listener registered inputLegitimate is not
                // called and no validation toast appears.
                if (mOnLoginListener != null && inputLegitimate()) {
                    mOnLoginListener.onClick(mPasswordLayout.getText(), mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                }
            }
        });

        // IME_ACTION_NEXT lets the password keyboard either hand focus on to the captcha or
        // submit, depending on what the handler below decides.
        mPasswordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mPasswordLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (mCaptchaLayout.isShown()) {//如果验证码显示，则切换焦点到验证码，实现同时输入密码和验证码
                    mPasswordLayout.getEditText().clearFocus();
                    mCaptchaLayout.getEditText().requestFocus();
                    return true;
                }
                // This path is reached only when no captcha is shown, so it skips the isCorrect
                // check. The keyboard is hidden only when the context is an Activity.
                if (context instanceof Activity) {
                    Tools.hideKeyboard((Activity) context);
                }

                if (mOnLoginListener != null && inputLegitimate()) {
                    mOnLoginListener.onClick(mPasswordLayout.getText(), mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                }
                return true;
            }
        });

        // The captcha field ends input with IME_ACTION_DONE.
        mCaptchaLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCaptchaLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both exits return false, so the platform's default handling of the editor action
                // still runs after this handler.
                if (!mCaptchaLayout.isCorrect()) {
                    return false;
                }
                if (mOnLoginListener != null && inputLegitimate()) {
                    mOnLoginListener.onClick(mPasswordLayout.getText(), mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                }
                return false;
            }
        });

        // The children are added in this order, which is the order they appear from top to bottom.
        LinearLayout bottomLayout = new LinearLayout(context);
        mBottomLayout = new BottomLayout(context, "验证码登录", "找回密码");
        mBottomLayout.setPadding(0, LayoutUtils.dip2px(context, 28), 0, 0);

        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.addView(mAccountView);
        bottomLayout.addView(mPasswordLayout);
        bottomLayout.addView(mCaptchaLayout);
        bottomLayout.addView(xButton);
        bottomLayout.addView(mBottomLayout);
        return bottomLayout;
    }

    private TextView createAccountView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF595656);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setPadding(LayoutUtils.dip2px(context, 24), 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public void setPhone(String phone) {
        // Only an 11-character string is regrouped. Inserting at index 7 before index 3 keeps the
        // first insertion from shifting the second position. For example, "13812345678" becomes
        // "1381234 5678" and then "138 1234 5678". phone is dereferenced, so it must not be null.
        if (phone.length() == 11) {
            StringBuilder stringBuilder = new StringBuilder(phone);
            stringBuilder.insert(7, " ");
            stringBuilder.insert(3, " ");
            phone = stringBuilder.toString();
        }

        String account = String.format("即将登录：%1$s", phone);
        SpannableString spannableString = new SpannableString(account);
        ForegroundColorSpan span = new ForegroundColorSpan(0xFFED610F);
        // The span starts at index 5 because the prefix before %1$s is five characters long. Only
        // the phone part of the caption is coloured.
        spannableString.setSpan(span, 5, account.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mAccountView.setText(spannableString);
    }

    /**
     * The checks run in order: empty, then shorter than 6, then Tools.StringFilter. The first
     * failure shows a toast, logs an error through LogStatsUtils, and returns false. For example,
     * "abc" passes the empty check and fails on length.
     */
    private boolean inputLegitimate() {
        String psw = mPasswordLayout.getText();
        if (TextUtils.isEmpty(psw)) {//密码为空
            ToastUtils.show(getContext(), "密码不能为空");
            LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0, "密码不能为空", 3);
            return false;
        }

        if (psw.length() < 6) {//密码长度小于6位
            ToastUtils.show(getContext(), "密码长度不能小于6位");
            LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0, "密码长度不能小于6位", 3);
            return false;
        }

        if (Tools.StringFilter(psw)) {//密码包含空格、单引号、双引号
            ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
            LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0, "密码不能包含空格键、双引号、单引号", 3);
            return false;
        }
        return true;
    }


    /**
     * Only the first call uses captchaUrl. Once the captcha is shown, later calls just refresh it
     * and ignore the URL passed in.
     */
    public void showCaptcha(String captchaUrl) {
        if (!mCaptchaLayout.isShown()) {
            mCaptchaLayout.show(captchaUrl);
        } else {
            mCaptchaLayout.refresh();
        }
    }

    public void setOnLoginListener(onLoginListener listener) {
        mOnLoginListener = listener;
    }

    /**
     * Forgot-password is wired to the right side of mBottomLayout, and captcha login to the left.
     */
    public void setForgetPswListener(OnClickListener listener) {
        mBottomLayout.setRightListener(listener);
    }

    public void setCapLoginListener(OnClickListener listener) {
        mBottomLayout.setLeftListener(listener);
    }

    public static class onLoginListener {
        public void onClick(String psw, String captcha, String captchaKey) {

        }
    }

    public static class onActionListener {
        public void onAction() {

        }
    }

}
