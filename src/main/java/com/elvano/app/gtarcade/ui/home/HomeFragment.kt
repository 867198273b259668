/*
 * Shows the home tab: a RecyclerView of HomeBean entries, a queue bar and queue dialogs for cloud
 * game sessions, and a badge counting download tasks. Home data flows from loadData through
 * HomePresenter back into onLoadHomeListComplete. A tap on a game goes to
 * GamePlayPresenter.isPolling, and the presenter answers through the queue callbacks
 * (showQueueDialog, showQueueView, processQueueSuccess, openGame and others), which all share
 * mLayoutQueue and timer. findViews must run before anything else because it creates the adapter
 * and registers with EventBus, the download observable and the network callback; onDestroy tears
 * these down again.
 */
package com.elvano.app.gtarcade.ui.home

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.zalrezo.ddy.media.bean.DdyUserInfo
import com.brisarel.appstream.jni.Mobilecallback
import com.brisarel.appstreamlib.Appstream
import com.huawei.cloudappsdk.manager.CloudAppManager
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.elvano.android.framework.data.model.game.YunGameBean
import com.elvano.android.framework.data.model.home.HomeBean
import com.elvano.android.framework.util.ImageLoadUtils
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseTabFragment
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.app.gtarcade.dialog.ChangeQueueDialog
import com.elvano.app.gtarcade.dialog.QueueDialog
import com.elvano.app.gtarcade.dialog.QueueExitDialog
import com.elvano.app.gtarcade.dialog.QueueSuccessDialog
import com.elvano.app.gtarcade.dialog.TicketGiveUpDialog
import com.elvano.app.gtarcade.download.DownloadDataSetObserver
import com.elvano.app.gtarcade.download.DownloadNotification
import com.elvano.app.gtarcade.download.DownloadObservable
import com.elvano.app.gtarcade.download.DownloadTasksDBController
import com.elvano.app.gtarcade.download.startDownload
import com.elvano.app.gtarcade.download.toGameDetailList
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.app.gtarcade.ui.home.adapter.HomeAdapter
import com.elvano.app.gtarcade.ui.home.presentation.DDYGameActivity
import com.elvano.app.gtarcade.ui.home.presentation.DownloadCenterActivity
import com.elvano.app.gtarcade.ui.home.presenter.GamePlayPresenter
import com.elvano.app.gtarcade.ui.home.presenter.HomePresenter
import com.elvano.app.gtarcade.ui.home.view.GamePlayView
import com.elvano.app.gtarcade.ui.home.view.HomeView
import com.elvano.app.gtarcade.ui.user.presentation.LoginActivity
import com.elvano.app.gtarcade.video.IVideoFragment
import com.elvano.videoplayer.VideoPlayerManager
import com.elvano.videoplayer.ui.VideoPlayerControlView

import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 */
class HomeFragment : BaseTabFragment(), HomeView, IVideoFragment, GamePlayView, DownloadDataSetObserver {
    // 是否绑定了下载服务
    private var isBindDownloadService = false
    /**
     * Countdown for the ticket granted after a queue success. The same field is cancelled by
     * openGame, giveUpTicketSuccess and onDestroy, so at most one countdown drives the queue bar
     * at a time.
     */
    var timer: CountDownTimer? = null

    // //////////////////////////////////////////////////////////////////////////
    //
    // Adapter
    //
    // //////////////////////////////////////////////////////////////////////////
    private val adapter by lazy {
        // A tap on a game posts a "game_start" event with its package name, then lets
        // GamePlayPresenter.isPolling decide which queue callback to invoke.
        HomeAdapter(this) {
            it.hotGames.packageName.apply {
                DataClient.post(_mActivity, "game_start", this)
            }
            mGamePresenter.isPolling(it)
        }.apply {
            // This runs on first access of the lazy adapter, which happens in findViews, so
            // mRecyclerView must already be inflated by then.
            bindToRecyclerView(mRecyclerView)
            tag = "HomeFragment"
        }
    }

