/*
 * A RelativeLayout that consumes every touch reaching its own onTouchEvent, so unhandled taps
 * never pass on to the parent.
 */
package com.elvano.videoplayer.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutNoTouch extends RelativeLayout {
	public RelativeLayoutNoTouch(Context context) {
		super(context);
	}

	public RelativeLayoutNoTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutNoTouch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Children still receive events before this runs.
		return true;
	}
}
