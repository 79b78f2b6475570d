/*
 * 游戏服务器替身：stands in for the game company's server (not part of the SDK).
 *
 * A small HTTP server on 127.0.0.1 that answers every path the SDK calls: the V2
 * endpoints `/v2022/<path>`, the legacy `do=` requests, Boom's `/api/log/check|report`, the download
 * of the version-update file (GET /download/<name>) and simple HTML pages for the URLs the SDK opens
 * (GET /pay, /page/<name>, any other GET). The host of the request does not matter.
 *
 * Requests are unwrapped the way the SDK wraps them: an encrypted body is the 16-character key +
 * MD5(plain) + SecurityUtils.nativeAes(plain, key, 0); the url-encoded form inside is checked against
 * `sign` (PostFormV2Builder.appendSign with the app key given here). Replies are plain JSON (the SDK's
 * DecryptInterceptor falls back to it) and echo `request_id` / `requestid`.
 *
 * Every answer comes from the server's own state: accounts, sessions, SMS codes it sent, real-name
 * records, bound phones, orders it created (one-click tokens are redeemed with the carrier stand-in
 * com.eltator.onelogin.TwOneLoginHelper). Nothing here marks an order paid except the test-only
 * {@link #markPaid(String)}; a wrong password, code, session or order gets an error answer.
 */
