/*
 * Runs a streamed cloud-device game session in a full-screen activity and ends it with a download
 * prompt. Start-up is a chain of callbacks. A Wi-Fi check, or the user's consent to mobile data,
 * leads to playGame, which starts the play countdown and media playback. Playback success triggers
 * the order-detail request, which launches the game package on the device. That launch's success
 * starts a repeating job that opens an extended-command channel and sends the stored account name
 * under "yzsdk_login". mHandler drives only the latency badge, while mCmdHandler carries the
 * start-up delays and command retries.
 */
package com.elvano.app.gtarcade.ui.home.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.net.wifi.WifiManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalrezo.ddy.media.bean.DdyUserInfo
import com.zalrezo.ddy.media.media.listener.IHwySDKListener
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper
import com.zalrezo.ddysdk.device.command.DdyDeviceToolHelper
import com.zalrezo.ddysdk.device.extendcommand.DdyDeviceExCommandContract
import com.zalrezo.ddysdk.device.extendcommand.DdyDeviceExCommandHelper
import com.zalrezo.ddysdk.device.media.DdyDeviceMediaContract
import com.zalrezo.ddysdk.device.media.DdyDeviceMediaHelper
import com.zalrezo.ddysdk.order.DdyOrderContract
import com.zalrezo.ddysdk.order.DdyOrderHelper
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.app.gtarcade.dialog.ConfirmDialog
import com.elvano.app.gtarcade.dialog.DownloadDialog
import com.elvano.app.gtarcade.dialog.GamePlayExpiresDialog
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.app.gtarcade.shared.UserSharedPreferences

