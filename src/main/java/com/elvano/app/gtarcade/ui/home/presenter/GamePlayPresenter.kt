/*
 * Drives the game-launch and queue flow for GamePlayView: isPolling asks the server whether a
 * queue already exists, and a success there leads to gamePlay, which requests an order and opens
 * the game. Queue error codes instead start a Handler loop that polls every 5000 ms. queueBean,
 * gameIdQueue and the Handler are shared state: queueBean marks a launch in progress and blocks a
 * second one, and gameIdQueue names the game being polled. Finishing paths clear these and remove
 * the Handler's callbacks. queueDown leaves the queue, and queueDownAndGamePlay does the same and
 * then restarts isPolling with the game stored in changeBean.
 */
package com.elvano.app.gtarcade.ui.home.presenter

import android.os.Handler

import com.elvano.android.framework.UZApplication
import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.EmptyBean
import com.elvano.android.framework.data.model.game.YunGameBean
import com.elvano.android.framework.data.model.home.GameQueueBean
import com.elvano.android.framework.data.model.home.HomeBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.home.view.GamePlayView
import com.elvano.app.gtarcade.utils.PhoneUtils

class GamePlayPresenter(mView: GamePlayView) : BasePresenter<GamePlayView>(mView) {

    /**
     * Created lazily in startQueueHandler; each stop path calls removeCallbacksAndMessages(null)
     * on it, which also drops a pending queueRunnable.
     */
    var mHandler: Handler? = null
    /**
     * Game to launch once Http_Tag_Queue_Down_And_Start succeeds; it is set only by
     * queueDownAndGamePlay with a non-null bean and is never cleared in this class.
     */
    private var changeBean: HomeBean? = null

    /**
     * Polls once, then reposts itself 5000 ms later, so polling keeps going until some path
     * removes the Handler's callbacks.
     */
    private val queueRunnable: Runnable = object : Runnable {
        override fun run() {
            startQueue()
            mHandler?.postDelayed(this, 5000)
        }
    }

    /**
     * Non-null while a launch or queue is in progress; isPolling uses it to refuse a second game,
     * and it is handed back to the view along with queue results.
     */
    private var queueBean: HomeBean? = null
    /**
     * Game id being polled, taken from the request params when a queue error code arrives;
     * startQueue, queueDown and queueDownAndGamePlay send nothing while it is empty.
     */
    private var gameIdQueue: String = ""

    /**
     * 上次点击游戏，排队的游戏是否还存在
     *
     * @param isChange 是否从切换进来的
     */
    fun isPolling(bean: HomeBean, isChange: Boolean = false) {
        // Without a stored account and token the login screen is shown and no request is sent;
        // each request-sending method in this class begins with a similar check.
        val userAccount = UserSharedPreferences.getString("user_account", "")
        val userToken = UserSharedPreferences.getString("user_token", "")
        if (userAccount.isEmpty() || userToken.isEmpty()) {
            mvpView.showLoginClass()
            return
        }
        // A switch coming from queueDownAndGamePlay stops any polling and drops the old guard, so
        // the new game gets past the check below.
        if (isChange) {
            mHandler?.removeCallbacksAndMessages(null)
            queueBean = null
        }
        val queue = queueBean
        if (queue != null) {
            // The same game id means it is already queued, so only a toast is shown; a different
            // id lets the view offer a switch through changeQueueDialog.
            if (queue.hotGames.id == bean.hotGames.id) {
                mvpView.showToast("游戏正在排队中，请耐心等待~")
            } else {
                mvpView.changeQueueDialog(queue, bean)
            }
            return
        }
        // Set before the request so that repeated taps hit the guard above while it is in flight;
        // failure branches other than the queue codes release it.
        queueBean = bean
        val map = java.util.HashMap<String, String>()
        map["gameId"] = bean.hotGames.id.toString()
        map["token"] = userToken
        AppCompatRepository().doGetRequestData2(
            map,
            userAccount,
            InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Is_Exist,
            EmptyBean::class.java,
            this
        )
    }

    /**
     * 游戏状态检测
     */
    fun gamePlay(gameId: String, ticket: String = "") {
        val userAccount = UserSharedPreferences.getString("user_account", "")
        val userToken = UserSharedPreferences.getString("user_token", "")
        if (userAccount.isEmpty() || userToken.isEmpty()) {
            mvpView.showLoginClass()
            return
        }
        val map = HashMap<String, String>()
        map["gameId"] = gameId
        map["account"] = userAccount
        map["token"] = userToken
        map["playExpiresTime"] = "0"
        val deviceId = PhoneUtils.getDeviceId()
        map["deviceId"] = deviceId
        val ipAddress = PhoneUtils.getIpAddress(UZApplication.getContext())
        map["clientIp"] = ipAddress
        // The ticket key is sent only when non-empty, so a call using the default omits it.
        if (ticket.isNotEmpty()) map["ticket"] = ticket
        AppCompatRepository().doPostRequestData(
            map,
            InterfaceConfig.HttpHelperTag.Http_Tag_DDY_Get_Order,
            YunGameBean::class.java,
            this
        )
    }


