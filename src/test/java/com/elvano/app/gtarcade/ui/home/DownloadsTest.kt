package com.elvano.app.gtarcade.ui.home

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.net.Uri
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.dialog.ConfirmDialog
import com.elvano.app.gtarcade.download.DownloadTasksDBController
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.app.gtarcade.ui.app.MainActivity
import com.elvano.app.gtarcade.ui.home.adapter.DownloadAdapter
import com.elvano.app.gtarcade.ui.home.presentation.DownloadCenterActivity
import com.elvano.app.gtarcade.ui.home.presentation.GameDetailActivity
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubServers
import java.io.File

/** A game's APK downloaded from the home feed, the download center, the notification, the badge, the install broadcast, retries and Wi-Fi. */
@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var home: HomeFragment

    @After
    fun down() = Stand.stop()

    @Before
    fun up() {
        Stand.start()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        Stand.until { (home.view!!.findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter as RecyclerView.Adapter<*>).itemCount > 10 }
    }

    /** Wi-Fi, or mobile data, as the connection; the home screen's network callback is told. */
    private fun network(wifi: Boolean) {
        app.getSystemService(WifiManager::class.java)!!.isWifiEnabled = wifi
        shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).apply {
            setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
            networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        }
    }

    private fun clickDownload(pkg: String) =
        EventBus.getDefault().post(Intent(EventIntentAction.ACTION_CLICK_DOWNLOAD).putExtra("packetName", pkg))

    private fun confirm(fm: FragmentManager): ConfirmDialog {
        Stand.until { fm.fragments.any { it is ConfirmDialog && it.view != null } }
        return fm.fragments.filterIsInstance<ConfirmDialog>().single()
    }

    private fun badge() = home.view!!.findViewById<TextView>(R.id.mTextRedPoint)!!

    private fun row(center: DownloadCenterActivity, id: Int) =
        (center.findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter as DownloadAdapter).getViewByPosition(0, id) as TextView?

    @Test
    fun downloadFromTheFeedShowsInTheCenterAndIsClearedByTheInstall() {
        clickDownload("com.example.game3")
        assertEquals(DownloadCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val tasks = DownloadTasksDBController(app).getAllTasks()
        assertEquals(listOf("com.example.game3"), tasks.map { it.package_name })
        assertEquals("1", badge().text)
        assertEquals(View.VISIBLE, badge().visibility)

        val center = Robolectric.buildActivity(DownloadCenterActivity::class.java).setup().get()
        Stand.until(state = { row(center, R.id.mTextButton)?.text }) { row(center, R.id.mTextButton)?.text == "安装" }
        val apk = File(tasks[0].path)
        assertEquals(300 * 1024L, apk.length())

        // the download's notification opens the game's detail page
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
        Stand.until { notifications.allNotifications.isNotEmpty() }
        val detail = shadowOf(notifications.allNotifications.single().contentIntent).savedIntents.last()
        assertEquals(GameDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("3", detail.getStringExtra("gameId"))

        row(center, R.id.mTextButton)!!.performClick()
        val install = shadowOf(center).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)

        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game3")))
        Stand.until { DownloadTasksDBController(app).getAllTasks().isEmpty() && !apk.exists() }
        Stand.until { (center.findViewById<RecyclerView>(R.id.mRecyclerView)!!.adapter as DownloadAdapter).data.isEmpty() }

        // a second game's download in turn: each notification still opens its own game's page
        clickDownload("com.example.game4")
        val title = { n: Notification -> n.extras.getString(Notification.EXTRA_TITLE) }
        Stand.until { notifications.allNotifications.map(title).containsAll(listOf("游戏3", "游戏4")) }
        notifications.allNotifications.forEach {
            assertEquals(title(it), "游戏" + shadowOf(it.contentIntent).savedIntents.last().getStringExtra("gameId"))
        }
    }

    @Test
    fun onMobileDataTheDownloadAsksFirstWaitsForWifiAndDeleteAsksToo() {
        network(false)
        clickDownload("com.example.game5")
        val ask = confirm(main.supportFragmentManager)
        assertEquals("下载提示", ask.view!!.findViewById<TextView>(R.id.mTextTitle)!!.text.toString())
        // "after Wi-Fi connects": the task is kept, nothing is fetched until Wi-Fi returns
        val asked = { StubServers.received().count { it.path == "/download/com.example.game5.apk" } }
        val before = asked()
        ask.view!!.findViewById<View>(R.id.mTextCancel)!!.performClick()
        assertEquals("1", badge().text)
        assertEquals(before, asked())
        network(true)
        Stand.until { asked() > before }

        val center = Robolectric.buildActivity(DownloadCenterActivity::class.java).setup().get()
        Stand.until(state = { row(center, R.id.mTextButton)?.text }) { row(center, R.id.mTextButton)?.text == "安装" }
        row(center, R.id.mTextDelete)!!.performClick()
        confirm(center.supportFragmentManager).view!!.findViewById<View>(R.id.mTextConfirm)!!.performClick()
        assertTrue(DownloadTasksDBController(app).getAllTasks().isEmpty())
        assertFalse(File(FileDownloadUtils.getDefaultSaveRootPath(), "游戏5.apk").exists())
        assertEquals(View.INVISIBLE, badge().visibility)
    }

    @Test
    fun failedDownloadsRetryTenTimesAtMost() {
        val retry = Intent(EventIntentAction.ACTION_DOWNLOAD_RETRY).putExtra("packName", "com.example.game7")
        repeat(10) { EventBus.getDefault().post(retry) }
        assertTrue(MobclickAgent.events().none { it.id == "download_error" && it.attributes["package_name"] == "com.example.game7" })
        assertEquals(listOf("com.example.game7"), DownloadTasksDBController(app).getAllTasks().map { it.package_name })
        EventBus.getDefault().post(retry)
        assertTrue(MobclickAgent.events().any { it.id == "download_error" && it.attributes["package_name"] == "com.example.game7" })
    }
}
