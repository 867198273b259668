/*
 * Shows a link notice as its summary text inside a bubble and hands the notice's URL to the item
 * click listener when the bubble is tapped. createView builds the text view once from the
 * constructor. setNotice only rebinds the text and the listener, so it can be called again for a
 * reused item.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

public class LinkItem extends BaseItem {

	private TextView mText;

	public LinkItem(Context context,
			RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		createView();
	}

	private void createView() {
		mText = new TextView(mContext);
		mText.setTextColor(Color.BLACK);
		// Text size and width scale from a 600-unit design width. At mLayoutWidth 720 the size is
		// 36 px and the width is 484*720/600 = 580 px.
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * mLayoutWidth / 600);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				484 * mLayoutWidth / 600, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
		layoutParams.addRule(RelativeLayout.BELOW, 1);
		layoutParams.topMargin = mCenterSpace;
		layoutParams.bottomMargin = mBottomSpace;
		mText.setLayoutParams(layoutParams);
		Drawable one = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_white");
		Drawable two = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_gray");
		mText.setBackgroundDrawable(DrawableUtils.newSelector(one, two));
		mText.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		addView(mText);
	}

	/**
	 * 设置链接类型的item
	 */
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mText.setText(notice.getSummary());
		mText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener, the tap is still logged below; only the URL hand-off is
				// skipped.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(notice.getUrl());
				}
				LogStatsUtils.saveNotice(getContext(), "YZSDK_ClickNoteDetail","点击公告详情", notice.getId(),notice.getTitle());
			}
		});
	}
}
