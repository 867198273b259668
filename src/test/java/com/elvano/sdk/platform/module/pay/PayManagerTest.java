package com.elvano.sdk.platform.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.callback.PayCallback;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.init.InitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import stubserver.AccountServer;
import stubserver.SdkExtrasServer;
import stubserver.StubServers;

/** Pay: the charge page in the SDK's web screen, its JS calls, the billing stand-in, the game's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayManagerTest {
    private Application app;
    private final Result result = new Result();

    @Before
    public void setUp() {
        app = signedIn();
    }

    /** The SDK initialised against the stand-ins, with an account logged in. */
    public static Application signedIn() {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(new GameConfig().setAppId("YOUR_APP_ID").setAppKey("YOUR_APP_KEY"), app);
        boolean[] inited = {false};
        InitManager.getInstance().init(app, () -> inited[0] = true);
        MainLooper.until("init", () -> inited[0]);
        Accounts account = new Accounts();
        account.setUuid("u-pay");
        account.setSessionId("s-pay");
        account.setSessionKey("k-pay");
        SdkConfig.getInstance().setLoginAccount(account);
        return app;
    }

    @Test
    public void aPaymentEndsUnpaidAndTheGameHearsThePageClosed() throws Exception {
        PayManager.pay(app, "p60", "60元宝", "6", "ext-1", result);
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk.service.example/pay/charge?extend_params="));
        Object bridge = shadowOf(web).getJavascriptInterface("yzsdk");

        String order = script(url, "ORDER");
        call(bridge, "alipay", order);
        MainLooper.until("the billing answer", () -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        StubServers.Request billed = StubServers.last("/pay/alipaySecurity/pay");
        String tradeNo = billed.param("out_trade_no");
        assertEquals("60元宝", SdkExtrasServer.order(tradeNo).productName);
        assertEquals("u-pay", SdkExtrasServer.order(tradeNo).uuid);
        assertEquals("https://sdk.service.example/pay/alipaySecurity/notify", billed.param("notify_url"));
        assertFalse(result.closed);

        call(bridge, "closeWin");
        assertTrue(result.closed);
        assertNull(result.paid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPaidOrderIsReportedOnceAndItsResultPageShown() throws Exception {
        // paid: set here, among the tests, for this test only
        StubServers.route("sdk.service.example", "/pay/alipaySecurity/pay", r -> AccountServer.ok(null));
        try {
            PayManager.pay(app, "p6", "6元宝", "0.6", "", result);
            SdkActivity page = Robolectric.buildActivity(SdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            WebView web = find(page.getWindow().getDecorView(), WebView.class);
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
    public void withoutAChargePageOrAnAccountNothingOpens() {
        SdkConfig.getInstance().setLoginAccount(null);
        PayManager.pay(app, "p60", "60元宝", "6", "", result);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("暂不支持充值", ShadowToast.getTextOfLatestToast());
    }

    /** What the page's script holds under name (the JSON the page hands to the bridge). */
    public static String script(String url, String name) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            String html = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            int start = html.indexOf("var " + name + " = ") + name.length() + 7;
            return html.substring(start, html.indexOf(";", start));
        }
    }

    /** A JS call on the bridge, as the web view makes it. */
    public static void call(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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
