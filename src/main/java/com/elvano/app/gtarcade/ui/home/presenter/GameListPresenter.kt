package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.ui.home.view.GameListView

class GameListPresenter(mView: GameListView) : BasePresenter<GameListView>(mView) {

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Home_Games -> {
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
        // Only failures of the home games request reach the view. Failures for other tags go only
        // to the base class.
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Home_Games) {
            mvpView.loadDataFail(EmptyEnum.NetEmpty)
        }
    }

    fun getGameList(type: String = ""){
        val list = ArrayList<GameItemBean>()
        // The range 0..10 includes both ends, so the view always receives 11 default GameItemBean
        // entries.
        for (index in 0..10) {
            list.add(GameItemBean())
        }
        mvpView.onLoadGameListComplete(list)
    }
}
