/*
 * Shows one game's details, fetched by id through GameDetailPresenter, and drives a trailer player
 * plus a single button that downloads, installs or opens the game's APK. When the details arrive,
 * detailBean, savePath and package_name are set first. Then either the installed check or
 * initDownload assigns downloadStatus, whose observer redraws the button and rebinds its click
 * action. FileDownloader does the transfer and reports through the shared NotificationListener.
 * The task id is built once from the link and savePath, so both must be set before downloadId is
 * first read.
 */
package com.elvano.app.gtarcade.ui.home.presentation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.elvano.android.framework.data.Constant
import com.elvano.android.framework.data.model.home.GameDetailBean
import com.elvano.android.framework.util.ImageLoadUtils
import com.elvano.android.framework.util.InternetUtil
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.db.DBTasksDBController
import com.elvano.app.gtarcade.ui.home.presenter.GameDetailPresenter
import com.elvano.app.gtarcade.ui.home.view.GameDetailView
import com.elvano.app.gtarcade.utils.InstallUtils
import com.elvano.app.gtarcade.utils.NotificationListener
import com.elvano.videoplayer.VideoCallback
import com.elvano.videoplayer.VideoModel
import com.elvano.videoplayer.VideoPlayerManager
import com.elvano.videoplayer.ui.BaseVideoPlayerView
import kotlinx.android.synthetic.main.activity_game_detail.*
import java.io.File
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

class GameDetailActivity : BaseLoadActivity(), GameDetailView {

