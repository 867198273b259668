/*
 * View contract a presenter calls once a login has succeeded.
 */
package com.elvano.app.gtarcade.ui.user.view

import com.elvano.android.framework.mvp.BaseView

interface LoginView : BaseView {
    fun loginSuccess()
}
