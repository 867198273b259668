package com.elvano.app.gtarcade.ui.home.presentation

import android.support.v7.widget.RecyclerView
import com.elvano.android.framework.UZApplication
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.ui.rank.adatper.RankListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServers

@RunWith(RobolectricTestRunner::class)
@Config(application = UZApplication::class)
class GameListActivityTest {

    @Test
    fun mobileTabListsTheMobileGamesOfTheBackend() {
        Stand.start()
        val activity = Robolectric.buildActivity(GameListActivity::class.java).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<GameMobListFragment>().first()
            .view!!.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        val adapter = list.adapter as RankListAdapter
        // load-more asks page 2 (three games) and page 3 (none, which ends it)
        Stand.until { adapter.data.size == 13 }
        assertEquals((1..25 step 2).toList(), adapter.data.map(GameItemBean::getId))
        assertEquals("3", StubServers.received().last { it.query["platform"] == "1" }.query["page"])
    }

}
