/*
 * Factory for a centered text line with vertical padding of 20/600 of the layout width, e.g. 18 px
 * above and below for a width of 540.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class ForgotPwdBottom {
	/**
	 * 返回一个居中显示的文本框
	 */
	public TextView createTextView(Context context) {
		FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(0xff1b1b1b);
		// Size is in raw pixels, so it does not scale with screen density or the user's font
		// setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13);
		textView.setLayoutParams(textViewParams);
		int mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		int padding = mLayoutWidth * 20 / 600;
		textView.setPadding(0, padding, 0, padding);
		return textView;
	}
}
