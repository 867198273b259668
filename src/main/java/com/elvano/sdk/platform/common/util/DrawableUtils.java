/*
 * Builds drawables from colors and asset files, mostly StateListDrawable selectors. Most
 * newSelector overloads convert their arguments into drawables and funnel into a four-drawable
 * version, which adds states in the order focused, pressed, disabled, then normal.
 * StateListDrawable uses the first matching entry, so this order sets priority, and the empty
 * state set added for normal acts as the fallback. The asset loaders either return null on failure
 * or throw IOException, depending on the overload. The sized variants rescale the decoded bitmap
 * with a Matrix.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.elvano.sdk.platform.common.bg.RoundCorner;

import java.io.IOException;
import java.io.InputStream;

public final class DrawableUtils {

    public static Drawable getDrawable(Context context, String path) {
        // Try-with-resources closes the asset stream whether decoding succeeds or not. An
        // IOException is printed and the method returns null, which callers such as the path-based
        // newSelector treat as an unset state.
        try (InputStream is = context.getAssets().open(path)) {
            return Drawable.createFromResourceStream(context.getResources(), null, is, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构建selector
     *
     * @param normal  普通状态时的背景drawable
     * @param pressed 按下状态时的颜色，-1 表示不设置
     */
    public static StateListDrawable newSelector(GradientDrawable normal, int pressed) {
        // -1 means no pressed color. Since 0xffffffff is also -1 as an int, opaque white cannot be
        // used as the pressed color here. The call resolves to the GradientDrawable overload as
        // the most specific match.
        return newSelector(normal, pressed != -1 ? new ColorDrawable(pressed) : null, null, null);
    }

    /**
     * 构建selector
     *
     * @param normal  普通状态时的背景drawable
     * @param pressed 按下状态时候的背景drawable
     */
    public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
        return newSelector(normal, pressed, null, null);
    }

    /**
     * @param normal  普通状态时的颜色
     * @param pressed 按下状态时的颜色
     */
    public static StateListDrawable newSelector(int normal, int pressed, int focus, int disable) {

        // Each of the four colors uses -1 to mean that state is left out of the selector.
        return newSelector(normal != -1 ? new ColorDrawable(normal) : null,
                pressed != -1 ? new ColorDrawable(pressed) : null,
                focus != -1 ? new ColorDrawable(focus) : null,
                disable != -1 ? new ColorDrawable(disable) : null);
    }

    /**
     * 构建selector
     *
     * @param normal   普通状态时的drawable
     * @param pressed  按下状态时候的drawable
     * @param focused  获得焦点时候的drawable
     * @param disabled 不可用时的drawable
     */
    public static StateListDrawable newSelector(Drawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
        // Entries are matched in insertion order, so a view that is both focused and pressed shows
        // the focused drawable. The empty state set for normal matches any state, so it is added
        // after the others to catch whatever they miss.
        StateListDrawable sld = new StateListDrawable();

        if (focused != null) {
            sld.addState(new int[]{android.R.attr.state_focused}, focused);
        }

        if (pressed != null) {
            sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }

        if (disabled != null) {
            sld.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }

        if (normal != null) {
            sld.addState(new int[]{}, normal);
            sld.addState(new int[]{android.R.attr.state_enabled}, normal);
        }

        return sld;
    }

    /**
     * 构建selector
     *
     * @param normal   普通状态时的drawable
     * @param pressed  按下状态时候的drawable
     * @param focused  获得焦点时候的drawable
     * @param disabled 不可用时的drawable
     */
    public static StateListDrawable newSelector(GradientDrawable normal, Drawable pressed, Drawable focused, Drawable disabled) {
        // Same state order and fallback as the Drawable overload; calls whose normal argument is
        // typed as GradientDrawable resolve here.
        StateListDrawable sld = new StateListDrawable();

        if (focused != null) {
            sld.addState(new int[]{android.R.attr.state_focused}, focused);
        }

        if (pressed != null) {
            sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }

        if (disabled != null) {
            sld.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }

        if (normal != null) {
            sld.addState(new int[]{}, normal);
            sld.addState(new int[]{android.R.attr.state_enabled}, normal);
        }

        return sld;
    }

    /**
     * 构建选中与未选中状态的selector
     */
    public static StateListDrawable newSelectedDrawable(Drawable normal, Drawable selected) {
        StateListDrawable sld = new StateListDrawable();
        // The selected entry is added before the catch-all normal entry, so a selected view shows
        // the selected drawable.
        if (selected != null) {
            sld.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            sld.addState(new int[]{}, normal);
            sld.addState(new int[]{android.R.attr.state_enabled}, normal);
        }

        return sld;
    }

    /**
     * 构建点击和没有点击的selector
     */
    public static StateListDrawable newClickedDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable sld = new StateListDrawable();
        // The pressed entry comes first so it wins over the catch-all normal entry while the view
        // is pressed.
        if (pressed != null) {
            sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            sld.addState(new int[]{}, normal);
            sld.addState(new int[]{android.R.attr.state_enabled}, normal);
        }
        return sld;
    }

    /**
     * The stream is closed in finally before scaling, so it does not leak even if decoding throws.
     * A newHeight of -1 keeps the aspect ratio: a 200x100 bitmap with newWidth 100 gets newHeight
     * 50, and both scale factors are 0.5.
     */
    public static Drawable getDrawable(Context context, String assetPath, float newWidth, float newHeight) throws IOException {
        InputStream input = context.getAssets().open(assetPath);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(input);
        } finally {
            input.close();
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // scale width and height
        if (newHeight == -1) {
            newHeight = (float) height / (float) width * newWidth;
        }

        float scaleWidth = newWidth / (float) width;
        float scaleHeight = (float) newHeight / (float) height;
        // create Matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // copy a new bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(context.getResources(), resizedBitmap);
    }

    public static Drawable getDrawable(Context context, String assetPath, float newWidth) throws IOException {
        return getDrawable(context, assetPath, newWidth, -1);
    }

    /**
     * key and value are the target width and height for both images. The drawable from uncheckPath
     * is used for state_checked and the one from uncheckedPath for the unchecked state. Any
     * IOException from loading reaches the caller.
     */
    public static StateListDrawable newCheckDrawable(Context context, String uncheckPath, String uncheckedPath, int key, int value)
            throws IOException {
        float newWidth = key;
        float newHeight = value;
        Drawable checkDrawable = getDrawable(context, uncheckPath, newWidth, newHeight);
        Drawable unCheckDrawable = getDrawable(context, uncheckedPath, newWidth, newHeight);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
        sld.addState(new int[]{-android.R.attr.state_checked}, unCheckDrawable);
        return sld;
    }

    /**
     * Returns a NinePatchDrawable only when the decoded bitmap carries a valid nine-patch chunk,
     * with an empty Rect as padding. A plain image, or any exception while opening or decoding,
     * gives null.
     */
    public static Drawable getNineDrawable(Context context, String path) {
        Drawable ninPatchDrawable = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            byte[] chunk = bitmap.getNinePatchChunk(); // 假若是点九格式直接进行加载
            if (NinePatch.isNinePatchChunk(chunk)) {
                ninPatchDrawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
            }
        } catch (Exception ex) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ninPatchDrawable;
    }

    public static StateListDrawable newSelector(Context context, String assetPath, String selectPath) {
        // Empty strings leave the focused and disabled states unset, because TextUtils.isEmpty
        // turns them into null drawables.
        return newSelector(context, assetPath, selectPath, "", "");
    }

    /**
     * Each null or empty path, and each asset that fails to load, becomes a null drawable, so that
     * state is skipped in the selector.
     */
    public static StateListDrawable newSelector(Context context, String assetPath, String selectPath, String assetPath2, String assetPath3) {
        Drawable normalImg = TextUtils.isEmpty(assetPath) ? null : DrawableUtils.getDrawable(context, assetPath);
        Drawable pressedImg = TextUtils.isEmpty(selectPath) ? null
                : DrawableUtils.getDrawable(context, selectPath);
        Drawable focusedImg = TextUtils.isEmpty(assetPath2) ? null
                : DrawableUtils.getDrawable(context, assetPath2);
        Drawable disabledImg = TextUtils.isEmpty(assetPath3) ? null
                : DrawableUtils.getDrawable(context, assetPath3);
        return DrawableUtils.newSelector(normalImg, pressedImg, focusedImg, disabledImg);
    }

    /**
     * 构建以圆角背景为可用状态的selector
     */
    public static StateListDrawable newSelector(Context context, String regulPath, int key, int value, int direction) {

        // Only the enabled state is given a drawable, a RoundCorner built from key, value and
        // direction. A disabled view matches no entry.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_enabled}, new RoundCorner(key, value, direction));
        return sld;
    }
}
