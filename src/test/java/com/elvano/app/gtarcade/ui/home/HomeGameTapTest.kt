package com.elvano.app.gtarcade.ui.home

import android.content.Intent
import android.net.wifi.WifiManager
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.elvano.app.gtarcade.R
import com.google.gson.JsonParser
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.dialog.ChangeQueueDialog
import com.elvano.app.gtarcade.dialog.ConfirmDialog
import com.elvano.app.gtarcade.dialog.QueueDialog
import com.elvano.app.gtarcade.dialog.QueueExitDialog
import com.elvano.app.gtarcade.dialog.QueueSuccessDialog
import com.elvano.app.gtarcade.dialog.TicketGiveUpDialog
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.app.gtarcade.ui.app.MainActivity
import com.elvano.app.gtarcade.ui.home.adapter.HomeAdapter
import com.elvano.app.gtarcade.ui.home.presentation.DDYGameActivity
import com.elvano.app.gtarcade.ui.user.presentation.LoginActivity
import com.huawei.cloudappsdk.surface.CasCloudAppMainActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.AppBackend
import stubserver.CloudPhoneServer
import stubserver.StubServers

/** A tap on a game of the feed goes through the login check, the queue and its dialogs, to the partner's screen. */
@RunWith(RobolectricTestRunner::class)
class HomeGameTapTest {

    private lateinit var main: MainActivity
    private lateinit var home: HomeFragment

    @Before
    fun up() {
        Stand.start()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        Stand.until { adapter().data.size == 10 }
    }

    @After
    fun down() {
        Stand.stop()
        AppBackend.setPhones(3)
        AppBackend.resetQueue()
    }

    private fun adapter() = home.view!!.findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter as HomeAdapter

    /** Taps "开始游戏" of game id (ids 1 to 4 are partner types 3, 2, 4 and 1 at the backend). */
    private fun tap(id: Int) {
        val list = home.view!!.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        list.scrollToPosition(id)
        Stand.until { adapter().getViewByPosition(id, R.id.mLayoutGameDetail) != null }
        adapter().getViewByPosition(id, R.id.mLayoutGameDetail)!!.performClick()
    }

    private inline fun <reified D : DialogFragment> dialog(): D? =
        main.supportFragmentManager.fragments.filterIsInstance<D>().firstOrNull { it.isAdded && it.view != null }

    private fun click(d: DialogFragment?, id: Int) = d!!.view!!.findViewById<View>(id)!!.performClick()

    private fun started() = shadowOf(main).nextStartedActivity

