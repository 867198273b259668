package com.elvano.app.gtarcade.ui.user

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.android.framework.widget.verificationcode.VerificationCodeView
import com.elvano.sdk.platform.SdkManager
import com.elvano.sdk.platform.config.GameConfig
import com.lzy.okgo.OkGo
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServers
import java.net.HttpURLConnection
import java.net.URL

/** Test plumbing of the user screens. */
object UserRig {
    /** Hosts a user fragment until MainActivity, which hosts the user tab, joins the build. */
    class Host : BaseLoadActivity() {
        override fun loadData() {}
        override fun getRecyclerView(): RecyclerView? = null
    }

    /** The text of the latest toast (utilcode's toasts carry it in their view). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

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
