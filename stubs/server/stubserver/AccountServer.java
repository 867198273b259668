/*
 * Stand-in for the account SDK's sign-in service (com.elvano.sdk.platform), on every host the
 * SDK names: sdk.platform.example, api.sdk.example, api.sample-platform.example,
 * sdk.gameplatform.example and sdk.service.example. A request to <host>/V4s/<name> goes to the
 * endpoint registered under <name> (endpoint(name, handler)); answers use the SDK's envelope
 * {status, desc, data} (BaseResponse: status 0 is success). Signed requests are checked the way
 * Tools.completeRequest signs them: sign = MD5("k=v&..." of the other params in order + key),
 * with the app's key (appKey) or an account's session key.
 * Endpoints so far: config (the SDK's init). The login and account endpoints come next.
 */
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountServer {
    public static final String[] HOSTS = {
        "sdk.platform.example", "api.sdk.example", "api.sample-platform.example",
        "sdk.gameplatform.example", "sdk.service.example",
    };
    /** BaseResponse status codes the endpoints answer with. */
    public static final int OK = 0;
    public static final int SIGN_ERROR = 1;
    public static final int PARAM_ERROR = 2;

    private static final Map<String, StubServers.Handler> ENDPOINTS = new ConcurrentHashMap<>();
    private static final Map<String, String> APP_KEYS = new ConcurrentHashMap<>();
    /** The config entries (InitConfig) init gets; tests and later endpoints may change them. */
    public static final List<Map<String, Object>> CONFIG = new CopyOnWriteArrayList<>();

    private AccountServer() {
    }

    public static void install() {
        APP_KEYS.put("YOUR_APP_ID", "YOUR_APP_KEY");
        CONFIG.clear();
        CONFIG.add(entry("userPrivacyUrl", "隐私协议", "https://sdk.platform.example/pages/privacy", "1", "", 0));
        CONFIG.add(entry("contractUrl", "用户协议", "https://sdk.platform.example/pages/contract", "1", "", 0));
        CONFIG.add(entry("kf_tel", "客服电话", "4000000000", "", "", 0));
        CONFIG.add(entry("authenticate", "实名认证", "1", "", "", 0));
        CONFIG.add(entry("notes", "公告",
                "{\"site_id\":\"1\",\"url\":\"https://sdk.platform.example/pages/logo.png\",\"name\":\"公告\"}", "", "", 3));
        CONFIG.add(entry("loginStatus", "切换账号", "", "", "menu", 1));
        CONFIG.add(entry("protectStatus", "账号保护", "", "", "menu", 2));
        CONFIG.add(entry("supportUrl", "客服中心", "https://sdk.platform.example/pages/support", "", "menu", 4));
        endpoint("config", AccountServer::config);
        for (String host : HOSTS) {
            StubServers.route(host, "/V4s/", AccountServer::dispatch);
        }
    }

    /** Registers the handler of <host>/V4s/<name> (any of the hosts). */
    public static void endpoint(String name, StubServers.Handler handler) {
        ENDPOINTS.put(name, handler);
    }

    /** The key an app's requests are signed with (the app key the game gives the SDK). */
    public static String appKey(String appId) {
        return appId == null ? null : APP_KEYS.get(appId);
    }

    public static void registerApp(String appId, String appKey) {
        APP_KEYS.put(appId, appKey);
    }

    /** true when the request's sign matches its other params (in the order sent) and the key. */
    public static boolean signed(StubServers.Request request, String key) {
        if (key == null) {
            return false;
        }
        Map<String, String> params = "GET".equals(request.method) ? request.query
                : StubServers.parseForm(request.bodyText());
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!"sign".equals(p.getKey())) {
                text.append(text.length() > 0 ? "&" : "").append(p.getKey()).append('=').append(p.getValue());
            }
        }
        return md5(text + key).equals(params.get("sign"));
    }

    public static StubServers.Response ok(Object data) {
        return StubServers.Response.json(StubServers.map("status", OK, "desc", "成功", "data", data));
    }

    public static StubServers.Response fail(int status, String desc) {
        return StubServers.Response.json(StubServers.map("status", status, "desc", desc));
    }

    /** An InitConfig entry as the config endpoint sends it. */
    public static Map<String, Object> entry(String key, String name, String value, String desc, String category, int sort) {
        return StubServers.map("key", key, "name", name, "value", value, "desc", desc, "isShow", 1,
                "iconUrl", "", "activeIconUrl", "", "category", category, "sort", sort, "orientation", "");
    }

    /** 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static StubServers.Response dispatch(StubServers.Request request) throws Exception {
        StubServers.Handler handler = ENDPOINTS.get(request.lastSegment());
        return handler == null ? null : handler.handle(request);
    }

    /** POST V4s/config {version, os_type, app_id, time, sign}: the app's config entries. */
    private static StubServers.Response config(StubServers.Request request) {
        String appId = request.param("app_id");
        if (appId == null || appId.isEmpty() || request.param("os_type") == null) {
            return fail(PARAM_ERROR, "参数有误");
        }
        if (!signed(request, appKey(appId))) {
            return fail(SIGN_ERROR, "签名错误");
        }
        return ok(new ArrayList<>(CONFIG));
    }
}
