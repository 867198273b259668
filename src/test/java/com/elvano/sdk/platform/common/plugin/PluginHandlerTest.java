package com.elvano.sdk.platform.common.plugin;

import static com.elvano.sdk.platform.module.pay.PayManagerTest.call;
import static com.elvano.sdk.platform.module.pay.PayManagerTest.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.constant.Constants;
import com.elvano.sdk.platform.module.pay.PayManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipFile;

/** APKs from web pages (DownloadManager, then the installer) and the security plugin for WeChat pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginHandlerTest {
    private final PayManagerTest.Result result = new PayManagerTest.Result();

    /** FileProvider keeps its roots per process; each test has storage folders of its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }


    @Test
    public void anApkFromAPageIsDownloadedThenHandedToTheInstaller() throws Exception {
        Activity game = PayManagerTest.signedIn();
        Application app = game.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebView web = PayManagerTest.pay(game, result);
        String apk = "https://sdk.platform.example/download/game_client.apk";
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 0);

        // the download manager's part: fetch the file to where the SDK asked, then say it is there
        long id = Long.parseLong(app.getSharedPreferences("apk", 0).getAll().keySet().iterator().next());
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals(apk, shadowOf(request).getUri().toString());
        File temp = new File(shadowOf(request).getDestination().getPath());
        assertTrue(temp.getName(), temp.getName().equals("game_client_elvano.apk"));
        try (InputStream in = new URL(apk).openStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.elvano.app.gtarcade.fileprovider/yzsdk_apk/game_client.apk", install.getData().toString());
        File apkFile = new File(temp.getParentFile(), "game_client.apk");
        try (ZipFile zip = new ZipFile(apkFile)) {
            assertTrue(zip.getEntry("README") != null);
        }
        assertTrue(!temp.exists());
    }

    @Test
    public void weChatPayAsksForThePluginThenPaysThroughIt() throws Exception {
        Activity game = PayManagerTest.signedIn();
        Application app = game.getApplication();
        WebView web = PayManagerTest.pay(game, result);
        SdkActivity page = (SdkActivity) web.getContext();
        Object bridge = shadowOf(web).getJavascriptInterface("yzsdk");
        String order = script(shadowOf(web).getLastLoadedUrl(), "WXORDER");

        // no plugin: the install prompt, which copies the bundled package and opens the installer
        call(bridge, "weixinPay", order);
        assertEquals("请先安装安全插件", ShadowToast.getTextOfLatestToast());
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                v -> "安装".contentEquals(v.getText())).performClick();
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals("content://com.elvano.app.gtarcade.fileprovider/yzsdk_cache/yzsdk_plugin.apk", install.getData().toString());

        // an older plugin counts as none; version 101 takes the order
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = Constants.PLUGIN_PACKAGE_NAME;
        plugin.versionCode = 100;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        assertTrue(!PluginHandler.getInstance().hasInstall(page));
        plugin.versionCode = Constants.PLUGIN_APK_VERSION;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        ComponentName screen = new ComponentName(Constants.PLUGIN_PACKAGE_NAME, "com.elvano.sdk.platform.WXPayActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(Constants.PLUGIN_ACTION_WXPAY);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);

        call(bridge, "weixinPay", order);
        Intent toPlugin = shadowOf(page).getNextStartedActivity();
        assertEquals(screen, toPlugin.getComponent());
        assertTrue(order.contains("\"prepayid\":\"" + toPlugin.getStringExtra(Constants.PLUGIN_WXPAY_PREPAYID) + "\""));
        assertNull(result.paid);
        // the plugin's answer (a test may say paid): the game hears the order paid
        shadowOf(page).receiveResult(toPlugin, Constants.PLUGIN_RESP_SUCCESS, new Intent());
        MainLooper.until("paid", () -> result.paid != null);
        assertTrue(order.contains("\"outTradeNo\":\"" + result.paid + "\""));
        assertEquals("https://sdk.service.example/pay/result?out_trade_no=" + result.paid, shadowOf(web).getLastLoadedUrl());
    }
}
