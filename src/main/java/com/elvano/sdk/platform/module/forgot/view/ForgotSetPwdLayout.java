/*
 * Builds the new-password screen: a tip naming the account, a password input with a show/hide
 * toggle, a rules hint, a strength panel and a submit button. A text watcher on the input swaps
 * the rules hint for the strength panel while text is present and updates the strength label and
 * bar from Tools.pswLevel. The submit button and the keyboard action both run check() and pass the
 * password to an onButtonClickListener only when it passes. logType, fixed at construction, tags
 * every rejection that check() logs.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class ForgotSetPwdLayout extends SimpleLayout {

	private TextView mTipLayout;
	private InputLayoutNew mInputLayout;
	private RelativeLayout mPwdLevelLayout;
	private TextView mPwdRuleView;
	private XButton xButton;
	/**
	 * 4 when the screen was opened from ForgotCaptchaModel, 2 otherwise; used only as the last
	 * argument of LogStatsUtils.saveError in check().
	 */
	private int logType;

	public interface onButtonClickListener {
		void onClick(String pwd);
	}

	/**
	 * from is compared with a fully qualified class name, so any other string, including null,
	 * gives logType 2.
	 */
	public ForgotSetPwdLayout(Context context, String from) {
		super(context);
		if ("com.elvano.sdk.platform.module.forgot.ForgotCaptchaModel"
				.equals(from)) {
			logType = 4;
		} else {
			logType = 2;
		}
	}

	/**
	 * Same logType rule as the short constructor; the six tap and report arguments go unchanged to
	 * SimpleLayout.
	 */
	public ForgotSetPwdLayout(Context context, String from, int backTapType,
			String backTipText, String backReportContent, int closeTapType,
			String closeTipText, String closeReportContent) {
		super(context, backTapType, backTipText, backReportContent,
				closeTapType, closeTipText, closeReportContent);
		if ("com.elvano.sdk.platform.module.forgot.ForgotCaptchaModel"
				.equals(from)) {
			logType = 4;
		} else {
			logType = 2;
		}
	}

	@Override
	public View createLayout(Context context, String... vars) {
		// Back is always enabled here, whereas the account screen enables it only when the flow's
		// origin is recorded.
		setEnableBack(true);
		mTipLayout = createTextView(context);

		mInputLayout = new InputLayoutNew(context, LayoutUtils.dip2px(context,
				12), 0x1);
		mInputLayout.setHint("请输入新密码");
		mInputLayout.addStateView(context, "yzsdk_icon/show",
				"yzsdk_icon/hide", new InputLayoutNew.InputStateCallback() {
					@Override
					public void onStateChange(int state) {
						EditText editText = mInputLayout.getEditText();
						// State 1 shows the password as plain text; any other state masks it
						// again.
						if (1 == state) {
							editText.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							editText.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
					}
				});

		mPwdRuleView = createPwdRuleView(context);
		// The watcher added inside this call refers to mPwdRuleView and mPwdLevelLayout, so
		// mPwdRuleView must be assigned first; mPwdLevelLayout is assigned from this call's result
		// before any text can be typed.
		mPwdLevelLayout = createPwdLevelView(context, mInputLayout);

		xButton = new XButton(context);
		xButton.setMarginTop(15);
		xButton.setText("修改密码");

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(mTipLayout);
		linearLayout.addView(mInputLayout);
		linearLayout.addView(mPwdRuleView);
		linearLayout.addView(mPwdLevelLayout);
		linearLayout.addView(xButton);

		return linearLayout;
	}

	private TextView createTextView(Context context) {
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setTextColor(0xff9b9b9b);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		textView.setLayoutParams(textViewParams);
		textView.setPadding(getPX(44), LayoutUtils.dip2px(context, 15),
				getPX(44), 0);
		return textView;
	}

	/**
	 * Needs mTipLayout from createLayout and a non-null mobile, since mobile.length() is read for
	 * the span.
	 */
	public void setTipMobile(String mobile) {
		SpannableString ss;
		ss = new SpannableString(String.format("正在设置账号 %1$s 的密码", mobile));
		// The prefix before %1$s is six characters, so index 6 is the space and the account starts
		// at 7; the span from 6 to length + 7 colors the space plus the account, e.g. "abc" gives
		// 6 to 10.
		ss.setSpan(new ForegroundColorSpan(0xFFED610F), 6, mobile.length() + 7,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTipLayout.setText(ss);
	}

	private TextView createPwdRuleView(Context context) {
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setTextColor(0xff9b9b9b);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		textView.setLayoutParams(textViewParams);
		textView.setText("6-20个字符，区分大小写，不含特殊字符");
		textView.setPadding(LayoutUtils.dip2px(context, 24),
				LayoutUtils.dip2px(context, 12), 0, 0);
		return textView;
	}

	private RelativeLayout createPwdLevelView(Context context,
			final InputLayoutNew inputLayout) {
		final TextView textView = new TextView(context);
		textView.setTextColor(0xFFCDCCCE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		textView.setPadding(0, LayoutUtils.dip2px(context, 24), 0, 0);
		textView.setText("密码强度：强");

		final TextView textRule = new TextView(context);
		textRule.setTextColor(0xFFCDCCCE);
		textRule.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
		textRule.setPadding(0, LayoutUtils.dip2px(context, 24), 0, 0);
		textRule.setText("（试试字母、数字、符号混搭）");
		RelativeLayout.LayoutParams ruleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ruleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textRule.setLayoutParams(ruleParams);

		final PwdLevelView levelView = new PwdLevelView(context);
		RelativeLayout.LayoutParams levelViewparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 6));
		levelViewparams.topMargin = LayoutUtils.dip2px(context, 12);
		levelViewparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		levelView.setLayoutParams(levelViewparams);

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout pwdLevelLayout = new RelativeLayout(context);
		pwdLevelLayout.setLayoutParams(relativeLayoutParams);
		// Hidden until the watcher sees text; the rules hint shows in its place while the input is
		// empty.
		pwdLevelLayout.setVisibility(View.GONE);
		pwdLevelLayout.addView(textView);
		pwdLevelLayout.addView(textRule);
		pwdLevelLayout.addView(levelView);
		pwdLevelLayout
				.setPadding(getPX(44), 0, getPX(44), 0);

		inputLayout.getEditText().addTextChangedListener(new TextWatcher() {
			private String content;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole input through inputLayout rather than the changed range s, so
				// each keystroke re-evaluates the full password.
				content = inputLayout.getText();
				if (TextUtils.isEmpty(content)) {
					mPwdRuleView.setVisibility(View.VISIBLE);
					mPwdLevelLayout.setVisibility(View.GONE);
				} else {
					mPwdRuleView.setVisibility(View.GONE);
					mPwdLevelLayout.setVisibility(View.VISIBLE);
					// The span 5 to 6 colors the single level character after the five-character
					// label "密码强度：". pswLevel is called again for each branch, and a result other
					// than 1, 2 or 3 leaves the previous label and bar unchanged.
					if (Tools.pswLevel(content) == 1) {
						SpannableString ss = new SpannableString("密码强度：弱");
						ss.setSpan(new ForegroundColorSpan(0xFFF53D3D), 5, 6,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						textView.setText(ss);
						textRule.setText("（试试字母、数字、符号混搭）");
						levelView.setPwdLevel(1);
					} else if (Tools.pswLevel(content) == 2) {
						SpannableString ss = new SpannableString("密码强度：中");
						ss.setSpan(new ForegroundColorSpan(0xFFFFAE12), 5, 6,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						textView.setText(ss);
						textRule.setText("（试试字母、数字、符号混搭）");
						levelView.setPwdLevel(2);
					} else if (Tools.pswLevel(content) == 3) {
						SpannableString ss = new SpannableString("密码强度：强");
						ss.setSpan(new ForegroundColorSpan(0xFF24C58E), 5, 6,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						textView.setText(ss);
						// Only the strongest level swaps the hint for the reminder text; levels 1
						// and 2 keep the mixing suggestion.
						textRule.setText("（请牢记您的密码）");
						levelView.setPwdLevel(3);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return pwdLevelLayout;
	}

	public void setButtonText(String textString) {
		xButton.setText(textString);
	}

	/**
	 * Does nothing before createLayout has built the input. The callback runs for any editor
	 * action, validates first, and returns false so the keyboard's own handling continues.
	 */
	public void setActionListener(final onButtonClickListener listener) {
		// 为空说明没有创建，不做处理
		if (mInputLayout == null)
			return;

		mInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

		mInputLayout.getEditText().setOnEditorActionListener(
				new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (check() && listener != null) {
							listener.onClick(mInputLayout.getText());
						}
						return false;
					}
				});
	}

	/**
	 * No null guard here, so xButton must exist; a null listener is allowed, and check() still
	 * runs and may show its toast.
	 */
	public void setOnButtonClickLitener(final onButtonClickListener listener) {
		xButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check() && listener != null) {
					listener.onClick(mInputLayout.getText());
				}
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure, each showing a toast and logging the same
	 * event with its own message and logType: empty, shorter than 6 characters, then a forbidden
	 * character. Length counts chars of the editor text, so "abcde" fails the second check.
	 */
	public boolean check() {
		// 验证
		if (mInputLayout.getEditText().length() <= 0) {
			ToastUtils.show(getContext(), "密码不能为空");
			LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法",
					0, "密码不能为空", logType);
			return false;
		}
		if (mInputLayout.getEditText().length() < 6) {
			ToastUtils.show(getContext(), "密码长度不能小于6位");
			LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法",
					0, "密码长度不能小于6位", logType);
			return false;
		}
		// A true result from Tools.StringFilter rejects the password; the message names spaces and
		// quotes.
		if (Tools.StringFilter(mInputLayout.getText())) {
			ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
			LogStatsUtils.saveError(getContext(), "YZSDK_PasswordFailed", "密码不合法",
					0, "密码不能包含空格键、双引号、单引号", logType);
			return false;
		}
		return true;
	}
}
