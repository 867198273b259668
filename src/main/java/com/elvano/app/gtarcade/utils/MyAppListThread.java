/*
 * Runs on its own thread to collect the package names of installed apps whose flags lack the
 * system-app bit. It stores them as one JSON array string under the "install_app_list" key in
 * AppSharedPreferences, replacing any earlier value. Call start() so the package scan stays off
 * the caller's thread.
 */
package com.elvano.app.gtarcade.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.solmera.mg.mgbox.shared.AppSharedPreferences;
import com.elvano.app.gtarcade.base.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class MyAppListThread extends Thread{

    @Override
    public void run() {
        super.run();
        // getInstalledPackages(0) requests no extra package detail, because only the flags and
        // package name are read.
        PackageManager pm = AppApplication.getContext().getPackageManager();
        List<String> appList = new ArrayList<>();
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); ++i) {
            PackageInfo pkgInfo = pkgList.get(i);
            // The system bit is tested with a mask, so an app with FLAG_SYSTEM set is skipped and
            // every other app is kept.
            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                appList.add(pkgInfo.packageName);
            }
        }
        AppSharedPreferences.INSTANCE.saveString("install_app_list", new Gson().toJson(appList));
    }
}
