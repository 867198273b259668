/*
 * Stand-in for the analytics collection service that com.elvano.analysis (AnalysisSDK's
 * ReportHandler) uploads to: POST https://sdk.service.example/analysis/report (and
 * .../analysis/report/global for the foreign service) with a JSON body
 * {app_packagename, device_id, events: [{label, event_id, desc, stack, extra, time}]}.
 * It keeps the events it accepted (events()) and answers {status: 0, received: n}; a body
 * without events, or an event without label or event_id, gets 400 and is not kept.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsServer {
    private static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();

    private AnalyticsServer() {
    }

    public static void install() {
        StubServers.route("sdk.service.example", "/analysis/report", AnalyticsServer::report);
    }

    /** Every event accepted so far, oldest first, with "region" (domestic or global) added. */
    public static List<JsonObject> events() {
        return Collections.unmodifiableList(EVENTS);
    }

    private static StubServers.Response report(StubServers.Request request) {
        if (!"POST".equals(request.method)) {
            return new StubServers.Response(405, "text/plain", "POST only");
        }
        JsonElement events = request.json().get("events");
        if (events == null || !events.isJsonArray() || events.getAsJsonArray().size() == 0) {
            return bad("no events");
        }
        List<JsonObject> accepted = new ArrayList<>();
        for (JsonElement e : (JsonArray) events) {
            if (!e.isJsonObject() || !has(e.getAsJsonObject(), "label") || !has(e.getAsJsonObject(), "event_id")) {
                return bad("event without label or event_id");
            }
            JsonObject event = e.getAsJsonObject().deepCopy();
            event.addProperty("region", request.path.endsWith("/global") ? "global" : "domestic");
            accepted.add(event);
        }
        EVENTS.addAll(accepted);
        return StubServers.Response.json(StubServers.map("status", 0, "received", accepted.size()));
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && !o.get(key).getAsString().isEmpty();
    }

    private static StubServers.Response bad(String why) {
        return new StubServers.Response(400, "application/json; charset=utf-8",
                "{\"status\":2,\"desc\":\"" + why + "\"}");
    }
}
