/*
 * Asks the server whether a newer app build exists and lets the update library show or hold back
 * an upgrade dialog. checkVersion sends the app type, version code and version name to the
 * check-update URL. The Callback's parseJson then turns the reply into an UpdateAppBean that the
 * library acts on. The isShowDialog flag sends a found update to the view's hashNewVersion instead
 * of the dialog. The isIgnoreVersion flag both turns on the ignore-version option and silences the
 * already-latest toast.
 */
package com.elvano.app.gtarcade.ui.app.presenter

import android.app.Activity
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.vector.update_app.UpdateAppBean
import com.vector.update_app_kotlin.Callback
import com.vector.update_app_kotlin.updateApp
import com.elvano.android.framework.data.model.BaseApiResponse
import com.elvano.android.framework.data.model.app.CheckVersionBean
import com.elvano.android.framework.data.repository.InterfaceConfig
import com.elvano.android.framework.mvp.BasePresenter
import com.elvano.app.gtarcade.ui.app.view.CheckVersionView
import com.elvano.app.gtarcade.utils.UpdateAppHttpUtil

class CheckVersionPresenter(mView: CheckVersionView) : BasePresenter<CheckVersionView>(mView) {

    fun checkVersion(context: Activity, isIgnoreVersion: Boolean = true, isShowDialog: Boolean = true) {
        val savePath = FileDownloadUtils.getDefaultSaveRootPath()
        val params = HashMap<String, String>()
        params["appType"] = "1"
        params["versionCode"] = AppUtils.getAppVersionCode().toString()
        params["versionName"] = AppUtils.getAppVersionName()
        val url = InterfaceConfig.getHttpApiUrl(InterfaceConfig.HttpHelperTag.Http_Check_Update)
        val manager = context.updateApp(url, UpdateAppHttpUtil()) {
            setParams(params)
            // Downloaded packages go to the file downloader's default root folder.
            setTargetPath(savePath)
            if (isIgnoreVersion) {
                showIgnoreVersion()
            }
        }
        manager.checkNewApp(Callback().apply {
            onBefore {
            }
            parseJson {
                try {
                    val checkVersionBean = Gson().fromJson(it, CheckVersionBean::class.java)
                    // In the appStatus mapping, "0" means no update, any other value means an
                    // update, and "2" also makes it mandatory; for example "2" with isShowDialog
                    // true yields update Yes with constraint true.
                    if (checkVersionBean != null && checkVersionBean.code == 0 && checkVersionBean.data != null) {
                        var isHasNew = if (checkVersionBean.data.appStatus == "0") "No" else "Yes"
                        // With isShowDialog false and appStatus "1", the view is told through
                        // hashNewVersion and the bean reports No, so no dialog follows.
                        if (!isShowDialog && isHasNew == "Yes") {
                            isHasNew = "No"
                            mvpView.hashNewVersion()
                        }
                        UpdateAppBean()
                                .setUpdate(isHasNew)
                                .setNewVersion(checkVersionBean.data.versionName)
                                .setApkFileUrl(checkVersionBean.data.apkUrl)
                                .setUpdateLog(checkVersionBean.data.upgradePoint)
                                .setConstraint(checkVersionBean.data.appStatus == "2")
                    } else {
                        // A non-zero code, a null bean or null data, and any exception caught
                        // below all yield a bare UpdateAppBean.
                        UpdateAppBean()
                    }
                } catch (e: Exception) {
                    UpdateAppBean()
                }

            }
            noNewApp {
                // Only a check made with isIgnoreVersion false shows the already-latest toast.
                if (!isIgnoreVersion) {
                    mvpView.showToast("已经是最新版本")
                }
            }
            onAfter {

            }
        })
    }

    /**
     * Version check results arrive through the Callback above, so nothing is handled here.
     */
    override fun onLoadDataSuccess(apiTag: InterfaceConfig.HttpHelperTag?, modelRes: BaseApiResponse<*>?) {

    }

}
