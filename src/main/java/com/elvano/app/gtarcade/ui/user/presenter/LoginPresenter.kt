/*
 * Handles sign-in and token renewal for a LoginView. loginValidate shows loading and POSTs the
 * account and token under Http_Tag_Login. On success, the returned token, nickname, account and
 * avatar are written to UserSharedPreferences, a login Intent goes out on the default EventBus,
 * and the view is told. refreshToken signs the stored account and token with a timestamp and sends
 * a GET under Http_Tag_Refresh_Token, and its reply only replaces the stored token.
 */
package com.elvano.app.gtarcade.ui.user.presenter

import android.content.Intent
import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.login.LoginBean
import com.elvano.android.framework.data.model.login.RefreshTokenBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.eventbus.EventIntentAction
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.user.view.LoginView
import com.elvano.sdk.platform.common.util.MD5Utils
import org.greenrobot.eventbus.EventBus

class LoginPresenter(mView: LoginView) : BasePresenter<LoginView>(mView) {

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }

    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?, params: Map<String, String>) {
        super.onLoadDataSuccess(apiTag, modelRes, params)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Login -> {
                // Loading is dismissed before the body is checked. A reply without a LoginBean
                // therefore still closes the loading state, but it saves nothing and does not call
                // loginSuccess.
                mvpView.dismissLoading()
                (modelRes?.data as? LoginBean)?.apply {
                    UserSharedPreferences.saveString("user_token", token)
                    UserSharedPreferences.saveString("user_nickname", nickname ?: "暂无昵称")
                    UserSharedPreferences.saveString("user_account", account)
                    UserSharedPreferences.saveString("user_avatar", avatar)
                    // The Intent is posted only after all four values are saved, so subscribers to
                    // the login action can read the new user data from preferences.
                    EventBus.getDefault().post(Intent(EventIntentAction.ACTION_USER_LOGIN))
                    mvpView.loginSuccess()
                }
            }
            // A missing body or a null token leaves the stored token unchanged.
            InterfaceConfig.HttpHelperTag.Http_Tag_Refresh_Token -> {
                (modelRes?.data as? RefreshTokenBean)?.token?.let { UserSharedPreferences.saveString("user_token", it) }
            }
            else -> {
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>?, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_Login -> {
                // Only a login failure closes the loading indicator, pairing with the showLoading
                // call in loginValidate. Other tags get only the base handling.
                mvpView.dismissLoading()
            }
            else -> {
            }
        }
    }

    fun loginValidate(account: String, token: String) {
        mvpView.showLoading()
        var params = mutableMapOf<String, String>().apply {
            put("account", account)
            put("token", token)
        }

        AppCompatRepository().apply {
            doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_Login, LoginBean::class.java, this@LoginPresenter)
        }
    }

    fun refreshToken() {
        val account = UserSharedPreferences.getString("user_account", "")
        val token = UserSharedPreferences.getString("user_token", "")
        // With no stored account or token, nothing is sent, so no request and no callback follow.
        if (account.isEmpty() || token.isEmpty()) {
            return
        }
        val params = HashMap<String, String>().apply {
            // The timestamp is in whole seconds, for example 12345678 ms gives "12345". It is read
            // back from params, so the signed value and the sent value are the same.
            put("timestamp", "${System.currentTimeMillis() / 1000}")
            put("token", token)
        }
        // Sign the account with the same timestamp and token that are sent
        val sign = MD5Utils.toMD5("account=$account&timestamp=${params["timestamp"]}&token=${params["token"]}SIGN_SECRET_PLACEHOLDER")
        // The digest covers account, timestamp and token in this fixed order plus a constant
        // suffix, so changing any value or the order changes sign. The account is not put in
        // params; it goes to doGetRequestData2 as a separate argument.
        params["sign"] = sign

        AppCompatRepository().apply {
            doGetRequestData2(params, account, InterfaceConfig.HttpHelperTag.Http_Tag_Refresh_Token, RefreshTokenBean::class.java, this@LoginPresenter)
        }
    }
}
