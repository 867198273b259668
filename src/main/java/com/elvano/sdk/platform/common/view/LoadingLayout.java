/*
 * Shows a compact loading badge: a spinning icon and a text label on a rounded background, sized
 * as fractions of LayoutUtils.getLayoutWidth over 600.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.anim.LoadingAnimation;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class LoadingLayout extends LinearLayout
{
	private TextView mText;
	private int mLayoutwidth;

	public LoadingLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every size scales with layout width; at 600px the badge is 94 high with 30 padding, the icon
	 * is 30x30 with a 20 gap to its right, and the text is 28px.
	 */
	public void init(Context context) {
		this.mLayoutwidth = LayoutUtils.getLayoutWidth(context);
		ImageView image = createLoadingImage(context);
		this.mText = createTitleView(context);
		this.mText.setText("加载中...");
		setBackgroundDrawable(new RoundCorner(context, -1291845632));
		setLayoutParams(new LayoutParams(-2, this.mLayoutwidth * 94 / 600));
		int p = this.mLayoutwidth * 30 / 600;
		setPadding(p, p, p, p);
		addView(image);
		addView(this.mText);
		setGravity(17);
	}

	private ImageView createLoadingImage(Context context) {
		ImageView image = new ImageView(context);
		image.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/loading"));
		// The animation starts when the image is created, before the image is attached to any
		// window.
		image.startAnimation(new LoadingAnimation(context));
		LayoutParams l = new LayoutParams(this.mLayoutwidth * 30 / 600, this.mLayoutwidth * 30 / 600);

		l.rightMargin = (this.mLayoutwidth * 20 / 600);
		image.setLayoutParams(l);
		return image;
	}

	private TextView createTitleView(Context context) {
		TextView text = new TextView(context);
		text.setTextColor(-1);
		text.setTextSize(0, this.mLayoutwidth * 28 / 600);
		return text;
	}

	/**
	 * Replaces the default label that init sets.
	 */
	public void setText(String text) {
		this.mText.setText(text);
	}
}
