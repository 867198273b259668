/*
 * Builds the account-and-password login form: account input, an alternative label showing the
 * account about to log in, password input, captcha, login button and bottom links. There are three
 * submit paths: the button, the password field's editor action when no captcha is shown, and the
 * captcha's DONE key. Each one runs inputLegitimate and then passes account, password, captcha
 * text and captcha key to onLoginListener. The button and captcha paths also need the captcha to
 * be correct. changeView swaps the account input for the label, and setUseId fills that label.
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

public class AccountLayout extends SimpleLayout {

    private onLoginListener mOnLoginListener;
    private InputLayoutNew mLoginLayout;
    private InputLayoutNew mPasswordLayout;
    private XButton xButton;
    private TextView mAccountView;
    private CaptchaLayout mCaptchaLayout;
    private BottomLayout mBottomLayout;

    public AccountLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(final Context context, String... data) {
        setEnableBack(true);
        mLoginLayout = new InputLayoutNew(context, LayoutUtils.dip2px(context, 14), 1);
        mAccountView = createAccountView(context);
        mAccountView.setPadding(LayoutUtils.dip2px(context, 24), LayoutUtils.dip2px(context, 24), 0, 0);
        // Stays hidden until changeView(true) swaps it in for the account input.
        mAccountView.setVisibility(View.GONE);
        mLoginLayout.addDeleteView(context);
        mLoginLayout.setHint("请输入游族账号");
        mLoginLayout.toLowerCase(true);
        mPasswordLayout = new InputLayoutNew(context, LayoutUtils.dip2px(context, 10), 1);
        mPasswordLayout.setHint("请输入密码");
        mPasswordLayout.setPassword(true);
        mPasswordLayout.addDeleteView(context);
        mCaptchaLayout = new CaptchaLayout(context);
        mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        xButton = new XButton(context);
        xButton.setText("登录");
        xButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captcha check runs before input validation, as on the captcha's DONE key.
                if (!mCaptchaLayout.isCorrect()) {
                    return;
                }
                // Without a listener nothing is sent. Failed validation shows a toast and logs a
                // stat instead.
                if (mOnLoginListener != null && inputLegitimate()) {
                    mOnLoginListener.onClick(mLoginLayout.getText(), mPasswordLayout.getText(),
                            mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                }
            }
        });
        //快速输入
        mLoginLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mLoginLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the hardware Enter key. The method returns true for every
                // action, so nothing reaches default handling.
                if (EditorInfo.IME_ACTION_NEXT == actionId || actionId == EditorInfo.IME_NULL) {
                    mLoginLayout.getEditText().clearFocus();
                    mPasswordLayout.getEditText().requestFocus();
                }
                return true;
            }
        });
        mPasswordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mPasswordLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // While the captcha is visible, this key only moves focus to it. Otherwise the
                // keyboard is hidden and the form is submitted without the isCorrect check.
                if (mCaptchaLayout.isShown()) {
                    mPasswordLayout.getEditText().clearFocus();
                    mCaptchaLayout.getEditText().requestFocus();
                } else {
                    if (context instanceof Activity) {
                        Tools.hideKeyboard((Activity) context);
                    }
                    if (mOnLoginListener != null && inputLegitimate()) {
                        mOnLoginListener.onClick(mLoginLayout.getText(), mPasswordLayout.getText(),
                                mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                    }
                }
                return true;
            }
        });
        mCaptchaLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCaptchaLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false on both branches, so the action also goes on to the editor's
                // default handling.
                if (!mCaptchaLayout.isCorrect()) {
                    return false;
                }
                if (mOnLoginListener != null && inputLegitimate()) {
                    mOnLoginListener.onClick(mLoginLayout.getText(), mPasswordLayout.getText(), mCaptchaLayout.getText
                            (), mCaptchaLayout.getCaptchaKey());
                }
                return false;
            }
        });
        LinearLayout layout = new LinearLayout(context);
        mBottomLayout = new BottomLayout(context);
        mBottomLayout.setPadding(0, LayoutUtils.dip2px(context, 12), 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mLoginLayout);
        layout.addView(mAccountView);
        layout.addView(mPasswordLayout);
        layout.addView(mCaptchaLayout);
        layout.addView(xButton);
        layout.addView(mBottomLayout);
        return layout;
    }

    private TextView createAccountView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xff595656);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setPadding(LayoutUtils.dip2px(context, 24), 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        return textView;
    }

    public void setUseId(String username) {
        // The coloured span starts at index 5, the length of the "即将登录：" prefix. For "abc", text
        // has length 8 and indices 5 to 7 are coloured. A null name is formatted as "null".
        String text = String.format("即将登录：%1$s", username);
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(0xffED610F), 5, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mAccountView.setText(sp);
    }

    public void setUsername(String text) {
        mLoginLayout.setEditText(text);
    }

    public String getText() {
        return mLoginLayout.getText();
    }

    /**
     * flag is a boxed Boolean, so null causes a NullPointerException when it is unboxed.
     */
    public void changeView(Boolean flag) {
        if (flag) {
            mLoginLayout.setVisibility(View.GONE);
            mAccountView.setVisibility(View.VISIBLE);
        } else {
            mLoginLayout.setVisibility(View.VISIBLE);
            mAccountView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and logs a stat with
     * level 3. The account must be non-empty with at least 5 characters; "abcd" fails. The
     * password must be non-empty with at least 6 characters and is rejected when
     * Tools.StringFilter returns true.
     */
    private boolean inputLegitimate() {
        String account = mLoginLayout.getText();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getContext(), "账号不能为空");
            LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0,
                    "账号不能为空", 3);
            return false;
        }
        if (account.length() < 5) {
            ToastUtils.show(getContext(), "账号长度不能小于5位");
            LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0,
                    "账号长度不能小于5位", 3);
            return false;
        }
        String psw = mPasswordLayout.getText();
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.show(getContext(), "密码不能为空");
            LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0,
                    "密码不能为空", 3);
            return false;
        }
        if (psw.length() < 6) {
            ToastUtils.show(getContext(), "密码长度不能小于6位");
            LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0,
                    "密码长度不能小于6位", 3);
            return false;
        }
        if (Tools.StringFilter(psw)) {
            ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
            LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0,
                    "密码不能包含空格键、双引号、单引号", 3);
            return false;
        }
        return true;
    }

    /*
     * 显示验证码
     */
    public void showCaptcha(String key) {
        // The key is used only on the first show. While the captcha is visible, later calls just
        // refresh it.
        if (!mCaptchaLayout.isShown()) {
            mCaptchaLayout.show(key);
        } else {
            mCaptchaLayout.refresh();
        }
    }

	public void showBottomImage(boolean show) {
		mBottomLayout.showBottomImage(show);
	}

    public void setOnLoginListener(onLoginListener listener) {
        mOnLoginListener = listener;
    }

    /**
     * Register goes to the bottom layout's right link and forgot-password to its left link.
     */
    public void setOnRegisterListener(OnClickListener onClickListener) {
        mBottomLayout.setRightListener(onClickListener);
    }

    public void setForgetPswListener(OnClickListener listener) {
        mBottomLayout.setLeftListener(listener);
    }

    /**
     * 登录监听
     */
    public static class onLoginListener {
        /**
         * A class with an empty body, so callers override only onClick. xcode and xkey carry the
         * captcha text and the captcha key.
         */
        public void onClick(String account, String password, String xcode, String xkey) {
        }
    }

    /**
     * 操作监听
     */
    public static class onActionListener {
        public void onAction() {
        }
    }
}
