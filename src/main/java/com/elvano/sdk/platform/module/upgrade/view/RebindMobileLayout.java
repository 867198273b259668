/*
 * Builds the form for binding a new mobile number: a phone field prefixed "+86", a code field with
 * a send-code text button at its right, and a confirm button. Requesting a code, confirming by
 * button and confirming from the keyboard each go through a listener set by the caller. Each runs
 * only after a basic input check that shows a toast on failure. After a code request the caller
 * sets the waiting style. A Handler-posted Runnable then counts down once a second and restores
 * the button when the count ends. mTime is shared between that Runnable and setButtonStyle.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.common.view.XButton;

public class RebindMobileLayout extends SimpleLayout {

	private InputLayoutNew mInputAccount;
	private InputLayoutNew mCodeLayout;

	private TextView mSendButton;
	private XButton xButton;

	/**
	 * This is the first count shown by default, so the button reads 59s, then 58s, and so on down
	 * to 1s.
	 */
	private final int MAX_TIME = 59;
	private int mTime = MAX_TIME;
	// Counts down once per second until the code can be requested again
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// This is checked before showing anything. Once "1s" is shown mTime is 0, so the next
			// tick, one second later, switches to the idle style, which resets mTime and
			// re-enables the button.
			if (mTime <= 0) {
				setButtonStyle(STYLE_IDEL);
				return;
			}
			// Post-decrement shows the current value and then lowers it, so 58 shows "58s" and
			// leaves 57.
			String text = mTime-- + "s";
			mSendButton.setText(text);
			mHandler.postDelayed(mRunnable, 1000);
		}
	};

	private Handler mHandler;

	public RebindMobileLayout(Context context) {
		super(context, 5, "返回上一级", "rectveri", 8, "取消更换",
				"closechmb");

		// A Handler built without a Looper binds to the constructing thread's Looper, so countdown
		// ticks run on that thread.
		mHandler = new Handler();
	}

	@Override
	public View createLayout(Context context, String... text) {
		setEnableBack(true);

		mInputAccount = new InputLayoutNew(context,
				LayoutUtils.dip2px(context, 24), 1);
		mInputAccount.addTextView(context, "+86  ");
		mInputAccount.addDeleteView(context);
		mInputAccount.setEditMargin(LayoutUtils.dip2px(context, 42), 0);
		mInputAccount.setHint("请输入新手机号码");
		mInputAccount.setMobile(true);

		mCodeLayout = new InputLayoutNew(context,
				LayoutUtils.dip2px(context, 12), 1);
		mCodeLayout.setHint("请输入验证码");
		mCodeLayout.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		mSendButton = createButton(context);
		mCodeLayout.addExtView(mSendButton);

		xButton = new XButton(context);
		xButton.setText("确定");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mInputAccount);
		layout.addView(mCodeLayout);
		layout.addView(xButton);

		return layout;
	}

	private TextView createButton(Context context) {

		TextView btn = new TextView(context);
		btn.setText("获取验证码");
		btn.setTextColor(0xFFF5A623);
		btn.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getPX(150), getPX(90));
		// ALIGN_PARENT_RIGHT only takes effect if the container addExtView puts the button in is a
		// RelativeLayout.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int padding = getPX(10);
		btn.setPadding(padding, 0, padding, 0);

		btn.setLayoutParams(params);

		return btn;
	}

	/**
	 * A plain class with an empty onClick, so callers override only what they need. Passing null
	 * to a setter skips registration.
	 */
	public static class onConfirmListener {
		public void onClick(String code) {
		}
	}

	/**
	 * A null listener returns before touching the button, leaving any earlier click listener in
	 * place.
	 */
	public void setConfirmListener(final onConfirmListener listener) {
		if (listener == null) {
			return;
		}

		xButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only emptiness is checked, and the code text is passed on as is.
				if (mCodeLayout.getEditText().length() <= 0) {
					ToastUtils.show(getContext(), "请输入验证码");
					return;
				}
				listener.onClick(mCodeLayout.getText());
			}
		});
	}

	/**
	 * Any editor action on the code field, not only DONE, runs the same empty check and confirm.
	 * Returning false lets the system carry on with its default handling.
	 */
	public void setSmsActionListener(final Activity activity,
			final onConfirmListener listener) {
		if (listener == null) {
			return;
		}
		mCodeLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mCodeLayout.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (mCodeLayout.getEditText().length() <= 0) {
							ToastUtils.show(getContext(), "请输入验证码");
							return false;
						}
						listener.onClick(mCodeLayout.getText());
						return false;
					}
				});
	}

	public static class onCaptchaListener {
		public void onClick(String phone) {
		}
	}

	public void setOnRequestListener(final onCaptchaListener listener) {
		if (listener == null) {
			return;
		}
		mSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String mobile = mInputAccount.getText();
				// An empty field gets its own message. Otherwise Tools.isPhone decides, and only a
				// passing number reaches the listener.
				if (mInputAccount.getEditText().length() <= 0) {
					ToastUtils.show(getContext(), "手机号不能为空");
				} else if (!Tools.isPhone(mobile)) {
					ToastUtils.show(getContext(), "请输入手机号");
				} else {
					listener.onClick(mInputAccount.getText());
				}
			}
		});
	}

	/**
	 * Lets the caller start the countdown from a chosen value. For example, (STYLE_WAITING, 30)
	 * shows "30s" first.
	 */
	public void setButtonStyle(int style, int last) {
		mTime = last;
		setButtonStyle(style);
	}

	public static final int STYLE_FAILED = 1;
	public static final int STYLE_WAITING = 2;
	public static final int STYLE_IDEL = 3;

	public void setButtonStyle(int style) {
		switch (style) {
		case STYLE_WAITING:

			// The enabled check keeps a repeated WAITING call from starting a second Runnable
			// chain while one is counting. The disabled button also ignores taps meanwhile.
			if (mSendButton.isEnabled()) {
				mSendButton.setEnabled(false);

				String text = mTime-- + "s";
				mSendButton.setText(text);
				mHandler.postDelayed(mRunnable, 1000);
			}
			break;
		case STYLE_IDEL:
			mSendButton.setText("获取验证码");
			mSendButton.setEnabled(true);
			// Resetting here makes the next WAITING start from MAX_TIME again, unless the
			// two-argument overload supplies another start.
			mTime = MAX_TIME;
			break;
		}
	}
}
