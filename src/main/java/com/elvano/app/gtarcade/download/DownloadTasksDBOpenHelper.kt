/*
 * Owns the download-task database file at version 1 and creates its single table on first open.
 * Column names come from DownloadTasksModel's constants, so the schema matches the keys that
 * toContentValues writes.
 */
package com.elvano.app.gtarcade.download

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Description      : 下载任务数据库
 */
class DownloadTasksDBOpenHelper(context: Context) :
        SQLiteOpenHelper(context, "downloadTasks.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase?) {
        // Declares id as INTEGER PRIMARY KEY and the other six columns as VARCHAR. IF NOT EXISTS
        // makes the statement harmless if it runs again.
        val builder = StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ")
                .append(DownloadTasksDBController.TABLE_NAME)
                .append(
                        String.format(
                                "(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                                *arrayOf(DownloadTasksModel.ID,
                                        DownloadTasksModel.GAMNE_ID,
                                        DownloadTasksModel.NAME,
                                        DownloadTasksModel.PACKAGE_NAME,
                                        DownloadTasksModel.DOWNLOAD_URL,
                                        DownloadTasksModel.ICON,
                                        DownloadTasksModel.PATH)
                        )
                )
        db?.execSQL(builder.toString())
    }

    /**
     * Only logs the two versions, so a higher version passed to the constructor would leave the
     * schema unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        Log.e("====", "oldVersion:${oldVersion}")
        Log.e("====", "newVersion:${newVersion}")
    }
}
