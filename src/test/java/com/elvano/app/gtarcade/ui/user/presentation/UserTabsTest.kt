package com.elvano.app.gtarcade.ui.user.presentation

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elvano.android.framework.data.model.home.GameDetailBean
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.db.DBTasksDBController
import com.elvano.app.gtarcade.ui.home.presentation.GameDetailActivity
import com.elvano.app.gtarcade.ui.user.UserFragment
import com.elvano.app.gtarcade.ui.user.UserRig
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The older user centre shows the user and its liked, played and downloaded tabs list their games; a tap opens the game's page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class)
class UserTabsTest {

    private fun detail(id: Int) = Gson().fromJson("{\"id\":$id,\"name\":\"游戏$id\",\"packageName\":\"com.example.game$id\"," +
            "\"image\":\"http://cg.game.example/static/icon/$id.png\",\"downloadLink\":\"http://cg.game.example/download/$id.apk\"}", GameDetailBean::class.java)

    private fun games(fragment: Fragment): List<Int> {
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.mRecyclerView)!!
        @Suppress("UNCHECKED_CAST")
        return (list.adapter as BaseQuickAdapter<GameItemBean, *>).data.map { it.id }
    }

    @Test
    fun tabsListLikedPlayedAndDownloadedGames() {
        Stand.start()
        Stand.login("13800000401")
        UserRig.like("13800000401", 4)
        val screen = Robolectric.buildActivity(UserRig.Host::class.java).setup()
        val host = screen.get()
        DBTasksDBController(host).apply { addPlayTask(detail(7)); addDownloadTask(detail(9)) }
        val user = UserFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, user).commitNow()
        Stand.until { user.childFragmentManager.fragments.size == 3 }
        val tabs = listOf(UserLikeFragment::class.java, UserPlayFragment::class.java, UserDownloadFragment::class.java)
            .map { type -> user.childFragmentManager.fragments.single { type.isInstance(it) } }
        Stand.until(state = { games(tabs[0]) }) { games(tabs[0]).isNotEmpty() }
        assertEquals(4, games(tabs[0]).first())
        assertEquals(listOf(7), games(tabs[1]))
        assertEquals(listOf(9), games(tabs[2]))
        Stand.until { user.view!!.findViewById<TextView>(R.id.mTextUserName)!!.text == "玩家0401" }

        tabs[1].view!!.findViewById<RecyclerView>(R.id.mRecyclerView)!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.mLayoutParent)!!.performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(GameDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("7", opened.getStringExtra("gameId"))
        screen.destroy() // the user centre leaves the event bus
    }
}
