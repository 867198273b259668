/*
 * Reads and writes typed values in one private SharedPreferences file named by SP_NAME. Every call
 * fetches the application context from UZApplication, so callers need no Context of their own.
 * Each save method commits synchronously and returns whether the write reached storage, while
 * clearInfo wipes the whole file asynchronously.
 */
package com.elvano.app.gtarcade.shared

import android.content.Context
import com.elvano.android.framework.UZApplication

object UserSharedPreferences {

    /**
     * All methods read this at call time, so every value lives in this single file.
     */
    private var SP_NAME = "user_set"

    /**
     * Keys for the stored user fields, passed to the generic save and get methods below.
     */
    const val USER_TOKEN = "user_token"
    const val USER_ACCOUNT = "user_account"
    const val USER_SDK_ACCOUNT = "user_sdk_account"
    const val USER_NICKNAME = "user_nickname"
    const val USER_AVATAR = "user_avatar"

    fun saveString(key: String, value: String): Boolean {
        return UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit().putString(key, value).commit()
    }

    /**
     * Returns defvalue when the key is absent, and orEmpty turns the platform's nullable result
     * into a non-null String.
     */
    fun getString(key: String, defvalue: String): String {
        return UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getString(key, defvalue).orEmpty()
    }

    fun saveBoolean(key: String, value: Boolean): Boolean {
        return UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit().putBoolean(key, value).commit()
    }

    /**
     * If a key was stored under a different type, SharedPreferences throws ClassCastException
     * instead of returning defvalue.
     */
    fun getBoolean(key: String, defvalue: Boolean): Boolean {
        return UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getBoolean(key, defvalue)
    }

    fun saveInt(key: String, value: Int): Boolean {
        return UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit().putInt(key, value).commit()
    }

    fun getInt(key: String, defvalue: Int): Int {
        return UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getInt(key, defvalue)
    }

    fun saveLong(key: String, value: Long): Boolean {
        return UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit().putLong(key, value).commit()
    }

    fun getLong(key: String, defvalue: Long): Long {
        return UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(key, defvalue)
    }

    /**
     * Removes every key in the file, not only the USER_ constants, and apply returns before the
     * disk write finishes.
     */
    fun clearInfo() {
        UZApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
