package com.elvano.app.gtarcade.ui.home.presenter

import android.content.Context
import com.elvano.android.framework.UZApplication
import com.elvano.android.framework.data.model.home.HomeBean
import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.ui.home.view.HomeView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.AppBackend
import stubserver.StubServers

@RunWith(RobolectricTestRunner::class)
@Config(application = UZApplication::class)
class HomePresenterTest {

    private class View : HomeView {
        var list: List<HomeBean>? = null
        var empty: EmptyEnum? = null
        var moreFailed = false
        override fun onLoadHomeListComplete(data: List<HomeBean>) { list = data }
        override fun providerContext(): Context = RuntimeEnvironment.getApplication()
        override fun loadDataFail(emptyEnum: EmptyEnum) { empty = emptyEnum }
        override fun loadMoreFail() { moreFailed = true }
        override fun showLoading() {}
        override fun dismissLoading() {}
        override fun loadDataFail(msg: String) {}
        override fun showToast(msg: String) {}
    }

    @Before
    fun up() = Stand.start()

    @Test
    fun feedPageIsTheRequestedPageOfGames() {
        val view = View()
        HomePresenter(view).getHomeData(2)
        Stand.until { view.list != null }
        assertEquals((11..20).toList(), view.list!!.map { it.hotGames.id })
        assertEquals("1", StubServers.last("/api/v1/gameInfos").query["recommend"])
    }

    @Test
    fun failedFirstPageShowsNetEmptyAndFailedLaterPageFailsLoadMore() {
        AppBackend.setDown(true)
        try {
            val first = View()
            HomePresenter(first).getHomeData(1)
            val later = View()
            HomePresenter(later).getHomeData(3)
            Stand.until { first.empty != null && later.moreFailed }
            assertEquals(EmptyEnum.NetEmpty, first.empty)
            assertEquals(null, later.empty)
        } finally {
            AppBackend.setDown(false)
        }
    }
}
