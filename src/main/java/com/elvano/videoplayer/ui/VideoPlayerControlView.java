/*
 * Adds a video player's control overlay on top of the player state layer: the seek bar, time
 * labels, fullscreen and mute buttons, the clarity label, share buttons and a title bar.
 * setVideoDetail binds a VideoModel. createPlayUrl picks a stream URL and clarity from the model.
 * Taps and clicks drive show and hide, and abstract hooks let subclasses perform seeking, muting
 * and clarity switching. One MessageHandler serialises the timed work: SHOW_PROGRESS refreshes the
 * seek bar from mCurrentDuration, mTotalDuration and mCacheDuration, and FADE_OUT hides the
 * overlay. The isVisible, isFadingOut and isSeekbarDragging flags decide whether show, hide and
 * that progress loop act at all.
 */
package com.elvano.videoplayer.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.elvano.android.framework.UZApplication;
import com.elvano.android.framework.util.CurrentEndListener;
import com.elvano.android.framework.util.ImageLoadUtils;
import com.elvano.android.framework.util.InternetUtil;
import com.elvano.android.framework.util.VerificationUtils;
import com.elvano.android.framework.util.ViewUtil;
import com.elvano.videoplayer.R;
import com.elvano.videoplayer.VideoModel;
import com.elvano.videoplayer.VideoPlayerManager;
import com.elvano.videoplayer.VideoViewBridge;
import com.elvano.videoplayer.listener.VideoEventListener;
import com.elvano.videoplayer.widgets.VideoClarityView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public abstract class VideoPlayerControlView extends VideoPlayerStateView implements View.OnClickListener {
    /**
     * Clarity codes shared by createPlayUrl, getPlayUrl, getPlaySize and setTvClarity;
     * mClarityMode uses -1 for the case where none of them applies.
     */
    public static final int VIDEO_270P = 1;
    public static final int VIDEO_480P = 2;
    public static final int VIDEO_720P = 3;

    /**
     * Share targets passed unchanged to VideoEventListener.onClickShare from the four share
     * buttons in onClick.
     */
    public static final int WECHAT = 11;
    public static final int WECHAT_MOMENTS = 12;
    public static final int QQ = 13;
    public static final int SINA_WEIBO = 14;

    public static final String TAG = "VideoPlayerControlView";
    /**
     * Default auto-hide delay for show(), in milliseconds, and the length of the fade-out
     * animation used by hide and hideTitle.
     */
    private static final int DEFAULT_TIMEOUT_MS = 2000;
    private static final int FADE_OUT = 1;
    private static final int FADE_OUT_DURATION_MS = 200;
    /**
     * Height in pixels applied to this view's layout params in setVideoDetail.
     */
    protected int videoHeight;

    public VideoClarityView videoClarityView;
    public LinearLayout llBottomControlRootView;
    public FrameLayout flControlRootView;

    public ConstraintLayout clTopView;
    public ImageView ivVideoBack;
    public TextView tvVideoDes1;
    public TextView tvVideoDes2;

    public ImageButton fullscreenButton;
    public TextView currentTime;
    public TextView timeDuration;
    public SeekBar seekProgress;
    public ImageButton videoMuteButton;

    public LinearLayout clBottomControl;
    public TextView tvClarity;

    private static final int SHOW_PROGRESS = 2;
    protected int type;
    private VideoModel mVideo;
    protected Activity mActivity;
    public String playVid = "";
    public String playUrl;
    public long playSize;
    /**
     * Clarity that createPlayUrl actually chose after its fallbacks; -1 means the model's plain
     * URL is in use.
     */
    public int mClarityMode = -1;
    public boolean alreadyPlay = false;
    public boolean onBackPressed = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress leaves
     * the bar alone and the progress loop stops re-posting.
     */
    protected boolean isSeekbarDragging;

    private boolean isVisible; // 是否处于显示状态
    private boolean isFadingOut; // 是否在渐变
    /**
     * The formatter writes into this builder, so the two must be replaced together, as
     * initPlayerControlView does.
     */
    private StringBuilder timeFormat = new StringBuilder();
    private Formatter timeFormatter = new Formatter(timeFormat, Locale.getDefault());
    /**
     * Positions are kept in seconds, as stringForTime formats them; subclasses or the player
     * callbacks keep them current.
     */
    protected int mCurrentDuration; // 视频当前播放进度
    protected int mTotalDuration;   // 视频时间总长度
    protected int mCacheDuration;

    private boolean isVideoMute;    // 是否静音
    /**
     * Set to true when a click pauses playback in clickStartButton.
     */
    protected boolean fromUser = true; // 是否为手动操作导致的暂停或开始;

    /**
     * Until this is true, single and double taps are ignored by the gesture listener.
     */
    protected boolean startPlay;
    /**
     * Set by createPlayUrl when more than one of the three clarity URLs is present; it enables the
     * clarity label and its click.
     */
    private boolean multiClarity; // 是否有多种清晰度
    private GestureDetector mGestureDetector;
    public boolean isChangeClarity; // 是否正在切换清晰度

    private boolean isShowBottomProgress = false;

    /**
     * Each message this handler runs goes through a weak reference, so a pending delayed FADE_OUT
     * or SHOW_PROGRESS does not keep a detached view reachable.
     */
    private Handler handler = new MessageHandler(this);

    public VideoEventListener mVideoEventListener; // 暂停和播放的事件回调


    /**
     * 更新界面
     *
     * @param updateType
     */
    @Override
    public void updateState(int updateType) {

    }


    /**
     * Runs FADE_OUT by calling hide, and runs SHOW_PROGRESS as a self-reposting one-second loop on
     * the thread that created the view.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VideoPlayerControlView> playbackControlLayer;

        private MessageHandler(VideoPlayerControlView reference) {
            this.playbackControlLayer = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerControlView view = playbackControlLayer.get();
            // The view may already be collected when a delayed message fires; the message is then
            // dropped.
            if (view == null) {
                return;
            }
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = view.updateProgress();
                    if (!view.isSeekbarDragging && view.isVisible && view.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // pos is in seconds, so the next tick comes a second later. The loop
                        // re-posts only while not dragging, visible and playing; otherwise it
                        // stops until show() or onStopTrackingTouch posts SHOW_PROGRESS again.
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
            }
        }
    }


    public VideoPlayerControlView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so the layout is inflated and the click listeners are
     * attached on construction.
     */
    public VideoPlayerControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    @Override
    public void initView() {
        // Gestures are wired first, then the seek bar and progress bar ranges and listeners.
        initGestureEvent();
        initPlayerControlView();
    }

    /**
     * 绑定布局
     */
    private void inflateView() {

        // Inflating with this view as root attaches the control layout directly to it. The ids
        // looked up below must exist in that layout.
        View view = mLayoutInflater.inflate(R.layout.videoplayer_control_view, this);
        currentTime = (TextView) view.findViewById(R.id.time_current);
        timeDuration = (TextView) view.findViewById(R.id.time_duration);
        fullscreenButton = (ImageButton) view.findViewById(R.id.fullscreen);
        videoMuteButton = (ImageButton) view.findViewById(R.id.videoMute);
        tvClarity = (TextView) view.findViewById(R.id.tvClarity);
        videoClarityView = (VideoClarityView) view.findViewById(R.id.videoClarityView);

        seekProgress = (SeekBar) view.findViewById(R.id.seekProgress);

        flControlRootView = (FrameLayout) view.findViewById(R.id.flControlRootView);
        llBottomControlRootView = (LinearLayout) view.findViewById(R.id.llBottomControlRootView);
        clBottomControl = (LinearLayout) view.findViewById(R.id.clBottomControl);


        clTopView = (ConstraintLayout) view.findViewById(R.id.clTopWithBack);
        ivVideoBack = (ImageView) view.findViewById(R.id.ivVideoBack);
        tvVideoDes1 = (TextView) view.findViewById(R.id.tvVideoDes1);
        tvVideoDes2 = (TextView) view.findViewById(R.id.tvVideoDes2);

        // One onClick dispatches all these clicks by view id. Several of the views are inherited
        // fields from the state layer.
        ivVideoBack.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        videoMuteButton.setOnClickListener(this);
        tvClarity.setOnClickListener(this);
        ivVideoBackground.setOnClickListener(this);
        ibVideoPause.setOnClickListener(this);
        tvVideoReplay.setOnClickListener(this);
        tvWechatShare.setOnClickListener(this);
        tvMomentsShare.setOnClickListener(this);
        tvQQShare.setOnClickListener(this);
        tvSinaShare.setOnClickListener(this);
        tvContinueVideo.setOnClickListener(this);
    }


    @Override
    public VideoViewBridge getVideoManager() {
        return VideoPlayerManager.getInstance();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 控制手势时间
     * 1.点击事件
     * 2.双击事件
     */
    private void initGestureEvent() {

        // Single tap toggles the overlay; double tap shows it with a 2000 ms timeout and asks show
        // to refresh the icon through updatePlayPauseButton.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Before playback has started, taps do nothing, so the start button and cover stay
                // in control.
                if (!startPlay) {
                    return false;
                }
                // 单击，显示控制条
                if (!isVisible) {
                    show();
                } else {
                    hide();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!startPlay) {
                    return true;
                }
                show(DEFAULT_TIMEOUT_MS, true);     // 双击时显示控制条
                return false;
            }


        });
        // Returning true consumes every touch, so the GestureDetector sees the full down-up
        // sequence it needs to tell a single tap from a double tap.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.mVideoEventListener = videoEventListener;
    }

    /**
     * 条形滑块初始化
     */
    private void initPlayerControlView() {
        fullscreenButton.setClickable(true);

        // Both bars use a 0 to 1000 scale, so progress is a per-mille fraction of mTotalDuration;
        // updateProgress and onProgressChanged convert with this factor.
        seekProgress.setMax(1000);

        pbVideoPlay.setMax(1000);
        seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from updateProgress also trigger this callback,
                // so only user drags seek.
                if (!fromUser) {
                    return;
                }

                // Converts per-mille back to seconds: progress 250 with a total of 200 s gives 50
                // s, which is passed to seekSetting and shown at once in currentTime.
                long newPosition = (mTotalDuration * progress) / 1000L;
                seekSetting((int) newPosition);
                mCurrentDuration = (int) newPosition;
                if (currentTime != null) {
                    currentTime.setText(stringForTime(mCurrentDuration));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A timeout of 0 schedules no FADE_OUT, so the overlay stays up for the whole
                // drag, and removing SHOW_PROGRESS keeps the loop from moving the thumb under the
                // finger.
                show(0, false);
                isSeekbarDragging = true;
                handler.removeMessages(SHOW_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag must be cleared before updateProgress, which otherwise returns early
                // without redrawing.
                isSeekbarDragging = false;
                updateProgress();
                show();
                // Restarts the progress loop that onStartTrackingTouch stopped; show() has already
                // armed a fresh auto-hide.
                handler.sendEmptyMessage(SHOW_PROGRESS);

                if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
                    mVideoEventListener.onDragProgress();
                }
            }
        });


        pbVideoPlay.setVisibility(View.GONE);

        // 时间格式
        timeFormat = new StringBuilder();
        timeFormatter = new Formatter(timeFormat, Locale.getDefault());

        // The icon reflects the fullscreen state at init time; later toggles go through
        // fullscreenSetting.
        if (isFullscreen()) {
            fullscreenButton.setImageResource(R.drawable.video_full_screen_exit);
        } else {
            fullscreenButton.setImageResource(R.drawable.video_full_screen);
        }
    }

    public void setVideoDetail(@NonNull Fragment fragment, @NonNull VideoModel videoModel) {
        // A fragment not attached to an activity is skipped, leaving the view unbound.
        if (fragment.getActivity() != null) {
            setVideoDetail(fragment.getActivity(), videoModel);
        }
    }

    /**
     * Binds the model: it stores the activity and model, sizes the container, and then sets texts,
     * control visibility and the cover image.
     */
    public void setVideoDetail(@NonNull Activity activity, @NonNull VideoModel videoModel) {
        this.mActivity = activity;
        this.mVideo = videoModel;
        this.playVid = videoModel.getVid();

        videoHeight = ViewUtil.getVideoHeight(0, 0);
        // getLayoutParams() is dereferenced, so the view must already have layout params when this
        // runs.
        setVideoContainerHeight(videoHeight);
        initEnv(activity, videoModel);
    }

    public void setVideoContainerHeight(int videoHeight) {
        // Only the params field changes; nothing here triggers a new layout pass.
        getLayoutParams().height = videoHeight;
    }

    private void initEnv(@NonNull Activity activity, @NonNull VideoModel videoModel) {
        type = videoModel.getVideoType();
        tvVideoDes1.setText(videoModel.getTitle());
        tvVideoDes2.setText(videoModel.getTitle());
        initControlView();
        // Image loading is skipped once the activity is destroyed.
        if (!mActivity.isDestroyed()) {
            new ImageLoadUtils(activity).commonRoundImage(videoModel.getImageUrl(), ivVideoBackground, SizeUtils.dp2px(5));
        }
    }

    /**
     * Sets the resting layout for the video type: the list-title type shows the second description
     * line and the control root, and other types hide both. The top bar starts hidden either way.
     */
    protected void initControlView() {

        ViewUtil.setBackground(getContext(), ivVideoMask, R.drawable.video_common_bg);
        if (type == VideoModel.TYPE_LIST_TITLE) {
            clTopView.setVisibility(View.GONE);
            tvVideoDes2.setVisibility(View.VISIBLE);
            tvVideoDes2.setAlpha(1.0f);
            llBottomControlRootView.setVisibility(View.GONE);
            flControlRootView.setVisibility(View.VISIBLE);
        } else {
            clTopView.setVisibility(View.GONE);
            tvVideoDes2.setVisibility(View.GONE);
            flControlRootView.setVisibility(View.GONE);
        }

        // Bottom progress display is switched on for every type here; updateBottomProgressBar and
        // hide read this flag.
        setIsShowBottomProgress(true);

    }

    /**
     * 设置是否显示底部播放进度条
     *
     * @param isShowBottomProgress
     */
    public void setIsShowBottomProgress(boolean isShowBottomProgress) {
        this.isShowBottomProgress = isShowBottomProgress;
    }

    public String getVideoId() {
        // Never returns null, so callers can compare with equals directly.
        return playVid == null ? "" : playVid;
    }

    private void logHeight(int height, String content) {
        if (StringUtils.isEmpty(content)) {
            LogUtils.d(TAG, "视频描述 = 空" + "; 视频高度 = " + height);
        } else {
            // Logs at most the first five characters of the description.
            LogUtils.d(TAG, "视频描述 = " + content.substring(0, content.length() < 5 ? content.length() : 5) + "; 视频高度 = " + height);
        }
    }

    public VideoModel getVideo() {
        return mVideo;
    }

    /**
     * 设置头部
     */
    protected void fullscreenTop() {
        clTopView.setVisibility(View.VISIBLE);
        tvVideoDes2.setVisibility(View.GONE);
        setViewShowState(tvClarity, View.VISIBLE);
        setTvClarity(mClarityMode);
        if (multiClarity) {
            ViewUtil.setTextColor(getContext(), tvClarity, R.color.white);
            tvClarity.setEnabled(true);
        } else {
            ViewUtil.setTextColor(getContext(), tvClarity, R.color.white_transparency_40);
            tvClarity.setEnabled(false);
        }
    }

    /**
     * 设置清晰度
     *
     * @param clarityMode
     */
    public void setTvClarity(int clarityMode) {
        // Any value outside the three codes, including -1 from the plain URL fallback, shows the
        // SD label.
        switch (clarityMode) {
            case VIDEO_270P:
                tvClarity.setText(R.string.clarity_sd);
                break;
            case VIDEO_480P:
                tvClarity.setText(R.string.clarity_hd);
                break;
            case VIDEO_720P:
                tvClarity.setText(R.string.clarity_uc);
                break;
            default:
                tvClarity.setText(R.string.clarity_sd);
                break;
        }
    }

    /**
     * Reads mVideo, so it needs setVideoDetail to have run first; the list-title type gets its
     * second description line back.
     */
    protected void exitFullscreenTop() {
        clTopView.setVisibility(View.GONE);
        if (mVideo.getVideoType() == VideoModel.TYPE_LIST_TITLE) {
            tvVideoDes2.setVisibility(VISIBLE);
        } else {
            tvVideoDes2.setVisibility(View.GONE);
        }
        setViewShowState(tvClarity, View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivVideoBack) {    // 返回
            if (isFullscreen()) {
                fullscreenSetting(false);
            }
        } else if (id == R.id.tvClarity) {   // 切换清晰度
            if (multiClarity) {
                showClarity();
                show();
            }
        } else if (id == R.id.fullscreen) { // 全屏
            // Toggles against the inherited isFullscreen flag and re-arms the auto-hide timer.
            fullscreenSetting(!isFullscreen);
            show();
        } else if (id == R.id.videoMute) {  // 静音
            // Flips only the local flag; the subclass applies it to the player through
            // toggleMuteSetting.
            isVideoMute = !isVideoMute;
            toggleMuteSetting(isVideoMute);
        } else if (id == R.id.ibVideoReplay) {    // 重新播放
            if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
                mVideoEventListener.onclickReplay();
            }
            replayPlay();
        } else if (id == R.id.ibVideoStart || id == R.id.ivVideoBackground) { // 开始
            // A click flagged by isFastDoubleClick inside the 500 ms window returns before any
            // start or pause.
            if (VerificationUtils.isFastDoubleClick(500, R.id.ibVideoStart | R.id.ivVideoBackground)) {
                return;
            }
            if (mVideo != null) {
                clickStartButton();
            }
        } else if (id == R.id.tvWechatShare) {
            if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
                mVideoEventListener.onClickShare(WECHAT);
            }
        } else if (id == R.id.tvMomentsShare) {
            if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
                mVideoEventListener.onClickShare(WECHAT_MOMENTS);
            }
        } else if (id == R.id.tvQQShare) {
            if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
                mVideoEventListener.onClickShare(QQ);
            }
        } else if (id == R.id.tvSinaShare) {
            if (mVideoEventListener != null && isCurrentIVideoPlayerListener()) {
                mVideoEventListener.onClickShare(SINA_WEIBO);
            }
        } else if (id == R.id.tvContinueVideo) {
            startPlayContinue();
        }
    }

    public boolean fromUser() {
        return fromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void show() {
        show(DEFAULT_TIMEOUT_MS, false);
    }

    /**
     * 调节音量
     */
    public void volumeDown() {
        // At a system volume of 0 or below, only the icon switches to mute; otherwise audio is
        // unmuted and the icon shows sound on.
        if (getSystemCurrentVolume() <= 0) {
            doToggleMuteButton(true);
        } else {
            audioToggle(false);
            doToggleMuteButton(false);
        }
    }

    public void doToggleMuteButton(boolean isVideoMute) {
        this.isVideoMute = isVideoMute;
        if (this.isVideoMute) {
            videoMuteButton.setImageResource(R.drawable.video_mute);
        } else {
            videoMuteButton.setImageResource(R.drawable.video_voice_open);
        }
    }

    public void volumeUp() {
        audioToggle(false);
        doToggleMuteButton(false);
    }

    public void volumeMute() {
        audioToggle(true);
        doToggleMuteButton(true);
    }

    /**
     * Start button state machine. LOADING ignores the click. NORMAL or ERROR hides the control
     * root and starts. PLAY or PAUSE on the video the manager currently holds toggles the icon and
     * notifies the listener. Any other case, such as the manager holding a different video, starts
     * this one.
     */
    private void clickStartButton() {
        if (mCurrentState == LOADING) {
            return;
        } else if (mCurrentState == NORMAL || mCurrentState == ERROR) {
            flControlRootView.setVisibility(View.GONE);
            startPlay();
            if (mVideoEventListener != null) {
                mVideoEventListener.onClickStart();
            }
        } else if (mCurrentState == PLAY && VideoPlayerManager.getInstance().getVideoId().equals(playVid)) {
            show();
            updatePlayPauseButton(true);
            if (mVideoEventListener != null) {
                mVideoEventListener.onClickStop();
            }
            fromUser = true;
        } else if (mCurrentState == PAUSE && VideoPlayerManager.getInstance().getVideoId().equals(playVid)) {
            show();
            updatePlayPauseButton(false);
            if (mVideoEventListener != null) {
                mVideoEventListener.onClickStart();
            }
        } else {
            startPlay();
        }
    }

    /**
     * 创建播放地址，按清晰度选择，未设置清晰度时按网络状态选择
     */
    @SuppressLint("MissingPermission")
    public void createPlayUrl() {
        // Chooses the URL in three steps: the manager's clarity preference, then fallback to lower
        // clarities that exist, then fallback to the model's plain URL. It also counts the
        // available clarities.
        int clarityMode;
        int count = 0;
        if (mVideo == null) {
            return;
        }
        clarityMode = VideoPlayerManager.getInstance().clarityMode();
        if (ObjectUtils.isNotEmpty(mVideo.getM3u8SdUrl())) {
            count++;
        }
        if (ObjectUtils.isNotEmpty(mVideo.getSdUrl())) {
            count++;
        }
        if (ObjectUtils.isNotEmpty(mVideo.getMp4SdUrl())) {
            count++;
        }
        // For example, with only the M3U8 and plain SD URLs present, count is 2, so multiClarity
        // is true.
        multiClarity = count > 1;

        switch (clarityMode) {
            case VIDEO_270P:
                playUrl = mVideo.getM3u8SdUrl();
                playSize = mVideo.getM3u8Sdsize();
                break;
            case VIDEO_480P:
                if (ObjectUtils.isNotEmpty(mVideo.getSdUrl())) {
                    playUrl = mVideo.getSdUrl();
                    playSize = mVideo.getSdsize();
                } else {
                    clarityMode = VIDEO_270P;
                    playUrl = mVideo.getM3u8SdUrl();
                    playSize = mVideo.getM3u8Sdsize();
                }
                break;
            case VIDEO_720P:
                // A 720P preference falls back one step at a time: with no MP4 URL but an SD URL,
                // the mode becomes VIDEO_480P and the SD URL and size are used.
                if (ObjectUtils.isNotEmpty(mVideo.getMp4SdUrl())) {
                    playUrl = mVideo.getMp4SdUrl();
                    playSize = mVideo.getMp4Sdsize();
                } else if (ObjectUtils.isNotEmpty(mVideo.getSdUrl())) {
                    clarityMode = VIDEO_480P;
                    playUrl = mVideo.getSdUrl();
                    playSize = mVideo.getSdsize();
                } else {
                    clarityMode = VIDEO_270P;
                    playUrl = mVideo.getM3u8SdUrl();
                    playSize = mVideo.getM3u8Sdsize();
                }
                break;
            default:
                // With no stored preference, a network state of 1 tries the SD URL and then falls
                // back to M3U8. Any other state goes straight to M3U8.
                if (InternetUtil.getNetworkState(UZApplication.getContext()) == 1) {
                    if (ObjectUtils.isNotEmpty(mVideo.getSdUrl())) {
                        clarityMode = VIDEO_480P;
                        playUrl = mVideo.getSdUrl();
                        playSize = mVideo.getSdsize();
                    } else {
                        clarityMode = VIDEO_270P;
                        playUrl = mVideo.getM3u8SdUrl();
                        playSize = mVideo.getM3u8Sdsize();
                    }
                } else {
                    clarityMode = VIDEO_270P;
                    playUrl = mVideo.getM3u8SdUrl();
                    playSize = mVideo.getM3u8Sdsize();
                }
                break;
        }

        // If every branch produced an empty URL, the plain URL is used and the clarity becomes -1,
        // which setTvClarity shows with the default label.
        if (ObjectUtils.isEmpty(playUrl)) {
            clarityMode = -1;
            playUrl = mVideo.getUrl();
            playSize = mVideo.getPlaySize();
        }

        mClarityMode = clarityMode;
    }

    /**
     * A direct mapping with no fallback, unlike createPlayUrl, so it can return an empty URL for a
     * missing clarity; mVideo must be set.
     */
    public String getPlayUrl(int clarityMode) {
        String playUrl;
        if (clarityMode == VIDEO_270P) {
            playUrl = mVideo.getM3u8SdUrl();
        } else if (clarityMode == VIDEO_480P) {
            playUrl = mVideo.getSdUrl();
        } else if (clarityMode == VIDEO_720P) {
            playUrl = mVideo.getMp4SdUrl();
        } else {
            playUrl = mVideo.getUrl();
        }
        return playUrl;
    }

    /**
     * Size counterpart of getPlayUrl, mapping the same codes to the matching size getter.
     */
    public long getPlaySize(int clarityMode) {
        long playSize;
        if (clarityMode == VIDEO_270P) {
            playSize = mVideo.getM3u8Sdsize();
        } else if (clarityMode == VIDEO_480P) {
            playSize = mVideo.getSdsize();
        } else if (clarityMode == VIDEO_720P) {
            playSize = mVideo.getMp4Sdsize();
        } else {
            playSize = mVideo.getPlaySize();
        }
        return playSize;
    }

    /**
     * 显示布局
     *
     * @param timeout
     * @param updateImageIcon 是否需要更新ImageIcon
     */
    public void show(int timeout, boolean updateImageIcon) {
        // The layout work runs only on the hidden-to-visible transition. Repeated calls skip it
        // and only refresh the icon and timers.
        if (!isVisible) {
            isVisible = true;
            ivVideoMask.setVisibility(View.VISIBLE);
            flControlRootView.setVisibility(VISIBLE);
            llBottomControlRootView.setVisibility(View.GONE);
            if (isFullscreen) {
                clTopView.setAlpha(1.0f);
            } else {
                tvVideoDes2.setAlpha(1.0f);
            }
            // The thin bottom bar is hidden while the full seek bar is showing; hide restores it.
            pbVideoPlay.setVisibility(View.INVISIBLE);
            if (mCurrentState != LOADING) {
                ibVideoPause.setVisibility(View.VISIBLE);
            }
            updateProgress();   // 更新播放进度
            // Removing and re-adding the control root makes it the last child, so it draws above
            // the other layers and fills the view.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            removeView(flControlRootView);
            addView(flControlRootView, lp);
        }

        // The double-tap path uses updatePlayPauseButton and every other caller uses
        // updateStartButton; both receive the current playing state.
        if (updateImageIcon) {
            updatePlayPauseButton(isPlaying());
        } else {
            updateStartButton(isPlaying());     // 更新播放/暂停按钮

        }
        handler.sendEmptyMessage(SHOW_PROGRESS);    // 更新播放进度条
        // Any earlier FADE_OUT is removed first so only the newest timeout counts. A timeout of 0
        // or less leaves the overlay up until hide is called.
        Message msg = handler.obtainMessage(FADE_OUT);  // 淡出动画
        handler.removeMessages(FADE_OUT);
        if (timeout > 0) {
            handler.sendMessageDelayed(msg, timeout);
        }

    }

    public void updateBottomProgressBar() {
        pbVideoPlay.setVisibility(isShowBottomProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置不同状态下的seekBar进度
     *
     * @return 当前播放视频的进度
     */
    public int updateProgress() {
        // Returns 0 while dragging, which stops the handler loop from treating this as a position
        // update.
        if (isSeekbarDragging) {
            // Don't update the progress if the user is seeking
            return 0;
        }
        if (null != seekProgress && mTotalDuration > 0) {
            // Current position as per-mille of the total: 30 s of 120 s gives 250.
            long pos = 1000L * mCurrentDuration / mTotalDuration;
            LogUtils.i(TAG, "current position:" + pos);
            seekProgress.setProgress((int) pos);
            if (mTotalDuration > 0) {
                long bufferPos = 1000L * mCacheDuration / mTotalDuration;
                // 缓冲接近结尾时直接显示为满
                if (bufferPos > 950) {
                    bufferPos = 1000L;
                }
                seekProgress.setSecondaryProgress((int) bufferPos);
            }
        }

        // Labels are refreshed even when the total is 0, so after clearProgress both read 00:00.
        if (timeDuration != null) {
            timeDuration.setText(stringForTime(mTotalDuration));
        }
        if (currentTime != null) {
            currentTime.setText(stringForTime(mCurrentDuration));
        }
        return mCurrentDuration;
    }

    /**
     * 视频时间格式
     *
     * @param totalSeconds
     * @return
     */
    public String stringForTime(int totalSeconds) {
        // For example, 3725 s gives 1 h, 2 min, 5 s and formats as 1:02:05; 125 s has no hours and
        // formats as 02:05.
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so it is cleared before every format.
        timeFormat.setLength(0);
        if (hours > 0) {
            return timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Resets the view for reuse: taps are ignored again until startPlay is set, and progress is
     * zeroed.
     */
    public void onRest() {
        alreadyPlay = false;
        startPlay = false;
        clearProgress();
    }

    private void clearProgress() {
        mCurrentDuration = 0;
        mCacheDuration = 0;
        // A total of 0 makes updateProgress skip the bar updates and getVideoBufferedPer return 0.
        mTotalDuration = 0;
        seekProgress.setProgress(0);
        pbVideoPlay.setProgress(0);
        pbVideoPlay.setVisibility(View.GONE);
    }

    /**
     * 隐藏布局
     */
    public void hide() {
        // On completion the control root is hidden at once, without animation and without changing
        // isVisible.
        if (mCurrentState == COMPLETE) {
            flControlRootView.setVisibility(View.GONE);
            return;
        }
        // Skipped while a fade is already running, when already hidden, or in NORMAL state, so
        // only one animation runs at a time.
        if (isFadingOut || !isVisible || mCurrentState == NORMAL) {
            return;
        }
        isFadingOut = true; // 表示正在隐藏的动画
        hideTitle();
        hideClarity();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llBottomControlRootView, "alpha", 1.0f, 0.0f);
        objectAnimator.setDuration(FADE_OUT_DURATION_MS);
        objectAnimator.start();
        // Runs at the end of the fade: it hides the layers, resets the alpha values to 1 so the
        // next show starts opaque, restores the bottom bar, stops the progress loop and clears
        // both flags.
        objectAnimator.addListener(new CurrentEndListener("end") {
            @Override
            public void onEnd(String tag) {
                if (llBottomControlRootView == null) {
                    return;
                }
                ivVideoMask.setVisibility(View.GONE);
                flControlRootView.setVisibility(View.GONE);
                llBottomControlRootView.setAlpha(1.0f);
                if (isFullscreen) {
                    clTopView.setAlpha(1.0f);
                } else {
                    tvVideoDes2.setAlpha(1.0f);
                }
                pbVideoPlay.setVisibility(isShowBottomProgress ? View.VISIBLE : View.GONE);
                handler.removeMessages(SHOW_PROGRESS);
                ibVideoPause.setVisibility(View.GONE);
                isVisible = false;
                isFadingOut = false;
            }
        });
    }


    @Override
    public void hideTitle() {
        // 状态为6时标题直接隐藏，不做动画
        if (mCurrentState == COMPLETE) {
            // Only the second description line is cleared here; the top bar is left as it is.
            tvVideoDes2.setAlpha(0);
            return;
        }
        ObjectAnimator topAnimator;
        // Fades the top bar in fullscreen and the second description line otherwise, matching the
        // view show made opaque.
        if (isFullscreen) {
            topAnimator = ObjectAnimator.ofFloat(clTopView, "alpha", 1.0f, 0.0f);
        } else {
            topAnimator = ObjectAnimator.ofFloat(tvVideoDes2, "alpha", 1.0f, 0.0f);
        }
        topAnimator.setDuration(FADE_OUT_DURATION_MS);
        topAnimator.start();
    }

    @Override
    public int getVideoBufferedPer() {
        if (mTotalDuration > 0) {
            // Percentage buffered: 30 s cached of 120 s gives 25; a total of 0 gives 0.
            return (int) (mCacheDuration * 100f / mTotalDuration);
        } else {
            return 0;
        }
    }

    @Override
    public void showNetMobile(String videoSize) {
        // Gives up audio focus before showing the video size and the continue button text.
        abandonAudioFocus();
        tvVideoSize.setText(videoSize);
        tvContinueVideo.setText(R.string.continue_play_video);
    }

    protected void setPbVideoLoading(boolean isLoading) {
        // In COMPLETE state nothing changes, so the completion panel stays up; otherwise it is
        // hidden whether or not loading is shown.
        if (mCurrentState != COMPLETE) {
            if (isLoading) {
                pbVideoLoading.setVisibility(View.VISIBLE);
                rlVideoComplete.setVisibility(View.GONE);
            } else {
                pbVideoLoading.setVisibility(View.GONE);
                rlVideoComplete.setVisibility(View.GONE);
            }
        }
    }

    public void destroy() {
        removeTXCloudVideoView();
    }


    /**
     * Subclass hook: click-driven listener events fire only when this returns true, except in
     * clickStartButton.
     */
    public abstract boolean isCurrentIVideoPlayerListener();

    /**
     * Called on every user drag step with the target position in seconds.
     */
    public abstract void seekSetting(int seekPosition);

    public abstract void toggleMuteSetting(boolean isVideoMute);

    public abstract void hideClarity();

    public abstract void showClarity();

    public ImageButton getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getBackButton() {
        return ivVideoBack;
    }

}
