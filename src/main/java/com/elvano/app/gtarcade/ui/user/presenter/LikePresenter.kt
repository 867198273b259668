/*
 * Loads pages of a user's liked games for a LikeView. getList sends a GET request tagged
 * Http_Tag_User_Like_List with this presenter as the callback. The replies for that tag that
 * include the request parameters pass either the list or a failure back to the view, and for a
 * failure the page number sent decides which one the view gets.
 */
package com.elvano.app.gtarcade.ui.user.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.ui.user.view.LikeView

class LikePresenter(mView: LikeView) : BasePresenter<LikeView>(mView) {

    /**
     * This overload is left empty because list results are handled in the overload below, which
     * also receives the request parameters.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Like_List -> {
                // A missing body, or data that is not a List, becomes an empty list, so the view
                // always gets a non-null list. The cast does not check the element type.
                @Suppress("UNCHECKED_CAST")
                (mvpView as LikeView).onLoadListComplete(modelRes?.data as? List<GameItemBean> ?: arrayListOf())
            }
            else -> {
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>, errorMsg: String) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Like_List -> {
                // The page value that was sent chooses how a failure is shown: page "1" shows the
                // network empty state, and any other page only ends the load-more attempt.
                if (params["page"] == "1") {
                    mvpView.loadDataFail(EmptyEnum.NetEmpty)
                } else {
                    mvpView.loadMoreFail()
                }
            }
            else -> {
            }
        }
    }

    fun getList(page: Int, type: Int) {
        var params = mutableMapOf<String, String>().apply {
            put("page", "$page")
            // Codes 1 and 2 sort newest first by creation time or by play count, and codes 3 to 5
            // send type 1 to 3. Any other code sends only the page, for example getList(2, 9)
            // sends just page=2.
            when (type) {
                1 -> {
                    put("sort", "createTime,desc")
                }
                2 -> {
                    put("sort", "playNum,desc")
                }
                3 -> {
                    put("type", "1")
                }
                4 -> {
                    put("type", "2")
                }
                5 -> {
                    put("type", "3")
                }
            }
        }

        AppCompatRepository().apply {
            doGetRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Like_List, GameItemBean::class.java, this@LikePresenter)
        }
    }

}
