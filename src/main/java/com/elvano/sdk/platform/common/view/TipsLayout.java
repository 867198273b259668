/*
 * Shows a welcome tip: a logo picked by Tools.getLogoPath from the account name and type, with a
 * single-line greeting to its right on a white rounded panel. All sizes are proportional to the
 * layout width on a 625-unit scale, and the greeting font shrinks until the text fits its box.
 * setTipInfo swaps the logo and greeting in place later.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.constant.AnyMore.AcountType;

import java.io.IOException;

public class TipsLayout extends RelativeLayout {

	/**
	 * Id given to the logo so the text can be placed RIGHT_OF it.
	 */
	private static final int IMAGE_ID = 2;

	private ImageView mLogo = null;
	private TextView mContent = null;
	private int mLayoutWidth = 0;

	public TipsLayout(final Context cContext, final String name, final int type) {
		super(cContext);
		// Must be set before init and the create methods, which derive padding and sizes from it.
		mLayoutWidth = LayoutUtils.getLayoutWidth(cContext);
		init(cContext);
		mLogo = createLogo(cContext, Tools.getLogoPath(name, type));
		mContent = createContent(cContext, name, type);
		addView(mLogo);
		addView(mContent);
	}

	public void setTipInfo(final Context cContext, final String name,
			final int type) {
		try {
			// The refreshed logo uses 60 units where construction used 50; at width 625 that is 60
			// px against 50 px.
			int size = mLayoutWidth * 60 / 625;
			if (mLogo != null) {
				mLogo.setImageDrawable(DrawableUtils.getDrawable(cContext,
						Tools.getLogoPath(name, type), size, size));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mContent != null) {
			// Here the name is used as given, with no prefix stripping, comma or font refitting.
			mContent.setText(name + "欢迎进入游戏!");
		}
	}

	private void init(final Context cContext) {
		setBackgroundColor(0xFFFFFFFF);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		int paddingLR = mLayoutWidth * 40 / 625;
		int paddingTB = mLayoutWidth * 20 / 625;
		setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
		setBackgroundDrawable(new RoundCorner(cContext, 0xFFFFFFFF));
	}

	private ImageView createLogo(final Context cContext, final String path) {
		ImageView mLogo = new ImageView(cContext);
		try {
			int size = mLayoutWidth * 50 / 625;
			mLogo.setImageDrawable(DrawableUtils.getDrawable(cContext, path,
					size, size));
		} catch (IOException e) {
			e.printStackTrace();
		}
		mLogo.setId(IMAGE_ID);
		mLogo.setPadding(0, 0, mLayoutWidth * 10 / 625, 0);
		return mLogo;
	}

	private TextView createContent(final Context cContext, String name, int type) {
		TextView mContent = new TextView(cContext);
		int width = mLayoutWidth * 530 / 625;
		LayoutParams params = new RelativeLayout.LayoutParams(width,
				mLayoutWidth * 60 / 625);
		params.addRule(RelativeLayout.RIGHT_OF, IMAGE_ID);
		mContent.setLayoutParams(params);
		mContent.setGravity(Gravity.CENTER);
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mLayoutWidth * 32 / 625);
		mContent.setTextColor(0xFF595656);
		// For third-party accounts every "qquser" is removed if the name contains it, otherwise
		// every "wxuser"; "qquser123" becomes "123".
		if (type == AcountType.AC_THIRD_USER) {
			String replaceStr = "wxuser";
			if (name.contains("qquser")) {
				replaceStr = "qquser";
			}
			name = name.replace(replaceStr, "");
		}
		// A comma separates a non-empty name from the greeting; an empty name leaves only the
		// greeting.
		if (!TextUtils.isEmpty(name)) {
			name = name + ",";
		}
		mContent.setText(name + "欢迎进入游戏!");
		mContent.setSingleLine();
		setTextSize(mContent, width);
		return mContent;
	}

	/**
	 * Lowers the pixel size one step at a time until the measured text is narrower than width,
	 * then applies that size; text measuring 560 px in a 530 px box shrinks until under 530.
	 */
	private void setTextSize(TextView textView, int width) {
		TextPaint tPaint = new TextPaint();
		String text = (String) textView.getText();
		float size = textView.getTextSize();
		tPaint.setTextSize(size);
		float textWidth = tPaint.measureText(text);
		while (textWidth >= width) {
			tPaint.setTextSize(--size);
			textWidth = tPaint.measureText(text);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
