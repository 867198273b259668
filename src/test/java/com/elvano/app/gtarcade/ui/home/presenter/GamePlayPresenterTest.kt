package com.elvano.app.gtarcade.ui.home.presenter

import com.elvano.android.framework.UZApplication
import com.elvano.android.framework.data.model.game.YunGameBean
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.data.model.home.HomeBean
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.home.view.GamePlayView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.AppBackend
import stubserver.StubServers

/** The queue rules the game tap rests on: queued (20005003), ticket ready (20005004), give-up, errors. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UZApplication::class)
class GamePlayPresenterTest {

    private class View : GamePlayView {
        val events = mutableListOf<String>()
        var game: YunGameBean? = null
        var ticket = ""
        override fun giveUpTicketSuccess() { events += "giveUp" }
        override fun processQueueSuccess(ticker: String, expire: Long, bean: HomeBean?) { ticket = ticker; events += "ticket:$expire" }
        override fun processQueueFail() { events += "queueFail" }
        override fun showQueueView(rank: String, bean: HomeBean?) { events += "rank:$rank" }
        override fun changeQueueDialog(queueBean: HomeBean, newBean: HomeBean) { events += "change" }
        override fun showLoginClass() { events += "login" }
        override fun showQueueDialog(rank: String, bean: HomeBean?) { events += "queue:$rank" }
        override fun openGame(bean: YunGameBean) { game = bean; events += "open" }
        override fun queueDownSuccess() { events += "queueDown" }
        override fun showLoading() {}
        override fun dismissLoading() {}
        override fun loadDataFail(msg: String) { events += "fail:$msg" }
        override fun loadDataFail(emptyEnum: EmptyEnum) {}
        override fun showToast(msg: String) { events += "toast:$msg" }
        override fun loadMoreFail() {}
    }

    private val view = View()
    private val presenter by lazy { GamePlayPresenter(view) }

    private fun game(id: Int) = HomeBean(GameItemBean().apply { this.id = id; name = "游戏$id" })

    @Before
    fun up() = Stand.start()

    @After
    fun down() {
        AppBackend.setPhones(3)
        AppBackend.setDown(false)
        AppBackend.resetQueue()
    }

    @Test
    fun notLoggedInOpensLogin() {
        presenter.isPolling(game(1))
        assertEquals(listOf("login"), view.events)
    }

    @Test
    fun queuedPlayerPollsUntilATicketThenEntersWithIt() {
        Stand.login("13800000101")
        AppBackend.setPhones(0)
        presenter.isPolling(game(1))
        Stand.until(state = { view.events }) { "queue:1" in view.events }
        Stand.until(state = { view.events }) { "rank:1" in view.events }
        presenter.isPolling(game(1))
        assertTrue("toast:游戏正在排队中，请耐心等待~" in view.events)
        AppBackend.setPhones(1)
        Stand.until(state = { view.events }) { view.ticket.isNotEmpty() }
        assertTrue("ticket:60" in view.events || "ticket:59" in view.events)
        presenter.gamePlay("1", view.ticket)
        Stand.until(state = { view.events }) { view.game != null }
        assertEquals(3, view.game!!.partnerType)
        assertEquals(view.ticket, StubServers.last("/api/v1/game-tokens/append/phone").json().get("ticket").asString)
    }

    @Test
    fun heldTicketIsPolledForAfterFiveSecondsAndCanBeGivenUp() {
        Stand.login("13800000102")
        AppBackend.setPhones(0)
        presenter.isPolling(game(2))
        Stand.until(state = { view.events }) { "queue:1" in view.events }
        AppBackend.setPhones(1)
        Stand.until(state = { view.events }) { view.ticket.isNotEmpty() }
        val second = View()
        GamePlayPresenter(second).apply {
            isPolling(game(2))
            Stand.until { second.ticket.isNotEmpty() }
            assertEquals(view.ticket, second.ticket)
            assertTrue(second.events.none { it.startsWith("queue:") })
            giveUpTicket(second.ticket)
        }
        Stand.until { "giveUp" in second.events }
    }

    @Test
    fun failedCheckReleasesTheGuard() {
        Stand.login("13800000103")
        AppBackend.setDown(true)
        presenter.isPolling(game(4))
        Stand.until(state = { view.events }) { view.events.any { it.startsWith("fail:") } }
        AppBackend.setDown(false)
        presenter.isPolling(game(4))
        Stand.until(state = { view.events }) { view.game != null }
        assertEquals(1, view.game!!.partnerType)
    }
}
