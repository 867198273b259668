package com.elvano.app.gtarcade.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.blankj.utilcode.util.ToastUtils
import com.elvano.android.framework.UZApplication

/**
 * Installed-package checks and launching a game by its package name.
 */
object InstallUtils {

    fun getAppIsInstall(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            UZApplication.getContext().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Starts the package's launcher activity; a package without one only shows a toast.
     */
    fun startApp(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            ToastUtils.showShort("启动失败，请确认游戏已安装")
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
