package com.elvano.app.gtarcade.video;

import static com.elvano.videoplayer.PlayerTestRig.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.elvano.android.framework.util.PreferencesUtils;
import com.elvano.app.gtarcade.base.AppApplication;
import com.elvano.videoplayer.PlayerTestRig;
import com.elvano.videoplayer.R;
import com.elvano.videoplayer.VideoModel;
import com.elvano.videoplayer.VideoPlayerManager;
import com.elvano.videoplayer.ui.BaseVideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServers;

/** A screen hosting the player, under the app's own Application, plays a video URL through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class VideoPlayerViewWrapperTest {

    private VideoPlayerManager manager;

    @Before
    public void setUp() throws Exception {
        manager = PlayerTestRig.start();
    }

    @After
    public void tearDown() {
        manager.releaseAll();
    }

    @Test
    public void playsPausesMutesSeeksGoesFullScreenStoresTheClarityAndReplays() throws Exception {
        VideoModel video = new VideoModel(VideoModel.TYPE_DETAILS);
        video.setTitle("Trailer");
        video.setSdUrl(PlayerTestRig.media("trailer-480.mp4", 12));
        video.setMp4SdUrl(PlayerTestRig.media("trailer-720.mp4", 12));
        Activity activity = PlayerTestRig.activity();
        VideoPlayerViewWrapper player = PlayerTestRig.player(activity, "trailer", video);
        ViewGroup container = (ViewGroup) player.getParent();

        player.ibVideoPause.performClick();
        assertEquals(BaseVideoPlayerView.LOADING, player.getState());
        PlayerTestRig.waitFor("playback", manager::isPlaying);
        assertEquals("/media/trailer-480.mp4", StubServers.last("/media/").path);
        idleFor(3000);
        assertEquals(BaseVideoPlayerView.PLAY, player.getState());

        // a tap on the picture shows the controls with the times
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(400);
        assertEquals(View.VISIBLE, player.flControlRootView.getVisibility());
        assertEquals("00:03", player.currentTime.getText().toString());
        assertEquals("00:12", player.timeDuration.getText().toString());
        idleFor(2500);
        assertEquals(View.GONE, player.flControlRootView.getVisibility());

        player.ibVideoPause.performClick();
        assertEquals(BaseVideoPlayerView.PAUSE, player.getState());
        assertFalse(manager.isPlaying());
        idleFor(600);
        player.ibVideoPause.performClick();
        assertEquals(BaseVideoPlayerView.PLAY, player.getState());
        assertTrue(manager.isPlaying());

        player.videoMuteButton.performClick();
        assertTrue(manager.isAudioMute());
        assertEquals(R.drawable.video_mute, shadowOf(player.videoMuteButton.getDrawable()).getCreatedFromResId());
        player.volumeUp();
        assertFalse(manager.isAudioMute());

        player.fullscreenButton.performClick();
        assertSame(activity.getWindow().getDecorView(), player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        player.tvClarity.performClick();
        assertEquals(View.VISIBLE, player.videoClarityView.getVisibility());
        player.videoClarityView.findViewById(R.id.tv720p).performClick();
        assertEquals(3, PreferencesUtils.getIntPreferences(PreferencesUtils.PreferenceType.VIDEO, "clarity", 0));
        assertEquals(3, manager.clarityMode());
        PlayerTestRig.waitFor("the 720p file", () -> manager.isPlaying()
                && StubServers.last("/media/").path.equals("/media/trailer-720.mp4"));
        player.ivVideoBack.performClick();
        assertSame(container, player.getParent());
        assertFalse(player.isFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        idleFor(400);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(player.seekProgress).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(player.seekProgress);
        seek.onProgressChanged(player.seekProgress, 750, true);
        seek.onStopTrackingTouch(player.seekProgress);
        assertEquals("00:09", player.currentTime.getText().toString());
        idleFor(3500);
        assertEquals(BaseVideoPlayerView.COMPLETE, player.getState());
        assertEquals(View.VISIBLE, player.rlVideoComplete.getVisibility());
        assertFalse(manager.isPlaying());

        player.tvVideoReplay.performClick();
        PlayerTestRig.waitFor("the replay", manager::isPlaying);
        idleFor(600);
        assertEquals(BaseVideoPlayerView.PLAY, player.getState());
        assertEquals(View.GONE, player.rlVideoComplete.getVisibility());
    }
}
