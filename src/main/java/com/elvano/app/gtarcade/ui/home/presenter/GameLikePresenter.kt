/*
 * Sends like, unlike and like-list requests for games, each through a new AppCompatRepository that
 * calls back into this presenter. Liking needs a stored account and posts it with the game id and
 * a fixed type; without an account the view only shows a login toast. Unliking passes the game id
 * as a separate argument with empty parameters, and the list request sends only a page number. The
 * overridden callbacks give the view nothing themselves, apart from calling the base failure
 * handling.
 */
package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameDetailBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.home.view.GameLikeView

class GameLikePresenter(mView: GameLikeView) : BasePresenter<GameLikeView>(mView) {

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

    override fun loadDataFail(errorMsg: String?) {
        super.loadDataFail(errorMsg)

    }

    /**
     * 点赞
     */
    fun like(gameId: String) {
        // The account is read with an empty-string default, so a missing key and a stored empty
        // value both end here with the toast and no request.
        val account: String = UserSharedPreferences.getString("user_account", "")
        if (account.isEmpty()) {
            mvpView.showToast("请先登录")
            return
        }
        val params = HashMap<String, String>().apply {
            put("gameId", gameId)
            put("account", account)
            // This method always sends the literal "0" for type.
            put("type", "0")
        }
        val mRepository = AppCompatRepository()
        mRepository.doPostRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Like,
            GameDetailBean::class.java,
            this
        )
    }

    /**
     * 取消 点赞
     */
    fun unLike(gameId: String) {
        // The params map stays empty; the game id, passed separately to doGetRequestData2, is the
        // only value this request carries.
        val params = HashMap<String, String>().apply {

        }
        val mRepository = AppCompatRepository()
        mRepository.doGetRequestData2(
            params,
            gameId,
            InterfaceConfig.HttpHelperTag.Http_Tag_User_UnLike,
            GameDetailBean::class.java,
            this
        )
    }


    /**
     * 点赞列表
     */
    fun getLikeList(page: Int) {
        // The page number is sent as its decimal string; for example, page 2 is sent as "2".
        val params = HashMap<String, String>().apply {
            put("page", page.toString())
        }
        val mRepository = AppCompatRepository()
        mRepository.doGetRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Like_List,
            GameDetailBean::class.java,
            this
        )
    }

}
