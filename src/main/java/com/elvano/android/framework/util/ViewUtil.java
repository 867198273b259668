package com.elvano.android.framework.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;

public class ViewUtil {

    public static void setBackground(Context context, View view, @DrawableRes int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }

    public static void setTextColor(Context context, TextView textView, @ColorRes int colorRes) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Height of a video of width x height shown across the screen's width; 16:9 when the size is
     * not known (0).
     */
    public static int getVideoHeight(int width, int height) {
        int screenWidth = ScreenUtils.getScreenWidth();
        if (width <= 0 || height <= 0) {
            return screenWidth * 9 / 16;
        }
        return screenWidth * height / width;
    }
}
