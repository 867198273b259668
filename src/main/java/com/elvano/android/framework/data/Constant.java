package com.elvano.android.framework.data;

import android.support.annotation.DrawableRes;

import com.elvano.android.framework.R;

public class Constant {

    /** Placeholder shown while a background or cover image loads. */
    @DrawableRes
    public static final int BACKGROUND = R.drawable.xloading_background;
}
