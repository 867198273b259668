/*
 * Ties a ConfigView to the base presenter but sends no requests, and its onLoadDataSuccess ignores
 * every result whatever the tag.
 */
package com.elvano.app.gtarcade.ui.app.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.ui.app.view.ConfigView

class ConfigPresenter(mView: ConfigView) : BasePresenter<ConfigView>(mView) {

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }

}
