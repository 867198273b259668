/*
 * Stacks a square image and a NoticeCircle badge in one FrameLayout, both sized by the
 * constructor's value. The badge starts hidden and is shown only while NoticeManager reports
 * isNew, both at build time and on each setCircleVisible call. Width, background, drawable,
 * animation, rotation and alpha calls go to the image alone, so the badge keeps its place while
 * the image changes.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;

public class ImageLayout extends FrameLayout {
	
	private ImageView mImageView;
	private NoticeCircle mCircle;
	private int mHeight;
	private static final float IMAGE_ALPHA = 0.5f;
	
	public ImageLayout(Context context, int imageViewHeightWidth) {
		super(context);
		// Kept so that setPadding can widen from this size and backToNormal can restore it.
		mHeight = imageViewHeightWidth;
		initView(context, imageViewHeightWidth);
	}

	/**
	 * 
	 * 描述 : 初始化图片和提示圆点
	 * 
	 * @param context
	 * @param imageViewHeightWidth
	 */
	private void initView(Context context, int imageViewHeightWidth) {
		LayoutParams layoutParams = new LayoutParams(imageViewHeightWidth, imageViewHeightWidth);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/toolbar_pressed"));
		imageView.setLayoutParams(layoutParams);
		mImageView = imageView;

		// The last two arguments scale with the layout width, so a width of 1200 gives 1200 * 8 /
		// 600 = 16 and 1200 * 20 / 600 = 40.
		mCircle = new NoticeCircle(context, imageViewHeightWidth, LayoutUtils.getLayoutWidth(context) * 8 / 600, LayoutUtils.getLayoutWidth(context) * 20 / 600);
		mCircle.setVisible(false);
		// The badge gets the same LayoutParams instance as the image, so width changes made
		// through the image's params also reach this object.
		mCircle.setLayoutParams(layoutParams);
		
		if (NoticeManager.getInstance().isNew()) {
			mCircle.setVisible(true);
		}
		
		addView(imageView, layoutParams);
		addView(mCircle);
	}

	public void setPadding(int padding) {
		// Only the width grows, so with a size of 48 and padding of 12 the image becomes 60 wide
		// and 48 high, and FIT_CENTER keeps the picture centred.
		FrameLayout.LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
		layoutParams.width = mHeight + padding;
		mImageView.setLayoutParams(layoutParams);
	}

	/**
	 * 
	 * 描述 : 移除多余的填充
	 * 
	 */
	public void backToNormal() {
		LayoutParams layoutParams = (LayoutParams) mImageView.getLayoutParams();
		layoutParams.width = mHeight;
		mImageView.setLayoutParams(layoutParams);
		invalidate();
	}
	
	/**
	 * 
	 * 描述 : 设置小眼睛的方向
	 * 
	 * @param orima HORIZONTAL or VERTICAL
	 */
	public void setCircleOrientaion(int orima) {
		mCircle.setOrientaion(orima);
	}
	
	/**
	 * 
	 * 描述 : 设置提示圆点是否显示
	 * 
	 * @param isVisible true or false
	 */
	public void setCircleVisible(boolean isVisible) {
		// A true request is ignored unless NoticeManager reports new notice content, so the badge
		// cannot be forced on.
		if (isVisible && NoticeManager.getInstance().isNew()) {
			mCircle.setVisible(true);
		} else {
			mCircle.setVisible(false);
		}
	}
	
	/* PUBLIC METHODS */
	public void setImageBackground(Drawable bg) {
	    this.mImageView.setBackgroundDrawable(bg);
	}
	
	public void setImageDrawable(Drawable drawable) {
		this.mImageView.setImageDrawable(drawable);
	}

	/**
	 * Animations on this layout move only the image and leave the badge still, and setRotation
	 * below works the same way.
	 */
	@Override
	public void startAnimation(Animation animation) {
		mImageView.startAnimation(animation);
	}

	@Override
	public void setRotation(float rotation) {
		this.mImageView.setRotation(rotation);
	}
	
	/**
	 * 描述 : 设置图片透明度
	 * 
	 */
	public void setImageViewHide() {
		mImageView.setAlpha(IMAGE_ALPHA);
	}
	
	/**
	 * 描述 : 设置图片透明度
	 * 
	 */
	public void setImageNormal() {
		// Skips the setter when the alpha is already fully opaque.
		if (mImageView.getAlpha() != 1.0f) {
			mImageView.setAlpha(1.0f);
		}
	}
}
