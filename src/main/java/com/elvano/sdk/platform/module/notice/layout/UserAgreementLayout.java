/*
 * Builds a grey agreement panel with two parts: a UserAgreementCenterLayout content area fixed at
 * 211 dp high, and a two-button bar pinned to the bottom centre. Both of the content area's checks
 * are cleared on creation. Callers attach click handling through the two listener setters, which
 * pass each listener straight to the button bar.
 */
package com.elvano.sdk.platform.module.notice.layout;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.view.SmallBtnLayout;

public class UserAgreementLayout extends RelativeLayout {

	public UserAgreementCenterLayout mCenterLayout;
	private SmallBtnLayout mBtnLayout;

	public UserAgreementLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutParams parentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 32));

		parentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parentParams.setMargins(LayoutUtils.dip2px(context, 8), 0, LayoutUtils.dip2px(context, 8), 0);

		mCenterLayout = new UserAgreementCenterLayout(context);
		LayoutParams centerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutUtils.dip2px(context, 211));
		// The 50 dp bottom margin keeps the content area above the button bar, which sits 20 dp
		// off the parent bottom.
		centerParams.topMargin = LayoutUtils.dip2px(context, 32);
		centerParams.bottomMargin = LayoutUtils.dip2px(context, 50);

		mBtnLayout = new SmallBtnLayout(context);
		mBtnLayout.setVisible(true, true);
		mBtnLayout.setLeftText("拒绝");
		mBtnLayout.setRightText("同意");
		LayoutParams btnParams = new LayoutParams(
				LayoutUtils.dip2px(context, 270), LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnParams.topMargin = LayoutUtils.dip2px(context, 12);
		btnParams.bottomMargin = LayoutUtils.dip2px(context, 20);

		// The button bar is added before the content area, so where the two overlap the content
		// area draws on top.
		this.addView(mBtnLayout, btnParams);
		this.addView(mCenterLayout, centerParams);
		this.setPadding(0, LayoutUtils.dip2px(context, 8), 0, 0);
		this.setBackgroundColor(0xfff5f5f5);

		// Both checks start cleared each time a panel is built.
		mCenterLayout.setOneChecked(false);
		mCenterLayout.setTwoChecked(false);
	}

	/**
	 * The left button is the one labelled 拒绝 and the right one 同意; each setter only forwards its
	 * listener to the matching button of the bar.
	 */
	public void setOnLeftButtonListener(View.OnClickListener l) {
		mBtnLayout.setLeftButtonListener(l);
	}

	public void setOnRightButtonListener(View.OnClickListener l) {
		mBtnLayout.setRightButtonListener(l);
	}

}
