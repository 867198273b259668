/*
 * Abstract player view that inflates the state layout, decides which overlay widgets each
 * play-state code shows, and answers network and audio focus changes by calling the abstract
 * playback hooks that subclasses implement. setState is the single way in for state: it stores the
 * code, keeps the screen on while loading or playing, adjusts the overlays, then passes the code
 * to updateState. On a switch to mobile data, the network listener decides whether to stop
 * playback and show the mobile-data prompt. Audio focus changes pause or resume this view, or
 * release the shared VideoPlayerManager. createNetWorkState must run first, because the listen,
 * unlisten and release calls all skip a null module.
 */
package com.elvano.videoplayer.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.media.AudioAttributesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.elvano.android.framework.util.ViewUtil;
import com.elvano.videoplayer.R;
import com.elvano.videoplayer.VideoPlayerManager;
import com.elvano.videoplayer.listener.IVideoPlayerListener;
import com.elvano.videoplayer.utils.NetInfoModule;
import com.elvano.videoplayer.utils.audiofocus.AudioFocusAwarePlayer;
import com.elvano.videoplayer.utils.audiofocus.AudioFocusHelper;
import com.elvano.videoplayer.utils.audiofocus.AudioFocusRequestCompat;

public abstract class VideoPlayerStateView extends BaseVideoPlayerView implements IVideoPlayerListener {

    private static final String TAG = VideoPlayerStateView.class.getSimpleName();
    //当前的播放状态
    protected int mCurrentState = 0;
    /**
     * Last seen network type, overwritten at the end of every callback, so each callback compares
     * the new type with the previous one.
     */
    protected int mNetSate = 0;//0.没有网 1.wifi 2.mobile
    /**
     * Set when a callback reports a type different from mNetSate and cleared at the end of that
     * same callback, so it never carries over to the next one.
     */
    protected boolean mNetChanged = false;
    protected boolean isFullscreen;
    public FrameLayout flVideoContainer;
    protected TXCloudVideoView mTXCloudVideoView;
    public ImageView ivVideoBackground;
    public ImageView ivVideoMask;
    public ImageButton ibVideoPause;
    public ProgressBar pbVideoLoading;
    public ProgressBar pbVideoPlay;
    public RelativeLayout rlVideoComplete;
    public TextView tvVideoReplay;
    public LinearLayout llVideoNetPrompt;
    public TextView tvVideoSize;
    public TextView tvContinueVideo;
    public ConstraintLayout clShare;
    public TextView tvWechatShare;
    public TextView tvMomentsShare;
    public TextView tvQQShare;
    public TextView tvSinaShare;
    protected NetInfoModule mNetInfoModule;
    public AudioFocusHelper audioFocusHelper;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    private AudioFocusRequestCompat audioFocusRequestCompat;


