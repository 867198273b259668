package com.elvano.app.gtarcade.ui.user

import android.widget.TextView
import com.elvano.app.gtarcade.Stand
import com.lzy.okgo.OkGo
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServers
import java.net.HttpURLConnection
import java.net.URL

/** Test plumbing of the user screens. */
object UserRig {
    /** The text of the latest toast (utilcode's toasts carry it in their view). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Waits until the backend got a request under path and its answer has reached the app. */
    fun answered(path: String) {
        Stand.until { StubServers.last(path) != null && OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
        ShadowLooper.idleMainLooper()
    }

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
