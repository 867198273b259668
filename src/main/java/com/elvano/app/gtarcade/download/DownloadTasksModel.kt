/*
 * Holds one stored download task and turns it into the ContentValues row that
 * DownloadTasksDBController inserts.
 */
package com.elvano.app.gtarcade.download

import android.content.ContentValues

/**
 * Description      : 下载任务数据库
 */
data class DownloadTasksModel(
    val id: Int,
    val gameId: String,
    val name: String,
    val package_name: String,
    val download_url: String,
    val icon: String,
    val path: String,
) {
    /**
     * These are the table's column names, and the open helper, the cursor reads and
     * toContentValues all use them, so the three stay aligned.
     */
    companion object {
        const val ID = "id"
        const val GAMNE_ID = "gameId"
        const val NAME = "name"
        const val PACKAGE_NAME = "package_name"
        const val DOWNLOAD_URL = "download_url"
        const val ICON = "icon"
        const val PATH = "path"
    }

    /**
     * 将DownloadTasksModel 对象转换成一个ContentValues对象
     */
    fun toContentValues(): ContentValues {
        // Puts each of the seven properties under its column name, with id as an Int for the
        // INTEGER primary key.
        val contentValues = ContentValues()
        contentValues.put(ID, id)
        contentValues.put(GAMNE_ID, gameId)
        contentValues.put(NAME, name)
        contentValues.put(PACKAGE_NAME, package_name)
        contentValues.put(DOWNLOAD_URL, download_url)
        contentValues.put(ICON, icon)
        contentValues.put(PATH, path)
        return contentValues
    }
}
