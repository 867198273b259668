package com.elvano.sdk.platform.module.notice.layout.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A notice's image; the bubble frame laid over it (the view that takes the taps) follows the
 * size the image takes once loaded.
 */
public class ImageItemView extends ImageView {
    private final ImageView mBubble;

    public ImageItemView(Context context, ImageView bubble) {
        super(context);
        mBubble = bubble;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mBubble.getLayoutParams();
                params.width = w;
                params.height = h;
                mBubble.setLayoutParams(params);
            }
        });
    }
}
