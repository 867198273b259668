/*
 * Shows an image notice as a thumbnail inside a chat-style bubble and, on tap, opens a full-screen
 * copy of that image in its own window. The constructor builds two stacked views once. setNotice
 * then loads the first thumbnail URL into the lower view and wires the upper, clickable bubble to
 * open the zoom window. That window is added through the WindowManager fetched in the constructor
 * and removed by the same manager when the back key reaches it, so both calls must use the one
 * mWm.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;
import com.elvano.sdk.platform.module.notice.layout.view.ImageItemView;
import com.elvano.sdk.platform.module.notice.layout.view.ImageZoomView;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageItem extends BaseItem {
	public static final int MAX_LIMIT = 350;
	public static final int MIN_LIMIT = 220;

	private ImageItemView mImageView;
	private ImageView mBubbleView;
	private WindowManager mWm;

	public ImageItem(Context context,
			RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		createView();
	}

	private void createView() {
		// The bubble is a separate view laid over the image with the same position rules. Because
		// it is added after mImageView, it draws on top and receives the taps.
		mBubbleView = new ImageView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both rules point to sibling views with ids 2 and 1, so the bubble sits to the right of
		// one and below the other.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		layoutParams.topMargin = mCenterSpace;
		layoutParams.bottomMargin = mBottomSpace;
		mBubbleView.setLayoutParams(layoutParams);
		// Sizes scale from a 600-unit design width, multiplying before dividing to keep integer
		// precision. With mLayoutWidth 1080 the cap is 350*1080/600 = 630 px.
		mBubbleView.setMaxHeight(350 * mLayoutWidth / 600);
		mBubbleView.setMaxWidth(350 * mLayoutWidth / 600);
		Drawable one = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_trans");
		Drawable two = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_sutrans");
		mBubbleView.setBackgroundDrawable(DrawableUtils.newSelector(one, two));
		mBubbleView.setClickable(true);

		mImageView = new ImageItemView(mContext, mBubbleView);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, 2);
		layoutParams2.addRule(RelativeLayout.BELOW, 1);
		layoutParams2.topMargin = mCenterSpace;
		mImageView.setLayoutParams(layoutParams2);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setMaxHeight(350 * mLayoutWidth / 600);
		mImageView.setMaxWidth(350 * mLayoutWidth / 600);
		addView(mImageView);
		addView(mBubbleView);
	}

	/**
	 * Describes a full-screen, translucent application window that keeps the screen on while the
	 * zoom view is shown. A new object is built on each call.
	 */
	private WindowManager.LayoutParams getParams() {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		return layoutParams;
	}

	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		try {
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/perch_image"));
			config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/perch_image"));
			// thumb is read as a JSON array of URLs. Invalid JSON throws here, which skips both
			// the image load and the bubble's click listener below.
			final JSONArray player = new JSONArray(notice.getThumb());

			// An empty array passes a null URL instead of reading index 0, which would throw.
			if (player.length() < 1) {
				new BitmapUtils(mContext).display(mImageView, null, config);
			} else {
				new BitmapUtils(mContext).display(mImageView,
						player.getString(0), config);
			}

			mBubbleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap builds a fresh zoom view and adds another window, and the back key
					// handler below is the path that removes it.
					final ImageZoomView view = new ImageZoomView(mContext);
					view.setLayoutParams(new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					view.setBackgroundColor(Color.BLACK);
					view.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Only the back key removes the window. The listener returns false for
							// every key, so the event is not consumed here.
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK:
								mWm.removeView(view);
								break;
							}
							return false;
						}
					});

					try {
						BitmapDisplayConfig config2 = new BitmapDisplayConfig();
						config2.setLoadingDrawable(DrawableUtils.getDrawable(
								mContext, "yzsdk_icon/perch_image"));
						config2.setLoadFailedDrawable(DrawableUtils.getDrawable(
								mContext, "yzsdk_icon/perch_image"));
						config2.setShowOriginal(true);

						if (player == null || player.length() < 1) {
							new BitmapUtils(mContext).display(view, null,
									config2);
						} else {
							new BitmapUtils(mContext).display(view,
									player.getString(0), config2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mWm.addView(view, getParams());
					// Each opening of the zoom view is recorded with the notice's id and title.
					LogStatsUtils.saveNotice(getContext(), "YZSDK_ClickNoteDetail","点击公告详情", notice.getId(),notice.getTitle());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