    public VideoPlayerStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerStateView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation relies on mLayoutInflater, which the base constructor has already set.
        inflateView();
        initAudioFocusHelper();
    }

    private void inflateView() {
        // With this view as root the layout is attached to it and the call returns this view, so
        // the lookups below search its children. The pause button field is bound to the
        // ibVideoStart id and the replay text to the ibVideoReplay id.
        final View inflate = mLayoutInflater.inflate(R.layout.videoplayer_state_view, this);
        flVideoContainer = (FrameLayout) inflate.findViewById(R.id.flVideoContainer);

        mTXCloudVideoView = (TXCloudVideoView) inflate.findViewById(R.id.tXCloudVideoView);
        ivVideoBackground = (ImageView) inflate.findViewById(R.id.ivVideoBackground);
        ivVideoMask = (ImageView) inflate.findViewById(R.id.ivVideoMask);
        ibVideoPause = (ImageButton) inflate.findViewById(R.id.ibVideoStart);
        pbVideoLoading = (ProgressBar) inflate.findViewById(R.id.pbVideoLoading);
        rlVideoComplete = (RelativeLayout) inflate.findViewById(R.id.rlVideoComplete);
        tvVideoReplay = (TextView) inflate.findViewById(R.id.ibVideoReplay);
        pbVideoPlay = (ProgressBar) inflate.findViewById(R.id.pbVideoPlay);
        llVideoNetPrompt = (LinearLayout) inflate.findViewById(R.id.llVideoNetPrompt);
        tvVideoSize = (TextView) inflate.findViewById(R.id.tvVideoSize);
        tvContinueVideo = (TextView) inflate.findViewById(R.id.tvContinueVideo);
        clShare = (ConstraintLayout) inflate.findViewById(R.id.clShare);
        tvWechatShare = (TextView) inflate.findViewById(R.id.tvWechatShare);
        tvMomentsShare = (TextView) inflate.findViewById(R.id.tvMomentsShare);
        tvQQShare = (TextView) inflate.findViewById(R.id.tvQQShare);
        tvSinaShare = (TextView) inflate.findViewById(R.id.tvSinaShare);

    }

    private void initAudioFocusHelper() {
        // Built with the application context from Utils rather than the view's own context.
        audioFocusHelper = new AudioFocusHelper(Utils.getApp());
        // Bridges focus changes to this view: the helper's player asks isPlaying, then calls
        // resumePlay or pausePlayer, or releases the shared VideoPlayerManager on stop. setVolume
        // does nothing here.
        audioFocusChangeListener = audioFocusHelper.getListenerForPlayer(new AudioFocusAwarePlayer() {
            @Override
            public boolean isAudioPlaying() {
                return isPlaying();
            }

            @Override
            public void audioPlay() {
                resumePlay();
            }

            @Override
            public void audioPause() {
                pausePlayer();
            }

            @Override
            public void audioStop() {
                VideoPlayerManager.getInstance().release();
            }

            @Override
            public void setVolume(float volume) {
            }
        });

        // One request object is built here and reused for every request and abandon call; it asks
        // for full focus gain for media playback and is marked as not pausing when ducked.
        audioFocusRequestCompat = new AudioFocusRequestCompat
                .Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(audioFocusChangeListener)
                .setWillPauseWhenDucked(false)
                .setAudioAttributes(new AudioAttributesCompat
                        .Builder()
                        .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                        .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                        .build())
                .build();
    }

    /**
     * Destroys the cloud video view and drops the reference, so getTXCloudVideoView returns null
     * afterwards and a second call does nothing.
     */
    public void removeTXCloudVideoView() {
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView.removeVideoView();
            mTXCloudVideoView = null;
        }
    }

    public TXCloudVideoView getTXCloudVideoView() {
        return mTXCloudVideoView;
    }

    public int getState() {
        return mCurrentState;
    }

    public void setState(int state) {
        // A repeated state is ignored entirely, updateState included, so setState cannot be used
        // to redraw the overlays for the current state.
        if (mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        //设置是否在播放时保持屏幕常亮
        setKeepScreenOn(state == LOADING || state == PLAY);
        // Each case only touches the widgets it lists and every other widget keeps its earlier
        // visibility, so what is shown depends on the previous state too. PREPARE, and READY with
        // no case at all, change no widgets.
        switch (state) {
            case NORMAL://正常播放暂停
                ibVideoPause.setVisibility(View.VISIBLE);
                ibVideoPause.setBackgroundResource(R.drawable.video_play_anim_0);
                setViewShowState(pbVideoLoading, GONE);
                rlVideoComplete.setVisibility(GONE);
                pbVideoLoading.setVisibility(GONE);
                ivVideoMask.setVisibility(VISIBLE);
                // The mask uses the common background at rest and is switched to the playing
                // background in LOADING.
                ViewUtil.setBackground(getContext(), ivVideoMask, R.drawable.video_common_bg);
                llVideoNetPrompt.setVisibility(GONE);
                ivVideoBackground.setVisibility(VISIBLE);
                break;
            case PREPARE://准备播放
                break;
            case LOADING://正在缓冲
                ibVideoPause.setVisibility(GONE);
                pbVideoLoading.setVisibility(VISIBLE);
                rlVideoComplete.setVisibility(GONE);
                llVideoNetPrompt.setVisibility(GONE);
                ViewUtil.setBackground(getContext(), ivVideoMask, R.drawable.video_playing_bg);
                break;
            case PLAY://正常播放
                pbVideoLoading.setVisibility(GONE);
                rlVideoComplete.setVisibility(GONE);
                llVideoNetPrompt.setVisibility(GONE);
                ivVideoBackground.setVisibility(GONE);
                break;
            case PAUSE://暂停
                ibVideoPause.setVisibility(VISIBLE);
                rlVideoComplete.setVisibility(GONE);
                pbVideoLoading.setVisibility(GONE);
                break;
            case COMPLETE://播放完成
                ivVideoMask.setVisibility(VISIBLE);
                rlVideoComplete.setVisibility(VISIBLE);
                ibVideoPause.setVisibility(GONE);
                llVideoNetPrompt.setVisibility(GONE);
                pbVideoLoading.setVisibility(GONE);
                ivVideoBackground.setVisibility(VISIBLE);
                break;
            case ERROR://错误状态
                ivVideoMask.setVisibility(VISIBLE);
                ibVideoPause.setVisibility(GONE);
                pbVideoLoading.setVisibility(GONE);
                rlVideoComplete.setVisibility(GONE);
                break;
            // Shows the network prompt block; in the network listener the prompt text is filled
            // right after this by showNetMobile.
            case POP:
                ivVideoMask.setVisibility(VISIBLE);
                ibVideoPause.setVisibility(GONE);
                pbVideoLoading.setVisibility(GONE);
                rlVideoComplete.setVisibility(GONE);
                setViewShowState(llVideoNetPrompt, VISIBLE);
                setViewShowState(tvVideoSize, VISIBLE);
                setViewShowState(tvContinueVideo, VISIBLE);
                break;
        }

        // The subclass hook runs after the built-in widget changes, so it can override them.
        updateState(state);
    }

    /**
     * Reuses the POP prompt widgets to show a retry message, with the continue text enabled as the
     * retry action.
     */
    protected void showNetError() {
        setViewShowState(llVideoNetPrompt, VISIBLE);
        setViewShowState(tvVideoSize, VISIBLE);
        setViewShowState(tvContinueVideo, VISIBLE);
        tvVideoSize.setText(R.string.retry_loading_video);
        tvContinueVideo.setText(R.string.retry_loading);
        tvContinueVideo.setEnabled(true);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    //显示url错误提示
    protected void showUrlError() {
        setViewShowState(llVideoNetPrompt, VISIBLE);
        setViewShowState(tvVideoSize, GONE);
        setViewShowState(tvContinueVideo, VISIBLE);
        tvContinueVideo.setText(R.string.video_url_error);
        // Disabled, unlike in showNetError, so the same widget serves only as a label here.
        tvContinueVideo.setEnabled(false);
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
    }

    /**
     * Only sets the first or last frame of the play animation as a static background; playback is
     * not touched.
     */
    public void updateStartButton(boolean isPlay) {
        ibVideoPause.setBackgroundResource(isPlay ? R.drawable.video_play_anim_12 : R.drawable.video_play_anim_0);
    }

    /**
     * Inverted on purpose: true pauses the player and runs the play-to-pause animation, false
     * resumes it. The cast expects these drawable resources to be animation lists.
     */
    public void updatePlayPauseButton(boolean isPlaying) {
        if (isPlaying) {
            setPlayPause(false);
            ibVideoPause.setBackgroundResource(R.drawable.video_play_to_pause_anim_list);
            AnimationDrawable start = (AnimationDrawable) ibVideoPause.getBackground();
            if (start != null) {
                start.start();
                ibVideoPause.setVisibility(View.VISIBLE);
            }
        } else {
            setPlayPause(true);
            ibVideoPause.setBackgroundResource(R.drawable.video_pause_to_play_anim_list);
            AnimationDrawable pause = (AnimationDrawable) ibVideoPause.getBackground();
            if (pause != null) {
                pause.start();
                ibVideoPause.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The argument is the state to move to: true resumes, false pauses.
     */
    public void setPlayPause(final boolean isPlaying) {
        if (isPlaying) {
            //恢复播放
            resumePlay();
        } else {
            //暂停播放
            pausePlayer();
        }
    }

    protected void createNetWorkState() {
        // Creates the network monitor only once; later calls just refresh mNetSate from its
        // current type, without running the change handling.
        if (mNetInfoModule == null) {
            // 监听网络变化
            mNetInfoModule = new NetInfoModule(Utils.getApp(), new NetInfoModule.NetChangeListener() {
                @Override
                public void changed(int type) {
                    // Example: going from wifi (1) to mobile (2) sets mNetChanged, and since the
                    // old type is nonzero the mobile branch runs. Going from no network (0) to
                    // wifi skips the switch because the old type is 0, so regaining a network does
                    // not resume here.
                    if (mNetSate != type) {
                        LogUtils.d("******* change network state ******* " + type);
                        mNetChanged = true;
                    }
                    if (mNetSate != 0 && mNetChanged) {
                        switch (type) {
                            case 1://wifi
                                resumePlay();
                                break;
                            case 2://mobile
                                // Playback goes on over mobile data if it is playing with the
                                // buffer at 100 percent or the manager allows mobile play; for
                                // example PLAY at 60 percent buffered without that permission
                                // stops and shows the prompt.
                                boolean isPlayContinue = (mCurrentState == PLAY && getVideoBufferedPer() >= 100) || VideoPlayerManager.getInstance().canMobilePlay();
                                if (!isPlayContinue) {
                                    stopPlayerByNetwork();
                                    //切换到流量弹窗提示
                                    setState(POP);
                                    showNetMobile(getNetHintMessage(true));
                                }
                                // If mobile play is allowed but buffering is not complete, a
                                // notice is shown instead of stopping; the base showNetNotice does
                                // nothing unless a subclass overrides it.
                                if (mCurrentState == PLAY && getVideoBufferedPer() < 100 && VideoPlayerManager.getInstance().canMobilePlay()) {
                                    showNetNotice(getNetHintMessage(false));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Both fields are reset on every callback, including callbacks that switch
                    // nothing.
                    mNetChanged = false;
                    mNetSate = type;
                }
            });
        } else {
            mNetSate = mNetInfoModule.getCurrentNetType();
        }
    }

    protected void listenerNetWorkState() {
        // Does nothing until createNetWorkState has made the module.
        if (mNetInfoModule != null) {
            mNetInfoModule.onHostResume();
        }
    }

    protected void unListenerNetWorkState() {
        if (mNetInfoModule != null) {
            mNetInfoModule.onHostPause();
        }
    }

    protected void releaseNetWorkState() {
        if (mNetInfoModule != null) {
            // The monitor is paused before being dropped, so a later createNetWorkState builds a
            // fresh one.
            mNetInfoModule.onHostPause();
            mNetInfoModule = null;
        }
    }

    /**
     * Uses the same prebuilt request as requestAudioFocus, so the focus given up matches the focus
     * asked for.
     */
    public void abandonAudioFocus() {
        if (audioFocusHelper != null) {
            LogUtils.d("audioFocus", "abandonAudioFocus");
            audioFocusHelper.abandonAudioFocus(audioFocusRequestCompat);
        }
    }

    public void requestAudioFocus() {
        if (audioFocusHelper != null) {
            LogUtils.d("audioFocus", "requestAudioFocus");
            audioFocusHelper.requestAudioFocus(audioFocusRequestCompat);
        }
    }

    public void audioToggle(boolean isPlaying) {
        VideoPlayerManager.getInstance().audioToggle(isPlaying);
    }

    public void openAudio() {
        if (audioFocusHelper != null) {
            audioFocusHelper.openAudio(0.33f);
        }
    }

    /**
     * Returns 0 with no helper, which cannot be told apart from a system volume of 0.
     */
    public int getSystemCurrentVolume() {
        if (audioFocusHelper != null) {
            return audioFocusHelper.getSystemCurrentVolume();
        }
        return 0;
    }

    //title显示处理方法,子类重写,具体实现依据子类具体情况
    public abstract void hideTitle();

    //全屏是否显示title等或其他处理方法, 子类重写,不同的全屏样式对应不同的交互逻辑
    public abstract void fullscreenSetting(boolean isSetting);

    //设置状态
    public abstract void updateState(int state);

    //获取播放器缓冲完成百分比
    public abstract int getVideoBufferedPer();

    //视频准备完成
    public abstract void startPlay();

    //获取网络状态提示信息
    public abstract String getNetHintMessage(boolean bNetError);

    //显示流量弹窗
    public abstract void showNetMobile(String message);

    //流量连续播放
    public abstract void startPlayContinue();

    public abstract void replayPlay();

    /**
     * Empty by default; called only from the mobile-data branch of the network listener, when
     * buffering is not complete but mobile play is allowed.
     */
    public void showNetNotice(String msg) {
    }

    /**
     * Called just before the view switches to POP, when playback over mobile data must stop.
     */
    public abstract void stopPlayerByNetwork();

    public abstract boolean renewPlayVideo();

    //页面变为不可见
    public abstract void pageInvisible();

    /**
     * Called from audio focus loss, setPlayPause and updatePlayPauseButton, not only from user
     * actions.
     */
    public abstract void pausePlayer();

    /**
     * Called when audio focus returns, on a switch to wifi, and from setPlayPause.
     */
    public abstract void resumePlay();

    public abstract void stopPlayerBack();

    public abstract void releasePlayer();

    //视频是否正在播放
    public abstract boolean isPlaying();

}
