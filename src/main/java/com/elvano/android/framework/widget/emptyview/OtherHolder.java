/*
 * Base for supplying the empty and loading views that OtherView shows. The constructor builds the
 * empty view first, then the loading view, and only then calls setRetryListener, so that hook can
 * find children of an empty view that already exists.
 */
package com.elvano.android.framework.widget.emptyview;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

public abstract class OtherHolder {

    public View mEmptyView;
    public View mLoadingView;

    public OtherHolder(Context context) {
        init(context);
    }

    private void init(Context context) {
        mEmptyView = setEmpty(context);
        mLoadingView = setLoading(context);
        setRetryListener();
    }

    /**
     * Searches only the empty view, and returns null when that view is null or has no child with
     * this id. The cast is unchecked, so asking for the wrong type fails at the caller.
     */
    public <T extends View> T getChildView(@IdRes int id) {
        return mEmptyView != null ? (T) mEmptyView.findViewById(id) : null;
    }

    public abstract View setEmpty(Context context);

    public abstract View setLoading(Context context);

    public abstract void setRetryListener();

    public abstract void setLoadingAnim(boolean isLoading);

}
