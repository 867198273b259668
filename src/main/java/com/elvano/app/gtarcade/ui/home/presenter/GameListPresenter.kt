/*
 * Requests one page of games filtered by a platform value and gives the view either the list or,
 * on failure, the NetEmpty state. Both callbacks act only for the Http_Tag_Home_Games tag, so
 * results for any other tag leave the view unchanged.
 */
package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.ui.home.view.GameListView

class GameListPresenter(mView: GameListView) : BasePresenter<GameListView>(mView) {

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        // If the data field is null or is not a List, the view gets an empty list, so it is always
        // called for this tag. The unchecked cast checks only that data is a List, not the type of
        // its elements.
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Home_Games -> {
                @Suppress("UNCHECKED_CAST")
                mvpView.onLoadGameListComplete(modelRes?.data as? List<GameItemBean> ?: arrayListOf())
            }

            else -> {

            }
        }
    }

    override fun loadDataFail(
        apiTag: InterfaceConfig.HttpHelperTag,
        errorCode: Int,
        params: Map<String, String>?,
        errorMsg: String?
    ) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        // Failures for other tags still reach the base handling but do not change the view.
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Home_Games) {
            mvpView.loadDataFail(EmptyEnum.NetEmpty)
        }
    }

    /**
     * One page of the games of a platform ("1" mobile, "2" web), asked like the home feed.
     */
    fun getGameList(type: String = "", page: Int = 1){
        // Called with no arguments, this sends page "1" and an empty platform string. The platform
        // key is present in every request.
        val params = mutableMapOf<String, String>()
        params["page"] = "$page"
        params["platform"] = type
        AppCompatRepository().doGetRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Home_Games, GameItemBean::class.java, this)
    }
}
