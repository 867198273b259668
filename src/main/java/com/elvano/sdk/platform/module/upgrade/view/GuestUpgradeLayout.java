/*
 * Builds the form that turns a guest account into a registered one. createLayout stacks an
 * optional tip line, account and password inputs, a submit button and an agreement checkbox
 * vertically. A submit can come from the button, using the listener given to setonUpdataListener,
 * or from the keyboard action on the password field, using the listener given to
 * setActionListener. Both paths run check() first and pass the account and password strings on
 * only when every rule passes. setTipsText reveals the hidden tip line with a phone number filled
 * in. The setters reach views built in createLayout, so they depend on it having run.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class GuestUpgradeLayout extends SimpleLayout {

	private InputLayoutNew mAccountLayout;
	private InputLayoutNew mPasswordLayout;
	private CheckBoxLayout mProtocalLayout;
	private XButton xButton;
	private TextView tipsView;

	/**
	 * Serves only the keyboard-triggered submit. The button path keeps its own listener captured
	 * in setonUpdataListener, so the two can differ or one can be unset.
	 */
	private onUpdataListener mUpdateListener;

	public GuestUpgradeLayout(Context context) {
		super(context, 6, "返回上一级", "reyztv", 9, "取消升级",
				"closeup2");
	}

	@Override
	public View createLayout(Context context, String... text) {
		setEnableBack(true);

		tipsView = createTipText(context);
		// GONE takes no space, so the form shows no empty gap above the account field until
		// setTipsText makes the line visible.
		tipsView.setVisibility(GONE);

		mAccountLayout = new InputLayoutNew(context,
				LayoutUtils.dip2px(context, 24), 1);
		mAccountLayout.setText("账号：");
		mAccountLayout.setHint("账号：5-20个字母数字组合");
		// The text class with the email-address variation picks which keyboard the input method
		// offers for this field.
		mAccountLayout.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mAccountLayout.toLowerCase(true);
		mAccountLayout.addDeleteView(context);

		mPasswordLayout = new InputLayoutNew(context,
				LayoutUtils.dip2px(context, 12), 1);
		mPasswordLayout.setText("密码：");
		mPasswordLayout.setHint("密码：6-20个字符组合");
		mPasswordLayout.addStateView(context, "yzsdk_icon/show",
				"yzsdk_icon/hide", new InputLayoutNew.InputStateCallback() {
					@Override
					public void onStateChange(int state) {
						EditText editText = mPasswordLayout.getEditText();
						// state 1: password shown in plain text
						if (1 == state) {
							editText.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							// Any state other than 1 masks the text again, so an unexpected state
							// value falls back to hidden.
							editText.setTransformationMethod(PasswordTransformationMethod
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
						// Action 0 is the unspecified action, which is reported for an Enter key.
						// Either that or NEXT moves focus to the password field. Returning true
						// consumes the event so no default action runs as well.
						if (EditorInfo.IME_ACTION_NEXT == actionId
								|| actionId == 0) {
							mAccountLayout.getEditText().clearFocus();
							mPasswordLayout.getEditText().requestFocus();
						}
						return true;
					}
				});

		mPasswordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mPasswordLayout.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Any editor action here submits, not only DONE. A listener and a passing
						// check() are both required. Returning false lets the system still apply
						// its default handling of the action.
						if (mUpdateListener != null && check()) {
							mUpdateListener.onClick(mAccountLayout.getText(),
									mPasswordLayout.getText());
						}
						return false;
					}
				});

		mProtocalLayout = new CheckBoxLayout(context, 1);

		xButton = new XButton(context);
		xButton.setText("注册并升级");

		// Child order sets on-screen order: tip, account, password, button, and then the agreement
		// checkbox below the button.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tipsView);
		layout.addView(mAccountLayout);
		layout.addView(mPasswordLayout);
		layout.addView(xButton);
		layout.addView(mProtocalLayout);

		return layout;
	}

	private TextView createTipText(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(0xFF9B9B9B);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getPX(44);
		params.rightMargin = getPX(44);
		params.topMargin = LayoutUtils.dip2px(context, 6);

		textView.setLayoutParams(params);
		return textView;
	}

	public void setOnProtocalListener(OnClickListener listener) {
		// Forwards to the checkbox row's text click handler, so it needs mProtocalLayout to have
		// been created by createLayout.
		mProtocalLayout.setOnTextClickListener(listener);
	}

	public void setOnPrivacyListener(OnClickListener listener) {
		mProtocalLayout.setOnText2ClickListener(listener);
	}

	public void setActionListener(onUpdataListener listener) {
		this.mUpdateListener = listener;
	}

	/**
	 * Calling this again replaces the button's click listener. With a null listener the button
	 * still validates and shows toasts, but sends nothing.
	 */
	public void setonUpdataListener(final onUpdataListener listener) {
		xButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!check()) {
					return;
				}
				if (listener == null) {
					return;
				}
				listener.onClick(mAccountLayout.getText(),
						mPasswordLayout.getText());
			}
		});
	}

	/**
	 * Stops at the first failing rule and returns false, so the user sees one toast at a time. The
	 * order is: agreement, empty account, account under 5, all-digit account, account character
	 * rule, empty password, password under 6. Account and password failures also record an error
	 * through LogStatsUtils.saveError under a per-field key, while the agreement failure only
	 * shows a toast. For example, "12345" passes both length checks but stops at the all-digits
	 * rule.
	 */
	private boolean check() {
		if (!mProtocalLayout.isChecked()) {
			ToastUtils.show(getContext(), "您还未同意游族用户服务协议");
			return false;
		}

		// Lengths are measured on the EditText itself, while the content rules below inspect
		// InputLayoutNew.getText().
		if (mAccountLayout.getEditText().length() <= 0) {
			ToastUtils.show(getContext(), "账号不能为空");

			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed",
					"账号不合法", 0, "账号不能为空", 2);
			return false;
		} else if (mAccountLayout.getEditText().length() < 5) {
			ToastUtils.show(getContext(), "账号长度不能小于5位");

			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed",
					"账号不合法", 0, "账号长度不能小于5位",
					2);
			return false;
		} else if (Tools.isPureDigital(mAccountLayout.getText())) {
			ToastUtils.show(getContext(), "账号不能为纯数字");

			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed",
					"账号不合法", 0, "账号不能为纯数字",
					2);
			return false;
		} else if (!Tools.isLowercaseLettersAndDigital(mAccountLayout.getText())) {
			ToastUtils.show(getContext(), "账号只能是小写字母和数字组合，且字母开头");

			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed",
					"账号不合法", 0, "账号只能是小写字母和数字组合，且字母开头",
					2);
			return false;
		} else if (mPasswordLayout.getEditText().length() <= 0) {
			ToastUtils.show(getContext(), "密码不能为空");

			LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed",
					"密码不合法", 0, "密码不能为空", 2);
			return false;
		} else if (mPasswordLayout.getEditText().length() < 6) {
			ToastUtils.show(getContext(), "密码长度不能小于6位");

			LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed",
					"密码不合法", 0, "密码长度不能小于6位",
					2);
			return false;
		}
		return true;
	}

	/**
	 * Makes the tip line visible and changes the account field's margin through setMargin while
	 * the tip is shown. The number fills the %1$s slot. Calling it again only replaces the text,
	 * and the SpannableString carries no spans.
	 */
	public void setTipsText(String mobile) {
		tipsView.setVisibility(VISIBLE);
		mAccountLayout.setMargin(LayoutUtils.dip2px(getContext(), 8), 0);

		SpannableString ss = new SpannableString(String.format(
				"手机号 %1$s 已被注册，您可以选择升级为游族账号", mobile));

		tipsView.setText(ss);
	}

	/**
	 * Receives the account and password strings after check() has passed on whichever path fired.
	 */
	public interface onUpdataListener {
		public void onClick(String account, String password);
	}
}
