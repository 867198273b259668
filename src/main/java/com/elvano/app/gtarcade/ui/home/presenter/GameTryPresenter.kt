/*
 * Requests a trial play of a game through the shared repository; both result callbacks are empty,
 * so the view receives no outcome.
 */
package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameDetailBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.ui.home.view.GameTryView

class GameTryPresenter(mView: GameTryView) : BasePresenter<GameTryView>(mView) {

    /**
     * 试玩
     */
    fun tryPlay(gameId: String) {
        // The map is empty, and gameId goes in the position where GamePlayPresenter passes the
        // user account.
        val map = HashMap<String, String>()
        AppCompatRepository().doGetRequestData2(
            map, gameId, InterfaceConfig.HttpHelperTag.Http_Tag_Start_Play,
            GameDetailBean::class.java, this
        )
    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {}

    override fun loadDataFail(errorMsg: String?) {}

}
