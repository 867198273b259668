/*
 * Builds a see-through rectangle drawable with 3dp rounded corners and a 1dp light gray outline,
 * scaled to the screen density.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class GrayRoundCorner extends GradientDrawable {

	public GrayRoundCorner(Context context) {
		super();
		setColor(Color.TRANSPARENT);
		setShape(GradientDrawable.RECTANGLE);
		setCornerRadius(LayoutUtils.dip2px(context, 3));
		setStroke(LayoutUtils.dip2px(context, 1), 0xffdcdee3);
	}

}
