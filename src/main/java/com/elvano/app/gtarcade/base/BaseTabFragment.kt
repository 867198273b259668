/*
 * Keeps a tab's view across repeated onCreateView calls. The layout is inflated once, detached
 * from any former parent and returned again. The base setup and findViews run only for the first
 * inflation, so reuse does not rebind views or reload data.
 */
package com.elvano.app.gtarcade.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseTabFragment : BaseLoadFragment() {
    private var isFirst: Boolean = true;
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate once and reuse the same view afterwards, detached from its old parent
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            // A reused view marks this as not the first pass, so onViewCreated skips setup.
            isFirst = false;
        }
        var parent = rootView?.getParent()
        if (parent != null && parent is ViewGroup) {
            parent?.removeView(rootView);
        }
        return rootView;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isFirst) {
            // Skipping super on reuse also skips the base showLoadingView and loadData calls.
            super.onViewCreated(view, savedInstanceState)
            findViews(view)
        }

    }

    abstract fun getLayoutId(): Int

    abstract fun findViews(view: View)

}
