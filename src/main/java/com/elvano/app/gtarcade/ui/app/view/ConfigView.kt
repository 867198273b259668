/*
 * Declares a view that adds nothing to BaseView, for configuration screens.
 */
package com.elvano.app.gtarcade.ui.app.view

import com.elvano.android.framework.mvp.BaseView

interface ConfigView : BaseView
