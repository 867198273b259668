/*
 * Callback contract for a game play screen. It covers queue display and changes, queue processing
 * results that carry a ticket string and an expiry, giving up a ticket, prompting for login,
 * queue-down success and opening a game from a YunGameBean.
 */
package com.elvano.app.gtarcade.ui.home.view

import com.elvano.android.framework.data.model.game.YunGameBean
import com.elvano.android.framework.data.model.home.HomeBean
import com.elvano.android.framework.mvp.BaseView

interface GamePlayView : BaseView {

    fun giveUpTicketSuccess()

    fun processQueueSuccess(ticker:String,expire:Long,bean: HomeBean?)

    fun processQueueFail()

    fun showQueueView(rank:String,bean: HomeBean?)

    fun changeQueueDialog(queueBean: HomeBean, newBean: HomeBean)

    fun showLoginClass()

    fun showQueueDialog(rank: String, bean: HomeBean?)

    fun openGame(bean: YunGameBean)

    fun queueDownSuccess()
}
