package com.elvano.app.gtarcade.ui.user.presentation

import android.os.Looper
import android.widget.EditText
import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import com.elvano.app.gtarcade.ui.user.UserRig
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_register.mEditPhone as mRegisterPhone
import kotlinx.android.synthetic.main.activity_register.mTextRegister
import kotlinx.android.synthetic.main.activity_verification_code.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.AccountServer
import stubserver.AppBackend
import stubserver.StubServers
import java.time.Duration

/** The login screen's rules: the number check, the login code for a registered number, a wrong code, the resend timer, a backend failure, sign-up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class)
class LoginActivityTest {

    private lateinit var host: UserRig.Host

    @Before
    fun up() {
        Stand.start()
        host = Robolectric.buildActivity(UserRig.Host::class.java).setup().get()
        UserRig.initSdk(host)
    }

    private fun login(): LoginActivity {
        LoginActivity.showClass(host)
        return UserRig.next(host, LoginActivity::class.java)
    }

    /** The code screen for the phone, its first code sent. */
    private fun codeScreen(phone: String): VerificationCodeActivity {
        val login = login()
        login.mEditPhone.setText(phone)
        login.mTextGtaLogin.performClick()
        Stand.until { login.isFinishing }
        val screen = UserRig.next(login, VerificationCodeActivity::class.java)
        Stand.until { screen.uuid.isNotEmpty() }
        return screen
    }

    @Test
    fun wrongNumbersAreRefusedBeforeAnyRequest() {
        val login = login()
        val phones = listOf("", "1391234000", "139123400001", "12912340000", "1391234000a")
        // only checks of these numbers count: another test's request may still land meanwhile
        val asked = { StubServers.received().count { it.path.endsWith("/getUserTypeByMobile") && it.param("mobile") in phones } }
        val before = asked()
        for (phone in phones) {
            login.mEditPhone.setText(phone)
            login.mTextGtaLogin.performClick()
            assertEquals(phone, "请输入正确的手机号", Stand.toast())
        }
        assertEquals(before, asked())
        assertFalse(login.isFinishing)
    }

    @Test
    fun registeredNumberGetsTheLoginCodeAndAWrongCodeShowsTheMessage() {
        val first = codeScreen("13912340101")
        UserRig.type(first.mVerificationCode, AccountServer.smsCode("13912340101"))
        Stand.until { first.isFinishing }
        UserSharedPreferences.clearInfo()

        val screen = codeScreen("13912340101")
        assertEquals(4, screen.captchaType)
        val code = AccountServer.smsCode("13912340101")
        UserRig.type(screen.mVerificationCode, code.map { if (it == '9') '0' else it + 1 }.joinToString(""))
        Stand.until { Stand.toast()?.startsWith("YZ登录认证失败:") == true }
        assertFalse(screen.isFinishing)
        (5 downTo 0).forEach { (screen.mVerificationCode.getChildAt(it) as EditText).setText("") }
        UserRig.type(screen.mVerificationCode, code)
        Stand.until { screen.isFinishing }
        assertEquals(AppBackend.tokenOf(UserSharedPreferences.getString("user_account", "")), UserSharedPreferences.getString("user_token", ""))

        val login = login()
        login.mTextSignUp.performClick()
        val register = UserRig.next(login, RegisterActivity::class.java)
        register.mRegisterPhone.setText("13912340101")
        register.mTextRegister.performClick()
        Stand.until { Stand.toast() == "该手机号已注册，请直接登录" }
    }

    @Test
    fun codeCanBeAskedAgainAfterSixtySeconds() {
        val screen = codeScreen("13912340201")
        val sends = { StubServers.received().count { it.path.endsWith("/sendCode") && it.param("mobile") == "13912340201" } }
        assertEquals(1, screen.captchaType)
        assertTrue(screen.mTextTimer.text.startsWith("已发送 "))
        screen.mTextTimer.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", screen.mTextTimer.text.toString())
        assertEquals(1, sends())
        screen.mTextTimer.performClick()
        Stand.until { sends() == 2 }
    }

    @Test
    fun backendFailureKeepsTheCodeScreenWithTheMessage() {
        val screen = codeScreen("13912340301")
        AppBackend.setDown(true)
        try {
            UserRig.type(screen.mVerificationCode, AccountServer.smsCode("13912340301"))
            Stand.until { Stand.toast() == "网络不给力，请稍后再试" }
        } finally {
            AppBackend.setDown(false)
        }
        assertFalse(screen.isFinishing)
        assertEquals("", UserSharedPreferences.getString("user_token", ""))
    }
}
