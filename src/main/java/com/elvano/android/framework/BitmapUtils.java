package com.elvano.android.framework;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;

/**
 * Shows an image URL in an ImageView; the loading and caching are handed on to Glide.
 */
public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        // the application context, so that a load outliving its screen does no harm
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void display(ImageView container, String uri) {
        display(container, uri, null);
    }

    /** A null or empty uri shows the config's load-failed drawable. */
    public void display(ImageView container, String uri, BitmapDisplayConfig config) {
        RequestOptions options = new RequestOptions();
        if (config != null) {
            options = options.placeholder(config.getLoadingDrawable())
                    .error(config.getLoadFailedDrawable())
                    .fallback(config.getLoadFailedDrawable());
            if (config.isShowOriginal()) {
                options = options.override(Target.SIZE_ORIGINAL);
            }
        }
        Glide.with(context).load(uri == null || uri.length() == 0 ? null : uri).apply(options).into(container);
    }
}
