package com.elvano.videoplayer.ui;

import static com.elvano.videoplayer.PlayerTestRig.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.elvano.android.framework.UZApplication;
import com.elvano.android.framework.util.InternetUtil;
import com.elvano.app.gtarcade.video.VideoPlayerViewWrapper;
import com.elvano.videoplayer.PlayerTestRig;
import com.elvano.videoplayer.VideoModel;
import com.elvano.videoplayer.VideoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** The rules the player's job rests on: states, the Wi-Fi/mobile prompt, audio focus, positions per video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UZApplication.class)
public class VideoPlayerStateRulesTest {

    private VideoPlayerManager manager;

    @Before
    public void setUp() throws Exception {
        manager = PlayerTestRig.start();
    }

    @After
    public void tearDown() {
        manager.releaseAll();
    }

    private static VideoPlayerViewWrapper player(String vid, int seconds) throws Exception {
        VideoModel video = new VideoModel(VideoModel.TYPE_NORMAL);
        video.setUrl(PlayerTestRig.media(vid + ".mp4", seconds));
        return PlayerTestRig.player(PlayerTestRig.activity(), vid, video);
    }

    /** Starts playback by the start button and runs it until its position is the given second. */
    private void playTo(VideoPlayerViewWrapper player, int second) throws InterruptedException {
        player.ibVideoPause.performClick();
        PlayerTestRig.waitFor("playback", manager::isPlaying);
        idleFor(second * 1000L + 400);
        assertEquals(BaseVideoPlayerView.PLAY, player.getState());
    }

    @Test
    public void eachStateShowsItsOverlaysAndKeepsTheScreenOnOnlyWhileLoadingOrPlaying() throws Exception {
        VideoPlayerViewWrapper player = player("states", 10);
        assertEquals(BaseVideoPlayerView.NORMAL, player.getState());
        assertEquals(View.VISIBLE, player.ibVideoPause.getVisibility());
        assertEquals(View.GONE, player.pbVideoLoading.getVisibility());
        assertEquals(View.GONE, player.rlVideoComplete.getVisibility());
        assertEquals(View.GONE, player.llVideoNetPrompt.getVisibility());

        player.setState(BaseVideoPlayerView.LOADING);
        assertEquals(View.VISIBLE, player.pbVideoLoading.getVisibility());
        assertEquals(View.GONE, player.ibVideoPause.getVisibility());
        assertTrue(player.getKeepScreenOn());

        player.setState(BaseVideoPlayerView.COMPLETE);
        assertEquals(View.VISIBLE, player.rlVideoComplete.getVisibility());
        assertEquals(View.GONE, player.pbVideoLoading.getVisibility());
        assertFalse(player.getKeepScreenOn());

        player.setState(BaseVideoPlayerView.NORMAL);
        assertEquals(View.VISIBLE, player.ibVideoPause.getVisibility());
        assertEquals(View.GONE, player.rlVideoComplete.getVisibility());
    }

    @Test
    public void onMobileDataThePlayerAsksFirstAndContinuingAllowsLaterStarts() throws Exception {
        PlayerTestRig.network(ConnectivityManager.TYPE_MOBILE);
        VideoPlayerViewWrapper player = player("mobile", 10);

        player.ibVideoPause.performClick();
        assertEquals(BaseVideoPlayerView.POP, player.getState());
        assertEquals(View.VISIBLE, player.llVideoNetPrompt.getVisibility());
        assertEquals("正在使用移动网络，播放将消耗流量", player.tvVideoSize.getText().toString());
        assertNull(StubServers.last("/media/mobile.mp4"));

        player.tvContinueVideo.performClick();
        PlayerTestRig.waitFor("playback", manager::isPlaying);
        assertTrue(manager.canMobilePlay());

        // a later start on mobile data plays at once, with a notice
        VideoPlayerViewWrapper next = player("mobile-next", 10);
        idleFor(600);
        next.ibVideoPause.performClick();
        PlayerTestRig.waitFor("the next video", () -> manager.isPlaying() && manager.getVideoId().equals("mobile-next"));
        TextView notice = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("正在使用移动网络，播放将消耗流量", notice.getText().toString());
    }

    @Test
    public void switchingToMobileStopsOnlyAPartlyBufferedVideoAndWifiResumesIt() throws Exception {
        VideoPlayerViewWrapper player = player("switch", 20);
        playTo(player, 2);

        // fully buffered: it plays on
        PlayerTestRig.network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(InternetUtil.isWifiConnected(RuntimeEnvironment.getApplication()));
        assertTrue(manager.isPlaying());
        PlayerTestRig.network(ConnectivityManager.TYPE_WIFI);
        assertTrue(InternetUtil.isWifiConnected(RuntimeEnvironment.getApplication()));

        // a quarter buffered, no leave to use mobile data: it stops and asks
        player.mCacheDuration = player.mTotalDuration / 4;
        PlayerTestRig.network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(BaseVideoPlayerView.POP, player.getState());
        assertEquals(View.VISIBLE, player.llVideoNetPrompt.getVisibility());
        assertFalse(manager.isPlaying());

        PlayerTestRig.network(ConnectivityManager.TYPE_WIFI);
        PlayerTestRig.waitFor("playback again", manager::isPlaying);
        idleFor(600);
        assertEquals(BaseVideoPlayerView.PLAY, player.getState());
        assertEquals(2, player.mCurrentDuration);
    }

    @Test
    public void losingTheAudioFocusForAWhilePausesAndRegainingItResumes() throws Exception {
        VideoPlayerViewWrapper player = player("focus", 10);
        playTo(player, 1);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(BaseVideoPlayerView.PAUSE, player.getState());
        assertFalse(manager.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(BaseVideoPlayerView.PLAY, player.getState());
        assertTrue(manager.isPlaying());
    }

    @Test
    public void eachVideoResumesFromItsOwnPosition() throws Exception {
        VideoPlayerViewWrapper first = player("first", 20);
        playTo(first, 4);
        VideoPlayerViewWrapper second = player("second", 20);
        idleFor(600);
        int firstAt = first.mCurrentDuration;
        assertTrue(firstAt >= 4);
        playTo(second, 1);

        PlayerTestRig.drainPool();
        assertEquals(firstAt, manager.getVideoPlayPosition("first"));
        assertEquals(0, manager.getVideoPlayPosition("second"));

        idleFor(600);
        int secondAt = second.mCurrentDuration;
        playTo(first, 0);
        idleFor(200);
        assertEquals(firstAt, first.mCurrentDuration);
        PlayerTestRig.drainPool();
        assertEquals(secondAt, manager.getVideoPlayPosition("second"));
    }
}
