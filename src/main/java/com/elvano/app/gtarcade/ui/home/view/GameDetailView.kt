/*
 * Callback contract through which a game detail screen receives its loaded GameDetailBean.
 */
package com.elvano.app.gtarcade.ui.home.view

import com.elvano.android.framework.data.model.home.GameDetailBean
import com.elvano.android.framework.mvp.BaseView

interface GameDetailView : BaseView {

    fun onLoadGameDetailComplete(data: GameDetailBean)
}
