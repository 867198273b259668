/*
 * Builds and shows the status-bar notification for one game download. The constructor prepares a
 * builder whose tap opens MainActivity with GameDetailActivity on top for that game. show, called
 * with a FileDownloader status, turns the status into the text line, updates the progress bar
 * while downloading, makes sure the channel exists on API 26 and above, and posts the notification
 * under the item's id.
 */
package com.elvano.app.gtarcade.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.util.FileDownloadHelper
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.ui.app.MainActivity
import com.elvano.app.gtarcade.ui.home.presentation.GameDetailActivity

/**
 * desc is passed on as the "gameId" extra of the detail screen.
 */
class DownloadNotification(id: Int, title: String, desc: String) : BaseNotificationItem(id, title, desc) {
    var pendingIntent: PendingIntent
    var builder: NotificationCompat.Builder

    init {
        val intents = arrayOf(Intent.makeMainActivity(ComponentName(AppApplication.getContext(), MainActivity::class.java)), Intent(AppApplication.getContext(), GameDetailActivity::class.java))
        intents[1].putExtra("gameId", desc)
        // Extras are ignored when matching, so each notification takes its id as request code to
        // keep its own gameId.
        pendingIntent = PendingIntent.getActivities(AppApplication.getContext(), id, intents, PendingIntent.FLAG_UPDATE_CURRENT)
        // This channel id must match the one created in show, or on API 26 and above the
        // notification is not posted.
        builder = NotificationCompat.Builder(FileDownloadHelper.getAppContext(), "yz_yun_channel_id")
        builder
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle(title)
                .setContentText("星海乐园")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_la)
    }

    override fun show(statusChanged: Boolean, status: Int, isShowProgress: Boolean) {
        val title: String = when (status) {
            FileDownloadStatus.error.toInt() -> "星海乐园 错误"
            FileDownloadStatus.paused.toInt() -> "星海乐园 暂停"
            FileDownloadStatus.progress.toInt() -> {
                "星海乐园 下载中".apply {
                    // The bar uses the total and so-far values kept by the base item and is
                    // indeterminate when isShowProgress is false.
                    builder.setProgress(getTotal(), getSofar(), !isShowProgress)
                }
            }
            FileDownloadStatus.completed.toInt() -> "星海乐园 下载完成"
            FileDownloadStatus.warn.toInt() -> "星海乐园 警告"
            FileDownloadStatus.pending.toInt() -> "星海乐园 队列中"
            FileDownloadStatus.started.toInt() -> "星海乐园 开始下载"
            FileDownloadStatus.retry.toInt() -> "星海乐园 重新下载"
            else -> "星海乐园"
        }
        // The item's title stays as the content title while the status text goes to the second
        // line; the ticker changes only when the status changed.
        builder.setContentTitle(getTitle()).setContentText(title)
        if (statusChanged) {
            builder.setTicker(title)
        }
        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every update.
        if (Build.VERSION.SDK_INT >= 26) {
            val channel = NotificationChannel("yz_yun_channel_id", "下载通知", NotificationManager.IMPORTANCE_DEFAULT).apply {
                this.enableLights(false)
                lockscreenVisibility = Notification.VISIBILITY_SECRET
                canShowBadge()
                enableVibration(false)
                group
                // 通知声音
                setSound(null, null)
            }
            manager.createNotificationChannel(channel)
        }
        val notification = builder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // Posting under the same id each time replaces this download's earlier notification rather
        // than adding another.
        manager.notify(id, notification)
    }
}
