/*
 * Creates the download task database at schema version 1 and builds its table from the
 * DBTasksModel column constants when the database is first created.
 */
package com.elvano.app.gtarcade.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DownloadTasksDBOpenHelper(context: Context)
    : SQLiteOpenHelper(context, "downloadTasks.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase?) {
        //id, gameId, name, package_name, download_url, icon, path
        val tableName = DBTasksDBController.TABLE_NAME_DOWNLOAD
        val columnsName = arrayOf(
                DBTasksModel.ID,
                DBTasksModel.GAMNE_ID,
                DBTasksModel.NAME,
                DBTasksModel.PACKAGE_NAME,
                DBTasksModel.DOWNLOAD_URL,
                DBTasksModel.ICON,
                DBTasksModel.PATH)

        // The seven constants fill the seven placeholders in order, so id becomes the INTEGER
        // PRIMARY KEY and the rest are VARCHAR; adding a column needs another matching %s.
        val columns = String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )", *columnsName)
        val sql = "CREATE TABLE IF NOT EXISTS $tableName$columns"

        Log.e("======", "sql:$sql")

        db?.execSQL(sql)
    }

    /**
     * Because the upgrade does nothing, raising the version number leaves the existing table
     * unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
