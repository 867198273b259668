/*
 * Fetches and updates the signed-in user's profile for a UserView, using the account and token
 * kept in UserSharedPreferences. getUserInfo sends a signed GET and updateUserInfo sends a POST.
 * Both use the Http_Tag_User_Info tag, so a LoginBean reply to either request is handled by the
 * same branch, which stores the nickname and avatar and notifies the view.
 */
package com.elvano.app.gtarcade.ui.user.presenter

import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.login.LoginBean
import com.elvano.android.framework.data.repository.AppCompatRepository
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.user.view.UserView
import com.elvano.sdk.platform.common.util.MD5Utils

class UserPresenter(mView: UserView) : BasePresenter<UserView>(mView) {

    /**
     * In this presenter the two-argument overload does the work and does not call super.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {
        when (apiTag) {
            InterfaceConfig.HttpHelperTag.Http_Tag_User_Info -> {
                (modelRes?.data as? LoginBean)?.apply {
                    // A null nickname is saved as a fixed default text. The stored account and
                    // token are not touched here.
                    UserSharedPreferences.saveString("user_nickname", nickname ?: "暂无昵称")
                    UserSharedPreferences.saveString("user_avatar", avatar)
                    mvpView.getUserInfoSuccess()
                }
            }
            else -> {
            }
        }
    }

    override fun loadDataFail(apiTag: InterfaceConfig.HttpHelperTag, errorCode: Int, params: Map<String, String>?, errorMsg: String?) {
        super.loadDataFail(apiTag, errorCode, params, errorMsg)
    }

    fun getUserInfo() {
        val account = UserSharedPreferences.getString("user_account", "")
        val params = HashMap<String, String>().apply {
            put("timestamp", "${System.currentTimeMillis() / 1000}")
            put("token", UserSharedPreferences.getString("user_token", ""))
        }
        // Sign the account with the same timestamp and token that are sent
        val sign = MD5Utils.toMD5("account=$account&timestamp=${params["timestamp"]}&token=${params["token"]}SIGN_SECRET_PLACEHOLDER")
        // This uses the same signing as LoginPresenter.refreshToken: an MD5 over account,
        // timestamp in seconds and token, with a constant suffix. The account is passed separately
        // rather than in params.
        params["sign"] = sign

        AppCompatRepository().apply {
            doGetRequestData2(params, account, InterfaceConfig.HttpHelperTag.Http_Tag_User_Info, LoginBean::class.java, this@UserPresenter)
        }
    }

    fun updateUserInfo(nickname: String, gender: Int = -1) {
        var params = mutableMapOf<String, String>().apply {
            put("account", UserSharedPreferences.getString("user_account", ""))
            put("token", UserSharedPreferences.getString("user_token", ""))
            put("nickname", nickname)
            // The default of -1 means no gender is sent. For example, updateUserInfo("nick", 2)
            // adds gender=2, while updateUserInfo("nick") sends only account, token and nickname.
            if (gender != -1) {
                put("gender", "$gender")
            }
        }
        AppCompatRepository().apply {
            doPostRequestData(params, InterfaceConfig.HttpHelperTag.Http_Tag_User_Info, LoginBean::class.java, this@UserPresenter)
        }
    }
}
