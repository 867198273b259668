package com.elvano.analysis.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvano.analysis.AnalysisLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the events until ReportHandler has sent them: an "events" table in the app's database
 * elvano_analysis.db (elvano_analysis_foreign.db for the foreign service, so that events never
 * go to the other one's endpoint).
 */
public class DataHandler {
    private static final String TAG = "DataHandler";
    private static final DataHandler INSTANCE = new DataHandler();

    private SQLiteOpenHelper helper;

    public static DataHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean foreign) {
        helper = new SQLiteOpenHelper(context, foreign ? "elvano_analysis_foreign.db" : "elvano_analysis.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, event_id TEXT,"
                        + " description TEXT, stack TEXT, extra TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Stores the event and asks ReportHandler to send; dropped before init. */
    public void save(InternalInfo info) {
        synchronized (this) {
            if (helper == null) {
                AnalysisLog.w(TAG, "not initialised, event dropped: " + info.getEventId());
                return;
            }
            ContentValues values = new ContentValues();
            values.put("label", info.getEventLabel());
            values.put("event_id", info.getEventId());
            values.put("description", info.getDescription());
            values.put("stack", info.getStack());
            values.put("extra", info.getExtra());
            values.put("time", info.getTime());
            helper.getWritableDatabase().insert("events", null, values);
        }
        ReportHandler.getInstance().report();
    }

    /** The oldest stored events, at most limit, each as JSON with its row id in "id". */
    synchronized List<JSONObject> load(int limit) {
        List<JSONObject> events = new ArrayList<JSONObject>();
        if (helper == null) {
            return events;
        }
        Cursor cursor = helper.getReadableDatabase().query("events", null, null, null, null, null, "id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject();
                event.put("id", cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                event.put("label", cursor.getString(cursor.getColumnIndexOrThrow("label")));
                event.put("event_id", cursor.getString(cursor.getColumnIndexOrThrow("event_id")));
                event.put("desc", cursor.getString(cursor.getColumnIndexOrThrow("description")));
                event.put("stack", cursor.getString(cursor.getColumnIndexOrThrow("stack")));
                event.put("extra", cursor.getString(cursor.getColumnIndexOrThrow("extra")));
                event.put("time", cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                events.add(event);
            }
        } catch (JSONException e) {
            AnalysisLog.w(TAG, String.valueOf(e));
        } finally {
            cursor.close();
        }
        return events;
    }

    /** Removes the events up to and including row id lastId (those just sent). */
    synchronized void deleteUpTo(long lastId) {
        if (helper != null) {
            helper.getWritableDatabase().delete("events", "id <= ?", new String[]{String.valueOf(lastId)});
        }
    }

    synchronized long count() {
        if (helper == null) {
            return 0;
        }
        return android.database.DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "events");
    }
}
