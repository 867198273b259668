package com.elvano.analysis.internal;

import android.content.Context;

import com.elvano.analysis.AnalysisLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Sends the stored events on a thread of its own: at start, after each new event and every
 * minute (to retry what failed), in batches of up to 50 as one JSON POST. A batch is deleted
 * only after the endpoint answered 200.
 */
public class ReportHandler {
    private static final String TAG = "ReportHandler";
    static final String REPORT_URL = "https://sdk.service.example/analysis/report";
    static final String REPORT_URL_FOREIGN = "https://sdk.service.example/analysis/report/global";
    private static final int BATCH = 50;
    private static final ReportHandler INSTANCE = new ReportHandler();

    private ScheduledExecutorService executor;
    private Context context;
    private String url;

    public static ReportHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context, boolean foreign) {
        this.context = context;
        this.url = foreign ? REPORT_URL_FOREIGN : REPORT_URL;
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "analysis-report");
                    t.setDaemon(true);
                    return t;
                }
            });
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            }, 0, 60, TimeUnit.SECONDS);
        }
    }

    /** Sends soon (nothing before start). */
    synchronized void report() {
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
    }

    private void flush() {
        try {
            List<JSONObject> events;
            while (!(events = DataHandler.getInstance().load(BATCH)).isEmpty()) {
                long lastId = events.get(events.size() - 1).getLong("id");
                JSONArray array = new JSONArray();
                for (JSONObject event : events) {
                    event.remove("id");
                    array.put(event);
                }
                JSONObject body = new JSONObject();
                body.put("app_packagename", Tools.getPackageName(context));
                body.put("device_id", Tools.getNewDeviceId(context));
                body.put("events", array);
                if (!post(body.toString())) {
                    return;
                }
                DataHandler.getInstance().deleteUpTo(lastId);
            }
        } catch (JSONException | RuntimeException e) {
            AnalysisLog.w(TAG, "report failed: " + e);
        }
    }

    private boolean post(String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            AnalysisLog.d(TAG, "report answered " + code);
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            AnalysisLog.w(TAG, "report failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
