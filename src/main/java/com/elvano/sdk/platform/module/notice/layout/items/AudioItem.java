/*
 * Renders a voice notice row: a bubble that plays the notice URL through the shared AudioPlayer,
 * and a gray label showing the notice summary. A tap moves the bubble from the plain icon to
 * looping loading frames until the player reports prepared. It then shows looping playing frames
 * until completion, an error or a second tap. Static fields remember the last row that loaded or
 * played, so starting another row or calling onResume first stops those animations and restores
 * that bubble's plain icon.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.AudioPlayer;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import java.io.IOException;

public class AudioItem extends BaseItem {

	private ImageView mAudio;
	private TextView mAudioTime;
	private AnimationDrawable mLoadingAnimat;
	private AnimationDrawable mPlayingAnimat;
	/**
	 * Shared by all rows: the last row's animations and bubble, read by resetLastState and
	 * onResume to reset a row other than the tapped one.
	 */
	private static AnimationDrawable lastPlaying;
	private static AnimationDrawable lastLoading;
	private static ImageView lastAudio;
	/**
	 * Static, so every row uses the drawable loaded by the most recently built row as its plain
	 * icon.
	 */
	private static Drawable mNormalDrawable;

	/**
	 * Id for the bubble so the duration label can be placed RIGHT_OF it, while the bubble itself
	 * is anchored to the base row's LOGO_ID and DATE_ID.
	 */
	private static final int AUDIO_ID = 10;

	public AudioItem(Context context, RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		createView();
	}

	@SuppressWarnings("deprecation")
	private void createView() {
		// audio view
		mAudio = new ImageView(mContext);
		// Sizes are fractions of a 600-unit design width: at mLayoutWidth 600 px the bubble is 366
		// x 83 px, and at 1080 px it is 658 x 149 px.
		LayoutParams audioParams = new LayoutParams(mLayoutWidth * 366 / 600,
				mLayoutWidth * 83 / 600);
		audioParams.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		audioParams.addRule(RelativeLayout.BELOW, DATE_ID);
		audioParams.topMargin = mCenterSpace;
		audioParams.bottomMargin = mBottomSpace;
		mAudio.setLayoutParams(audioParams);

		Drawable normal = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_audio");

		Drawable pressed = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_pressed");

		mAudio.setBackgroundDrawable(DrawableUtils.newSelector(normal, pressed));
		mNormalDrawable = DrawableUtils.getDrawable(mContext,
				"yzsdk_icon/playing");
		// Left padding is doubled, so the icon, drawn FIT_START, sits further from the bubble's
		// left edge.
		mAudio.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		mAudio.setImageDrawable(mNormalDrawable);
		mAudio.setScaleType(ImageView.ScaleType.FIT_START);
		mAudio.setId(AUDIO_ID);
		addView(mAudio, audioParams);

		// audio time
		mAudioTime = new TextView(mContext);
		LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				mLayoutWidth * 83 / 600);
		timeParams.addRule(RelativeLayout.RIGHT_OF, AUDIO_ID);
		timeParams.addRule(RelativeLayout.BELOW, DATE_ID);
		timeParams.leftMargin = mLayoutWidth * 20 / 600;
		timeParams.topMargin = mCenterSpace;
		mAudioTime.setLayoutParams(timeParams);

		mAudioTime.setGravity(Gravity.CENTER);
		mAudioTime.setTextColor(Color.GRAY);
		mAudioTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 24
				/ 600);
		addView(mAudioTime);

		mPlayingAnimat = new AnimationDrawable();
		mPlayingAnimat.setOneShot(false);
		// Frames are scaled to 80/600 of the layout width, for example 144 px when the width is
		// 1080.
		int drawableSize = mLayoutWidth * 80 / 600;
		try {
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/playing", (float) drawableSize,
					drawableSize), 500);
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/playing1", (float) drawableSize, drawableSize),
					500);
			mPlayingAnimat.addFrame(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/playing2", (float) drawableSize, drawableSize),
					500);
		} catch (IOException e) {
			// A frame that fails to load ends the try block, so the animation keeps only the
			// frames added before it.
			e.printStackTrace();
		}
		
		// Loading frames change every 150 ms, faster than the 500 ms playing frames.
		mLoadingAnimat = new AnimationDrawable();
		mLoadingAnimat.setOneShot(false);

		try {
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/loading21", (float) drawableSize,
					drawableSize), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/loading22", (float) drawableSize,
					drawableSize), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/loading23", (float) drawableSize,
					drawableSize), 150);
			mLoadingAnimat.addFrame(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/loading24", (float) drawableSize,
					drawableSize), 150);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mAudioTime.setText(notice.getSummary());

		mAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while loading is ignored, so a second prepare cannot start before the
				// first one answers.
				if (mLoadingAnimat.isRunning()) {
					return;
				}

				// A running playing animation means this row is the one playing, so the tap acts
				// as stop: the icon resets and the shared player pauses.
				if (mPlayingAnimat.isRunning()) {
					resetState();
					AudioPlayer.getInstance().pause();
				} else {
					// Resets the previously active row before this row takes over the lastLoading
					// and lastAudio slots.
					resetLastState();
					mAudio.setImageDrawable(mLoadingAnimat);
					mLoadingAnimat.start();
					lastLoading = mLoadingAnimat;
					lastAudio = mAudio;
					// The tapped row takes the shared player's callbacks before it prepares, so the
					// player answers this row, not one bound later.
					AudioPlayer.getInstance().setOnPrepareListener(prepareListener);
					AudioPlayer.getInstance().setOnErrorListener(errorListener);
					AudioPlayer.getInstance().setOnCompletionListener(completionListener);
					AudioPlayer.getInstance().prepare(mContext, notice.getUrl());
				}
			}
		});
	}

	/**
	 * Returns this row to the plain icon and stops whichever of its animations is running; stop
	 * taps, errors and completion all use it.
	 */
	private void resetState() {
		mAudio.setImageDrawable(mNormalDrawable);
		if (mLoadingAnimat.isRunning()) {
			mLoadingAnimat.stop();
		}
		if (mPlayingAnimat.isRunning()) {
			mPlayingAnimat.stop();
		}
	}

	/**
	 * Stops the remembered animations and restores the remembered bubble only when they belong to
	 * another row. This row's own animations are left alone because the caller swaps them right
	 * after.
	 */
	private void resetLastState() {
		if (lastLoading != null) {
			if (lastLoading != mLoadingAnimat) {
				lastLoading.stop();
			}
		}
		if (lastPlaying != null) {
			if (lastPlaying != mPlayingAnimat) {
				lastPlaying.stop();
			}
		}
		if (lastAudio != null) {
			if (lastAudio != mAudio) {
				lastAudio.setImageDrawable(mNormalDrawable);
			}
		}
	}

	/**
	 * Runs once the player has prepared the URL: playback starts, the loading loop is replaced by
	 * the playing loop, and the playing animation is recorded for later resets.
	 */
	private MediaPlayer.OnPreparedListener prepareListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			AudioPlayer.getInstance().start();
			mLoadingAnimat.stop();
			mAudio.setImageDrawable(mPlayingAnimat);
			mPlayingAnimat.start();
			lastPlaying = mPlayingAnimat;
		}
	};

	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Shows a play-failed toast and resets this row; returning false tells the MediaPlayer
			// the error was not handled here.
			ToastUtils.show(mContext, "播放失败");
			resetState();
			return false;
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			resetState();
		}
	};

	/**
	 * Static reset of the last remembered row for when the host screen resumes: any loading or
	 * playing animation stops and that bubble gets the plain icon back. The shared player is not
	 * touched here.
	 */
	public static void onResume() {
		if (lastLoading != null && lastLoading.isRunning()) {
			lastLoading.stop();
		}

		if (lastPlaying != null && lastPlaying.isRunning()) {
			lastPlaying.stop();
		}

		if (lastAudio != null) {
			lastAudio.setImageDrawable(mNormalDrawable);
		}
	}

}
