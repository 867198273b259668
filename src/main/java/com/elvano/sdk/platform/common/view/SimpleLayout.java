/*
 * Builds a fixed-size white rounded card for dialog screens: a vertical LinearLayout holding an
 * optional TitleLayout above content from a subclass, inside a centered RelativeLayout. Every
 * constructor ends in init, which reads the layout width used by getPX and then calls
 * createParentLayout, which builds the title from the stored report fields and asks the subclass
 * for content. The title is created during construction, so report fields must be assigned before
 * init runs, as the full constructor does.
 */
package com.elvano.sdk.platform.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public abstract class SimpleLayout extends RelativeLayout {

	private int mLayoutWidth;
	private TitleLayout mTitleLayout;
	/**
	 * Report settings handed to TitleLayout; constructors that don't take them leave type 0 and
	 * null strings, which selects the plain title.
	 */
	private int backType, closeType;
	private String backDesc, backId, closeDesc, closeId;

	public SimpleLayout(final Context cContext, final boolean addTitle,
			final String... params) {
		super(cContext);
		init(cContext, addTitle, params);
	}

	public SimpleLayout(final Context cContext, final String... params) {
		this(cContext, true, params);
	}

	public SimpleLayout(final Context cContext) {
		this(cContext, "");
	}

	public SimpleLayout(final Context cContext, final int backType,
			final String backDesc, final String backId, final int closeType,
			final String closeDesc, final String closeId) {
		this(cContext, backType, backDesc, backId, closeType, closeDesc,
				closeId, "");
	}

	public SimpleLayout(final Context cContext, final int backType,
			final String backDesc, final String backId, final int closeType,
			final String closeDesc, final String closeId,
			final String... params) {
		super(cContext);
		this.backType = backType;
		this.backDesc = backDesc;
		this.backId = backId;
		this.closeType = closeType;
		this.closeDesc = closeDesc;
		this.closeId = closeId;
		init(cContext, true, params);
	}

	public SimpleLayout(Context cContext, int closeType, String closeDesc,
			String closeId) {
		// Back reporting gets type 0 and empty strings; only the close report is configured.
		this(cContext, 0, "", "", closeType, closeDesc,closeId);
	}

	@SuppressLint("NewApi")
	private void init(final Context cContext, final boolean addTitle,
			final String... params) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(cContext);
		View vContent = createParentLayout(cContext, addTitle, params);
		addView(vContent);
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
	}

	/**
	 * These delegating setters need a title; when built with addTitle false, mTitleLayout is null.
	 */
	public void setEnableBack(boolean status) {
		mTitleLayout.setEnableBack(status);
	}

	public void setEnableClose(boolean status) {
		mTitleLayout.setEnableClose(status);
	}

	private LinearLayout createParentLayout(final Context cContext,
			final boolean addTitle, final String... params) {
		boolean add = false;
		if (addTitle) {
			add = true;
			// A close type of 0 builds the title without report data, so back settings alone are
			// dropped in that case.
			if (closeType != 0) {
				mTitleLayout = new TitleLayout(cContext, backType, backDesc,
						backId, closeType, closeDesc, closeId);
			} else {
				mTitleLayout = new TitleLayout(cContext);
			}
		}
		// A subclass must override one of the two createLayout variants to return a view; the
		// Context version is tried first and both default to null.
		View vContent = createLayout(cContext, params);
		if (vContent == null) {
			vContent = createLayout(params);
		}
		// Content without its own params fills the card below the title.
		if (vContent.getLayoutParams() == null) {
			vContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		LinearLayout parent = createLinearLayout(cContext);
		if (add) {
			parent.addView(mTitleLayout);
		}
		parent.addView(vContent);
		return parent;
	}
	
	public void setLogoPadding(int popdding){
		mTitleLayout.setLogoView(popdding,getContext());
	}

	/**
	 * Scales a size from a 625-unit-wide design to the actual layout width, truncating; with width
	 * 1250, getPX(100) = 100*1250/625 = 200.
	 */
	protected int getPX(final int pixelid) {
		return pixelid * mLayoutWidth / 625;
	}

	public View createLayout(final Context cContext, final String... viewids) {
		return null;
	}

	public View createLayout(final String... viewids) {
		return null;
	}
	
	public void setReport(int closeType, String closeDesc, String closeId){
		mTitleLayout.setReport(closeType, closeDesc, closeId);
	}
	
	public void setReport(int backType, String backDesc, String backId,
			int closeType, String closeDesc, String closeId){
		mTitleLayout.setReport(backType, backDesc, backId,
				closeType, closeDesc, closeId);
	}

	/**
	 * The card is 330 by 310 dp whatever the content, with a white rounded background.
	 */
	private LinearLayout createLinearLayout(final Context cContext) {
		LinearLayout mLayout = new LinearLayout(cContext);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutUtils.dip2px(cContext, 330),
				LayoutUtils.dip2px(cContext, 310));
		params.width = LayoutUtils.dip2px(cContext, 330);
		params.height = LayoutUtils.dip2px(cContext, 310);
		mLayout.setLayoutParams(params);
		mLayout.setBackgroundDrawable(new RoundCorner(cContext, 0xFFFFFFFF));
		return mLayout;
	}
}
