/*
 * A LinearLayout whose onTouchEvent always returns true, so touches its children leave unhandled
 * stop here instead of reaching the parent.
 */
package com.elvano.videoplayer.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutNoTouch extends LinearLayout {
	public LinearLayoutNoTouch(Context context) {
		super(context);
	}

	public LinearLayoutNoTouch(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayoutNoTouch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Children still see events first through normal dispatch.
		return true;
	}
}
