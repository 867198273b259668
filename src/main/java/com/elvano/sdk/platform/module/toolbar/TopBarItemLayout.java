/*
 * Builds one toolbar list item in code. A vertical column holds an icon frame above a label, and a
 * thin split line sits to its right. The icon frame stacks a NoticeCircle over the icon, and the
 * circle stays hidden until setCircleVisible(true). All sizes scale LayoutUtils.getLayoutWidth
 * against a 600-unit design width. For example, a width of 1200 gives a 220 px minimum column, a
 * 90 px icon and 40 px text.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;

public class TopBarItemLayout extends RelativeLayout {

	private int mLayoutWidth;
	private TextView mTextView;
	private ImageView mImageView;
	private NoticeCircle mCircle;

	public TopBarItemLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		LinearLayout linearLayout = new LinearLayout(context);
		// The split line's RIGHT_OF rule refers to this id, so the two must stay the same.
		linearLayout.setId(22);

		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		// Minimum column width is 110/600 of the layout width, so items keep an even spacing even
		// when their labels are short.
		linearLayout.setMinimumWidth(mLayoutWidth * 110 / 600);

		FrameLayout imageFrame = createImageFrame(context);
		mTextView = createText(context);
		linearLayout.addView(imageFrame);
		linearLayout.addView(mTextView);

		ImageView imageView = createSplitLine(context);
		setPadding(0, 0, 0, 0);

		addView(linearLayout, p);
		addView(imageView);
	}

	private TextView createText(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// Uses pixel units because the size is already scaled from the layout width and must not
		// be scaled again for density.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 20 / 600);
		textView.setTextColor(0xFF6F6E6E);
		textView.setPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(p);
		return textView;
	}

	private FrameLayout createImageFrame(Context context) {
		mImageView = new ImageView(context);
		mImageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/toolbar_item_default"));
		mImageView.setClickable(true);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setAdjustViewBounds(true);

		// Integer arithmetic: multiplies first, then divides by 600, so a 720-wide layout gives a
		// 54 px icon.
		FrameLayout.LayoutParams imageViewParams =
				new FrameLayout.LayoutParams(mLayoutWidth * 45 / 600, mLayoutWidth * 45 / 600);
		mImageView.setLayoutParams(imageViewParams);

		// The circle uses the same LayoutParams object as the icon, so it covers the same 45/600
		// square.
		mCircle =
				new NoticeCircle(context, mLayoutWidth * 45 / 600, mLayoutWidth * 8 / 600, mLayoutWidth * 8 / 600);
		mCircle.setLayoutParams(imageViewParams);
		mCircle.setVisible(false);

		LinearLayout.LayoutParams p =
				new LinearLayout.LayoutParams(mLayoutWidth * 45 / 600, mLayoutWidth * 45 / 600);
		// Children added later are drawn on top, so the circle is added after the icon to appear
		// above it.
		FrameLayout linearLayout = new FrameLayout(context);
		linearLayout.setLayoutParams(p);
		linearLayout.addView(mImageView);
		linearLayout.addView(mCircle);

		return linearLayout;
	}

	private ImageView createSplitLine(Context context) {
		ImageView splitLineView = new ImageView(context);
		splitLineView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/toolbar_split_line"));
		splitLineView.setClickable(true);
		splitLineView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		splitLineView.setAdjustViewBounds(true);
		LayoutParams p = new LayoutParams(mLayoutWidth / 600, mLayoutWidth * 58 / 600);
		splitLineView.setPadding(0, 0, 0, 0);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		p.addRule(RelativeLayout.RIGHT_OF, 22);
		splitLineView.setLayoutParams(p);
		return splitLineView;
	}

	public void setText(String name) {
		mTextView.setText(name);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	/**
	 * Used by the click listener to clear the notice dot after the notice opens.
	 */
	public void setCircleVisible(boolean visible) {
		mCircle.setVisible(visible);
	}

}
