/*
 * Manages a companion plugin package. It checks that the package is installed at version code 101
 * or higher, and after the user confirms in a PluginTipDialog it copies a bundled APK out of
 * assets and opens the system installer. It also starts plugin activities by action and downloads
 * APKs through DownloadManager. Downloads are written under a "_elvano.apk" temporary name, and
 * each download id is recorded with its path both in the static mDownloadIds map and in
 * preferences. DownloadReceiver uses that record on completion to rename the file to its plain
 * name and start installation, even after the process has restarted.
 */
package com.elvano.sdk.platform.common.plugin;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.util.PermissionUtils;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.UrlUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件处理类
 */
public class PluginHandler {

    /**
     * Holds the dialog from the most recent installApk call; each call replaces it.
     */
    private PluginTipDialog mTipDialog;

    /**
     * Static so that the static DownloadReceiver can read it. It lives only as long as the
     * process, which is why downloadApk also mirrors each entry into preferences.
     */
    private static Map<Long, String> mDownloadIds = new HashMap<Long, String>();

    private PluginHandler() {

    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class InstanceImpl {
        private static final PluginHandler mInstance = new PluginHandler();
    }

    public static final PluginHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * 判断插件包是否已存在
     *
     * @param activity
     * @return true-已安装，false-未安装
     */
    public boolean hasInstall(Activity activity) {
        if (activity == null) {
            return false;
        }

        List<PackageInfo> infos = activity.getPackageManager().getInstalledPackages(0);

        if (infos == null || infos.isEmpty()) {
            return false;
        }

        // Only the first entry with the plugin package name counts; for example, version code 100
        // stops the loop and returns false.
        for (PackageInfo info : infos) {
            if(!"com.elvano.sdk.platform".equals(info.packageName)) {
                continue;
            }
            if(info.versionCode >= 101){
                return true;
            }
            break;
        }

        return false;
    }

    /**
     * 从assets拷贝并安装apk包
     *
     * @param activity
     */
    public void installApk(final Activity activity, String title, String content) {
        mTipDialog = new PluginTipDialog(activity);
        mTipDialog.setContent(title, content);
        mTipDialog.setDefineListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i("点击安装");
                // The copy runs synchronously inside the click handler, on the UI thread.
                String installPath = copyApkFromAssets(activity, "yzsdk_plugin.apk");

                // A path is returned only after a full copy, but the file's existence is checked
                // as well before launching the installer.
                if (!TextUtils.isEmpty(installPath) && new File(installPath).exists()) {
                    LogUtils.i("拷贝完成，开始安装: " + installPath);
                    install(activity, installPath);
                } else {
                    ToastUtils.show(activity, "安装失败！可能无sd卡权限");
                }
            }
        });
        mTipDialog.show();
    }

    /**
     * 安装apk
     *
     * @param context
     * @param installPath
     */
    private static void install(Context context, String installPath) {
        if (TextUtils.isEmpty(installPath)) {
            LogUtils.e("安装apk时，文件路径为null");
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may be a non-activity context, such as the one
        // passed to DownloadReceiver.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(installPath));
        } else {
            uri = Uri.parse("file://" + installPath);
        }
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * 调起插件包中的界面
     *
     * @param activity
     * @param action
     * @param extras
     * @return true-调起成功，false-调起失败
     */
    public boolean callActivity(Activity activity, String action, Map<String, String> extras) {
        Intent intent = new Intent();
        intent.setPackage("com.elvano.sdk.platform");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(action);
        PackageManager pm = activity.getPackageManager();
        // The query is restricted to the plugin package, and only the first matching activity is
        // used.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos != null && !infos.isEmpty()) {
            ResolveInfo info = infos.iterator().next();
            String activityName = info.activityInfo.name;
            ComponentName cn = new ComponentName("com.elvano.sdk.platform", activityName);
            intent.setComponent(cn);
            if (extras != null && !extras.isEmpty()) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            // The result comes back to the caller's onActivityResult with request code 666666.
            activity.startActivityForResult(intent, 666666);
            return true;
        }
        // Returns false when the plugin is absent or none of its activities handles the action.
        return false;
    }

    /**
     * 从assets目录中拷贝apk文件到缓存目录
     *
     * @param srcAssetsPath
     */
    private String copyApkFromAssets(Activity activity, String srcAssetsPath) {
        String desPath = null;
        String destDirPath = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File cacheDir = activity.getCacheDir();
            if(cacheDir != null && cacheDir.exists()) {
                destDirPath = cacheDir.getPath();
            } else {
                return null;
            }
        } else {
            String sdState = Environment.getExternalStorageState();
            if(!Environment.MEDIA_MOUNTED.equals(sdState)) {
                return null;
            }
            File cacheDir = activity.getExternalCacheDir();
            if(cacheDir != null) {
                destDirPath = cacheDir.getPath();
            } else {
                return null;
            }
        }

        // For example, the result is <cacheDir>/yzsdk_plugin.apk.
        desPath = destDirPath + File.separator + srcAssetsPath;
        LogUtils.i("拷贝目录：" + desPath);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = activity.getAssets().open(srcAssetsPath);
            File desFile = new File(desPath);
            // createNewFile does nothing if the file exists; FileOutputStream then truncates it,
            // so an earlier copy is overwritten.
            desFile.createNewFile();
            out = new FileOutputStream(desFile);
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop.
            while((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException yields null, which installApk reports to the user as an install
            // failure.
            desPath = null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        return desPath;
    }

    /**
     * Accepts null so the finally block works when opening a stream failed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测权限、从网络下载apk包
     *
     * @param activity
     * @param url
     */
    public void downloadApk(Activity activity, String url) {
        // Write permission and mounted storage are required because the download directory is on
        // external storage.
        if (!PermissionUtils.checkWriteExternalStorage(activity)) {
            LogUtils.e("下载失败！无sd卡权限");
            return;
        }

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            LogUtils.e("无sd卡挂载");
            return;
        }
        // 创建存放目录
        File downloadPath = new File(SDCardUtils.getDownloadApkPath(activity));
        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }

        String apkName = UrlUtils.getLastParam(url);
        // The name must end in ".apk"; for example, "game.apk" passes.
        if (apkName == null || !apkName.endsWith(".apk")) {
            LogUtils.e("url链接获取文件名时为空，或者文件名不是以apk结尾的");
            return;
        }

        File tempFile = new File(downloadPath, apkName);
        // For example, "game.apk" becomes "game_elvano.apk"; indexOf finds the first ".apk", so
        // "a.apk.apk" becomes "a_elvano.apk".
        String elvanoTempName = apkName.substring(0, apkName.indexOf(".apk")) + "_elvano.apk";
        File elvanoTemp = new File(downloadPath, elvanoTempName);
        LogUtils.d("需要下载的文件" + elvanoTempName);
        // A file under the plain name means an earlier download finished and was renamed, so it is
        // installed instead of downloading again.
        if (tempFile.exists()) {
            install(activity, tempFile.getAbsolutePath());
            LogUtils.i("路径" + tempFile.getAbsolutePath() + "已存在，现在进行安装");
            return;
        }
        // A download counts as in progress only if the temp file exists and this process enqueued
        // it. After a restart the map is empty, so the download is queued again.
        if (elvanoTemp.exists() && mDownloadIds.containsValue(elvanoTemp.getAbsolutePath())) {
            LogUtils.i("文件" + elvanoTempName + "正在下载");
            ToastUtils.show(activity, "游戏正在下载中......");
            return;
        }
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null) {
            LogUtils.e("downloadManager是null");
            return;
        }

        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(url));
        // Writing under the temp name keeps a partial file from matching the plain-name check
        // above.
        downloadRequest.setDestinationUri(Uri.fromFile(elvanoTemp));
        long downloadId = dm.enqueue(downloadRequest);
        mDownloadIds.put(downloadId, elvanoTemp.getAbsolutePath());
        LogUtils.i("downloadId " + downloadId);
        // The id is stored as the key in the "apk" preferences so the receiver can find the path
        // after a restart.
        PreferenceTools.saveString(activity, "apk", "" + downloadId, elvanoTemp.getAbsolutePath());
    }

    /**
     * 重命名
     *
     * @param oldPath
     */
    private static String renameApk(String oldPath) {
        LogUtils.i("rename apk " + oldPath);
        if (TextUtils.isEmpty(oldPath)) {
            LogUtils.e("apkPath 是 null");
            return null;
        }
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            LogUtils.e("apk " + oldPath + " 不存在");
            return null;
        }
        // The suffix is stripped to recover the plain name; for example, /dl/game_elvano.apk
        // becomes /dl/game.apk.
        String downloadPath = oldPath.substring(0, oldPath.indexOf("_elvano.apk")) + ".apk";
        File goalFile = new File(downloadPath);
        if (!goalFile.exists()) {
            goalFile.getParentFile().mkdirs();
            try {
                goalFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("old :" + oldFile + " goal :" + goalFile);
        // If the rename fails, the temp path is returned, so installation still goes ahead with
        // the temp-named file.
        if (oldFile.renameTo(goalFile)) {
            return goalFile.getAbsolutePath();
        }
        LogUtils.e("重命名失败，需要检查");
        return oldFile.getAbsolutePath();
    }

    /**
     * Listens for DownloadManager completion broadcasts and installs the finished APK; it only
     * acts once it has been registered for ACTION_DOWNLOAD_COMPLETE.
     */
    public static class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("DownloadReceiver onReceive " + intent);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                LogUtils.d("DownloadReceiver " + downloadId);
                //1.如果map内存中有
                if (mDownloadIds.containsKey(downloadId)) {
                    String path = mDownloadIds.get(downloadId);
                    install(context, renameApk(path));
                    // The entry is removed after installing, so a repeated broadcast for the same
                    // id is not handled through the map again.
                    mDownloadIds.remove(downloadId);
                    return;
                }
                //2.如果map内存中没有
                LogUtils.i("接收到下载完成的提示了，但是内存中不存在，可能是因为中途重启游戏了");
                String elvanoTemp = PreferenceTools.getString(context, "apk", "" + downloadId);
                if (!TextUtils.isEmpty(elvanoTemp)) {
                    LogUtils.i("在sp中找到了id为" + downloadId + "的包，并且路径为" + elvanoTemp);
                    install(context, renameApk(elvanoTemp));
                    // The preferences entry is dropped once the install has been started.
                    PreferenceTools.removeString(context, "apk", "" + downloadId);
                    return;
                }
                // Completion broadcasts for ids found in neither store are ignored.
                LogUtils.i("sp和内存中都没有找到id为" + downloadId + "的包");
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {

            }
        }
    }
}
