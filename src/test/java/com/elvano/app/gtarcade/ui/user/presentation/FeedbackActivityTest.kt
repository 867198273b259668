package com.elvano.app.gtarcade.ui.user.presentation

import com.elvano.app.gtarcade.Stand
import com.elvano.app.gtarcade.base.AppApplication
import com.elvano.app.gtarcade.ui.user.UserRig
import kotlinx.android.synthetic.main.activity_feedback.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.AppBackend

/** The feedback text reaches the backend and the page closes; empty text is refused on the spot. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppApplication::class)
class FeedbackActivityTest {

    @Test
    fun feedbackReachesTheBackend() {
        Stand.start()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.mEditContent.setText("排队太久了")
        assertEquals("(5/500)", activity.mTextSize.text.toString())
        activity.mTextSubmit.performClick()
        Stand.until { activity.isFinishing }
        assertEquals("排队太久了", AppBackend.feedback().last())
        assertEquals("感谢您的反馈", Stand.toast())
    }

    @Test
    fun emptyFeedbackIsNotSent() {
        Stand.start()
        val before = AppBackend.feedback().size
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.mTextSubmit.performClick()
        Stand.until { Stand.toast() != null }
        assertEquals("请输入反馈内容", Stand.toast())
        // spaces only are no feedback either
        activity.mEditContent.setText("   ")
        activity.mTextSubmit.performClick()
        Stand.until { ShadowToast.shownToastCount() == 2 }
        assertEquals("请输入反馈内容", Stand.toast())
        assertFalse(activity.isFinishing)
        assertEquals(before, AppBackend.feedback().size)
    }
}
