/*
 * Moves the floating toolbar icon by changing the x of the window LayoutParams it shares with
 * ToolBar. ToolBar is asked to re-lay the icon after each change. Each movement is a Runnable that
 * steps x by mMoveDistance and reposts itself every 10 ms until x passes a bound, then clamps x to
 * that bound. sendHideMessage schedules message 1 for five seconds later; handleMessage then
 * closes an open list and slides the icon half off the nearer edge. setScreenWidth must be called
 * before any hide or right-move, because mScreenWidth starts at 0.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

public class ToolbarHandler extends Handler {

	private ToolBar mToolBar;
	private int mScreenWidth;
	private int mToolbarHeight;
	private int mMoveDistance;
	private WindowManager.LayoutParams mImageParams;
	/**
	 * Delay in milliseconds between movement steps.
	 */
	private final int MOVE_TIMESTAPS = 10;

	ToolbarHandler(ToolBar toolBar, int toolbarHeight, int moveDistance) {

		mToolBar = toolBar;
		mImageParams = mToolBar.getImageParms();
		mToolbarHeight = toolbarHeight;
		mMoveDistance = moveDistance;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// An open list is closed before the icon is tucked away.
		if (mToolBar.isListShown()) {
			mToolBar.showOrHide();
		}
		mImageParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// Picks the nearer edge. With a width of 1080, x of 540 or less hides left and 541 or more
		// hides right.
		if (mImageParams.x <= mScreenWidth / 2) {
			leftHide();
		} else {
			rightHide();
		}
	}

	void setScreenWidth(int screenWidth) {
		mScreenWidth = screenWidth;
	}

	void setToolbarHeight(int height) {
		mToolbarHeight = height;
	}

	private Runnable mLeftHideRunnable = new Runnable() {

		public void run() {
			Log.d("test",
					"mLeftHideRunnable:" + mImageParams.x + "|" + -mToolbarHeight / 2);
			// Overshoots, then clamps. With toolbarHeight 100, step 20 and x starting at 30, x
			// goes 30, 10, -10, -30, -50, -70, and the next run sets it to -50 and calls
			// setImagePressed.
			if (mImageParams.x >= -mToolbarHeight / 2) {
				mImageParams.x -= mMoveDistance;
				mToolBar.updateImageLayout();
				postDelayed(this, MOVE_TIMESTAPS);
			} else {
				mImageParams.x = -mToolbarHeight / 2;
				mToolBar.setImagePressed();
			}
		}
	};
	private Runnable mRightHideRunnable = new Runnable() {

		public void run() {
			// Mirror of the left hide: it stops at screenWidth minus half of toolbarHeight.
			if (mImageParams.x <= mScreenWidth - mToolbarHeight / 2) {
				mImageParams.x += mMoveDistance;
				mToolBar.updateImageLayout(1);
				postDelayed(this, MOVE_TIMESTAPS);
			} else {
				mImageParams.x = mScreenWidth - mToolbarHeight / 2;
				mToolBar.setImagePressed();
			}
		}
	};
	private Runnable mToLeftRunnable = new Runnable() {

		public void run() {
			// Snaps fully to the left edge, at x 0, and re-lays the icon there.
			if (mImageParams.x >= 0) {
				mImageParams.x -= mMoveDistance;
				mToolBar.updateImageLayout();
				postDelayed(this, MOVE_TIMESTAPS);
			} else {
				mImageParams.x = 0;
				mToolBar.updateImageLayout();
			}
		}
	};
	private Runnable mToRightRunnable = new Runnable() {

		public void run() {
			// Snaps to screenWidth minus toolbarHeight, the right-most x that keeps the full icon
			// on screen.
			if (mImageParams.x <= mScreenWidth - mToolbarHeight) {
				mImageParams.x += mMoveDistance;
				mToolBar.updateImageLayout();
				postDelayed(this, MOVE_TIMESTAPS);
			} else {
				mImageParams.x = mScreenWidth - mToolbarHeight;
				mToolBar.updateImageLayout();
			}
		}
	};

	void leftHide() {
		postDelayed(mLeftHideRunnable, MOVE_TIMESTAPS);
	}

	void rightHide() {
		postDelayed(mRightHideRunnable, MOVE_TIMESTAPS);
	}

	/**
	 * Cancels the opposite snap so that two movements do not pull x in different directions.
	 */
	void moveToLeft() {
		removeCallbacks(mToRightRunnable);
		postDelayed(mToLeftRunnable, MOVE_TIMESTAPS);
	}

	void moveToRight() {
		removeCallbacks(mToLeftRunnable);
		postDelayed(mToRightRunnable, MOVE_TIMESTAPS);
	}

	/**
	 * Stops the pending auto-hide and every movement chain, for example before the toolbar is torn
	 * down.
	 */
	public void removeAllCallbacks() {
		removeHideMessage();
		removeCallbacks(mLeftHideRunnable);
		removeCallbacks(mRightHideRunnable);
		removeCallbacks(mToLeftRunnable);
		removeCallbacks(mToRightRunnable);

	}

	/**
	 * Replaces any pending hide message, so each call restarts the five-second countdown.
	 */
	public void sendHideMessage() {
		removeHideMessage();
		sendEmptyMessageDelayed(1, 5000);
	}

	public void removeHideMessage() {
		removeMessages(1);
	}
}
