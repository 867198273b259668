/*
 * Runs SMS-code login for a phone number passed in through showClass. On creation it requests a
 * code through SdkManager, keeps the returned uuid and starts a 60-second resend countdown. When
 * the code view reports a complete entry, the SDK checks the phone, code, uuid and captchaType
 * together. On success the account is stored as JSON and its uuid and token go to LoginPresenter,
 * which reports back through loginSuccess. Verification sends whatever uuid is held at that
 * moment, so an entry made before a send succeeds carries an empty uuid.
 */
package com.elvano.app.gtarcade.ui.user.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.elvano.android.framework.widget.statusbar.StatusBarCompat
import com.elvano.android.framework.widget.verificationcode.VerificationCodeView
import com.elvano.app.gtarcade.R
import com.elvano.app.gtarcade.base.BaseLoadActivity
import com.elvano.app.gtarcade.data.DataClient
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.user.presenter.LoginPresenter
import com.elvano.app.gtarcade.ui.user.view.LoginView
import com.elvano.sdk.platform.SdkManager
import com.elvano.sdk.platform.callback.SmsLoginCallback
import com.elvano.sdk.platform.callback.SmsSendCodeCallback
import com.elvano.sdk.platform.module.base.Accounts
import com.blankj.utilcode.util.GsonUtils
import kotlinx.android.synthetic.main.activity_verification_code.*

/**
 * @Description: 验证码输入界面
 */
class VerificationCodeActivity : BaseLoadActivity(), LoginView {
    var phone: String = ""
    var captchaType = 0
    // Replaced by each successful code request; stays empty while none has succeeded, or if the
    // SDK returned null.
    var uuid: String = ""

    internal val mLoginPresenter: LoginPresenter by lazy {
        LoginPresenter(this)
    }

    // Counts down 60 s in 1 s steps; start() is called again on every successful resend, which
    // restarts the countdown.
    private val timer: CountDownTimer by lazy {
        object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                mTextTimer.text = "重新获取"
                // Only after the countdown ends does tapping the label request a new code.
                mTextTimer.setOnClickListener { getCode() }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59400 ms remaining shows as "59S"; clearing the
                // listener on every tick blocks resends while counting.
                mTextTimer.text = "已发送 " + (millisUntilFinished / 1000).toString() + "S"
                mTextTimer.setOnClickListener(null)
            }
        }
    }


    companion object {
        /**
         * The extra keys here must match the ones initView reads back.
         */
        fun showClass(activity: Activity, phone: String, captchaType: Int) {
            val intent: Intent = Intent(activity, VerificationCodeActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("captchaType", captchaType)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification_code)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        DataClient.post(this,"login_verfiy")
        initView()
    }


    internal fun getCode() {
        SdkManager.getInstance().requestSmsForLogin(this, phone, captchaType, object : SmsSendCodeCallback {
            override fun onSuccess(uuid: String?) {
                showToast("获取验证码成功")
                this@VerificationCodeActivity.uuid = uuid ?: ""
                timer.start()
            }

            override fun onFailed(msg: String?) {
                showToast("获取验证码失败:" + msg)
            }
        })
    }

    private fun initView() {
        phone = intent.getStringExtra("phone") ?: ""
        captchaType = intent.getIntExtra("captchaType", 0)
        mTextPhoneNum.text = "+86  " + phone
        // With no phone number the screen closes before any SMS is requested or the code listener
        // is attached.
        if (phone.isEmpty()) {
            finish()
            showToast("获取手机号失败，请重新尝试")
            return
        }
        getCode()
        mVerificationCode.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(view: View, content: String) {
                SdkManager.getInstance().verificationCodeForLogin(this@VerificationCodeActivity, phone,
                        content, uuid, captchaType, object : SmsLoginCallback {
                    override fun onSuccess(accounts: Accounts) {
                        // The SDK account is saved before presenter validation starts, so it is
                        // stored even if that validation later fails.
                        UserSharedPreferences.saveString("user_sdk_account",GsonUtils.toJson(accounts))
                        mLoginPresenter.loginValidate(accounts.uuid,accounts.token)
                    }

                    override fun onFailed(msg: String?) {
                        showToast("YZ登录认证失败:" + msg)
                    }

                })
            }

            override fun onTextChange(view: View, content: String) {
            }
        })
    }

    override fun getRecyclerView(): RecyclerView? {
        return null
    }

    override fun loadData() {

    }

    override fun onDestroy() {
        // Stops further ticks from updating the label after the screen is destroyed.
        timer.cancel()
        super.onDestroy()
    }

    override fun loginSuccess() {
        DataClient.post(this,"login_success")
        finish()
    }
}
