package com.elvano.app.gtarcade.ui.rank

import android.support.v7.widget.RecyclerView
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.ui.home.presentation.GameDetailActivity
import com.elvano.app.gtarcade.ui.rank.adatper.RankListAdapter
import me.yokeyword.fragmentation.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServers

/** The five rank tabs each list their ranking from the backend; a row opens the game's detail page. */
@RunWith(RobolectricTestRunner::class)
class RankFragmentTest {

    @Test
    fun eachTabListsItsRankingAndARowOpensTheDetailPage() {
        Stand.start()
        val before = StubServers.received().size
        // nothing in the app puts the rank screen on show: it is hosted here as a tab would host it
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val rank = RankFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, rank).commitNow()
        val tabs = listOf(RankList1Fragment::class, RankList2Fragment::class, RankList3Fragment::class, RankList4Fragment::class, RankList5Fragment::class)
        Stand.until { rank.childFragmentManager.fragments.size == 5 }
        fun adapter(tab: Int) = rank.childFragmentManager.fragments.first { it::class == tabs[tab] }
            .view!!.findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter as RankListAdapter
        Stand.until { (0..4).all { adapter(it).data.isNotEmpty() } }
        val asked = StubServers.received().drop(before).filter { it.path == "/api/v1/gameInfos" }.map { it.query["sort"] ?: "type=" + it.query["type"] }
        assertEquals(setOf("createTime,desc", "playNum,desc", "type=1", "type=2", "type=3"), asked.toSet())
        // newest first; most played first; by type
        assertEquals(25, adapter(0).data[0].id)
        assertEquals(listOf(1, 2, 3), (2..4).map { adapter(it).data.map { g -> 1 + g.id % 3 }.distinct().single() })

        adapter(1).getViewByPosition(0, R.id.mLayoutParent)!!.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(adapter(1).data[0].id.toString(), detail.getStringExtra("gameId"))
    }
}