    /**
     * 取消排队
     */
    fun queueDown() {
        val userAccount = UserSharedPreferences.getString("user_account", "")
        val userToken = UserSharedPreferences.getString("user_token", "")
        if (userAccount.isEmpty() || userToken.isEmpty()) {
            mvpView.showLoginClass()
            return
        }
        // With nothing queued there is no game to give up, so the view is told the operation
        // failed and no request is sent.
        if (gameIdQueue.isEmpty()) {
            mvpView.processQueueFail()
            return
        }
        val map = HashMap<String, String>()
        map["token"] = userToken
        map["gameId"] = gameIdQueue
        AppCompatRepository().doGetRequestData2(
            map, userAccount,
            InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Give_Up_Poll,
            EmptyBean::class.java,
            this
        )
    }


    /**
     * 取消排队并切换游戏
     */
    fun queueDownAndGamePlay(bean: HomeBean? = null) {
        val userAccount = UserSharedPreferences.getString("user_account", "")
        val userToken = UserSharedPreferences.getString("user_token", "")
        if (userAccount.isEmpty()) {
            mvpView.showLoginClass()
            return
        }
        // A null bean keeps any earlier changeBean, which will still be relaunched after success.
        if (bean != null) {
            changeBean = bean
        }
        if (gameIdQueue.isEmpty()) {
            mvpView.processQueueFail()
            return
        }
        val map = HashMap<String, String>()
        map["token"] = userToken
        map["gameId"] = gameIdQueue
        AppCompatRepository().doGetRequestData2(
            map, userAccount,
            InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Down_And_Start,
            EmptyBean::class.java,
            this
        )
    }

    fun giveUpTicket(ticket: String) {
        val userAccount = UserSharedPreferences.getString("user_account", "")
        val userToken = UserSharedPreferences.getString("user_token", "")
        if (userAccount.isEmpty()) {
            mvpView.showLoginClass()
            return
        }
        if (ticket.isEmpty()) {
            mvpView.showToast("ticket为空")
            return
        }
        val map = HashMap<String, String>()
        map["token"] = userToken
        map["ticket"] = ticket
        AppCompatRepository().doGetRequestData2(
            map, userAccount,
            InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Give_Up_Ticket,
            EmptyBean::class.java,
            this
        )
    }

    /**
     * 开始轮询
     */
    private fun startQueue() {
        val userAccount = UserSharedPreferences.getString("user_account", "")
        val userToken = UserSharedPreferences.getString("user_token", "")
        if (userAccount.isEmpty() || userToken.isEmpty()) {
            mvpView.showLoginClass()
            return
        }
        if (gameIdQueue.isEmpty()) {
            mvpView.showToast("轮训gameId为空")
            return
        }
        val map = HashMap<String, String>()
        map["gameId"] = gameIdQueue
        map["token"] = userToken
        AppCompatRepository().doGetRequestData2(
            map,
            userAccount,
            InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Poll,
            GameQueueBean::class.java,
            this
        )
    }

    /**
     * Starts or restarts polling; pending callbacks are removed first so that only one
     * queueRunnable chain exists. isImmediately = true posts the first poll after 5000 ms, while
     * false posts it with 0 delay.
     */
    private fun startQueueHandler(isImmediately: Boolean = false) {
        if (mHandler == null) {
            // Handler() binds to the calling thread's Looper, so the first call must come from a
            // thread that has one, such as the main thread.
            mHandler = Handler()
        }
        mHandler?.removeCallbacksAndMessages(null)
        mHandler?.postDelayed(queueRunnable, if (isImmediately) 5000L else 0)
    }

