package com.elvano.app.gtarcade.ui.home

import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.elvano.android.framework.widget.emptyview.OtherView
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.ui.app.MainActivity
import com.elvano.app.gtarcade.ui.home.adapter.HomeAdapter
import com.elvano.videoplayer.VideoPlayerManager
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.AppBackend
import stubserver.StubServers
import java.time.Duration

/** The home feed of the main screen from the backend: header, pages, refresh, empty and error views, the first video. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    private lateinit var home: HomeFragment
    private val list get() = home.view!!.findViewById<RecyclerView>(R.id.mRecyclerView)!!
    private val adapter get() = list.adapter as HomeAdapter
    private val hint get() = home.view!!.findViewById<OtherView>(R.id.ovHintView)!!

    @Before
    fun up() = Stand.start()

    @After
    fun down() {
        Stand.stop()
        AppBackend.setDown(false)
        AppBackend.setCatalogue(25)
    }

    private fun open() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
    }

    private fun page() = StubServers.last("/api/v1/gameInfos").query["page"]

    @Test
    fun feedPagesToItsEndAndRefreshesFromPageOne() {
        open()
        Stand.until { adapter.data.size == 10 }
        assertEquals(1, adapter.headerLayoutCount)
        assertEquals("游戏1", (adapter.getViewByPosition(1, R.id.mTextUserName) as android.widget.TextView).text)
        // the first game row (after the header) starts its video on Wi-Fi
        Stand.until { home.currentPlayer != null }
        assertEquals(1, VideoPlayerManager.getInstance().playPosition)
        for (size in listOf(20, 25)) {
            list.scrollToPosition(adapter.itemCount - 1)
            Stand.until(state = { page() }) { adapter.data.size == size }
        }
        list.scrollToPosition(adapter.itemCount - 1)
        Stand.until { page() == "4" }
        assertEquals(25, adapter.data.size)
        home.refreshData()
        Stand.until { page() == "1" && adapter.data.size == 10 }
    }

    @Test
    fun failedFirstPageShowsTheNetworkViewWhoseTapRetries() {
        AppBackend.setDown(true)
        open()
        Stand.until { hint.viewType == OtherView.KEY_EMPTY }
        assertEquals(home.getString(com.elvano.android.framework.R.string.other_net_error),
            hint.findViewById<android.widget.TextView>(com.elvano.android.framework.R.id.tvEmpty)!!.text.toString())
        AppBackend.setDown(false)
        hint.findViewById<android.view.View>(com.elvano.android.framework.R.id.ivEmpty)!!.performClick()
        Stand.until { adapter.data.size == 10 }
    }

    @Test
    fun failedRefreshClosesTheRefreshHeader() {
        open()
        Stand.until { adapter.data.size == 10 }
        AppBackend.setDown(true)
        val header = home.view!!.findViewById<PtrFrameLayout>(R.id.ptrFrame)!!
        // the header moves at once: Robolectric's clock stands still while its scroller runs
        header.setDurationToCloseHeader(0)
        home.autoRefresh()
        assertTrue(header.isRefreshing)
        Stand.until { hint.viewType == OtherView.KEY_EMPTY }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(header.isRefreshing)
    }

    @Test
    fun emptyCatalogueShowsTheEmptyView() {
        AppBackend.setCatalogue(0)
        open()
        Stand.until { hint.viewType == OtherView.KEY_EMPTY }
        assertEquals(0, adapter.data.size)
    }
}
