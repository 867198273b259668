/*
 * A square EditText that holds one numeric captcha character and draws its own blinking vertical
 * bar. The bar blinks while the handler field holds a private Handler: each message 291
 * invalidates the view and posts itself again after 800 ms, and onDraw swaps the paint between two
 * colours on every draw. Setting the field to null ends the loop, because a handler reposts only
 * while it is still the current one. setCurSor, addCaptcha and delCpatcha start or stop that loop
 * and switch the border between a highlighted and a plain colour.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;

import java.lang.reflect.Field;

public class SmsCaptchaView extends EditText {

	public SmsCaptchaView(Context context, int margin) {
		super(context);
		mContext = context;
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mWidth = mLayoutWidth * 80 / 625;
		mheight = mLayoutWidth * 80 / 625;
		// The box is a fixed 40 dp square; mLayoutWidth still sets the corner radius as layout
		// width * 8 / 625, so a 625 px layout gives a radius of 8.
		mWidth = LayoutUtils.dip2px(context, 40);
		mheight = LayoutUtils.dip2px(context, 40);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mheight);
		// Half the given margin goes on every side, so two neighbouring boxes sit one full margin
		// apart.
		int halfMargin = margin / 2;
		params.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
		setLayoutParams(params);
		setBackgroundDrawable(new RoundCorner(context, 0xffffffff, mLayoutWidth * 8
				/ 625, 1, 0xffa9a9a9));
		setGravity(Gravity.CENTER);
		setTextColor(0xff333333);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		setCursorVisible(true);
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// LengthFilter(1) caps typed or pasted text at one character.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
		// Uses reflection to set TextView's private mCursorDrawableRes field to a drawable looked
		// up by name in the app package. Any of the caught exceptions is only printed, and the
		// field is left as it was.
		try {
			Field cursorDrawableResField = TextView.class
					.getDeclaredField("mCursorDrawableRes");
			cursorDrawableResField.setAccessible(true);
			cursorDrawableResField
					.set(this, context
							.getResources()
							.getIdentifier("yzsdk_captcha_cursor",
									"drawable", context.getPackageName()));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setColor(0xffffffff);
	}

	private Context mContext;
	private int mWidth;
	private int mheight;
	private int mLayoutWidth;

	private Handler handler;
	private Paint paint;

	/**
	 * The bar is drawn only while a handler is installed. Its colour flips on every draw, so each
	 * handler tick alternates it. The bar is centred across the width and covers the middle half
	 * of the height.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (handler != null) {
			if (paint.getColor() == 0xffff0000) {
				paint.setColor(0xffffffff);
			} else {
				paint.setColor(0xffff0000);
			}
			canvas.drawLine(mWidth / 2, mheight / 4, mWidth / 2, mheight - mheight
					/ 4, paint);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After reattachment, any queued message is removed before one is sent, so only one chain
		// of ticks runs.
		if (handler != null) {
			handler.removeMessages(291);
			handler.sendEmptyMessage(291);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes queued ticks so that no further invalidate is posted for a detached view.
		if (handler != null) {
			handler.removeMessages(291);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Dropping the handler stops the loop; the last invalidate redraws the box without the bar,
	 * since onDraw draws it only while a handler exists. The highlighted border is kept.
	 */
	public void addCaptcha(char ch) {
		if (handler != null) {
			handler = null;
			paint.setColor(0xffff0000);
			invalidate();
		}
		setText(String.valueOf(ch));
		setBackgroundDrawable(new RoundCorner(mContext, 0xffffffff, mLayoutWidth * 8
				/ 625, 1, 0xffed610f));
	}

	/**
	 * Starts a new blink loop; any older handler stops reposting because it is no longer the
	 * current one.
	 */
	public void delCpatcha() {
		paint.setColor(0xffff0000);
		handler = new mHander();
		handler.sendEmptyMessage(291);
		setText("");
		setBackgroundDrawable(new RoundCorner(mContext, 0xffffffff, mLayoutWidth * 8
				/ 625, 1, 0xffed610f));
	}

	/**
	 * true highlights the border and starts a new loop. false acts only while a loop is running:
	 * it stops the loop, removes the bar and restores the plain border. A box that was not
	 * blinking keeps its border on false.
	 */
	public void setCurSor(boolean isCurSor) {
		if (isCurSor) {
			paint.setColor(0xffff0000);
			setBackgroundDrawable(new RoundCorner(mContext, 0xffffffff, mLayoutWidth * 8
					/ 625, 1, 0xffed610f));
			handler = new mHander();
			handler.sendEmptyMessage(291);
		} else {
			if (handler != null) {
				handler = null;
				paint.setColor(0xffff0000);
				invalidate();
				setBackgroundDrawable(new RoundCorner(mContext, 0xffffffff, mLayoutWidth * 8
						/ 625, 1, 0xffa9a9a9));
			}
		}
	}

	/**
	 * Each instance reposts only while the handler field still points to it, so replacing or
	 * clearing the field ends older loops at their next message.
	 */
	private class mHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 291) {
				if (handler == this) {
					invalidate();
					handler.sendEmptyMessageDelayed(291, 800);
				}
			}
		}
	}

}
