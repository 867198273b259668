package com.elvano.app.gtarcade.ui.user

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.dialog.ConfirmDialog
import com.elvano.app.gtarcade.ui.app.MainActivity
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.user.presentation.LoginActivity
import com.elvano.app.gtarcade.ui.user.presentation.VerificationCodeActivity
import com.elvano.app.gtarcade.ui.webview.CommonWebActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_verification_code.*
import kotlinx.android.synthetic.main.activity_common_web.*
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import stubserver.AccountServer
import stubserver.AppBackend
import stubserver.StubServers

/** From the app's start: the user tab, logged out; login by phone and SMS code ends with the user's name there; switch account logs out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class)
class UserIIFragmentTest {

    private lateinit var screen: ActivityController<MainActivity>
    private val host get() = screen.get()
    private lateinit var tab: UserIIFragment

    /** The user tab of the app opened from its launcher. */
    private fun open() {
        Stand.start()
        UserRig.start().let { screen = it.first; tab = it.second }
    }

    @After
    fun down() {
        screen.pause().stop().destroy() // the tab leaves the event bus
        Stand.stop()
    }

    private fun click(id: Int) = tab.view!!.findViewById<View>(id)!!.performClick()

    private fun text(id: Int) = tab.view!!.findViewById<TextView>(id)!!.text.toString()

    private fun header() = shadowOf(tab.view!!.findViewById<ImageView>(R.id.mImageHeader)!!.drawable).createdFromResId

    @Test
    fun phoneLoginShowsTheNameAndSwitchAccountLogsOut() {
        open()
        assertEquals("点击登录", text(R.id.mTextLoginStatus))
        click(R.id.mLayoutLoginStatus)
        val login = UserRig.next(host, LoginActivity::class.java)
        login.mEditPhone.setText("13912340001")
        login.mTextGtaLogin.performClick()
        Stand.until { login.isFinishing }
        val code = UserRig.next(login, VerificationCodeActivity::class.java)
        assertEquals(1, code.captchaType)
        Stand.until { AccountServer.smsCode("13912340001") != null && code.uuid.isNotEmpty() }
        UserRig.type(code.mVerificationCode, AccountServer.smsCode("13912340001"))
        Stand.until { code.isFinishing }

        val account = UserSharedPreferences.getString("user_account", "")
        assertEquals(AppBackend.tokenOf(account), UserSharedPreferences.getString("user_token", ""))
        UserRig.answered("/api/v1/platform-users/$account")
        assertEquals("玩家" + account.takeLast(4), text(R.id.mTextUserName))
        assertEquals("切换账号", text(R.id.mTextLoginStatus))
        val avatar = UserSharedPreferences.getString("user_avatar", "")
        Stand.until { StubServers.received().any { avatar.endsWith(it.path) } } // the header loads it
        Stand.until { header() != R.drawable.ic_header_default }

        click(R.id.mLayoutLoginStatus)
        ShadowLooper.idleMainLooper()
        val confirm = host.supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>().single()
        confirm.view!!.findViewById<View>(R.id.mTextConfirm)!!.performClick()
        Stand.until { text(R.id.mTextLoginStatus) == "点击登录" }
        assertEquals("", UserSharedPreferences.getString("user_token", ""))
        assertEquals(R.drawable.ic_header_default, header()) // the avatar goes with the user
    }

    @Test
    fun rowsOpenTheirPages() {
        open()
        val pages = listOf(R.id.mLayoutYs, R.id.mLayoutFW, R.id.mLayoutReport).map {
            click(it)
            UserRig.next(host, CommonWebActivity::class.java).mWebView.url
        }
        assertEquals(listOf("http://m.app-portal.example/about/privacy.html?noheader=1",
                "http://m.app-portal.example/about/services.html?noheader=1", "http://cg.app-portal.example/help/feedback?m=1"), pages)
    }

    @Test
    fun newerVersionShowsTheDialogThatInstallsItAndTheDot() {
        AppBackend.publishVersion(2, "1.1.0", 0)
        try {
            open()
            assertEquals("1.0.0_build1", text(R.id.mTextVersion))
            Stand.until { tab.view!!.findViewById<View>(R.id.mViewUpdatePoint)!!.visibility == View.VISIBLE }
            val shown = { ShadowAlertDialog.getShownDialogs().filter { shadowOf(it as AlertDialog).title == "是否升级到1.1.0版本？" } }
            Stand.until { shown().isNotEmpty() }
            // the version ignored at start is still offered by the row's own check
            (shown().last() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            click(R.id.mLayoutCheckVersion)
            Stand.until { shown().size == 2 }
            val dialog = shown().last() as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            var installer: Intent? = null
            Stand.until { installer = shadowOf(host).nextStartedActivity; installer != null }
            assertEquals("application/vnd.android.package-archive", installer!!.type)
            assertEquals("app-1.1.0.apk", installer!!.data!!.lastPathSegment)
        } finally {
            AppBackend.publishVersion(1, "1.0.0", 0)
        }
    }

    @Test
    fun noNewerVersionSaysSo() {
        open()
        click(R.id.mLayoutCheckVersion)
        Stand.until { Stand.toast() != null }
        assertEquals("已经是最新版本", Stand.toast())
        assertEquals(View.GONE, tab.view!!.findViewById<View>(R.id.mViewUpdatePoint)!!.visibility)
    }
}
