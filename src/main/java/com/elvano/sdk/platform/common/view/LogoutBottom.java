/*
 * Builds a two-button bar: a 1px horizontal rule on top, then a row of two equal-width buttons
 * split by a 1px vertical rule. Sizes scale with LayoutUtils.getLayoutWidth over 600, and callers
 * set labels, listeners and visibility after construction.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class LogoutBottom extends LinearLayout
{
	private Button mLeftButton;
	private Button mRightButton;
	private int mLayoutWidth;

	public LogoutBottom(Context context) {
		super(context);
		// Vertical orientation stacks the line above the row.
		setOrientation(1);
		init(context, -1);
	}

	public LogoutBottom(Context context, int marginTop) {
		super(context);
		setOrientation(1);
		init(context, marginTop);
	}

	private void init(Context context, int marginTop) {
		this.mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		// A negative marginTop, as passed by the one-argument constructor, means 20/600 of width,
		// e.g. 36px at a 1080px width.
		if (marginTop < 0) {
			marginTop = this.mLayoutWidth * 20 / 600;
		}
		LinearLayout layout = new LinearLayout(context);
		// This height covers the whole bar, the top rule included: 94/600 of width, e.g. 169px at
		// 1080px.
		LayoutParams l = new LayoutParams(-1, this.mLayoutWidth * 94 / 600);
		l.topMargin = (marginTop);
		setLayoutParams(l);

		Drawable left = DrawableUtils.newSelector(new RoundCorner(context, -1), new RoundCorner(context, -2171684));
		this.mLeftButton = createButton(context, left, 0);

		Drawable right = DrawableUtils.newSelector(new RoundCorner(context, -1), new RoundCorner(context, -2171684));
		this.mRightButton = createButton(context, right, 0);

		TextView text = createLine(context);

		layout.addView(this.mLeftButton);
		layout.addView(text);
		layout.addView(this.mRightButton);

		addView(createH(context));
		addView(layout);
	}

	private Button createButton(Context context, Drawable d, int res) {
		Button btn = new Button(context);
		btn.setTextColor(-38891);
		btn.setTextSize(0, this.mLayoutWidth * 38 / 600);
		btn.setBackgroundDrawable(d);
		btn.setGravity(17);
		int p = this.mLayoutWidth * 20 / 600;
		btn.setPadding(0, p, 0, p);
		// Zero width with weight 1 makes the visible buttons split the row's width evenly.
		btn.setLayoutParams(new LayoutParams(0, -1, 1.0F));
		return btn;
	}

	public void setLeftText(String text) {
		this.mLeftButton.setText(text);
	}

	public void setRightText(String text) {
		this.mRightButton.setText(text);
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		this.mLeftButton.setOnClickListener(listener);
	}

	public void setRightButtonListener(View.OnClickListener listener) {
		this.mRightButton.setOnClickListener(listener);
	}

	/**
	 * 0 and 8 are View.VISIBLE and View.GONE; a hidden button gives its width to the other one,
	 * while the vertical rule stays.
	 */
	public void setVisible(boolean left, boolean right) {
		this.mLeftButton.setVisibility(left ? 0 : 8);
		this.mRightButton.setVisibility(right ? 0 : 8);
	}

	private TextView createLine(Context context) {
		// A 1px-wide, full-height TextView with only a background color, used as the divider
		// between the buttons.
		LayoutParams l = new LayoutParams(1, -1);
		TextView text = new TextView(context);
		text.setGravity(17);
		text.setBackgroundColor(-4869196);
		text.setLayoutParams(l);
		return text;
	}

	/**
	 * A 1px-high, full-width rule drawn above the button row.
	 */
	private TextView createH(Context context) {
		LayoutParams l = new LayoutParams(-1, 1);
		TextView text = new TextView(context);
		text.setGravity(17);
		text.setBackgroundColor(-4869196);
		text.setLayoutParams(l);
		return text;
	}
}
