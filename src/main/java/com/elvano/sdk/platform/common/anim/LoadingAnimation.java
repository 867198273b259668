package com.elvano.sdk.platform.common.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Turns the loading icon round its centre, once a second, until the view is gone.
 */
public class LoadingAnimation extends RotateAnimation {

    public LoadingAnimation(Context context) {
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(1000);
        setRepeatCount(Animation.INFINITE);
        setInterpolator(context, android.R.anim.linear_interpolator);
    }
}
