/*
 * Shows the downloads stored by DownloadTasksDBController as a list and lets the user delete them.
 * onCreate registers the adapter with DownloadObservable and the activity with EventBus, then
 * fills the list once the FileDownloader service is connected. A confirmed delete removes the row,
 * posts ACTION_APP_DELETE with the downloadId on the default EventBus and reports the package name
 * through DataClient. An ACTION_APK_INSTALL event removes the row whose downloadId it carries.
 */
package com.elvano.app.gtarcade.ui.home.presentation

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.liulishuo.filedownloader.FileDownloader
import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.widget.statusbar.StatusBarCompat
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.app.gtarcade.dialog.ConfirmDialog
import com.elvano.app.gtarcade.download.DownloadObservable
import com.elvano.app.gtarcade.download.DownloadTasksDBController
import com.elvano.app.gtarcade.download.toGameDetailList
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.app.gtarcade.ui.home.adapter.DownloadAdapter
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_download_center.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadCenterActivity : BaseLoadActivity() {

    // 设置适配器
    private val adapter: DownloadAdapter by lazy {
        // Built on first use, which in onCreate is the registerObserver call after setContentView,
        // so mRecyclerView already exists when bindToRecyclerView runs; the click lambda hands the
        // tapped GameItemBean to showDeleteDialog.
        return@lazy DownloadAdapter({
            showDeleteDialog(it)
        }).apply {
            bindToRecyclerView(mRecyclerView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_center)

        val context = this
        StatusBarCompat.setStatusBarColor(context, ContextCompat.getColor(context, R.color.white))

        // 下载观察者
        DownloadObservable.registerObserver(WeakReference(adapter))

        EventBus.getDefault().register(this)
        DataClient.post(this, "download_list")

        initView()
        // Pull to refresh is off, so the list is filled by refreshListData rather than by the base
        // class's refresh.
        setRefreshEnable(false)

        // The task list is read only once the download service is connected: when it is not,
        // refreshListData runs from the bindService callback instead of right away.
        if (!FileDownloader.getImpl().isServiceConnected) {
            FileDownloader.getImpl().bindService {
                refreshListData()
            }
        } else {
            refreshListData()
        }
    }

    private fun initView() {
        setToolbarTitle("下载中心")

        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        mRecyclerView?.adapter = adapter
        // 设置不闪动
        mRecyclerView?.itemAnimator?.changeDuration = 0
    }

    private fun refreshListData() {
        // Replaces the whole list with every stored task converted to GameItemBean, then shows the
        // empty view when nothing is left.
        val taskDB = DownloadTasksDBController(this).getAllTasks()
        val list: List<GameItemBean> = taskDB.toGameDetailList()
        adapter.setNewData(list)
        if (adapter.data.isEmpty()) {
            showEmptyView()
        } else {
            showContentView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        DownloadObservable.unregisterObserver(WeakReference(adapter))
    }

    /**
     * 删除提示
     */
    fun showDeleteDialog(item: GameItemBean) {
        val dialog = ConfirmDialog()
        dialog.setFragmentManagers(supportFragmentManager)

        val hintText = getString(R.string.dialog_download_clean_tips)
        dialog.setHintText(hintText)
        dialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClicked() {
                // The row is removed first so the empty check below sees the list without it;
                // cancel leaves everything as it was.
                adapter.delete(item)
                val bus = Intent(EventIntentAction.ACTION_APP_DELETE)
                bus.putExtra("downloadId", item.downloadId)
                EventBus.getDefault().post(bus)

                if (adapter.data.isEmpty()) {
                    showEmptyView()
                } else {
                    showContentView()
                }
                DataClient.post(this@DownloadCenterActivity, "game_remove", item.packageName)
            }

            override fun onCancelClicked() {
            }
        })
        dialog.showDialog()
    }

    // 安装事件回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        // The activity receives every Intent posted on the default bus, including its own
        // ACTION_APP_DELETE posts, so actions other than ACTION_APK_INSTALL fall through
        // untouched.
        when (event.action) {
            EventIntentAction.ACTION_APK_INSTALL -> {
                // 删除对应的 下载列表的那个条目
                val downloadId = event.getStringExtra("downloadId") ?: ""
                // A missing extra becomes an empty id and nothing is removed.
                if (downloadId.isNotEmpty()) {
                    adapter.delete(downloadId)
                }
            }
        }
    }

    /**
     * Left empty because the list is loaded by refreshListData in onCreate.
     */
    override fun loadData() {

    }

    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }
}
