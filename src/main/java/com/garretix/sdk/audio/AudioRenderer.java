/*
 * Decodes stereo 48 kHz AAC-LC packets with MediaCodec and plays the decoded PCM through an
 * AudioTrack. renderData posts each packet to a HandlerThread, which feeds the codec's input
 * buffers. A separate render thread loops while running is set, draining decoded output and
 * writing it to the track. start calls stop first, so calling it again tears down and rebuilds the
 * track, codec and both threads. pause and resume act only on the track, while the codec keeps
 * decoding.
 */
package com.garretix.sdk.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garretix.sdk.common.MyLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioRenderer {

	private static String TAG = "QCAudioRenderer";
	private AudioTrack audioTrack = null;
	private MediaCodec mediaCodec = null;
	/**
	 * volatile so that the render thread sees the false written by stop and leaves its loop.
	 */
	private volatile boolean running = false;
	private Thread renderThread = null;
	private HandlerThread handlerThread = null;
	private RenderHandler handler = null;

	/**
	 * The order is track, then codec, then the running flag, then the threads, so the render loop
	 * starts with everything it reads already set.
	 */
	public void start() {
		stop();

		createAudioTrack();

		try {
			mediaCodec = MediaCodec.createDecoderByType("audio/mp4a-latm");
		} catch (IOException e) {
			e.printStackTrace();
		}

		MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
		mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
		mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 48000);
		mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		mediaCodec.configure(mediaFormat, null, null, 0);
		mediaCodec.start();

		running = true;

		// stop nulls both fields, and start calls stop first, so a fresh HandlerThread and handler
		// are created on each start.
		if (handlerThread ==null) {
			handlerThread = new HandlerThread("AudioPusher");
			handlerThread.start();
		}

		if (handler == null) {
			handler = new RenderHandler(handlerThread.getLooper());
		}

		renderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				while (running) {
					try {
						if (mediaCodec == null) {
							MyLog.e(TAG, "renderThread mMediaCodec is not inited!");
							Thread.sleep(100);
							continue;
						}

						// A zero timeout makes the poll non-blocking. Negative indices end the
						// inner loop without output, and the buffer array is re-read on each outer
						// pass.
						int index = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
						ByteBuffer[] mOutputBuffers = mediaCodec.getOutputBuffers();
						while (index >= 0) {
							ByteBuffer outBuffer = mOutputBuffers[index];
							// Narrowing the buffer to the valid region makes get copy exactly
							// bufferInfo.size bytes. For example, offset 0 and size 4096 gives
							// 4096 bytes, which is 1024 stereo 16-bit frames, about 21 ms at 48
							// kHz.
							outBuffer.position(bufferInfo.offset);
							outBuffer.limit(bufferInfo.offset + bufferInfo.size);
							byte[] data = new byte[bufferInfo.size];
							outBuffer.get(data);

							if (audioTrack != null) {
								// In MODE_STREAM the write blocks until the data fits, which paces
								// this loop to playback.
								audioTrack.write(data, 0, data.length);
								audioTrack.flush();
							} else {
								MyLog.e(TAG, "renderThread audiotrack is not inited!");
							}

							// Returning the buffer lets the codec reuse it; false means nothing is
							// rendered to a surface.
							mediaCodec.releaseOutputBuffer(index, false);
							index = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
						}
					} catch (Exception e) {
						// The exception is logged and the loop carries on while running stays
						// true.
						MyLog.e(TAG, "renderThread exception! error : " + e.getMessage());
					}
				}
			}
		});
		renderThread.setName("Audio - Renderer (MediaCodec)");
		renderThread.setPriority(Thread.NORM_PRIORITY + 2);
		renderThread.start();
	}

	/**
	 * Flushing after the pause discards queued PCM, so resume does not replay stale samples.
	 */
	public void pause() {
		if (audioTrack != null) {
			try {
				audioTrack.pause();
				audioTrack.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void resume() {
		if (audioTrack != null) {
			try {
				audioTrack.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each resource is null-checked and then nulled, so calling stop twice, or before start, does
	 * nothing extra.
	 */
	public void stop() {
		// running is cleared first so the render loop can exit before the track and codec it uses
		// are released.
		running = false;

		// Bounded: a write to a paused track blocks until the track below is released.
		if (renderThread != null) {
			try {
				renderThread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			renderThread = null;
		}

		if (audioTrack != null) {
			try {
				audioTrack.pause();
				audioTrack.flush();
				audioTrack.release();
				audioTrack = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The handler is nulled before the looper quits, so renderData calls from now on are
		// rejected rather than posted to a stopped looper.
		handler = null;

		if (handlerThread != null) {
			// Quitting drops pending decode tasks, and the join waits for a task in progress to
			// finish before the codec is released below.
			handlerThread.getLooper().quit();
			handlerThread.interrupt();
			try {
				handlerThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}

			handlerThread = null;
		}

		// The codec is released last, after the threads that touch it have been joined.
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
				mediaCodec.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaCodec = null;
		}
	}

	/**
	 * Each packet carries 2 leading bytes that are not fed to the decoder. pts is passed as
	 * MediaCodec's presentation time in microseconds.
	 */
	public void renderData(final byte[] data, final long pts) {
		if (mediaCodec == null) {
			MyLog.e(TAG, "renderData mediacodec is not inited!");
			return;
		}

		// A local copy, so a stop that nulls the field between the check and the post cannot cause
		// a null dereference here.
		RenderHandler renderHandler = handler;
		if (renderHandler == null) {
			MyLog.e(TAG, "renderData handler is not inited!");
			return;
		}

		renderHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
					// Waits up to 100,000 µs (100 ms) for a free input buffer; on timeout the
					// index is negative and the packet is dropped.
					int index = mediaCodec.dequeueInputBuffer(100 * 1000);

					if (index >= 0) {
						// fill inputBuffers[index] with the packet, skipping its first 2 bytes
						ByteBuffer inputBuffer = inputBuffers[index];
						inputBuffer.clear();

						// A packet whose payload does not fit strictly within the capacity is
						// dropped without a log, and the input buffer is returned empty.
						if (inputBuffer.capacity() > data.length - 2) {
							inputBuffer.put(data, 2, data.length - 2);
							// Only the payload length is queued, e.g. a 258-byte packet queues 256
							// bytes at offset 0.
							mediaCodec.queueInputBuffer(index, 0, data.length - 2, pts, 0);
						} else {
							mediaCodec.queueInputBuffer(index, 0, 0, pts, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.e(TAG, "renderData exception! error : " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Tries four configurations in order: low-latency with 1920 bytes, low-latency with a rounded
	 * minimum, normal with 1920 bytes, normal with a rounded minimum. The first track that builds
	 * and starts playing is kept.
	 */
	private boolean createAudioTrack() {
		// Try each configuration until a track is created
		for(int i=0; i < 4; i++) {
			boolean isLatencyOptimized = false;
			switch(i) {
				case 0: isLatencyOptimized = true;  break;
				case 1: isLatencyOptimized = true;  break;
				case 2: isLatencyOptimized = false; break;
				case 3: isLatencyOptimized = false; break;
			}

			// 1920 bytes is 480 frames of 16-bit stereo, which is 10 ms at 48 kHz.
			int bufferSize = 1920;
			switch(i) {
				case 0: break;
				case 1:
				case 3: {
					// Round the minimum buffer size (at least 1920 bytes) up to a multiple of 960 bytes
					int min_sound_buf_size = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
					bufferSize = Math.max(min_sound_buf_size, 1920);
					int bufferStep = 960;
					// Worked example: a minimum of 3528 stays 3528, then (3528+959)/960 = 4,
					// giving 3840. Each 960-byte step is 5 ms of 48 kHz 16-bit stereo.
					bufferSize = ((bufferSize+bufferStep-1)/bufferStep)*bufferStep;
				}
				break;
				case 2: break;
			}

			// Don't create low latency audio track if it is not supported
			if (AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC) != 48000 && isLatencyOptimized) {
				continue;
			}

			try {
				// Below Lollipop the legacy constructor that takes a stream type is used, since
				// AudioAttributes needs API 21.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					audioTrack = new AudioTrack(
							AudioManager.STREAM_MUSIC, 48000,
							AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
							bufferSize, AudioTrack.MODE_STREAM);
				} else {
					AudioAttributes.Builder audioAttr = new AudioAttributes.Builder()
							.setUsage(AudioAttributes.USAGE_GAME);
					AudioFormat audioFormat = new AudioFormat.Builder()
							.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
							.setSampleRate(48000)
							.setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
							.build();
					// Before O, low latency is requested with the attribute flag; from O, the
					// builder's performance mode is used instead.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isLatencyOptimized) {
						audioAttr.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						AudioTrack.Builder trackBuilder = new AudioTrack.Builder()
								.setAudioFormat(audioFormat)
								.setAudioAttributes(audioAttr.build())
								.setTransferMode(AudioTrack.MODE_STREAM)
								.setBufferSizeInBytes(bufferSize);
						if(isLatencyOptimized) {
							trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
						}
						audioTrack = trackBuilder.build();
					} else {
						audioTrack = new AudioTrack(
								audioAttr.build(),
								audioFormat,
								bufferSize,
								AudioTrack.MODE_STREAM,
								AudioManager.AUDIO_SESSION_ID_GENERATE);
					}
				}
				// play is inside the try, so a track that fails to start falls through to release
				// and the next configuration.
				audioTrack.play();
				MyLog.w(TAG, "Audio track configuration: " + bufferSize + " " + isLatencyOptimized);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// Releases a partly built track so that the next attempt starts from null.
				try {
					if(audioTrack != null) {
						audioTrack.release();
						audioTrack = null;
					}
				} catch(Exception ex) {
				}
			}
		}

		// After the loop the track is null when every attempt was skipped or failed.
		if (audioTrack == null) {
			MyLog.w(TAG, "Audio track can not create.");
			return false;
		}

		return true;
	}

	/**
	 * Runnables posted by renderData run directly on the looper and bypass handleMessage, which is
	 * empty.
	 */
	private final class RenderHandler extends Handler {

		public RenderHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}
}
