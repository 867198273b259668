/*
 * Receives audio packets through onAudioData and logs how many arrive per second. It reads the
 * bytes as 16-bit samples to update a peak history and an RMS level, then hands the packet to a
 * per-stream CasAudioPlayer held in a static map. On its first packet, each player builds an Opus
 * decoder and an AudioTrack. On every packet it re-applies the shared mute flag, calls play, and
 * writes the decoded samples without blocking. The mute flag and player map are static, so setMute
 * reaches every cached player and any new instance empties the map.
 */
package com.huawei.cloudappsdk.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaSync;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.cloudappsdk.common.ByteReader;
import com.huawei.cloudappsdk.dispatch.AudioDataListener;
import com.huawei.cloudappsdk.jniwrapper.OpusJNIWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class AudioTrackPlayer implements AudioDataListener {

    private static final String TAG = "AudioTrackPlayer";

    private static final String PLAYER_TAG = "CasAudioPlayer";
    /**
     * Audio Stream Type
     */
    private static final int CAS_AS_STREAM_MUSIC = AudioManager.STREAM_MUSIC;

    /**
     * Default PlayBack Sample Rate (Hz)
     */
    private static final int CAS_AS_SAMPLE_RATE_IN_HZ = 48000;

    /**
     * Default PlayBack Channel Config
     */
    private static final int CAS_AS_CHANNEL_CONFIG = 12;
    /**
     * Default PlayBack audio format
     */
    private static final int CAS_AS_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Play mode, passed to each player as its session id
     */
    private int					playMode;
    /**
     * Set Play stream ID, Default value is 1001
     */
    private int					streamId = 1001;

    /**
     * Players keyed by stream id; static, so every AudioTrackPlayer instance shares them.
     */
    private static SparseArray<CasAudioPlayer> players = new SparseArray<AudioTrackPlayer.CasAudioPlayer>(32);

    /**
     * Volatile because setMute may run on a different thread from packet handling; each player
     * reads it again on every packet in startPlayback.
     */
    private static volatile boolean mute = false;

    private static volatile boolean debug = true;

    private MediaSync mediaSync;

    /**
     * Applies the flag at once to existing players; players created later pick it up when their
     * first packet reaches startPlayback.
     */
    public static void setMute(boolean mute) {
        AudioTrackPlayer.mute = mute;
        for (int i = 0; i < players.size(); i++) {
            if(mute) {
                players.valueAt(i).mute();
            }
            else {
                players.valueAt(i).unmute();
            }
        }
    }

    protected int rmsLevel;

    private ArrayList<Short> peakHistory;
    private int historySize;
    private int windowSize = 700;

    private int packetCount = 0;
    private long lastPacketTime ;
    public AudioTrackPlayer() {

        // Drops any players cached by an earlier instance, so the first packet creates a fresh
        // one.
        players.clear();
        lastPacketTime = new Date(System.currentTimeMillis()).getTime();

    }

    @Override
    public void onAudioData(byte[] data) {
        Log.i(TAG, "Java ---------> Received Audio data......");
        Date d = new Date(System.currentTimeMillis());
        Log.i(TAG , "Jave--->LastTime:"+lastPacketTime+"curTime:"+d.getTime());
        // Counts packets in windows of about one second. The packet that closes a window resets
        // the count to 0 and is not itself counted.
        if(d.getTime() -lastPacketTime > 1000){
            Log.i(TAG, "Java --> AudioPktCountPerSeconds:"+packetCount);
            lastPacketTime = d.getTime();
            packetCount = 0;
        }else{
            packetCount++;
        }
        System.out.println(Arrays.toString(data));
        short [] sdata;
        // isBigEndian always returns false, so the little-endian conversion is the one used. An
        // odd trailing byte is ignored because the length is halved.
        if (!isBigEndian()) {
            sdata = toShortsLittleEndian(data, data.length/2);
        }else {
            sdata = toShortsBigEndian(data,data.length/2);
        }
        recordPeaks(sdata, sdata.length);
        computeRms(sdata, sdata.length);
        // An empty packet still passes through the conversions harmlessly, since both produce
        // zero-length arrays; it stops here, before any player is touched.
        if (data.length <= 0) {
            return;
        }

        ByteReader buffer = new ByteReader(data, 0, data.length);
        int streamID = this.streamId;
        Log.i(TAG,"receive audio data:" +data.length);
        // One player per stream id. The id comes from the streamId field, which starts at 1001,
        // and the player is reused for every later packet.
        CasAudioPlayer player = players.get(streamID, null);
        if (player == null) {
            debugLog("new audio track thread:" + Integer.toString(streamID));
            player = new CasAudioPlayer(streamID);
            player.setMediaSync(mediaSync);
            player.setSessionId(playMode);
            players.put(streamID, player);
        } else {
            debugLog("reuse CasAudioPlayer: " + streamID);
        }
        player.play(buffer);
    }

    /**
     * Computes the root mean square of the samples as an int, truncated. The int product of one
     * sample squared is at most 32768² = 1073741824, which fits without overflow. An empty input
     * leaves rmsLevel unchanged.
     */
    protected void computeRms(short[] data, int len) {
        double sum = 0;
        for (int i = 0; i < len; i++) {
            sum += data[i] * data[i];
        }
        if (len > 0) {
            sum = sum / len;
            rmsLevel = (int)Math.sqrt(sum);
        }
    }

    private short[] toShortsLittleEndian(byte[] bdata, int plen) {
        short[] sdata = new short[plen];
        for (int i=0; i<sdata.length; i++) {
            int t = 0;
            int l = bdata[i*2] & 0xff;
            int r = bdata[i*2+1] & 0xff;
            // The first byte is the low half; for example, bytes 0x34, 0x12 give 0x1234. The cast
            // to short restores the sign when the high byte is 0x80 or above.
            t = (r<<8)|l;
            sdata[i] = (short) t;
        }
        return sdata;
    }

    private short[] toShortsBigEndian(byte[] bdata, int plen) {
        short[] sdata = new short[plen];
        for (int i=0; i<sdata.length; i++) {
            int t = 0;
            // The byte order is swapped compared with the little-endian path: here the second byte
            // of each pair is the low half.
            int l = bdata[i*2+1]&0xff;
            int r = bdata[i*2]&0xff;
            t = (r<<8)|l;
            sdata[i] = (short) t;
        }
        return sdata;
    }

    private static void debugLog(String log) {
        if(debug)
            Log.d(TAG, log);
    }

    /**
     * Records the peak of each window of samples into the history.
     */
    private void recordPeaks(short[] sdata, int plen) {
        if (peakHistory == null) return;
        // Only whole windows of windowSize samples are scanned. For example, 1500 samples give 2
        // windows, and the last 100 samples are skipped.
        int windowCount = plen / windowSize;
        int start = 0;
        for (int j = 0; j < windowCount; j++, start += windowSize)
        {
            short max = 0;
            short min = 1000;
            for (int i = start; i < start + windowSize; i++)
            {
                if (sdata[i] > max)
                {
                    max = sdata[i];
                }
                else if (sdata[i] < min)
                {
                    min = sdata[i];
                }
            }
            // Removes the oldest peak once the history exceeds historySize, so at most historySize
            // + 1 entries are kept.
            if(peakHistory.size() > historySize){
                peakHistory.remove(0);
            }
            peakHistory.add(max);
        }
    }

    private boolean isBigEndian() {
        return false;
    }

    public void setPlayMode(int mode){
        playMode = mode;
    }

    /**
     * Plays one stream. play runs three steps for each packet: configure the track once, start it
     * and apply the volume, then decode the packet and write it.
     */
    class CasAudioPlayer {

        private AudioTrack track = null;
        private int streamId;
        private long opusDecoder = 0;
        private int pendingBytes = 0;
        private int writeCount = 0;
        private int transferMode = AudioTrack.MODE_STREAM;

        private int bufferLenPerSecond = 0;
        private int bufferSizeInBytes = 0;
        private int sessionId;

        /**
         * Volumes used by unmute and logged on each write; mute sets the track to zero without
         * changing these.
         */
        private float leftVolume = 50;

        private  float rightVolume = 50;

        private MediaSync mediaSync;

        public CasAudioPlayer(int streamId) {
            this.streamId = streamId;
        }

        public void mute() {
            debugLog("Mute(), trackplayer is: " + track);
            if (track != null)
                track.setStereoVolume(0, 0);
        }

        public void setSessionId(int id){
            this.sessionId = id;
        }

        public void setMediaSync(MediaSync mediaSync) {
            this.mediaSync = mediaSync;
        }

        /**
         * unmute
         */
        public void unmute() {
            debugLog("UnMute(), trackplayer is: " + track);
            if (track != null)
                track.setStereoVolume(leftVolume, rightVolume);
        }

        private void configureTrack(ByteReader data) {
            debugLog("handleSet, trackplayer is: " + track);

            // Guard that makes configuration a one-time step, even though play calls it for every
            // packet.
            if (track != null) {
                Log.e(PLAYER_TAG, "handleSet trackplayer is already setted");
                return;
            }

            opusDecoder = OpusJNIWrapper.createOpusDecoder();
            transferMode = AudioTrack.MODE_STREAM;
            bufferSizeInBytes = 0;

            Log.i(PLAYER_TAG,"------>>>handleSet streamType: " + AudioTrackPlayer.CAS_AS_STREAM_MUSIC
                    + " sampleRateInHz: " + AudioTrackPlayer.CAS_AS_SAMPLE_RATE_IN_HZ
                    + " channelConfig: " + AudioTrackPlayer.CAS_AS_CHANNEL_CONFIG
                    + " audioFormat: " + AudioTrackPlayer.CAS_AS_AUDIO_FORMAT
                    + " bufferSizeInBytes: " + bufferSizeInBytes
                    + " mode: " + transferMode);

            // Bytes per second of 16-bit stereo at 48 kHz: 48000 × 2 × 16 / 8 = 192000.
            bufferLenPerSecond = CAS_AS_SAMPLE_RATE_IN_HZ * 2 * 16 / 8;
            Log.i(PLAYER_TAG, "mBufferLenPerSecond is: " + Integer.toString(bufferLenPerSecond));

            int minBufferLen = AudioTrack.getMinBufferSize(AudioTrackPlayer.CAS_AS_SAMPLE_RATE_IN_HZ,
                        AudioTrackPlayer.CAS_AS_CHANNEL_CONFIG,
                        AudioTrackPlayer.CAS_AS_AUDIO_FORMAT);
            debugLog("minBufferLen is " + Integer.toString(minBufferLen));

            int minBufferLenPerms = bufferLenPerSecond / 1000;
            int bufferSizeOf200Ms = 200 * minBufferLenPerms;
            // Rounds 200 ms (200 × 192 = 38400 bytes) up to the next multiple of the platform
            // minimum. With a minimum of 10000 this gives 40000; an exact multiple still gains one
            // extra unit.
            bufferSizeOf200Ms = ((bufferSizeOf200Ms/minBufferLen) + 1) * minBufferLen;
            if (bufferSizeInBytes < bufferSizeOf200Ms){
                bufferSizeInBytes = bufferSizeOf200Ms;
                Log.i(PLAYER_TAG, "bufferSizeInBytes is less than bufferSizeOf200Ms, so use "
                        + bufferSizeOf200Ms);
            }
            // If construction throws, track stays null. startPlayback and writePacket then return
            // early, and the next packet tries configuring again.
            try {
                track = new AudioTrack(AudioTrackPlayer.CAS_AS_STREAM_MUSIC,
                        AudioTrackPlayer.CAS_AS_SAMPLE_RATE_IN_HZ,
                        AudioTrackPlayer.CAS_AS_CHANNEL_CONFIG,
                        AudioTrackPlayer.CAS_AS_AUDIO_FORMAT,
                        bufferSizeInBytes,
                        transferMode
                );
            } catch (IllegalArgumentException ilge) {
                debugLog("IllegalArgumentException");
            }
        }

        private void startPlayback(ByteReader data) {
            debugLog("handleStart, trackplayer is: " + track);
            if (track == null) {
                return;
            }

            // Re-applied on every packet, so a change to the static mute flag takes effect on the
            // next packet even for an existing player.
            if (mute) {
                mute();
            } else {
                unmute();
            }

            try {
                // play is called on every packet. An IllegalStateException, such as one from a
                // track that failed to initialize, is only logged.
                track.play();
            } catch (IllegalStateException e) {
                debugLog(e.getMessage());
            }
        }

        private void writePacket(ByteReader data) {
            Log.d(PLAYER_TAG, "handleWrite, trackplayer: " + track
                    + ". isMute: " + mute
                    + ". vl: " + leftVolume
                    + ", vr: " + rightVolume);

            if (track == null) {
                return;
            }

            int userSize = data.size();
            long startOpusTime = System.currentTimeMillis();

            byte []buffer = data.readBytes(userSize);
            // The decode target is sized by bufferSizeInBytes, counted in shorts, which leaves
            // room well beyond one decoded packet.
            short []tmp = new short[bufferSizeInBytes];

            // Returns the number of decoded samples, or a negative value on failure, in which case
            // nothing is written.
            int len = OpusJNIWrapper.opusDecode(this.opusDecoder, buffer, userSize, tmp);
            String logInfo;
            if(len < 0) {
                logInfo = "OPUS Decode Fail....buffer:"+ buffer.toString()
                        + "userSize:"+userSize+"data:"+tmp;
            } else {
                int pos = 0;
                // The non-blocking write returns at once with the count of shorts the track
                // accepted.
                int result = track.write(tmp, pos, len, AudioTrack.WRITE_NON_BLOCKING);
                logInfo = "handleWrite write " + Integer.toString(len)
                        + " userSize is " + Integer.toString(userSize);
            }
            Log.i(PLAYER_TAG, logInfo);
        }

        /**
         * configureTrack must run before the other two steps, because both return early while
         * track is null.
         */
        public void play(ByteReader data) {
            configureTrack(data);
            startPlayback(data);
            writePacket(data);
        }

    }
}
