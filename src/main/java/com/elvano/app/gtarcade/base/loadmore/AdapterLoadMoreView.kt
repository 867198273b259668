package com.elvano.app.gtarcade.base.loadmore

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.elvano.app.gtarcade.R

/**
 * The list footer of the paged screens: loading, failed (tap to retry) and no-more states.
 */
class AdapterLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.app_load_more

    override fun getLoadingViewId(): Int = R.id.mLayoutLoadMoreLoading

    override fun getLoadFailViewId(): Int = R.id.mTextLoadMoreFail

    override fun getLoadEndViewId(): Int = R.id.mTextLoadMoreEnd
}
