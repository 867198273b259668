/*
 * Extension functions that start, pause and install game downloads and clear their notifications.
 * startDownload starts a FileDownloader task at once on Wi-Fi, or after a confirmation dialog
 * otherwise, and records the task through DownloadTasksDBController and posts
 * ACTION_START_DOWNLOAD on EventBus. installApk hands a finished file to an ACTION_VIEW intent
 * with the APK MIME type. deleteNotify drops a game's notification from DownloadObservable, and
 * toGameDetailList turns stored task records back into GameItemBean items.
 */
package com.elvano.app.gtarcade.download

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.support.v4.content.FileProvider

import com.blankj.utilcode.util.NetworkUtils
import com.liulishuo.filedownloader.FileDownloader
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.dialog.ConfirmDialog
import com.elvano.app.gtarcade.eventbus.EventIntentAction

import java.io.File
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

/**
 * 开始下载
 */
fun DownloadDataSetObserver.startDownload(bean: GameItemBean, downLoadPath: String = "", fragmentManager: FragmentManager) {
    val act = WeakReference<DownloadDataSetObserver>(this)
    // The listener holds this observer only through a WeakReference, so a running download does
    // not keep it alive. It gets the file's save path: bean.downPath, else downLoadPath.
    val mListener = NotificationListener(act, bean.name, bean.id.toString(), bean.id.toString(), if (bean.downPath.isNullOrEmpty()) downLoadPath else bean.downPath, bean.packageName)
    // Only a Wi-Fi connection starts without a prompt; any other state, including no connection at
    // all, goes to the dialog.
    if (NetworkUtils.isWifiConnected()) {
        val downLoadTask = FileDownloader.getImpl().create(bean.downloadLink)
        downLoadTask
                .setPath(if (bean.downPath.isNullOrEmpty()) downLoadPath else bean.downPath)
                .setListener(mListener)
                .start()
        // A new controller bound to the application context is built for each record, after
        // start() has been called.
        val downloadTasksDBController = DownloadTasksDBController(AppApplication.getContext())
        downloadTasksDBController.addTask(bean, if (bean.downPath.isNullOrEmpty()) downLoadPath else bean.downPath)
        EventBus.getDefault().post(Intent(EventIntentAction.ACTION_START_DOWNLOAD))
    } else {
        val confirmDialog = ConfirmDialog()
        confirmDialog.setFragmentManagers(fragmentManager)
        confirmDialog.setTitleText("下载提示")
        confirmDialog.setHintText("当前正在使用移动网络，立即下载会消耗手机流量")
        confirmDialog.setCancelText("连上Wi-Fi后下载")
        confirmDialog.setConfirmText("立即下载")
        // Only confirm starts the transfer; both buttons pass the task to addTask and post the
        // start event, so cancelling still records it.
        confirmDialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClicked() {
                val downLoadTask = FileDownloader.getImpl().create(bean.downloadLink)
                downLoadTask
                        .setPath(if (bean.downPath.isNullOrEmpty()) downLoadPath else bean.downPath)
                        .setListener(mListener)
                        .start()
                val downloadTasksDBController = DownloadTasksDBController(AppApplication.getContext())
                downloadTasksDBController.addTask(bean, if (bean.downPath.isNullOrEmpty()) downLoadPath else bean.downPath)
                EventBus.getDefault().post(Intent(EventIntentAction.ACTION_START_DOWNLOAD))
            }

            override fun onCancelClicked() {
                val downloadTasksDBController = DownloadTasksDBController(AppApplication.getContext())
                downloadTasksDBController.addTask(bean, if (bean.downPath.isNullOrEmpty()) downLoadPath else bean.downPath)
                EventBus.getDefault().post(Intent(EventIntentAction.ACTION_START_DOWNLOAD))
            }
        })
        confirmDialog.showDialog()
    }
}

fun BaseLoadActivity.installApk(savePath: String) {
    // An empty path returns at once; a missing file or a directory also ends with nothing started,
    // as the activity opens only for an existing regular file.
    if (savePath.isEmpty()) {
        return
    }
    val intent = Intent(Intent.ACTION_VIEW)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    val saveFile = File(savePath)
    if (saveFile.exists() && saveFile.isFile) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val contentUri = FileProvider.getUriForFile(this, "com.elvano.app.ygame.fileProvider", saveFile)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive")
        }
        this.startActivity(intent)
    }
}

/**
 * downloadId is the FileDownloader task id, not the game id.
 */
fun DownloadDataSetObserver.pauseDownload(downloadId: Int) {
    FileDownloader.getImpl().pause(downloadId)
}

fun DownloadDataSetObserver.deleteNotify(gameId: String) {
    // Handler() binds to the calling thread's Looper, so this must run on a Looper thread; after
    // one second the game's notification, if any, is cancelled and its entry removed.
    Handler().postDelayed({
        val mNotification = DownloadObservable.getNotifyListener(gameId)
        mNotification?.cancel()
        DownloadObservable.removeNotifyListener(gameId)
    }, 1000)
}

/**
 * Keeps the list order; the record's own id becomes downloadId as a string and gameId the numeric
 * id, e.g. id 7 and gameId 42 give downloadId "7" and id 42.
 */
fun List<DownloadTasksModel>.toGameDetailList(): List<GameItemBean> {
    return ArrayList<GameItemBean>().apply {
        this@toGameDetailList.forEach {
            this.add(GameItemBean().apply {
                this.downloadId = it.id.toString()
                this.id = it.gameId.toInt()
                this.name = it.name
                this.packageName = it.package_name
                this.image = it.icon
                this.downloadLink = it.download_url
                this.downPath = it.path
            })
        }
    }
}
