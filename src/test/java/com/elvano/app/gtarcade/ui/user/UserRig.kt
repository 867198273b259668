package com.elvano.app.gtarcade.ui.user

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.ui.app.MainActivity
import com.elvano.app.gtarcade.ui.app.SplashActivity
import com.elvano.android.framework.widget.verificationcode.VerificationCodeView
import com.elvano.sdk.platform.SdkManager
import com.elvano.sdk.platform.config.GameConfig
import com.lzy.okgo.OkGo
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServers
import java.net.HttpURLConnection
import java.net.URL

/** Test plumbing of the user screens. */
object UserRig {
    /** Hosts a user screen that the tests open on its own. */
    class Host : BaseLoadActivity() {
        override fun loadData() {}
        override fun getRecyclerView(): RecyclerView? = null
    }

    /** The manifest's launcher activity, started as the launcher starts it. */
    fun launch(): SplashActivity = RuntimeEnvironment.getApplication().let {
        Robolectric.buildActivity(SplashActivity::class.java, it.packageManager.getLaunchIntentForPackage(it.packageName)).setup().get()
    }

    /** The app from its launcher: the splash passes to the main screen, where the 我的 tab is tapped. */
    fun start(): Pair<ActivityController<MainActivity>, UserIIFragment> {
        val splash = launch()
        Stand.until { shadowOf(splash).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        fun tab(v: View): View? = if (v is TextView && v.text == "我的") v.parent as View
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tab(g.getChildAt(it)) } }
        tab(main.get().findViewById<View>(R.id.navigationBar)!!)!!.performClick()
        ShadowLooper.idleMainLooper()
        return main to main.get().supportFragmentManager.fragments.filterIsInstance<UserIIFragment>().single { it.isVisible }
    }

    /** Waits until the backend got a request under path and its answer has reached the app. */
    fun answered(path: String) {
        Stand.until { StubServers.last(path) != null && OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
        ShadowLooper.idleMainLooper()
    }

    /** The account SDK set up as MainActivity sets it up. */
    fun initSdk(activity: Activity) {
        var done = false
        SdkManager.getInstance().init(activity, GameConfig().setAppId("YOUR_APP_ID").setAppKey("YOUR_APP_KEY")) { done = true }
        Stand.until { done }
    }

    /** The screen `from` started last, checked to be a `T`, brought up with its intent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Types the code into the code boxes, one digit a box. */
    fun type(boxes: VerificationCodeView, code: String) =
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }

    /** The account likes the game at the backend (as the detail page's like does). */
    fun like(account: String, gameId: Int) {
        val c = URL("http://cg.game.example/api/v1/like-plays").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"account\":\"$account\",\"gameId\":\"$gameId\",\"type\":\"0\"}".toByteArray()) }
        c.inputStream.close()
    }
}
