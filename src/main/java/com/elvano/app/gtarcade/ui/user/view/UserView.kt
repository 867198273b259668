/*
 * View contract a presenter calls after user info loads successfully.
 */
package com.elvano.app.gtarcade.ui.user.view

import com.elvano.android.framework.mvp.BaseView

interface UserView : BaseView {
    fun getUserInfoSuccess()
}
