package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for the SDK's views, which are built in code: dp to px, and the screen sizes the
 * layouts scale from.
 */
public class LayoutUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The shorter side of the screen in px, whatever the orientation. */
    public static int getMinScreenPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The width the SDK's layouts scale from (sizes are given as parts of it, e.g. width * 8 / 625):
     * the shorter side of the screen, so a screen looks the same in both orientations.
     */
    public static int getLayoutWidth(Context context) {
        return getMinScreenPx(context);
    }
}
