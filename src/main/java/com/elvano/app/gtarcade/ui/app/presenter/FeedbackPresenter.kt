/*
 * Sends the user's feedback text and tells the view when the request succeeds. feedback puts the
 * text under the comments key and sends a GET through AppCompatRepository, with this presenter as
 * the receiver and an EmptyDataBean as the expected body. The success result tagged for feedback
 * then reaches onFeedbackSuccess.
 */
package com.elvano.app.gtarcade.ui.app.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.user.EmptyDataBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.ui.app.view.FeedbackView

class FeedbackPresenter(mView: FeedbackView) : BasePresenter<FeedbackView>(mView) {

    fun feedback(comments: String) {
        val params = HashMap<String, String>()
        params["comments"] = comments
        AppCompatRepository().doGetRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Feedback, EmptyDataBean::class.java,
                this)
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        // Results for any other tag are ignored.
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Feedback) {
            mvpView.onFeedbackSuccess()
        }
    }
}
