package com.elvano.analysis.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvano.analysis.AnalysisSDK;
import com.elvano.sdk.platform.MainLooper;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.AnalyticsServer;
import stubserver.StubServers;

/** AnalysisSDK stores each event and ReportHandler sends it to the collection service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportHandlerTest {

    @Before
    public void servers() {
        StubServers.startAll();
    }

    private static JsonObject received(String eventId) {
        for (JsonObject e : AnalyticsServer.events()) {
            if (eventId.equals(e.get("event_id").getAsString())) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void aReportedEventIsStoredSentAndThenDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalysisSDK.getInstance().init(app);
        String device = AnalysisSDK.getInstance().getDeviceInfo(app);
        assertEquals(app.getPackageName(), new JSONObject(device).getString("app_packagename"));

        assertTrue(AnalysisSDK.getInstance().reportEvent("YZSDK_LoginFailed", "ElvanoSDK", "登录失败", "", device));
        MainLooper.until("the event at the stand-in", () -> received("YZSDK_LoginFailed") != null);

        JsonObject event = received("YZSDK_LoginFailed");
        assertEquals("ElvanoSDK", event.get("label").getAsString());
        assertEquals("登录失败", event.get("desc").getAsString());
        assertEquals(device, event.get("extra").getAsString());
        assertEquals("domestic", event.get("region").getAsString());
        assertEquals(app.getPackageName(), StubServers.last("/analysis/report").json().get("app_packagename").getAsString());
        MainLooper.until("the sent event dropped", () -> DataHandler.getInstance().count() == 0);
    }

    @Test
    public void anEventWithoutTagOrIdIsNotStored() {
        AnalysisSDK.getInstance().init(RuntimeEnvironment.getApplication());
        assertFalse(AnalysisSDK.getInstance().reportEvent("YZSDK_X", "", "d", "", ""));
        assertFalse(AnalysisSDK.getInstance().reportEvent("", "ElvanoSDK", "d", "", ""));
        assertEquals(0, DataHandler.getInstance().count());
    }
}
