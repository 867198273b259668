/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): a plain analytics recorder.
 * It keeps, in memory, the events it is given (id, attributes, time) and the page timings
 * (page = the activity's class name, from onResume to onPause), for a test or the start command
 * to read through events() and pages(); nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {AUTO, LEGACY_MANUAL}

    public static final class Event {
        public final String id;
        public final Map<String, Object> attributes;
        public final long time;

        Event(String id, Map<String, Object> attributes, long time) {
            this.id = id;
            this.attributes = attributes;
            this.time = time;
        }
    }

    public static final class Page {
        public final String name;
        public final long start;
        public final long durationMs;

        Page(String name, long start, long durationMs) {
            this.name = name;
            this.start = start;
            this.durationMs = durationMs;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static final List<Page> PAGES = Collections.synchronizedList(new ArrayList<Page>());
    private static final Map<String, Long> RESUMED = new HashMap<>();
    private static volatile PageMode pageMode = PageMode.AUTO;

    /** Pages are timed by the app's own onResume/onPause calls (the LEGACY_MANUAL way) in either mode. */
    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        EVENTS.add(new Event(eventId, new LinkedHashMap<>(attributes), System.currentTimeMillis()));
        UMConfigure.log("event " + eventId + " " + attributes);
    }

    /** Starts timing the page of context. */
    public static synchronized void onResume(Context context) {
        RESUMED.put(context.getClass().getName(), System.currentTimeMillis());
    }

    /** Ends timing the page of context and records it. */
    public static synchronized void onPause(Context context) {
        String name = context.getClass().getName();
        Long start = RESUMED.remove(name);
        if (start != null) {
            PAGES.add(new Page(name, start, System.currentTimeMillis() - start));
            UMConfigure.log("page " + name + " " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    public static List<Event> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static List<Page> pages() {
        synchronized (PAGES) {
            return new ArrayList<>(PAGES);
        }
    }
}
