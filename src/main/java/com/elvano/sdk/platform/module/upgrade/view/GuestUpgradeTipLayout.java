/*
 * Builds a centred card that invites a guest to upgrade: a title, a message and a row of two
 * equal-width buttons for "later" and "upgrade now". Every size is a fraction of
 * LayoutUtils.getLayoutWidth measured against a 625-unit design width, so the card keeps its
 * proportions on any screen. Callers attach behaviour through the two listener setters, and the
 * view does nothing on click by itself.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.bg.TipRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class GuestUpgradeTipLayout extends LinearLayout {

	private Button mLeftBtn;
	private Button mRightBtn;

	/**
	 * Cached in init before any child is built, because every size helper reads it.
	 */
	private int mLayoutWidth;

	public GuestUpgradeTipLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);

		// createLinearLayout also sets this outer view's orientation to vertical before the card
		// is added to it.
		addView(createLinearLayout(context));
		setGravity(Gravity.CENTER);
	}

	private LinearLayout createLinearLayout(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		TextView titleTxt = createTitleView(context);

		TextView tipsTxt = createTipView(context);

		// ==============Button Group===================
		mLeftBtn = createBtnView(context, "以后再说", DrawableUtils.newSelector(
				new TipRoundCorner(context, 0xFFFFFFFF, true),
				new TipRoundCorner(context, 0xFF888888, true)));
		// Each button gets a selector of white and grey TipRoundCorner backgrounds. The last
		// constructor argument is true for the left button and false for the right.
		mRightBtn = createBtnView(context, "马上升级",
				DrawableUtils.newSelector(new TipRoundCorner(context,
						0xFFFFFFFF, false), new TipRoundCorner(context,
						0xFF888888, false)));
		// Fake bold renders the confirm label heavier without needing a bold typeface.
		mRightBtn.getPaint().setFakeBoldText(true);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(mLeftBtn);
		linearLayout.addView(mRightBtn);

		LinearLayout tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.VERTICAL);
		tabLayout.setBackgroundDrawable(new RoundCorner(context, 0xFFFFFFFF));

		// The card width is 510/625 of the reference width, and integer math truncates. For
		// example, 1000 px gives 1000*510/625 = 816 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mLayoutWidth * 510 / 625, ViewGroup.LayoutParams.WRAP_CONTENT);
		tabLayout.setLayoutParams(params);

		tabLayout.addView(titleTxt);
		tabLayout.addView(tipsTxt);
		tabLayout.addView(linearLayout);
		return tabLayout;
	}

	private TextView createTitleView(Context context) {
		TextView titleTxt = new TextView(context);
		titleTxt.setText("温馨提示");
		titleTxt.setTextColor(0xFF595656);
		// Sizes are raw pixels derived from the reference width, so system font scaling does not
		// apply. For example, 40/625 of 1000 px is 64 px.
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 40
				/ 625);// 40
		titleTxt.setPadding(0, mLayoutWidth * 20 / 625, 0, mLayoutWidth * 10
				/ 625);
		titleTxt.setGravity(Gravity.CENTER);
		return titleTxt;
	}

	private TextView createTipView(Context context) {
		TextView tipsTxt = new TextView(context);
		tipsTxt.setText("当前账号为游客模式，升级为手机账号更安全哦.");
		tipsTxt.setTextColor(0xFF595656);
		tipsTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32
				/ 625);// 32
		int padding = mLayoutWidth * 10 / 625;
		int padding1 = mLayoutWidth * 44 / 625;
		// The bottom padding is twice the top, 20/625 of the width, which leaves more room above
		// the button row.
		tipsTxt.setPadding(padding1, padding, padding1, padding * 2);// 20
		return tipsTxt;
	}

	private Button createBtnView(Context context, String text, Drawable drawable) {
		Button btn = new Button(context);
		btn.setTextColor(Color.BLUE);
		btn.setText(text);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32 / 625);// 32
		btn.setBackgroundDrawable(drawable);
		btn.setGravity(Gravity.CENTER);
		int padding = mLayoutWidth * 20 / 625;
		btn.setPadding(0, padding, 0, padding);
		// Zero width with weight 1 makes the two buttons split the row equally, whatever their
		// label lengths.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		btn.setLayoutParams(params);
		return btn;
	}

	/**
	 * These setters only attach listeners, and nothing here dismisses or removes the card.
	 */
	public void setUpdataCancelListener(View.OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
	}

	public void setUpdataConfirmListener(View.OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}
}
