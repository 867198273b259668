/*
 * Contract letting a presenter deliver a loaded list of games to its screen.
 */
package com.elvano.app.gtarcade.ui.user.view

import com.elvano.android.framework.data.model.home.GameItemBean
import com.elvano.android.framework.mvp.BaseView

interface LikeView : BaseView {
    fun onLoadListComplete(data: List<GameItemBean>)
}
