/*
 * Stand-in for the app's own backend (http://cg.game.example/, HttpConstant) and the web pages the
 * user centre opens (m.app-portal.example, cg.app-portal.example). It keeps, in memory:
 * a catalogue of games (list pages, detail, try-play counts), the platform users and their session
 * tokens (login, user info, token refresh checked by the sign the app computes), likes, comments,
 * feedback, the latest app version, the APK files, and the cloud-phone queue (a pool of phones,
 * the queue of waiting accounts, the tickets issued and the sessions ordered). Every answer is
 * computed from what the request carries and from that state.
 */
package stubserver;

import stubserver.StubServers.Request;
import stubserver.StubServers.Response;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static stubserver.StubServers.map;

public final class AppBackend {

    public static final String HOST = "cg.game.example";
    public static final String BASE = "http://" + HOST + "/";
    /** The secret the app appends to its sign input (LoginPresenter, UserPresenter). */
    static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";
    static final int PAGE_SIZE = 10;
    /** Queue codes the app reads (GamePlayPresenter): still queued / ticket ready, poll for it. */
    static final int CODE_QUEUED = 20005003;
    static final int CODE_POLL = 20005004;
    static final int CODE_NOT_QUEUED = 20005005;
    static final int CODE_TOKEN = 40100001;
    static final int CODE_PARAM = 40000001;
    static final int CODE_NOT_FOUND = 40400001;
    static final long TICKET_SECONDS = 60;
    static final int APK_SIZE = 300 * 1024;

    /** One game of the catalogue; partnerType decides which cloud service an order gets. */
    static final class Game {
        final int id;
        final String name;
        final String packageName;
        final int type;
        final int platform;
        final int partnerType;
        final long createTime;
        int playNum;

        Game(int id) {
            this.id = id;
            this.name = "游戏" + id;
            this.packageName = "com.example.game" + id;
            this.type = 1 + id % 3;
            this.platform = id % 2 == 0 ? 2 : 1;
            this.partnerType = new int[]{3, 2, 4, 1}[(id - 1) % 4];
            this.createTime = 1_600_000_000L + id * 86_400L;
            this.playNum = (id * 37) % 100;
        }

        Map<String, Object> item() {
            return map("id", id, "name", name, "packageName", packageName, "image", BASE + "static/icon/" + id + ".png",
                    "synopsis", name + "：云端即点即玩", "backgroundImage", BASE + "static/bg/" + id + ".png",
                    "pageVideo", BASE + "static/video/" + id + ".mp4", "downloadLink", BASE + "download/" + packageName + ".apk");
        }

        Map<String, Object> detail() {
            Map<String, Object> m = item();
            m.remove("pageVideo");
            m.put("detailVideo", BASE + "static/video/" + id + "_detail.mp4");
            return m;
        }
    }

    /** A platform user: the session token the backend issued at login and the profile. */
    static final class User {
        final String account;
        String token;
        String nickname;
        String avatar;
        int gender = -1;

        User(String account) {
            this.account = account;
            this.nickname = "玩家" + account.substring(Math.max(0, account.length() - 4));
            this.avatar = BASE + "static/avatar/" + Math.abs(account.hashCode() % 10) + ".png";
        }

        Map<String, Object> bean() {
            return map("token", token, "nickname", nickname, "account", account, "avatar", avatar);
        }
    }

    /** A ticket issued to a queued account: a phone is held for it until it expires. */
    static final class Ticket {
        final String ticket;
        final String account;
        final String gameId;
        final long issued;
        final long expire;

        Ticket(String account, String gameId) {
            this.ticket = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            this.account = account;
            this.gameId = gameId;
            this.issued = now();
            this.expire = issued + TICKET_SECONDS;
        }
    }

    static final Map<Integer, Game> GAMES = new LinkedHashMap<>();
    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    static final Map<String, List<Integer>> LIKES = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> COMMENTS = new ArrayList<>();
    static final List<String> FEEDBACK = new ArrayList<>();
    /** Cloud phones in the pool; an order takes one for its account until the account gives it up. */
    static int phones = 3;
    static final List<String> QUEUE = new ArrayList<>();
    static final Map<String, String> QUEUED_GAME = new ConcurrentHashMap<>();
    static final Map<String, Ticket> TICKETS = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Object>> SESSIONS = new ConcurrentHashMap<>();
    static long orderSeq = 100000;
    static int latestVersionCode = 1;
    static String latestVersionName = "1.0.0";
    static int minVersionCode = 0;
    /** While down, every API call answers 503 (a backend outage). */
    static boolean down;
    /** The hold a test put on the next APK answer, if any. */
    static final AtomicReference<CountDownLatch> APK_HOLD = new AtomicReference<>();

