/*
 * Full-width action button: an orange left-to-right gradient with 3 dp corners, white 14 dp text,
 * 40 dp height, 24 dp side margins and an 8 dp top margin, all set up only by the Context
 * constructor.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class XButton extends TextView{
	/**
	 * Kept so margins can be changed later; null when built from XML attributes, which the setters
	 * check for.
	 */
	private LinearLayout.LayoutParams params;
	public XButton(Context context) {
		super(context);
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{0xFFFF5F2E,0xFFFE8428,0xFFF79E1F});
		drawable.setCornerRadius(LayoutUtils.dip2px(context, 3));
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		setBackgroundDrawable(DrawableUtils.newSelector(drawable, new RoundCorner(context, 0xFFFF5F2E, LayoutUtils.dip2px(context, 3))));
		setGravity(Gravity.CENTER);
		params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 40));
		params.setMargins(LayoutUtils.dip2px(context, 24), LayoutUtils.dip2px(context, 8), LayoutUtils.dip2px(context, 24), 0);
		setLayoutParams(params);
	}
	public XButton(Context contexts, AttributeSet attrs) {
		super(contexts, attrs);
	}
	/**
	 * Converts DIP to pixels and stores it as the top margin on the kept params; setMarginTBottom
	 * does the same for the bottom margin.
	 */
	public void setMarginTop(int DIP){
		if(params!=null){
		params.topMargin=LayoutUtils.dip2px(getContext(), DIP);
		}
	}
	public void setMarginTBottom(int DIP){
		if(params!=null){
			params.bottomMargin=LayoutUtils.dip2px(getContext(), DIP);
			}
	}
}
