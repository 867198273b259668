/*
 * Builds a full-screen, scrollable error view on white: an image, a headline, a reason text and a
 * button row, stacked vertically and centred. Sizes and margins are fractions of mLayoutWidth over
 * a base of 428, so the view scales with the layout width. setErrorListener is the only way to
 * hook up the button.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.BtnLayout;

public class ErrorLayout extends ScrollView {

	private int mLayoutWidth;
	private BtnLayout mBtnLayout;

	public ErrorLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		// Example: a layout width of 500 gives an mLayoutWidth of 600, so the headline is
		// 600*26/428 = 36 px and the reason text 600*17/428 = 23 px, since integer division
		// truncates. Every create method reads this value, so it must be set before they run.
		mLayoutWidth = LayoutUtils.getLayoutWidth(context)*6/5;
		ImageView errorImage = createErrorImage(context);
		TextView tip = createTipText(context);
		TextView error = createReasonText(context);
		mBtnLayout = createBtnLayout(context);

		LinearLayout container = new LinearLayout(context);
		container.addView(errorImage);
		container.addView(tip);
		container.addView(error);
		container.addView(mBtnLayout);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		container.setOrientation(LinearLayout.VERTICAL);
		this.addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.WHITE);
	}

	private BtnLayout createBtnLayout(Context context) {
		// The row's width is 70% of the screen width and does not depend on mLayoutWidth; only the
		// height argument and the margins scale with it. Only the left button's text and drawable
		// are set, and setErrorListener binds that same left button.
		BtnLayout layout = new BtnLayout(context, mLayoutWidth * 38 / 428);
		final int width = LayoutUtils.getScreenWidth(context) * 7 / 10;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = mLayoutWidth * 40 / 428;
		lp.bottomMargin = mLayoutWidth * 40 / 428;
		layout.setLeftText("刷新页面");
		layout.setLeftDrawable(DrawableUtils.newSelector(new RoundCorner(context, 0xffffbc31), new RoundCorner(context, 0xffffa72b)));
		layout.setVisible(true, false);
		layout.setLayoutParams(lp);
		return layout;
	}

	private TextView createReasonText(Context context) {
		TextView textView = new TextView(context);
		textView.setText("可能原因：\n无法连接网络\n该网页不存在或出现故障");
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 17 / 428);
		return textView;
	}

	private TextView createTipText(Context context) {
		TextView textView = new TextView(context);
		textView.setText("糟糕！好像出错了");
		textView.setTextColor(0xffff6815);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 26 / 428);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = mLayoutWidth * 38 / 428;
		textView.setLayoutParams(lp);
		return textView;
	}

	private ImageView createErrorImage(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		// The image is loaded by its asset name and given a third of mLayoutWidth as its width.
		// adjustViewBounds lets its height follow the aspect ratio.
		Drawable drawable = DrawableUtils.getDrawable(context, "yzsdk_icon/web_error");
		imageView.setImageDrawable(drawable);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mLayoutWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = mLayoutWidth * 73 / 428;
		imageView.setLayoutParams(lp);
		return imageView;
	}

	/**
	 * mBtnLayout is created in init, which the constructor runs, so this works on any constructed
	 * instance.
	 */
	public void setErrorListener(View.OnClickListener listener) {
		mBtnLayout.setLeftButtonListener(listener);
	}

}
