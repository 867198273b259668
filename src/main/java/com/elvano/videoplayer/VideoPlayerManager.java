/*
 * A singleton wrapper around one TXVodPlayer that starts, pauses, resumes, seeks, mutes and stops
 * playback, and relays the player's events to the weakly held listener inherited from
 * BaseVideoManager. startPlay attaches this object as the player's event listener and records the
 * video id. onPlayEvent then maps player event codes to listener callbacks until releasePlayer
 * detaches it. Playback and cache positions are kept per video id in two small static maps; a pool
 * thread writes them and synchronized methods read them, and both lock the singleton instance.
 */
package com.elvano.videoplayer;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.elvano.android.framework.thread.ZZSafeThread;
import com.elvano.android.framework.thread.ZZThreadPool;
import com.elvano.android.framework.util.FileUtils;
import com.elvano.videoplayer.ui.VideoPlayerStateView;

import java.io.File;
import java.util.LinkedHashMap;

public class VideoPlayerManager extends BaseVideoManager implements ITXVodPlayListener {

    private static final String TAG = "VideoPlayerManager";

    /**
     * Holds the last playback position for each video id. Keys keep insertion order, so the first
     * key is the oldest entry, and saveLastVideoPlayPosition caps the map at SAVE_COUNT entries.
     * The map is null until the first positive save.
     */
    private static LinkedHashMap<String, Integer> videoPosition;

    /**
     * Uses the same scheme as videoPosition, for the cache position passed to
     * saveLastVideoPlayPosition.
     */
    private static LinkedHashMap<String, Integer> videoCachePosition;

    /**
     * Serves both as the player's cache item limit and as the size cap of each position map.
     */
    private static final int SAVE_COUNT = 5;

    private static final int RETRY_COUNT = 3;

    private TXVodPlayer mTXVodPlayer;

    /**
     * The constructor is private so the only instance comes from the holder class. The player is
     * built once, on the application context, with the cache and retry config.
     */
    private VideoPlayerManager() {
        mTXVodPlayer = new TXVodPlayer(Utils.getApp());
        mTXVodPlayer.setConfig(getTxVodPlayConfig(RETRY_COUNT));
        mTXVodPlayer.setRenderMode(1);
    }

    private TXVodPlayConfig getTxVodPlayConfig(int retryCount) {
        // The cache folder is created if it is absent, before its path is handed to the player
        // config.
        File videoCache = new File(FileUtils.getInstance().getDesFilePath(FileUtils.FilePathType.CACHE_VIDEO));
        if (!videoCache.exists()) {
            videoCache.mkdirs();
        }
        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(videoCache.getAbsolutePath());
        //最大可以缓存多少个视频文件，缓存个数，当超出该个数，会自动以时间顺序，删除最早缓存的数据
        config.setMaxCacheItems(SAVE_COUNT);
        //设置自动重连次数，0不重连，max为3
        config.setConnectRetryCount(retryCount);
        return config;
    }

    /**
     * The holder idiom means the JVM creates the instance on the first call, and class
     * initialisation guarantees that happens once even across threads.
     */
    public static VideoPlayerManager getInstance() {
        return MediaPlayerManagerHolder.MEDIA_PLAYER_MANAGER;
    }

    private static class MediaPlayerManagerHolder {
        private static final VideoPlayerManager MEDIA_PLAYER_MANAGER = new VideoPlayerManager();
    }

