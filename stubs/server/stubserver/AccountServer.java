/*
 * Stand-in for the account SDK's sign-in service (com.elvano.sdk.platform), on every host the
 * SDK names: sdk.platform.example, api.sdk.example, api.sample-platform.example,
 * sdk.gameplatform.example and sdk.service.example. A request to <host>/V4s/<name> goes to the
 * endpoint registered under <name> (endpoint(name, handler)); answers use the SDK's envelope
 * {status, desc, data} (BaseResponse: status 0 is success). Signed requests are checked the way
 * Tools.completeRequest signs them: sign = MD5("k=v&..." of the other params in order + key),
 * with the app's key (appKey) or an account's session key.
 * Accounts, sessions, SMS codes, code keys and image captchas live in memory between calls:
 * an SMS "sent" is kept for a test to read (smsCode), as is a captcha's text (captcha).
 * Endpoints: config (init); sendCode, checkCode, getUserTypeByMobile, checkAccount (send_sms=1
 * sends the reset code), register (guest 6, SMS 10, account 2), setNewPassword; login, tLogin,
 * verifyBySms, verify (a saved session), otherRegister and sdk/open (WeChat/QQ identities);
 * setRealName, chkRealName, logout, qr/auth (a desktop client's QR ticket, desktopTicket()),
 * ActiveUser (CD-key activation: a licence check, so it always refuses); showCaptcha and
 * refreshCaptcha (a PNG of the digits, the key in the captcha_key header). Three wrong passwords
 * for an account ask for the image captcha (status 15). An app put under requireCdKey gets 109
 * for a login of an account not activated. BULLETIN, when set, rides on each session (action).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class AccountServer {
    public static final String[] HOSTS = {
        "sdk.platform.example", "api.sdk.example", "api.sample-platform.example",
        "sdk.gameplatform.example", "sdk.service.example",
    };
    /** BaseResponse status codes the endpoints answer with. */
    public static final int OK = 0;
    public static final int SIGN_ERROR = 1;
    public static final int PARAM_ERROR = 2;
    public static final int CODE_KEY_ERROR = 6;
    public static final int INVALID_SESSION = 10;
    public static final int CODE_ERROR = 13;
    public static final int NEED_CAPTCHA = 15;
    public static final int CAPTCHA_ERROR = 17;
    public static final int ACCOUNT_EXIST = 101;
    public static final int ACCOUNT_ILLEGAL = 102;
    public static final int PASSWORD_ERROR = 105;
    public static final int CDKEY = 109;
    public static final int ACCOUNT_UNEXIST = 201;

    /** An account as the server keeps it (passwordMd5 = MD5 of the password). */
    public static final class Account {
        public final String uuid = UUID.randomUUID().toString().replace("-", "");
        public String username;
        public String passwordMd5;
        /** The password the server made for the account (guest, SMS and third-party ones). */
        public String password;
        public String mobile;
        public String device;
        public int type;
        public boolean guest;
        public String realName;
        public String idCard;
        public int idType;
        public boolean activated;
    }

    private static final class Session {
        final String id = random(16);
        final String key = random(16);
        final String token = random(24);
        final String uuid;

        Session(String uuid) {
            this.uuid = uuid;
        }
    }

    /** An SMS code "sent" to a phone, for a type (1 register, 3 reset, 4 login...). */
    private static final class Sms {
        final String mobile;
        final int type;
        final String uuid;
        final String sessionId;
        final String username;
        final String code = String.valueOf(100000 + RANDOM.nextInt(900000));

        Sms(String mobile, int type, String uuid, String sessionId, String username) {
            this.mobile = mobile;
            this.type = type;
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.username = username;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final List<Sms> SMS = new CopyOnWriteArrayList<>();
    private static final Map<String, Sms> CODE_KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> FAILURES = new ConcurrentHashMap<>();
    private static final Map<String, String> DESKTOP = new ConcurrentHashMap<>();
    private static final Set<String> CDKEY_APPS = ConcurrentHashMap.newKeySet();
    /** The bulletin the server shows after each login (Session.action); null: none. */
    public static volatile String BULLETIN;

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
        CONFIG.add(entry("qq", "QQ登录", "{\"app_id\":\"1101234567\"}", "", "", 0));
        CONFIG.add(entry("weixin", "微信登录", "{\"app_id\":\"wx0123456789abcdef\"}", "", "", 0));
        CONFIG.add(entry("notes", "公告",
                "{\"site_id\":\"1\",\"url\":\"https://sdk.platform.example/pages/logo.png\",\"name\":\"公告\"}", "", "", 3));
        CONFIG.add(entry("loginStatus", "切换账号", "", "", "menu", 1));
        CONFIG.add(entry("protectStatus", "账号保护", "", "", "menu", 2));
        CONFIG.add(entry("supportUrl", "客服中心", "https://sdk.platform.example/pages/support", "", "menu", 4));
        endpoint("config", AccountServer::config);
        endpoint("sendCode", AccountServer::sendCode);
        endpoint("checkCode", AccountServer::checkCode);
        endpoint("getUserTypeByMobile", AccountServer::userTypeByMobile);
        endpoint("checkAccount", AccountServer::checkAccount);
        endpoint("register", AccountServer::register);
        endpoint("setNewPassword", AccountServer::setNewPassword);
        endpoint("login", AccountServer::login);
        endpoint("tLogin", AccountServer::guestLogin);
        endpoint("verifyBySms", AccountServer::smsLogin);
        endpoint("verify", AccountServer::verify);
        endpoint("otherRegister", AccountServer::otherRegister);
        endpoint("open", AccountServer::otherLogin);
        endpoint("setRealName", AccountServer::setRealName);
        endpoint("chkRealName", AccountServer::checkRealName);
        endpoint("ActiveUser", AccountServer::activate);
        endpoint("logout", AccountServer::logout);
        endpoint("auth", AccountServer::qrAuth);
        endpoint("showCaptcha", request -> captchaImage(request, false));
        endpoint("refreshCaptcha", request -> captchaImage(request, true));
        for (String host : HOSTS) {
            StubServers.route(host, "/V4s/", AccountServer::dispatch);
        }
        StubServers.route("sdk.service.example", "/sdk/open", AccountServer::dispatch);
        StubServers.route("sdk.service.example", "/qr/auth", AccountServer::dispatch);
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

    // ---- what a test reads or sets ----

    /** The newest SMS code sent to a phone, or null. */
    public static String smsCode(String mobile) {
        for (int i = SMS.size() - 1; i >= 0; i--) {
            if (SMS.get(i).mobile.equals(mobile)) {
                return SMS.get(i).code;
            }
        }
        return null;
    }

    /** The text of an image captcha, by its key. */
    public static String captcha(String key) {
        return key == null ? null : CAPTCHAS.get(key);
    }

    /** An account by name, or null. */
    public static Account account(String username) {
        return username == null ? null : ACCOUNTS.get(username);
    }

    /** Logins of the app's accounts need a CD-key activation from now on (status 109). */
    public static void requireCdKey(String appId) {
        CDKEY_APPS.add(appId);
    }

    /** A new desktop client's login ticket, the text its QR code carries. */
    public static String desktopTicket() {
        String ticket = "desktop-" + random(12);
        DESKTOP.put(ticket, "");
        return ticket;
    }

    /** The uuid of the account that let the desktop ticket in, or null while none has. */
    public static String desktopLogin(String ticket) {
        String uuid = DESKTOP.get(ticket);
        return uuid == null || uuid.isEmpty() ? null : uuid;
    }

    // ---- endpoints ----

    /** POST sendCode {mobile, uuid, type}: a new code for the phone (type 1 needs a new phone, 4 a known one). */
    private static StubServers.Response sendCode(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        String mobile = request.param("mobile");
        int type = intParam(request, "type");
        if (!isPhone(mobile)) {
            return fail(PARAM_ERROR, "请输入正确的手机号");
        }
        Account holder = byMobile(mobile);
        if (type == 1 && holder != null) {
            return fail(ACCOUNT_EXIST, "该手机号已注册");
        }
        if (type == 4 && holder == null) {
            return fail(ACCOUNT_UNEXIST, "该手机号未注册");
        }
        SMS.add(new Sms(mobile, type, request.param("uuid"), null, null));
        return ok(null);
    }

    /**
     * POST checkCode {mobile, type, code, uuid, session_id}: the newest code of the phone and type
     * (type 3: of the reset session) gives a one-use mobile_code_key.
     */
    private static StubServers.Response checkCode(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        int type = intParam(request, "type");
        String uuid = request.param("uuid");
        Sms sent = null;
        for (Sms sms : SMS) {
            boolean same = type == 3 ? sms.type == 3 && sms.sessionId.equals(request.param("session_id"))
                    : sms.type == type && sms.mobile.equals(request.param("mobile"));
            if (same && (uuid == null || "0".equals(uuid) || sms.uuid == null || sms.uuid.equals(uuid))) {
                sent = sms;
            }
        }
        if (sent == null || !sent.code.equals(request.param("code"))) {
            return fail(CODE_ERROR, "验证码错误");
        }
        String key = random(20);
        CODE_KEYS.put(key, sent);
        return ok(StubServers.map("mobile_code_key", key));
    }

    /** POST getUserTypeByMobile {mobile}: the type of the account on the phone, 0 for none. */
    private static StubServers.Response userTypeByMobile(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        String mobile = request.param("mobile");
        if (!isPhone(mobile)) {
            return fail(PARAM_ERROR, "请输入正确的手机号");
        }
        Account account = byMobile(mobile);
        return ok(StubServers.map("type", account == null ? 0 : account.type, "exist", account == null ? 0 : 1,
                "mobile", mobile));
    }

    /** POST checkAccount {username, send_sms}: whether it exists and has a phone; send_sms=1 sends the reset code. */
    private static StubServers.Response checkAccount(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        Account account = byName(request.param("username"));
        if (account == null) {
            account = byUuid(request.param("username"));
        }
        Map<String, Object> data = StubServers.map("exist", account == null ? 0 : 1,
                "isBind", account != null && account.mobile != null ? 1 : 0,
                "type", account == null ? 0 : account.type);
        if ("1".equals(request.param("send_sms"))) {
            if (account == null) {
                return fail(ACCOUNT_UNEXIST, "账号不存在");
            }
            if (account.mobile == null) {
                return fail(PARAM_ERROR, "该账号未绑定手机号");
            }
            Sms sms = new Sms(account.mobile, 3, null, random(16), account.username);
            SMS.add(sms);
            data.put("session_id", sms.sessionId);
        }
        return ok(data);
    }

    /** POST register: type 6 a guest of the device, 10 the phone of a register code, 2 a named account. */
    private static StubServers.Response register(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        String username = request.param("username");
        Account account = new Account();
        switch (intParam(request, "type")) {
            case 6:
                String device = request.param("device_id");
                if (device == null || device.isEmpty()) {
                    return fail(PARAM_ERROR, "参数有误");
                }
                for (Account known : ACCOUNTS.values()) {
                    if (known.guest && device.equals(known.device)) {
                        return ok(StubServers.map("username", known.username, "password", known.password));
                    }
                }
                do {
                    account.username = "yk" + (10000000 + RANDOM.nextInt(90000000));
                } while (ACCOUNTS.containsKey(account.username));
                account.guest = true;
                account.device = device;
                break;
            case 10:
                Sms code = CODE_KEYS.remove(String.valueOf(request.param("mobile_code_key")));
                if (code == null || code.type != 1 || !code.mobile.equals(username)) {
                    return fail(CODE_KEY_ERROR, "验证码已失效，请重新获取");
                }
                if (byMobile(username) != null || ACCOUNTS.containsKey(username)) {
                    return fail(ACCOUNT_EXIST, "账号已存在");
                }
                account.username = username;
                account.mobile = username;
                break;
            case 2:
                StubServers.Response captcha = captchaRefusal(request, false);
                if (captcha != null) {
                    return captcha;
                }
                if (username == null || !username.matches("[a-z][a-z0-9]{4,}")) {
                    return fail(ACCOUNT_ILLEGAL, "账号须为5位以上小写字母和数字，以字母开头");
                }
                if (ACCOUNTS.containsKey(username)) {
                    return fail(ACCOUNT_EXIST, "账号已存在");
                }
                String password = request.param("password");
                if (password == null || !password.matches("[0-9a-f]{32}")) {
                    return fail(PARAM_ERROR, "参数有误");
                }
                account.username = username;
                account.passwordMd5 = password;
                break;
            default:
                return fail(PARAM_ERROR, "参数有误");
        }
        account.type = intParam(request, "type");
        if (account.passwordMd5 == null) {
            account.password = random(8);
            account.passwordMd5 = md5(account.password);
        }
        ACCOUNTS.put(account.username, account);
        return ok(StubServers.map("username", account.username, "password", account.password));
    }

    /** POST setNewPassword {username, mobile_code_key, session_id, new_password}: with a reset code's key. */
    private static StubServers.Response setNewPassword(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        Sms code = CODE_KEYS.remove(String.valueOf(request.param("mobile_code_key")));
        Account account = byName(request.param("username"));
        String password = request.param("new_password");
        if (code == null || code.type != 3 || account == null || !code.username.equals(account.username)
                || !code.sessionId.equals(request.param("session_id"))) {
            return fail(CODE_KEY_ERROR, "验证码已失效，请重新获取");
        }
        if (password == null || !password.matches("[0-9a-f]{32}")) {
            return fail(PARAM_ERROR, "参数有误");
        }
        account.passwordMd5 = password;
        FAILURES.remove(account.username);
        return ok(null);
    }

    /** POST login {username (or its phone), password (MD5), captcha, captcha_key}. */
    private static StubServers.Response login(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        Account account = byName(request.param("username"));
        if (account == null) {
            account = byMobile(request.param("username"));
        }
        if (account == null) {
            return fail(ACCOUNT_UNEXIST, "账号不存在");
        }
        StubServers.Response captcha = captchaRefusal(request, FAILURES.getOrDefault(account.username, 0) >= 3);
        if (captcha != null) {
            return captcha;
        }
        if (!account.passwordMd5.equals(request.param("password"))) {
            int failures = FAILURES.merge(account.username, 1, Integer::sum);
            return failures >= 3 ? fail(NEED_CAPTCHA, "密码错误次数过多，请输入图片验证码") : fail(PASSWORD_ERROR, "密码错误");
        }
        FAILURES.remove(account.username);
        return session(request, account);
    }

    /** POST tLogin {username, password}: a guest with the password register gave it. */
    private static StubServers.Response guestLogin(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        Account account = byName(request.param("username"));
        if (account == null || !account.guest) {
            return fail(ACCOUNT_UNEXIST, "账号不存在");
        }
        if (!account.passwordMd5.equals(md5(String.valueOf(request.param("password"))))) {
            return fail(PASSWORD_ERROR, "密码错误");
        }
        return session(request, account);
    }

    /** POST verifyBySms {mobile, mobile_code_key}: with a login code's key. */
    private static StubServers.Response smsLogin(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        Sms code = CODE_KEYS.remove(String.valueOf(request.param("mobile_code_key")));
        if (code == null || code.type != 4 || !code.mobile.equals(request.param("mobile"))) {
            return fail(CODE_KEY_ERROR, "验证码已失效，请重新获取");
        }
        Account account = byMobile(code.mobile);
        return account == null ? fail(ACCOUNT_UNEXIST, "账号不存在") : session(request, account);
    }

    /** POST verify (signed by the session): the saved session gives way to a new one. */
    private static StubServers.Response verify(StubServers.Request request) {
        Session old = sessionOf(request);
        if (old == null) {
            return fail(INVALID_SESSION, "登录已失效，请重新登录");
        }
        SESSIONS.remove(old.id);
        return session(request, byUuid(old.uuid));
    }

    /**
     * POST otherRegister {type wxuser|qquser, data}: the account of the WeChat auth code or QQ
     * access token in data (made on the first login), with the password the server keeps for it.
     */
    private static StubServers.Response otherRegister(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        String type = request.param("type");
        String identity;
        try {
            JsonObject data = JsonParser.parseString(String.valueOf(request.param("data"))).getAsJsonObject();
            identity = data.has("code") ? data.get("code").getAsString() : data.get("access_token").getAsString();
        } catch (RuntimeException e) {
            identity = null;
        }
        if (!("wxuser".equals(type) || "qquser".equals(type)) || identity == null || identity.isEmpty()) {
            return fail(PARAM_ERROR, "授权失败，请重试");
        }
        String username = type + md5(type + identity).substring(0, 10);
        Account account = ACCOUNTS.computeIfAbsent(username, name -> {
            Account made = new Account();
            made.username = name;
            made.type = 11;
            made.password = random(8);
            made.passwordMd5 = md5(made.password);
            return made;
        });
        return ok(StubServers.map("username", account.username, "password", account.password));
    }

    /** POST sdk/open {username, password}: a WeChat or QQ account logs in. */
    private static StubServers.Response otherLogin(StubServers.Request request) {
        StubServers.Response refused = appRefusal(request);
        if (refused != null) {
            return refused;
        }
        Account account = byName(request.param("username"));
        if (account == null || account.type != 11) {
            return fail(ACCOUNT_UNEXIST, "账号不存在");
        }
        if (!account.passwordMd5.equals(md5(String.valueOf(request.param("password"))))) {
            return fail(PASSWORD_ERROR, "密码错误");
        }
        return session(request, account);
    }

    /** POST setRealName {real_name, id_card, id_type} signed by the session; type 1 is a checked ID card. */
    private static StubServers.Response setRealName(StubServers.Request request) {
        Session session = sessionOf(request);
        if (session == null) {
            return fail(INVALID_SESSION, "登录已失效，请重新登录");
        }
        String name = request.param("real_name");
        String card = request.param("id_card");
        int type = intParam(request, "id_type");
        if (name == null || name.trim().isEmpty() || card == null || card.trim().isEmpty()) {
            return fail(PARAM_ERROR, "请填写姓名和证件号码");
        }
        if (type == 1 && !isIdCard(card)) {
            return fail(PARAM_ERROR, "身份证号码错误");
        }
        Account account = byUuid(session.uuid);
        account.realName = name;
        account.idCard = card;
        account.idType = type;
        return StubServers.Response.json(StubServers.map("status", OK, "desc", "实名认证成功"));
    }

    /** POST chkRealName signed by the session: the account's real-name state (masked) and may-pay flag. */
    private static StubServers.Response checkRealName(StubServers.Request request) {
        Session session = sessionOf(request);
        if (session == null) {
            return fail(INVALID_SESSION, "登录已失效，请重新登录");
        }
        Account account = byUuid(session.uuid);
        boolean real = account.realName != null;
        return ok(StubServers.map("is_real", real ? 1 : 0,
                "real_name", real ? account.realName.charAt(0) + "**" : "",
                "card", real ? account.idCard.substring(0, 3) + "***********" + account.idCard.substring(account.idCard.length() - 4) : "",
                "id_type", account.idType, "is_charge", real ? 1 : 0, "is_ad_device", 0));
    }

    /** POST ActiveUser {cdkey}: the licence check of the CD-key gate, which never lets a key through. */
    private static StubServers.Response activate(StubServers.Request request) {
        if (sessionOf(request) == null) {
            return fail(INVALID_SESSION, "登录已失效，请重新登录");
        }
        return fail(PARAM_ERROR, "激活码无效或已被使用");
    }

    /** POST logout signed by the session: the session ends. */
    private static StubServers.Response logout(StubServers.Request request) {
        Session session = sessionOf(request);
        if (session == null) {
            return fail(INVALID_SESSION, "登录已失效，请重新登录");
        }
        SESSIONS.remove(session.id);
        return ok(null);
    }

    /** POST qr/auth {qr_code} signed by the session: the account lets a waiting desktop ticket in. */
    private static StubServers.Response qrAuth(StubServers.Request request) {
        Session session = sessionOf(request);
        if (session == null) {
            return fail(INVALID_SESSION, "登录已失效，请重新登录");
        }
        String ticket = String.valueOf(request.param("qr_code"));
        if (!"".equals(DESKTOP.get(ticket))) {
            return fail(PARAM_ERROR, "二维码已失效，请刷新后重试");
        }
        DESKTOP.put(ticket, session.uuid);
        return ok(null);
    }

    /** GET showCaptcha {app_id, device_id} / refreshCaptcha {app_id, captcha_key}: four digits as a PNG. */
    private static StubServers.Response captchaImage(StubServers.Request request, boolean refresh) throws Exception {
        if (appKey(request.param("app_id")) == null) {
            return fail(PARAM_ERROR, "参数有误");
        }
        String key = request.param("captcha_key");
        if (!refresh || key == null || !CAPTCHAS.containsKey(key)) {
            key = random(16);
        }
        String text = String.valueOf(1000 + RANDOM.nextInt(9000));
        CAPTCHAS.put(key, text);
        return new StubServers.Response(200, "image/png", png(text)).header("captcha_key", key);
    }

    // ---- helpers ----

    /** A login answer: a new session of the account (status 109 while the app wants a CD-key first). */
    private static StubServers.Response session(StubServers.Request request, Account account) {
        Session session = new Session(account.uuid);
        SESSIONS.put(session.id, session);
        Map<String, Object> data = StubServers.map("uuid", account.uuid, "session_id", session.id,
                "session_key", session.key, "token", session.token, "type", account.type);
        if (BULLETIN != null) {
            data.put("action", StubServers.map("action_content", BULLETIN));
        }
        if (CDKEY_APPS.contains(String.valueOf(request.param("app_id"))) && !account.activated) {
            return StubServers.Response.json(StubServers.map("status", CDKEY, "desc", "请输入激活码", "data", data));
        }
        return ok(data);
    }

    /** The session a request is signed by (sessionId and uuid match, sign by its key), or null. */
    private static Session sessionOf(StubServers.Request request) {
        Session session = SESSIONS.get(String.valueOf(request.param("sessionId")));
        if (session == null || !session.uuid.equals(request.param("uuid")) || !signed(request, session.key)) {
            return null;
        }
        return session;
    }

    /** The answer to a request not signed with its app's key, or null when it is. */
    private static StubServers.Response appRefusal(StubServers.Request request) {
        String appId = request.param("app_id");
        if (appId == null || appId.isEmpty()) {
            return fail(PARAM_ERROR, "参数有误");
        }
        return signed(request, appKey(appId)) ? null : fail(SIGN_ERROR, "签名错误");
    }

    /** A wrong image captcha, or none where one is needed (each captcha answers once). */
    private static StubServers.Response captchaRefusal(StubServers.Request request, boolean needed) {
        String captcha = request.param("captcha");
        if (captcha == null || captcha.isEmpty()) {
            return needed ? fail(NEED_CAPTCHA, "请输入图片验证码") : null;
        }
        String text = CAPTCHAS.remove(String.valueOf(request.param("captcha_key")));
        return captcha.equals(text) ? null : fail(CAPTCHA_ERROR, "图片验证码错误");
    }

    private static Account byName(String username) {
        return username == null ? null : ACCOUNTS.get(username);
    }

    private static Account byMobile(String mobile) {
        for (Account account : ACCOUNTS.values()) {
            if (mobile != null && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static Account byUuid(String uuid) {
        for (Account account : ACCOUNTS.values()) {
            if (account.uuid.equals(uuid)) {
                return account;
            }
        }
        return null;
    }

    private static int intParam(StubServers.Request request, String name) {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean isPhone(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** 18 characters whose last one is the check character of the first 17 (GB 11643). */
    private static boolean isIdCard(String text) {
        if (!text.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (text.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(text.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    private static String random(int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return text.toString();
    }

    /** 3x5 pixel digits, one row of three bits after another. */
    private static final int[] DIGITS = {
        0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111, 0b101101111001001,
        0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111,
    };

    /** The digits dark on light, each pixel 4x4. */
    private static byte[] png(String digits) throws Exception {
        int scale = 4;
        BufferedImage image = new BufferedImage(digits.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int column = x / scale - 1;
                int row = y / scale - 1;
                boolean ink = false;
                if (column >= 0 && row >= 0 && row < 5 && column % 4 < 3 && column / 4 < digits.length()) {
                    int glyph = DIGITS[digits.charAt(column / 4) - '0'];
                    ink = (glyph >> (14 - row * 3 - column % 4) & 1) == 1;
                }
                image.setRGB(x, y, ink ? 0x1a3d7c : 0xf2f2e6);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
