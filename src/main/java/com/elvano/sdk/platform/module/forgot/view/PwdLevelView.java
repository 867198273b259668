/*
 * Draws a password-strength bar of three horizontal segments along the top edge, coloring the
 * first mLevel segments by strength and the rest grey. setPwdLevel stores the level and requests a
 * redraw, and onDraw picks the color again from the stored level on every draw.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.constant.Color;

/**
 * 密码强度
 *
 */
public class PwdLevelView extends View{

	private Paint paint = new Paint();
	private int mLevel;

	public PwdLevelView(Context context) {
		super(context);
		paint.setColor(Color.PSW_WEAK);
		paint.setStrokeWidth(LayoutUtils.dip2px(context, 284));
		mLevel = 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Each segment is 92dp long with a 4dp gap, so segment i spans from i*96dp to i*96dp+92dp;
		// segment 1, for example, runs from 96dp to 188dp.
		int lineHeight = LayoutUtils.dip2px(getContext(), 92);
		int breakHeight = LayoutUtils.dip2px(getContext(), 4);

		switch (mLevel) {
			case 1:
				paint.setColor(Color.PSW_WEAK);
				break;

			case 2:
				paint.setColor(Color.PSW_MIDDLE);
				break;

			case 3:
				paint.setColor(Color.PSW_STRONG);
				break;
			default:
				break;
		}

		// Once i reaches mLevel the paint turns grey and stays grey for later segments. Level 1
		// colors segment 0 only, level 2 colors segments 0 and 1, level 3 colors all three, and
		// level 0 draws all of them grey.
		for (int i = 0; i < 3; i++) {
			if(mLevel == i){
				paint.setColor(0xffcdccce);
			}
			canvas.drawLine(i * breakHeight + i * lineHeight, 0, i * breakHeight + (i + 1) * lineHeight, 0, paint);
		}
	}

	/**
	 * Levels above 3 are clamped to 3; values below 1 are kept as given and fall into the default
	 * branch.
	 */
	public void setPwdLevel(int level){
		if(level>3){
			level=3;
		}
		switch (level) {
			case 1:
				paint.setColor(Color.PSW_WEAK);
				break;

			case 2:
				paint.setColor(Color.PSW_MIDDLE);
				break;

			case 3:
				paint.setColor(Color.PSW_STRONG);
				break;
			default:
				break;
		}
		mLevel = level;
		invalidate();
	}
}
