/*
 * Callback contract through which the rank presenter delivers a loaded page of games.
 */
package com.elvano.app.gtarcade.ui.rank.view

import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.mvp.BaseView

interface RankView : BaseView {
    fun onLoadRankListComplete(data: List<GameItemBean>)
}
