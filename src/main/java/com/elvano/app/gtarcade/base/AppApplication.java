/*
 * Application subclass that sets up process-wide libraries once at startup, before any activity
 * runs. attachBaseContext installs MultiDex first; onCreate then sets up the utility library, the
 * nine-grid image loader, the OkGo HTTP client, the X5 web engine and the file downloader.
 * onCreate also starts MyAppListThread and starts a fresh one each time the app returns to the
 * foreground. The QCInterface SDK is initialised last among the local setup steps, and its
 * register handle is kept in mRegister and read by other code through getRegister.
 */
package com.elvano.app.gtarcade.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.huawei.cloudappsdk.manager.CloudAppManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.garretix.sdk.QCErrorCode;
import com.garretix.sdk.QCInterface;
import com.garretix.sdk.QCNetTestItem;
import com.garretix.sdk.QCRegister;
import com.garretix.sdk.common.MyLog;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.elvano.android.framework.UZApplication;
import com.elvano.android.framework.data.Constant;
import com.elvano.android.framework.util.ImageLoadUtils;
import com.elvano.android.framework.widget.ninegridview.NineGridView;
import com.elvano.app.gtarcade.utils.ForegroundCallbacks;
import com.elvano.app.gtarcade.utils.MyAppListThread;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class AppApplication extends UZApplication {
    private static String TAG = "SDKApplication";

    private String mAppKey = "YOUR_QCLOUD_APP_KEY";
    private String mAppName = "appname";
    /**
     * Handle returned by QCInterface.init; it stays null until onCreate reaches that call, so
     * getRegister returns null before then.
     */
    private QCRegister mRegister = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives the blankj utility classes the application, which ToastUtils (used by
        // BaseBottomSheetFragment.showToast) depends on.
        Utils.init(this);
        NineGridView.setImageLoader(new GlideImageLoader());
        initOKGO(this);
        initX5WebView(this);
        initDownloader(this);
        // A Java Thread can be started only once, so each launch and each return to foreground
        // creates a new MyAppListThread instance.
        new MyAppListThread().start();
        ForegroundCallbacks.init(this).addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                new MyAppListThread().start();
            }

            @Override
            public void onBecameBackground() {

            }
        });

        // The result arrives through the callback, which only logs the error code and response and
        // adds an info line on success; failures are not acted on here.
        mRegister = QCInterface.init(this, mAppKey, mAppName, false, new QCInterface.QCInitListener() {
            @Override
            public void initResult(QCErrorCode errCode, String res, List<QCNetTestItem> testItems) {
                MyLog.w(TAG, "errorcode : " + errCode + ", res : " + res);
                if (errCode == QCErrorCode.QCErrorCode_INIT_SUCCESS) {
                    MyLog.i(TAG, "sdk初始化成功");
                }
            }
        });

        //华为云游
        CloudAppManager.defaultManager().setApplicationContext(getApplicationContext());

        //友盟初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "channel1", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);
        // LEGACY_MANUAL turns off automatic page tracking, so screens are reported to Umeng only
        // where code does so explicitly.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }

    /**
     * Works with any Context from this app, because it casts the application context rather than
     * the given one.
     */
    public static QCRegister getRegister(Context context) {
        return ((AppApplication) context.getApplicationContext()).mRegister;
    }

    /**
     * Builds a new ImageLoadUtils for every image shown. Because getCacheImage returns null,
     * NineGridView never gets a cached bitmap from this loader.
     */
    class GlideImageLoader implements NineGridView.ImageLoader {
        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            ImageLoadUtils imageLoadUtils = new ImageLoadUtils(context);
            imageLoadUtils.commonDisplayImage(url, imageView, Constant.BACKGROUND);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the libraries initialised there.
        MultiDex.install(this);
    }

    private void initX5WebView(Application application) {
        // Both callbacks are empty, so success or failure of the X5 core load is not checked.
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    /**
     * 初始化OkGo库
     */
    private void initOKGO(Application application) {
        HttpHeaders headers = new HttpHeaders();
        // Common header sent with every OkGo request; it asks the server to close each connection
        // instead of keeping it alive.
        headers.put("Connection", "close");

        HttpParams params = new HttpParams();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("okHttp");
        // With print level NONE the interceptor is installed but logs nothing.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        // Read, write and connect timeouts are each 60 s, and callTimeout also caps the whole call
        // at 60 s.
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.callTimeout(60000L, TimeUnit.MILLISECONDS);

        // Cookies are kept in a database-backed store, so they persist across app restarts.
        CookieStore cookieStore = new DBCookieStore(application);
        builder.cookieJar(new CookieJarImpl(cookieStore));


        // FIRST_CACHE_THEN_REQUEST with a cache that never expires returns any stored response
        // first and then still performs the network request.
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
                .setRetryCount(5)
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    /**
     * 初始化liulishuo/FileDownloader
     */
    private void initDownloader(Application application) {
        // FileDownloader uses its URL-connection creator with 60 s connect and read timeouts, the
        // same as the OkGo client.
        FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(60000) // set connection timeout.
                .readTimeout(60000) // set read timeout.
        )).commit();
    }
}
