package com.elvano.sdk.platform.module.notice.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The red "new notice" dot laid over an icon of the given size: a circle of the given radius,
 * margin away from the icon's top right corner (top left while the ball hides on the right edge,
 * orientation 1).
 */
public class NoticeCircle extends View {
    private final int mSize;
    private final int mRadius;
    private final int mMargin;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLeft;

    public NoticeCircle(Context context, int size, int radius, int margin) {
        super(context);
        mSize = size;
        mRadius = radius;
        mMargin = margin;
        mPaint.setColor(Color.RED);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOrientaion(int orientation) {
        mLeft = orientation == 1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = mLeft ? mMargin + mRadius : mSize - mMargin - mRadius;
        canvas.drawCircle(cx, mMargin + mRadius, mRadius, mPaint);
    }
}