    private AppBackend() {
    }

    public static void install() {
        setCatalogue(25);
        StubServers.route(HOST, "/", AppBackend::handle);
        // a held APK answer waits outside handle's lock, so the rest of the backend keeps answering
        StubServers.route(HOST, "/download/", r -> {
            CountDownLatch hold = APK_HOLD.getAndSet(null);
            if (hold != null) {
                hold.await();
            }
            return handle(r);
        });
        StubServers.route("m.app-portal.example", "/", AppBackend::page);
        StubServers.route("cg.app-portal.example", "/", AppBackend::page);
    }

    // ---------------------------------------------------------------- settings a run may change

    /** Takes the API down (503 on every call) or back up. */
    public static synchronized void setDown(boolean isDown) {
        down = isDown;
    }

    /** Sets the catalogue to games 1..count (0 leaves it empty). */
    public static synchronized void setCatalogue(int count) {
        GAMES.clear();
        for (int i = 1; i <= count; i++) {
            GAMES.put(i, new Game(i));
        }
    }

    /** Sets the number of cloud phones (0 makes every order queue). */
    public static synchronized void setPhones(int count) {
        phones = count;
    }

    /** Holds the next APK answer until the returned latch is counted down (a download a test pauses midway). */
    public static CountDownLatch holdNextApk() {
        CountDownLatch hold = new CountDownLatch(1);
        APK_HOLD.set(hold);
        return hold;
    }

    /** Empties the queue and frees every ticket and phone. */
    public static synchronized void resetQueue() {
        QUEUE.clear();
        QUEUED_GAME.clear();
        TICKETS.clear();
        SESSIONS.clear();
    }

    /** Publishes a new app version; forced when the caller's version code is below minCode. */
    public static synchronized void publishVersion(int code, String name, int minCode) {
        latestVersionCode = code;
        latestVersionName = name;
        minVersionCode = minCode;
    }

    /** The feedback texts received so far. */
    public static synchronized List<String> feedback() {
        return new ArrayList<>(FEEDBACK);
    }

    /** The token the backend holds for an account, or null. */
    public static String tokenOf(String account) {
        User user = USERS.get(account);
        return user == null ? null : user.token;
    }

    // ---------------------------------------------------------------- routing

    static synchronized Response handle(Request r) throws Exception {
        String p = r.path;
        if (down && p.startsWith("/api/")) {
            return new Response(503, "text/plain", "service unavailable");
        }
        if (p.startsWith("/static/video/")) {
            return new Response(200, "video/mp4", mp4(30 + Math.abs(p.hashCode() % 60)));
        }
        if (p.startsWith("/static/")) {
            return new Response(200, "image/png", png(p.hashCode()));
        }
        if (p.startsWith("/download/")) {
            return apk(r, p.substring("/download/".length()));
        }
        if (p.startsWith("/help/")) {
            return page(r);
        }
        if (p.equals("/api/v1/gameInfos")) {
            return gameList(r);
        }
        if (p.startsWith("/api/v1/gameInfos/play/")) {
            return tryPlay(lastSegment(p));
        }
        if (p.startsWith("/api/v1/gameInfos/")) {
            Game game = game(lastSegment(p));
            return game == null ? fail(CODE_NOT_FOUND, "游戏不存在") : ok(game.detail());
        }
        if (p.equals("/api/v1/platform-users") && r.method.equals("POST")) {
            return login(r);
        }
        if (p.equals("/api/v1/platform-users/") && r.method.equals("POST")) {
            return updateUser(r);
        }
        if (p.startsWith("/api/v1/platform-users/token/")) {
            return refreshToken(r, lastSegment(p));
        }
        if (p.startsWith("/api/v1/platform-users/")) {
            return userInfo(r, lastSegment(p));
        }
        if (p.equals("/api/v1/app-versions/detail")) {
            return version(r);
        }
        if (p.equals("/user/comment")) {
            return feedback(r);
        }
        if (p.startsWith("/api/v1/like-plays")) {
            return likes(r, p);
        }
        if (p.equals("/api/v1/comments")) {
            return comments(r);
        }
        if (p.equals("/api/v1/game-tokens/append/phone")) {
            return order(r);
        }
        if (p.startsWith("/api/v1/queue-ups/")) {
            return queue(r, p);
        }
        return null;
    }

    // ---------------------------------------------------------------- games

