/*
 * Wraps a single FrameLayout that fills a RelativeLayout and gives it a fixed view id. A caller
 * can then look the container up with the id returned by getChildId().
 */
package com.elvano.sdk.platform.third.zxing.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class CaptureLayout extends RelativeLayout {

    /**
     * This id is assigned to the inner FrameLayout in initView. Reusing the same id elsewhere in
     * the same hierarchy would make lookups by it ambiguous.
     */
    private int childId = 256;

    public CaptureLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        FrameLayout mFrameLayout = new FrameLayout(getContext());
        mFrameLayout.setId(childId);
        RelativeLayout.LayoutParams childLayoutPrms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFrameLayout.setLayoutParams(childLayoutPrms);
        addView(mFrameLayout);
    }

    public int getChildId() {
        return childId;
    }
}
