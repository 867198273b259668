/*
 * Extension on lists of blog items that walks the receiver and returns a newly created list of
 * home entries.
 */
package com.elvano.app.gtarcade.utils

import com.elvano.android.framework.data.model.home.BlogItemBean
import com.elvano.android.framework.data.model.home.HomeBean

fun List<BlogItemBean>.toHomeList(): List<HomeBean> {
    val homeList: MutableList<HomeBean> = mutableListOf()
    for (blog in this) {
    }

    return homeList
}
