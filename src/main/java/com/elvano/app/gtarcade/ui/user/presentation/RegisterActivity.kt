package com.elvano.app.gtarcade.ui.user.presentation

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.elvano.android.framework.widget.statusbar.StatusBarCompat
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.sdk.platform.module.base.AccountStatus
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener
import com.elvano.sdk.platform.module.regist.RegistManager
import kotlinx.android.synthetic.main.activity_register.*

/**
 * 注册: a phone number not yet registered goes on to the SMS code screen as a sign-up (type 1),
 * which ends logged in like the login screen.
 */
class RegisterActivity : BaseLoadActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        mTextRegister.setOnClickListener {
            val phone = mEditPhone.text.toString()
            if (!phone.matches("[1][3456789]\\d{9}".toRegex())) {
                showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            RegistManager.getInstance().checkMobile(this, phone, object : OnRequestListener<AccountStatus>() {
                override fun onSuccess(data: AccountStatus) {
                    if (data.type == 0) {
                        VerificationCodeActivity.showClass(this@RegisterActivity, phone, 1)
                        finish()
                    } else {
                        showToast("该手机号已注册，请直接登录")
                    }
                }
            })
        }
    }

    override fun loadData() {
    }

    override fun getRecyclerView(): RecyclerView? = null
}
