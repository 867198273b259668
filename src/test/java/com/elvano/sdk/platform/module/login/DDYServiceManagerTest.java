package com.elvano.sdk.platform.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.pay.PayManagerTest;
import com.ddy.yunserversdk.net.http.InsideHttpServerHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServers;

/** The game on the cloud phone takes the player's login from the phone through its local HTTP bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DDYServiceManagerTest {

    @Test
    public void theLoginThePhoneHandsOnReplacesTheGamesAccount() throws Exception {
        Activity game = PayManagerTest.signedIn();
        String guestSession = SdkConfig.getInstance().getAccount().getSessionId();
        DDYServiceManager.getInstance().initHttpServer(game);
        try {
            Accounts player = new Accounts();
            player.setUuid("u-phone-player");
            player.setUsername("13900001111");
            player.setSessionId("s-phone");
            player.setSessionKey("k-phone");
            JsonObject command = new JsonObject();
            command.addProperty("command", "yzsdk_login");
            command.addProperty("data", new Gson().toJson(player));

            // the phone's part: the command to the game's bridge
            HttpURLConnection bridge = (HttpURLConnection) new URL("http://127.0.0.1:" + InsideHttpServerHelper.PORT + "/").openConnection();
            bridge.setDoOutput(true);
            try (OutputStream out = bridge.getOutputStream()) {
                out.write(command.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject answer = JsonParser.parseReader(new InputStreamReader(bridge.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();

            assertEquals("yzsdk_login", answer.get("command").getAsString());
            assertEquals(1000, answer.get("value").getAsInt());
            assertEquals("u-phone-player", SdkConfig.getInstance().getAccount().getUuid());
            assertTrue(PreferenceTools.getBoolean(game, "login_flag"));
            // the guest the game had is logged out at the account service
            MainLooper.until("logout", () -> StubServers.last("/V4s/logout") != null
                    && guestSession.equals(StubServers.last("/V4s/logout").param("sessionId")));
        } finally {
            DDYServiceManager.getInstance().stopHttpServer();
        }
    }
}
