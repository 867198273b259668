package com.elvano.app.gtarcade.ui.home.presentation

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.db.DBTasksDBController
import com.elvano.videoplayer.VideoPlayerManager
import com.liulishuo.filedownloader.util.FileDownloadUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.AppBackend
import stubserver.StubServers
import java.io.File

/** The detail page loads the game, plays its video, downloads, pauses, continues, installs, opens and try-plays it. */
@RunWith(RobolectricTestRunner::class)
class GameDetailActivityTest {

    @After
    fun down() = Stand.stop()

    @Before
    fun up() = Stand.start()

    private fun open(id: Int): GameDetailActivity {
        val activity = Robolectric.buildActivity(GameDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GameDetailActivity::class.java).putExtra("gameId", "$id")).setup().get()
        Stand.until { activity.findViewById<TextView>(R.id.mTextGameName)!!.text == "游戏$id" }
        return activity
    }

    private fun button(a: GameDetailActivity) = a.findViewById<TextView>(R.id.mTextGameDownload)!!

    @Test
    fun downloadPauseContinueAndInstall() {
        val a = open(5)
        // on Wi-Fi the game's video starts by itself
        Stand.until { VideoPlayerManager.getInstance().isPlaying }
        assertEquals("/static/video/5_detail.mp4", StubServers.last("/static/video/").path)
        assertEquals("下载", button(a).text)
        // the backend holds the first answer, so the download is still under way when paused
        val hold = AppBackend.holdNextApk()
        val before = StubServers.received().size
        button(a).performClick()
        assertEquals("下载中", button(a).text)
        Stand.until { StubServers.received().drop(before).any { it.path.startsWith("/download/") } }
        button(a).performClick()
        Stand.until(state = { button(a).text }) { button(a).text == "继续" }
        button(a).performClick()
        Stand.until(state = { button(a).text }) { button(a).text == "安装" }
        hold.countDown()
        val apk = File(FileDownloadUtils.getDefaultSaveRootPath(), "游戏5.apk")
        assertEquals(300 * 1024L, apk.length())
        button(a).performClick()
        val install = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.elvano.app.ygame.fileProvider", install.data!!.authority)
    }

    @Test
    fun installedGameOpensAndTryPlayGoesOnWithTheFullGame() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val launcher = ComponentName("com.example.game6", "com.example.game6.MainActivity")
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val a = open(6)
        Stand.until { button(a).text == "打开" }
        button(a).performClick()
        assertEquals(launcher, shadowOf(a).nextStartedActivity.component)

        a.findViewById<TextView>(R.id.mTextPlayGame)!!.performClick()
        assertEquals(listOf("游戏6"), DBTasksDBController(a).getAllPlayTasks().map { it.name })
        val tryPlay = shadowOf(a).nextStartedActivityForResult
        val play = Robolectric.buildActivity(GamePlayActivity::class.java, tryPlay.intent).setup().get()
        Stand.until { StubServers.received().any { it.path == "/api/v1/gameInfos/play/com.example.game6" } }
        play.findViewById<TextView>(R.id.mTextFullGame)!!.performClick()
        assertTrue(play.isFinishing)
        shadowOf(a).receiveResult(tryPlay.intent, shadowOf(play).resultCode, null)
        assertEquals(launcher, shadowOf(a).nextStartedActivity.component)
    }
}
