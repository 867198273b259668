package com.elvano.sdk.platform.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.pay.PayManagerTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.AnalyticsServer;

/** The game's role data (submitExtendData) and the SDK's events, stored and sent to the collection service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogStatsUtilsTest {

    @Test
    public void roleDataReachesTheCollectionServiceSignedOncePerDay() {
        Activity game = PayManagerTest.signedIn();
        String uuid = SdkConfig.getInstance().getAccount().getUuid();
        MainLooper.until("the login event", () -> sent("YZSDK_LoginSuccess", uuid) != null);

        Map<String, String> role = new HashMap<>();
        role.put("role_id", "r-7");
        // no server yet: nothing goes out, and the day's enter_game is still to come
        SdkManager.getInstance().submitExtendData(game, YZLogType.ENTER_GAME, role);
        SdkManager.getInstance().submitExtendData(game, YZLogType.CREATE_ROLE, role);
        role.put("server_id", "s-1");
        SdkManager.getInstance().submitExtendData(game, YZLogType.ENTER_GAME, role);
        SdkManager.getInstance().submitExtendData(game, YZLogType.ENTER_GAME, role);
        SdkManager.getInstance().submitExtendData(game, YZLogType.CREATE_ROLE, role);
        MainLooper.until("the role data", () -> sent("enter_game", uuid) != null && sent("create_role", uuid) != null);

        JsonObject entered = sent("enter_game", uuid);
        assertEquals("CPS_178", entered.get("label").getAsString());
        JsonObject data = JsonParser.parseString(entered.get("extra").getAsString()).getAsJsonObject();
        assertEquals("s-1", data.get("server_id").getAsString());
        assertEquals(SdkConfig.getInstance().getConfig().getChannel(), data.get("cps_id").getAsString());
        // signed over every other field, sorted, with the CPS key
        List<String> keys = new ArrayList<>(data.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(data.get(key).getAsString());
        }
        assertEquals(MD5Utils.toMD5(text + "YOUR_CPS_SIGN_KEY"), data.get("sign").getAsString());
        assertEquals("r-7", JsonParser.parseString(sent("create_role", uuid).get("extra").getAsString())
                .getAsJsonObject().get("role_id").getAsString());
        assertEquals(1, count("enter_game", uuid));
        assertEquals(1, count("create_role", uuid));
    }

    /** The newest event of that id about the account (its uuid in the event's data), or null. */
    private static JsonObject sent(String eventId, String uuid) {
        JsonObject found = null;
        for (JsonObject e : AnalyticsServer.events()) {
            if (eventId.equals(e.get("event_id").getAsString()) && (e.get("extra").getAsString().contains(uuid)
                    || e.get("desc").getAsString().contains(uuid))) {
                found = e;
            }
        }
        return found;
    }

    private static int count(String eventId, String uuid) {
        int n = 0;
        for (JsonObject e : AnalyticsServer.events()) {
            n += eventId.equals(e.get("event_id").getAsString()) && e.get("extra").getAsString().contains(uuid) ? 1 : 0;
        }
        return n;
    }
}