import kotlinx.android.synthetic.main.activity_ddy_game.*

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DDYGameActivity : BaseLoadActivity() {

    private val TAG = "DDYGameActivity"

    /**
     * Created anew in each initDDYData call. It renders the stream into videoContainer and reports
     * latency. Its audio is switched off in onPause and on in onResume, and it is released and
     * nulled in onDestroy.
     */
    private var hwyManager: DdyDeviceMediaHelper? = null
    /**
     * Created lazily by sendUserData and reset to null when its channel fails or closes, so the
     * next queued run builds a new one.
     */
    private var exCommandHelper: DdyDeviceExCommandHelper? = null
    /**
     * Set only by a successful order-detail request. runApp, the extended-command init and the
     * exit logcat request all take it, and command_excommand_send refuses to send while it is
     * null.
     */
    private var orderInfo: DdyOrderInfo? = null
    /**
     * Gate read by finish(): while false, finish() shows the download dialog instead of closing.
     * Dialog handlers set it to true before calling finish() again, so the second call really
     * closes.
     */
    var isFinish = false

    var packetName = ""
    private var launcherActivityName = ""
    private var gameId = ""
    /**
     * True while the user has gone to pick a Wi-Fi network. onResume and the Wi-Fi status event
     * start the game only in that state and clear it first, so just one of them calls playGame.
     */
    var isWaitWifi = false
    /**
     * Play time in seconds, default 900; playGame multiplies it by 1000 to get the countdown
     * length in milliseconds.
     */
    private var playExpiresTime: Long = 900L
    private var rate264 = ""
    private var rate265 = ""


    /**
     * Used only for the delayed hiding of the latency badge; removeCallbacksAndMessages(null) on
     * it cancels any pending hide.
     */
    private val mHandler: Handler by lazy {
        Handler()
    }

    /**
     * Carries the start-up delays and the repeating queueRunnable; onDestroy removes all of its
     * pending callbacks.
     */
    private val mCmdHandler: Handler by lazy {
        Handler()
    }

    /**
     * When true, the badge stays visible and recolours on every latency update; when false, it
     * appears only while latency is 100 or more.
     */
    var showPing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ddy_game)
        EventBus.getDefault().register(this)
        // Extra keys match those written by showClass. Missing strings fall back to empty, and
        // missing rates fall back to "1500" and "2000".
        this.packetName = intent.getStringExtra("packetName") ?: ""
        this.launcherActivityName = intent.getStringExtra("launcherActivityName") ?: ""
        this.gameId = intent.getStringExtra("gameId") ?: ""

        this.rate264 = intent.getStringExtra("rate264") ?: "1500"
        this.rate265 = intent.getStringExtra("rate265") ?: "2000"

        playExpiresTime = intent.getLongExtra("playExpiresTime", 900L)
        showPing = intent.getBooleanExtra("showPing", false)


        // With Wi-Fi the session starts at once. Otherwise the dialog lets the user continue on
        // mobile data or open Wi-Fi settings and wait.
        if (NetworkUtils.isWifiAvailable()) {
            isWaitWifi = false
            playGame()
        } else {
            //没有wifi连接 弹出流量提醒框
            val confirmDialog = ConfirmDialog()
            confirmDialog.setFragmentManagers(supportFragmentManager)
            confirmDialog.setTitleText("流量提示")
            confirmDialog.setHintText("当前正在使用移动网络，游玩游戏会消耗较高手机流量，建议使用Wi-Fi游玩")
            confirmDialog.setCancelText("连上Wi-Fi")
            confirmDialog.setConfirmText("继续游玩")
            confirmDialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                override fun onConfirmClicked() {
                    isWaitWifi = false
                    playGame()
                }

                override fun onCancelClicked() {
                    val intent = Intent()
                    intent.action = WifiManager.ACTION_PICK_WIFI_NETWORK
                    // Opening the Wi-Fi picker pauses this activity. Because isWaitWifi is set,
                    // onResume or the Wi-Fi status event then resumes start-up once Wi-Fi is
                    // available.
                    confirmDialog.startActivity(intent)
                    isWaitWifi = true
                }
            })
            confirmDialog.showDialog()
        }
    }

    private var timer: CountDownTimer? = null

    /**
     * Entry point of a session: builds the media helper and starts the countdown. Callers clear
     * isWaitWifi right before calling it, so a later Wi-Fi event or resume does not start a second
     * session.
     */
    internal fun playGame() {
        initDDYData()
        //开始计时
        val time = playExpiresTime * 1000

        // Tick interval of five minutes. With the default 900 seconds, time is 900000 ms, so ticks
        // arrive with roughly 900000, 600000 and 300000 ms left, and onFinish follows at the end.
        val countTime = 300000L
        timer = object : CountDownTimer(time, countTime) {
            // When play time runs out, the expiry dialog offers download or exit. Both set
            // isFinish, so finish() closes without showing the extra download dialog.
            override fun onFinish() {
                //时间到
                val expiresDialog = GamePlayExpiresDialog()
                expiresDialog.setFragmentManagers(supportFragmentManager)
                expiresDialog.setOnClickListener(object : GamePlayExpiresDialog.OnConfirmClickListener {
                    override fun onDownloadClick() {
                        //点击下载
                        val intent = Intent(EventIntentAction.ACTION_CLICK_DOWNLOAD)
                        intent.putExtra("packetName", packetName)
                        // The download request is posted as an Intent carrying packetName on the
                        // event bus for subscribers to handle.
                        EventBus.getDefault().post(intent)
                        isFinish = true
                        finish()
                    }

                    override fun onCancelClicked() {
                        //点击退出
                        isFinish = true
                        finish()
                    }
                })
                expiresDialog.showDialog()
            }

            // Elapsed time is time minus millisUntilFinished. The first tick comes right at start
            // with elapsed near 0 and shows nothing. Each later tick, from 300000 ms elapsed on,
            // shows a new download dialog whose cancel leaves play running. If playExpiresTime is
            // under 300 seconds, no tick fires at all and only onFinish shows a dialog.
            override fun onTick(millisUntilFinished: Long) {
                //已玩满一个计时间隔后弹出下载提示
                if (time - millisUntilFinished >= countTime) {
                    val downloadDialog = DownloadDialog()
                    downloadDialog.setFragmentManagers(supportFragmentManager)
                    downloadDialog.setOnClickListener(object : DownloadDialog.OnConfirmClickListener {
                        override fun onDownloadClick() {
                            //点击下载
                            val intent = Intent(EventIntentAction.ACTION_CLICK_DOWNLOAD)
                            intent.putExtra("packetName", packetName)
                            EventBus.getDefault().post(intent)
                            isFinish = true
                            finish()
                        }

                        override fun onCancelClicked() {
                        }
                    })
                    downloadDialog.showDialog()
                }
            }
        }
        timer?.start()
    }

    /**
     * Reads the saved user-info JSON from SPUtils and parses it with Gson; each call re-reads and
     * re-parses the stored value. An empty or missing value shows a toast and returns null.
     */
    fun getDDYUserInfo(): DdyUserInfo? {
        //订单基本信息
        val saveUserInfoString = SPUtils.getInstance().getString("save_user_info_string")
        if (TextUtils.isEmpty(saveUserInfoString)) {
            ToastUtils.showShort("设备订单信息异常,请退出重试")
            return null
        }
        val ddyUserInfo = GsonUtils.fromJson(saveUserInfoString, DdyUserInfo::class.java)
        return ddyUserInfo
    }

    /**
     * Third start-up step, run 1 s after playback succeeds. It fetches order details, stores them
     * in orderInfo, reports "game_enter" with the order id and calls startGame. It returns quietly
     * if no user info is saved, and a failed request toasts and goes through finish().
     */
    internal fun initData() {
        if (getDDYUserInfo() == null) {
            return
        }

        DdyOrderHelper.getInstance()
                .requestOrderDetail(getDDYUserInfo()!!.OrderId, getDDYUserInfo()!!.UCID,
                        object : DdyOrderContract.TCallback<DdyOrderInfo> {
                            override fun onSuccess(info: DdyOrderInfo) {
                                orderInfo = info
                                DataClient.post(this@DDYGameActivity, "game_enter", packetName, "", info.OrderId.toString())
                                startGame()
                            }

                            override fun onFail(error: DdyOrderErrorConstants, msg: String) {
                                ToastUtils.showShort("游戏过于火爆，请稍后重试")
                                finish()
                            }
                        })
    }

    /**
     * Visibility state of the latency badge; the observer acts only when the value changes. True
     * shows the badge and cancels a pending hide. False shows it with the current ping and hides
     * it 2 s later, unless it turns true again first.
     */
    private var isShowFloat: Boolean by Delegates.observable(false, { _, oldValue, newValue ->
        if (oldValue != newValue) {
            runOnUiThread {
                if (newValue == true) {

                    //显示浮标并取消隐藏倒计时
                    mHandler.removeCallbacksAndMessages(null)
                    mLayoutFloat?.visibility = View.VISIBLE
                    mTextFloat?.text = pingInt.toString()
                } else {
                    mLayoutFloat?.visibility = View.VISIBLE
                    mTextFloat?.text = pingInt.toString()
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.postDelayed(object : Runnable {
                        override fun run() {
                            mLayoutFloat?.visibility = View.GONE
                        }
                    }, 2000)
                }
            }
        }
    })

    /**
     * Latest latency from upPing as a whole number. Only with showPing on does each assignment
     * update the text and choose icon and colour: above 80 is red, 40 to 80 is yellow, below 40 is
     * green. For example, 45 is shown in yellow.
     */
    var pingInt: Int by Delegates.observable(0, { prop, old, new ->
        if (showPing) {
            mTextFloat?.text = new.toString()

            if (new > 80) {
                mImageFloat?.setImageResource(R.drawable.ic_float_wifi)
                mTextFloat?.setTextColor(ColorUtils.getColor(R.color.cas_red))
            } else if (new <= 80 && new >= 40) {
                mImageFloat?.setImageResource(R.drawable.ic_ping_yellow)
                mTextFloat?.setTextColor(ColorUtils.getColor(R.color.color_FFAD1F))
            } else {
                mImageFloat?.setImageResource(R.drawable.ic_ping_ok)
                mTextFloat?.setTextColor(ColorUtils.getColor(R.color.color_7FFF00))
            }
        }
    })

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    /**
     * Repeating login job: each run calls sendUserData and reschedules itself 4 s later on
     * mCmdHandler. It stops when onMessage sees a "yzsdk_login" reply or when onDestroy clears the
     * handler.
     */
    private val queueRunnable: Runnable = object : Runnable {
        override fun run() {
            sendUserData()
            mCmdHandler.postDelayed(this, 4000)
        }
    }


    /**
     * 发送用户数据
     */
    private fun sendUserData() {
        // The first run builds the extended-command helper and sends only once onConnected fires.
        // Later runs reuse the existing helper and send directly.
        if (exCommandHelper == null) {
            exCommandHelper = DdyDeviceExCommandHelper()
            exCommandHelper?.init(orderInfo, object : DdyDeviceExCommandContract.Callback {
                // Clearing the helper on failure or close makes the next queued run create and
                // connect a fresh one.
                override fun onFailure(iPresenter: DdyDeviceExCommandContract.IPresenter, reason: String) {
                    exCommandHelper = null
                }

                override fun onSended(iPresenter: DdyDeviceExCommandContract.IPresenter) {
                }

                override fun onConnected(iPresenter: DdyDeviceExCommandContract.IPresenter) {
                    command_excommand_send()
                }

                override fun onClosed(iPresenter: DdyDeviceExCommandContract.IPresenter, reason: String) {
                    exCommandHelper = null
                }

                // A "yzsdk_login" message stops the 4 s retries; other commands are ignored.
                override fun onMessage(iPresenter: DdyDeviceExCommandContract.IPresenter, cmdStr: String, msgStr: String) {
                    if (cmdStr == "yzsdk_login") {
                        mCmdHandler.removeCallbacks(queueRunnable)
                    }
                }
            })
        } else {
            command_excommand_send()
        }
    }

    /**
     * 扩展命令
     */
    private fun command_excommand_send() {
        // Both guards only show a toast and return, and the queued job keeps retrying every 4 s.
        if (orderInfo == null) {
            ToastUtils.showShort("获取订单信息中...")
            return
        }
        if (exCommandHelper == null) {
            ToastUtils.showShort("扩展命令尚未初始化")
            return
        }
        commandExcommandSend()
    }

    /**
     * Sends the login, then sets the status text, shows the video and hides the loading layout 1 s
     * later. These UI steps repeat on each retry. An exception from sending leads to finish(),
     * which still shows the download dialog first.
     */
    private fun commandExcommandSend() {
        try {
            sendCmd()
        } catch (e: Exception) {
            ToastUtils.showShort("游戏过于火爆，请稍后重试")
            finish()
        }

        mTextStatus.text = "启动成功，准备进入游戏.."
        videoContainer.visibility = View.VISIBLE
        Handler().postDelayed(object : Runnable {
            override fun run() {
                mLayoutLoad.visibility = View.GONE
            }
        }, 1000)
    }

    /**
     * The account name comes from the UserSharedPreferences key "user_sdk_account", empty if
     * unset, and is sent as the argument of the "yzsdk_login" command.
     */
    private fun sendCmd() {
        val accountName = UserSharedPreferences.getString("user_sdk_account", "")
        exCommandHelper?.sendMsg("yzsdk_login", accountName)
    }

    /**
     * Removing before posting keeps a single instance of the job scheduled even if this is called
     * again. The delay of 0 runs the first send on the next loop pass.
     */
    internal fun startQueueHandler() {
        mCmdHandler.removeCallbacks(queueRunnable)
        mCmdHandler.postDelayed(queueRunnable, 0)
    }


    /**
     * 初始化并播放云设备画面
     */
    private fun initDDYData() {
        // The helper is created before the user-info check, so even when that check returns early,
        // hwyManager is non-null and the later audio calls reach it.
        hwyManager = DdyDeviceMediaHelper(this)
        val ddyUserInfo = getDDYUserInfo() ?: return

        initHwyManager(ddyUserInfo)

        val orderId = getDDYUserInfo()!!.OrderId
        val ucid = getDDYUserInfo()!!.UCID
        hwyManager?.setPullStreamRate(rate264, rate265)
        // Second start-up step: on playback success, the order-detail request runs 1 s later on
        // mCmdHandler. Failure logs the error code and message and goes through finish().
        hwyManager?.playMedia(orderId, ucid, "", object : DdyDeviceMediaContract.Callback {
            override fun success(obj: Any) {
                //进入相关界面需要的接口
                mCmdHandler.postDelayed(object : Runnable {
                    override fun run() {
                        initData()
                    }
                }, 1000)
            }

            override fun failuer(errcode: DdyDeviceErrorConstants, msg: String) {
                LogUtils.e("playMedia", errcode.toString() + "," + msg)
                ToastUtils.showShort("游戏过于火爆，请稍后重试")
                finish()
            }
        })
    }


    /***
     * 启动游戏
     */
    private fun startGame() {
        mTextStatus.text = "启动游戏中,请耐心等待.."
        // Launches packetName with launcherActivityName on the cloud device for the current order;
        // the outcome goes to appCallback.
        DdyDeviceCommandHelper.getInstance().runApp(orderInfo, packetName, launcherActivityName, "start game", appCallback)

    }


    /**
     * On success, the repeating login job is started 2 s later on mCmdHandler. On failure, the
     * activity shows a toast and goes through finish().
     */
    private val appCallback = object : DdyDeviceCommandContract.Callback<Int> {
        override fun success(result: Int?) {
            mTextStatus.text = "游戏开始初始化.."

            mCmdHandler.postDelayed(object : Runnable {
                override fun run() {
                    startQueueHandler()
                }
            }, 2000)
        }

        override fun failuer(ddyDeviceErrorConstants: DdyDeviceErrorConstants, msg: String) {
            ToastUtils.showShort("游戏过于火爆，请稍后重试")
            finish()
        }
    }

    /**
     * Binds the media helper to the user info and renders into videoContainer. A false or null
     * result only shows a toast, and initDDYData still calls playMedia afterwards.
     */
    private fun initHwyManager(ddyUserInfo: DdyUserInfo) {
        val isInitSuccess = hwyManager?.init(ddyUserInfo, object : IHwySDKListener {

            override fun upPing(pingRtt: String) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // pingRtt is a slash-separated string, and its second field is used:
                        // "12.3/45.6/78.9" gives 45.6, truncated to 45. A string without a slash
                        // is ignored, and a non-numeric field is caught and printed.
                        if (pingRtt.split("/").size > 1) {
                            try {
                                pingInt = pingRtt.split("/")[1].toFloat().toInt()
                                // Each parsed sample is reported as "game_ttl" together with the
                                // package name.
                                DataClient.post(this@DDYGameActivity, "game_ttl", packetName, pingInt.toString())

                                if (showPing) {
                                    isShowFloat = true
                                } else {
                                    // Without showPing, the badge shows only for latency of 100 or
                                    // more. For example, 120 shows it, and a later 60 starts the 2
                                    // s hide.
                                    isShowFloat = pingInt >= 100
                                }

                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }

            override fun upFps(fps: String) {
            }

            override fun toExtendBuy(extendInfo: ExtendInfo?) {
            }

            override fun actionCodeCallback(actionCode: Int, msg: String) {
            }

            override fun autoRotateScreen(screenType: Int) {
            }
        }, videoContainer, false)

        if (isInitSuccess != true) {
            ToastUtils.showShort("游戏过于火爆，请稍后重试")
        }
    }

    /**
     * Pending command callbacks are removed before the helpers are uninitialised, so no queued job
     * reaches a released helper. Errors during teardown are caught and printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mCmdHandler.removeCallbacksAndMessages(null)
            hwyManager?.uninit()
            exCommandHelper?.uninit()
            exCommandHelper = null
            hwyManager = null
            EventBus.getDefault().unregister(this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Audio follows visibility: it is turned off on pause and back on in onResume.
     */
    override fun onPause() {
        super.onPause()
        hwyManager?.turnoffAudio()
    }

    override fun onResume() {
        super.onResume()
        // The full-screen flags are reapplied on every resume.
        requestFullScreen()
        hwyManager?.turnonAudio()
        // Covers returning from the Wi-Fi picker when the status event has not already started the
        // game.
        if (isWaitWifi && NetworkUtils.isWifiAvailable()) {
            isWaitWifi = false
            playGame()
        }
    }

    private fun requestFullScreen() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The immersive and layout flags need API 19; older devices get only FLAG_FULLSCREEN.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            val decorView: View = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    /**
     * Every close goes through here. The first call, with isFinish false, only shows the download
     * dialog and returns, and either button sets isFinish and calls finish() again. The second
     * pass reports "game_exit", requests a device logcat for orderInfo (success is only logged)
     * and closes.
     */
    override fun finish() {
        if (!isFinish) {
            //弹窗
            val downloadDialog = DownloadDialog()
            downloadDialog.setFragmentManagers(supportFragmentManager)
            downloadDialog.setOnClickListener(object : DownloadDialog.OnConfirmClickListener {
                override fun onCancelClicked() {
                    isFinish = true
                    finish()
                }

                override fun onDownloadClick() {
                    //点击下载
                    val intent = Intent(EventIntentAction.ACTION_CLICK_DOWNLOAD)
                    intent.putExtra("packetName", packetName)
                    EventBus.getDefault().post(intent)
                    isFinish = true
                    finish()
                }
            })
            downloadDialog.showDialog()
            return
        }
        DataClient.post(this, "game_exit", packetName)
        DdyDeviceToolHelper.getInstance().logcatDevice(orderInfo, object : DdyDeviceCommandContract.Callback<String> {
            override fun success(msg: String?) {
                Log.e(TAG, "logcatDevice success:$msg")
            }

            override fun failuer(errcode: DdyDeviceErrorConstants?, msg: String?) {
            }
        })
        super.finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Intent) {
        // Only ACTION_WIFI_STATUS_CHANGE is handled. Gaining Wi-Fi starts the game if it was
        // waiting, while losing it shows the mobile-data dialog again, even mid-session.
        when (event.action) {
            EventIntentAction.ACTION_WIFI_STATUS_CHANGE -> {
                if (NetworkUtils.isWifiAvailable()) {
                    //wifi已连接
                    if (isWaitWifi) {
                        isWaitWifi = false
                        playGame()
                    }
                } else {
                    //没有wifi连接 弹出流量提醒框
                    val confirmDialog = ConfirmDialog()
                    confirmDialog.setFragmentManagers(supportFragmentManager)
                    confirmDialog.setTitleText("流量提示")
                    confirmDialog.setHintText("当前正在使用移动网络，游玩游戏会消耗较高手机流量，建议使用Wi-Fi游玩")
                    confirmDialog.setCancelText("连上Wi-Fi")
                    confirmDialog.setConfirmText("继续游玩")
                    confirmDialog.setOnClickListener(object : ConfirmDialog.OnConfirmClickListener {
                        // Continuing on mobile data keeps the running session, or starts one if
                        // it was still waiting for Wi-Fi.
                        override fun onConfirmClicked() {
                            if (isWaitWifi) {
                                isWaitWifi = false
                                playGame()
                            }
                        }
                        // Opens the Wi-Fi picker without changing isWaitWifi, so a running session
                        // is left as is and a waiting one stays waiting.
                        override fun onCancelClicked() {
                            val intent = Intent()
                            intent.action = WifiManager.ACTION_PICK_WIFI_NETWORK
                            confirmDialog.startActivity(intent)
                        }
                    })
                    confirmDialog.showDialog()
                }
            }
        }
    }

    companion object {
        /**
         * Starts the activity with the extras that onCreate reads; playExpiresTime is given in
         * seconds.
         */
        fun showClass(activity: Activity, packetName: String, launcherActivityName: String, gameId: String, playExpiresTime: Long, rate264: String, rate265: String, showPing: Boolean) {
            val intent = Intent(activity, DDYGameActivity::class.java)
            intent.putExtra("packetName", packetName)
            intent.putExtra("launcherActivityName", launcherActivityName)
            intent.putExtra("gameId", gameId)
            intent.putExtra("rate264", rate264)
            intent.putExtra("rate265", rate265)
            intent.putExtra("playExpiresTime", playExpiresTime)
            intent.putExtra("showPing", showPing)
            activity.startActivity(intent)
        }

    }

    /**
     * Asks the order service to reset the current order and closes via finish() on both success
     * and failure, so the download dialog still appears first. It applies !! to the saved user
     * info, so that info must be present.
     */
    fun requestOrderReset() {
        DdyOrderHelper.getInstance().requestOrderReset(getDDYUserInfo()!!.OrderId, getDDYUserInfo()!!.UCID, object : DdyOrderContract.Callback {
            override fun onSuccess(info: Any) {
                finish()
            }

            override fun onFail(errcode: DdyOrderErrorConstants, msg: String) {
                val extramsg: String = " code=" + errcode.value() + " msg=" + msg
                finish()
            }
        })
    }
}
