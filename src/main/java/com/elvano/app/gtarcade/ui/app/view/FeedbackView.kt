/*
 * Declares the view callback a presenter uses to report a successful feedback submission.
 */
package com.elvano.app.gtarcade.ui.app.view

import com.elvano.android.framework.mvp.BaseView

interface FeedbackView : BaseView {
    fun onFeedbackSuccess()
}
