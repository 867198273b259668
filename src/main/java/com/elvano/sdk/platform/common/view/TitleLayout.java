/*
 * Builds the title bar for SimpleLayout cards: a back button at the top left that starts hidden, a
 * close button at the top right and a centered logo. The default click handlers first log an event
 * picked by the stored back or close type through LogStatusNewUtils, then go back or finish the
 * hosting Activity. Report fields are read only at click time, so setReport changes what later
 * clicks log; replacing a listener with setOnBackPressed or setOnClosePressed drops both that
 * logging and the default navigation.
 */
package com.elvano.sdk.platform.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.LogStatusNewUtils;
import com.elvano.sdk.platform.constant.AnyMore.ReportBackType;
import com.elvano.sdk.platform.constant.AnyMore.ReportClosedType;

public class TitleLayout extends RelativeLayout {

	private ImageView mBackView, mCloseView, mLogoView;
	private int mLayoutWidth, mBackType, mCloseType;
	private String mBackDesc, mBackId, mCloseDesc, mCloseId;

	public TitleLayout(Context context) {
		super(context);
		init(context);
	}

	public TitleLayout(Context context, int backType, String backDesc,
			String backId, int closeType, String closeDesc, String closeId) {
		super(context);
		mBackType = backType;
		mBackDesc = backDesc;
		mBackId = backId;
		mCloseType = closeType;
		mCloseDesc = closeDesc;
		mCloseId = closeId;
		init(context);
	}

	public void setReport(int closeType, String closeDesc, String closeId) {
		// Resets back reporting to type 0 and empty strings while setting the close report.
		setReport(0, "", "", closeType, closeDesc,closeId);
	}

	public void setReport(int backType, String backDesc, String backId,
			int closeType, String closeDesc, String closeId) {
		mBackType = backType;
		mBackDesc = backDesc;
		mBackId = backId;
		mCloseType = closeType;
		mCloseDesc = closeDesc;
		mCloseId = closeId;
	}

	private void init(final Context context) {
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		// LinearLayout params because SimpleLayout places this view in a vertical LinearLayout;
		// full width, height from content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mBackView = createBackView(context);
		// Default listeners are attached at construction, so a title logs and navigates unless
		// they are replaced.
		mBackView.setOnClickListener(mDefaultBackPressed);
		mCloseView = createCloseView(context);
		mCloseView.setOnClickListener(mDefaultClosePressed);
		mLogoView = createLogoView(context);
		addView(mBackView);
		addView(mCloseView);
		addView(mLogoView);
		setLayoutParams(params);
	}

