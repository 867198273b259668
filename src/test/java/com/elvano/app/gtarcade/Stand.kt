package com.elvano.app.gtarcade

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.v4.content.FileProvider
import android.widget.TextView
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.videoplayer.VideoPlayerManager
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import com.liulishuo.filedownloader.util.FileDownloadUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import stubserver.StubServers
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL

/** Test plumbing: the stand-ins, waiting on the main looper, and a user logged in at the backend. */
object Stand {

    /**
     * The stand-ins up, Wi-Fi the active connection, and FileDownloader's service bound the way
     * Android would bind it (Robolectric binds nothing by itself).
     */
    @JvmStatic
    fun start() {
        StubServers.startAll()
        // storage with room for the downloads (Robolectric's disks report no free space)
        ShadowStatFs.registerStats(FileDownloadUtils.getDefaultSaveRootPath(), 100_000, 50_000, 50_000)
        // the player manager is a process singleton: drop a player an earlier test left on it
        VideoPlayerManager.getInstance().releaseAll()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        // service and app share one JVM here: the service takes FileDownloader's message flow when it is made;
        // hand it back to the app's side, as the app's first use of FileDownloader did in the first test
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
        // its batching of callbacks waits on a main-looper message that Robolectric drops between tests: post each at once
        FileDownloader.disableAvoidDropFrame()
        // FileProvider keeps the roots of the first test's data folder in a static; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * After a test that opened the app's screens: they stay alive in this JVM, registered on the
     * app's event bus; a fresh bus keeps later tests' events (a login, a download) from reaching them.
     */
    @JvmStatic
    fun stop() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the main looper, its clock 20 times faster than real time (stepMs 100; 0 keeps the clock
     * still, running only what is due), until cond holds; fails after timeoutMs of real time.
     */
    fun until(timeoutMs: Long = 60_000, state: () -> Any? = { null }, stepMs: Long = 100, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            assertTrue("timed out; ${state()}", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            Thread.sleep(5)
        }
    }

    /** The text of the latest toast (utilcode's toasts carry it in a view of their own). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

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
