/*
 * Creates playTasks.db, schema version 1, with one table named by
 * DBTasksDBController.TABLE_NAME_PLAY: an integer primary key id plus six VARCHAR columns for a
 * game's id, name, package, download URL, icon and path.
 */
package com.elvano.app.gtarcade.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class PlayTasksDBOpenHelper(context: Context) : SQLiteOpenHelper(context, "playTasks.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase?) {
        val TABLE_NAME_PLAY = DBTasksDBController.TABLE_NAME_PLAY //表名
        // Appended directly to the table name, giving table(id INTEGER PRIMARY KEY, ...).
        val fields = String.format(
            "(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
            "id",
            "gameId",
            "name",
            "package_name",
            "download_url",
            "icon",
            "path" )
        //表属性
        val sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_PLAY + fields
        //建表
        Log.e("======", "sql:" + sql)
        db?.execSQL(sql)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
