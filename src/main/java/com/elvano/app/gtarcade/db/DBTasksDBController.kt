/*
 * Keeps download and play task records in two SQLite tables, each in its own database. Reads
 * return every row as DBTasksModel in reverse cursor order. The add methods read the whole table
 * first and insert only when no row has the same id, and download rows can be removed by id. New
 * rows are built from a GameDetailBean, with its id also stored as text in gameId and an empty
 * path.
 */
package com.elvano.app.gtarcade.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import com.elvano.android.framework.data.model.home.GameDetailBean

class DBTasksDBController(context: Context) {

    companion object {
        /**
         * Any class can read the table names, such as the open helper that creates the table, but
         * only this companion can reassign them.
         */
        var TABLE_NAME_DOWNLOAD = "downloadTasks"
            private set

        var TABLE_NAME_PLAY = "playTasks"
            private set
    }

    /**
     * Each database opens on first use and then stays open for the life of this controller;
     * download and play rows come from separate open helpers.
     */
    private val downlaodDb: SQLiteDatabase by lazy {
        val dbOpenHelper = DownloadTasksDBOpenHelper(context)
        dbOpenHelper.writableDatabase
    }

    private val playDb: SQLiteDatabase by lazy {
        val dbOpenHelper = PlayTasksDBOpenHelper(context)
        dbOpenHelper.writableDatabase
    }

    fun getAllDownloadTasks(): List<DBTasksModel> {
        val rawQuery = downlaodDb.rawQuery("SELECT * FROM $TABLE_NAME_DOWNLOAD", null)!!

        val list = ArrayList<DBTasksModel>()

        try {
            // Rows are read from the last cursor position back to the first, so rows A, B, C come
            // back as C, B, A; an empty table gives an empty list, and the cursor is closed either
            // way.
            if (rawQuery.moveToLast()) {
                do {
                    val id = rawQuery.getInt(rawQuery.getColumnIndex(DBTasksModel.ID))
                    val gameId = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.GAMNE_ID))
                    val name = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.NAME))
                    val packageName = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.PACKAGE_NAME))
                    val downloadUrl = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.DOWNLOAD_URL))
                    val icon = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.ICON))
                    val path = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.PATH))

                    list.add(DBTasksModel(id, gameId, name, packageName, downloadUrl, icon, path))
                } while (rawQuery.moveToPrevious())
            }
        } finally {
            rawQuery.close()
        }

        return list
    }

    /**
     * Uses the same reverse walk as getAllDownloadTasks, over the play table.
     */
    fun getAllPlayTasks(): List<DBTasksModel> {
        val rawQuery = playDb.rawQuery("SELECT * FROM $TABLE_NAME_PLAY", null)!!

        val list = ArrayList<DBTasksModel>()
        try {
            if (rawQuery.moveToLast()) {
                do {
                    val id = rawQuery.getInt(rawQuery.getColumnIndex(DBTasksModel.ID))
                    val gameId = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.GAMNE_ID))
                    val name = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.NAME))
                    val packageName = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.PACKAGE_NAME))
                    val downloadUrl = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.DOWNLOAD_URL))
                    val icon = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.ICON))
                    val path = rawQuery.getString(rawQuery.getColumnIndex(DBTasksModel.PATH))

                    list.add(DBTasksModel(id, gameId, name, packageName, downloadUrl, icon, path))
                } while (rawQuery.moveToPrevious())
            }
        } finally {
            rawQuery.close()
        }

        return list
    }

    fun addPlayTask(gameDetailBean: GameDetailBean) {
        var existGame: DBTasksModel? = null

        // The whole table is read to look for a row with this id; if one exists nothing is
        // inserted, so the table keeps one row per game id.
        getAllPlayTasks().forEach {
            if (it.id == gameDetailBean.id) {
                existGame = it
                // return@forEach ends only the current lambda call, so the scan still visits every
                // row.
                return@forEach
            }
        }

        if (existGame == null) {
            val id = gameDetailBean.id
            val gameId = gameDetailBean.id.toString()
            val name = gameDetailBean.name
            val packageName = gameDetailBean.packageName
            val downloadLink = gameDetailBean.downloadLink
            val image = gameDetailBean.image
            val path = ""

            val newTask = DBTasksModel(id, gameId, name, packageName, downloadLink, image, path)
            playDb.insert(TABLE_NAME_PLAY, null, newTask.toContentValues())
        }
    }

    fun addDownloadTask(gameDetailBean: GameDetailBean) {
        var existGame: DBTasksModel? = null

        // A game without a download link is never recorded as a download task.
        if (TextUtils.isEmpty(gameDetailBean.downloadLink)) {
            return
        }

        getAllDownloadTasks().forEach {
            if (it.id == gameDetailBean.id) {
                existGame = it
                return@forEach
            }
        }

        if (existGame == null) {
            val id = gameDetailBean.id
            val gameId = gameDetailBean.id.toString()
            val name = gameDetailBean.name
            val packageName = gameDetailBean.packageName
            val downloadLink = gameDetailBean.downloadLink
            val image = gameDetailBean.image
            val path = ""

            val newTask = DBTasksModel(id, gameId, name, packageName, downloadLink, image, path)
            downlaodDb.insert(TABLE_NAME_DOWNLOAD, null, newTask.toContentValues())
        }
    }

    fun removeDownloadTask(taskId: String) {
        if (taskId.isEmpty()) {
            return
        }

        // taskId is bound as the placeholder argument rather than joined into the SQL; if no row
        // has that id, nothing is removed.
        downlaodDb.delete(DBTasksDBController.TABLE_NAME_DOWNLOAD, "id=?", arrayOf(taskId))
    }

}
