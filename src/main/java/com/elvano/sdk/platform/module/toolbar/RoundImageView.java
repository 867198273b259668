package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.elvano.sdk.platform.common.util.DrawableUtils;

/** An asset image with its corners rounded to the given radius. */
public class RoundImageView extends ImageView {
    private final int mRadius;
    private final Path mPath = new Path();

    public RoundImageView(Context context, int radius, String assetPath) {
        super(context);
        mRadius = radius;
        setImageDrawable(DrawableUtils.getDrawable(context, assetPath));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
