/*
 * Turns stored task rows into GameItemBean objects in the same order; gameId is parsed with toInt,
 * which throws on a non-numeric value.
 */
package com.elvano.app.gtarcade.db

import com.elvano.android.framework.data.model.home.GameItemBean

fun List<DBTasksModel>.toGameList(): List<GameItemBean> {
    val gameList = ArrayList<GameItemBean>()

    forEach {
        val item = GameItemBean()
        item.id = it.gameId.toInt()
        item.name = it.name
        item.packageName = it.package_name
        item.image = it.icon
        item.downloadLink = it.download_url
        gameList.add(item)
    }

    return gameList
}
