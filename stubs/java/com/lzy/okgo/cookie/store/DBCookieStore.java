/*
 * Stand-in for OkGo 3's database cookie store (com.lzy.okgo.cookie.store.DBCookieStore): cookies
 * kept in SQLite (okgo_cookie.db) by host, so sessions survive a restart.
 */
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {

    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "okgo_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cookie (host TEXT, name TEXT, domain TEXT, path TEXT, cookie TEXT,"
                        + " PRIMARY KEY (host, name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Cookie cookie : cookies) {
            String[] key = {url.host(), cookie.name(), cookie.domain(), cookie.path()};
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                db.delete("cookie", "host = ? AND name = ? AND domain = ? AND path = ?", key);
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("host", key[0]);
            values.put("name", key[1]);
            values.put("domain", key[2]);
            values.put("path", key[3]);
            values.put("cookie", cookie.toString());
            db.insertWithOnConflict("cookie", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("cookie", new String[]{"cookie"},
                "host = ?", new String[]{url.host()}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Cookie cookie = Cookie.parse(url, cursor.getString(0));
                if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        } finally {
            cursor.close();
        }
        return cookies;
    }
}
