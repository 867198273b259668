/*
 * Shows a centred white rounded card with an account line above an animated logging-in row. Every
 * size is computed from LayoutUtils.getLayoutWidth as a fraction of 600, or of 625 for the card
 * itself, so the card scales with the reported layout width. setText replaces the account shown,
 * and setTipVisible hides or shows the label in front of it.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.anim.LoadingAnimation;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class VerifyLayout extends RelativeLayout {
	private TextView mAccountText;
	private TextView mTipText;
	
	/**
	 * Base for all pixel sizes. It is read once in init, before any child is created, because
	 * every create method scales from it.
	 */
	private int mLayoutWidth;
	
	@SuppressWarnings("deprecation")
	public VerifyLayout(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * 初始化布局
	 */
	@SuppressWarnings("deprecation")
	private void init(Context context) {
		// Must be assigned before createAccountLayout and createLoadLayout are called, since both
		// size their views from it.
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout contentLayout = createAccountLayout(context);
		LinearLayout verifyLayout = createLoadLayout(context);
		verifyLayout.setPadding(0, mLayoutWidth * 10 / 600, 0, 0);
		
		layout.addView(contentLayout);
		layout.addView(verifyLayout);
		layout.setOrientation(LinearLayout.VERTICAL);
		// With a width of 600 the card is 633 by 192 px (600*660/625 and 600*200/625, with integer
		// division rounding down).
		layout.setLayoutParams(new LayoutParams(mLayoutWidth * 660 / 625, mLayoutWidth * 200 / 625));
		
		// Multiplying before dividing keeps integer precision: a width of 600 gives 600*100/600 =
		// 100 px of side padding.
		int padding = mLayoutWidth * 100 / 600;
		layout.setPadding(padding, mLayoutWidth * 40 / 600, padding, mLayoutWidth * 40 / 600);
		layout.setBackgroundDrawable(new RoundCorner(context, 0xffffffff));
		layout.setGravity(Gravity.CENTER);
		// Centres the card inside this RelativeLayout.
		setGravity(Gravity.CENTER);
		addView(layout);
	}
	
	/**
	 * 创建登录中布局
	 */
	private LinearLayout createLoadLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		
		ImageView loadingImage = createLoadingImage(context);
		TextView titleView = createTitleView(context);
		layout.addView(loadingImage);
		layout.addView(titleView);
		return layout;
	}
	
	/**
	 * 创建加载图标
	 */
	@SuppressWarnings("deprecation")
	private ImageView createLoadingImage(Context context) {
		ImageView loadingImage = new ImageView(context);
		loadingImage.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/loading"));
		// The animation starts as soon as the image is created, so the icon is already spinning
		// whenever the layout is shown.
		loadingImage.startAnimation(new LoadingAnimation(context));
		LayoutParams params = new LayoutParams(mLayoutWidth * 30 / 600, mLayoutWidth * 30 / 600);
		params.rightMargin = mLayoutWidth * 20 / 600;
		loadingImage.setLayoutParams(params);
		return loadingImage;
	}
	
	/**
	 * 创建标题控件
	 */
	private TextView createTitleView(Context context) {
		TextView titleView = new TextView(context);
		titleView.setTextColor(0xff414141);
		titleView.setText("正在登录...");
		// The size is in raw pixels, so it follows mLayoutWidth and ignores the user's font scale
		// setting.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32 / 600);
		return titleView;
	}
	
	/**
	 * 创建账号展示布局
	 */
	private LinearLayout createAccountLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		
		mTipText = new TextView(context);
		mTipText.setText("游族账号");
		int padding = mLayoutWidth * 23 / 600; 
		mTipText.setPadding(0, 0, padding, 0);
		mTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
		mTipText.setTextColor(0xff414141);
		
		mAccountText = new TextView(context);
		mAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
		mAccountText.setTextColor(0xfff66815);
		// A single line with an END ellipsis cuts a long account off with a trailing ellipsis
		// instead of wrapping it.
		mAccountText.setSingleLine(true);
		// Placeholder shown until setText is called.
		mAccountText.setText("23434234");
		mAccountText.setEllipsize(TextUtils.TruncateAt.END);
		layout.addView(mTipText);
		layout.addView(mAccountText);
		return layout;
	}
	
	public void setText(String text) {
		mAccountText.setText(text);
	}
	
	public void setTipVisible(boolean visible) {
		mTipText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
