/*
 * Full-screen player view that connects the shared VideoPlayerManager singleton to this view's
 * state machine, controls, clarity picker, audio focus and network prompts. Only one view is the
 * manager's listener at a time: startPlay calls onNormal on the previous listener before
 * registering itself. The manager's callbacks then step the view through LOADING, PLAY, PAUSE,
 * COMPLETE and ERROR. A one-thread scheduler redraws the progress bar every second from the
 * durations that onPlayingProgress stores. Positions are saved with the manager whenever playback
 * stops, so onStart can seek back to the saved point.
 */
package com.elvano.app.gtarcade.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvano.videoplayer.VideoModel;
import com.elvano.videoplayer.VideoPlayerManager;
import com.elvano.videoplayer.ui.VideoPlayerFullView;
import com.elvano.videoplayer.widgets.VideoClarityView;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoPlayerViewWrapper extends VideoPlayerFullView {

    /**
     * Handle to the one periodic progress task; it is cancelled before a new task is scheduled.
     */
    private ScheduledFuture mRunningScheduledFuture;
    /**
     * Single worker thread for the progress task. stopPlayerBack and releasePlayer shut it down,
     * and startPlayTimeTimer makes a new one.
     */
    private ScheduledExecutorService mPlayerScheduleExecutorService = new ScheduledThreadPoolExecutor(1);

    public VideoPlayerViewWrapper(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerViewWrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    public void toggleMuteSetting(boolean isMute) {
        audioToggle(isMute);
        doToggleMuteButton(isMute);

        // openAudio runs only when unmuting; muting only updates the audio and the button.
        if (!isMute) {
            openAudio();
        }
    }

    @Override
    public void hideClarity() {
        if (videoClarityView != null) {
            videoClarityView.setVisibility(GONE);
        }
    }

    @Override
    public boolean isCurrentIVideoPlayerListener() {
        // Compares by identity, so the result is false when the manager has no listener or its
        // listener is another view.
        return getVideoManager().listener() != null && getVideoManager().listener() == this;
    }

    @Override
    public void seekSetting(int progress) {
        show();
        VideoPlayerManager.getInstance().seekTo(progress);
    }

    @Override
    public void showClarity() {
        videoClarityView.setVisibility(VISIBLE);
        // Each quality option is enabled only if its URL is not empty, and marked selected when it
        // matches mClarityMode.
        videoClarityView.init270p(ObjectUtils.isNotEmpty(getVideo().getM3u8SdUrl()), mClarityMode == VIDEO_270P)
                .init480p(ObjectUtils.isNotEmpty(getVideo().getSdUrl()), mClarityMode == VIDEO_480P)
                .init720p(ObjectUtils.isNotEmpty(getVideo().getMp4SdUrl()), mClarityMode == VIDEO_720P)
                .setOnClarityListener(new VideoClarityView.OnClarityListener() {
                    @Override
                    public void clarity(int clarityMode) {
                        // Choosing the quality already in use does nothing, so playback does not
                        // restart.
                        if (clarityMode == mClarityMode) {
                            return;
                        }
                        mClarityMode = clarityMode;
                        changePlay();
                    }
                });
    }

    private void changePlay() {
        // Saves the position before switching, then resolves the URL and size for the new mode and
        // restarts the same vid. isChangeClarity stays true until the delayed onPlaying task
        // clears it.
        isChangeClarity = true;
        VideoPlayerManager.getInstance().saveLastVideoPlayPosition(mCurrentDuration, mCacheDuration);
        VideoPlayerManager.getInstance().setClarity(mClarityMode);
        playUrl = getPlayUrl(mClarityMode);
        playSize = getPlaySize(mClarityMode);
        setTvClarity(mClarityMode);
        abandonAudioFocus();
        startPlay(playUrl, playVid);
    }

    private void startPlay(String url, String vid) {
        // A null or empty URL never reaches the manager; the view shows the URL error instead.
        if (ObjectUtils.isEmpty(url)) {
            setState(ERROR);
            showUrlError();
        } else {
            VideoPlayerManager.getInstance().startPlay(url, getTXCloudVideoView(), vid);
        }
    }


    @Override
    public void onNormal() {
        if (mVideoEventListener != null) {
            mVideoEventListener.onPlayOtherVideo();
        }
        VideoPlayerManager.getInstance().saveLastVideoPlayPosition(mCurrentDuration, mCacheDuration);

        onRest();
        setState(NORMAL);
        stopPlayTimeTimer();

        if (mActivity != null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        releaseNetWorkState();
        abandonAudioFocus();
        initControlView();
    }

    @Override
    public void startPrepare() {
        setState(LOADING);
    }

    @Override
    public void onLoading() {
        // A buffering event during a pause leaves the PAUSE state in place, so the paused controls
        // stay visible.
        if (mCurrentState != PAUSE) {
            setState(LOADING);
        }
    }

    @Override
    public void onStart() {
        startPlayTimeTimer();
        updateBottomProgressBar();
        // Resumes from the position the manager returns for this vid. A value of 0 or less, for
        // example after onCompleted or replayPlay removed it, starts playback from the beginning.
        int currentPlayPosition = VideoPlayerManager.getInstance().getVideoPlayPosition(playVid);
        if (currentPlayPosition > 0) {
            VideoPlayerManager.getInstance().seekTo(currentPlayPosition);
        }
        ivVideoMask.setVisibility(GONE);
        requestAudioFocus();
    }

    @Override
    public void onPlaying() {
        // The PLAY state is applied 300 ms later rather than at once. The alreadyPlay flag makes
        // onFirstPlay fire only once for this view. It also opens the gate in onPlayingProgress.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPlay = true;

                setState(PLAY);
                setFromUser(false);
                doToggleMuteButton(VideoPlayerManager.getInstance().isAudioMute());
                // Events reach mVideoEventListener only while this view is still the manager's
                // active listener.
                if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
                    if (!alreadyPlay) {
                        alreadyPlay = true;
                        mVideoEventListener.onFirstPlay();
                    }
                    mVideoEventListener.onPlaying(playVid, playUrl);
                }
                if (isChangeClarity) {
                    isChangeClarity = false;
                }
            }
        }, 300);
    }

    @Override
    public void onPlayingProgress(Bundle bundle) {
        // Progress is ignored while the user drags the seek bar and before the first onPlaying
        // task has run, so the bar does not jump.
        if (isSeekbarDragging || !alreadyPlay) {
            return;
        }
        mCacheDuration = bundle.getInt("EVT_PLAYABLE_DURATION");
        mTotalDuration = bundle.getInt("EVT_PLAY_DURATION");
        mCurrentDuration = bundle.getInt("EVT_PLAY_PROGRESS");
    }

    @Override
    public void onPause() {
        setState(PAUSE);
        stopPlayTimeTimer();
        updateStartButton(false);
    }

    @Override
    public void onCompleted() {
        setState(COMPLETE);
        // The saved position is removed later in this method, so the next start begins at 0.
        VideoPlayerManager.getInstance().stopPlay(false);
        onRest();
        stopPlayTimeTimer();
        if (mActivity != null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        abandonAudioFocus();
        releaseNetWorkState();
        // The share view stays hidden for TYPE_FINDER videos and is shown for all other types.
        setViewShowState(clShare, type == VideoModel.TYPE_FINDER ? GONE : VISIBLE);
        if (isFullscreen()) {
            fullscreenSetting(false);
        }
        VideoPlayerManager.getInstance().removeVideoPlayPosition(playVid);
        hide();
        hideClarity();
        if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
            mVideoEventListener.onCompleteVideo();
        }
    }

    @Override
    public void onResume() {
        setViewShowState(ibVideoPause, GONE);
        requestAudioFocus();
        setState(PLAY);
        startPlayTimeTimer();
    }

    @Override
    public void onNetStatus(int status) {
        // 2103: reconnecting, -2301: network disconnected
        if (status == 2103) {
            setState(LOADING);
        } else if (status == -2301) {
            setState(ERROR);
            showNetError();
            VideoPlayerManager.getInstance().saveLastVideoPlayPosition(mCurrentDuration, mCacheDuration);
        }
    }

    @Override
    public void onPlayOtherVideo() {
        if (mVideoEventListener != null) {
            mVideoEventListener.onPlayOtherVideo();
        }
    }

    @Override
    public void onBackFullscreen() {
    }

    @Override
    public void onPrepared() {
    }

    /**
     * Cancelling the previous future first keeps only one progress task running. The executor is
     * rebuilt if a release shut it down. The task runs at once and then every 1000 ms.
     */
    public void startPlayTimeTimer() {
        if (mRunningScheduledFuture != null) {
            mRunningScheduledFuture.cancel(true);
        }
        if (mPlayerScheduleExecutorService.isShutdown()) {
            mPlayerScheduleExecutorService = new ScheduledThreadPoolExecutor(1);
        }
        mRunningScheduledFuture = mPlayerScheduleExecutorService.scheduleAtFixedRate(getPlayerProgressTask(), 0, 1000L, TimeUnit.MILLISECONDS);
    }

    private TimerTask getPlayerProgressTask() {
        return new TimerTask() {

            @Override
            public void run() {
                // Until a total duration arrives, the task does nothing, which also prevents
                // dividing by zero.
                if (mTotalDuration <= 0) {
                    return;
                }
                long progressMax = 1000;
                // The bar is scaled to 0–1000. For example, 30 of 120 gives 30*1000/120 = 250.
                long progress = mCurrentDuration * progressMax / mTotalDuration;
                pbVideoPlay.setProgress((int) progress);

                long secondProgress = mCacheDuration * progressMax / mTotalDuration;
                // A buffer within 50 of the end fills the bar. For example, a cache of 117 of 120
                // gives 975, and 1000-975 = 25 < 50, so the bar is set to 1000.
                if (progressMax - secondProgress < 50) {
                    secondProgress = progressMax;
                }
                pbVideoPlay.setSecondaryProgress((int) secondProgress);
            }
        };
    }

    public void stopPlayTimeTimer() {
        if (mRunningScheduledFuture != null) {
            mRunningScheduledFuture.cancel(true);
        }
    }

    /**
     * 该页面不可见
     */
    @Override
    public void pageInvisible() {
        // After stopPlayerBack has released everything, or after completion, there is nothing left
        // to pause or release.
        if (onBackPressed || mCurrentState == COMPLETE) {
            return;
        }
        // A playing video keeps a snapshot as its cover and is paused so it can resume later. If
        // it is not playing, the player is released unless it is paused and fromUser is false.
        if (isPlaying()) {
            VideoPlayerManager.getInstance().snapshotCover(this);
            pausePlayer();
        } else if (mCurrentState != PAUSE || fromUser) {
            VideoPlayerManager.getInstance().release();
        }
    }

    @Override
    public boolean isPlaying() {
        // True only when the manager holds this view's video and reports it as playing.
        return getVideoId().equals(VideoPlayerManager.getInstance().getVideoId()) && VideoPlayerManager.getInstance().isPlaying();
    }

    @Override
    public void resumePlay() {
        listenerNetWorkState();
        // The paused stream is resumed in place if the manager still holds this video and can play
        // it. Otherwise playback restarts through startPlayContinue, which also allows playback on
        // mobile data.
        if (getVideoId().equals(VideoPlayerManager.getInstance().getVideoId())
                && VideoPlayerManager.getInstance().playable()) {
            VideoPlayerManager.getInstance().resumePlay();
        } else {
            startPlayContinue();
        }
    }

    @Override
    public void pausePlayer() {
        unListenerNetWorkState();
        VideoPlayerManager.getInstance().pausePlay();
        VideoPlayerManager.getInstance().saveLastVideoPlayPosition(mCurrentDuration, mCacheDuration);
    }

    @Override
    public void stopPlayerBack() {
        // Setting onBackPressed makes later pageInvisible and releasePlayer calls return early.
        // The position is saved before releaseAll.
        onBackPressed = true;
        VideoPlayerManager.getInstance().saveLastVideoPlayPosition(mCurrentDuration, mCacheDuration);
        VideoPlayerManager.getInstance().releaseAll();
        setVideoEventListener(null);
        stopPlayTimeTimer();
        mPlayerScheduleExecutorService.shutdown();
        abandonAudioFocus();
        releaseNetWorkState();
    }

    @Override
    public void stopPlayerByNetwork() {
        VideoPlayerManager.getInstance().stopPlay(false);
        stopPlayTimeTimer();
        VideoPlayerManager.getInstance().saveLastVideoPlayPosition(mCurrentDuration, mCacheDuration);
    }

    @Override
    public void releasePlayer() {
        // Skips the release when stopPlayerBack has already done it.
        if (onBackPressed) {
            return;
        }
        VideoPlayerManager.getInstance().releaseAll();
        setVideoEventListener(null);
        stopPlayTimeTimer();
        mPlayerScheduleExecutorService.shutdown();
        abandonAudioFocus();
        releaseNetWorkState();
    }

    @Override
    public void replayPlay() {
        onRest();
        // Removing the saved position stops onStart from seeking, so the replay starts at 0.
        VideoPlayerManager.getInstance().removeVideoPlayPosition(playVid);
        VideoPlayerManager.getInstance().setListener(this);
        startPlay(playUrl, playVid);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startPlay() {
        if (getVideo() == null) {
            return;
        }
        // Resets whichever view played before, so only this view responds to the manager's
        // callbacks.
        if (getVideoManager().listener() != null && getVideoManager().listener() != this) {
            getVideoManager().listener().onNormal();
        }
        VideoPlayerManager.getInstance().setListener(this);
        createPlayUrl();
        createNetWorkState();
        listenerNetWorkState();

        // On mobile data a fully cached video, whose cache position equals its duration, plays
        // without any prompt; one with nothing cached always asks.
        int cachePosition = VideoPlayerManager.getInstance().getVideoCachePosition(playVid);
        if (NetworkUtils.isMobileData() && (cachePosition <= 0 || cachePosition != getVideo().getDuration())) {
            // When mobile play has not been allowed, or for TYPE_FINDER videos, the view enters
            // POP and shows a prompt, and playback does not start. Otherwise a toast warns the
            // user and playback continues.
            if (!VideoPlayerManager.getInstance().canMobilePlay() || getVideo().getVideoType() == VideoModel.TYPE_FINDER) {
                setState(POP);
                showNetMobile(getNetHintMessage(false));
                return;
            } else {
                showNetNotice(getNetHintMessage(false));
            }
        }

        abandonAudioFocus();
        if (mActivity != null) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        startPlay(playUrl, playVid);
    }

    @Override
    public void startPlayContinue() {
        // On mobile data this records consent through setCanMobilePlay(true). Later startPlay
        // calls then only show the toast instead of the POP prompt.
        if (NetworkUtils.isMobileData()) {
            VideoPlayerManager.getInstance().setCanMobilePlay(true);
            if (mVideoEventListener != null) {
                mVideoEventListener.onMobileNetPlay();
            }
        }
        abandonAudioFocus();
        VideoPlayerManager.getInstance().setListener(this);
        startPlay(playUrl, playVid);
    }

    @Override
    public boolean renewPlayVideo() {
        // Returns true only when playback actually resumed. That requires the same video in the
        // manager, a PAUSE state, no completion, and fromUser() false.
        if (COMPLETE == mCurrentState || fromUser()) {
            return false;
        }
        if (getVideoId().equals(VideoPlayerManager.getInstance().getVideoId()) && PAUSE == mCurrentState) {
            if (isFullscreen()) {
                // Reapplies the immersive full-screen flags before resuming, because these flags
                // are available only from API 19.
                if (Build.VERSION.SDK_INT >= 19) {
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            }
            resumePlay();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showNetNotice(String noticeMessage) {
        ToastUtils.showShort(noticeMessage);
    }

    @Override
    public String getNetHintMessage(boolean isLive) {
        // The isLive argument is ignored, so the same mobile-network hint is returned in every
        // case.
        return getContext().getString(com.elvano.videoplayer.R.string.video_mobile_net_hint);
    }
}
