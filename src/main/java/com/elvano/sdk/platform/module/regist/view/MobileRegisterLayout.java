/*
 * Builds a phone-number entry screen with one input row, a fixed prefix label and a delete
 * control, above a next button, stacked vertically. The button tap and the keyboard done action
 * both read the input and run it through the same check. The listener is called only when that
 * check passes. createLayout must run before either listener setter, because both use the views it
 * creates.
 */
package com.elvano.sdk.platform.module.regist.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class MobileRegisterLayout extends SimpleLayout {

	private InputLayoutNew mInputLayout;
	private XButton xButton;

	public MobileRegisterLayout(Context context) {
		super(context, 3, "取消手机账号登录", "closelogin");
	}
	
	@Override
	public View createLayout(Context context, String... args) {
		setEnableBack(true);
		mInputLayout = new InputLayoutNew(context,
				LayoutUtils.dip2px(context, 40.0F),
				0);
		mInputLayout.setText("+86  ");
		mInputLayout.setHint("请输入手机号");
		mInputLayout.addTextView(context, "+86");
		mInputLayout.setMobile(true);
		mInputLayout.addDeleteView(context);

		xButton = new XButton(context);
		xButton.setText("下一步");
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mInputLayout);
		layout.addView(xButton);
		return layout;
	}

	public void setEditText(String mobile) {
		mInputLayout.setEditText(mobile);
	}

	/**
	 * Wires the soft keyboard's done key to the same validation and callback as the button. It
	 * returns silently if createLayout has not built the input yet.
	 */
	public void setActionListener(Activity activity, final onNextClickListener listener) {
		if (mInputLayout == null) {
			return;
		}

		mInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mInputLayout.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						String mobile = mInputLayout.getText();
						if(check(mobile)){
							listener.onClick(mobile);
						}
						// Returning false leaves the action unconsumed, so the framework's default
						// handling for the done action still runs after the callback.
						return false;

					}
				});
	}

	/**
	 * A null listener leaves the button without a click handler. A non-null one replaces any
	 * handler set earlier.
	 */
	public void setOnNextClickListener(final onNextClickListener listener) {
		if (listener == null) {
			return;
		}
		xButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = mInputLayout.getText();
				if(check(mobile)){
					listener.onClick(mobile);
				}
			}
		});
	}

	/**
	 * Stops at the first failing rule: empty, shorter than six characters, then rejected by
	 * Tools.isPhone. Each failure shows a toast and logs the same account-failure event with its
	 * own message. For example, "12345" fails the length step, so Tools.isPhone is never called
	 * for it.
	 */
	private boolean check(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.show(getContext(), "请输入手机号");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "请输入手机号", 1);
			return false;
		}
		if (mobile.length() < 6) {
			ToastUtils.show(getContext(), "请输入正确的手机号");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "请输入正确的手机号", 1);
			return false;
		}
		if(!Tools.isPhone(mobile)){
			ToastUtils.show(getContext(), "请输入正确的手机号");
			LogStatsUtils.saveError(getContext(), "YZSDK_AccountFailed", "账号不合法", 0, "请输入正确的手机号", 1);
			return false;
		}
		return true;
	}

	/**
	 * Receives the input text only after it has passed check.
	 */
	public interface onNextClickListener {
		void onClick(String mobile);
	}
}
