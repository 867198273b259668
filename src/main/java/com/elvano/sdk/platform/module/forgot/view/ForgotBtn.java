/*
 * A full-width button row whose sizes scale with LayoutUtils.getLayoutWidth against a 600-unit
 * base: height is 94/600 of that width, the top margin 20/600, the text 35/600 in pixels and the
 * vertical padding 20/600. For a width of 1080, integer division gives a height of 169, a margin
 * of 36, text of 63 and padding of 36. setBtnText and setListener act on the inner button.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class ForgotBtn extends LinearLayout {

	private int mLayoutWidth;
	private Button btn;
	public ForgotBtn forgetpasswordBtn;

	public ForgotBtn(Context context) {
		super(context);
		init(context, -1);
	}

	/**
	 * 初始化
	 * 
	 * @param height
	 *            控件上边距，小于0时使用默认值
	 */
	private void init(Context context,
			int height) {

		mLayoutWidth = LayoutUtils.getLayoutWidth(context);

		// A negative argument selects the default margin; the constructor always passes -1.
		if (height < 0)
			height = mLayoutWidth * 20 / 600;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				mLayoutWidth * 94 / 600);
		params.topMargin = height;
		setLayoutParams(params);

		Drawable btnDrawable = DrawableUtils.newSelector(new RoundCorner(
				context, 0xFFFFBC31), new RoundCorner(context, 0xFFFFA72B));

		btn = createButton(context, btnDrawable, height);
		addView(btn);
	}

	/**
	 * 创建一个按钮
	 */
	private Button createButton(Context context, Drawable drawable,
			int marginLeft) {

		Button btn = new Button(context);
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
		btn.setBackgroundDrawable(DrawableUtils.newSelector(new RoundCorner(
				context, 0xFFFF7D12), new RoundCorner(context, 0xFFFF680F)));

		btn.setGravity(Gravity.CENTER);
		int padding = mLayoutWidth * 20 / 600;
		btn.setPadding(0, padding, 0, padding);
		// Width 0 with weight 1 lets the button take the whole row width inside this LinearLayout.
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT,
				1);

		btn.setLayoutParams(layoutParams);

		return btn;
	}

	public void setBtnText(String str) {
		btn.setText(str);
	}

	public void setListener(View.OnClickListener clickListener) {
		btn.setOnClickListener(clickListener);
	}
}