    public void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(clearLastFrame); // true 代表清除最后一帧画面
            // Turning auto-play off leaves the player idle until startPlay turns it back on.
            mTXVodPlayer.setAutoPlay(false);
        }
    }

    /**
     * 处理小窗口状态，按back键从大窗口返回小窗口的情况
     */
    public void backFromWindowFull() {
        if (listener() != null) {
            listener().onBackFullscreen();
        }
    }

    /**
     * The listener is told onNormal before super.release clears it; if the order were reversed,
     * the callback would never be delivered.
     */
    @Override
    public void release() {
        if (listener() != null) {
            listener().onNormal();
        }
        super.release();
    }

    /**
     * Because the listener is cleared first, release finds no listener and no onNormal is sent.
     */
    public void releaseAll() {
        setListener(null);
        release();
    }

    /**
     * Passing false to stopPlay keeps the last frame on screen. Detaching the vod listener stops
     * onPlayEvent calls until the next startPlay attaches it again.
     */
    protected void releasePlayer() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(false); // true 代表清除最后一帧画面
            mTXVodPlayer.setAutoPlay(false);
            //	视频监听清空，防止内存泄漏
            mTXVodPlayer.setVodListener(null);
        }
    }

    /**
     * 存储播放的位置
     */
    public void saveLastVideoPlayPosition(int position, int cachePosition) {
        // Runs on a pool thread, filed under the id that is current at the call.
        final String videoId = getVideoId();
        // Eviction example: with five saved ids A to E, saving F removes A, the first key in
        // insertion order, and then adds F. Values of 0 or below are not stored, which matches the
        // 0 the getters return for an unknown id.
        ZZThreadPool.execute(new ZZSafeThread() {
            @Override
            public void deal() {
                // This locks the singleton instance, the same monitor the synchronized getters and
                // removeVideoPlayPosition use, so the maps are never read and written at once.
                synchronized (VideoPlayerManager.this) {
                    if (position > 0) {
                        if (ObjectUtils.isEmpty(videoPosition)) {
                            videoPosition = new LinkedHashMap<>();
                        }

                        if (videoPosition.size() >= SAVE_COUNT) {
                            String removePos = videoPosition.keySet().iterator().next();
                            videoPosition.remove(removePos);
                        }
                        videoPosition.put(videoId, position);
                    }
                    if (cachePosition > 0) {
                        if (ObjectUtils.isEmpty(videoCachePosition)) {
                            videoCachePosition = new LinkedHashMap<>();
                        }

                        if (videoCachePosition.size() >= SAVE_COUNT) {
                            String removePos = videoCachePosition.keySet().iterator().next();
                            videoCachePosition.remove(removePos);
                        }
                        videoCachePosition.put(videoId, cachePosition);
                    }
                }
            }
        });
    }

    /**
     * 正在播放
     */
    public boolean isPlaying() {
        return mTXVodPlayer != null && mTXVodPlayer.isPlaying();
    }

    /**
     * Returns true once the player reports a positive playable duration.
     */
    public boolean playable() {
        return getTXVodPlayer().getPlayableDuration() > 0;
    }

    public void resumePlay() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
        if (listener() != null) {
            listener().onResume();
        }
    }

    /**
     * Auto-play is set before startPlay(videoUrl) so playback begins as soon as the video loads.
     * The listener's startPrepare runs after the player has been set up.
     */
    public void startPlay(String videoUrl, TXCloudVideoView txCloudVideoView, String videoId) {
        if (mTXVodPlayer != null) {
            // 关联 TXVodPlayer 和图像渲染 View
            mTXVodPlayer.setPlayerView(txCloudVideoView);
            // 设置自动播放
            mTXVodPlayer.setAutoPlay(true);
            mTXVodPlayer.startPlay(videoUrl);
            // 设置监听
            mTXVodPlayer.setVodListener(this);
            // saveLastVideoPlayPosition later files positions under the id recorded here.
            setPlayVid(videoId);
        }
        if (listener() != null) {
            listener().startPrepare();
        }
    }

    public void pausePlay() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();
            // 设置暂停后不自动播放
            mTXVodPlayer.setAutoPlay(false);
        }
        if (listener() != null) {
            listener().onPause();
        }
    }

    private TXVodPlayer getTXVodPlayer() {
        return mTXVodPlayer;
    }

    /**
     * Only the playback map is touched; the cache position for the same id stays, and an unknown
     * id is a no-op.
     */
    public synchronized void removeVideoPlayPosition(String vid) {
        if (ObjectUtils.isNotEmpty(videoPosition) && videoPosition.get(vid) != null) {
            videoPosition.remove(vid);
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // With no listener, events are dropped.
        if (listener() == null) {
            return;
        }

        // listener() is read again in each case because the weak reference can be cleared between
        // calls.
        switch (event) {
            case -2303: //请求的文件不存在
                break;
            // Both network codes are passed through as-is, so the listener can tell a final
            // disconnect from a reconnect in progress.
            case -2301: //网络断连,且经三次重连抢救无效
                if (listener() != null) {
                    listener().onNetStatus(-2301);
                }
                break;
            case 1:
                if (listener() != null) {
                    listener().onPlayOtherVideo();
                }
                break;
            case 2003:
                if (listener() != null) {
                    listener().onStart();
                }
                break;
            case 2004:
                if (listener() != null) {
                    listener().onPlaying();
                }
                break;
            case 2005:// 视频播放进度
                //同步缓冲进度
                if (listener() != null) {
                    listener().onPlayingProgress(param);
                }
                break;
            case 2006:// 视频播放完成
                if (listener() != null) {
                    listener().onCompleted();
                }
                break;
            case 2007: //视频播放loading
                if (listener() != null) {
                    listener().onLoading();
                }
                break;
            case 2009: //分辨率改变
                if (listener() != null) {
                    // EVT_PARAM1 and EVT_PARAM2 are passed on unchanged as the new resolution.
                    listener().onVideoResolution(param.getInt("EVT_PARAM1"), param.getInt("EVT_PARAM2"));
                }
                break;
            case 2103: //网络断连, 已启动自动重连
                if (listener() != null) {
                    listener().onNetStatus(2103);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Network status reports from the player are ignored.
     */
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
    }

    /**
     * Returns 0 when no map exists or the id has no entry, so 0 means no saved position.
     */
    public synchronized int getVideoPlayPosition(String vId) {
        if (ObjectUtils.isNotEmpty(videoPosition)) {
            return ObjectUtils.isNotEmpty(videoPosition.get(vId)) ? videoPosition.get(vId) : 0;
        }
        return 0;
    }

    public synchronized int getVideoCachePosition(String vId) {
        if (ObjectUtils.isNotEmpty(videoCachePosition)) {
            return ObjectUtils.isNotEmpty(videoCachePosition.get(vId)) ? videoCachePosition.get(vId) : 0;
        }
        return 0;
    }

    public void seekTo(int seekTo) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.seek(seekTo);
        }
    }

    /**
     * Passing true mutes the player. The flag is stored even when there is no player, so
     * isAudioMute reflects the last request.
     */
    public void audioToggle(boolean on) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setMute(on);
        }
        this.isMute = on;
    }

    public boolean isAudioMute() {
        return isMute;
    }

    /**
     * Only makes the state view's background image visible; a null view is ignored.
     */
    public void snapshotCover(VideoPlayerStateView videoPlayerStateView) {
        if (videoPlayerStateView != null) {
            videoPlayerStateView.ivVideoBackground.setVisibility(View.VISIBLE);
        }
    }
}
