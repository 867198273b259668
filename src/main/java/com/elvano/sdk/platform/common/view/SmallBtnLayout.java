/*
 * Shows two equal-width buttons side by side on a light grey strip, with a 30 dp gap before the
 * right one. Both are UnClickableBtn instances, so setClickable here drives their inverted
 * selected state, which sets both whether a button responds and how its background selector draws
 * it.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class SmallBtnLayout extends LinearLayout {
	private Button mLeftButton;
	private Button mRightButton;

	public SmallBtnLayout(final Context cContext) {
		super(cContext);
		init(cContext);
	}

	private void init(final Context cContext) {
		mLeftButton = createButton(
				cContext,
				DrawableUtils.newSelector(
						new RoundCorner(cContext, 0xFFF9A11B),
						new RoundCorner(cContext, 0xFFFF680F)), 0);
		// The right button's selector gets the same green drawable in each non-null slot, so it
		// looks the same in those states.
		mRightButton = createButton(cContext, DrawableUtils.newSelector(
				new RoundCorner(cContext, 0xFF79BD9A),
				new RoundCorner(cContext, 0xFF79BD9A),
				null, new RoundCorner(cContext, 0xFF79BD9A)),
				LayoutUtils.dip2px(cContext, 30));
		addView(mLeftButton);
		addView(mRightButton);
		setBackgroundColor(0xFFF5F5F5);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	private Button createButton(final Context cContext,
			final Drawable mDrawable, int margin_left) {
		Button mButton = new UnClickableBtn(cContext);
		mButton.setTextColor(0xFFFFFFFF);
		mButton.setTextSize(14);

		mButton.setMaxHeight(LayoutUtils.dip2px(cContext, 32));
		mButton.setMaxLines(2);
		// With at most two lines, longer labels are cut off at the end.
		mButton.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mButton.setBackgroundDrawable(mDrawable);
		mButton.setPadding(0, 0, 0, 0);
		mButton.getPaint().setFakeBoldText(true);
		// Zero width with weight 1 splits the row evenly; height is 28 dp with a 2 dp top margin.
		LayoutParams params = new LayoutParams(0, LayoutUtils.dip2px(
				cContext, 28), 1);
		// Only the right button passes a positive margin, which makes the gap between the two.
		if (margin_left > 0) {
			params.leftMargin = margin_left;
		}
		params.topMargin = LayoutUtils.dip2px(cContext, 2);
		mButton.setGravity(Gravity.CENTER);
		mButton.setLayoutParams(params);
		return mButton;
	}

	public void setLeftText(String title) {
		mLeftButton.setText(title);
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

	public void setRightText(String title) {
		mRightButton.setText(title);
	}

	public void setRightButtonListener(View.OnClickListener listener) {
		mRightButton.setOnClickListener(listener);
	}

	/**
	 * GONE removes a button from the row, so the other one's weight lets it take the full width.
	 */
	public void setVisible(boolean leftStatus, boolean rightStatus) {
		mLeftButton.setVisibility(leftStatus ? View.VISIBLE : View.GONE);
		mRightButton.setVisibility(rightStatus ? View.VISIBLE : View.GONE);
	}

	/**
	 * Forwards to UnClickableBtn.setSelected, so true makes a button clickable and drawn
	 * unselected, false makes it unclickable and drawn selected.
	 */
	public void setClickable(boolean leftStatus, boolean rightStatus) {
		mLeftButton.setSelected(leftStatus);
		mRightButton.setSelected(rightStatus);
	}

}