    /**
     * Left empty; this class handles responses in the overload below, which also receives the
     * request params.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {}

    override fun onLoadDataSuccess(
        apiTag: InterfaceConfig.HttpHelperTag?,
        modelRes: BaseApiResponse<*>?,
        params: Map<String, String>
    ) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        // A poll success ends the queue: the view gets the phone ticket and the remaining time,
        // and all queue state and polling stop whether or not the data parsed.
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Poll) {
            val res = modelRes?.data
            if (res != null && res is GameQueueBean) {
                // Remaining time is expire minus currentTime; for example, expire 1000 and
                // currentTime 400 give 600.
                val expire = (res.expire - res.currentTime)
                mvpView.processQueueSuccess(res.phoneTicket, expire, queueBean)
            } else {
                mvpView.processQueueFail()
            }
            gameIdQueue = ""
            queueBean = null
            mHandler?.removeCallbacksAndMessages(null)
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Give_Up_Poll) {
            mvpView.queueDownSuccess()
            queueBean = null
            gameIdQueue = ""
            mHandler?.removeCallbacksAndMessages(null)
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Give_Up_Ticket) {
            mvpView.giveUpTicketSuccess()
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Down_And_Start) {
            mvpView.queueDownSuccess()
            queueBean = null
            gameIdQueue = ""
            mHandler?.removeCallbacksAndMessages(null)
            // Relaunches the chosen game with isChange = true, so isPolling clears polling and the
            // guard before checking.
            changeBean?.let {
                isPolling(it, true)
            }
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Is_Exist) {
            // The existence check passed, so the launch continues with the gameId that was sent,
            // read back from params.
            val gameId = params["gameId"]
            gamePlay(gameId = gameId ?: "")
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_DDY_Get_Order) {
            val res = modelRes?.data
            if (res != null && res is YunGameBean) {
                mvpView.openGame(res)
            } else {
                mvpView.showToast("数据异常")
            }
            // The order request ends the launch either way, freeing the guard for the next tap.
            queueBean = null
            gameIdQueue = ""
        }
    }

    override fun loadDataFail(
        apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int,
        params: Map<String, String>, errorMsg: String
    ) {
        // With code 20005003 polling keeps running and the view is given the part of errorMsg
        // after '='; for example "x=5" shows "5". A message that does not split into exactly two
        // parts shows nothing.
        if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Poll) {
            if (errorCode == 20005003) {
                val split = errorMsg.split("=")
                if (split.size == 2) mvpView.showQueueView(split[1], queueBean)
            } else {
                // Any other code ends queueing: the base handler runs, the guard is dropped and
                // polling stops, while gameIdQueue keeps its value.
                super.loadDataFail(apiTag, errorCode, params, errorMsg)
                queueBean = null
                mvpView.processQueueFail()
                mHandler?.removeCallbacksAndMessages(null)
            }
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Down_And_Start) {
            // Only the base handler runs, so polling and queue state stay as they were.
            super.loadDataFail(apiTag, errorCode, params, errorMsg)
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_Queue_Is_Exist) {
            // Code 20005003 shows the queue dialog and starts polling the sent gameId with
            // startQueueHandler(false), so the first poll runs at once; if errorMsg does not split
            // into exactly two parts, nothing happens and queueBean stays set.
            if (errorCode == 20005003) {
                val split = errorMsg.split("=")
                if (split.size == 2) {
                    mvpView.showQueueDialog(split[1], queueBean)
                    if (params.containsKey("gameId")) {
                        gameIdQueue = params["gameId"] ?: ""
                        startQueueHandler(false)
                    }
                }
            } else if (errorCode == 20005004) {
                // 轮询排队接口
                gameIdQueue = params["gameId"] ?: ""
                // Polling starts with its first request after 5000 ms, and no dialog is shown.
                startQueueHandler(true)
            } else {
                // Any other failure (a network error too) releases the guard so a tap can retry.
                queueBean = null
                super.loadDataFail(apiTag, errorCode, params, errorMsg)
            }
        } else if (apiTag == InterfaceConfig.HttpHelperTag.Http_Tag_DDY_Get_Order) {
            // The same queue handling as for the existence check, since the order request can also
            // answer with these codes.
            if (errorCode == 20005003) {
                val split = errorMsg.split("=")
                if (split.size == 2) {
                    mvpView.showQueueDialog(split[1], queueBean)
                    if (params.containsKey("gameId")) {
                        gameIdQueue = params["gameId"] ?: ""
                        startQueueHandler(false)
                    }
                }
            } else if (errorCode == 20005004) {
                // 轮询排队接口
                gameIdQueue = params["gameId"] ?: ""
                startQueueHandler(true)
            } else {
                // Any other failure clears both the polled game and the guard, so a later tap can
                // start again.
                gameIdQueue = ""
                queueBean = null
                super.loadDataFail(apiTag, errorCode, params, errorMsg)
            }
        } else {
            super.loadDataFail(apiTag, errorCode, params, errorMsg)
        }
    }
}
