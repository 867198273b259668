/*
 * Holds one task row and the column names shared by the open helper, the controller's cursor reads
 * and toContentValues, so renaming a constant changes the schema, the queries and the inserts
 * together.
 */
package com.elvano.app.gtarcade.db

import android.content.ContentValues

data class DBTasksModel(
        val id: Int,
        val gameId: String,
        val name: String,
        val package_name: String,
        val download_url: String,
        val icon: String,
        val path: String
) {
    companion object {

        const val ID: String = "id"

        const val GAMNE_ID = "gameId"

        const val NAME = "name"

        const val PACKAGE_NAME = "package_name"

        const val DOWNLOAD_URL = "download_url"

        const val ICON = "icon"

        const val PATH = "path"

    }

    /**
     * Every field is put, including id, so each insert sets the INTEGER PRIMARY KEY itself and
     * SQLite does not assign one.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(ID, id)
        values.put(GAMNE_ID, gameId)
        values.put(NAME, name)
        values.put(PACKAGE_NAME, package_name)
        values.put(DOWNLOAD_URL, download_url)
        values.put(ICON, icon)
        values.put(PATH, path)

        return values
    }
}
