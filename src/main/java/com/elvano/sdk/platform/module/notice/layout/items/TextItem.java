/*
 * Shows a plain text notice as its summary inside a bubble, with web URLs in the text turned into
 * tappable links. Unlike the link, mix and video items, it sets no click listener of its own and
 * logs no click.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

public class TextItem extends BaseItem {

	private TextView mText;

	public TextItem(Context context,
			RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		createView();
	}

	private void createView() {
		mText = new TextView(mContext);
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * mLayoutWidth / 600);
		// The mask is applied whenever text is set, so setting the summary in setNotice is enough
		// to create the links.
		mText.setAutoLinkMask(Linkify.WEB_URLS);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				484 * mLayoutWidth / 600, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Uses the same position rules as the other bubble items: right of sibling id 2 and below
		// sibling id 1.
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
		// Clickable, so the view takes touches and its background gets the pressed state.
		mText.setClickable(true);
		addView(mText);
	}

	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mText.setText(notice.getSummary());
	}
}
