/*
 * Plays one audio URL at a time through a single shared MediaPlayer held in a static field.
 * getInstance creates the player lazily, and again after destory has released it. A new player
 * carries no listeners, so the setters must be called after any getInstance that recreated it.
 * prepare either loads a new URL asynchronously or replays the current one, and playback errors
 * pass through an internal listener that resets state before forwarding.
 */
package com.elvano.sdk.platform.module.notice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 音频播放器
 */
public class AudioPlayer {
	
	private static AudioPlayer mInstance;
	private static MediaPlayer mPlayer;
	/**
	 * URL of the loaded source; null means nothing is loaded, so the next prepare starts a fresh
	 * load.
	 */
	private String mUrl;
	
	private OnErrorListener mOnErrorListener;
	private OnPreparedListener mOnPrepareListener;
	private OnErrorListener onErrorListener = new OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {
			// Clearing mUrl and resetting the player send the next prepare down the fresh-load
			// branch. Returning true marks the error handled, so MediaPlayer does not go on to
			// call the completion listener.
			mUrl = null;
			mPlayer.reset();
			if(mOnErrorListener != null) {
				mOnErrorListener.onError(player, what, extra);
			}
			return true;
		}
	};
	
	private AudioPlayer() {
		
	}
	
	/**
	 * 获取实例对象
	 */
	public static AudioPlayer getInstance() {
		if(mInstance == null) {
			mInstance = new AudioPlayer();
		}
		
		if(mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		
		return mInstance;
	}
	
	/**
	 * 准备音频
	 * @param url 播放地址
	 */
	public void prepare(Context context, String url) {
		if(context == null) {
			return;
		}
		try {
			if(TextUtils.isEmpty(mUrl)) {
				mPlayer.setDataSource(context, Uri.parse(url));
				mPlayer.prepareAsync();
			} else if(mUrl.equals(url)) {
				// The same URL is already prepared, so the player rewinds and the prepare listener
				// is fired directly instead of loading again.
				mPlayer.seekTo(0);
				mOnPrepareListener.onPrepared(mPlayer);
			} else if(!TextUtils.isEmpty(url)){
				// reset returns a player that already has a source to the idle state, which
				// setDataSource requires.
				mPlayer.reset();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDataSource(context, Uri.parse(url));
				mPlayer.prepareAsync();
			}
			// mUrl is kept when url is empty and nothing was loaded.
			if(!TextUtils.isEmpty(url)) {
				mUrl = url;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are reported through the caller's error listener with what and extra both
			// 0.
			mOnErrorListener.onError(mPlayer, 0, 0);
		}
	}
	
	/**
	 * 开始播放
	 */
	public void start() {
		if(mPlayer != null) {
			mPlayer.start();
		}
	}
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		if(mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}
	
	/**
	 * 播放器销毁
	 */
	public void destory() {
		if(mPlayer != null) {
			if(mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		mUrl = null;
	}
	
	/**
	 * 设置播放准备监听器
	 */
	public void setOnPrepareListener(OnPreparedListener listener) {
		mOnPrepareListener = listener;
		mPlayer.setOnPreparedListener(listener);
	}
	
	/**
	 * 设置播放错误监听器
	 */
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
		// The caller's listener is only stored; the player gets the internal wrapper, which
		// forwards to it.
		mPlayer.setOnErrorListener(onErrorListener);
	}
	
	/**
	 * 设置播放完成监听器
	 */
	public void setOnCompletionListener(OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(listener);
	}
	
}
