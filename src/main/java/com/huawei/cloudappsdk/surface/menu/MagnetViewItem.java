package com.huawei.cloudappsdk.surface.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * The floating control button: it follows the finger and, when released, snaps to the nearer
 * left or right edge of its parent. mRect is then its place in the parent.
 */
public class MagnetViewItem extends ImageView {

    private final Rect mRect = new Rect();
    private MagnetViewListener listener;
    private float downRawX;
    private float downRawY;
    private boolean dragged;

    public MagnetViewItem(Context context) {
        super(context);
        setClickable(true);
    }

    public void setbg(int res) {
        setBackgroundResource(res);
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    public Rect getmRect() {
        return mRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downRawX);
                setTranslationY(event.getRawY() - downRawY);
                if (Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToEdge();
                if (dragged) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void snapToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float x = getLeft() + getTranslationX();
        int top = Math.max(0, Math.min(parent.getHeight() - height, (int) (getTop() + getTranslationY())));
        int left = x + width / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - width;
        mRect.set(left, top, left + width, top + height);
        setTranslationX(0);
        setTranslationY(0);
        if (listener != null) {
            listener.onMagnetViewChanged(this);
        }
    }
}
