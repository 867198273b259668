package com.brisarel.appstreamlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brisarel.appstream.jni.Mobilecallback;
import com.brisarel.appstream.jni.Mobileclient;
import com.elvano.sdk.platform.MainLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.CloudPhoneServer;
import stubserver.StubServers;

/** The phone app as HomeFragment.startPlay joins it: start the app on the phone, then connect to the port it returned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppstreamTest {

    /** Not in @BeforeClass: the https servers must be made after Robolectric installs Conscrypt. */
    @Before
    public void servers() {
        StubServers.startAll();
    }

    @Test
    public void startsTheAppConnectsToItsPortAndReceivesItsFrames() {
        Appstream appStream = new Appstream("127.0.0.1", 7001, "mobile-token");
        List<String> results = new CopyOnWriteArrayList<>();
        start(appStream, results);
        MainLooper.until("the port", () -> !results.isEmpty());
        String port = results.get(0);
        assertTrue(port, port.matches("port \\d+"));

        List<String> events = new CopyOnWriteArrayList<>();
        appStream.connect(port.substring(5), new Mobilecallback() {
            @Override
            public void ClientState(int action, long argc) {
                events.add("state " + action);
            }

            @Override
            public void ClientSrvTimes(long srvtime, long cltime, long nettimes) {
                events.add("times");
            }

            @Override
            public void video(byte[] data, int offset, long timestamp) {
                events.add("video " + new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void audio(byte[] data, int offset, long timestamp, int channels, int sampleRate, int sampleSize) {
                events.add("audio " + channels + " " + sampleRate + " " + sampleSize);
            }
        });
        MainLooper.until("connected, video and audio", () -> events.contains("state " + Mobileclient.CLI_STATE_CONNECT_OK)
                && events.contains("times") && events.contains("audio 2 44100 16")
                && events.contains("video com.example.game/com.example.game.Main frame 1"));

        // setVideoParam(bitRate, maxFps, iFrameInterval, deinterlace, width, height)
        appStream.setVideoLevel(Appstream.VIDEO_LEVEL_LOW);
        appStream.setVideoLevel(2000000, 25, 2, 1, 720, 1280);
        String phone = port.substring(5) + " ";
        MainLooper.until("the video settings", () -> CloudPhoneServer.phoneReceived().contains(phone + "VIDEO 2000000 25 2 1 720 1280"));
        assertTrue(CloudPhoneServer.phoneReceived().contains(phone + "VIDEO 500000 18 6 0 360 640"));

        appStream.disconnect();
        MainLooper.until("the end", () -> events.contains("state " + Mobileclient.CLI_STATE_DISCONNECT));
    }

    @Test
    public void aRefusedOrFailedStartReportsWhy() {
        List<String> results = new CopyOnWriteArrayList<>();
        start(new Appstream("127.0.0.1", 7002, ""), results);
        start(new Appstream("localhost", 7002, "mobile-token"), results);
        MainLooper.until("both answers", () -> results.size() == 2);
        assertTrue(results.contains("failure mobileid, mtoken and pkgname are required"));
        assertTrue(results.contains("failure HTTP 404"));
    }

    private static void start(Appstream appStream, List<String> results) {
        appStream.startActivity("com.example.game", "com.example.game.Main", "", new Appstream.OnResult() {
            @Override
            public void onSuccess(String port) {
                results.add("port " + port);
            }

            @Override
            public void onFaliure(String msg) {
                results.add("failure " + msg);
            }
        });
    }
}
