package com.elvano.android.framework.widget.ninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The image grid's loader: the app sets it once (AppApplication) and the grid's images are
 * loaded through it.
 */
public class NineGridView {

    private static ImageLoader sImageLoader;

    public static void setImageLoader(ImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }

    public interface ImageLoader {

        void onDisplayImage(Context context, ImageView imageView, String url);

        /** A bitmap already in memory for url, or null. */
        Bitmap getCacheImage(String url);
    }
}
