package com.elvano.android.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvano.android.framework.UZApplication;

/**
 * Typed key/value settings, one preferences file per {@link PreferenceType}.
 */
public class PreferencesUtils {

    /**
     * The settings files; each type is stored in its own file.
     */
    public enum PreferenceType {
        VIDEO("video_settings");

        private final String fileName;

        PreferenceType(String fileName) {
            this.fileName = fileName;
        }
    }

    private static SharedPreferences preferences(PreferenceType type) {
        return UZApplication.getContext().getSharedPreferences(type.fileName, Context.MODE_PRIVATE);
    }

    public static int getIntPreferences(PreferenceType type, String key, int defaultValue) {
        return preferences(type).getInt(key, defaultValue);
    }

    public static void setIntPreferences(PreferenceType type, String key, int value) {
        preferences(type).edit().putInt(key, value).apply();
    }
}
