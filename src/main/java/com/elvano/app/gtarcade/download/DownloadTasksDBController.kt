/*
 * Stores download tasks in a local SQLite table so they can be listed again later. All three
 * operations share one writable database opened lazily through DownloadTasksDBOpenHelper. addTask
 * builds a row from a GameItemBean and a save path, keyed by the FileDownloader id of that link
 * and path, and reads every stored task first so it can skip a duplicate. getAllTasks maps each
 * row back into a DownloadTasksModel, and removeTask deletes a row by id.
 */
package com.elvano.app.gtarcade.download

import android.content.Context
import android.text.TextUtils
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.elvano.android.framework.data.model.home.GameItemBean

/**
 * Description      : 下载数据库操作类
 */
class DownloadTasksDBController(context: Context) {

    /**
     * The database opens on first access rather than in the constructor, and the helper creates
     * the table then if the file is new.
     */
    private val db by lazy { DownloadTasksDBOpenHelper(context).writableDatabase }

    //所有下载任务集合
    fun getAllTasks(): List<DownloadTasksModel> {
        val sqLiteDatabase = this.db
        val cursor = sqLiteDatabase.rawQuery("SELECT * FROM $TABLE_NAME", null)
        val list = ArrayList<DownloadTasksModel>()
        try {
            // Walks from the last row back to the first, so the list is the reverse of the order
            // SQLite returns, since the query has no ORDER BY. An empty table skips the loop and
            // returns an empty list.
            if (cursor.moveToLast()) {
                do {
                    val id = cursor.getInt(cursor.getColumnIndex(DownloadTasksModel.ID))
                    val gameId =
                            cursor.getString(cursor.getColumnIndex(DownloadTasksModel.GAMNE_ID))
                    val name = cursor.getString(cursor.getColumnIndex(DownloadTasksModel.NAME))
                    val packageName =
                            cursor.getString(cursor.getColumnIndex(DownloadTasksModel.PACKAGE_NAME))
                    val download_url =
                            cursor.getString(cursor.getColumnIndex(DownloadTasksModel.DOWNLOAD_URL))
                    val icon = cursor.getString(cursor.getColumnIndex(DownloadTasksModel.ICON))
                    val path = cursor.getString(cursor.getColumnIndex(DownloadTasksModel.PATH))
                    //创建实体类
                    val model = DownloadTasksModel(
                            id,
                            gameId,
                            name,
                            packageName,
                            download_url,
                            icon,
                            path
                    )
                    //添加到集合
                    list.add(model)
                } while (cursor.moveToPrevious())
            }
        } finally {
            cursor.close()
        }
        return list
    }

    //插入一条下载数据
    fun addTask(gameDetailBean: GameItemBean, path: String) {
        if (TextUtils.isEmpty(gameDetailBean.downloadLink) || TextUtils.isEmpty(path)) {
            return
        }
        val allTasks = getAllTasks()
        // The same link and path always give the same id, so calling addTask twice for one
        // download inserts only one row.
        val id = FileDownloadUtils.generateId(gameDetailBean.downloadLink, path)
        val firstOrNull =
                allTasks.firstOrNull { it.id == id }
        if (firstOrNull == null) {
            //创建实体类
            val model = DownloadTasksModel(
                    id,
                    gameDetailBean.id.toString(),
                    gameDetailBean.name,
                    gameDetailBean.packageName,
                    gameDetailBean.downloadLink,
                    gameDetailBean.image,
                    path
            )
            //插入到表
            db.insert(TABLE_NAME, null, model.toContentValues())
        }
    }


    //删除一条下载数据
    fun removeTask(taskId: String) {
        // The string is bound against the INTEGER id column, and SQLite's column affinity lets
        // "12345" match the row with id 12345.
        if (taskId.isEmpty()) return
        val selection = "${DownloadTasksModel.ID}=?"
        val selectionArgs = arrayOf(taskId)
        db.delete(TABLE_NAME, selection, selectionArgs)
    }


    companion object {
        val TABLE_NAME = "downloadTasks"
    }
}
