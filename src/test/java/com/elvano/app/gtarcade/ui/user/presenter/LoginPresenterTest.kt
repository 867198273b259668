package com.elvano.app.gtarcade.ui.user.presenter

import com.elvano.android.framework.widget.emptyview.EmptyEnum
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.user.UserRig
import com.elvano.app.gtarcade.ui.user.view.LoginView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.AppBackend
import stubserver.StubServers

/** The token refresh at the app's launch sends the saved session, signed; the backend takes it, or the view hears why not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class)
class LoginPresenterTest {

    private class View : LoginView {
        val events = mutableListOf<String>()
        override fun loginSuccess() { events += "login" }
        override fun showLoading() {}
        override fun dismissLoading() {}
        override fun loadDataFail(msg: String) { events += "fail:$msg" }
        override fun loadDataFail(emptyEnum: EmptyEnum) {}
        override fun showToast(msg: String) {}
        override fun loadMoreFail() {}
    }

    private val view = View()

    @Before
    fun up() = Stand.start()

    @Test
    fun launchRefreshesTheSavedSessionSigned() {
        val token = Stand.login("13800000201")
        UserRig.launch()
        UserRig.answered("/api/v1/platform-users/token/13800000201")
        val sent = StubServers.last("/api/v1/platform-users/token/13800000201")!!
        assertEquals("GET", sent.method)
        assertEquals(token, sent.query["token"])
        assertNotEquals("登录已失效，请重新登录", Stand.toast())
        // the new token the refresh issued is the one kept
        assertNotEquals(token, AppBackend.tokenOf("13800000201"))
        assertEquals(AppBackend.tokenOf("13800000201"), UserSharedPreferences.getString("user_token", ""))
    }

    @Test
    fun staleSessionIsRefusedAndNoSessionSendsNothing() {
        Stand.login("13800000202")
        UserSharedPreferences.saveString("user_token", "stale")
        LoginPresenter(view).refreshToken()
        UserRig.answered("/api/v1/platform-users/token/13800000202")
        assertEquals(listOf("fail:登录已失效，请重新登录"), view.events)

        UserSharedPreferences.clearInfo()
        LoginPresenter(view).refreshToken()
        UserRig.answered("/api/v1/platform-users/token/13800000202")
        assertEquals(1, StubServers.received().count { it.path == "/api/v1/platform-users/token/13800000202" })
    }
}
