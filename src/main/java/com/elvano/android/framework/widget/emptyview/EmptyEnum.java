package com.elvano.android.framework.widget.emptyview;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.elvano.android.framework.R;

/**
 * What OtherView's empty view shows: image, text and tips. A 0 image or text means the default
 * (xloading_empty, other_no_content); a 0 tips text leaves the tips as they are.
 */
public enum EmptyEnum {

    /** Nothing to show. */
    ContentEmpty(0, 0, 0),
    /** The request failed; tapping the image retries. */
    NetEmpty(R.drawable.xloading_net_error, R.string.other_net_error, R.string.other_click_retry);

    @DrawableRes
    private final int res;
    @StringRes
    private final int text;
    @StringRes
    private final int tipsText;

    EmptyEnum(@DrawableRes int res, @StringRes int text, @StringRes int tipsText) {
        this.res = res;
        this.text = text;
        this.tipsText = tipsText;
    }

    public int getRes() {
        return res;
    }

    public int getText() {
        return text;
    }

    public int getTipsText() {
        return tipsText;
    }
}
