package com.elvano.sdk.platform.third.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * The scanner's overlay: the camera picture dimmed but for a square frame in the middle, the
 * frame's corners marked, where the QR code is to be held.
 */
public class ViewfinderView extends View {
    private final Paint mMask = new Paint();
    private final Paint mCorner = new Paint();
    private final Rect mFrame = new Rect();

    public ViewfinderView(Context context) {
        super(context);
        mMask.setColor(0x60000000);
        mCorner.setColor(Color.GREEN);
    }

    /** The square the code is read from, in view coordinates. */
    private Rect getFrame() {
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        mFrame.set(left, top, left + side, top + side);
        return mFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = getFrame();
        int w = getWidth();
        canvas.drawRect(0, 0, w, f.top, mMask);
        canvas.drawRect(0, f.top, f.left, f.bottom, mMask);
        canvas.drawRect(f.right, f.top, w, f.bottom, mMask);
        canvas.drawRect(0, f.bottom, w, getHeight(), mMask);
        int len = f.width() / 8;
        int thick = Math.max(4, f.width() / 60);
        canvas.drawRect(f.left, f.top, f.left + len, f.top + thick, mCorner);
        canvas.drawRect(f.left, f.top, f.left + thick, f.top + len, mCorner);
        canvas.drawRect(f.right - len, f.top, f.right, f.top + thick, mCorner);
        canvas.drawRect(f.right - thick, f.top, f.right, f.top + len, mCorner);
        canvas.drawRect(f.left, f.bottom - thick, f.left + len, f.bottom, mCorner);
        canvas.drawRect(f.left, f.bottom - len, f.left + thick, f.bottom, mCorner);
        canvas.drawRect(f.right - len, f.bottom - thick, f.right, f.bottom, mCorner);
        canvas.drawRect(f.right - thick, f.bottom - len, f.right, f.bottom, mCorner);
    }
}
