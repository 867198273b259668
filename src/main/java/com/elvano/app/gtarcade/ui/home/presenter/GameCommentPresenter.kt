/*
 * Builds the parameters for posting a comment on a game and for fetching one page of comments,
 * then hands each request to a new AppCompatRepository with this presenter as the callback.
 * Posting needs a stored account; without one, the view shows a login toast and nothing is sent.
 * The overridden callbacks pass nothing to the view themselves, beyond calling the base failure
 * handling.
 */
package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.home.GameDetailBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.home.view.GameCommentView

class GameCommentPresenter(mView: GameCommentView) : BasePresenter<GameCommentView>(mView) {

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
    }

    override fun loadDataFail(errorMsg: String?) {
        super.loadDataFail(errorMsg)

    }

    /**
     * 添加评论
     */
    fun addComment(gameId: String, comment: String) {
        // The empty-string default means a missing key and a stored empty value are treated alike:
        // both count as not logged in and stop the request.
        val account: String = UserSharedPreferences.getString("user_account", "")
        if (account.isEmpty()) {
            mvpView.showToast("请先登录")
            return
        }
        // The game id, the account read above and the comment text are posted unchanged, so an
        // empty comment is still sent.
        val params = HashMap<String, String>().apply {
            put("gameId", gameId)
            put("account", account)
            put("content", comment)
        }
        val mRepository = AppCompatRepository()
        mRepository.doPostRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Comment,
            GameDetailBean::class.java,
            this
        )
    }


    /**
     * 评论列表
     */
    fun getCommentList(page: Int) {
        // Only the page number goes out, as its decimal string; for example, page 3 is sent as
        // "3".
        val params = HashMap<String, String>().apply {
            put("page", page.toString())
        }
        val mRepository = AppCompatRepository()
        mRepository.doGetRequestData(
            params,
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Comment_List,
            GameDetailBean::class.java,
            this
        )
    }

}
