package com.elvano.android.framework.util;

import android.animation.Animator;

/**
 * An animator listener that only reports the end, with the tag it was made with.
 */
public abstract class CurrentEndListener implements Animator.AnimatorListener {

    private final String tag;

    public CurrentEndListener(String tag) {
        this.tag = tag;
    }

    public abstract void onEnd(String tag);

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onEnd(tag);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
