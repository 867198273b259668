/*
 * Connects a FileDownloader task to a status-bar notification and to the progress bar and
 * downloadStatus field of a game detail screen. The screen is held only weakly, so each callback
 * reads it again and skips its UI work once the screen has been collected. The library drives the
 * callbacks, and each one first runs the parent's handling and then writes a numeric status code.
 */
package com.elvano.app.gtarcade.utils

import android.widget.ProgressBar
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.ui.home.presentation.GameDetailActivity
import java.lang.ref.WeakReference

/**
 * The notification helper is read from the activity once, at construction, and null is passed to
 * the parent if the activity is already gone.
 */
class NotificationListener(val wActivity: WeakReference<GameDetailActivity>) :
    FileDownloadNotificationListener(wActivity.get()?.notificationHelper) {
    override fun create(task: BaseDownloadTask): BaseNotificationItem {
        // Names the notification from the detail bean and falls back to "file" and "0" when the
        // activity or its bean is missing.
        return GameDetailActivity.NotificationItem(
            task.id,
            wActivity.get()?.detailBean?.name ?: "file",
            wActivity.get()?.detailBean?.id?.toString() ?: "0"
        )
    }

    override fun interceptCancel(
        task: BaseDownloadTask?,
        n: BaseNotificationItem?
    ): Boolean {
        return true
    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.progress(task, soFarBytes, totalBytes)
        wActivity.get()?.findViewById<ProgressBar>(R.id.mProgressBar)?.setIndeterminate(false)
        wActivity.get()?.findViewById<ProgressBar>(R.id.mProgressBar)?.setMax(totalBytes)
        wActivity.get()?.findViewById<ProgressBar>(R.id.mProgressBar)?.setProgress(soFarBytes)
        //下载进行中
        wActivity.get()?.downloadStatus = 3
    }

    override fun completed(task: BaseDownloadTask) {
        super.completed(task)
        wActivity.get()?.findViewById<ProgressBar>(R.id.mProgressBar)?.setIndeterminate(false)
        wActivity.get()?.findViewById<ProgressBar>(R.id.mProgressBar)?.setProgress(task.getSmallFileTotalBytes())
        // The codes set here are 3 while running, -3 when done, -1 on error, -2 when paused and -4
        // on a warning.
        wActivity.get()?.downloadStatus = -3
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        super.error(task, e)
        wActivity.get()?.downloadStatus = -1
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        super.paused(task, soFarBytes, totalBytes)
        wActivity.get()?.findViewById<ProgressBar>(R.id.mProgressBar)?.setIndeterminate(false)
        wActivity.get()?.findViewById<ProgressBar>(R.id.mProgressBar)?.setMax(totalBytes)
        wActivity.get()?.findViewById<ProgressBar>(R.id.mProgressBar)?.setProgress(soFarBytes)
        wActivity.get()?.downloadStatus = -2
    }

    override fun warn(task: BaseDownloadTask?) {
        super.warn(task)
        wActivity.get()?.downloadStatus = -4
    }
}
