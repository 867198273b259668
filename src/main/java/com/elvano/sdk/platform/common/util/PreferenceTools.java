/*
 * Static helpers over SharedPreferences. Most methods choose one of two preference files by the
 * isImortant flag, and the shorter overloads default to the normal file. Missing keys read as ""
 * for strings, -1 for int and long, and false for booleans, so a stored -1 looks the same as an
 * absent key. Writes use commit(), which blocks and returns whether the write succeeded.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceTools {
    public static final String getString(Context context, String key) {
        return getString(context, key, false);
    }

    public static final String getString(Context context, String key, boolean isImortant) {
        // "yz_sdk_important" is used when the flag is true, and "yz_sdk_normal" otherwise. The
        // same choice is repeated in every flagged method, so both names must stay in step.
        SharedPreferences preferences = context.getSharedPreferences(isImortant ? "yz_sdk_important" : "yz_sdk_normal", 0);
        return preferences.getString(key, "");
    }

    public static final int getInt(Context context, String key) {
        return getInt(context, key, false);
    }

    public static final int getInt(Context context, String key, boolean isImortant) {
        SharedPreferences preferences = context.getSharedPreferences(isImortant ? "yz_sdk_important" : "yz_sdk_normal", 0);
        return preferences.getInt(key, -1);
    }

    public static final long getLong(Context context, String key) {
        return getLong(context, key, false);
    }

    public static final long getLong(Context context, String key, boolean isImortant) {
        SharedPreferences preferences = context.getSharedPreferences(isImortant ? "yz_sdk_important" : "yz_sdk_normal", 0);
        return preferences.getLong(key, -1);
    }

    public static final boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static final boolean getBoolean(Context context, String key, boolean isImortant) {
        SharedPreferences preferences = context.getSharedPreferences(isImortant ? "yz_sdk_important" : "yz_sdk_normal", 0);
        return preferences.getBoolean(key, false);
    }

    public static boolean saveString(Context context, String key, String value) {
        return saveString(context, key, value, false);
    }

    public static boolean saveString(Context context, String key, String value, boolean isImortant) {
        return context.getSharedPreferences(isImortant ? "yz_sdk_important" : "yz_sdk_normal", 0).edit().putString(key, value).commit();
    }

    /**
     * 保存数据到 pref
     */
    public static boolean saveString(Context context, String pref, String key, String value) {
        return context.getSharedPreferences(pref, 0).edit().putString(key, value).commit();
    }

    /**
     * 删除数据
     */
    public static boolean removeString(Context context, String pref, String key) {
        return context.getSharedPreferences(pref, 0).edit().remove(key).commit();
    }

    /**
     * 取数据
     */
    public static final String getString(Context context, String pref, String key) {
        return context.getSharedPreferences(pref, 0).getString(key, "");
    }

    public static boolean saveInt(Context context, String key, int value) {
        return saveInt(context, key, value, false);
    }

    public static boolean saveInt(Context context, String key, int value, boolean isImortant) {
        return context.getSharedPreferences(isImortant ? "yz_sdk_important" : "yz_sdk_normal", 0).edit().putInt(key, value).commit();
    }

    public static boolean saveLong(Context context, String key, long value) {
        return saveLong(context, key, value, false);
    }

    public static boolean saveLong(Context context, String key, long value, boolean isImortant) {
        return context.getSharedPreferences(isImortant ? "yz_sdk_important" : "yz_sdk_normal", 0).edit().putLong(key, value).commit();
    }

    public static boolean saveBoolean(Context context, String key, boolean value) {
        return saveBoolean(context, key, value, false);
    }

    public static boolean saveBoolean(Context context, String key, boolean value, boolean isImortant) {
        return context.getSharedPreferences(isImortant ? "yz_sdk_important" : "yz_sdk_normal", 0).edit().putBoolean(key, value).commit();
    }

    /**
     * Only the normal file is emptied; values saved with isImortant set survive. apply() returns
     * before the change is written to disk.
     */
    public static void clear(Context context) {
        context.getSharedPreferences("yz_sdk_normal", 0).edit().clear().apply();
    }
}
