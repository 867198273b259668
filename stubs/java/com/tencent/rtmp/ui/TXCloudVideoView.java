/*
 * Stand-in for Tencent LiteAV's video view (com.tencent.rtmp.ui.TXCloudVideoView): a plain
 * FrameLayout where the player would draw; the TXVodPlayer stand-in draws nothing into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops what the view draws with. */
    public void onDestroy() {
        removeVideoView();
    }

    public void removeVideoView() {
        removeAllViews();
    }
}
