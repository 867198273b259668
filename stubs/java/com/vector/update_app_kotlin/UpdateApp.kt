/*
 * Stand-in for the update-app library's Kotlin helpers (com.vector.update_app_kotlin, not
 * served): Activity.updateApp { ... } builds the manager, Callback collects the lambdas.
 */
package com.vector.update_app_kotlin

import android.app.Activity
import com.vector.update_app.HttpManager
import com.vector.update_app.UpdateAppBean
import com.vector.update_app.UpdateAppManager
import com.vector.update_app.UpdateCallback

fun Activity.updateApp(url: String, httpManager: HttpManager, block: UpdateAppManager.Builder.() -> Unit = {}): UpdateAppManager =
    UpdateAppManager.Builder().setActivity(this).setUpdateUrl(url).setHttpManager(httpManager).apply(block).build()

class Callback : UpdateCallback() {
    private var before: () -> Unit = {}
    private var parse: (String) -> UpdateAppBean = { UpdateAppBean() }
    private var noNew: (String) -> Unit = {}
    private var after: () -> Unit = {}

    fun onBefore(block: () -> Unit) {
        before = block
    }

    fun parseJson(block: (String) -> UpdateAppBean) {
        parse = block
    }

    fun noNewApp(block: (String) -> Unit) {
        noNew = block
    }

    fun onAfter(block: () -> Unit) {
        after = block
    }

    override fun parseJson(json: String): UpdateAppBean = parse(json)

    override fun noNewApp(error: String) = noNew(error)

    override fun onBefore() = before()

    override fun onAfter() = after()
}