    static Response gameList(Request r) {
        int page = intParam(r, "page", 1);
        List<Game> games = new ArrayList<>(GAMES.values());
        String type = r.param("type");
        if (type != null) {
            games = games.stream().filter(g -> String.valueOf(g.type).equals(type)).collect(Collectors.toList());
        }
        String platform = r.param("platform");
        if (platform != null && !platform.isEmpty()) {
            games = games.stream().filter(g -> String.valueOf(g.platform).equals(platform)).collect(Collectors.toList());
        }
        String sort = r.param("sort");
        if ("createTime,desc".equals(sort)) {
            games.sort(Comparator.comparingLong((Game g) -> g.createTime).reversed());
        } else if ("playNum,desc".equals(sort)) {
            games.sort(Comparator.comparingInt((Game g) -> g.playNum).reversed());
        }
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        List<Object> items = new ArrayList<>();
        for (int i = from; i < Math.min(games.size(), from + PAGE_SIZE); i++) {
            items.add(games.get(i).item());
        }
        return ok(items);
    }

    static Response tryPlay(String id) {
        Game game = game(id);
        if (game == null) {
            return fail(CODE_NOT_FOUND, "游戏不存在");
        }
        game.playNum++;
        return ok(game.detail());
    }

    static Game game(String idOrPackage) {
        for (Game g : GAMES.values()) {
            if (String.valueOf(g.id).equals(idOrPackage) || g.packageName.equals(idOrPackage)) {
                return g;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- users

    static Response login(Request r) {
        String account = r.param("account");
        String sdkToken = r.param("token");
        if (isEmpty(account) || isEmpty(sdkToken)) {
            return fail(CODE_PARAM, "账号或令牌为空");
        }
        User user = USERS.computeIfAbsent(account, User::new);
        user.token = md5(account + ":" + sdkToken + ":" + System.nanoTime());
        return ok(user.bean());
    }

    /** A signed GET: the token must be the one issued and sign = MD5(account&timestamp&token + secret). */
    static User signedUser(Request r, String account) {
        User user = USERS.get(account);
        String token = r.param("token");
        String sign = "account=" + account + "&timestamp=" + r.param("timestamp") + "&token=" + token + SIGN_SECRET;
        if (user == null || token == null || !token.equals(user.token) || !md5(sign).equalsIgnoreCase(String.valueOf(r.param("sign")))) {
            return null;
        }
        return user;
    }

    /** A refresh issues a new session token; the old one stops working. */
    static Response refreshToken(Request r, String account) {
        User user = signedUser(r, account);
        if (user == null) {
            return fail(CODE_TOKEN, "登录已失效，请重新登录");
        }
        user.token = md5(account + ":refresh:" + System.nanoTime());
        return ok(map("token", user.token, "account", account, "expireTime", now() + 7 * 86_400L));
    }

    static Response userInfo(Request r, String account) {
        User user = signedUser(r, account);
        return user == null ? fail(CODE_TOKEN, "登录已失效，请重新登录") : ok(user.bean());
    }

    static Response updateUser(Request r) {
        User user = USERS.get(String.valueOf(r.param("account")));
        if (user == null || !String.valueOf(r.param("token")).equals(user.token)) {
            return fail(CODE_TOKEN, "登录已失效，请重新登录");
        }
        if (isEmpty(r.param("nickname"))) {
            return fail(CODE_PARAM, "昵称不能为空");
        }
        user.nickname = r.param("nickname");
        user.gender = intParam(r, "gender", user.gender);
        return ok(user.bean());
    }

    static Response feedback(Request r) {
        String text = r.param("comments");
        if (isEmpty(text)) {
            return fail(CODE_PARAM, "反馈内容为空");
        }
        FEEDBACK.add(text);
        return ok(map("id", FEEDBACK.size()));
    }

    // ---------------------------------------------------------------- likes and comments

    static Response likes(Request r, String p) {
        if (p.equals("/api/v1/like-plays") && r.method.equals("POST")) {
            String account = r.param("account");
            Game game = game(String.valueOf(r.param("gameId")));
            if (isEmpty(account) || game == null) {
                return fail(CODE_PARAM, "参数错误");
            }
            List<Integer> liked = LIKES.computeIfAbsent(account, a -> new ArrayList<>());
            if (!liked.contains(game.id)) {
                liked.add(0, game.id);
            }
            return ok(game.detail());
        }
        if (p.startsWith("/api/v1/like-plays/like/")) {
            Game game = game(lastSegment(p));
            if (game == null) {
                return fail(CODE_NOT_FOUND, "游戏不存在");
            }
            String account = r.headers.getOrDefault("cookie", "").replaceAll(".*account=([^;]*).*", "$1");
            LIKES.forEach((a, liked) -> {
                if (account.isEmpty() || account.equals(a)) {
                    liked.remove((Integer) game.id);
                }
            });
            return ok(game.detail());
        }
        if (p.equals("/api/v1/like-plays/append")) {
            List<Integer> ids = new ArrayList<>();
            LIKES.values().forEach(l -> l.stream().filter(i -> !ids.contains(i)).forEach(ids::add));
            int page = intParam(r, "page", 1);
            List<Object> items = ids.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                    .map(i -> GAMES.get(i).item()).collect(Collectors.toList());
            return ok(items);
        }
        return null;
    }

    static Response comments(Request r) {
        if (r.method.equals("POST")) {
            Game game = game(String.valueOf(r.param("gameId")));
            if (game == null || isEmpty(r.param("account")) || isEmpty(r.param("content"))) {
                return fail(CODE_PARAM, "参数错误");
            }
            Map<String, Object> c = map("id", COMMENTS.size() + 1, "gameId", game.id, "account", r.param("account"),
                    "content", r.param("content"), "createTime", now());
            COMMENTS.add(0, c);
            return ok(c);
        }
        int page = intParam(r, "page", 1);
        return ok(COMMENTS.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- app version and files

    static Response version(Request r) {
        int code = intParam(r, "versionCode", 0);
        String status = code >= latestVersionCode ? "0" : code < minVersionCode ? "2" : "1";
        return ok(map("appStatus", status, "versionName", latestVersionName, "versionCode", latestVersionCode,
                "apkUrl", BASE + "download/app-" + latestVersionName + ".apk",
                "upgradePoint", "1. 修复已知问题\n2. 优化云游戏体验"));
    }

    /** A game's APK: fixed-size bytes made from its name; honours "Range: bytes=N-[M]" for resuming. */
    static Response apk(Request r, String name) {
        byte[] all = new byte[APK_SIZE];
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) (seed[i % seed.length] + i);
        }
        String range = r.headers.get("range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            int from = Math.min(Integer.parseInt(range.replaceAll("bytes=(\\d+)-\\d*", "$1")), all.length);
            String last = range.replaceAll("bytes=\\d+-(\\d*)", "$1");
            int to = last.isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(last), all.length - 1);
            byte[] part = java.util.Arrays.copyOfRange(all, from, Math.max(from, to + 1));
            return new Response(206, "application/vnd.android.package-archive", part)
                    .header("Content-Range", "bytes " + from + "-" + to + "/" + all.length)
                    .header("ETag", "\"" + name + "\"");
        }
        return new Response(200, "application/vnd.android.package-archive", all).header("ETag", "\"" + name + "\"");
    }

    static Response page(Request r) {
        String title = r.path.contains("privacy") ? "隐私政策" : r.path.contains("services") ? "服务协议" : r.path.contains("feedback") ? "意见反馈" : "页面";
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + r.host + r.path + "</p></body></html>";
        return new Response(200, "text/html; charset=utf-8", html);
    }

    // ---------------------------------------------------------------- cloud-phone queue

    static int freePhones() {
        long heldByTickets = TICKETS.values().stream().filter(t -> t.expire > now()).count();
        return (int) (phones - SESSIONS.size() - heldByTickets);
    }

    static Response queued(String account) {
        return fail(CODE_QUEUED, "排队中，前面排队人数=" + (QUEUE.indexOf(account) + 1));
    }

    /** The order (game-tokens/append/phone): a phone if one is free and no one waits, or the ticket. */
    static Response order(Request r) {
        String account = r.param("account");
        Game game = game(String.valueOf(r.param("gameId")));
        if (game == null || isEmpty(account)) {
            return fail(CODE_PARAM, "参数错误");
        }
        if (!tokenMatches(account, r.param("token"))) {
            return fail(CODE_TOKEN, "登录已失效，请重新登录");
        }
        TICKETS.values().removeIf(t -> t.expire <= now());
        SESSIONS.remove(account);
        Ticket ticket = TICKETS.get(account);
        String given = r.param("ticket");
        if (ticket != null && ticket.ticket.equals(given)) {
            TICKETS.remove(account);
        } else if (ticket != null) {
            return fail(CODE_POLL, "请领取排队凭证");
        } else if (QUEUE.contains(account) || !QUEUE.isEmpty() || freePhones() <= 0) {
            if (!QUEUE.contains(account)) {
                QUEUE.add(account);
            }
            QUEUED_GAME.put(account, String.valueOf(game.id));
            return queued(account);
        }
        Map<String, Object> session = session(game, account, r);
        SESSIONS.put(account, session);
        return ok(session);
    }

    /** The connection data of an order, by the game's partner type. */
    static Map<String, Object> session(Game game, String account, Request r) {
        long orderId = ++orderSeq;
        Map<String, Object> m = map("id", game.id, "partnerType", game.partnerType, "account", account,
                "packageName", game.packageName, "launcherActivityName", game.packageName + ".MainActivity",
                "token", md5("order" + orderId), "playExpiresTime", 900, "clientIp", r.param("clientIp"),
                "deviceId", r.param("deviceId"), "openDebug", 0, "showPing", false);
        switch (game.partnerType) {
            case 2:
                m.put("phoneIp", "127.0.0.1");
                m.put("phonePort", Integer.getInteger("stub.cloudapp.port", 7001));
                m.put("sessionId", md5("session" + orderId));
                break;
            case 3:
                m.put("phoneId", String.valueOf(orderId));
                m.put("kbpsH264", "1500");
                m.put("kbpsH265", "2000");
                break;
            case 4:
                // the cloud phone's host (CloudPhoneServer's shortcut and stream servers)
                m.put("clientIp", "127.0.0.1");
                m.put("phoneId", String.valueOf(orderId));
                m.put("mobileToken", md5("mobile" + orderId));
                break;
            default:
                break;
        }
        return m;
    }

    static Response queue(Request r, String p) {
        String account = lastSegment(p);
        if (!tokenMatches(account, r.param("token"))) {
            return fail(CODE_TOKEN, "登录已失效，请重新登录");
        }
        TICKETS.values().removeIf(t -> t.expire <= now());
        if (p.startsWith("/api/v1/queue-ups/exist/")) {
            if (TICKETS.containsKey(account)) {
                return fail(CODE_POLL, "请领取排队凭证");
            }
            return QUEUE.contains(account) ? queued(account) : ok(null);
        }
        if (p.startsWith("/api/v1/queue-ups/phone-ticket/")) {
            Ticket ticket = TICKETS.get(account);
            if (ticket == null && QUEUE.indexOf(account) == 0 && freePhones() > 0) {
                QUEUE.remove(account);
                ticket = new Ticket(account, QUEUED_GAME.remove(account));
                TICKETS.put(account, ticket);
            }
            if (ticket != null) {
                return ok(map("phoneTicket", ticket.ticket, "currentTime", now(), "expire", ticket.expire));
            }
            return QUEUE.contains(account) ? queued(account) : fail(CODE_NOT_QUEUED, "不在排队中");
        }
        if (p.startsWith("/api/v1/queue-ups/queue-down/")) {
            QUEUE.remove(account);
            QUEUED_GAME.remove(account);
            SESSIONS.remove(account);
            return ok(null);
        }
        if (p.startsWith("/api/v1/queue-ups/give-up/")) {
            Ticket ticket = TICKETS.get(account);
            if (ticket == null || !ticket.ticket.equals(r.param("ticket"))) {
                return fail(CODE_PARAM, "凭证无效");
            }
            TICKETS.remove(account);
            return ok(null);
        }
        return null;
    }

    static boolean tokenMatches(String account, String token) {
        User user = USERS.get(account);
        return user != null && token != null && token.equals(user.token);
    }

    // ---------------------------------------------------------------- helpers

    static Response ok(Object data) {
        Map<String, Object> body = map("code", 0, "msg", "success");
        body.put("data", data);
        return Response.json(body);
    }

    static Response fail(int code, String msg) {
        return Response.json(map("code", code, "msg", msg));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static int intParam(Request r, String name, int def) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A 16x16 PNG of one solid colour picked from the seed (icons, covers, avatars). */
    static byte[] png(int seed) throws java.io.IOException {
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(seed >> 16);
                raw.write(seed >> 8);
                raw.write(seed | 0x40);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
        java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A minimal MP4 header (ftyp, moov with mvhd duration and a 640x360 trak) the player engine reads. */
    public static byte[] mp4(int seconds) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(232);
        b.putInt(0, 16).putInt(4, tag("ftyp")).putInt(8, tag("isom"));
        b.putInt(16, 216).putInt(20, tag("moov"));
        b.putInt(24, 108).putInt(28, tag("mvhd")).putInt(44, 1000).putInt(48, seconds * 1000);
        b.putInt(132, 100).putInt(136, tag("trak"));
        b.putInt(140, 92).putInt(144, tag("tkhd")).putInt(224, 640 << 16).putInt(228, 360 << 16);
        return b.array();
    }

    static int tag(String fourCc) {
        return java.nio.ByteBuffer.wrap(fourCc.getBytes(StandardCharsets.US_ASCII)).getInt();
    }

    static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
