/*
 * Keeps running statistics for a received video stream in static fields. trackFrame checks
 * timestamp order on the caller's thread, then queues the real update to one background thread.
 * There, under mSyncObj, it updates frame counts and sizes, per-second and session-average frame
 * rate and bitrate, the I-frame interval, and records of late arrival. resetAnalyse restarts the
 * clock, zeroes the counters and bumps a generation number so tasks queued earlier do nothing. It
 * must run before the first trackFrame, since only it creates the record list. trackDecodeLatency
 * and the getters touch their fields without the lock.
 */
package com.garretix.sdk.video;

import com.garretix.sdk.common.MyLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QCVideoAnalyser {
    private static String TAG = QCVideoAnalyser.class.getSimpleName();
    /**
     * A single worker runs tasks in submission order, so frames are processed in the order
     * trackFrame accepted them.
     */
    private static ExecutorService mTrackThreadPool = Executors.newSingleThreadExecutor();
    /**
     * =========================上一秒的采样信息，每秒采样一次===============================
     */
    private static int mCurFrameRate; // 上一次的采样帧率
    private static float mCurBitrate; // 上一次的采样码率
    /**
     * Milliseconds from System.nanoTime. trackTime and the session averages are measured from this
     * point.
     */
    private static long mStartAnalyseTimeStamp; // 开始采样时间
    private static long mPreFrameTimeStamp; // 上一祯视频时间戳
    private static long mPreSystemTimeStamp; // 上一次采样的系统时间，用于统计两帧视频接收之间的时间差，再通过和帧时间戳差对比，得到网络码率抖动
    private static long mTotalFrameSize; // 当前总数据大小（用于统计平均码率）（平均码率 = 总数据大小 / 总时长）
    private static long mTotalFrameCout; // 当前总帧数（用于统计平均帧率）
    private static int mAvgFrameRate; // 平均帧率
    private static float mAvgBitrate; // 平均码率
    private static int mMaxIFrameSize; // 最大帧大小
    private static int mMaxPFrameSize;
    private static int mMinIFrameSize; // 最小帧大小
    private static int mMinPFrameSize;
    private static int mTotalIFrameCount; // I帧总数
    private static int mTotalPFrameCount; // P帧总数
    private static int mAvgIFrameSize; // 平均I帧大小
    private static int mAvgPFrameSize; // 平均P帧大小
    private static int mIFrameInterval; // I帧间隔
    private static long mPreIFrameTimeStamp; // 上一个I帧时间戳（用于统计I帧间隔的）
    private static long mPreRateTimeStamp; // 上一次的时间戳（用于统计即时帧率和码率）
    private static long mMarkFrameCount; // 即时帧率计数器（每隔1秒清零）
    private static long mMarkFrameSize; // 即时码率计数器（每隔1秒清零）
    private static int mMaxFrameRate; // 最大帧率
    private static int mMinFrameRate; // 最小帧率
    private static float mMaxBitrate; // 最大码率
    private static float mMinBitrate; // 最小码率

    /**
     * Null until the first resetAnalyse.
     */
    private static ArrayList<TrackRecord> mTrackRecordList; // 异常记录列表
    private static long mTotalLatency; // 当前总解码延时，用于统计视频解码平均时长
    private static long mLatencyCount; // 解码延时计数，用于统计视频解码平均时长
    private static long mDecLatencyAvg; // 平均译码时长
    private static long mDecLatencyMax; // 最大译码延时
    private static long mDecLatencyMin; // 最小译码延时

    /**
     * Read on the caller's thread to reject out-of-order frames before they are queued.
     */
    private static long mSubmitFrameTimeStamp; // 最近一次提交的帧时间戳（调用线程检查用）
    /**
     * Each queued task captures this value. A mismatch when the task runs means a reset happened
     * in between.
     */
    private static int mAnalyseGeneration; // 每次 resetAnalyse 递增，丢弃之前排队的任务

    private static Object mSyncObj = new Object();

    /**
     * Starts the clock that all averages and trackTime are measured from, and empties the record
     * list. getTrackRecordList hands out a copy, so a list fetched earlier keeps its records.
     */
    public static void resetAnalyse() {
        synchronized (mSyncObj) {
            mStartAnalyseTimeStamp = System.nanoTime() / 1000000;
            // Bumping the generation makes tasks already queued return without touching the
            // freshly zeroed state.
            mAnalyseGeneration++;
            mSubmitFrameTimeStamp = 0;
            mPreFrameTimeStamp = 0;
            mPreSystemTimeStamp = 0;
            mTotalFrameSize = 0;
            mTotalFrameCout = 0;
            mAvgFrameRate = 0;
            mAvgBitrate = 0;
            mMaxIFrameSize = 0;
            mMaxPFrameSize = 0;
            mMinIFrameSize = 0;
            mMinPFrameSize = 0;
            mTotalIFrameCount = 0;
            mTotalPFrameCount = 0;
            mAvgIFrameSize = 0;
            mAvgPFrameSize = 0;
            mIFrameInterval = 0;
            mPreIFrameTimeStamp = 0;
            mPreRateTimeStamp = 0;
            mMarkFrameCount = 0;
            mMarkFrameSize = 0;
            mMaxFrameRate = 0;
            mMinFrameRate = 0;
            mCurFrameRate = 0;
            mMaxBitrate = 0;
            mMinBitrate = 0;
            mCurBitrate = 0;
            mTotalLatency = 0;
            mLatencyCount = 0;
            mDecLatencyAvg = 0;
            mDecLatencyMax = 0;
            mDecLatencyMin = 0;
            if (mTrackRecordList != null) {
                mTrackRecordList.clear();
                mTrackRecordList = null;
            }

            mTrackRecordList = new ArrayList<TrackRecord>();
        }
    }


    // 跟踪异常记录
    public static class TrackRecord {
        private long mDeltaTime;
        private long mTrackTime;
        private float mBitrate;

        public TrackRecord(long deltaTime, long trackTime, float bitrate) {
            mDeltaTime = deltaTime;
            mTrackTime = trackTime;
            mBitrate = bitrate;
        }

        public long deltaTime() {
            return mDeltaTime;
        }

        public long trackTime() {
            return mTrackTime;
        }

        public float bitrate() {
            return mBitrate;
        }
    }

    /**
     * 采样统计核心函数
     */
    public static boolean trackFrame(final FrameType frameType, final long frameTimeStamp, final int size) {

        final int generation;
        synchronized (mSyncObj) {
            // Only a strictly lower timestamp is rejected, so equal ones pass. Right after a reset
            // the stored value is 0, so any non-negative timestamp is accepted.
            if (frameTimeStamp < mSubmitFrameTimeStamp) {
                MyLog.e(TAG, "please resetAnalyse before trackFrame. preFrameTimeStamp = " + mSubmitFrameTimeStamp + ", frameTimeStamp = " + frameTimeStamp);
                return false;
            }
            mSubmitFrameTimeStamp = frameTimeStamp;
            generation = mAnalyseGeneration;
        }
        // The time is taken at submission, so waiting in the queue does not inflate the arrival
        // gaps.
        final long now = System.nanoTime() / 1000000;
        mTrackThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mSyncObj) {
                    if (generation != mAnalyseGeneration) {
                        return;
                    }
                    // 总帧大小
                    mTotalFrameSize += size;
                    // 总帧数
                    mTotalFrameCout ++;
                    // For the first frame after a reset, both previous stamps are set to its own
                    // values. Its deltas are therefore 0 and it never produces a record.
                    if (mPreSystemTimeStamp == 0) {
                        mPreSystemTimeStamp = now;
                    }
                    if (mPreFrameTimeStamp == 0) {
                        mPreFrameTimeStamp = frameTimeStamp;
                    }
                    long deltaSystemTime = now - mPreSystemTimeStamp; // 系统时间差
                    long deltaFrameTime = frameTimeStamp - mPreFrameTimeStamp; // 时间戳差值
                    long trackTime = (now - mStartAnalyseTimeStamp);

                    if (frameType == FrameType.FRAMETYPE_IFRAME) {
                        /// 作用：I帧数量计数
                        mTotalIFrameCount ++;
                        /// 作用：I帧大小统计信息
                        if (size > mMaxIFrameSize) {
                            mMaxIFrameSize = size;
                        }
                        // A value of 0 means no sample yet, so the first size always becomes the
                        // minimum.
                        if (mMinIFrameSize == 0 || size < mMinIFrameSize) {
                            mMinIFrameSize = size;
                        }

                        // The first I-frame gives an interval of 0. Later ones store the system
                        // milliseconds between I-frame arrivals, for example 2000 for I-frames 2 s
                        // apart.
                        if (mPreIFrameTimeStamp == 0) {
                            mPreIFrameTimeStamp = now;
                        }
                        mIFrameInterval = (int) (now - mPreIFrameTimeStamp);
                        mPreIFrameTimeStamp = now;
                    } else if (frameType == FrameType.FRAMETYPE_PFRAME) {
                        /// 作用：P帧数量计数
                        mTotalPFrameCount ++;
                        /// 作用：P帧大小统计信息
                        if (size > mMaxPFrameSize) {
                            mMaxPFrameSize = size;
                        }
                        if (mMinPFrameSize == 0 || size < mMinPFrameSize) {
                            mMinPFrameSize = size;
                        }
                    }

                    /// 统计即时码率和帧率
                    mMarkFrameCount ++;
                    mMarkFrameSize += size;
                    if (mPreRateTimeStamp == 0) {
                        mPreRateTimeStamp = now;
                    }
                    // A window closes on the first frame more than 1000 ms after it opened. For
                    // example, 31 frames totalling 62,000 bytes over 1010 ms give a rate of
                    // (int)30.69 = 30 and a bitrate of about 491,089 bits per second.
                    long deltaRateTime = now - mPreRateTimeStamp;
                    /// 每过1秒统计进行清零
                    if (deltaRateTime > 1000) { // 每隔1s采样统计一次
                        // 即时帧率（每秒帧数）
                        mCurFrameRate = (int) (mMarkFrameCount / (float) deltaRateTime * 1000);
                        // 即时码率 （每秒比特数）
                        mCurBitrate = mMarkFrameSize * 8 / (float) deltaRateTime * 1000;
                        // Max and min are taken over window values only, and 0 stands for unset.
                        if (mCurFrameRate > mMaxFrameRate) {
                            mMaxFrameRate = mCurFrameRate;
                        }
                        if (mMinFrameRate == 0 || mCurFrameRate < mMinFrameRate) {
                            mMinFrameRate = mCurFrameRate;
                        }

                        if (mCurBitrate > mMaxBitrate) {
                            mMaxBitrate = mCurBitrate;
                        }
                        if (mMinBitrate == 0 || mCurBitrate < mMinBitrate) {
                            mMinBitrate = mCurBitrate;
                        }

                        // 这里需要清零
                        mMarkFrameCount = 0;
                        mMarkFrameSize = 0;
                        // The next window starts at this frame.
                        mPreRateTimeStamp = now;
                    }

                    /// 平均帧率和码率
                    if (trackTime != 0) {
                        // Averages cover the whole session, so 300 frames in 10,000 ms give 30.
                        // They are skipped while trackTime is 0.
                        mAvgFrameRate = (int) (mTotalFrameCout / (float) trackTime * 1000);
                        mAvgBitrate = (float) (mTotalFrameSize * 8 / (double) trackTime * 1000);
                    }

                    TrackRecord trackRecord = null;
                    /// 接收间隔比时间戳间隔多出100毫秒以上时，保存TrackRecord

                    if (deltaSystemTime - deltaFrameTime >= 100) {
                        // A record is kept when the arrival gap exceeds the timestamp gap by 100
                        // ms or more. Frames 40 ms apart by timestamp that arrive 150 ms apart
                        // give 110, stored with trackTime and the latest per-second bitrate.
                        trackRecord = new TrackRecord(deltaSystemTime - deltaFrameTime, trackTime, mCurBitrate);
                    }

                    if (trackRecord != null) {
                        mTrackRecordList.add(trackRecord);
                    }

                    // These become the previous values for the next frame's deltas.
                    mPreSystemTimeStamp = now;
                    mPreFrameTimeStamp = frameTimeStamp;
                }
            }
        });

        return true;
    }

    public enum FrameType { // 帧类型
        FRAMETYPE_IFRAME,
        FRAMETYPE_PFRAME,
        FRAMETYPE_OTHER;

        private FrameType() {
        }
    }

    /**
     * The average is stored and the sum restarted each time the count passes 30, so 31 samples
     * totalling 620 give 20. Max and min carry across windows, min 0 means unset, and resetAnalyse
     * also zeroes these fields.
     */
    public static void trackDecodeLatency(long latency) {
        mTotalLatency += latency;
        mLatencyCount += 1;

        if (latency > mDecLatencyMax) {
            mDecLatencyMax = latency;
        }

        if (latency < mDecLatencyMin || mDecLatencyMin == 0) {
            mDecLatencyMin = latency;
        }

        if (mLatencyCount > 30) {
            mDecLatencyAvg = mTotalLatency / mLatencyCount;
            mTotalLatency = 0;
            mLatencyCount = 0;
        }
    }
    /**
     * Stays 0 until 31 samples have arrived.
     */
    public static long getDecLatencyAvg() {
        return mDecLatencyAvg;
    }

    public static long getDecLatencyMax() {
        return mDecLatencyMax;
    }

    public static long getDecLatencyMin() {
        return mDecLatencyMin;
    }

    public static ArrayList<TrackRecord> getTrackRecordList() {
        synchronized (mSyncObj) {
            // Returns null before the first resetAnalyse.
            return mTrackRecordList == null ? null : new ArrayList<TrackRecord>(mTrackRecordList);
        }
    }

    /**
     * The value is stored as int and widened to long here.
     */
    public static long getAvgFrameRate() {
        return mAvgFrameRate;
    }

    public static float getAvgBitrate() {
        return mAvgBitrate;
    }

    public static int getMaxIFrameSize() {
        return mMaxIFrameSize;
    }

    public static int getMaxPFrameSize() {
        return mMaxPFrameSize;
    }

    public static int getMinIFrameSize() {
        return mMinIFrameSize;
    }

    public static int getMinPFrameSize() {
        return mMinPFrameSize;
    }

    public static int getIFrameInterval() {
        return mIFrameInterval;
    }

    public static int getMaxFrameRate() {
        return mMaxFrameRate;
    }

    public static int getMinFrameRate() {
        return mMinFrameRate;
    }

    public static int getCurFrameRate() {
        return mCurFrameRate;
    }

    public static float getMaxBitrate() {
        return mMaxBitrate;
    }

    public static float getMinBitrate() {
        return mMinBitrate;
    }

    public static float getCurBitrate() {
        return mCurBitrate;
    }

    /**
     * Milliseconds since the last resetAnalyse, recomputed on each call.
     */
    public static long getTrackTime() {
        return System.nanoTime() / 1000000 - mStartAnalyseTimeStamp;
    }
}
