/*
 * Loads one game's details and turns each outcome into a single view call. A GameDetailBean
 * payload goes to onLoadGameDetailComplete. An empty id, a null response, a payload of any other
 * type or a request failure all show the NetEmpty state. Results are handled in the overloads that
 * also take the request params, and the two-argument success overload is left empty.
 */
package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameDetailBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.ui.home.view.GameDetailView

class GameDetailPresenter(mView: GameDetailView) : BasePresenter<GameDetailView>(mView) {

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }

    override fun onLoadDataSuccess(
        apiTag: InterfaceConfig.HttpHelperTag,
        modelRes: BaseApiResponse<*>?,
        params: Map<String, String>
    ) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        // A null response and a data field of some other type both fail the is check, so both fall
        // to the empty state instead of failing a cast.
        val gameDetailBean = modelRes?.data
        if (gameDetailBean is GameDetailBean) {
            mvpView.onLoadGameDetailComplete(gameDetailBean)
        } else {
            mvpView.loadDataFail(EmptyEnum.NetEmpty)
        }
    }

    override fun loadDataFail(
        apiTag: InterfaceConfig.HttpHelperTag,
        errorCode: Int,
        params: Map<String, String>,
        errorMsg: String?
    ) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        mvpView.loadDataFail(EmptyEnum.NetEmpty)
    }

    fun getGameDetailInfo(gameId: String) {
        // An empty id is rejected before any request is made, and it shows the same NetEmpty state
        // that a failed request would.
        if (gameId.isEmpty()) {
            mvpView.loadDataFail(EmptyEnum.NetEmpty)
            return
        }
        val params = HashMap<String, String>().apply {

        }
        val mRepository = AppCompatRepository()
        // The game id travels as its own argument rather than inside params, which stays empty.
        mRepository.doGetRequestData2(
            params,
            gameId,
            InterfaceConfig.HttpHelperTag.Http_Tag_Game_Detail,
            GameDetailBean::class.java,
            this
        )
    }

}
