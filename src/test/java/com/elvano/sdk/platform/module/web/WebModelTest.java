package com.elvano.sdk.platform.module.web;

import static com.elvano.sdk.platform.module.pay.PayManagerTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.pay.PayManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

/** The SDK's web screen: the title bar a page asks for, its close confirm, the error page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebModelTest {
    private final PayManagerTest.Result result = new PayManagerTest.Result();

    @Test
    public void thePageTitleBarComesFromItsUrlAndClosingAsksFirst() {
        WebView web = PayManagerTest.pay(PayManagerTest.signedIn(), result);
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        ViewGroup bar = Screens.find(web.getRootView(), WebTitleLayout.class, v -> true);
        assertNotNull(Screens.find(bar, TextView.class, v -> "充值中心".contentEquals(v.getText())));
        // the right text takes its own params: the bar's height
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, Screens.find(bar, TextView.class, v -> "充值记录".contentEquals(v.getText())).getLayoutParams().height);

        ViewGroup left = Screens.find(bar, WebTitleLeftLayout.class, v -> true);
        assertEquals(View.GONE, left.getChildAt(0).getVisibility());
        left.getChildAt(1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View box = confirm.getWindow().getDecorView();
        assertNotNull(Screens.find(box, TextView.class, v -> "订单尚未支付，确定离开吗？".contentEquals(v.getText())));
        Screens.find(box, TextView.class, v -> "确定".contentEquals(v.getText())).performClick();
        assertTrue(result.closed);
        assertTrue(((SdkActivity) web.getContext()).isFinishing());
    }

    @Test
    public void aFailedPageShowsTheErrorPageWhichReloadsIt() throws Exception {
        Activity game = PayManagerTest.signedIn();
        WebView web = PayManagerTest.pay(game, result);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://sdk.platform.example/pages/offline");
        assertEquals("file:///android_asset/yzsdk_error/error.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = game.getAssets().open("yzsdk_error/error.html")) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("yzsdk.refresh()"));
        }
        call(shadowOf(web).getJavascriptInterface("yzsdk"), "refresh");
        assertEquals("https://sdk.platform.example/pages/offline", shadowOf(web).getLastLoadedUrl());
    }
}
