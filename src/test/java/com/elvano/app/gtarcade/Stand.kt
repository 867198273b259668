package com.elvano.app.gtarcade

import android.os.Looper
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.StubServers
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL

/** Test plumbing: the stand-ins, waiting on the main looper, and a user logged in at the backend. */
object Stand {

    fun start() = StubServers.startAll()

    /** Runs the main looper, its clock 20 times faster than real time, until cond holds; fails after timeoutMs of real time. */
    fun until(timeoutMs: Long = 10_000, state: () -> Any? = { null }, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            assertTrue("timed out; ${state()}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /** Logs the account in at the stand-in backend and saves the session as the app does. */
    fun login(account: String): String {
        val c = URL("http://cg.game.example/api/v1/platform-users").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"account\":\"$account\",\"token\":\"sdk-$account\"}".toByteArray()) }
        val body = c.inputStream.bufferedReader().readText()
        val token = Regex("\"token\":\"([^\"]+)\"").find(body)!!.groupValues[1]
        UserSharedPreferences.saveString("user_account", account)
        UserSharedPreferences.saveString("user_token", token)
        return token
    }
}
