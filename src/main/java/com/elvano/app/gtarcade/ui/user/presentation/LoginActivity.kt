/*
 * Collects a mobile number, checks its format locally, then asks RegistManager for the account
 * status and opens VerificationCodeActivity in a mode chosen from that status. showClass starts
 * this screen with a slide-in animation, and the overridden finish plays the matching exit
 * animation. Every close therefore animates out, including the one after a successful check. The
 * sign-up link opens RegisterActivity without closing this screen.
 */
package com.elvano.app.gtarcade.ui.user.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.elvano.android.framework.widget.statusbar.StatusBarCompat
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.sdk.platform.module.base.AccountStatus
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener
import com.elvano.sdk.platform.module.regist.RegistManager
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseLoadActivity() {

    companion object {
        /**
         * 启动
         */
        fun showClass(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.dialog_push__login_in, R.anim.no_change)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        // 埋点
        DataClient.post(this, "login")

        // 跳转注册页面
        mTextSignUp.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }

        // gta 登录
        mTextGtaLogin.setOnClickListener {
            val phone = mEditPhone.text.toString()
            // A number passes only if it has exactly 11 characters and matches isMobileNO;
            // otherwise a toast is shown and no request is made.
            if (phone.isEmpty() || phone.length != 11 || !isMobileNO(phone)) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            } else {
                RegistManager.getInstance().checkMobile(this, phone, object : OnRequestListener<AccountStatus>() {
                    override fun onSuccess(data: AccountStatus) {
                        // 根据账号状态选择验证码页面类型
                        if (data.type == 0) {
                            VerificationCodeActivity.showClass(this@LoginActivity, phone, 1)
                            finish()
                        } else {
                            VerificationCodeActivity.showClass(this@LoginActivity, phone, 4)
                            finish()
                        }
                    }
                })
            }
        }

        // facebook 登录
        mImageFacebookLogin.setOnClickListener {
        }

        // twitter 登录
        mImageTwitterLogin.setOnClickListener {

        }
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? {
        return null;
    }

    /**
     * 验证手机号码是否符合条件
     */
    internal fun isMobileNO(mobiles: String): Boolean {
        // The pattern needs a leading 1, a second digit from 3 to 9 and nine more digits, so
        // 13812345678 passes while 12812345678 fails on its second digit.
        if (TextUtils.isEmpty(mobiles)) return false
        val telRegex = "[1][3456789]\\d{9}".toRegex()
        return mobiles.matches(telRegex)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_change, R.anim.dialog_push_login_out)

    }
}
