/*
 * Callback contract for the home screen, which receives HomeBean lists from HomePresenter and
 * supplies a Context on request.
 */
package com.elvano.app.gtarcade.ui.home.view

import android.content.Context
import com.elvano.android.framework.data.model.home.HomeBean
import com.elvano.android.framework.mvp.BaseView

interface HomeView : BaseView{

    fun onLoadHomeListComplete(data: List<HomeBean>)

    fun providerContext(): Context
}
