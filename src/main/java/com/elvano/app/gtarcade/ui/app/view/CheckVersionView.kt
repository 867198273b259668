/*
 * Declares the view callback a presenter uses to report that a newer version exists.
 */
package com.elvano.app.gtarcade.ui.app.view

import com.elvano.android.framework.mvp.BaseView

interface CheckVersionView : BaseView{
    /**
     * 有新的版本可更新
     */
    fun hashNewVersion()
}
