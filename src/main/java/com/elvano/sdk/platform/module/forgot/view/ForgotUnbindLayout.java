/*
 * Builds the notice shown when an account has no bound phone number: a greeting title, a message
 * naming the account, and a button showing the support phone number. createLayout creates the
 * three views and keeps the message view and the button in fields. It must therefore run before
 * setTipAccount, setBtnCall or setCallListener, which write into those fields.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class ForgotUnbindLayout extends SimpleLayout {

	private XButton xButton;
	private TextView mContentView;

	public ForgotUnbindLayout(Context context) {
		super(context);
	}

	/**
	 * Stacks the title, message and button vertically in that order; the text arguments are not
	 * used here, since the message and button text come later from the setters.
	 */
	@Override
	public View createLayout(Context context, String... text) {
		TextView titleView = createTitleView(context);
		mContentView = createContentView(context);
		xButton = new XButton(context);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(titleView);
		layout.addView(mContentView);
		layout.addView(xButton);

		return layout;
	}

	public TextView createTitleView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.leftMargin = getPX(44);
		params.rightMargin = getPX(44);
		params.topMargin = getPX(20);

		TextView text = new TextView(context);
		text.setLayoutParams(params);
		text.setTextColor(-6579301);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		text.setText("尊敬的玩家，您好");
		return text;
	}

	/**
	 * Uses the same margins, color and size as the title but a smaller top gap and no text;
	 * setTipAccount supplies the text.
	 */
	public TextView createContentView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.leftMargin = getPX(44);
		params.rightMargin = getPX(44);
		params.topMargin = getPX(15);

		TextView text = new TextView(context);
		text.setLayoutParams(params);
		text.setTextColor(-6579301);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		return text;
	}

	/**
	 * The account name replaces the %1$s placeholder, so passing "abc" puts abc into the sentence.
	 */
	public void setTipAccount(String tip)
	{
		mContentView.setText(String.format("账号%1$s未绑定手机号，您可以联系人工客服找回密码",
				new Object[]{ tip }));
	}

	public void setBtnCall(String tip)
	{
		xButton.setText(String.format("客服电话：%1$s", new Object[]{tip}));
	}

	/**
	 * A null listener is accepted; clicks then do nothing.
	 */
	public void setCallListener(final onCallListener listener)
	{
		xButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null){
					listener.onClick();
				}
			}
		});
	}

	/**
	 * A class rather than an interface, so callers subclass it and override onClick; the base
	 * onClick does nothing.
	 */
	public static class onCallListener{
		public void onClick(){}
	}
}
