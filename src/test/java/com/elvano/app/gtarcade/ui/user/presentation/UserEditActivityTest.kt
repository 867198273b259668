package com.elvano.app.gtarcade.ui.user.presentation

import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.shared.UserSharedPreferences
import kotlinx.android.synthetic.main.activity_user_edit.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServers

/** The new nickname reaches the backend's profile endpoint with the session, and the answer is saved. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class)
class UserEditActivityTest {

    @Test
    fun nicknameReachesTheBackend() {
        Stand.start()
        val token = Stand.login("13800000301")
        val activity = Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
        activity.mEditNickname.setText(" 云玩家 ")
        activity.mTextSave.performClick()
        Stand.until { activity.isFinishing }
        val sent = StubServers.last("/api/v1/platform-users/")!!.json()
        assertEquals("13800000301", sent["account"].asString)
        assertEquals(token, sent["token"].asString)
        assertEquals("云玩家", UserSharedPreferences.getString("user_nickname", ""))
    }
}
