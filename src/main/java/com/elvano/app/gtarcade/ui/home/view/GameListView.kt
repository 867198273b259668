/*
 * Callback contract through which a game list screen receives loaded GameItemBean items.
 */
package com.elvano.app.gtarcade.ui.home.view

import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.mvp.BaseView

interface GameListView : BaseView {

    fun onLoadGameListComplete(data: List<GameItemBean>)
}
