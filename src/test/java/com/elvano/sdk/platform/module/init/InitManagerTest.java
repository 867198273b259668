package com.elvano.sdk.platform.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Account;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.CheckAccountResponse;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServers;

/** The SDK's requests: signed by Tools, sent over https by YZHttp, parsed into the callback's type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InitManagerTest {
    private Application app;

    @Before
    public void setUp() {
        StubServers.startAll();
        app = RuntimeEnvironment.getApplication();
        GameConfig config = new GameConfig().setAppId("YOUR_APP_ID").setAppKey("YOUR_APP_KEY");
        SdkConfig.getInstance().init(config, app);
    }

    @Test
    public void initFetchesTheSignedConfigAndMovesLegacyAccounts() throws Exception {
        Account legacy = new Account();
        legacy.setUsername("olduser");
        legacy.setPassword("md5pwd");
        legacy.setLoginTime(1234);
        DbUtils db = DbUtils.create(app, "yzsdk.db");
        db.saveOrUpdate(legacy);
        PreferenceTools.saveString(app, "sessionKey", "legacy-key");

        AtomicBoolean done = new AtomicBoolean();
        InitManager.getInstance().init(app, () -> done.set(true));
        MainLooper.until("init", done::get);

        StubServers.Request request = StubServers.last("/V4s/config");
        assertEquals("sdk.platform.example", request.host);
        assertEquals("YOUR_APP_ID", request.param("app_id"));
        assertEquals("4000000000", SdkConfig.getInstance().getKfTelConfig().getValue());
        assertEquals(4, SdkConfig.getInstance().getTopbarList().size());

        List<Accounts> moved = db.findAll(Selector.from(Accounts.class));
        assertEquals(1, moved.size());
        assertEquals("olduser", moved.get(0).getUsername());
        assertEquals(2, moved.get(0).getType());
        assertEquals("legacy-key", moved.get(0).getSessionKey());
        assertEquals(0, db.count(Selector.from(Account.class)));
    }

    @Test
    public void aWrongKeyIsRefusedAndAMissingEndpointFails() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("os_type", "Android");
        Tools.completeRequest(params, "not-the-app-key");
        AtomicReference<ConfigResponse> config = new AtomicReference<>();
        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/V4s/config", params,
                new ProgressRequestCallback<ConfigResponse>(app) {
                    @Override
                    public void onSuccess(ConfigResponse response) {
                        config.set(response);
                    }
                });
        MainLooper.until("config answer", () -> config.get() != null);
        assertEquals(1, config.get().getStatus());
        assertTrue(!config.get().isSuccess());

        AtomicReference<HttpException> error = new AtomicReference<>();
        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/noSuchEndpoint", params,
                new RequestCallBack<CheckAccountResponse>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        error.set(e);
                    }
                });
        MainLooper.until("failure", () -> error.get() != null);
        assertEquals(404, error.get().getExceptionCode());
        assertTrue(Tools.getExceptionMsg(error.get()).contains("404"));
    }
}
