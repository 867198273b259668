/*
 * Footer row for the notice list that, in its loading state, shows a loading caption followed by a
 * looping three-dot animation. setType decides whether the animated view exists: type 1 creates
 * and adds it once, and any other type removes it. The animation is drawn at runtime into three
 * bitmaps rather than loaded from resources.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.LayoutUtils;

public class LoadExtraItem extends BaseExtraItem {

	private ImageView mLoadingView;

	public LoadExtraItem(Context context) {
		super(context);
	}

	public void setType(int type) {
		super.setType(type);
		// Setting type 1 twice keeps the one existing spinner, because a new one is created only
		// while mLoadingView is null.
		if (type != 1) {
			if (mLoadingView != null) {
				removeView(mLoadingView);
				mLoadingView = null;
			}
		} else {
			mView.setText("正在加载更多");
			// The spinner's RIGHT_OF rule in createLoadView refers to id 6, so the caption needs
			// this id for the spinner to sit beside it.
			mView.setId(6);
			if (mLoadingView == null) {
				mLoadingView = createLoadView();
				addView(mLoadingView);
			}
		}
	}

	public ImageView createLoadView() {
		ImageView imageView = new ImageView(mContext);
		int padding = 40 * LayoutUtils.getLayoutWidth(mContext) / 600;
		imageView.setPadding(0, padding, 0, padding);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, 6);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView.setLayoutParams(layoutParams2);
		// radius is the smaller of 4*mLayoutWidth/600 and 4. A width of 300 gives 2, and a width
		// of 1080 gives 7, which is capped to 4. Widths under 150 give 0, and Bitmap.createBitmap
		// rejects a zero size.
		int radius = 4 * mLayoutWidth / 600 <= 4 ? 4 * mLayoutWidth / 600 : 4;

		// Each frame is 12r by 2r. With r = 4 that is 48x8, and circles centred at 3r, 7r and 11r
		// span x 8-16, 24-32 and 40-48, so the third dot just fits.
		Bitmap bitmap02 = Bitmap.createBitmap(radius * 12, radius * 2,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap03 = Bitmap.createBitmap(radius * 12, radius * 2,
				Bitmap.Config.ARGB_8888);
		Bitmap bitmap04 = Bitmap.createBitmap(radius * 12, radius * 2,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap02);
		Paint paint = new Paint();
		paint.setColor(0xff707070);
		paint.setStyle(Paint.Style.FILL);

		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		canvas.drawCircle(radius * 3, radius, radius, paint);
		BitmapDrawable bmd1 = new BitmapDrawable(mContext.getResources(),
				bitmap02);
		anim.addFrame(bmd1, 200);
		// The one canvas is pointed at each bitmap in turn, so the frames show one, two and then
		// three dots.
		canvas.setBitmap(bitmap03);
		canvas.drawCircle(radius * 3, radius, radius, paint);
		canvas.drawCircle(radius * 7, radius, radius, paint);
		BitmapDrawable bmp2 = new BitmapDrawable(mContext.getResources(),
				bitmap03);
		anim.addFrame(bmp2, 200);
		canvas.setBitmap(bitmap04);
		canvas.drawCircle(radius * 3, radius, radius, paint);
		canvas.drawCircle(radius * 7, radius, radius, paint);
		canvas.drawCircle(radius * 11, radius, radius, paint);
		BitmapDrawable bmp3 = new BitmapDrawable(mContext.getResources(),
				bitmap04);
		anim.addFrame(bmp3, 200);
		imageView.setImageDrawable(anim);
		// Because setOneShot(false) was set, the three 200 ms frames repeat without end.
		anim.start();
		return imageView;
	}

}