    val notificationHelper: FileDownloadNotificationHelper<NotificationItem> = FileDownloadNotificationHelper()
    /**
     * Created on first use and reused for every download started from this screen; it holds the
     * activity only through a weak reference.
     */
    private val listener: NotificationListener by lazy { NotificationListener(WeakReference(this)) }
    private var savePath: String = ""
    var detailBean: GameDetailBean? = null
    /**
     * Computed once on first read from detailBean's link and savePath, so a read before
     * onLoadGameDetailComplete would fix an id built from empty values; a missing link counts as
     * an empty string.
     */
    private val downloadId: Int by lazy {
        var id = FileDownloadUtils.generateId(detailBean?.downloadLink ?: "", savePath)
        isComplete = true
        id
    }
    private var package_name: String = ""
    private var isComplete = false
    // 下载状态，变化时刷新下载按钮（-99 为初始状态）
    var downloadStatus: Int by Delegates.observable(-99) { property, oldValue, newValue ->
        when (newValue) {
            // 等待
            1 -> {
                mProgressBar?.visibility = View.VISIBLE
                mTextGameDownload?.setBackgroundResource(R.color.transparent)
                mTextGameDownload?.setText("等待")
                mTextGameDownload?.setOnClickListener { pauseDownload() }
                // On the first status read (old value -99) a waiting task is paused and started
                // again, so the running task gets this screen's listener; startDown then sets 3,
                // whose old value is no longer -99, so the restart does not repeat.
                if (oldValue == -99) {
                    pauseDownload()
                    startDownload()
                }
            }
            // 下载中
            3 -> {
                mProgressBar?.visibility = View.VISIBLE
                mTextGameDownload?.setBackgroundResource(R.color.transparent)
                mTextGameDownload?.setText("下载中")
                mTextGameDownload?.setOnClickListener { pauseDownload() }
                if (oldValue == -99) {
                    pauseDownload()
                    startDownload()
                }
            }
            // 下载完成
            -3 -> {
                mProgressBar?.visibility = View.VISIBLE
                mTextGameDownload?.setBackgroundResource(R.color.transparent)
                mTextGameDownload?.setText("安装")
                mTextGameDownload?.setOnClickListener { installApk() }
                if(oldValue == -99){
                    // Max 1 with progress 1 draws a full bar without reading the byte counts of
                    // the finished task.
                    mProgressBar?.max = 1
                    mProgressBar?.progress = 1
                }
            }
            // 已暂停
            -2 -> {
                mProgressBar?.visibility = View.VISIBLE
                mTextGameDownload?.setBackgroundResource(R.color.transparent)
                mTextGameDownload?.setText("继续")
                mTextGameDownload?.setOnClickListener { startDownload() }
                if (oldValue == -99) {
                    // Only the first read fills the bar from stored byte counts, for example 30 of
                    // 120 MB gives a quarter-filled bar; later pauses leave the bar as it is.
                    val soFar = FileDownloader.getImpl().getSoFar(downloadId)
                    val total = FileDownloader.getImpl().getTotal(downloadId)
                    mProgressBar?.max = total.toInt()
                    mProgressBar?.progress = soFar.toInt()
                }
            }
            // 下载出错
            -1 -> {
                mProgressBar?.visibility = View.VISIBLE
                mTextGameDownload?.setBackgroundResource(R.color.transparent)
                mTextGameDownload?.setText("继续")
                mTextGameDownload?.setOnClickListener { startDownload() }

                if (oldValue == -99) {
                    val soFar = FileDownloader.getImpl().getSoFar(downloadId)
                    val total = FileDownloader.getImpl().getTotal(downloadId)
                    mProgressBar?.max = total.toInt()
                    mProgressBar?.progress = soFar.toInt()
                }
                // The observer runs on every assignment, even of the same value, so each time -1
                // is set this toast shows again; installApk also sets -1 when the APK file is
                // missing.
                showToast("下载错误,请检查网络环境或内存")
            }
            // 下载警告
            -4 -> {
                mProgressBar?.visibility = View.VISIBLE
                mTextGameDownload?.setBackgroundResource(R.color.transparent)
                mTextGameDownload?.setText("继续")
                mTextGameDownload?.setOnClickListener { startDownload() }
                showToast("下载错误,请检查网络环境或内存")
            }
            // 已安装
            10086->{
                // 10086 is set only by onLoadGameDetailComplete when the package is installed; the
                // button then launches the app, refusing when package_name is empty.
                mProgressBar?.visibility = View.INVISIBLE
                mTextGameDownload?.setBackgroundResource(R.drawable.shape_corner_button_play_2)
                mTextGameDownload?.setText("打开")
                mTextGameDownload?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        if (package_name.isEmpty()) {
                            showToast("游戏包名为空，启动失败")
                            return
                        }
                        InstallUtils.startApp(this@GameDetailActivity, package_name)
                    }
                })
            }
            else -> {
                // Any other value, including the initial -99 and statuses not listed above, shows
                // the plain download button.
                mProgressBar?.visibility = View.INVISIBLE
                mTextGameDownload?.setBackgroundResource(R.drawable.shape_corner_button_play_2)
                mTextGameDownload?.setText("下载")
                mTextGameDownload?.setOnClickListener { startDownload() }
            }
        }
    }
    private var gameId: String = ""
    private val presenter by lazy { GameDetailPresenter(this) }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_detail)
    }

    override fun loadData() {
        // A missing extra becomes an empty id, which is still sent to the presenter; its result
        // comes back through onLoadGameDetailComplete.
        gameId = intent.getStringExtra("gameId") ?: ""
        presenter.getGameDetailInfo(gameId)

    }

    override fun onLoadGameDetailComplete(data: GameDetailBean) {
        showContentView()
        detailBean = data
        // The APK path is the downloader's default root plus the game name, so a game named Foo
        // gives root/Foo.apk; two games with the same name share the file and therefore the task
        // id.
        savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + data.name + ".apk"
        package_name = data.packageName
        ImageLoadUtils(this@GameDetailActivity).commonRoundImage(data.image, mImageIcon, SizeUtils.dp2px(20f))
        ImageLoadUtils(this@GameDetailActivity).commonDisplayImage(data.backgroundImage, mImageBackground, Constant.BACKGROUND)
        mTextGameName?.text = data.name
        mTextGameDesc?.text = data.synopsis

        videoPlayerView?.visibility = View.VISIBLE
        videoPlayerView?.setState(BaseVideoPlayerView.NORMAL)
        mTextPlayGame?.setOnClickListener {
            // Playing records the game as a play task before opening GamePlayActivity with the
            // package name.
            DBTasksDBController(this@GameDetailActivity).addPlayTask(data)
            GamePlayActivity.showClass(this@GameDetailActivity, data.packageName)
        }
        // 占位，实际点击事件由下载状态设置
        mTextGameDownload?.setOnClickListener { }
        // video
        var videoModel = VideoModel(VideoModel.TYPE_DETAILS)
        videoModel.setTitle("")
        videoModel.setVid(data.id.toString())
        videoModel.setImageUrl(data.backgroundImage)
        videoModel.setUrl(data.detailVideo)
        videoPlayerView?.setVideoDetail(this@GameDetailActivity, videoModel)
        videoPlayerView?.setVideoEventListener(object : VideoCallback() {
            override fun onClickStart() {
                super.onClickStart()
                VideoPlayerManager.getInstance().playTag = "GameDetail"
            }
        })
        // 网络自动播放
        if (InternetUtil.isWifiConnected(this)) {
            videoPlayerView?.startPlay()
        }
        // 下载状态初始化
        if (InstallUtils.getAppIsInstall(data.packageName)) {
            downloadStatus = 10086  //自定义该状态
        } else{
            initDownload()
        }
    }

    override fun onBackPressedSupport() {
        if (videoPlayerView != null) {
            // With a player view, back stops that view's playback; otherwise every player held by
            // the manager is released.
            videoPlayerView?.stopPlayerBack()
        } else {
            VideoPlayerManager.getInstance().releaseAll()
        }
        super.onBackPressedSupport()
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> // 增大音量
                videoPlayerView?.volumeUp()
            KeyEvent.KEYCODE_VOLUME_DOWN ->  // 减小音量
                videoPlayerView?.volumeDown()
            KeyEvent.KEYCODE_VOLUME_MUTE ->  // 静音设置
                videoPlayerView?.volumeMute()
        }
        // Volume keys still go to super after the player adjusts, so the system handles them as
        // well.
        return super.onKeyDown(keyCode, event)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen releases the manager's current player, so playback does not continue
        // in the background.
        VideoPlayerManager.getInstance().release();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_FULL_GAME runs the action that matches the current status. Since -3 is handled first,
        // the last branch starts the download in every case except when it is already running (3).
        if (resultCode == GamePlayActivity.RESULT_FULL_GAME) {
            if (downloadStatus == -3) {
                installApk()
            } else if (downloadStatus == 10086) {
                if (package_name.isEmpty()) {
                    showToast("游戏包名为空，启动失败")
                    return
                }
                // An installed game is launched by its package name, the same action as the open
                // button.
                InstallUtils.startApp(this, package_name)
            }else if (downloadStatus != 3 && downloadStatus != -3) {
                startDownload()
            }
        }
    }

    private fun initDownload() {
        // 绑定下载服务后读取下载状态
        if (!FileDownloader.getImpl().isServiceConnected) {
            FileDownloader.getImpl().bindService(Runnable {
                downloadStatus = FileDownloader.getImpl().getStatus(downloadId, savePath).toInt()
            })
        } else {
            downloadStatus = FileDownloader.getImpl().getStatus(downloadId, savePath).toInt()
        }
    }
    /**
     * 开始下载
     */
    private fun startDownload() {
        // The link must be non-empty and start with http, so http and https links pass, while a
        // null detailBean or an ftp link gets the toast.
        if (detailBean?.downloadLink.isNullOrEmpty() || detailBean?.downloadLink?.startsWith("http") == false) {
            showToast("错误的下载地址")
            return
        }
        startDown()
    }

    private fun startDown() {
        if(detailBean ==null) return
        // Status becomes 3 before the task starts, which switches the button to pause; later
        // changes come from the listener.
        downloadStatus = 3
        FileDownloader.getImpl().create(detailBean!!.downloadLink)
                .setPath(savePath)
                .setListener(listener)
                .start()
        // 将下载任务写入db
        if (detailBean != null) {
            // A task row is added on every start, including resumes after a pause.
            DBTasksDBController(this@GameDetailActivity).addDownloadTask(detailBean!!)
        }
    }
    /**
     * 暂停下载
     */
    private fun pauseDownload() {
        // Pausing goes by the derived id; the button stays unchanged until downloadStatus is next
        // assigned.
        FileDownloader.getImpl().pause(downloadId)
    }
    /**
     * 安装apk
     */
    private fun installApk() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val file = File(savePath)
        // Without the downloaded file the status turns to -1, which shows the error toast and
        // offers the continue button that restarts the download.
        if(file.exists() && file.isFile()){
            // From Android N a file URI cannot be handed to another app, so the APK is exposed
            // through FileProvider, whose authority must match a provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                var contentUri = FileProvider.getUriForFile(
                        this@GameDetailActivity
                        ,"com.elvano.app.ygame.fileProvider"
                        ,file)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            startActivity(intent)
        } else {
            downloadStatus = -1
        }

    }

    /**
     * Its show does nothing, so items of this type never post a system notification.
     */
    class NotificationItem(id: Int, title: String, desc: String) : BaseNotificationItem(id, title, desc) {
        override fun show(statusChanged: Boolean, status: Int, isShowProgress: Boolean) {
            // 不做通知栏展示
        }
    }

    companion object {
        /**
         * Puts the id under the gameId key that loadData reads.
         */
        fun showClass(activity: Activity, gameId: String) {
            val intent = Intent(activity, GameDetailActivity::class.java)
            intent.putExtra("gameId", gameId)
            activity.startActivity(intent)
        }
    }

}
