/*
 * Drives the status-bar notification for one FileDownloader task and relays each task event to
 * DownloadObservable, tagged with this game's id. Each callback calls the base class first so the
 * notification item updates, then forwards the event. Completion, and some errors, also post
 * Intents on the default EventBus that carry the save path or package name. The notification
 * helper comes from a weakly held observer, so if that observer has been collected the base class
 * gets a null helper.
 */
package com.elvano.app.gtarcade.download

import android.content.Intent
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.sdk.platform.common.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.net.ProtocolException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException

/**
 * Description      : 通知栏
 */
class NotificationListener(
    wActivity: WeakReference<DownloadDataSetObserver>,
    val title: String,
    val desc: String,
    val gameId: String,
    val savePath: String,
    val packName: String
) : FileDownloadNotificationListener(wActivity.get()?.notificationHelper) {
    /**
     * Creates the notification item for this task id and registers it with DownloadObservable
     * under the id as text.
     */
    override fun create(task: BaseDownloadTask): BaseNotificationItem {
        val notification = DownloadNotification(task.id, title, desc)
        DownloadObservable.addNotifyListener(task.id.toString(), notification)
        return notification
    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.progress(task, soFarBytes, totalBytes)
        DownloadObservable.notifyProgress(task, soFarBytes, totalBytes, gameId)
    }

    override fun completed(task: BaseDownloadTask) {
        super.completed(task)
        // The completion Intent carries the save path under "downloadPath" and the package name
        // under "packName".
        val retryIntent = Intent(EventIntentAction.ACTION_DOWNLOAD_COMPLETE)
        retryIntent.putExtra("downloadPath", savePath)
        retryIntent.putExtra("packName", packName)
        EventBus.getDefault().post(retryIntent)
        DownloadObservable.notifyCompleted(task, gameId)
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        super.error(task, e)
        e?.printStackTrace()
        // Timeout, protocol and SSL failures post a retry Intent with the package name. Other
        // errors only reach DownloadObservable, and a full disk also shows a toast.
        if (e is SocketTimeoutException || e is ProtocolException || e is SSLException) {
            val retryIntent = Intent(EventIntentAction.ACTION_DOWNLOAD_RETRY)
            retryIntent.putExtra("packName", packName)
            EventBus.getDefault().post(retryIntent)
        }
        if (e is FileDownloadOutOfSpaceException) {
            ToastUtils.show(AppApplication.getContext(), "内存不足，请清理内存后继续下载")
        }
        DownloadObservable.notifyError(task, gameId)
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        super.paused(task, soFarBytes, totalBytes)
        DownloadObservable.notifyPaused(task, soFarBytes, totalBytes, gameId)
    }

    override fun warn(task: BaseDownloadTask?) {
        super.warn(task)
        DownloadObservable.notifyWarn(task, gameId)
    }

    override fun interceptCancel(
        task: BaseDownloadTask?,
        notificationItem: BaseNotificationItem?
    ): Boolean {
        // Returning true stops the base class from cancelling the notification item when the task
        // ends, so it stays visible.
        return true
    }
}
