/*
 * Loads images from a URL or a local resource into an ImageView through Glide, using one image as
 * both placeholder and error image, with optional cross-fade, circle crop, or center crop with
 * rounded corners. Each constructor binds the RequestManager to the given Activity, Fragment,
 * Context or View. It leaves the manager null when the activity is finishing, the fragment is
 * detached or the context is null. Every display method checks for that null and then does
 * nothing.
 */
package com.elvano.android.framework.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoadUtils {
    private       RequestManager requestManager;

    /**
     * Cross-fade duration in milliseconds, used by the plain and rounded loads; the circle loads
     * have no transition.
     */
    private final int            withCrossFadeTime = 500;

    public ImageLoadUtils(final Activity activity) {
        // A finishing activity leaves requestManager null, so later display calls become no-ops.
        if (!activity.isFinishing()) {
            requestManager = Glide.with(activity);
        }
    }

    public ImageLoadUtils(final Fragment fragment) {
        if (!fragment.isDetached()) {
            requestManager = Glide.with(fragment);
        }
    }

    public ImageLoadUtils(final Context context) {
        if (context != null) {
            requestManager = Glide.with(context);
        }
    }

    /**
     * Unlike the other constructors, this one has no guard, so requestManager is always assigned
     * here.
     */
    public ImageLoadUtils(final View view) {
        requestManager = Glide.with(view);
    }

    /**
     * The same drawable is shown while loading and if the load fails; the memory cache stays
     * enabled.
     */
    private RequestOptions getRequestOptions(final Drawable drawable) {
        return new RequestOptions().skipMemoryCache(false).placeholder(drawable).error(drawable);
    }

    private RequestOptions getRequestOptions(@DrawableRes final int resId) {
        return new RequestOptions().skipMemoryCache(false).placeholder(resId).error(resId);
    }

    public void commonDisplayImage(@NonNull final String url,
                                   @NonNull final ImageView imageView,
                                   @DrawableRes final int resId) {
        if (requestManager != null) {
            requestManager.load(url).transition(DrawableTransitionOptions.withCrossFade(withCrossFadeTime))
                          .apply(getRequestOptions(resId))
                          .into(imageView);
        }
    }

    /**
     * Same as the URL variant, but the source is a drawable resource id in the app.
     */
    public void commonDisplayImage(@DrawableRes final int localResId,
                                   @NonNull final ImageView imageView,
                                   @DrawableRes final int resId) {
        if (requestManager != null) {
            requestManager.load(localResId).transition(DrawableTransitionOptions.withCrossFade(withCrossFadeTime))
                          .apply(getRequestOptions(resId))
                          .into(imageView);
        }
    }

    public void commonCircleImage(@NonNull final String url,
                                  @NonNull final ImageView imageView,
                                  @DrawableRes final int resId) {
        if (requestManager != null && imageView != null) {
            final RequestBuilder<Drawable> requestBuilder = requestManager.load(url);
            // Circle crop is applied without a cross-fade transition.
            requestBuilder.apply(getRequestOptions(resId).transform(new CircleCrop())).into(imageView).getRequest();
        }
    }

    /**
     * The boxed Integer lets the source be annotated as nullable and as a drawable or raw
     * resource.
     */
    public void commonCircleImage(@DrawableRes @RawRes @Nullable final Integer localResId,
                                  @NonNull final ImageView imageView,
                                  @DrawableRes final int resId) {
        if (requestManager != null) {
            requestManager.load(localResId).apply(getRequestOptions(resId).transform(new CircleCrop()))
                          .into(imageView);
        }
    }

    public void commonRoundImage(@NonNull final String url,
                                 @NonNull final ImageView imageView,
                                 @NonNull final int roundingRadius) {
        if (requestManager != null && imageView != null) {
            // CenterCrop runs before rounding, so the corners are cut on the final cropped bitmap
            // and are not trimmed away by a later crop; the second argument is a zero margin.
            final MultiTransformation<Bitmap> multi =
                    new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(roundingRadius, 0));
            // The placeholder is rounded with the same radius, so loading and error states match
            // the final image's shape.
            final Drawable                    drawable = getPlaceholderDrawable(roundingRadius);
            // asBitmap is required because the transformation and BitmapTransitionOptions work on
            // Bitmap, not Drawable.
            requestManager.asBitmap()
                          .load(url)
                          .transition(new BitmapTransitionOptions().crossFade(withCrossFadeTime))
                          .apply(getRequestOptions(drawable).transform(multi))
                          .into(imageView);
        }
    }

    /**
     * Builds a flat light-grey shape whose corner radius is in pixels; for example, radius 8 gives
     * 8 px corners.
     */
    private Drawable getPlaceholderDrawable(final int roundingRadius) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#F4F4F4"));
        drawable.setCornerRadius(roundingRadius);
        return drawable;
    }
}
