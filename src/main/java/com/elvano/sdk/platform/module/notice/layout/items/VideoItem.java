/*
 * Shows a video notice as a thumbnail with a play icon laid over it and passes the notice's URL to
 * the item click listener on tap. createView stacks two same-size views at the same position: the
 * thumbnail below and the clickable bubble with the play icon above. setNotice loads the first
 * thumbnail URL into the lower view and attaches the click handler to the upper one.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoItem extends BaseItem {
	private ImageView mImageView;
	private ImageView mBubbleView;

	public VideoItem(Context context,
			final RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		createView();
	}

	private void createView() {
		mBubbleView = new ImageView(mContext);
		// Both views use the same scaled size, so the overlay matches the thumbnail. At
		// mLayoutWidth 720 each is 420x336 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				350 * mLayoutWidth / 600, 280 * mLayoutWidth / 600);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		layoutParams.topMargin = mCenterSpace;
		layoutParams.bottomMargin = mBottomSpace;
		mBubbleView.setLayoutParams(layoutParams);
		Drawable one = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_trans");
		Drawable two = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_sutrans");
		mBubbleView.setBackgroundDrawable(DrawableUtils.newSelector(one, two));
		mBubbleView.setClickable(true);
		mBubbleView.setImageDrawable(DrawableUtils.getDrawable(mContext,
				"yzsdk_icon/play"));
		// CENTER draws the play icon at its own size in the middle, without scaling it.
		mBubbleView.setScaleType(ImageView.ScaleType.CENTER);

		mImageView = new ImageView(mContext);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				350 * mLayoutWidth / 600, 280 * mLayoutWidth / 600);
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, 2);
		layoutParams2.addRule(RelativeLayout.BELOW, 1);
		layoutParams2.topMargin = mCenterSpace;
		mImageView.setLayoutParams(layoutParams2);
		// FIT_XY stretches the thumbnail to fill the scaled 350x280 box, whatever its aspect
		// ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView);
		// Added last, so the bubble is drawn on top and gets the taps.
		addView(mBubbleView);
	}

	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		try {
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/perch_video"));
			config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/perch_video"));
			// If thumb is not a JSON array, the exception skips both the thumbnail load and the
			// click listener, so the bubble does nothing on tap.
			JSONArray player = new JSONArray(notice.getThumb());
			if (player.length() < 1) {
				new BitmapUtils(mContext).display(mImageView, null, config);
			} else {
				new BitmapUtils(mContext).display(mImageView,
						player.getString(0), config);
			}
			mBubbleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The log entry below is written even when no listener is set.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(notice.getUrl());
					}
					LogStatsUtils.saveNotice(getContext(), "YZSDK_ClickNoteDetail","点击公告详情", notice.getId(),notice.getTitle());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
