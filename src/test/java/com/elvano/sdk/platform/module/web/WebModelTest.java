package com.elvano.sdk.platform.module.web;

import static com.elvano.sdk.platform.module.pay.PayManagerTest.call;
import static com.elvano.sdk.platform.module.pay.PayManagerTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.pay.PayManager;
import com.elvano.sdk.platform.module.pay.PayManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

/** The SDK's web screen: the title bar a page asks for, its close confirm, the error page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebModelTest {
    private final PayManagerTest.Result result = new PayManagerTest.Result();

    private WebView openChargePage(Application app) {
        PayManager.pay(app, "p60", "60元宝", "6", "", result);
        SdkActivity page = Robolectric.buildActivity(SdkActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return find(page.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void thePageTitleBarComesFromItsUrlAndClosingAsksFirst() {
        WebView web = openChargePage(PayManagerTest.signedIn());
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        View bar = find(web.getRootView(), WebTitleLayout.class);
        assertTrue(texts(bar).contains("充值中心\n"));
        assertTrue(texts(bar).contains("充值记录\n"));

        ViewGroup left = find(bar, WebTitleLeftLayout.class);
        assertEquals(View.GONE, left.getChildAt(0).getVisibility());
        left.getChildAt(1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("订单尚未支付，确定离开吗？"));
        button(confirm.getWindow().getDecorView(), "确定").performClick();
        assertTrue(result.closed);
        assertTrue(((SdkActivity) web.getContext()).isFinishing());
    }

    @Test
    public void aFailedPageShowsTheErrorPageWhichReloadsIt() throws Exception {
        Application app = PayManagerTest.signedIn();
        WebView web = openChargePage(app);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://sdk.platform.example/pages/offline");
        assertEquals("file:///android_asset/yzsdk_error/error.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("yzsdk_error/error.html")) {
            assertTrue(new java.util.Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("yzsdk.refresh()"));
        }
        call(shadowOf(web).getJavascriptInterface("yzsdk"), "refresh");
        assertEquals("https://sdk.platform.example/pages/offline", shadowOf(web).getLastLoadedUrl());
    }

    private static TextView button(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = button(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View root) {
        StringBuilder all = new StringBuilder(root instanceof TextView && root.isShown() ? ((TextView) root).getText() + "\n" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }
}
