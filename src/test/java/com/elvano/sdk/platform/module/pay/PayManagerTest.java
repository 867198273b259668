package com.elvano.sdk.platform.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.PayCallback;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import stubserver.AccountServer;
import stubserver.SdkExtrasServer;
import stubserver.StubServers;

/** The game's pay call, the charge page in the SDK's web screen, its JS calls, billing, the game's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayManagerTest {
    private Activity game;
    private final Result result = new Result();

    @Before
    public void setUp() {
        game = signedIn();
    }

    /** The game's activity, the SDK set up against the stand-ins and a guest logged in. */
    public static Activity signedIn() {
        Activity game = Screens.game();
        Screens.Login login = new Screens.Login();
        SdkManager.getInstance().guestLogin(game, login);
        login.await();
        // the config asks a new account for its real name ("authenticate" 1)
        Screens.await("RealNameModel");
        return game;
    }

    /** The game's pay call; the web screen it opens. */
    public static WebView pay(Activity game, Result result) {
        SdkManager.getInstance().pay(game, "p60", "60元宝", "6", "ext-1", result);
        return Screens.find(Screens.await("WebModel").getWindow().getDecorView(), WebView.class, v -> true);
    }

    @Test
    public void aPaymentEndsUnpaidAndTheGameHearsThePageClosed() throws Exception {
        WebView web = pay(game, result);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk.service.example/pay/charge?extend_params="));
        Object bridge = shadowOf(web).getJavascriptInterface("yzsdk");

        call(bridge, "alipay", script(url, "ORDER"));
        Screens.awaitToast("订单未支付");
        StubServers.Request billed = StubServers.last("/pay/alipaySecurity/pay");
        SdkExtrasServer.Order order = SdkExtrasServer.order(billed.param("out_trade_no"));
        assertEquals("60元宝", order.productName);
        assertEquals(SdkConfig.getInstance().getAccount().getUuid(), order.uuid);
        assertEquals("https://sdk.service.example/pay/alipaySecurity/notify", billed.param("notify_url"));
        assertFalse(result.closed);

        call(bridge, "closeWin");
        assertTrue(result.closed);
        assertNull(result.paid);
        assertTrue(((SdkActivity) web.getContext()).isFinishing());
    }

    @Test
    public void aPaidOrderIsReportedOnceAndItsResultPageShown() throws Exception {
        // paid: set here, among the tests, for this test only
        StubServers.route("sdk.service.example", "/pay/alipaySecurity/pay", r -> AccountServer.ok(null));
        try {
            WebView web = pay(game, result);
            Object bridge = shadowOf(web).getJavascriptInterface("yzsdk");
            call(bridge, "alipay", script(shadowOf(web).getLastLoadedUrl(), "ORDER"));
            MainLooper.until("paid", () -> result.paid != null);
            assertEquals("https://sdk.service.example/pay/result?out_trade_no=" + result.paid, shadowOf(web).getLastLoadedUrl());

            call(bridge, "closeWin");
            assertFalse(result.closed);
        } finally {
            SdkExtrasServer.install();
        }
    }

    @Test
    public void underThePurchaseLimitTheRealNameFormOpensInstead() {
        // "limitPurchase" 1: an account not cleared to pay is asked for its real name first
        AccountServer.CONFIG.add(AccountServer.entry("limitPurchase", "限制消费", "1", "", "", 0));
        try {
            Screens.game();
            SdkManager.getInstance().pay(game, "p60", "60元宝", "6", "", result);
            Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
            assertTrue(next.getStringExtra(SdkActivity.MODEL_NAME).endsWith(".RealNameModel"));
            assertEquals(3, next.getIntExtra(Constants.KEY_REAL_TYPE, 0));
            assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
        } finally {
            AccountServer.CONFIG.removeIf(e -> "limitPurchase".equals(e.get("key")));
            Screens.game();
        }
    }

    /** What the page's script holds under name (the JSON the page hands to the bridge). */
    public static String script(String url, String name) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            int start = html.indexOf("var " + name + " = ") + name.length() + 7;
            return html.substring(start, html.indexOf(";", start));
        }
    }

    /** A JS call on the bridge, as the web view makes it. */
    public static void call(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static final class Result implements PayCallback {
        public String paid;
        public boolean closed;

        @Override
        public void onPaySuccess(String outTradeNo) {
            paid = outTradeNo;
        }

        @Override
        public void onPayClosed() {
            closed = true;
        }
    }
}
