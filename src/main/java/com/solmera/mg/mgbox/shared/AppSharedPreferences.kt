/*
 * Wraps one private SharedPreferences file, named by SP_NAME, in typed save and read calls for
 * strings, booleans, ints and longs. Each call fetches the file afresh through
 * UZApplication.getContext(), so that context must be ready before any call. Save calls write with
 * commit() and return whether the write succeeded, while clearInfo() wipes every key without
 * reporting a result. The string constants are keys for callers to pass in.
 */
package com.solmera.mg.mgbox.shared

import android.content.Context
import com.elvano.android.framework.UZApplication

object AppSharedPreferences {
    const val APP_PERMISSION_ONLY_ONE = "app_permission_only_one"

    /**
     * Every method reads this name, so changing it moves all keys to another file.
     */
    private var SP_NAME = "app_set"

    fun saveString(key: String, value: String): Boolean {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        val et = sp.edit()
        et.putString(key, value)
        // commit() blocks until written and returns false on failure.
        return et.commit()
    }

    fun getString(key: String, defvalue: String): String {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        // The Elvis fallback turns a null from the platform call into an empty string, not into
        // defvalue.
        return sp.getString(key, defvalue) ?: ""
    }

    fun saveBoolean(key: String, value: Boolean): Boolean {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        val et = sp.edit()
        et.putBoolean(key, value)
        return et.commit()
    }

    fun getBoolean(key: String, defvalue: Boolean): Boolean {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        // Reading a key stored under another type throws ClassCastException.
        return sp.getBoolean(key, defvalue)
    }

    fun saveInt(key: String, value: Int): Boolean {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        val et = sp.edit()
        et.putInt(key, value)
        return et.commit()
    }

    fun getInt(key: String, defvalue: Int): Int {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        return sp.getInt(key, defvalue)
    }

    fun saveLong(key: String, value: Long): Boolean {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        val et = sp.edit()
        et.putLong(key, value)
        return et.commit()
    }

    fun getLong(key: String, defvalue: Long): Long {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        return sp.getLong(key, defvalue)
    }


    fun clearInfo() {
        val sp = UZApplication.getContext().getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        // apply() returns nothing, but reads made right after already see the cleared values.
        sp.edit().clear().apply()
    }

    /**app安装列表key*/
    const val INSTALL_APP_LIST = "install_app_list"

    const val DEVICE_ID = "device_id"

}