	private ImageView createBackView(final Context context) {
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutUtils.dip2px(context, 35),
				LayoutUtils.dip2px(context, 35));
		// A 35 dp square pinned top-left with 7 dp margins; 10 dp padding on each side leaves a 15
		// dp icon area.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(LayoutUtils.dip2px(context, 7),
				LayoutUtils.dip2px(context, 7), 0, 0);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		imageView
				.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/back"));
		imageView.setPadding(LayoutUtils.dip2px(context, 10),
				LayoutUtils.dip2px(context, 10),
				LayoutUtils.dip2px(context, 10),
				LayoutUtils.dip2px(context, 10));
		imageView.setLayoutParams(params);
		// Starts hidden until setEnableBack(true), here or through SimpleLayout.
		imageView.setVisibility(ImageView.GONE);
		return imageView;
	}

	private ImageView createCloseView(final Context context) {
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutUtils.dip2px(context, 35),
				LayoutUtils.dip2px(context, 35));
		// Mirrors the back view on the right edge, but stays visible by default.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, LayoutUtils.dip2px(context, 7),
				LayoutUtils.dip2px(context, 7), 0);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		imageView
				.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/close"));
		imageView.setLayoutParams(params);
		imageView.setPadding(LayoutUtils.dip2px(context, 10),
				LayoutUtils.dip2px(context, 10),
				LayoutUtils.dip2px(context, 10),
				LayoutUtils.dip2px(context, 10));
		return imageView;
	}

	private ImageView createLogoView(final Context context) {
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutUtils.dip2px(context, 126),
				LayoutUtils.dip2px(context, 70));
		// A 126 by 70 dp logo centered horizontally, with 30 dp top padding that pushes the image
		// below the button row.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ImageView imageView = new ImageView(context);
		imageView.setPadding(0, LayoutUtils.dip2px(context, 30), 0, 0);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setAdjustViewBounds(true);
		imageView
				.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/title_logo"));
		imageView.setLayoutParams(params);
		return imageView;
	}

	/**
	 * Sets the logo height to 60 dp plus logoPadding, with 20 dp top and logoPadding dp bottom
	 * padding; 10 gives a 70 dp height with 10 dp under the image. Casts to RelativeLayout params
	 * as set in createLogoView.
	 */
	public void setLogoView(int logoPadding,Context context) {
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)mLogoView.getLayoutParams();
		params.height=LayoutUtils.dip2px(context, 60+logoPadding);
		mLogoView.setLayoutParams(params);
		mLogoView.setPadding(0, LayoutUtils.dip2px(getContext(), 20), 0, LayoutUtils.dip2px(getContext(), logoPadding));
	}
	
	public void setEnableLogo(boolean status) {
		mLogoView.setVisibility(status ? VISIBLE : GONE);
	}

	public void setEnableBack(boolean status) {
		mBackView.setVisibility(status ? VISIBLE : GONE);
	}

	public void setEnableClose(boolean status) {
		mCloseView.setVisibility(status ? VISIBLE : GONE);
	}

	public void setOnBackPressed(final View.OnClickListener listener) {
		mBackView.setOnClickListener(listener);
	}

	public void setOnClosePressed(final View.OnClickListener listener) {
		mCloseView.setOnClickListener(listener);
	}

	private OnClickListener mDefaultBackPressed = new OnClickListener() {

		@Override
		public void onClick(final View view) {
			// Logging comes before navigation, and navigation happens only when the view's context
			// is an Activity; otherwise a click only logs.
			Context context = getContext();
			reportBackPressed();
			if (context instanceof Activity) {
				((Activity) context).onBackPressed();
			}
		}
	};

	private OnClickListener mDefaultClosePressed = new OnClickListener() {

		@Override
		public void onClick(final View view) {
			Context context = getContext();
			reportClose();
			// Close ends the Activity outright, where back goes through onBackPressed.
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	};

	private void reportBackPressed() {
		// Picks the log call by mBackType and passes the stored description and id; a type that
		// matches no case logs nothing.
		switch (mBackType) {
		case ReportBackType.RB_MOBILE:
			LogStatusNewUtils.saveMobile(getContext(), mBackDesc, mBackId);
			break;
		case ReportBackType.RB_REGISTER:
			LogStatusNewUtils.saveRegister(getContext(), mBackDesc, mBackId);
			break;
		case ReportBackType.RB_RETRIEVEPASSWORD:
			LogStatusNewUtils.saveRetrievePassword(getContext(), mBackDesc,
					mBackId);
			break;
		case ReportBackType.RB_CHANGEPASSWORD:
			LogStatusNewUtils.saveChangePassword(getContext(), mBackDesc,
					mBackId);
			break;
		case ReportBackType.RB_CHANGEMOBILE:
			LogStatusNewUtils.saveChangeMobile(getContext(), mBackDesc, mBackId);
			break;
		case ReportBackType.RB_ACCOUNTUPGRADE:
			LogStatusNewUtils.saveAccountUpgrade(getContext(), mBackDesc,
					mBackId);
			break;
		default:
			break;
		}
	}

	private void reportClose() {
		// Same dispatch for close, with more screen types; several cases share a log call with the
		// back switch, such as saveMobile and saveRegister.
		switch (mCloseType) {
		case ReportClosedType.RC_GUEST:
			LogStatusNewUtils.saveGuest(getContext(), mCloseDesc, mCloseId);
			break;
		case ReportClosedType.RC_YZACCOUNT:
			LogStatusNewUtils.saveYzAccount(getContext(), mCloseDesc, mCloseId);
			break;
		case ReportClosedType.RC_MOBILE:
			LogStatusNewUtils.saveMobile(getContext(), mCloseDesc, mCloseId);
			break;
		case ReportClosedType.RC_SNCLOGIN:
			LogStatusNewUtils.saveSncLogin(getContext(), mCloseDesc, mCloseId);
			break;
		case ReportClosedType.RC_REGISTER:
			LogStatusNewUtils.saveRegister(getContext(), mCloseDesc, mCloseId);
			break;
		case ReportClosedType.RC_RETRIEVEPASSWORD:
			LogStatusNewUtils.saveRetrievePassword(getContext(), mCloseDesc,
					mCloseId);
			break;
		case ReportClosedType.RC_CHANGEPASSOWRD:
			LogStatusNewUtils.saveChangePassword(getContext(), mCloseDesc,
					mCloseId);
			break;
		case ReportClosedType.RC_CHANGEMOBILE:
			LogStatusNewUtils
					.saveChangeMobile(getContext(), mCloseDesc, mCloseId);
			break;
		case ReportClosedType.RC_ACCOUNTUPGRADE:
			LogStatusNewUtils.saveAccountUpgrade(getContext(), mCloseDesc,
					mCloseId);
			break;
		default:
			break;
		}
	}
}
