/*
 * Keeps saved login accounts in files on external storage. A per-package guest file holds one JSON
 * object with userName and password, which getUser and getAccount read. A shared account file
 * holds one JSON object mapping each username to a Base64-encoded JSON record; the whole content
 * is Base64 again on a single line. Every public method calls check() first, so it fails quietly
 * when the storage permission or a mounted card is missing. Each successful write stores the
 * file's lastModified time in the important preferences, and hasUpdate compares against that
 * stored time.
 */
package com.elvano.sdk.platform.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.User;
import com.elvano.sdk.platform.constant.AnyMore.AcountType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDCardUtils {
    private static String FILE_NAME = "/.guest";
    private static String ACCOUNT_NAME = "/.db_account";
    private static String DIR = "/uuzu/cache/";
    private static String DOWNLOAD_APK = "/apk";
    private static final String USERNAME = "userName";
    private static final String PASSWORD = "password";

    /**
     * Short keys inside each encoded account record. toString writes them and toAccountExt reads
     * them, so renaming one leaves records already on the card unreadable.
     */
    private static final String UID = "uid";
    private static final String SESSION_ID = "sid";
    private static final String SESSION_KEY = "skey";
    private static final String TYPE = "t";
    private static final String SEQUENCE = "seq";
    private static final String IS_GUEST = "is_g";
    private static final String PASS = "pw";
    private static final String CREATE_TIME = "ct";

    /**
     * Preference key holding the account file's lastModified time as recorded after the last write
     * here or the last public updateTime call.
     */
    private static final String PRE_SD_TIME = "pre_sdcrad_time";

    public static User getUser(Context context) {
        if (!check(context)) {
            return null;
        }

        return toUser(getData(context, getFilePath(context)));
    }

    public static Accounts getAccount(Context context) {
        if (!check(context)) {
            return null;
        }

        return toAccount(getData(context, getFilePath(context)));
    }

    /**
     * Returns true when storage cannot be used and after deleting an existing guest file (the
     * result of file.delete is not checked). Returns false when the file is absent.
     */
    public static boolean delete(Context context) {
        if (!check(context)) {
            return true;
        }

        if (context == null) {
            return false;
        }

        File file = new File(getFilePath(context));
        if (file.exists()) {
            file.delete();

            return true;
        } else {
            return false;
        }
    }

    /**
     * If no time was ever stored, getTime returns -1. Any existing account file then counts as
     * updated.
     */
    public static boolean hasUpdate(Context context) {
        LogUtils.d("hasUpdate");

        if (!check(context)) {
            LogUtils.d("check sd failed");
            return false;
        }

        String file_path = getAccountPath(context);
        if (TextUtils.isEmpty(file_path) || !new File(file_path).exists()) {
            LogUtils.d("no file");
            return false;
        }

        if (new File(file_path).lastModified() == getTime(context)) {
            LogUtils.d("no update");
            return false;
        } else {
            LogUtils.d("sd update: " + getTime(context) + ", " + new File(file_path).lastModified());
            return true;
        }
    }

    /**
     * Stores the file's current lastModified time, so hasUpdate returns false until the file
     * changes again.
     */
    public static boolean updateTime(Context context) {
        LogUtils.d("updateTime");

        if (!check(context)) {
            LogUtils.d("check sd failed");
            return false;
        }

        String file_path = getAccountPath(context);
        if (TextUtils.isEmpty(file_path) || !new File(file_path).exists()) {
            LogUtils.d("no file");
            return false;
        }

        updateTime(context, new File(file_path).lastModified());
        LogUtils.d("time is updated: " + new File(file_path).lastModified());
        return true;
    }

    /**
     * Requires a username, session id and session key. A record with the same username is
     * overwritten.
     */
    public static boolean addAccount(Context context, Accounts account) {
        if (!check(context)) {
            return false;
        }

        if (account == null || TextUtils.isEmpty(account.getUsername())) {
            return false;
        }

        if (TextUtils.isEmpty(account.getSessionId())) {
            return false;
        }

        if (TextUtils.isEmpty(account.getSessionKey())) {
            return false;
        }

        // A missing or empty file starts a new object. Content that is not valid JSON raises
        // JSONException, which returns false and leaves the file untouched.
        String dataAll = getData(context, getAccountPath(context));

        try {
            JSONObject jsonObject;
            // The record is Base64-encoded here, and toSave encodes the whole object again. For
            // example, accounts "a" and "b" become {"a":"<b64>","b":"<b64>"}, which is then itself
            // encoded.
            String jsonAdd = encode(toString(account));

            if (TextUtils.isEmpty(jsonAdd)) {
                return false;
            }

            if (TextUtils.isEmpty(dataAll)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(dataAll);
            }

            jsonObject.put(account.getUsername(), jsonAdd);
            dataAll = jsonObject.toString();
            // After a successful write, the new lastModified time is stored so hasUpdate does not
            // report this process's own write.
            boolean result = toSave(new File(getAccountPath(context)), dataAll);
            if (result) {
                updateTime(context, new File(getAccountPath(context)).lastModified());
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Renames by removing old_username before storing the record under the new username. When both
     * names are equal, or the old one is absent, it behaves like addAccount.
     */
    public static boolean updateAccount(Context context, String old_username, Accounts account) {
        if (!check(context)) {
            return false;
        }

        if (account == null || TextUtils.isEmpty(account.getUsername())) {
            return false;
        }

        if (TextUtils.isEmpty(account.getSessionId())) {
            return false;
        }

        if (TextUtils.isEmpty(account.getSessionKey())) {
            return false;
        }

        String dataAll = getData(context, getAccountPath(context));

        try {
            JSONObject jsonObject;
            String jsonAdd = encode(toString(account));
            if (TextUtils.isEmpty(jsonAdd)) {
                return false;
            }

            if (TextUtils.isEmpty(dataAll)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(dataAll);
            }

            jsonObject.remove(old_username);
            jsonObject.put(account.getUsername(), jsonAdd);
            dataAll = jsonObject.toString();

            boolean result = toSave(new File(getAccountPath(context)), dataAll);
            if (result) {
                updateTime(context, new File(getAccountPath(context)).lastModified());
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns false when the file is missing or empty. Removing an unknown username still rewrites
     * the file and returns true if the save works.
     */
    public static boolean delAccount(Context context, String username) {
        if (!check(context)) {
            return false;
        }

        if (TextUtils.isEmpty(username)) {
            return false;
        }

        String dataAll = getData(context, getAccountPath(context));
        if (TextUtils.isEmpty(dataAll)) {
            return false;
        }

        try {
            JSONObject object = new JSONObject(dataAll);
            object.remove(username);

            boolean result = toSave(new File(getAccountPath(context)), object.toString());
            if (result) {
                updateTime(context, new File(getAccountPath(context)).lastModified());
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the first record marked as guest found while iterating the keys. Records that fail
     * to parse, or that toAccountExt skips, are passed over.
     */
    public static Accounts getGuest(Context context) {
        if (!check(context)) {
            return null;
        }

        String dataAll = getData(context, getAccountPath(context));
        if (TextUtils.isEmpty(dataAll)) {
            return null;
        }

        try {
            JSONObject accounts = new JSONObject(dataAll);

            Iterator<String> iterator = accounts.keys();
            while (iterator.hasNext()) {
                String username = iterator.next();
                Accounts account = toAccountExt(username, accounts.getString(username));

                if (account != null && account.isGuest()) {
                    return account;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null, not an empty list, when storage is unusable or the file is missing or empty. A
     * file whose records all fail to parse gives an empty list.
     */
    public static List<Accounts> queryAccount(Context context) {
        if (!check(context)) {
            return null;
        }

        String dataAll = getData(context, getAccountPath(context));
        if (TextUtils.isEmpty(dataAll)) {
            return null;
        }

        try {
            JSONObject accounts = new JSONObject(dataAll);

            Iterator<String> iterator = accounts.keys();

            List<Accounts> list = new ArrayList<Accounts>();

            while (iterator.hasNext()) {
                String username = iterator.next();
                Accounts account = toAccountExt(username, accounts.getString(username));

                if (account != null) {
                    list.add(account);
                }
            }

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Checks in order: non-null context, then WRITE_EXTERNAL_STORAGE granted (checked directly,
     * whatever the API level), then a mounted card. As a side effect it creates the cache
     * directory when missing.
     */
    private static boolean check(Context context) {
        // 获取sd卡是否存在。
        if (context == null) {
            return false;
        }

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return false;
        }

        File file = new File(getDirPath(context));

        if (!file.exists()) {
            file.mkdirs();
        }

        return true;
    }

    /**
     * Base64.DEFAULT wraps lines every 76 characters. Stripping newlines keeps the file on one
     * line, which getData needs because it reads only the first line.
     */
    private static String encode(String data) {
        return Base64.encodeToString(data.getBytes(), Base64.DEFAULT).replace("\n", "").replace(" ", "");
    }

    /**
     * Base64.decode throws IllegalArgumentException on bad input. In that case the text is
     * returned unchanged, so unencoded JSON still parses.
     */
    private static String decode(String data) {
        try {
            return new String(Base64.decode(data, Base64.DEFAULT));
        } catch (Exception exception) {
        }

        return data;
    }

    /**
     * Returns null for a missing path or a directory. Otherwise it returns only the first line,
     * decoded.
     */
    private static String getData(Context context, String file_path) {
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(file_path)) {
            return null;
        }

        File file = new File(file_path);

        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader br = new BufferedReader(fileReader);
            String data = br.readLine();
            br.close();

            return decode(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both keys are required; a missing one raises JSONException and gives null.
     */
    private static User toUser(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        User user = new User();
        try {
            JSONObject object = new JSONObject(data);
            user.setUsername(object.getString(USERNAME));
            user.setPassword(object.getString(PASSWORD));

            return user;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Accounts toAccount(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        Accounts account = new Accounts();
        try {
            JSONObject object = new JSONObject(data);
            account.setUsername(object.getString(USERNAME));
            account.setPassword(object.getString(PASSWORD));

            return account;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The stored value is decoded a second time for the inner layer. Every field is required, so a
     * record missing any key is dropped.
     */
    private static Accounts toAccountExt(String username, String data) {
        data = decode(data);
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(data);

            // accounts of type 11 are skipped
            if (object.getInt(TYPE) == AcountType.AC_THIRD_USER) {
                return null;
            }

            Accounts account = new Accounts();
            account.setUsername(username);
            account.setPassword(object.getString(PASS));
            account.setGuest(object.getBoolean(IS_GUEST));
            account.setSessionId(object.getString(SESSION_ID));
            account.setSessionKey(object.getString(SESSION_KEY));
            account.setType(object.getInt(TYPE));
            account.setSequence(object.getInt(SEQUENCE));
            account.setLoginTime(object.getLong(CREATE_TIME));
            account.setUuid(object.getString(UID));

            return account;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null password is stored as "". A login time of zero or less is replaced by the current
     * time, so the first save stamps a creation time.
     */
    private static String toString(Accounts account) {
        JSONObject object = new JSONObject();
        try {
            object.put(UID, account.getUuid());
            object.put(SESSION_ID, account.getSessionId());
            object.put(SESSION_KEY, account.getSessionKey());
            object.put(TYPE, account.getType());
            object.put(SEQUENCE, account.getSequence());
            object.put(IS_GUEST, account.isGuest());
            object.put(PASS, account.getPassword() == null ? "" : account.getPassword());
            if (account.getLoginTime() <= 0) {
                object.put(CREATE_TIME, System.currentTimeMillis());
            } else {
                object.put(CREATE_TIME, account.getLoginTime());
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * FileWriter truncates the file, so each save replaces the whole account set. close() runs in
     * finally even when write fails.
     */
    private static boolean toSave(File file, String data) {
        String encode = encode(data);
        if (TextUtils.isEmpty(encode)) {
            return false;
        }

        try {
            FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(encode);
                fileWriter.flush();
            } finally {
                fileWriter.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Kept in the important preference file, so PreferenceTools.clear does not erase it.
     */
    private static void updateTime(Context context, long time) {
        PreferenceTools.saveLong(context, PRE_SD_TIME, time, true);
    }

    private static long getTime(Context context) {
        return PreferenceTools.getLong(context, PRE_SD_TIME, true);
    }

    private static String getDirPath(Context context) {
        return Environment.getExternalStorageDirectory() + DIR;
    }

    /**
     * Per-package path, for example <storage root>/uuzu/cache/.com.example.app/.guest.
     */
    private static String getFilePath(Context context) {
        return getDirPath(context) + "." + context.getPackageName() + FILE_NAME;
    }

    /**
     * The account file path has no package part, unlike the guest file path.
     */
    private static String getAccountPath(Context context) {
        return getDirPath(context) + ACCOUNT_NAME;
    }

    public static String getDownloadApkPath(Context context) {
        return getDirPath(context) + DOWNLOAD_APK;
    }
}
