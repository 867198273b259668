/*
 * Builds the slide, roll and shake animations for the floating toolbar and caches them. The
 * side-specific getters build their animation on the first call and return that same instance on
 * every later call, so the width and listener passed later have no effect. The builders make a new
 * AnimationSet on each call. Each set runs for 200 ms and uses one interpolator for all its
 * children.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ToolBarAnimations {

	private AnimationSet mLeftListShowAnimation;
	private AnimationSet mRightListShowAnimation;
	private AnimationSet mListLeftHideAnimation;
	private AnimationSet mListRightHideAnimation;
	private AnimationSet mIconLeftInAnimation;
	private AnimationSet mIconRightInAnimation;
	private Animation mShakeAnimation;

	/**
	 * Lazily created and cached, so only the first listWidth counts; the right-side getter below
	 * works the same way but keeps its own instance.
	 */
	public Animation getLeftListShowAnimation(int listWidth) {
		if (mLeftListShowAnimation == null) {
			mLeftListShowAnimation = getListShowAnimation(listWidth);
		}
		return mLeftListShowAnimation;
	}

	public Animation getRightListShowAnimation(int listWidth) {
		if (mRightListShowAnimation == null) {
			mRightListShowAnimation = getListShowAnimation(listWidth);
		}
		return mRightListShowAnimation;
	}

	/**
	 * Grows the X scale from 0 to 1 (Y stays 1) while sliding in from listWidth pixels to 0. With
	 * listWidth 300, the list starts 300 px to the right at zero width and ends in place at full
	 * width.
	 */
	private AnimationSet getListShowAnimation(int listWidth) {
		AnimationSet set = new AnimationSet(true);
		set.setDuration(200);
		set.addAnimation(new ScaleAnimation(0, 1, 1, 1));
		set.addAnimation(new TranslateAnimation(listWidth, 0, 0, 0));
		return set;
	}

	/**
	 * The listener is attached only when the cached set is first built; a different listener
	 * passed on a later call is not used.
	 */
	public Animation getLeftListHideAnimation(int listWidth, Animation.AnimationListener listener) {
		if (mListLeftHideAnimation == null) {
			mListLeftHideAnimation = getListHideAnimation(listWidth, listener);
		}
		return mListLeftHideAnimation;
	}

	public Animation getRightListHideAnimation(int listWidth, Animation.AnimationListener listener) {
		if (mListRightHideAnimation == null) {
			mListRightHideAnimation = getListHideAnimation(listWidth, listener);
		}
		return mListRightHideAnimation;
	}

	/**
	 * Mirror of the show animation: it shrinks X to 0 while moving listWidth pixels right. The
	 * listener lets the caller act when the hide finishes.
	 */
	public AnimationSet getListHideAnimation(int listWidth, Animation.AnimationListener listener) {
		AnimationSet set = new AnimationSet(true);
		set.setDuration(200);
		set.addAnimation(new ScaleAnimation(1, 0, 1, 1));
		set.addAnimation(new TranslateAnimation(0, listWidth, 0, 0));
		set.setAnimationListener(listener);
		return set;
	}

	/**
	 * Sets the listener on the cached set only at creation, like the other cached getters.
	 */
	public AnimationSet getIconLeftInAnimation(int iconWidth, Animation.AnimationListener listener) {
		if (mIconLeftInAnimation == null) {
			mIconLeftInAnimation = getIconInAnimation(iconWidth);
			mIconLeftInAnimation.setAnimationListener(listener);
		}
		return mIconLeftInAnimation;
	}

	public AnimationSet getIconRightInAnimation(int iconWidth, Animation.AnimationListener listener) {
		if (mIconRightInAnimation == null) {
			mIconRightInAnimation = getIconInAnimation(iconWidth);
			mIconRightInAnimation.setAnimationListener(listener);
		}
		return mIconRightInAnimation;
	}

	/**
	 * Rotates 90 degrees counterclockwise about the icon's centre while moving iconWidth pixels to
	 * the right, both over the same 200 ms.
	 */
	public AnimationSet getIconInAnimation(int iconWidth) {
		AnimationSet set = new AnimationSet(true);
		set.setDuration(200);
		RotateAnimation rotateAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, iconWidth, 0, 0);
		set.addAnimation(rotateAnimation);
		set.addAnimation(translateAnimation);
		return set;
	}

	/**
	 * CycleInterpolator(3) makes the 0→distance translation swing back and forth three times
	 * within 400 ms, about 133 ms per swing, and ends at the start position. The first distance
	 * and listener are kept for all later calls.
	 */
	public Animation getShakeAnimation(int distance, Animation.AnimationListener listener) {
		if (mShakeAnimation == null) {
			Animation shakeAnimation = new TranslateAnimation(0, distance, 0, 0);
			shakeAnimation.setDuration(400);
			shakeAnimation.setInterpolator(new CycleInterpolator(3));
			shakeAnimation.setAnimationListener(listener);
			mShakeAnimation = shakeAnimation;
		}
		return mShakeAnimation;
	}
}
