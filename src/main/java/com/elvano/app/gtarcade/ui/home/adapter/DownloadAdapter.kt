/*
 * Shows the user's game downloads in a list and keeps each row in step with the FileDownloader
 * engine. On every bind, convert asks the engine for the live status of the row's download id and
 * path, then sets the size texts, status text, progress bar and the action button's look and click
 * action. As a DownloadDataSetObserver, the adapter gets progress, completion, error, pause and
 * warning callbacks keyed by game id, writes the new state into matching items and re-sets them so
 * their rows bind again. Two delete methods remove a row, then drop the engine's task and its
 * stored record.
 */
package com.elvano.app.gtarcade.ui.home.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.util.ImageLoadUtils
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.app.gtarcade.download.DownloadDataSetObserver
import com.elvano.app.gtarcade.download.DownloadNotification
import com.elvano.app.gtarcade.download.DownloadTasksDBController
import com.elvano.app.gtarcade.download.deleteNotify
import com.elvano.app.gtarcade.download.installApk
import com.elvano.app.gtarcade.download.pauseDownload
import com.elvano.app.gtarcade.download.startDownload

/**
 * description: 我的下载 adapter
 */
class DownloadAdapter(
    /**
     * 删除按钮点击事件
     */
    val onDeleteClick: (GameItemBean) -> Unit = {}
) : BaseQuickAdapter<GameItemBean, BaseViewHolder>(R.layout.item_download_center), DownloadDataSetObserver {

    // Download ids whose success event was already posted. Set.add returns false for a repeat, so
    // each id reports success at most once while this adapter lives, even though a completed row
    // binds many times.
    private val postedSuccessIds = mutableSetOf<String>()

    // Binds one row and runs again each time a row is rebound, so click listeners are set anew
    // here to act on the item the recycled view holder now shows.
    override fun convert(helper: BaseViewHolder, item: GameItemBean) {
        ImageLoadUtils(mContext).commonRoundImage(item.image, helper.getView(com.elvano.app.ygame.R.id.mImageIcon),
            SizeUtils.dp2px(10f))
        helper.setText(R.id.mTextName, item.name)
        // The listener captures this bind's item, so a reused view deletes the row it currently
        // displays.
        helper.getView<TextView>(R.id.mTextDelete).setOnClickListener {
            onDeleteClick(item)
        }

        // Status is read live from the download service, not from item.state, and only while the
        // service is connected. When it is not connected, only the icon, name and delete action
        // are bound, and the rest of the row keeps whatever it last showed.
        if (FileDownloader.getImpl().isServiceConnected){
            // 目前的下载状态
            when (FileDownloader.getImpl().getStatus(item.downloadId.toInt(), item.downPath).toInt()) {
                -3 -> {  //completed
                    // Status -3 (completed): tapping the button posts game_install and installs
                    // the file at downPath, but only when the host context is a BaseLoadActivity.
                    helper.setBackgroundRes(R.id.mTextButton, R.drawable.shape_button_download)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.white))
                    val progressBar = helper.getView<ProgressBar>(com.elvano.app.ygame.R.id.mProgressBar)
                    progressBar.visibility = View.INVISIBLE
                    helper.setText(R.id.mTextButton, "安装")
                        .setText(com.elvano.app.ygame.R.id.mTextStatus, "点击安装")
                    helper.getView<TextView>(R.id.mTextButton).setOnClickListener {
                        DataClient.post(mContext, "game_install", item.packageName)
                        val get = mContext
                        if (get is BaseLoadActivity) get.installApk(item.downPath)
                    }
                    // The success event is sent on the first bind that sees this id as completed.
                    if (postedSuccessIds.add(item.downloadId)) {
                        DataClient.post(mContext, "game_download_success", item.packageName)
                    }
                }

                -2 -> { //paused
                    // 当前已经下载多少
                    val soFar = FileDownloader.getImpl().getSoFar(item.downloadId.toInt())
                    // 总下载量
                    val total = FileDownloader.getImpl().getTotal(item.downloadId.toInt())
                    // Sizes are whole megabytes by integer division. For example, 5,000,000 bytes
                    // is 5000000/1024 = 4882, then 4882/1024 = 4, so the row shows "4 MB".
                    helper.setText(R.id.mTextDownSize, "${soFar / 1024 / 1024} MB")
                        .setText(R.id.mTextGameSize, "${total / 1024 / 1024} MB")
                        .setText(com.elvano.app.ygame.R.id.mTextStatus, "已暂停")
                        .setBackgroundRes(R.id.mTextButton, R.color.transparent)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.color_FFA310))
                        .setText(R.id.mTextButton, "继续")
                    val progressBar = helper.getView<ProgressBar>(com.elvano.app.ygame.R.id.mProgressBar)
                    helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.color_FFA310))
                    progressBar?.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.download_progressbar)
                    progressBar.visibility = View.VISIBLE
                    // The bar's max and progress take raw byte counts as Int, so its fill is soFar
                    // over total.
                    progressBar.max = total.toInt()
                    progressBar.progress = soFar.toInt()
                    helper.getView<TextView>(R.id.mTextButton).setOnClickListener {
                        // Resuming calls startDownload with the host's fragment manager. The cast
                        // requires the adapter to sit in a BaseLoadActivity.
                        startDownload(item, fragmentManager = (mContext as BaseLoadActivity).supportFragmentManager)
                    }
                }

                -1 -> { //error
                    // Status -1 (error): the sizes show "-" and the button starts the download
                    // again.
                    helper.setText(R.id.mTextDownSize, "-")
                        .setText(R.id.mTextGameSize, "-")
                        .setText(com.elvano.app.ygame.R.id.mTextStatus, "下载出错，请点击重试")
                    helper.setBackgroundRes(R.id.mTextButton, R.drawable.shape_button_download)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.white))
                        .setText(R.id.mTextButton, "下载")
                    val progressBar = helper.getView<ProgressBar>(com.elvano.app.ygame.R.id.mProgressBar)
                    progressBar.visibility = View.INVISIBLE
                    helper.getView<TextView>(R.id.mTextButton).setOnClickListener {
                        startDownload(item, fragmentManager = (mContext as BaseLoadActivity).supportFragmentManager)
                    }
                }

                // Pending (1), connected (2) and started (6) all show as queued. The listener is
                // cleared so that a reused view holder drops an earlier row's action and a tap
                // does nothing.
                1, 2, 6 -> {  //pending, connected, started
                    helper.setText(R.id.mTextDownSize, "--")
                        .setText(R.id.mTextGameSize, "--")
                        .setText(com.elvano.app.ygame.R.id.mTextStatus, "队列中")
                    helper.setBackgroundRes(R.id.mTextButton, R.drawable.shape_button_download)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.white))
                        .setText(R.id.mTextButton, "等待")
                    val progressBar = helper.getView<ProgressBar>(com.elvano.app.ygame.R.id.mProgressBar)
                    progressBar.visibility = View.INVISIBLE
                    helper.getView<TextView>(R.id.mTextButton).setOnClickListener(null)
                }

                3 -> { //progress
                    // 当前已经下载多少
                    val soFar = FileDownloader.getImpl().getSoFar(item.downloadId.toInt())
                    // 总下载量
                    val total = FileDownloader.getImpl().getTotal(item.downloadId.toInt())
                    // Percent is soFar / total × 100, truncated. For example, 52,428,800 of
                    // 104,857,600 bytes gives 0.5 × 100 = 50, shown as "50%", with "50 MB" and
                    // "100 MB" as the sizes.
                    helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                        .setText(R.id.mTextDownSize, "${soFar / 1024 / 1024} MB")
                        .setText(R.id.mTextGameSize, "${total / 1024 / 1024} MB")
                        .setText(com.elvano.app.ygame.R.id.mTextStatus, "下载中")
                        .setText(R.id.mTextButton, (soFar / total.toFloat() * 100).toInt().toString() + "%")
                    val progressBar = helper.getView<ProgressBar>(com.elvano.app.ygame.R.id.mProgressBar)
                    helper.setBackgroundRes(R.id.mTextButton, R.color.transparent)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.color_FFA310))
                    progressBar?.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.download_progressbar)
                    progressBar.visibility = View.VISIBLE
                    progressBar.max = total.toInt()
                    progressBar.progress = soFar.toInt()
                    // Pausing goes through pauseDownload by numeric id. The row's new look comes
                    // from a later bind.
                    helper.getView<TextView>(R.id.mTextButton).setOnClickListener {
                        pauseDownload(item.downloadId.toInt())
                    }
                }

                else -> {  //未开始
                    // Any status not matched above lands here, including -4, so the row offers a
                    // fresh download.
                    helper.setText(R.id.mTextDownSize, "-")
                        .setText(R.id.mTextGameSize, "-")
                        .setText(com.elvano.app.ygame.R.id.mTextStatus, "点击进行下载")
                    helper.setBackgroundRes(R.id.mTextButton, R.drawable.shape_button_download)
                        .setTextColor(R.id.mTextButton, ContextCompat.getColor(mContext, R.color.white))
                        .setText(R.id.mTextButton, "下载")
                    val progressBar = helper.getView<ProgressBar>(com.elvano.app.ygame.R.id.mProgressBar)
                    progressBar.visibility = View.INVISIBLE
                    helper.getView<TextView>(R.id.mTextButton).setOnClickListener {
                        startDownload(item, fragmentManager = (mContext as BaseLoadActivity).supportFragmentManager)
                    }
                }
            }
        }
    }

    // Finds the row by equality with the given item and does nothing if it is absent. The task is
    // paused before it is cleared, so the engine stops work on it first; then the stored task
    // record and its notification are removed.
    fun delete(item: GameItemBean) {
        val position = data.indexOf(item)
        if (position != -1) {
            remove(position)
            FileDownloader.getImpl().pause(item.downloadId.toInt())
            FileDownloader.getImpl().clear(item.downloadId.toInt(), item.downPath)
            DownloadTasksDBController(mContext).removeTask((item.downloadId))
            deleteNotify(item.downloadId)
        }
    }

    // Finds the row by download id. Unlike the item form, this one neither pauses the task nor
    // removes a notification; it only clears the engine entry and the stored record.
    fun delete(downloadId:String){
        val position =  data.indexOfFirst { it.downloadId==downloadId }
        if (position != -1) {
            val removed = data[position]
            remove(position)
            FileDownloader.getImpl().clear(removed.downloadId.toInt(), removed.downPath)
            DownloadTasksDBController(mContext).removeTask((removed.downloadId))
        }
    }

    // Each read builds a new helper, so nothing set on one read carries over to the next.
    override val notificationHelper: FileDownloadNotificationHelper<DownloadNotification>
        get() = FileDownloadNotificationHelper<DownloadNotification>()

    // Every item whose id, as text, equals gameId gets the task id, state 3 and the bytes so far.
    // setData puts each item back at its own index so that row binds again.
    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int, gameId: String) {
        val items = data.filter { gameId == it.id.toString() }
        items.forEach {
            it.downloadId = task.id.toString()
            it.state = 3
            it.soFarBytes = soFarBytes
            setData(data.indexOf(it), it)
        }
    }

    // Matching items take the task id and state -3. The completed branch in convert then posts the
    // success event once per download id.
    override fun completed(task: BaseDownloadTask, gameId: String) {
        val items = data.filter { gameId == it.id.toString() }
        items.forEach {
            it.downloadId = task.id.toString()
            it.state = -3
           setData(data.indexOf(it), it)
        }
    }

    // Matching items are marked -1; the task may be null here.
    override fun error(task: BaseDownloadTask?, gameId: String) {
        val items = data.filter { gameId == it.id.toString() }
        items.forEach {
            // When task is null, task?.id is null and toString() yields the text "null".
            it.downloadId = task?.id.toString()
            it.state = -1
            setData(data.indexOf(it), it)
        }
    }

    // Matching items are marked -2. The byte counts passed in are not stored; convert reads them
    // from the engine instead.
    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int, gameId: String) {
        val items = data.filter { gameId == it.id.toString() }
        items.forEach {
            it.downloadId = task?.id.toString()
            it.state = -2
            setData(data.indexOf(it), it)
        }
    }

    // Matching items are marked -4. Because convert reads the engine's status, a row in this state
    // binds through its else branch.
    override fun warn(task: BaseDownloadTask?, gameId: String) {
        val items = data.filter { gameId == it.id.toString() }
        items.forEach {
            it.downloadId = task?.id.toString()
            it.state = -4
            setData(data.indexOf(it), it)
        }
    }

}
