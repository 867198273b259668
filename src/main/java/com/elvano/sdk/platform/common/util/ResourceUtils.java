/*
 * Resolves resource IDs by name at runtime. Each public method fixes the resource type and passes
 * it to getRource.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;

public class ResourceUtils {
    /**
     * layout布局文件
     */
    public static int getLayoutId(Context context, String layoutName) {
        return getRource(context, "layout", layoutName);
    }

    /**
     * 图片
     */
    public static int getDrawbleId(Context context, String drawbleName) {
        return getRource(context, "drawable", drawbleName);
    }

    /**
     * 颜色
     */
    public static int getColorId(Context context, String colorName) {
        return getRource(context, "color", colorName);
    }

    /**
     * style样式
     */
    public static int getStyleId(Context context, String styleName) {
        return getRource(context, "style", styleName);
    }

    /**
     * 原生资源
     */
    public static int getRawId(Context context, String rawName) {
        return getRource(context, "raw", rawName);
    }

    /**
     * Looks the name up under the app's own package, for example getDrawbleId(ctx, "icon")
     * searches for drawable "icon". Resources.getIdentifier returns 0 when nothing matches, so
     * callers must treat 0 as not found.
     */
    private static int getRource(Context context, String type, String sourceName) {
        return context.getResources().getIdentifier(
                sourceName, type,
                context.getApplicationInfo().packageName);
    }
}