    /**
     * Inflated with a null parent, so LayoutInflater ignores the layout_ attributes on the
     * header's root view.
     */
    private val mHeaderView by lazy {
        LayoutInflater.from(_mActivity).inflate(R.layout.item_home_title, null)
    }

    /**
     * Used by registerNetwork and by onDestroy, which unregisters the stored callback.
     */
    private val networkManager by lazy {
        _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Holds the exact callback object passed to requestNetwork, because unregisterNetworkCallback
     * needs that same instance.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Saves a DdyUserInfo as JSON in SPUtils, with the manifest app key and the phone id. It must
     * run before DDYGameActivity starts. phoneId.toLong() throws NumberFormatException if the id
     * is not numeric.
     */
    private fun initDDY(phoneId: String) {
        val appkey = MetaDataUtils.getMetaDataInApp("DDY_SDK_APPKEY")
        val saveInfoBean = DdyUserInfo().apply {
            UCID = appkey
            OrderId = phoneId.toLong()
        }
        val mSp = SPUtils.getInstance()
        mSp.put("save_user_info_string", GsonUtils.toJson(saveInfoBean))
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Presenter
    //
    // //////////////////////////////////////////////////////////////////////////
    private val mHomePresenter: HomePresenter by lazy { HomePresenter(this@HomeFragment) }
    /**
     * Handles the play and queue flow; its results come back through the GamePlayView methods
     * below.
     */
    private val mGamePresenter: GamePlayPresenter by lazy {
        GamePlayPresenter(this@HomeFragment)
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    // Dialog
    //
    // //////////////////////////////////////////////////////////////////////////
    //排队弹窗
    private val mQueueDialog = QueueDialog()

    //退出排队弹窗
    private val mQueueExitDialog = QueueExitDialog()

    //切换排队弹窗
    private val mChangeQueueDialog = ChangeQueueDialog()

    // //////////////////////////////////////////////////////////////////////////
    //
    //  LifeCycle
    //
    // //////////////////////////////////////////////////////////////////////////

    override fun findViews(view: View) {
        // Opens the download center list.
        mLayoutDownload.setOnClickListener {
            startActivity(Intent(_mActivity, DownloadCenterActivity::class.java))
        }

        mRecyclerView?.layoutManager = LinearLayoutManager(_mActivity)
        mRecyclerView?.adapter = adapter

        // 禁止闪烁
        mRecyclerView?.itemAnimator?.changeDuration = 0
        // The adapter is created and bound at this point through the lazy delegate, one line after
        // being set on the RecyclerView.
        adapter.addRecyclerViewListener()
        adapter.addHeaderView(mHeaderView)
        registerNetwork()
        // 下载任务数量红点
        refreshRedPoint()

        // Needed for onMessageEvent to receive Intent events; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        // 注册下载页面进度更新监听
        DownloadObservable.registerObserver(WeakReference(this))
    }


    // //////////////////////////////////////////////////////////////////////////
    //
    //  Data
    //
    // //////////////////////////////////////////////////////////////////////////
    override fun loadData() {
        // 判断是否绑定了服务，若没绑定则先绑定再加载数据
        val instance = FileDownloader.getImpl()
        // The home request waits for the FileDownloader service when it is not yet connected.
        // isBindDownloadService is set only after the request is issued, and the network callback
        // checks it before touching download tasks.
        if (!instance.isServiceConnected) {
            FileDownloader.getImpl().bindService {
                mHomePresenter.getHomeData(page)
                isBindDownloadService = true
            }
        } else {
            mHomePresenter.getHomeData(page)
            isBindDownloadService = true
        }
    }

    /**
     * A pull-to-refresh rebuilds the list, so any active player is released first through the
     * VideoPlayerManager singleton.
     */
    override fun refreshData() {
        super.refreshData()
        getCurrentPlayer()?.let {
            VideoPlayerManager.getInstance().release()
        }
    }

    // 加载首页
    override fun onLoadHomeListComplete(data: List<HomeBean>) {
        // Passes the page result and this adapter to the base class's processLoadDataAdapter.
        processLoadDataAdapter(data, adapter)
    }

    override fun onBackPressedSupport(): Boolean {
        // If the adapter reports that it handled back, the press is consumed here; otherwise the
        // default handling applies.
        return if (adapter.backNormal()) {
            true
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun getCurrentPlayer(): VideoPlayerControlView? {
        return adapter.currentVideoPlayer
    }

    /**
     * Tells the current player the page is hidden, if a player exists.
     */
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        getCurrentPlayer()?.let {
            // 通知当前播放控制view页面不可见
            it.pageInvisible()
        }
    }

    /**
     * Resumes after 500 ms. The player is looked up again inside the delayed block because it may
     * have changed or become null in the meantime.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        getCurrentPlayer()?.let {
            it.postDelayed({
                getCurrentPlayer()?.let {
                    it.resumePlay()
                }
            }, 500L)
        }
    }

    override fun showLoginClass() {
        LoginActivity.showClass(_mActivity)
    }

    override fun providerContext(): Context {
        return _mActivity
    }

    // //////////////////////////////////////////////////////////////////////////
    //
    //  排队 阶段
    //
    // //////////////////////////////////////////////////////////////////////////
    override fun processQueueSuccess(ticker: String, expire: Long, bean: HomeBean?) {
        // Closes the waiting dialog before the success dialog appears.
        if (mQueueDialog.isAdded) {
            mQueueDialog.dismiss()
        }
        //区分首页点击游戏弹出还是排队中点击
        val dialog = QueueSuccessDialog()
        dialog.setFragmentManagers(_mActivity.supportFragmentManager)
        dialog.setOnClickListener(object : QueueSuccessDialog.OnConfirmClickListener {
            override fun onEnterGameClick() {
                // With a null bean, entering the game from the dialog does nothing; only the bar
                // button can start play then, and the bar is not shown in that case.
                bean?.let {
                    mGamePresenter.gamePlay(it.hotGames.id.toString(), ticker)
                }
            }

            // Giving up needs a second confirmation; only onConfirmClick calls giveUpTicket.
            override fun onExitClicked() {
                val ticketDialog = TicketGiveUpDialog()
                ticketDialog.setFragmentManagers(_mActivity.supportFragmentManager)
                ticketDialog.setOnClickListener(object : TicketGiveUpDialog.OnConfirmClickListener {
                    override fun onConfirmClick() {
                        mGamePresenter.giveUpTicket(ticker)
                    }
                })
                ticketDialog.showDialog()
            }

        })
        dialog.showDialog()

        // Reuses the queue bar in ticket mode: the label shows the remaining time, and the button
        // starts play and closes the success dialog.
        if (bean != null) {
            mLayoutQueue.visibility = View.VISIBLE
            ImageLoadUtils(_mActivity).commonRoundImage(bean.hotGames.image, mImageQueueIcon, SizeUtils.dp2px(10f))
            mTextQueueName.text = bean.hotGames.name
            mTextQueueTips.text = "剩余时间:"
            mTextQueueExit.text = "进入游戏"
            mTextQueueExit.setOnClickListener {
                mGamePresenter.gamePlay(bean.hotGames.id.toString(), ticker)
                dialog.dismiss()
            }

        }


        timer?.cancel()
        // expire is in seconds. For example, 60 gives 60000 ms with one tick per second; a tick at
        // 59400 ms shows "59秒" because the division truncates.
        timer = object : CountDownTimer(expire * 1000, 1000) {
            // When the ticket countdown ends, the bar is hidden and the dialog is dismissed.
            override fun onFinish() {
                mLayoutQueue.visibility = View.GONE
                dialog.dismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                val time = "${(millisUntilFinished / 1000)}秒"
                mTextQueue.text = time
                dialog.refreshTime(time)
            }
        }
        // Each success call cancels the old timer before replacing it. openGame and
        // giveUpTicketSuccess also cancel it.
        timer?.start()
    }

    /**
     * Only the bar is hidden; the timer is left as it is.
     */
    override fun processQueueFail() {
        mLayoutQueue.visibility = View.GONE
    }

    /**
     * The countdown is cancelled so its onFinish cannot later hide the bar or dismiss the dialog
     * while the session starts.
     */
    override fun openGame(bean: YunGameBean) {
        timer?.cancel()
        mLayoutQueue.visibility = View.GONE
        startPlay(bean)
    }

    private fun startPlay(bean: YunGameBean) {
        // Dispatches on partnerType: 2 starts CloudAppManager, 3 opens DDYGameActivity, 4 uses
        // Appstream, and 1 or any other value shows a toast without starting anything.
        if (bean.partnerType == 2) {
            val token = bean.getToken()
            // Posts the start to the UI thread.
            _mActivity.runOnUiThread {
                val cloudAppManager = CloudAppManager.defaultManager()
                // Debug info is on only when getOpenDebug() is exactly 1.
                cloudAppManager.enableDebugInfo(if (bean.getOpenDebug() == 1) true else false)
                cloudAppManager.startCloudApp(
                    _mActivity,
                    bean.getPhoneIp(),
                    bean.getPhonePort().toString(),
                    token,
                    bean.getAccount(),
                    bean.getPackageName(),
                    bean.getLauncherActivityName(),
                    bean.getSessionId()
                )
            }
        } else if (bean.partnerType == 3) {
            // initDDY must come first because it writes the user info that the launch relies on.
            val phoneId = bean.phoneId
            initDDY(phoneId)
            DDYGameActivity.showClass(
                _mActivity, bean.packageName, bean.launcherActivityName, bean.id.toString(),
                bean.playExpiresTime, bean.kbpsH264, bean.kbpsH265, bean.isShowPing()
            )
        } else if (bean.partnerType == 1) {
            showToast("暂时不支持旗云，敬请期待")
        } else if (bean.partnerType == 4) {
            //云手机（Appstream）
            val clientIp = bean.getClientIp()
            val phoneId = bean.getPhoneId()
            val accessToken = bean.getMobileToken()

            // phoneId.toLong() throws if the id is not numeric.
            val appStream = Appstream(clientIp, phoneId.toLong(), accessToken)
            var bindPort = ""
            appStream.startActivity(
                bean.getPackageName(), bean.getLauncherActivityName(), "",
                object : Appstream.OnResult {
                    // A null reason falls back to a generic failure message.
                    override fun onFaliure(reason: String?) {
                        showToast(reason ?: "连接失败")
                    }

                    // The port comes with the answer of the asynchronous start, so the
                    // connection is made here.
                    override fun onSuccess(port: String?) {
                        bindPort = port ?: ""
                        // An empty or null port skips connect and shows a toast instead.
                        if (bindPort.length > 0) {
                            appStream.connect(bindPort,
                                object : Mobilecallback {
                                    override fun video(data: ByteArray?, size: Int, timestamp: Long) {

                                    }

                                    override fun audio(
                                        data: ByteArray?,
                                        size: Int,
                                        timestamp: Long,
                                        channels: Int,
                                        sampleRate: Int,
                                        bitDepth: Int
                                    ) {

                                    }

                                    override fun ClientSrvTimes(time1: Long, time2: Long, time3: Long) {

                                    }

                                    override fun ClientState(state: Int, value: Long) {

                                    }
                                })
                        } else {
                            showToast("缺少port字段,连接失败")
                        }
                    }
                })
        } else {
            showToast("暂时不支持该云服务，敬请期待")
        }
    }

    /**
     * Hides the bar, refreshes the shared dialog with the current rank and rebinds its listeners
     * to this rank and bean. "Queue" collapses to the bar view; "exit" asks for confirmation. A
     * "start_poll" event is posted on every call, even when the dialog is already showing.
     */
    override fun showQueueDialog(rank: String, bean: HomeBean?) {
        //显示弹窗前先隐藏排队栏
        mLayoutQueue.visibility = View.GONE
        mQueueDialog?.let {
            it.setFragmentManagers(_mActivity.supportFragmentManager)
            it.setQueueText(rank)
            it.setOnClickListener(object : QueueDialog.OnConfirmClickListener {
                override fun onExitClicked() {
                    exitQueueDialog()
                }

                override fun onQueueClick() {
                    //显示view
                    showQueueView(rank, bean)
                }
            })
            // Showing an already-added dialog fragment again would make FragmentManager throw, so
            // it is shown only when not yet added.
            if (!it.isAdded) {
                it.showDialog()
            }
        }
        DataClient.post(_mActivity, "start_poll")
    }

    /**
     * The bar shows the count of players ahead. A null bean keeps the previous icon and name.
     */
    override fun showQueueView(rank: String, bean: HomeBean?) {
        mLayoutQueue.visibility = View.VISIBLE
        bean?.let {
            ImageLoadUtils(_mActivity).commonRoundImage(it.hotGames.image, mImageQueueIcon, SizeUtils.dp2px(10f))
            mTextQueueName.text = it.hotGames.name
        }
        mTextQueueTips.text = "前面排队人数:"
        mTextQueueExit.text = "退出排队"
        mTextQueue.text = rank
        // Replaces the "enter game" listener set by processQueueSuccess with the exit
        // confirmation.
        mTextQueueExit.setOnClickListener {
            exitQueueDialog()
        }
    }

    /**
     * Confirming asks the presenter to leave the queue and posts "give_up_poll". Hiding the bar is
     * left to queueDownSuccess.
     */
    private fun exitQueueDialog() {
        mQueueExitDialog?.let {
            it.setFragmentManagers(_mActivity.supportFragmentManager)
            it.setOnClickListener(object : QueueExitDialog.OnConfirmClickListener {
                override fun onConfirmlick() {
                    mGamePresenter.queueDown()
                    DataClient.post(_mActivity, "give_up_poll")
                }
            })
            if (!it.isAdded) {
                it.showDialog()
            }
        }
    }

    /**
     * Shown when a game is tapped while queued for another one. It names the current queue, and
     * confirming leaves that queue and requests play of newBean.
     */
    override fun changeQueueDialog(queueBean: HomeBean, newBean: HomeBean) {
        mChangeQueueDialog?.let {
            it.setFragmentManagers(_mActivity.supportFragmentManager)
            val name = queueBean.hotGames.name
            it.setGameName(name)
            it.setOnClickListener(object : ChangeQueueDialog.OnConfirmClickListener {
                override fun onConfirmClick() {
                    mGamePresenter.queueDownAndGamePlay(newBean)
                }

            })

            if (!it.isAdded) {
                it.showDialog()
            }
        }
    }

    /**
     * The ticket countdown stops and the bar is hidden.
     */
    override fun giveUpTicketSuccess() {
        timer?.cancel()
        mLayoutQueue.visibility = View.GONE
    }

    override fun queueDownSuccess() {
        mLayoutQueue.visibility = View.GONE
    }


    // //////////////////////////////////////////////////////////////////////////
    //
    // Download
    //
    // //////////////////////////////////////////////////////////////////////////

    override val notificationHelper: FileDownloadNotificationHelper<DownloadNotification>
        get() = FileDownloadNotificationHelper()


    /**
     * These DownloadObservable callbacks have empty bodies; the badge is refreshed through
     * EventBus actions in onMessageEvent instead.
     */
    override fun completed(task: BaseDownloadTask, gameId: String) {

    }

    override fun error(task: BaseDownloadTask?, gameId: String) {
    }

    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int, gameId: String) {
    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int, gameId: String) {

    }

    override fun warn(task: BaseDownloadTask?, gameId: String) {
    }

    /**
     * 根据下载任务数量刷新红点
     */
    private fun refreshRedPoint() {
        // Counts every stored download task. For example, 3 rows give a visible "3"; 0 rows use
        // INVISIBLE, so the badge still keeps its layout space.
        val size = DownloadTasksDBController(_mActivity).getAllTasks().size
        // 查数据库，根据任务数量，显示红点
        if (size > 0) {
            mTextRedPoint?.apply {
                text = size.toString()
            }
            mTextRedPoint?.visibility = View.VISIBLE
        } else {
            mTextRedPoint?.visibility = View.INVISIBLE
        }
    }

    /**
     * 注册网络状态改变的回调，判断当前网络是否为wifi
     */
    private fun registerNetwork() {
        // ConnectivityManager delivers onAvailable on its own callback thread, not the main
        // thread. The Intent is posted through EventBus, and this fragment's own subscriber is
        // delivered on MAIN.
        networkManager.requestNetwork(
            NetworkRequest.Builder().build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    EventBus.getDefault().post(Intent(EventIntentAction.ACTION_WIFI_STATUS_CHANGE))
                    // 只有是在绑定了service 之后，才更改任务状态，否则只更新ui即可
                    if (!isBindDownloadService) return
                    // On Wi-Fi, every stored task that is not completed is started again; off
                    // Wi-Fi, all downloads are paused.
                    if (NetworkUtils.isWifiAvailable()) {
                        for (bean in DownloadTasksDBController(_mActivity).getAllTasks().toGameDetailList()) {
                            // 状态变更需要过滤掉已完成的任务
                            if (FileDownloader.getImpl().getStatus(bean.downloadId.toInt(), bean.downPath) != FileDownloadStatus.completed) {
                                this@HomeFragment.startDownload(bean, fragmentManager = this@HomeFragment._mActivity.supportFragmentManager)
                            }
                        }
                    } else {
                        FileDownloader.getImpl().pauseAll()
                    }
                }
            }.also { networkCallback = it })
    }

    /**
     * Retry count per package name, read and increased by ACTION_DOWNLOAD_RETRY; entries live as
     * long as the fragment.
     */
    private val mRetryHash = HashMap<String, Int>()

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun getRecyclerView(): RecyclerView? = mRecyclerView

    /**
     * Reverses the registrations made in findViews and stops any running countdown.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        networkCallback?.let { networkManager.unregisterNetworkCallback(it) }
        DownloadObservable.unregisterObserver(WeakReference(this))
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handles app-wide Intent events on the main thread; actions not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        if (event.action == EventIntentAction.ACTION_CLICK_DOWNLOAD) {
            // A missing extra becomes an empty string before the adapter lookup.
            val packetName = event.getStringExtra("packetName") ?: ""
            val itemBean = adapter.getItemBean(packetName)
            if (itemBean != null) {
                // The APK path is the default save root, a separator, the game name and ".apk";
                // for example, name "Foo" gives root/Foo.apk.
                itemBean.downPath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + itemBean.name + ".apk"
                startDownload(itemBean, fragmentManager = _mActivity.supportFragmentManager)
            } else {
                showToast("未找到该游戏，无法进行下载")
            }
            // This runs whether or not the item was found: the download center opens and
            // "game_download" is posted only on Wi-Fi.
            if (NetworkUtils.isWifiConnected()) {
                DataClient.post(_mActivity, "game_download", packetName)
                startActivity(Intent(_mActivity, DownloadCenterActivity::class.java))
            }
        } else if (event.action == EventIntentAction.ACTION_START_DOWNLOAD
            || event.action == EventIntentAction.ACTION_APP_DELETE
        ) {
            // Task count may have changed, so the badge is recounted from the database.
            refreshRedPoint()
        } else if (event.action == EventIntentAction.ACTION_DOWNLOAD_RETRY) {
            //重新下载，判断重试次数
            val packName = event.getStringExtra("packName") ?: ""
            if (packName.isNotEmpty()) {
                val integer = mRetryHash[packName] ?: 0
                // Counts 0 through 9 allow a retry, so a package gets at most 10 retries; after
                // that, "download_error" is posted instead. The count rises only when the adapter
                // finds the item.
                if (integer < 10) {
                    adapter.getItemBean(packName)?.let {
                        it.downPath =
                            FileDownloadUtils.getDefaultSaveRootPath() + File.separator + it.name + ".apk"
                        startDownload(it, fragmentManager = _mActivity.supportFragmentManager)
                        mRetryHash.put(packName, integer + 1)
                    }
                } else {
                    DataClient.post(_mActivity, "download_error", packName)
                }


            }
        }
    }
}
