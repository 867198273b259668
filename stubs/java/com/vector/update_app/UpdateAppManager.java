/*
 * Stand-in for the update-app library (com.vector.update_app, not served): asks the update URL
 * through the app's HttpManager, lets the app parse the answer, and for a newer version shows a
 * dialog (update log; "升级" downloads the APK into the target path and opens the installer;
 * "忽略此版本" when allowed; no way out for a forced update).
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {

    private static final String PREFS = "update_app";
    private final Builder builder;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                main.post(() -> {
                    callback.onAfter();
                    UpdateAppBean bean = callback.parseJson(result);
                    if (bean != null && bean.isUpdate() && !isIgnored(bean)) {
                        callback.hasNewApp(bean, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                });
            }

            @Override
            public void onError(final String error) {
                main.post(() -> {
                    callback.onAfter();
                    callback.noNewApp(error);
                });
            }
        };
        builder.httpManager.asyncGet(builder.url, builder.params, answer);
    }

    private boolean isIgnored(UpdateAppBean bean) {
        return builder.showIgnoreVersion && !bean.isConstraint() && bean.getNewVersion() != null && bean.getNewVersion().equals(
                builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("ignore_version", null));
    }

    void showDialog(final UpdateAppBean bean) {
        final Activity activity = builder.activity;
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + bean.getNewVersion() + "版本？")
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("升级", (d, w) -> download(bean));
        if (!bean.isConstraint()) {
            dialog.setNegativeButton("取消", null);
            if (builder.showIgnoreVersion) {
                dialog.setNeutralButton("忽略此版本", (d, w) -> activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                        .edit().putString("ignore_version", bean.getNewVersion()).apply());
            }
        }
        dialog.show();
    }

    private void download(UpdateAppBean bean) {
        final Activity activity = builder.activity;
        String fileName = bean.getApkFileUrl().substring(bean.getApkFileUrl().lastIndexOf('/') + 1);
        builder.httpManager.download(bean.getApkFileUrl(), builder.targetPath, fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onResponse(final File file) {
                main.post(() -> install(activity, file));
            }

            @Override
            public void onError(final String error) {
                main.post(() -> Toast.makeText(activity, "下载失败：" + error, Toast.LENGTH_SHORT).show());
            }
        });
    }

    /** Opens the installer through the app's own FileProvider (the first one its manifest declares). */
    private static void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = Uri.fromFile(file);
        try {
            ProviderInfo[] providers = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                if (p.name.endsWith("FileProvider")) {
                    uri = FileProvider.getUriForFile(activity, p.authority, file);
                    break;
                }
            }
        } catch (Exception e) {
            // falls back to the file URI
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String url;
        private Map<String, String> params = new HashMap<>();
        private String targetPath;
        private boolean showIgnoreVersion;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public Builder showIgnoreVersion() {
            this.showIgnoreVersion = true;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
