/*
 * Handles package added or replaced broadcasts by finishing the matching download task. It reads
 * the package name from the intent data and scans every stored download task. For the first task
 * with that package name, it clears the downloader's record and file, deletes the task row, and
 * posts an Intent with the APK install action and the task id through EventBus.
 */
package com.elvano.app.gtarcade.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.elvano.app.gtarcade.base.AppApplication;
import com.elvano.app.gtarcade.download.DownloadTasksDBController;
import com.elvano.app.gtarcade.download.DownloadTasksModel;
import com.elvano.app.gtarcade.eventbus.EventIntentAction;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent mIntent) {
        // Only ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REPLACED intents that carry a data URI are
        // processed; anything else is ignored.
        if (mIntent != null && mIntent.getAction() != null && (mIntent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                || mIntent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) && mIntent.getData() != null) {
            // For data "package:com.example.game", the scheme-specific part is "com.example.game".
            String packageNName = mIntent.getData().getSchemeSpecificPart();
            DownloadTasksDBController downloadTasksDBController = new DownloadTasksDBController(AppApplication.getContext());
            List<DownloadTasksModel> mData = downloadTasksDBController.getAllTasks();

            for (DownloadTasksModel mModel :
                    mData) {
                if (mModel.getPackage_name().equals(packageNName)) {
                    FileDownloader.getImpl().clear(mModel.getId(), mModel.getPath());
                    downloadTasksDBController.removeTask(String.valueOf(mModel.getId()));
                    // The id is sent as a String in the "downloadId" extra, the same form passed
                    // to removeTask.
                    Intent mIntent1 = new Intent(EventIntentAction.INSTANCE.getACTION_APK_INSTALL());
                    mIntent1.putExtra("downloadId", String.valueOf(mModel.getId()));
                    //通过EventBus发送安装事件
                    EventBus.getDefault().post(mIntent1);
                    // Stops after the first match, so only one task is removed even if several
                    // share the package name.
                    return;
                }
            }
        }
    }

}
