/*
 * Builds a white rectangle background with all four corners rounded by 4dp and an outline one
 * pixel wide rather than one dp.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class PopupRoundCorner extends GradientDrawable {
	public PopupRoundCorner(Context context) {
		super();
		setColor(0xffffffff);
		setShape(GradientDrawable.RECTANGLE);
		int tr = LayoutUtils.dip2px(context, 4);
		int br = LayoutUtils.dip2px(context, 4);
		// The radii come as x,y pairs, top corners first and bottom corners last.
		float[] r = {tr, tr, tr, tr, br, br, br, br};
		setCornerRadii(r);
		setStroke(1, 0xffcdccce);
	}

}
