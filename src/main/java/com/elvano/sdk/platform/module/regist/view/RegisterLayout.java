/*
 * Builds an account registration form: account, password and captcha inputs, a submit button and
 * an agreement checkbox, stacked vertically in that order. Keyboard actions move focus from
 * account to password to captcha. Submitting from the keyboard or the button runs one shared
 * check, then hands the account, password, captcha text and captcha key to a listener. The
 * keyboard path uses the listener stored by setActionListener, and the button uses the one passed
 * to setOnRegisterListener, so each must be set for its own path to submit. showCaptcha reveals
 * the captcha row, or refreshes it when it is already visible.
 */
package com.elvano.sdk.platform.module.regist.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class RegisterLayout extends SimpleLayout {

	private InputLayoutNew mAccountLayout;
	private InputLayoutNew mPasswordLayout;
	private CaptchaLayout mCaptchaLayout;
	private CheckBoxLayout mProtocalLayout;
	private XButton xButton;
	/**
	 * Listener for keyboard-triggered submits, set by setActionListener. While it is null,
	 * keyboard submits do nothing.
	 */
	private onRegisterListener mRegistListener;

	public RegisterLayout(Context context) {
		super(context, 2, "返回上一级", "retlogin", 5, "取消注册", "closeregister");
	}

	@Override
	public View createLayout(final Context context, String... args) {
		setEnableBack(true);
		setEnableClose(true);
		mAccountLayout = new InputLayoutNew(context,
				LayoutUtils.dip2px(context, 0.0F),
				1);
		mAccountLayout.addDeleteView(context);
		mAccountLayout.setHint("账号：5-20个字母数字组合");
		mAccountLayout.toLowerCase(true);
		mAccountLayout.setMargin(
				LayoutUtils.dip2px(context, 20.0F),
				LayoutUtils.dip2px(context, 6.0F));
		
		mPasswordLayout = new InputLayoutNew(context,
				LayoutUtils.dip2px(context, 0.0F),
				1);
		mPasswordLayout.setHint("密码：6-20个字符组合");

		mCaptchaLayout = new CaptchaLayout(context);
		mCaptchaLayout.setHintText("请输入验证码，点击有图刷新");
		mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);

		xButton = new XButton(context);
		xButton.setText("注册并登录");
		
		mProtocalLayout = new CheckBoxLayout(context, 1);
		
		mPasswordLayout.addStateView(context,
				"yzsdk_icon/show", "yzsdk_icon/hide",
				new InputLayoutNew.InputStateCallback() {

					@Override
					public void onStateChange(int state) {
						EditText edittext = mPasswordLayout.getEditText();
						// state 1 shows the password in plain text
						if (1 == state) {
							edittext.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							edittext.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
					}
				});
		
		mAccountLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mAccountLayout.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Advances on the next key or on IME_NULL, the action id a hardware enter
						// key reports. Returning true consumes every action, so no default
						// handling runs.
						if(EditorInfo.IME_ACTION_NEXT == actionId||actionId==EditorInfo.IME_NULL){
							mAccountLayout.getEditText().clearFocus();
							mPasswordLayout.getEditText().requestFocus();
						}
						return true;
					}
				});

		mPasswordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mPasswordLayout.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// While the captcha row is visible, the password's next key only moves
						// focus to it. Otherwise the password field is the last input, and its
						// next key submits directly.
						if(mCaptchaLayout.isShown()){
							mPasswordLayout.getEditText().clearFocus();
							mCaptchaLayout.getEditText().requestFocus();
							return true;
						}
						// Hiding the keyboard needs an Activity, so this step is skipped when the
						// context is any other Context.
						if (context instanceof Activity) {
							Tools.hideKeyboard((Activity) context);
						}
						if(mRegistListener != null){
							if(check()){
								mRegistListener.onClick(mAccountLayout.getText(), mPasswordLayout.getText(), mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
							}
						}
						return true;
					}
				});
		
		mCaptchaLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mCaptchaLayout.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if(mRegistListener != null){
							if(check()){
								mRegistListener.onClick(mAccountLayout.getText(), mPasswordLayout.getText(), mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
							}
						}
						// Unlike the other two inputs, this returns false, which leaves the done
						// action to the framework's default handling after the submit attempt.
						return false;
					}
				});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mAccountLayout);
		layout.addView(mPasswordLayout);
		layout.addView(mCaptchaLayout);
		layout.addView(xButton);
		layout.addView(mProtocalLayout);
		return layout;
	}

	public void setOnProtocalListener(View.OnClickListener listener) {
		mProtocalLayout.setOnTextClickListener(listener);
	}
	
	public void setOnPrivacyListener(View.OnClickListener listener) {
		mProtocalLayout.setOnText2ClickListener(listener);
	}

	/**
	 * Only stores the listener for keyboard submits. The button still needs setOnRegisterListener.
	 */
	public void setActionListener(Activity activity, onRegisterListener listener) {
		this.mRegistListener = listener;
	}

	/**
	 * Must be called after createLayout, because xButton is created there. A null listener leaves
	 * the button without a handler.
	 */
	public void setOnRegisterListener(final onRegisterListener listener) {
		if (listener == null) {
			return;
		}
		xButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					listener.onClick(mAccountLayout.getText(), mPasswordLayout.getText(), mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
				}
			}
		});
	}

	/**
	 * Returns false at the first failing rule. The agreement checkbox is checked first and shows a
	 * toast but logs no event. The captcha comes next, and a failure there adds no toast or log
	 * here. Each account or password failure shows a toast and logs an event carrying the same
	 * message.
	 */
	private boolean check() {
		if(!mProtocalLayout.isChecked()){
			ToastUtils.show(getContext(), "您还未同意游族用户服务协议");
			return false;
		}
		if (!mCaptchaLayout.isCorrect()) {
			return false;
		}
		if (mAccountLayout.getEditText().length() <= 0) {
			ToastUtils.show(getContext(), "账号不能为空");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "账号不能为空", 1);
			return false;
		}
		// For example, "ab12" fails here at four characters. "12345" passes this step but is
		// rejected on the next one for being all digits.
		if (mAccountLayout.getEditText().length() < 5) {
			ToastUtils.show(getContext(), "账号长度不能小于5位");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "账号长度不能小于5位", 1);
			return false;
		}
		if (Tools.isPureDigital(mAccountLayout.getText())) {
			ToastUtils.show(getContext(), "账号不能为纯数字");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "账号不能为纯数字", 1);
			return false;
		}
		if (!Tools.isLowercaseLettersAndDigital(mAccountLayout.getText())) {
			ToastUtils.show(getContext(), "账号只能是小写字母和数字组合，且字母开头");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "账号只能是小写字母和数字组合，且字母开头", 1);
			return false;
		}
		if (mPasswordLayout.getEditText().length() <= 0) {
			ToastUtils.show(getContext(), "密码不能为空");
			LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0, "密码不能为空", 1);
			return false;
		}
		if (mPasswordLayout.getEditText().length() < 6) {
			ToastUtils.show(getContext(), "密码长度不能小于6位");
			LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0, "密码长度不能小于6位", 1);
			return false;
		}

		// A true result from Tools.StringFilter rejects the password.
		if (Tools.StringFilter(mPasswordLayout.getText())) {
			ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
			LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法", 0, "密码不能包含空格键、双引号、单引号", 1);
			return false;
		}
		return true;
	}
	
	/**
	 * The first call shows the captcha with the given description and shrinks the top margins of
	 * the account, password and button to make room for the extra row. Later calls, made while the
	 * captcha is visible, only refresh it.
	 */
	public void showCaptcha(String description){
		if(!mCaptchaLayout.isShown()){
			mCaptchaLayout.show(description);
			mAccountLayout.setMargin(LayoutUtils.dip2px(getContext(), 20.0F), 0);
			mPasswordLayout.setMargin(LayoutUtils.dip2px(getContext(), 2.0F), 0);
			xButton.setMarginTop(LayoutUtils.dip2px(getContext(), 2.0F));
		}else{
			mCaptchaLayout.refresh();
		}
	}

	public interface onRegisterListener {
		/**
		 * code is the captcha text the user typed, and codeId is the key CaptchaLayout holds for
		 * that captcha.
		 */
		void onClick(String account, String password, String code, String codeId);
	};
}
