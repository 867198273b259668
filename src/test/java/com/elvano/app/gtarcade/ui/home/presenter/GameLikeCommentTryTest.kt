package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.ui.home.view.GameCommentView
import com.elvano.app.gtarcade.ui.home.view.GameLikeView
import com.elvano.app.gtarcade.ui.home.view.GameTryView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServers

/** The like, comment and try-play presenters reach their endpoints; refusals reach the view. */
@RunWith(RobolectricTestRunner::class)
class GameLikeCommentTryTest {

    private class View : GameLikeView, GameCommentView, GameTryView {
        val said = mutableListOf<String>()
        override fun showToast(msg: String) { said += msg }
        override fun loadDataFail(msg: String) { said += msg }
        override fun loadDataFail(emptyEnum: EmptyEnum) {}
        override fun loadMoreFail() {}
        override fun showLoading() {}
        override fun dismissLoading() {}
    }

    private val view = View()

    @Before
    fun up() = Stand.start()

    private fun liked(): String {
        val c = java.net.URL("http://cg.game.example/api/v1/like-plays/append?page=1").openConnection()
        return c.getInputStream().bufferedReader().readText()
    }

    @Test
    fun likesCommentsAndTryPlayReachTheBackend() {
        GameLikePresenter(view).like("7")
        assertEquals(listOf("请先登录"), view.said)
        Stand.login("13800000401")
        GameLikePresenter(view).like("7")
        Stand.until { liked().contains("\"id\":7,") }
        GameLikePresenter(view).getLikeList(1)
        Stand.until { StubServers.received().any { it.path == "/api/v1/like-plays/append" && it.query["page"] == "1" } }
        GameLikePresenter(view).unLike("7")
        Stand.until { !liked().contains("\"id\":7,") }

        GameCommentPresenter(view).addComment("7", "好玩")
        Stand.until { StubServers.received().any { it.path == "/api/v1/comments" && it.method == "POST" } }
        GameCommentPresenter(view).addComment("99", "好玩")
        Stand.until { "参数错误" in view.said }
        GameCommentPresenter(view).getCommentList(1)
        Stand.until { StubServers.received().any { it.path == "/api/v1/comments" && it.query["page"] == "1" } }

        GameTryPresenter(view).tryPlay("com.example.game7")
        Stand.until { StubServers.received().any { it.path == "/api/v1/gameInfos/play/com.example.game7" } }
    }
}
