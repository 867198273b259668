/*
 * Fills a rectangle with the given colour, rounds just one bottom corner by a radius taken from
 * the layout width, and adds a one pixel gray outline.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class TipRoundCorner extends GradientDrawable {

	public TipRoundCorner(Context context, int bgColor, boolean bottom) {
		super();
		setColor(bgColor);
		setShape(GradientDrawable.RECTANGLE);
		// For example, a 1080 px layout gives 8640/625 = 13 after integer division.
		int radius = LayoutUtils.getLayoutWidth(context) * 8 / 625;
		if (bottom) {
			int r = radius;
			float[] b = { 0, 0, 0, 0, 0, 0, r, r };
			setCornerRadii(b);
		} else {
			int r = radius;
			float[] b = { 0, 0, 0, 0, r, r, 0, 0 };
			setCornerRadii(b);
		}
		setStroke(1, 0xffcdccce);
	}

}
