/*
 * Builds the first recovery screen: a tip line, an account input and a "next" button stacked
 * vertically. Both the button and the keyboard action forward the current input text to a
 * CheckAccountListener supplied by the caller. setAction and setCheckAccountListener attach those
 * callbacks and depend on createLayout having built the input and button first.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;
import com.elvano.sdk.platform.module.forgot.ForgotManager;

public class ForgotAccountLayout extends SimpleLayout {

	private InputLayoutNew mInputAccount;
	private XButton xButton;

	public ForgotAccountLayout(Context context) {
		super(context, 3, "返回上一级", "reretritmobile", 6, "关闭页面", "closeretri");
	}

	@Override
	public View createLayout(Context context, String... args) {
		// The back button is enabled only when ForgotManager records where the flow was entered
		// from; a null or empty value disables it.
		if (TextUtils.isEmpty(ForgotManager.getInstance().getForgotFrom()))
			setEnableBack(false);
		else
			setEnableBack(true);

		TextView tipTextView = createTipView(context);

		mInputAccount = new InputLayoutNew(context, LayoutUtils.dip2px(context,
				10), 0x9);
		mInputAccount.addDeleteView(context);
		mInputAccount.setHint("请输入游族账号");

		mInputAccount.toLowerCase(true);

		xButton = new XButton(context);
		xButton.setText("下一步");
		xButton.setMarginTop(0);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(tipTextView);
		linearLayout.addView(mInputAccount);
		linearLayout.addView(xButton);

		return linearLayout;
	}

	private TextView createTipView(Context context) {
		TextView tipTextView = new TextView(context);
		tipTextView.setText("如果已经绑定手机号，可以通过短信验证找回密码");
		tipTextView.setTextColor(0xff9b9b9b);
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

		tipTextView
				.setPadding(getPX(44), getPX(20), getPX(44), 0);
		tipTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return tipTextView;
	}

	/**
	 * Sets the keyboard action to done; the editor listener then forwards the text for every
	 * editor action, not only done, and returns false so the default handling still runs.
	 */
	public void setAction(final CheckAccountListener listener) {
		// 为空说明没有创建，不做处理
		if (mInputAccount == null)
			return;

		mInputAccount.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

		mInputAccount.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						listener.onClick(mInputAccount.getText());
						return false;
					}
				});

	}

	/**
	 * Unlike setAction this has no null guard, so the input must already exist.
	 */
	public void setEditText(String text) {
		mInputAccount.setEditText(text);
	}

	public void setCheckAccountListener(final CheckAccountListener listener) {
		xButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onClick(mInputAccount.getText());
			}
		});
	}

	/**
	 * A class with an empty onClick rather than an interface, so callers override only that method
	 * and an unmodified instance does nothing.
	 */
	public static class CheckAccountListener {
		public void onClick(String text) {
		}

	}
}
