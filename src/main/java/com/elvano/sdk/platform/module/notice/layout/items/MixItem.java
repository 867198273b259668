/*
 * Shows a mixed notice as a fixed-size card holding a title, a square thumbnail and a three-line
 * summary, and passes the notice's URL to the item click listener when the card is tapped.
 * createView builds the card once. setNotice fills the texts, loads the second thumbnail URL and
 * replaces the click listener. Inside the card the title carries id 1 and the image id 2, and the
 * image and summary place themselves by those ids.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class MixItem extends BaseItem {

	/**
	 * These ids are resolved among mLayout's own children, so they do not clash with the ids 1 and
	 * 2 that mLayout's own rules refer to one level up.
	 */
	private static final int IMG_ID = 2;
	private static final int TITLE_ID = 1;
	private TextView mTitleView;
	private ImageView mImgView;
	private TextView mTextView;
	private RelativeLayout mLayout;

	public MixItem(Context context,
			RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		createView();
	}

	private void createView() {
		mLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				484 * mLayoutWidth / 600, 226 * mLayoutWidth / 600);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		layoutParams.topMargin = mCenterSpace;
		layoutParams.bottomMargin = mBottomSpace;
		mLayout.setLayoutParams(layoutParams);
		Drawable one = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_white");
		Drawable two = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_gray");
		mLayout.setBackgroundDrawable(DrawableUtils.newSelector(one, two));
		mLayout.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		mLayout.setClickable(true);

		mTitleView = new TextView(mContext);
		mTitleView.setId(TITLE_ID);
		mTitleView.setTextColor(Color.BLACK);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				30 * mLayoutWidth / 600);

		mImgView = new ImageView(mContext);
		mImgView.setId(IMG_ID);
		RelativeLayout.LayoutParams params = new LayoutParams(
				120 * mLayoutWidth / 600, 120 * mLayoutWidth / 600);
		params.addRule(RelativeLayout.BELOW, TITLE_ID);
		mImgView.setLayoutParams(params);
		// The image has no left padding, only top, right and bottom padding of 10/600 of the
		// width, which keeps a gap to the summary on its right.
		int ipadding = 10 * mLayoutWidth / 600;
		mImgView.setPadding(0, ipadding, ipadding, ipadding);

		mTextView = new TextView(mContext);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 120 * mLayoutWidth / 600);
		params2.addRule(RelativeLayout.BELOW, TITLE_ID);
		params2.addRule(RelativeLayout.RIGHT_OF, IMG_ID);
		mTextView.setLayoutParams(params2);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * mLayoutWidth
				/ 600);
		mTextView.setTextColor(0xff707070);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		// Summaries longer than three lines end with an ellipsis.
		mTextView.setLines(3);

		mLayout.addView(mTitleView);
		mLayout.addView(mImgView);
		mLayout.addView(mTextView);
		addView(mLayout);
	}

	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mTitleView.setText(notice.getTitle());
		mTextView.setText(notice.getSummary());
		try {
			// Unlike the image and video items, this one reads index 1 of the thumb array, so
			// arrays with fewer than two entries get a null URL.
			JSONArray player = new JSONArray(notice.getThumb());
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/perch_square"));
			config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/perch_square"));
			if (player.length() < 2) {
				new BitmapUtils(mContext).display(mImgView, null, config);
			} else {
				new BitmapUtils(mContext).display(mImgView,
						player.getString(1), config);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(notice.getUrl());
				}
				LogStatsUtils.saveNotice(getContext(), "YZSDK_ClickNoteDetail","点击公告详情", notice.getId(),notice.getTitle());
			}
		});
	}

}
