/*
 * Offers many constructors for one rectangle drawable, each setting its fill, corner radius,
 * outline and which corners are rounded. Overloads without a radius derive one from the layout
 * width, and the one-sided overloads round a single bottom corner only. The outline colour
 * defaults to a light gray where none is passed.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class RoundCorner extends GradientDrawable {
	/**
	 * Sets only the radius, so the shape and the fill stay at the GradientDrawable defaults.
	 */
	public RoundCorner(int radius) {
		super();
		setCornerRadius(radius);
	}

	public RoundCorner(int radius, int strokeWidth, int strokeColor) {
		super();
		setShape(GradientDrawable.RECTANGLE);
		setCornerRadius(radius);
		setStroke(strokeWidth, strokeColor);
	}

	public RoundCorner(Context context, int bgColor) {
		// The radius is the width times 8 over 625 in integer math, so a 1080 px layout gives
		// 8640/625 = 13.
		this(context, bgColor, LayoutUtils.getLayoutWidth(context) * 8 / 625);
	}

	public RoundCorner(Context context, int bgColor, boolean bottom) {
		this(context, bgColor,
				LayoutUtils.getLayoutWidth(context) * 8 / 625, bottom);
	}

	public RoundCorner(int bgColor, int radius) {
		super();
		setColor(bgColor);
		setShape(GradientDrawable.RECTANGLE);
		setCornerRadius(radius);
	}
	
	/**
	 * @param bottom true 只在左下角是圆角，false 只在右下角是圆角
	 */
	public RoundCorner(Context context, int bgColor,  int radius, boolean bottom , int strokeWidth) {
		super();
		setColor(bgColor);
		setShape(GradientDrawable.RECTANGLE);

		if (bottom) {
			int r = radius;
			// Only indexes 6 and 7, the bottom-left corner's x and y radii, are non-zero here,
			// while the else branch fills indexes 4 and 5 for bottom-right.
			float[] b = { 0, 0, 0, 0, 0, 0, r, r };
			setCornerRadii(b);
		} else {
			int r = radius;
			float[] b = { 0, 0, 0, 0, r, r, 0, 0 };
			setCornerRadii(b);
		}
		// Unlike the overload that also takes a colour, this one always uses a light gray outline.
		setStroke(strokeWidth, 0xffcdccce);
	}
	/**
	 * @param bottom true 只在左下角是圆角，false 只在右下角是圆角
	 */
	public RoundCorner(Context context, int bgColor, int radius, boolean bottom , int strokeWidth,int strokeColor) {
		super();
		setColor(bgColor);
		setShape(GradientDrawable.RECTANGLE);

		if (bottom) {
			int r = radius;
			float[] b = { 0, 0, 0, 0, 0, 0, r, r };
			setCornerRadii(b);
		} else {
			int r = radius;
			float[] b = { 0, 0, 0, 0, r, r, 0, 0 };
			setCornerRadii(b);
		}
		setStroke(strokeWidth, strokeColor);
	}
	public RoundCorner(Context context, int bgColor, int radius) {
		super();
		setColor(bgColor);
		setShape(GradientDrawable.RECTANGLE);
		setCornerRadius(radius);
	}

	public RoundCorner(Context context, int bgColor, int radius, int strokeWidth) {
		super();
		setColor(bgColor);
		setShape(GradientDrawable.RECTANGLE);
		setCornerRadius(radius);
		setStroke(strokeWidth, 0xffcdccce);
	}
	
	public RoundCorner(Context context, int bgColor, int radius, int strokeWidth, int strokeColor) {
		super();
		setColor(bgColor);
		setShape(GradientDrawable.RECTANGLE);
		setCornerRadius(radius);
		setStroke(strokeWidth, strokeColor);
	}
	
	/**
	 * Uses the same corner choice as the overloads above but draws no outline.
	 */
	public RoundCorner(Context context, int bgColor, int radius, boolean bottom) {
		super();
		setColor(bgColor);
		setShape(GradientDrawable.RECTANGLE);

		if (bottom) {
			int r = radius;
			float[] b = { 0, 0, 0, 0, 0, 0, r, r };
			setCornerRadii(b);
		} else {
			int r = radius;
			float[] b = { 0, 0, 0, 0, r, r, 0, 0 };
			setCornerRadii(b);
		}
	}
	
}