package gameserver;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.onelogin.TwOneLoginHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mrljdx.security.SecurityUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.WXAuth;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer {

    /** Error codes the SDK checks for by number. */
    public static final int WRONG_CODE = 30030004, LOGIN_CHECK = 30050020, LOGIN_CHECK_WRONG = 30060034;
    /** Other error codes of this server (the SDK only shows their message). */
    public static final int BAD_SIGN = 10001, BAD_BODY = 10002, BAD_PARAM = 10003, NO_SESSION = 30010001,
            WRONG_PASSWORD = 30020001, NAME_TAKEN = 30020002, NO_ACCOUNT = 30020003, NO_PHONE = 30030005,
            PHONE_TAKEN = 30030006, BAD_ID_CARD = 30040001, ONCE_LOGIN_FAIL = 30080001, NOT_OPEN = 30080002, WX_CODE_FAIL = 30080003,
            NO_ORDER = 40010001, PAY_LIMIT = 40010003, BAD_PAY = 40010004;

    private static final String KEY = "abcdefghijklmnop";
    private static final List<String> PAY_TYPES = Arrays.asList("aliApp", "aliWap", "aliQr", "wxWap", "wxQr");

    /** What the server announces; tests and the README example change these before the SDK asks. */
    public static class Config {
        public JsonObject initBefore, init, update, navigation;
        /** popup_before / popup_after item ({show,type,url,aspectRatio}); null = no popup. */
        public JsonObject popupBefore, popupAfter;
        /** pop_bind_phone dataTips ({button{bindPhone,userBack},msge,ext,clLabel}); null = never prompt. */
        public JsonObject bindPhoneTips;
        /** legacy bindPhoneSwitch data for players without a phone. */
        public JsonObject bindPhoneSwitch = obj("""
                {"after_login":0,"before_recharge":0,"after_recharge":0}""");
        /** game_notice list ({title,pushTime,content,url}), vip_desc list ({title,status,text,icon,desc}). */
        public JsonArray notices = new JsonArray(), vipRights = new JsonArray();
        /** Coupons every player owns ({code,money,minOrderMoney,title,expiredTime}); one use each. */
        public JsonArray coupons = new JsonArray();
        public int loginPlatform = 1, payPlatform = 1;
        /** Flag of this app at the log service (Boom); null = logging not opened, the check answers an error. */
        public String logFlag = "eltator-log";
        /** Files served at GET /download/<name>. */
        public final Map<String, byte[]> files = new HashMap<>();
        /** backup_domain list (scheme + host, e.g. "http://localhost"); hosts whose requests fail with 503 (a domain that is down). */
        public final List<String> backupDomains = new ArrayList<>();
        public final List<String> downHosts = new ArrayList<>();
        /** The game's WeChat app id at this server: wx_login redeems codes for this app only (as its app secret allows). */
        public String wxAppId = "wx_local_appid";

        Config(String base) {
            initBefore = obj("""
                    {"logout_detail":{"type":0,"game_title":"","game_text":"","commit_text":"","confirm_game_text":"","win_switch":0},
                     "user_once_detail":{"game_title":"用户协议与隐私政策","game_text":"请阅读并同意《用户服务协议》和《隐私政策》",
                      "game_text2":"","game_company":"","update_date":"","win_switch":1,
                      "keyword":[{"name":"《用户服务协议》","url":"BASE/page/agreement"},{"name":"《隐私政策》","url":"BASE/page/privacy"}]},
                     "permissions":[]}""".replace("BASE", base));
            init = obj("""
                    {"authConfig":{"login":0,"mainSwitch":0,"pay":0,"reg":0,"skip":1},
                     "uiConfig":{"check":0,"checkUp":0,"passportCheck":0,"passportCheckStr":"","regHidden":0,"show_buoy":1,
                      "use_mix_sdk":0,"mix_sdk_url":"","user_privacy_url":"BASE/page/privacy","scanSwitch":0,"switchWxLogin":0,
                      "switchDyLogin":0,"prepaid_url":"","onceLoginData":{"onceLoginStatus":0,"onceLoginAppid":"","onceLoginAppkey":""}},
                     "voucherConfig":{"use_voucher":1},"secure_config":{"edun_check_time":0,"edun_max_error_times":0,"platformlog_domain":""},
                     "customer":{"onkf":"BASE/page/kefu","gzh_url":"","pyqn":""},"inGameConfig":{"url":""}}""".replace("BASE", base));
            update = obj("""
                    {"updateType":"","updateTip":"","downloadPath":"","sdkVersionName":"","downloadType":""}""");
            navigation = obj("""
                    {"hdConfig":null,"uiConfigList":[]}""");
        }
    }

    static final class Account {
        int uid;
        String name, pwd, phone, idCard, trueName;
        boolean quick, upgraded, loginCheck;
        final List<String> usedCoupons = new ArrayList<>();

        int age() {
            if (idCard == null) return 0;
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        }
    }

    static final class Sms {
        final String target, code;
        final Account account;
        boolean verified;

        Sms(String target, String code, Account account) {
            this.target = target;
            this.code = code;
            this.account = account;
        }
    }

    static final class Order {
        Account user;
        String id, productName, payType = "", coupon = "";
        double money, payMoney;
        boolean paid;
        long paidAt;
    }

    interface Api {
        Map<String, Object> answer(Map<String, String> p);
    }

    public final Config config;
    private final HttpServer http;
    private final String appKey, base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new LinkedHashMap<>();
    private final List<String> verified = new ArrayList<>();
    private final List<String> suggested = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Account> qrTokens = new HashMap<>();
    /** WeChat openid -> the account bound to it */
    private final Map<String, Account> wxAccounts = new HashMap<>();
    private int nextUid = 10001, nextOrder = 1;

    /** Binds 127.0.0.1:port (0 = any free port); appKey must equal the SDK's TwBaseInfo.gAppKey. */
    public GameServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        config = new Config(base);
        accessApis();
        businessApis();
        payApis();
        legacyApis();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:<port>, the value for the manifest meta-data ELTATOR_SERVER_URL. */
    public String baseUrl() {
        return base;
    }

    /** URL at which {@link Config#files} serves the file; use it as the update's downloadPath. */
    public String downloadUrl(String name) {
        return base + "/download/" + name;
    }

    // ---------------------------------------------------------------- test-only controls and views

    /** Decrypted form (or Boom JSON) of every request, by path ("/v2022/login", "/api/log/report") or by "do=<name>". */
    public synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, Collections.emptyList()));
    }

    /** The player's payment went through at the payment provider: the only way an order becomes paid. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.paid = true;
        o.paidAt = System.currentTimeMillis();
        if (!o.coupon.isEmpty()) o.user.usedCoupons.add(o.coupon);
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    /** The last code this server sent by SMS to a phone (or to an account name without a phone), or null. */
    public synchronized String smsCode(String target) {
        String code = null;
        for (Sms s : sms.values()) if (s.target.equals(target)) code = s.code;
        return code;
    }

    /** An account as the server holds it (uid, name, phone, idCard, trueName, age), or null. */
    public synchronized Map<String, Object> account(String name) {
        Account a = accounts.get(name);
        return a == null ? null : m("uid", a.uid, "name", a.name, "phone", a.phone, "idCard", a.idCard,
                "trueName", a.trueName, "age", a.age(), "quick", a.quick, "upgraded", a.upgraded);
    }

    /** Creates an account as if registered earlier; phone may be null. */
    public synchronized int addAccount(String name, String pwd, String phone) {
        Account a = create(name, pwd);
        a.phone = phone;
        return a.uid;
    }

    /** The player's login expires on the server (token lifetime over): requests with its session get 30010001. */
    public synchronized void expireSessions(String name) {
        Account a = accounts.get(name);
        sessions.values().removeIf(x -> x == a);
    }

    /** The next password login of this account is held for an identity check (answer 30050020). */
    public synchronized void requireLoginCheck(String name) {
        accounts.get(name).loginCheck = true;
    }

    /** A QR code shown on another screen, waiting for a logged-in player to confirm it. */
    public synchronized String newQrToken() {
        String token = "Q" + hex(8);
        qrTokens.put(token, null);
        return token;
    }

    /** Name of the player who confirmed the QR token, or null. */
    public synchronized String qrConfirmedBy(String token) {
        Account a = qrTokens.get(token);
        return a == null ? null : a.name;
    }

    // ---------------------------------------------------------------- accounts, sessions, codes

    private void accessApis() {
        v2("fast_register", p -> {
            String name;
            do name = "tw" + (100000 + random.nextInt(900000)); while (accounts.containsKey(name) || suggested.contains(name));
            suggested.add(name);
            return ok(m("uname", name, "pwd", hex(4)));
        });
        v2("register", p -> {
            String name = p.get("uname"), pwd = p.get("pwd");
            if (!name.matches("[A-Za-z0-9_]{4,20}") || pwd.length() < 6 || pwd.length() > 20)
                return err(BAD_PARAM, "账号需为4-20位字母数字，密码需为6-20位");
            if (accounts.containsKey(name)) return err(NAME_TAKEN, "该账号已被注册");
            Account a = create(name, pwd);
            a.quick = suggested.remove(name);
            return withSession(ok(m("uname", a.name, "uid", a.uid)), newSession(a));
        });
        v2("login", p -> {
            Account a = accounts.get(p.get("uname"));
            if (a == null || !passwordOk(a, p.get("pwd"))) return err(WRONG_PASSWORD, "账号或密码错误");
            if (a.loginCheck) {
                if (!p.get("phone_code").isEmpty()) {
                    Sms s = sms.get(p.get("sessionid"));
                    if (s == null || s.account != a || !s.code.equals(p.get("phone_code")))
                        return err(LOGIN_CHECK_WRONG, "验证码错误");
                    sms.remove(p.get("sessionid"));
                } else if (!p.get("last_id_card").isEmpty()) {
                    // 身份证后 6 位
                    if (a.idCard == null || p.get("last_id_card").length() != 6 || !a.idCard.endsWith(p.get("last_id_card").toUpperCase()))
                        return err(LOGIN_CHECK_WRONG, "身份证号码不正确");
                } else {
                    Map<String, Object> out = err(LOGIN_CHECK, "登录环境异常，请验证身份");
                    out.put("data", m("dialog", dialog(a, "检测到您在新设备登录，请验证身份")));
                    return out;
                }
                a.loginCheck = false;
            }
            return login(a, 0, newSession(a));
        });
        v2("check_login_phone_code", p -> {
            Sms s = sms.get(p.get("sessionid"));
            if (s == null || !s.target.equals(p.get("phone"))) s = findCode(p.get("phone"), p.get("code"));
            if (s == null || !s.code.equals(p.get("code"))) return err(WRONG_CODE, "验证码错误");
            sms.values().remove(s);
            return phoneAccountLogin(s.target);
        });
        v2("get_login_phone_code", p -> {
            if (!p.get("phone").matches("1\\d{10}")) return err(BAD_PARAM, "手机号格式错误");
            return withSession(ok(null, "验证码已发送"), sendCode(p.get("phone"), null));
        });
        v2("once_login", p -> {
            // 向运营商兑换一键登录 token
            String phone = TwOneLoginHelper.redeem(p.get("token"));
            return phone == null ? err(ONCE_LOGIN_FAIL, "一键登录校验失败，请使用其他方式登录") : phoneAccountLogin(phone);
        });
        v2("wx_login", p -> {
            String openid = WXAuth.redeem(config.wxAppId, p.get("code"));
            if (openid == null) return err(WX_CODE_FAIL, "微信授权已失效，请重新授权");
            Account a = wxAccounts.get(openid);
            int reg = a == null ? 1 : 0;
            if (a == null) wxAccounts.put(openid, a = create("wx" + nextUid, hex(4)));
            return login(a, reg, newSession(a));
        });
        v2("ly/sy_auth", p -> err(NOT_OPEN, "未开通渠道登录"));
        v2("user_info", p -> {
            Account a = sessions.get(p.get("sessionid"));
            return a == null ? noSession() : login(a, 0, p.get("sessionid"));
        });
        v2("login_confirm", p -> {
            Account a = sessions.get(p.get("sessionid"));
            return a == null || !a.name.equals(p.get("user_name")) ? noSession() : ok(null);
        });
        v2("log_out", p -> {
            return sessions.remove(p.get("sessionid")) == null ? noSession() : ok(null);
        });
        v2("user_fcm", p -> {
            Account a = current(p);
            if (a == null) return noSession();
            String id = p.get("id_card").toUpperCase(), name = p.get("truename").trim();
            if (!validIdCard(id)) return err(BAD_ID_CARD, "身份证号码格式错误");
            if (name.length() < 2) return err(BAD_ID_CARD, "请输入真实姓名");
            a.idCard = id;
            a.trueName = name;
            return ok(m("age", a.age(), "is_adult", a.age() >= 18));
        });
        v2("bind_phone", p -> {
            Account a = current(p);
            if (a == null) return noSession();
            String phone = p.get("phone");
            Sms s = findCode(phone, p.get("username"));
            if (!verified.remove(phone) && s == null) return err(WRONG_CODE, "验证码错误或未验证");
            sms.values().remove(s);
            Account owner = byPhone(phone);
            if (owner != null && owner != a) return err(PHONE_TAKEN, "该手机号已绑定其他账号");
            a.phone = phone;
            return ok(null);
        });
        v2("change_password", p -> {
            Account a = accounts.get(p.get("username"));
            if (a == null || a != current(p)) return noSession();
            if (p.get("password").isEmpty()) {
                if (!verified.remove(target(p))) return err(WRONG_CODE, "请先验证手机");
            } else if (!passwordOk(a, p.get("password"))) return err(WRONG_PASSWORD, "原密码错误");
            return setPassword(a, p.get("new_password"));
        });
        v2("user/account_up", p -> {
            Account a = accounts.get(p.get("user_name"));
            if (a == null || a != current(p) || !p.get("uid").equals("" + a.uid)) return noSession();
            String name = p.get("new_uname"), pwd = p.get("new_password");
            if (!a.quick) return err(BAD_PARAM, "该账号无需升级");
            if (!name.matches("[A-Za-z0-9_]{4,20}") || pwd.length() < 6) return err(BAD_PARAM, "账号或密码格式错误");
            if (accounts.containsKey(name)) return err(NAME_TAKEN, "该账号已被注册");
            accounts.remove(a.name);
            a.name = name;
            a.pwd = pwd;
            a.quick = false;
            a.upgraded = true;
            accounts.put(name, a);
            return ok(null);
        });
        v2("check_phone", p -> {
            Account a = accounts.get(p.get("user_name"));
            return a == null ? err(NO_ACCOUNT, "账号不存在") : ok(m("phone", a.phone == null ? "" : a.phone));
        });
        Api accountCode = p -> {
            Account a = accounts.get(p.get("username"));
            if (a == null) return err(NO_ACCOUNT, "账号不存在");
            if (a.phone == null) return err(NO_PHONE, "该账号未绑定手机，请联系客服");
            return withSession(ok(null, "验证码已发送"), sendCode(a.phone, a));
        };
        v2("get_reset_password_code", accountCode);
        v2("get_verify_code", accountCode);
        v2("reset_password_code_check", p -> {
            Sms s = sms.get(p.get("sessionid"));
            if (s == null || s.account == null || !s.code.equals(p.get("code"))) return err(WRONG_CODE, "验证码错误");
            s.verified = true;
            return withSession(ok(null), p.get("sessionid"));
        });
        v2("reset_password", p -> {
            Sms s = sms.get(p.get("sessionid"));
            if (s == null || !s.verified) return err(WRONG_CODE, "请先验证手机");
            Map<String, Object> out = setPassword(s.account, p.get("new_password"));
            if ((int) out.get("errorCode") == 0) sms.remove(p.get("sessionid"));
            return out;
        });
        Api cancel = p -> {
            Account a = sessions.get(p.get("sessionid"));
            if (a == null || !p.get("uid").equals("" + a.uid)) return noSession();
            if (p.containsKey("id_card") && (a.idCard == null || !a.idCard.equalsIgnoreCase(p.get("id_card"))
                    || !p.get("truename").equals(a.trueName))) return err(BAD_ID_CARD, "实名信息不一致");
            accounts.remove(a.name);
            sessions.values().removeIf(x -> x == a);
            return ok(null);
        };
        v2("user/cancel_submit", cancel);
        v2("user/cancel_submit_v2", cancel);
        v2("search_account", p -> {
            List<Object> found = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(p.get("userList")).getAsJsonArray()) {
                String name = e.getAsJsonObject().get("uname").getAsString();
                if (accounts.containsKey(name)) found.add(m("u", name, "p", ""));
            }
            return ok(m("userList", found));
        });
        v2("get_sms_code", p -> {
            String target = target(p);
            return target.isEmpty() ? err(NO_PHONE, "请输入手机号") : withSession(ok(null, "验证码已发送"), sendCode(target, current(p)));
        });
        v2("check_sms_code", p -> {
            Sms s = findCode(target(p), p.get("code"));
            if (s == null && p.get("phone").isEmpty()) // a code sent to a number the player typed on the same page
                for (Sms x : sms.values()) if (x.account != null && x.account == current(p) && x.code.equals(p.get("code"))) s = x;
            if (s == null) return err(WRONG_CODE, "验证码错误");
            sms.values().remove(s);
            verified.add(s.target);
            return ok(null);
        });
        v2("scan_qr_login", p -> {
            if (!qrTokens.containsKey(p.get("token"))) return err(BAD_PARAM, "二维码已失效");
            if ("affirm".equals(p.get("step"))) {
                Account a = sessions.remove(p.get("sessionid")); // 扫码登录成功，本机账号已退出登录
                if (a == null) return noSession();
                qrTokens.put(p.get("token"), a);
            }
            return ok(m("scanStatus", qrTokens.get(p.get("token")) != null ? 100 : 101));
        });
    }

    // ---------------------------------------------------------------- start-up, user centre, logs

    private void businessApis() {
        v2("backup_domain", p -> ok(config.backupDomains));
        v2("init_before", p -> ok(config.initBefore));
        v2("init", p -> ok(config.init));
        v2("force_update", p -> ok(config.update));
        v2("ly/login_switch", p -> ok(m("platform", config.loginPlatform)));
        v2("popup_before", p -> ok(m("bfItem", config.popupBefore)));
        v2("popup_after", p -> sessions.containsKey(p.get("sessionid")) ? ok(m("afItem", config.popupAfter)) : noSession());
        v2("navigation_config", p -> ok(config.navigation));
        v2("game_notice", p -> {
            int size = Math.max(1, Integer.parseInt(p.get("page_size"))), from = (Integer.parseInt(p.get("page")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, from); i < Math.min(from + size, config.notices.size()); i++) page.add(config.notices.get(i));
            return ok(page);
        });
        v2("vip_desc", p -> ok(config.vipRights));
        v2("vip_info", p -> {
            Account a = current(p);
            if (a == null) return noSession();
            double total = 0;
            for (Order o : paidOrders(a)) total += o.payMoney;
            int level = (int) (total / 100);
            return ok(m("vip_level", level, "vip_name", "VIP" + level, "vip_next_level", "VIP" + (level + 1),
                    "vip_integral", (long) total, "vip_up_had", (long) total, "vip_up_need", (long) ((level + 1) * 100 - total),
                    "bar", (float) (total % 100 / 100), "points", (int) total, "vip_desc", "", "points_desc", ""));
        });
        v2("pop_bind_phone", p -> {
            Account a = current(p);
            if (a == null) return noSession();
            return ok(config.bindPhoneTips != null && a.phone == null
                    ? m("playero", "dialog", "dataTips", config.bindPhoneTips) : m("playero", ""));
        });
        v2("order/get_user_record", p -> {
            Account a = accounts.containsKey(p.get("user_name")) ? accounts.get(p.get("user_name")) : current(p);
            if (a == null) return noSession();
            long from = p.get("start_time").matches("\\d+") ? Long.parseLong(p.get("start_time")) : 0;
            long to = p.get("end_time").matches("\\d+") ? Long.parseLong(p.get("end_time")) : Long.MAX_VALUE;
            List<Object> list = new ArrayList<>();
            double total = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Order o : paidOrders(a)) {
                if (o.paidAt / 1000 < from || o.paidAt / 1000 > to) continue;
                total += o.payMoney;
                list.add(m("productName", o.productName, "payTime", format.format(new Date(o.paidAt)), "money", o.payMoney));
            }
            return ok(m("payTotal", total, "recordList", list));
        });
        v2("cloud/init", p -> ok(m("operation", m("type", ""))));
        v2("simulator", p -> ok(null));
        v2("install", p -> ok(null));
        v2("user_game_log", p -> p.get("role_id").isEmpty() ? err(BAD_PARAM, "缺少角色信息") : ok(null));
        apis.put("/api/log/check", p -> config.logFlag == null ? m("code", 1, "msg", "日志服务未开通")
                : m("code", 0, "data", m("flag", config.logFlag, "rule", new JsonObject())));
        apis.put("/api/log/report", p -> !p.get("flag").equals(config.logFlag) ? m("code", 1, "msg", "unknown flag") : m("code", 0));
    }

    // ---------------------------------------------------------------- orders

    private void payApis() {
        Api create = p -> {
            Account a = accounts.get(p.get("user_name"));
            if (a == null || !sessions.containsValue(a) || !p.get("user_id").equals("" + a.uid)) return noSession();
            double money = Double.parseDouble(p.get("money"));
            if (money <= 0) return err(BAD_PARAM, "金额错误");
            String limit = payLimit(a, money);
            if (limit != null) {
                Map<String, Object> out = err(PAY_LIMIT, limit);
                out.put("data", m("dialogData", m("playero", "dialog", "data",
                        m("msge", limit, "button", m("userBack", "返回游戏", "userLogout", "切换账号")))));
                return out;
            }
            Order o = new Order();
            o.id = "O" + System.currentTimeMillis() + (nextOrder++);
            o.user = a;
            o.productName = p.get("product_name");
            o.money = o.payMoney = money;
            orders.put(o.id, o);
            List<Object> vouchers = new ArrayList<>();
            for (JsonElement c : config.coupons) {
                JsonObject v = c.getAsJsonObject();
                if (v.get("minOrderMoney").getAsDouble() <= money && !a.usedCoupons.contains(v.get("code").getAsString())) vouchers.add(v);
            }
            return ok(m("orderId", o.id, "voucher", vouchers));
        };
        v2("pay/create", create);
        v2("ly/sy_make_order", create);
        v2("ly/pay_switch", p -> ok(m("platform", config.payPlatform)));
        v2("pay/update_channel", p -> {
            Order o = orders.get(p.get("order_id"));
            if (o == null || !o.user.name.equals(p.get("user_name"))) return err(NO_ORDER, "订单不存在");
            if (o.paid) return err(BAD_PAY, "订单已支付");
            if (!PAY_TYPES.contains(p.get("pay_type"))) return err(BAD_PAY, "不支持的支付方式");
            double pay = o.money;
            if (!p.get("code").isEmpty()) {
                JsonObject c = coupon(p.get("code"));
                if (c == null || c.get("minOrderMoney").getAsDouble() > o.money || o.user.usedCoupons.contains(p.get("code")))
                    return err(BAD_PAY, "优惠券不可用");
                pay = Math.max(0.01, o.money - c.get("money").getAsDouble());
            }
            o.payType = p.get("pay_type");
            o.coupon = p.get("code");
            o.payMoney = pay;
            String url = base + "/pay?order_id=" + o.id;
            return ok(m("payUrl", url, "qrCode", o.payType.endsWith("Qr") ? url : "",
                    "appInfo", o.payType.equals("aliApp") ? "out_trade_no=" + o.id + "&total_amount=" + String.format("%.2f", pay) : ""));
        });
        v2("order/get_order_state", p -> {
            Order o = orders.get(p.get("order_id"));
            return o == null ? err(NO_ORDER, "订单不存在") : ok(m("success", o.paid));
        });
    }

    // ---------------------------------------------------------------- legacy (ret == 1 is success)

    private void legacyApis() {
        apis.put("do=login", p -> {
            Account a = accounts.get(p.get("uname"));
            return a == null || !passwordOk(a, p.get("pwd")) ? m("ret", 0, "msg", "账号或密码错误") : legacyLogin(a, 0);
        });
        apis.put("do=getuuid", p -> m("ret", 1, "data", new ArrayList<>()));
        apis.put("do=get_login_phone_code", p -> p.get("phone").matches("1\\d{10}")
                ? m("ret", 1, "msg", "", "sessionid", sendCode(p.get("phone"), null)) : m("ret", 0, "msg", "手机号格式错误"));
        apis.put("do=check_login_phone_code", p -> {
            Sms s = sms.get(p.get("phpsessid"));
            if (s == null || !s.code.equals(p.get("code"))) return m("ret", 0, "msg", "验证码错误");
            sms.remove(p.get("phpsessid"));
            Account a = byPhone(s.target);
            return a != null ? legacyLogin(a, 0) : legacyLogin(phoneAccount(s.target), 1);
        });
        apis.put("do=loginVerifyImeiCode", p -> {
            Sms s = sms.get(p.get("phpsessid"));
            if (s == null || !s.code.equals(p.get("code"))) return m("ret", 0, "msg", "验证码错误");
            sms.remove(p.get("phpsessid"));
            return m("ret", 1, "msg", "ok");
        });
        apis.put("do=searchUserByGame", p -> {
            List<Object> found = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(p.get("userList")).getAsJsonArray()) {
                String name = e.getAsJsonObject().get("uname").getAsString();
                if (accounts.containsKey(name)) found.add(m("uname", name));
            }
            return m("ret", 1, "data", found);
        });
        apis.put("do=retPayType", p -> m("ret", 1, "code", 0, "data", m("payTypeSelect", "alipay", "payType", Arrays.asList(
                m("payTypeText", "支付宝", "payTypeTag", "alipay", "payTypeId", 1), m("payTypeText", "微信", "payTypeTag", "wxpay", "payTypeId", 2)))));
        apis.put("do=notice_read", p -> m("ret", 1, "msg", ""));
        apis.put("do=install", p -> m("ret", 1, "msg", ""));
        apis.put("/sdk/simulator", p -> m("ret", 1, "msg", ""));
        apis.put("do=bindPhoneSwitch", p -> {
            Account a = sessions.get(p.get("phpsessid"));
            if (a == null) return m("ret", 0, "msg", "登录已失效，请重新登录");
            return m("ret", 1, "data", a.phone == null ? config.bindPhoneSwitch
                    : m("after_login", 0, "before_recharge", 0, "after_recharge", 0));
        });
    }

    // ---------------------------------------------------------------- state helpers

    private Account create(String name, String pwd) {
        Account a = new Account();
        a.uid = nextUid++;
        a.name = name;
        a.pwd = pwd;
        accounts.put(name, a);
        return a;
    }

    private String newSession(Account a) {
        String sid = "S" + hex(16);
        sessions.put(sid, a);
        return sid;
    }

    /** The player a request is about: postV2() sends the login session as sessionid, the legacy pages as phpsessid. */
    private Account current(Map<String, String> p) {
        return sessions.get(p.get("sessionid").isEmpty() ? p.get("phpsessid") : p.get("sessionid"));
    }

    /** Where an SMS code of get_sms_code/check_sms_code goes: the phone given, else the player's phone or name. */
    private String target(Map<String, String> p) {
        Account a = current(p);
        if (!p.get("phone").isEmpty()) return p.get("phone");
        if (p.get("username").matches("1\\d{10}")) return p.get("username");
        if (a != null) return a.phone != null ? a.phone : a.name;
        return p.get("username");
    }

    private String sendCode(String target, Account account) {
        String sid = "C" + hex(8);
        sms.put(sid, new Sms(target, String.format("%06d", random.nextInt(1000000)), account));
        return sid;
    }

    private Sms findCode(String target, String code) {
        for (Sms s : sms.values()) if (s.target.equals(target) && s.code.equals(code)) return s;
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    private Account phoneAccount(String phone) {
        Account a = create(accounts.containsKey(phone) ? "m" + phone : phone, hex(4));
        a.phone = phone;
        return a;
    }

    private Map<String, Object> phoneAccountLogin(String phone) {
        Account a = byPhone(phone);
        int reg = a == null ? 1 : 0;
        if (a == null) a = phoneAccount(phone);
        return login(a, reg, newSession(a));
    }

    /** Type 2 logins send the MD5 that the login reply handed out as pwd; type 1 the typed password. */
    private static boolean passwordOk(Account a, String pwd) {
        return a.pwd.equals(pwd) || md5(a.pwd).equals(pwd);
    }

    private Map<String, Object> setPassword(Account a, String pwd) {
        if (pwd.length() < 6 || pwd.length() > 20) return err(BAD_PARAM, "密码需为6-20位");
        a.pwd = pwd;
        sessions.values().removeIf(x -> x == a);
        return ok(null, "密码修改成功");
    }

    /** 未成年人充值限制 (minors' limits per payment); players without real-name data are not limited here. */
    private static String payLimit(Account a, double money) {
        if (a.idCard == null || a.age() >= 18) return null;
        if (a.age() < 8) return "根据防沉迷规定，未满8周岁的用户无法充值";
        double max = a.age() < 16 ? 50 : 100;
        return money > max ? "根据防沉迷规定，您单次充值不能超过" + (int) max + "元" : null;
    }

    private List<Order> paidOrders(Account a) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.paid && o.user == a) list.add(o);
        return list;
    }

    private JsonObject coupon(String code) {
        for (JsonElement c : config.coupons) if (c.getAsJsonObject().get("code").getAsString().equals(code)) return c.getAsJsonObject();
        return null;
    }

    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isBefore(LocalDate.now()) && birth.getYear() > 1900;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- replies

    private Map<String, Object> login(Account a, int reg, String sid) {
        Map<String, Object> out = ok(m("uid", a.uid, "uname", a.name, "pwd", md5(a.pwd), "reg", reg, "age", a.age(),
                "is_adult", a.age() >= 18, "fcm", a.idCard != null, "bindPhone", a.phone != null ? 1 : 0,
                "phone", a.phone == null ? "" : a.phone, "cancel_reset_login", 0, "cancel_reset_msg", "",
                "whiteListFlag", "", "is_upgrade", a.upgraded, "dialog", dialog(a, "")));
        return withSession(out, sid);
    }

    private Map<String, Object> legacyLogin(Account a, int reg) {
        return m("ret", 1, "msg", "登录成功", "uname", a.name, "pwd", md5(a.pwd), "uid", "" + a.uid, "reg", reg,
                "cancel_reset_login", 0, "cancel_reset_msg", "", "sessionid", newSession(a));
    }

    private static Map<String, Object> dialog(Account a, String message) {
        String masked = a.phone == null ? "" : a.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        return m("message", message, "is_bind_phone", a.phone != null, "is_bind_idcard", a.idCard != null, "phone", masked);
    }

    private static Map<String, Object> withSession(Map<String, Object> out, String sid) {
        out.put("sessionId", sid);
        return out;
    }

    private static Map<String, Object> ok(Object data) {
        return ok(data, "操作成功");
    }

    private static Map<String, Object> ok(Object data, String msg) {
        return m("errorCode", 0, "errorMessage", msg, "data", data);
    }

    private static Map<String, Object> err(int code, String msg) {
        return m("errorCode", code, "errorMessage", msg);
    }

    private static Map<String, Object> noSession() {
        return err(NO_SESSION, "登录已失效，请重新登录");
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Parses a JSON object, for setting {@link Config} fields. */
    public static JsonObject obj(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void v2(String path, Api api) {
        apis.put("/v2022/" + path, api);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (config.downHosts.contains(ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", ""))) {
                send(ex, 503, "text/plain", "域名不可用".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            boolean v2 = path.startsWith("/v2022/");
            Map<String, Object> out;
            if (path.startsWith("/api/log/")) {
                Map<String, String> p = new LinkedHashMap<>();
                if (body.trim().startsWith("{"))
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                        p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                else p.putAll(form(body.startsWith(KEY) ? unwrap(body) : body));
                log(path, p);
                out = answer(path, p, false);
            } else {
                boolean wrapped = ex.getRequestHeaders().containsKey("HTTP-TRANSCODE-VERSION") || body.startsWith(KEY);
                String plain = wrapped ? unwrap(body) : body;
                Map<String, String> p = form(plain);
                String key = p.containsKey("do") ? "do=" + p.get("do") : query.containsKey("do") ? "do=" + query.get("do") : path;
                log(key, p);
                if (plain == null) out = v2 ? err(BAD_BODY, "请求解密失败") : m("ret", 0, "msg", "请求解密失败");
                else if ((v2 || p.containsKey("sign")) && !signOk(p)) out = v2 ? err(BAD_SIGN, "签名错误") : m("ret", 0, "msg", "签名错误");
                else out = answer(key, p, !v2);
                if (out != null && p.containsKey("request_id")) out.put("request_id", p.get("request_id"));
                if (out != null && query.containsKey("requestid")) out.put("requestid", query.get("requestid"));
            }
            if (out == null) send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the endpoint; a missing parameter reads as "" and a malformed one gets an error answer. */
    private Map<String, Object> answer(String key, Map<String, String> p, boolean legacy) {
        Api api = apis.get(key);
        if (api == null) return null;
        Map<String, String> params = new HashMap<String, String>(p) {
            @Override
            public String get(Object k) {
                return getOrDefault(k, "");
            }
        };
        try {
            return api.answer(params);
        } catch (RuntimeException e) {
            return legacy ? m("ret", 0, "msg", "参数错误：" + e) : err(BAD_PARAM, "参数错误：" + e);
        }
    }

    private void log(String key, Map<String, String> p) {
        requests.computeIfAbsent(key, k -> new ArrayList<>()).add(Collections.unmodifiableMap(p));
    }

    /** body = key(16) + MD5(plain)(32) + nativeAes(plain, key, 0); null if it does not decrypt to that MD5. */
    private static String unwrap(String body) {
        try {
            String plain = SecurityUtils.nativeAes(body.substring(48), body.substring(0, 16), 1);
            return plain != null && MD5.getMD5String(plain).equalsIgnoreCase(body.substring(16, 48)) ? plain : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** PostFormV2Builder.appendSign: sorted non-empty k=v joined by &, then the app key, MD5 lower case. */
    private boolean signOk(Map<String, String> p) {
        List<String> keys = new ArrayList<>(p.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (k.equals("sign") || p.get(k).isEmpty()) continue;
            sb.append(sb.length() > 0 ? "&" : "").append(k).append('=').append(p.get(k));
        }
        return MD5.getNativeMD5String(sb.append(appKey).toString()).toLowerCase().equals(p.get("sign"));
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** GET /download/<name> serves a configured file; every other GET is a small HTML page (pay, agreement, kefu…). */
    private void get(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/download/")) {
            byte[] file = config.files.get(path.substring("/download/".length()));
            if (file == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", file);
            return;
        }
        String text = path;
        if (path.equals("/pay")) {
            Order o = orders.get(form(ex.getRequestURI().getRawQuery()).getOrDefault("order_id", ""));
            text = o == null ? "订单不存在" : "订单 " + o.id + "：" + o.productName + "，应付 " + String.format("%.2f", o.payMoney)
                    + " 元，" + (o.paid ? "已支付" : "待支付");
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