    @Test
    fun eachPartnerTypeOpensItsScreen() {
        tap(1)
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        Stand.login("13800000201")
        tap(1)
        Stand.until { shadowOf(main).peekNextStartedActivity() != null }
        val ddy = started()
        assertEquals(DDYGameActivity::class.java.name, ddy.component!!.className)
        assertEquals("com.example.game1", ddy.getStringExtra("packetName"))
        // the cloud-phone SDK reads the order from the saved user info
        val saved = JsonParser.parseString(SPUtils.getInstance().getString("save_user_info_string")).asJsonObject
        assertEquals("YOUR_DDY_SDK_APPKEY", saved["UCID"].asString)
        assertTrue(saved["OrderId"].asLong > 0)
        // off Wi-Fi the game asks first; going for Wi-Fi, then playing on mobile data after all, shows the phone
        main.getSystemService(WifiManager::class.java)!!.isWifiEnabled = false
        val game = Robolectric.buildActivity(DDYGameActivity::class.java, ddy).setup()
        val ask = { ShadowLooper.idleMainLooper(); game.get().supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single() }
        click(ask(), R.id.mTextCancel)
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, started().action)
        EventBus.getDefault().post(Intent(EventIntentAction.ACTION_WIFI_STATUS_CHANGE))
        click(ask(), R.id.mTextConfirm)
        assertEquals(1, game.get().findViewById<ViewGroup>(R.id.videoContainer)!!.childCount)
        game.pause().stop().destroy()
        main.getSystemService(WifiManager::class.java)!!.isWifiEnabled = true
        tap(2)
        Stand.until { shadowOf(main).peekNextStartedActivity() != null }
        val cloudApp = started()
        assertEquals(CasCloudAppMainActivity::class.java.name, cloudApp.component!!.className)
        assertEquals(System.getProperty("stub.cloudapp.port"), cloudApp.getStringExtra("access_port"))
        tap(3)
        Stand.until { CloudPhoneServer.phoneReceived().isNotEmpty() }
        tap(4)
        Stand.until(state = { Stand.toast() }) { Stand.toast() == "暂时不支持旗云，敬请期待" }
    }

    @Test
    fun queuedTapWaitsInTheQueueDialogsAndEntersWithTheTicket() {
        Stand.login("13800000202")
        AppBackend.setPhones(0)
        tap(1)
        Stand.until { dialog<QueueDialog>() != null }
        assertEquals("1", dialog<QueueDialog>()!!.view!!.findViewById<TextView>(R.id.mTextQueue)!!.text)
        // another game while queued asks to switch; the switch queues the new game instead
        tap(2)
        // the clock stands still until the switch is made, so no poll of game 1 is in flight across it
        Stand.until(stepMs = 0) { dialog<ChangeQueueDialog>() != null }
        click(dialog<ChangeQueueDialog>(), R.id.mLayoutConfirm)
        Stand.until(stepMs = 0) { StubServers.last("/api/v1/queue-ups/exist/").query["gameId"] == "2" }
        assertTrue(StubServers.received().any { it.path.startsWith("/api/v1/queue-ups/queue-down/") })
        // game 2 polls only once the backend has queued it; a phone freed earlier would serve it at once
        Stand.until { StubServers.last("/api/v1/queue-ups/phone-ticket/")?.query?.get("gameId") == "2" }
        // a phone frees: the ticket's dialog and the queue bar count down; entering opens game 2's screen
        AppBackend.setPhones(1)
        Stand.until { dialog<QueueSuccessDialog>() != null }
        val bar = home.view!!.findViewById<View>(R.id.mLayoutQueue)!!
        assertEquals(View.VISIBLE, bar.visibility)
        Stand.until { home.view!!.findViewById<TextView>(R.id.mTextQueue)!!.text.endsWith("秒") }
        click(dialog<QueueSuccessDialog>(), R.id.mLayoutEnterGame)
        Stand.until { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(CasCloudAppMainActivity::class.java.name, started().component!!.className)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun leavingTheQueueAndGivingUpATicketReachTheBackend() {
        Stand.login("13800000203")
        AppBackend.setPhones(0)
        tap(1)
        Stand.until { dialog<QueueDialog>() != null }
        click(dialog<QueueDialog>(), R.id.mLayoutExit)
        Stand.until { dialog<QueueExitDialog>() != null }
        click(dialog<QueueExitDialog>(), R.id.mLayoutConfirm)
        Stand.until { StubServers.received().any { it.path == "/api/v1/queue-ups/queue-down/13800000203" } }
        Stand.until { home.view!!.findViewById<View>(R.id.mLayoutQueue)!!.visibility == View.GONE }
        tap(1)
        Stand.until { dialog<QueueDialog>() != null }
        AppBackend.setPhones(1)
        Stand.until { dialog<QueueSuccessDialog>() != null }
        click(dialog<QueueSuccessDialog>(), R.id.mLayoutExit)
        Stand.until { dialog<TicketGiveUpDialog>() != null }
        click(dialog<TicketGiveUpDialog>(), R.id.mLayoutConfirm)
        Stand.until { StubServers.received().any { it.path == "/api/v1/queue-ups/give-up/13800000203" } }
        Stand.until { home.view!!.findViewById<View>(R.id.mLayoutQueue)!!.visibility == View.GONE }
    }
}
