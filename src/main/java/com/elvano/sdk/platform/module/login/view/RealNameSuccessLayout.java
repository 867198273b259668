/*
 * Shows the "already verified" screen: a tip with the user's name, ID type and ID number, and one
 * acknowledgement button. createLayout stacks both views in a vertical LinearLayout and turns off
 * the close action. setTipMobile fills the placeholders; until it is called, the tip shows the
 * template with its placeholders unfilled. setDefineListener hooks the button.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class RealNameSuccessLayout extends SimpleLayout {
	
	private TextView mTipView;
	private BtnLayout mBtnLayout;
	
	public RealNameSuccessLayout(Context context) {
		super(context);
	}
	
	@Override
	public View createLayout(Context context, String... args) {
		setEnableClose(false);
		mTipView = createTipText(context);
		LinearLayout viewList = new LinearLayout(context);
		viewList.setOrientation(LinearLayout.VERTICAL);
		viewList.addView(mTipView);
		
		// The remaining constructor arguments are passed through as given.
		mBtnLayout = new BtnLayout(context, getPX(10), 1, 1);
		mBtnLayout.setLeftText("我知道了");
		mBtnLayout.setVisible(true, false);
		mBtnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		viewList.addView(mBtnLayout);
		return viewList;
	}
	
	private TextView createTipText(Context context) {
		TextView textView = new TextView(context);
		textView.setText(
				"您已经是实名认证用户\n\n\n" + "姓名：%1$s\n\n"
				+ "%2$s号：%3$s");
		textView.setTextColor(0xff595656);
		// Size is set in raw pixels from getPX, so it follows the base layout's scaling rather
		// than the user's sp setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are 44 on the left, right and top and 30 at the bottom, all converted by getPX.
		param.leftMargin = getPX(44);
		param.rightMargin = getPX(44);
		param.topMargin = getPX(44);
		param.bottomMargin = getPX(30);
		textView.setLayoutParams(param);
		return textView;
	}
	
	public void setTipMobile(String name, String type, String idNum) {
		// Positional placeholders take the values in order: name into %1$s, type as the label
		// prefix into %2$s, and idNum into %3$s; a null argument is printed as "null".
		SpannableString span = new SpannableString(String.format(
				"您已经是实名认证用户\n\n\n" + "姓名：%1$s\n\n"
				+ "%2$s号：%3$s", new Object[] { name, type, idNum }));
		mTipView.setText(span);
	}
	
	public void setDefineListener(View.OnClickListener listener) {
		// The caller's listener goes to the left button, the only one given text; mBtnLayout must
		// already exist.
		mBtnLayout.setLeftButtonListener(listener);
	}
	
}
