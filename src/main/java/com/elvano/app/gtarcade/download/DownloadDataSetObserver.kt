/*
 * Defines the callbacks through which an observer hears of a game download's progress, completion,
 * error, pause or warning, keyed by game id; only progress and completion always get a non-null
 * task.
 */
package com.elvano.app.gtarcade.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper

interface DownloadDataSetObserver {

    val notificationHelper: FileDownloadNotificationHelper<DownloadNotification>

    fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int, gameId: String)

    fun completed(task: BaseDownloadTask, gameId: String)

    fun error(task: BaseDownloadTask?, gameId: String)

    fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int, gameId: String)

    fun warn(task: BaseDownloadTask?, gameId: String)

}
