package com.zalrezo.ddysdk.device.record;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elvano.sdk.platform.MainLooper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.CloudPhoneServer;
import stubserver.StubServers;

/** The microphone recorder and the PCM sender (nothing in the app joins them yet). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordModelTest {

    @After
    public void microphone() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsFromStartUntilStop() throws InterruptedException {
        // a microphone that gives a buffer every 5 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        AtomicInteger chunks = new AtomicInteger();
        AudioRecordModel model = new AudioRecordModel();
        model.setCallback(data -> chunks.incrementAndGet());
        model.configure(16000, 16, 1, 640);
        model.start();
        MainLooper.until("recorded chunks", () -> chunks.get() > 2);
        model.stop();
        Thread.sleep(500);
        int stopped = chunks.get();
        Thread.sleep(100);
        assertEquals(stopped, chunks.get());
        model.destroy();
    }

    @Test
    public void sendsPcmToTheConfiguredHost() {
        StubServers.startAll();
        System.setProperty("ddy.voice.host", "127.0.0.1");
        long before = CloudPhoneServer.voiceBytes();
        VoiceTestClient.getInstance().send(new byte[320]);
        MainLooper.until("the PCM at the sink", () -> CloudPhoneServer.voiceBytes() == before + 320);
        VoiceTestClient.getInstance().release();
    }
}
