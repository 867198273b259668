package com.elvano.app.gtarcade.ui.app

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvano.android.framework.util.LogUtils
import com.elvano.android.framework.widget.navigation.view.EasyNavigationBar
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.broadcast.PackageReceiver
import com.solmera.mg.mgbox.shared.AppSharedPreferences
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServers
import java.time.Duration

/** The launcher to the main screen, its usage events and page times, the installed-apps snapshot. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun down() = Stand.stop()

    @Before
    fun up() = Stand.start()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun back(main: MainActivity) = main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test
    fun launcherOpensTheMainScreenWhichChecksTheVersionAndLeavesOnTwoBacksWithinTwoSeconds() {
        Stand.login("13800000301")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        idle(900)
        assertNull(shadowOf(splash.get()).peekNextStartedActivity())
        idle(200)
        val next = shadowOf(splash.get()).nextStartedActivity
        assertTrue(splash.get().isFinishing)
        splash.pause().stop()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        assertEquals(listOf("推荐", "我的"), texts(main.findViewById<EasyNavigationBar>(R.id.navigationBar)!!).takeLast(2))
        assertTrue(shadowOf(app).registeredReceivers.any {
            it.broadcastReceiver is PackageReceiver && it.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED) && it.intentFilter.hasDataScheme("package")
        })
        Stand.until { StubServers.received().any { it.path == "/api/v1/app-versions/detail" } }
        // the account SDK's init asks for its config and calls back, which opens the log levels
        Stand.until { StubServers.received().any { it.path.endsWith("/config") && it.param("app_id") == "YOUR_APP_ID" } && LogUtils.allowI }

        // The events carry the device and the account; the splash's time on screen is kept
        val start = MobclickAgent.events().last { it.id == "start" }
        assertTrue(start.attributes.containsKey("device"))
        assertEquals("13800000301", start.attributes["user_id"])
        assertTrue(MobclickAgent.events().any { it.id == "recommend" })
        assertTrue(MobclickAgent.pages().any { it.name == SplashActivity::class.java.name })

        back(main)
        Thread.sleep(2100) // the screen reads the wall clock
        back(main)
        assertFalse(main.isFinishing)
        back(main)
        assertTrue(main.isFinishing)
    }

    @Test
    fun splashLeftWithinItsSecondOpensNoMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.pause().stop().destroy()
        idle(1100)
        assertNull(shadowOf(splash.get()).peekNextStartedActivity())
    }

    @Test
    fun installedAppsAreNotedAtLaunchAndOnEachReturnToTheForeground() {
        Stand.until { AppSharedPreferences.getString("install_app_list", "").startsWith("[") }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.game7" })
        controller.pause().stop()
        assertFalse(AppSharedPreferences.getString("install_app_list", "").contains("com.example.game7"))
        controller.start().resume()
        Stand.until { AppSharedPreferences.getString("install_app_list", "").contains("com.example.game7") }
    }
}
