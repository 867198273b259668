/*
 * Stand-in for the account SDK's other services (com.elvano.sdk.platform: notices, web pages,
 * pay, downloads):
 * - notices: GET https://sdk.platform.example/api/article/list?cid&limit&offset&site_id&sign
 *   (sign = MD5 of the query up to site_id, "?" included): a site's articles newest first,
 *   limit rows from offset, as {status: 200, data: [...]}; a wrong sign gets status 1;
 * - web pages: GET https://sdk.platform.example/pages/<name> (HTML; <name>.png an image),
 *   and APK files: GET https://sdk.platform.example/download/<name>.apk;
 * - the game's charge page (config gameChargeUrl): GET https://sdk.service.example/pay/charge
 *   with the order and the signed session: an HTML page that makes an order (ORDER, WXORDER in
 *   its script) and calls the SDK's JS bridge (yzsdk.alipay, yzsdk.weixinPay, yzsdk.closeWin);
 * - billing: POST https://sdk.service.example/pay/alipaySecurity/pay {out_trade_no, subject,
 *   total_fee, notify_url, app_id, time, sign}: a known order is never paid here (status 6001).
 * - account upgrade and phone binding on the account service's hosts (through AccountServer's
 *   endpoints, against its accounts, sessions and SMS code keys): V4s/changeAccount (a guest
 *   becomes a phone account, type 10, or a named one, type 2), V4s/bindMobile (an account gets
 *   its phone), V4s/changeMobile (the bound phone changes; the old phone's code key and the new
 *   phone's code). An account with a phone becomes a phone account under that name, as the SDK
 *   saves it. V4s/getMobileUser {mobile}: whether an account holds the phone (isBind).
 *   V4s/checkAccount answers as AccountServer's does, with the bound phone (mobile) added,
 *   which the SDK's protection and change-phone screens show.
 * It also puts gameChargeUrl, floatWindow (the toolbar may be hidden) and ymblUrl among the config
 * entries AccountServer answers init with.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class SdkExtrasServer {
    public static final String PLATFORM = "sdk.platform.example";
    public static final String SERVICE = "sdk.service.example";
    /** Unpaid: what the billing stand-in answers for every order. */
    public static final int UNPAID = 6001;
    /** The charge page's title bar (WebClient's extend_params): "充值中心", close asks first. */
    public static final String CHARGE_TITLE = "{\"title\":\"充值中心\",\"head\":1,\"headBgColor\":\"#2E6EDC\","
            + "\"leftButton\":{\"style\":2,\"confirm\":true,\"closeTitle\":\"提示\",\"closeMessage\":\"订单尚未支付，确定离开吗？\"},"
            + "\"rightButton\":{\"style\":2,\"text\":\"充值记录\",\"action\":\"https://sdk.service.example/pay/record\"}}";

    /** An order the charge page made: its trade number, the account and what it buys. */
    public static final class Order {
        public final String outTradeNo;
        public final String uuid;
        public final String productId;
        public final String productName;
        public final String price;

        Order(String outTradeNo, String uuid, String productId, String productName, String price) {
            this.outTradeNo = outTradeNo;
            this.uuid = uuid;
            this.productId = productId;
            this.productName = productName;
            this.price = price;
        }
    }

    /** AccountServer's own checkAccount, which withMobile completes. */
    private static StubServers.Handler accountCheck;
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1000);
    /** The notices of site 1, newest (highest id) first. */
    private static final List<Map<String, Object>> ARTICLES = new ArrayList<>();

    private SdkExtrasServer() {
    }

    public static void install() throws Exception {
        ARTICLES.clear();
        String img = "https://" + PLATFORM + "/pages/";
        article(108, 6, "客服语音留言", "0:12", "https://" + PLATFORM + "/pages/voice.mp3", "[]");
        article(107, 5, "新服开启公告", "新服“星辰”今日10:00开启", "https://" + PLATFORM + "/pages/news", "[]");
        article(106, 4, "新版本宣传视频", "", "https://" + PLATFORM + "/pages/video", "[\"" + img + "video.png\"]");
        article(105, 3, "活动海报", "", "", "[\"" + img + "poster.png\",\"" + img + "poster_small.png\"]");
        article(104, 2, "维护公告", "本周四6:00-8:00停服维护，详情见 https://sdk.platform.example/pages/news", "", "[]");
        article(103, 1, "充值返利活动", "活动期间充值即返利", "https://" + PLATFORM + "/pages/event",
                "[\"" + img + "event.png\",\"" + img + "event_small.png\"]");
        for (int id = 102; id >= 95; id--) {
            article(id, 2, "历史公告" + id, "往期公告内容" + id, "", "[]");
        }
        AccountServer.CONFIG.removeIf(e -> "gameChargeUrl".equals(e.get("key")) || "ymblUrl".equals(e.get("key"))
                || "floatWindow".equals(e.get("key")));
        AccountServer.CONFIG.add(AccountServer.entry("gameChargeUrl", "充值", "https://" + SERVICE + "/pay/charge?extend_params="
                + encode(Base64.getEncoder().encodeToString(CHARGE_TITLE.getBytes(StandardCharsets.UTF_8))), "", "", 0));
        AccountServer.CONFIG.add(AccountServer.entry("floatWindow", "隐藏浮窗", "1", "", "", 0));
        AccountServer.CONFIG.add(AccountServer.entry("ymblUrl", "游戏百科", "https://" + PLATFORM + "/pages/wiki", "", "menu", 5));
        if (accountCheck == null) {
            accountCheck = (StubServers.Handler) accountState("ENDPOINTS").get("checkAccount");
        }
        AccountServer.endpoint("checkAccount", request -> withMobile(request, accountCheck.handle(request)));
        AccountServer.endpoint("getMobileUser", SdkExtrasServer::mobileUser);
        AccountServer.endpoint("changeAccount", SdkExtrasServer::changeAccount);
        AccountServer.endpoint("bindMobile", SdkExtrasServer::bindMobile);
        AccountServer.endpoint("changeMobile", SdkExtrasServer::changeMobile);
        StubServers.route(PLATFORM, "/api/article/list", SdkExtrasServer::articles);
        StubServers.route(PLATFORM, "/pages/", SdkExtrasServer::page);
        StubServers.route(PLATFORM, "/download/", SdkExtrasServer::apk);
        StubServers.route(SERVICE, "/pay/charge", SdkExtrasServer::charge);
        StubServers.route(SERVICE, "/pay/alipaySecurity/pay", SdkExtrasServer::alipay);
    }

    /** An order the charge page made, or null. */
    public static Order order(String outTradeNo) {
        return outTradeNo == null ? null : ORDERS.get(outTradeNo);
    }

    private static void article(int id, int tags, String title, String summary, String url, String thumb) {
        ARTICLES.add(StubServers.map("id", id, "title", title, "tags", tags, "title_class", "", "cid", "sdk_notice",
                "url", url, "display_author", "运营团队", "author", "admin", "comment_setting", "0",
                "pub_time", "2024-05-" + (id % 28 + 1), "thumb", com.google.gson.JsonParser.parseString(thumb),
                "summary", summary, "view_count", "0", "create_time", "2024-05-01 10:00:00", "list_order", "0"));
    }

    private static StubServers.Response articles(StubServers.Request request) {
        String query = "?cid=" + request.param("cid") + "&limit=" + request.param("limit") + "&offset="
                + request.param("offset") + "&site_id=" + request.param("site_id");
        if (!AccountServer.md5(query).equals(request.param("sign"))) {
            return StubServers.Response.json(StubServers.map("status", 1, "desc", "签名错误"));
        }
        List<Object> rows = new ArrayList<>();
        if ("1".equals(request.param("site_id")) && "sdk_notice".equals(request.param("cid"))) {
            int offset = Integer.parseInt(request.param("offset"));
            int limit = Integer.parseInt(request.param("limit"));
            for (int i = offset; i < ARTICLES.size() && i < offset + limit; i++) {
                rows.add(ARTICLES.get(i));
            }
        }
        return StubServers.Response.json(StubServers.map("status", 200, "desc", "ok", "data", rows));
    }

    /** GET pages/<name>: a page with its name as title, or a small image for <name>.png. */
    private static StubServers.Response page(StubServers.Request request) throws Exception {
        String name = request.lastSegment();
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Math.abs(name.hashCode()) & 0xffffff));
            g.fillRect(0, 0, 64, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StubServers.Response(200, "image/png", out.toByteArray());
        }
        return html("<h1>" + name + "</h1><p>stand-in page</p><a href=\"https://" + PLATFORM
                + "/download/game_client.apk\">下载游戏</a>");
    }

    /** GET download/<name>.apk: a stand-in package (a zip whose only entry says what it is). */
    private static StubServers.Response apk(StubServers.Request request) throws Exception {
        if (!request.path.endsWith(".apk")) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("README"));
            zip.write(("stand-in for " + request.lastSegment()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServers.Response(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** GET pay/charge: a new order for the product the game asks for, on a page that pays it. */
    private static StubServers.Response charge(StubServers.Request request) {
        String appId = request.param("app_id");
        if (AccountServer.appKey(appId) == null || request.param("uuid") == null || request.param("sign") == null
                || request.param("product_id") == null || request.param("product_price") == null) {
            return html("<p>参数有误</p>");
        }
        Order order = new Order("T" + NEXT_ORDER.incrementAndGet(), request.param("uuid"), request.param("product_id"),
                request.param("product_name"), request.param("product_price"));
        ORDERS.put(order.outTradeNo, order);
        String success = "https://" + SERVICE + "/pay/result?out_trade_no=" + order.outTradeNo;
        String alipay = "{\"outTradeNo\":\"" + order.outTradeNo + "\",\"subject\":\"" + order.productName
                + "\",\"totalFee\":\"" + order.price + "\",\"successUrl\":\"" + success + "\"}";
        String wxpay = "{\"outTradeNo\":\"" + order.outTradeNo + "\",\"successUrl\":\"" + success
                + "\",\"appid\":\"wx-standin\",\"partnerid\":\"1900000001\",\"prepayid\":\"wx" + order.outTradeNo
                + "\",\"package\":\"Sign=WXPay\",\"noncestr\":\"" + order.outTradeNo.hashCode() + "\",\"timestamp\":\""
                + System.currentTimeMillis() / 1000 + "\",\"sign\":\"" + AccountServer.md5(order.outTradeNo) + "\"}";
        return html("<p>" + order.productName + "：" + order.price + "元</p>"
                + "<script>var ORDER = " + alipay + ";\nvar WXORDER = " + wxpay + ";</script>"
                + "<button onclick=\"yzsdk.alipay(JSON.stringify(ORDER))\">支付宝支付</button>"
                + "<button onclick=\"yzsdk.weixinPay(JSON.stringify(WXORDER))\">微信支付</button>"
                + "<button onclick=\"yzsdk.closeWin()\">关闭</button>");
    }

    /** POST pay/alipaySecurity/pay: billing answers unpaid for an order it knows. */
    private static StubServers.Response alipay(StubServers.Request request) {
        if (!AccountServer.signed(request, AccountServer.appKey(request.param("app_id")))) {
            return AccountServer.fail(AccountServer.SIGN_ERROR, "签名错误");
        }
        if (order(request.param("out_trade_no")) == null) {
            return AccountServer.fail(AccountServer.PARAM_ERROR, "订单不存在");
        }
        return AccountServer.fail(UNPAID, "订单未支付");
    }

    /** POST getMobileUser {mobile, username}: the account that holds the phone, if any. */
    private static StubServers.Response mobileUser(StubServers.Request request) throws Exception {
        if (!AccountServer.signed(request, AccountServer.appKey(request.param("app_id")))) {
            return AccountServer.fail(AccountServer.SIGN_ERROR, "签名错误");
        }
        AccountServer.Account account = (AccountServer.Account) invoke("byMobile", request.param("mobile"));
        return AccountServer.ok(StubServers.map("exist", account == null ? 0 : 1, "isBind", account == null ? 0 : 1,
                "type", account == null ? 0 : account.type, "mobile", request.param("mobile")));
    }

    /** POST changeAccount {uuid, username, password, type 10|2, mobile_code_key, sessionId, sequence}: a guest upgrades. */
    private static StubServers.Response changeAccount(StubServers.Request request) throws Exception {
        AccountServer.Account account = sessionAccount(request);
        if (account == null) {
            return AccountServer.fail(AccountServer.INVALID_SESSION, "登录已失效，请重新登录");
        }
        if (!account.guest) {
            return AccountServer.fail(AccountServer.PARAM_ERROR, "只有游客账号可以升级");
        }
        String username = request.param("username");
        String type = request.param("type");
        if ("10".equals(type)) {
            if (!username.equals(codeMobile(request.param("mobile_code_key"), 1))) {
                return AccountServer.fail(AccountServer.CODE_KEY_ERROR, "验证码已失效，请重新获取");
            }
        } else if (!"2".equals(type) || !username.matches("[a-z][a-z0-9]{4,}")) {
            return AccountServer.fail(AccountServer.ACCOUNT_ILLEGAL, "账号须为5位以上小写字母和数字，以字母开头");
        }
        if (AccountServer.account(username) != null || invoke("byMobile", username) != null) {
            return AccountServer.fail(AccountServer.ACCOUNT_EXIST, "账号已存在");
        }
        rename(account, username, Integer.parseInt(type));
        account.guest = false;
        account.passwordMd5 = request.param("password");
        account.mobile = "10".equals(type) ? username : null;
        return AccountServer.ok(null);
    }

    /** POST bindMobile {mobile, uuid, sessionId, sequence, mobile_code_key}: an account without a phone gets one. */
    private static StubServers.Response bindMobile(StubServers.Request request) throws Exception {
        AccountServer.Account account = sessionAccount(request);
        if (account == null) {
            return AccountServer.fail(AccountServer.INVALID_SESSION, "登录已失效，请重新登录");
        }
        String mobile = request.param("mobile");
        if (account.guest || account.mobile != null) {
            return AccountServer.fail(AccountServer.PARAM_ERROR, "该账号不能绑定手机");
        }
        if (!mobile.equals(codeMobile(request.param("mobile_code_key"), 2))) {
            return AccountServer.fail(AccountServer.CODE_KEY_ERROR, "验证码已失效，请重新获取");
        }
        if (invoke("byMobile", mobile) != null || AccountServer.account(mobile) != null) {
            return AccountServer.fail(AccountServer.ACCOUNT_EXIST, "该手机号已绑定其他账号");
        }
        account.mobile = mobile;
        rename(account, mobile, 1);
        return AccountServer.ok(null);
    }

    /**
     * POST changeMobile {mobile, uuid, sessionId, mobile_code_key, code} signed with the app's
     * key: the key of the old phone's check (type 5) and the code sent to the new one (type 2).
     */
    private static StubServers.Response changeMobile(StubServers.Request request) throws Exception {
        if (!AccountServer.signed(request, AccountServer.appKey(request.param("app_id")))) {
            return AccountServer.fail(AccountServer.SIGN_ERROR, "签名错误");
        }
        Object session = accountState("SESSIONS").get(String.valueOf(request.param("sessionId")));
        String uuid = request.param("uuid");
        AccountServer.Account account = session == null || !uuid.equals(field(session, "uuid")) ? null
                : (AccountServer.Account) invoke("byUuid", uuid);
        if (account == null) {
            return AccountServer.fail(AccountServer.INVALID_SESSION, "登录已失效，请重新登录");
        }
        String mobile = request.param("mobile");
        if (account.mobile == null || !account.mobile.equals(codeMobile(request.param("mobile_code_key"), 5))) {
            return AccountServer.fail(AccountServer.CODE_KEY_ERROR, "验证码已失效，请重新获取");
        }
        if (request.param("code") == null || !request.param("code").equals(AccountServer.smsCode(mobile))) {
            return AccountServer.fail(AccountServer.CODE_ERROR, "验证码错误");
        }
        if (invoke("byMobile", mobile) != null || AccountServer.account(mobile) != null) {
            return AccountServer.fail(AccountServer.ACCOUNT_EXIST, "该手机号已绑定其他账号");
        }
        account.mobile = mobile;
        rename(account, mobile, 1);
        return AccountServer.ok(null);
    }

    // ---- AccountServer's accounts, sessions and code keys, which it keeps to itself ----

    /** A checkAccount answer with the bound phone of the account it found. */
    private static StubServers.Response withMobile(StubServers.Request request, StubServers.Response answer) throws Exception {
        Object found = invoke("byName", request.param("username"));
        AccountServer.Account account = (AccountServer.Account) (found != null ? found : invoke("byUuid", request.param("username")));
        com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(
                new String(answer.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (account == null || account.mobile == null || !json.has("data")) {
            return answer;
        }
        json.getAsJsonObject("data").addProperty("mobile", account.mobile);
        return StubServers.Response.json(json);
    }

    /** The account of the session the request is signed by (AccountServer.sessionOf), or null. */
    private static AccountServer.Account sessionAccount(StubServers.Request request) throws Exception {
        Object session = invoke("sessionOf", request);
        return session == null ? null : (AccountServer.Account) invoke("byUuid", field(session, "uuid"));
    }

    /** The phone of a code key of that SMS type (used up), or null. */
    private static String codeMobile(String key, int type) throws Exception {
        Object sms = key == null ? null : accountState("CODE_KEYS").remove(key);
        return sms == null || (int) field(sms, "type") != type ? null : (String) field(sms, "mobile");
    }

    @SuppressWarnings("unchecked")
    private static void rename(AccountServer.Account account, String username, int type) throws Exception {
        Map<String, AccountServer.Account> accounts = (Map<String, AccountServer.Account>) (Map<?, ?>) accountState("ACCOUNTS");
        accounts.remove(account.username);
        account.username = username;
        account.type = type;
        accounts.put(username, account);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> accountState(String name) throws Exception {
        java.lang.reflect.Field field = AccountServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }

    private static Object invoke(String method, Object arg) throws Exception {
        java.lang.reflect.Method m = AccountServer.class.getDeclaredMethod(method, arg instanceof String || arg == null
                ? String.class : arg.getClass());
        m.setAccessible(true);
        return m.invoke(null, arg);
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(o);
    }

    private static StubServers.Response html(String body) {
        return new StubServers.Response(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
