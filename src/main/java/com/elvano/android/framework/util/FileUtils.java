package com.elvano.android.framework.util;

import android.content.Context;

import com.elvano.android.framework.UZApplication;

import java.io.File;

/**
 * The app's folders, by purpose. Paths lie in the app's external cache when there is one, else in
 * its internal cache.
 */
public class FileUtils {

    public enum FilePathType {
        CACHE_VIDEO("video");

        private final String folder;

        FilePathType(String folder) {
            this.folder = folder;
        }
    }

    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The folder's path; the folder itself is not created here.
     */
    public String getDesFilePath(FilePathType type) {
        Context context = UZApplication.getContext();
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(root, type.folder).getAbsolutePath();
    }
}
