// Stand-in for the app's backend API server (not part of this project): a small in-memory replacement for tests.
/*
 * The API server on 127.0.0.1 (ephemeral port, base ".../v2/"), started once per JVM by start(),
 * which also sets the system property app.api.url. Every answer is {code, error, data}
 * (code 200 ok). API requests must carry base_timestamp, base_nonce and base_sign = md5(nonce + timestamp +
 * parameter values ordered by name + Constants.NETWORK_SING_KEY), else 1003; the token travels in the
 * header "token" and a missing or stale one answers 1001. Endpoints: GET pic?ss= (captcha PNG, unsigned),
 * img/NAME (uploaded or generated picture), sign/TYPE?token= (third-party sign page: opening it completes that
 * verification); version, home/status (anonymous: status 1), goods/list; login, sendRegVerify,
 * sendFindVerify, sendVoiceVerify (type 1 register, 2 reset), register, resetPassword; with a token:
 * orderNum, address/list|add|update|delete|default, goodsOrder/list, distributeOrder/list (status = tab index,
 * 0 all; page from 1, 10 a page, is_end), goodsOrder/confirmReceipt, bankCards, goods/buy,
 * shop, loan/details, user/basicInfo (GET reads, POST saves), upload/base64, idcard/ocr|live|verify,
 * verify/state, verify/sign, verify/contacts, verify/pay, verify/vipPay. Payments check, in order, the card's
 * reserved phone (3002), the contract (3003), the pay password (3005 unset, 3004 wrong) and then answer
 * unpaid (3001) unless markPaid was called for that user. Other refusals answer 400 with a message.
 * Data files (config, goods, shop offers) are read from stubs/backend/data (property backend.data overrides).
 * Test hooks: captchaFor, smsCodeFor (codes are also printed), serverVersion, addUser, setHomeStatus,
 * setPayPassword, markPaid, setReservedPhone, expireContract, expireSession, addGoodsOrder,
 * addDistributeOrder, setVerifyState, reset.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class Backend {

    public static final int OK = 200, FAIL = 400, RELOGIN = 1001, BAD_SIGN = 1003, UNPAID = 3001,
            PHONE_FAIL = 3002, CONTRACT_FAIL = 3003, PAY_PWD_WRONG = 3004, PAY_PWD_UNSET = 3005;
    public static final int PAGE_SIZE = 10;
    /** Version the version check answers; the app offers an update when it is newer than its own. */
    public static volatile String serverVersion = com.dramenia.tea.BuildConfig.VERSION_NAME;
    /** Names of shop kinds (VIP分销, 加盟分销) the shop leaves out of its list. */
    public static final Set<String> withheldShopKinds = new HashSet<>();

    private static final String KEY = com.dramenia.tea.constant.Constants.NETWORK_SING_KEY;
    private static final String[] VERIFY_KEYS = {"identity", "base", "operator", "bank", "other", "directories",
            "zhifubao", "taobao", "shebao", "gongjijin"};
    private static final String[] SIGN_TYPES = {null, "taobao", "zhifubao", "shebao", "gongjijin", "operator"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, User> sessions = new HashMap<>();
    private static final Map<String, String> captchas = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static String base;
    private static JsonObject config;
    private static JsonArray goods, shop;
    private static int nextId = 1;

    private static final class User {
        final String phone;
        final int uid = 1000 + nextId++;
        final String regTime = now();
        String password, token, payPassword, cardPhone, reservedPhone, days = "0";
        int loginCount, homeStatus = 1;
        boolean paid, contractValid = true;
        final JsonObject info = new JsonObject();
        final Map<String, String> verify = new HashMap<>();
        final List<JsonObject> addresses = new ArrayList<>(), goodsOrders = new ArrayList<>(), disOrders = new ArrayList<>();

        User(String phone, String password) {
            this.phone = cardPhone = reservedPhone = phone;
            this.password = password;
            for (String k : VERIFY_KEYS) verify.put(k, "0");
            verify.put("bank", "1");
        }
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private Backend() {
    }

    /** Starts the server once per JVM, points the app at it (system property app.api.url) and returns its base URL. */
    public static synchronized String start() {
        if (base == null) {
            try {
                File dir = new File(System.getProperty("backend.data", "stubs/backend/data"));
                config = read(dir, "config.json").getAsJsonObject();
                goods = read(dir, "goods.json").getAsJsonArray();
                shop = read(dir, "shop.json").getAsJsonArray();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/v2/", Backend::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                // started from a daemon thread, so the server's own threads are daemons too and never hold the JVM open
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
                log("listening at " + base);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("app.api.url", base);
        return base;
    }

    // ---- test hooks ----

    public static synchronized String captchaFor(String ss) {
        return captchas.get(ss);
    }

    public static synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    /** Registers a user directly; password is the plain one the person types. */
    public static synchronized void addUser(String phone, String password) {
        users.put(phone, new User(phone, md5(password)));
    }

    public static synchronized void setHomeStatus(String phone, int status, String days) {
        User u = known(phone);
        u.homeStatus = status;
        u.days = days;
    }

    /** The pay password the person types (the app may send it plain or MD5-hashed). */
    public static synchronized void setPayPassword(String phone, String payPassword) {
        known(phone).payPassword = payPassword;
    }

    /** From now on this user's payments (buy, verify pay, VIP pay) go through. */
    public static synchronized void markPaid(String phone) {
        known(phone).paid = true;
    }

    /** The bank's reserved phone for the user's card; the card list keeps showing the old one. */
    public static synchronized void setReservedPhone(String phone, String reserved) {
        known(phone).reservedPhone = reserved;
    }

    public static synchronized void expireContract(String phone) {
        known(phone).contractValid = false;
    }

    /** Makes the user's token stale. */
    public static synchronized void expireSession(String phone) {
        User u = known(phone);
        sessions.remove(u.token);
        u.token = null;
    }

    /** Adds a goods order (status 0 wait send, 1 wait receive, 2 done) and returns its order number. */
    public static synchronized String addGoodsOrder(String phone, int goodsId, int status) {
        return goodsOrder(known(phone), goodsById(String.valueOf(goodsId)), status).get("order_number").getAsString();
    }

    /** Adds a distribute order on tab 1..4 of the distribute orders with the given status; returns its number. */
    public static synchronized String addDistributeOrder(String phone, int tab, int status) {
        JsonObject level = shop.get(0).getAsJsonObject().getAsJsonArray("child").get(0).getAsJsonObject();
        String cid = level.getAsJsonArray("child").get(0).getAsJsonObject().get("id").getAsString();
        return disOrder(known(phone), offer(cid), tab, status).get("order_number").getAsString();
    }

    /** key: a VerifyState field (identity, base, taobao, ...); value "0" none, "1" done, "2" pending, "3" failed. */
    public static synchronized void setVerifyState(String phone, String key, String value) {
        known(phone).verify.put(key, value);
    }

    /** Forgets all users, sessions and codes and restores the server version. */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        captchas.clear();
        smsCodes.clear();
        serverVersion = com.dramenia.tea.BuildConfig.VERSION_NAME;
        withheldShopKinds.clear();
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/v2/".length());
        int status = 200;
        byte[] bytes;
        String type = "application/json;charset=utf-8";
        JsonObject env = new JsonObject();
        try {
            List<String[]> params = new ArrayList<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            boolean post = "POST".equals(ex.getRequestMethod());
            if (post) parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            Map<String, String> p = new HashMap<>();
            for (String[] kv : params) p.putIfAbsent(kv[0], kv[1]);
            Object data;
            synchronized (Backend.class) {
                data = route(path, post, p, params, ex.getRequestHeaders().getFirst("token"));
            }
            if (data instanceof Raw) {
                bytes = ((Raw) data).bytes;
                type = ((Raw) data).type;
                if (bytes == null) {
                    status = 404;
                    bytes = new byte[0];
                }
            } else {
                env.addProperty("code", OK);
                env.addProperty("error", "");
                env.add("data", new Gson().toJsonTree(data));
                bytes = env.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            int code = e instanceof Fail ? ((Fail) e).code : 500;
            if (code == 500) e.printStackTrace();
            env.addProperty("code", code);
            env.addProperty("error", String.valueOf(e.getMessage()));
            env.addProperty("data", "");
            bytes = env.toString().getBytes(StandardCharsets.UTF_8);
        }
        log(ex.getRequestMethod() + " " + path + " -> " + (env.has("code") ? env.get("code") : status));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Object route(String path, boolean post, Map<String, String> p, List<String[]> params, String token) {
        if (path.equals("pic")) return new Raw(captcha(need(p, "ss")), "image/png");
        if (path.startsWith("img/")) return image(path.substring(4));
        if (path.startsWith("sign/")) return signPage(path.substring(5), p.get("token"));
        checkSign(params);
        switch (path) {
            case "version": {
                JsonObject v = config.getAsJsonObject("version").deepCopy();
                v.addProperty("APP_VERSION", serverVersion);
                return v;
            }
            case "goods/list":
                return withBase(goods);
            case "home/status":
                return homeStatus(token == null || token.isEmpty() ? null : user(token));
            case "login": {
                User u = users.get(need(p, "phone"));
                if (u == null) throw new Fail(FAIL, "该手机号未注册");
                if (!u.password.equalsIgnoreCase(need(p, "password"))) throw new Fail(FAIL, "账号或密码错误");
                return login(u);
            }
            case "sendRegVerify":
            case "sendFindVerify":
            case "sendVoiceVerify":
                return sendCode(path, p);
            case "register": {
                String phone = phone(p, "phone");
                checkCode(phone, p.get("verify"));
                if (users.containsKey(phone)) throw new Fail(FAIL, "该手机号已注册");
                User u = new User(phone, need(p, "password"));
                users.put(phone, u);
                smsCodes.remove(phone);
                return login(u);
            }
            case "resetPassword": {
                String phone = phone(p, "phone");
                checkCode(phone, p.get("verify"));
                User u = known(phone);
                u.password = need(p, "password");
                sessions.remove(u.token);
                u.token = null;
                smsCodes.remove(phone);
                return "密码重置成功";
            }
            default:
        }
        User u = user(token);
        switch (path) {
            case "orderNum": {
                JsonObject o = new JsonObject();
                o.addProperty("goodsOrderNum", u.goodsOrders.size());
                o.addProperty("applyOrderNum", u.disOrders.size());
                o.addProperty("name", info(u, "name"));
                o.addProperty("phone", u.phone);
                o.addProperty("isOverdue", hasTab(u, 3) ? 1 : 0);
                o.addProperty("isOngoing", hasTab(u, 1) ? 1 : 0);
                return o;
            }
            case "address/list":
                return u.addresses;
            case "address/add": {
                JsonObject a = new JsonObject();
                a.addProperty("id", String.valueOf(nextId++));
                fillAddress(a, p);
                a.addProperty("default_flag", 0);
                u.addresses.add(a);
                if (u.addresses.size() == 1 || "1".equals(p.get("default_flag"))) setDefault(u, a);
                return a.get("id").getAsString();
            }
            case "address/update": {
                JsonObject a = address(u, p.get("id"));
                fillAddress(a, p);
                if ("1".equals(p.get("default_flag"))) setDefault(u, a);
                return "修改成功";
            }
            case "address/delete": {
                JsonObject a = address(u, p.get("id"));
                u.addresses.remove(a);
                if (a.get("default_flag").getAsInt() == 1 && !u.addresses.isEmpty()) setDefault(u, u.addresses.get(0));
                return "删除成功";
            }
            case "address/default":
                setDefault(u, address(u, p.get("id")));
                return "设置成功";
            case "goodsOrder/list": {
                int tab = num(p, "status");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : u.goodsOrders) if (tab == 0 || o.get("status").getAsInt() == tab - 1) list.add(o);
                return page(list, num(p, "page"));
            }
            case "distributeOrder/list": {
                int tab = num(p, "status");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : u.disOrders) if (tab == 0 || o.get("tab").getAsInt() == tab) list.add(o);
                return page(list, num(p, "page"));
            }
            case "goodsOrder/confirmReceipt": {
                checkPayPassword(u, p.get("pay_password"));
                String id = need(p, "order_id");
                for (JsonObject o : u.goodsOrders) {
                    if (id.equals(o.get("id").getAsString()) || id.equals(o.get("order_number").getAsString())) {
                        if (o.get("status").getAsInt() != 1) throw new Fail(FAIL, "该订单不是待收货状态");
                        o.addProperty("status", 2);
                        return "确认收货成功";
                    }
                }
                throw new Fail(FAIL, "订单不存在");
            }
            case "bankCards": {
                JsonObject card = config.getAsJsonObject("card").deepCopy();
                card.addProperty("phone", u.cardPhone);
                JsonArray cards = new JsonArray();
                // a user whose bank verification was taken back has no card bound
                if ("1".equals(u.verify.get("bank"))) cards.add(card);
                return cards;
            }
            case "goods/buy": {
                JsonObject g = goodsById(need(p, "id"));
                address(u, p.get("address_id"));
                checkPayPassword(u, p.get("pay_password"));
                if (!u.paid) throw new Fail(UNPAID, "支付未完成，请稍后重试");
                return goodsOrder(u, g, 0).get("order_number").getAsString();
            }
            case "shop": {
                JsonObject r = new JsonObject();
                r.addProperty("has_reloan", "0");
                r.addProperty("money", config.get("maxMoney").getAsString());
                r.addProperty("id_card", "1".equals(u.verify.get("identity")) ? "1" : "0");
                r.addProperty("has_bank", "1");
                r.addProperty("monprogressey", "0");
                r.addProperty("info", "");
                r.addProperty("status", "0");
                for (JsonObject a : u.addresses) if (a.get("default_flag").getAsInt() == 1) r.add("address", a);
                JsonArray kinds = withBase(shop).getAsJsonArray();
                for (int i = kinds.size() - 1; i >= 0; i--) {
                    if (withheldShopKinds.contains(kinds.get(i).getAsJsonObject().get("name").getAsString())) kinds.remove(i);
                }
                r.add("list", kinds);
                return r;
            }
            case "loan/details":
                return loanDetails(u, p);
            case "user/basicInfo":
                return post ? saveInfo(u, p) : basicInfo(u);
            case "upload/base64":
                return store(need(p, "img"));
            case "idcard/ocr":
                return ocr(u, p);
            case "idcard/live": {
                checkIdCard(need(p, "id_card"));
                JsonObject r = new JsonObject();
                r.addProperty("living_photo_url", store(need(p, "image")));
                r.addProperty("face_reult", "1");
                r.addProperty("mongores", "");
                r.addProperty("channel", String.valueOf(p.get("channel")));
                return r;
            }
            case "idcard/verify": {
                checkIdCard(need(p, "id_card"));
                for (String k : new String[]{"name", "id_card", "id_card_img1", "id_card_img2"}) u.info.addProperty(k, need(p, k));
                u.info.addProperty("id_card_img3", p.getOrDefault("living_photo_url", ""));
                u.verify.put("identity", "1");
                return "认证成功";
            }
            case "verify/state": {
                JsonObject s = new JsonObject();
                for (String k : VERIFY_KEYS) s.addProperty(k, u.verify.get(k));
                return s;
            }
            case "verify/sign": {
                int type = num(p, "type");
                if (type < 1 || type >= SIGN_TYPES.length) throw new Fail(FAIL, "认证类型错误");
                return base + "sign/" + type + "?token=" + u.token;
            }
            case "verify/contacts":
                need(p, "contacts");
                u.verify.put("directories", "1");
                return "上传成功";
            case "verify/pay": {
                JsonObject offer = offer(need(p, "cid"));
                payChecks(u, p);
                disOrder(u, offer, 1, 3);
                u.homeStatus = 4;
                return "支付成功";
            }
            case "verify/vipPay":
                payChecks(u, p);
                for (JsonObject o : u.disOrders) if (o.get("order_number").getAsString().equals(p.get("order_number"))) o.addProperty("vip", 1);
                return "支付成功";
            default:
                throw new Fail(404, "未知请求 " + path);
        }
    }

    // ---- accounts ----

    private static JsonObject login(User u) {
        sessions.remove(u.token);
        u.token = md5(u.phone + System.nanoTime() + RANDOM.nextLong());
        sessions.put(u.token, u);
        u.loginCount++;
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("username", u.phone);
        o.addProperty("name", info(u, "name"));
        o.addProperty("phone", u.phone);
        o.addProperty("status", 1);
        o.addProperty("reg_time", u.regTime);
        o.addProperty("reg_ip", "127.0.0.1");
        o.addProperty("login_count", u.loginCount);
        o.addProperty("last_login_time", now());
        o.addProperty("last_login_ip", "127.0.0.1");
        o.addProperty("token", u.token);
        if (u.payPassword != null) o.addProperty("pay_password", md5(u.payPassword));
        return o;
    }

    private static User user(String token) {
        User u = token == null ? null : sessions.get(token);
        if (u == null) throw new Fail(RELOGIN, "登录已失效，请重新登录");
        return u;
    }

    private static User known(String phone) {
        User u = users.get(phone);
        if (u == null) throw new Fail(FAIL, "该手机号未注册");
        return u;
    }

    private static String sendCode(String path, Map<String, String> p) {
        String phone = phone(p, "phone");
        String expected = captchas.get(need(p, "ss"));
        if (expected == null || !expected.equalsIgnoreCase(need(p, "ver_img"))) throw new Fail(FAIL, "图形验证码错误");
        boolean voice = path.equals("sendVoiceVerify");
        boolean forRegister = voice ? "1".equals(p.get("type")) : path.equals("sendRegVerify");
        if (forRegister && users.containsKey(phone)) throw new Fail(FAIL, "该手机号已注册");
        if (!forRegister) known(phone);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        log((voice ? "voice" : "SMS") + " code for " + phone + ": " + code);
        return voice ? "语音验证码已发送，请注意接听" : "验证码已发送";
    }

    private static void checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Fail(FAIL, "短信验证码错误");
    }

    private static JsonObject homeStatus(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u == null ? "0" : String.valueOf(u.uid));
        o.addProperty("msg", "");
        o.addProperty("order_number", u == null || u.disOrders.isEmpty() ? "" : u.disOrders.get(0).get("order_number").getAsString());
        o.addProperty("status", u == null ? 1 : u.homeStatus);
        o.addProperty("unit", "天");
        o.addProperty("days", u == null ? "0" : u.days);
        return o;
    }

    private static JsonObject basicInfo(User u) {
        JsonObject b = u.info.deepCopy();
        b.addProperty("phone", u.phone);
        b.addProperty("isSetPayPassword", u.payPassword == null ? 0 : 1);
        b.addProperty("integrity", "1".equals(u.verify.get("base")) ? 100 : 0);
        b.addProperty("bank_card_number", config.getAsJsonObject("card").get("bank_card_number").getAsString());
        b.addProperty("max_money", config.get("maxMoney").getAsInt());
        b.addProperty("applyStatus", u.disOrders.isEmpty() ? 0 : 1);
        return b;
    }

    private static String saveInfo(User u, Map<String, String> p) {
        for (String k : new String[]{"address", "wechat_id", "name", "age", "company", "job", "zmf", "payday", "mon_income", "zhima", "negative_img"}) {
            if (p.get(k) == null || p.get(k).isEmpty()) throw new Fail(FAIL, "请完善基本信息");
        }
        for (String k : new String[]{"address", "city", "company", "job", "mon_income", "negative_img", "payday", "wechat_id", "zhima", "zmf", "name", "age", "qq"}) {
            if (p.containsKey(k)) u.info.addProperty(k, p.get(k));
        }
        u.verify.put("base", "1");
        return "提交成功";
    }

    // ---- addresses and orders ----

    private static void fillAddress(JsonObject a, Map<String, String> p) {
        for (String k : new String[]{"name", "province", "city", "area", "detail"}) a.addProperty(k, need(p, k));
        a.addProperty("phone", phone(p, "phone"));
    }

    private static JsonObject address(User u, String id) {
        for (JsonObject a : u.addresses) if (a.get("id").getAsString().equals(id)) return a;
        throw new Fail(FAIL, "收货地址不存在");
    }

    private static void setDefault(User u, JsonObject chosen) {
        for (JsonObject a : u.addresses) a.addProperty("default_flag", a == chosen ? 1 : 0);
    }

    private static boolean hasTab(User u, int tab) {
        for (JsonObject o : u.disOrders) if (o.get("tab").getAsInt() == tab) return true;
        return false;
    }

    private static JsonObject page(List<JsonObject> list, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE), to = Math.min(list.size(), from + PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) items.add(list.get(i));
        JsonObject r = new JsonObject();
        r.add("list", items);
        r.addProperty("is_end", to >= list.size() ? 1 : 0);
        return r;
    }

    private static JsonObject goodsById(String id) {
        for (JsonElement g : goods) if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject();
        throw new Fail(FAIL, "商品不存在");
    }

    private static JsonObject goodsOrder(User u, JsonObject g, int status) {
        JsonObject o = withBase(g).getAsJsonObject();
        o.addProperty("goods_id", g.get("id").getAsInt());
        o.addProperty("id", nextId++);
        o.addProperty("status", status);
        o.addProperty("order_number", "G" + (100000 + nextId++));
        u.goodsOrders.add(0, o);
        return o;
    }

    /** The shop offer (DisShopDetails) with this id, with its level's money as "value". */
    private static JsonObject offer(String cid) {
        for (JsonElement kind : shop) {
            for (JsonElement level : kind.getAsJsonObject().getAsJsonArray("child")) {
                for (JsonElement d : level.getAsJsonObject().getAsJsonArray("child")) {
                    if (d.getAsJsonObject().get("id").getAsString().equals(cid)) {
                        JsonObject o = withBase(d).getAsJsonObject();
                        o.add("value", level.getAsJsonObject().get("value"));
                        return o;
                    }
                }
            }
        }
        throw new Fail(FAIL, "产品不存在");
    }

    private static JsonObject disOrder(User u, JsonObject offer, int tab, int status) {
        JsonArray tabs = config.getAsJsonArray("orderTabs");
        int money = (int) offer.get("value").getAsDouble();
        JsonObject o = new JsonObject();
        o.addProperty("goods_title", offer.get("goods_title").getAsString());
        o.addProperty("reloanTime", "");
        o.addProperty("period", offer.get("period").getAsInt());
        o.addProperty("statusInfo", tabs.get(Math.max(0, Math.min(tab, tabs.size() - 1))).getAsString());
        o.addProperty("money", money);
        o.addProperty("contract_number", "HT" + (100000 + nextId));
        o.addProperty("order_number", "D" + (100000 + nextId++));
        o.addProperty("time", now());
        o.addProperty("creditMoney", (double) money);
        o.addProperty("goods_img", offer.get("goods_img").getAsString());
        o.addProperty("status", status);
        o.addProperty("loan_out_money", offer.get("received_money").getAsString());
        o.addProperty("tab", tab);
        u.disOrders.add(0, o);
        return o;
    }

    private static JsonObject loanDetails(User u, Map<String, String> p) {
        JsonObject offer = offer(need(p, "cid"));
        int money = (int) Double.parseDouble(p.getOrDefault("money", offer.get("value").getAsString()));
        int period = num(p, "period");
        JsonObject d = new JsonObject();
        d.addProperty("money", money);
        d.addProperty("period", period);
        d.addProperty("creditMoney", (double) money);
        d.addProperty("interestMoney", Math.round(money * config.get("interestRate").getAsDouble()));
        d.addProperty("manageMoney", Math.round(money * config.get("manageRate").getAsDouble()));
        d.addProperty("shouldPayMoney", money);
        d.addProperty("shouldLoanDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() + period * 86400000L)));
        d.addProperty("receivedMoney", offer.get("received_money").getAsDouble());
        d.addProperty("bank_card_number", config.getAsJsonObject("card").get("bank_card_number").getAsString());
        d.addProperty("name", info(u, "name"));
        d.addProperty("id_card", info(u, "id_card"));
        d.addProperty("bind_mob", u.cardPhone);
        d.add("auth_type", config.get("authTypes"));
        return d;
    }

    private static void payChecks(User u, Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.equals(u.reservedPhone)) throw new Fail(PHONE_FAIL, "银行预留手机号错误");
        u.cardPhone = phone;
        if (!u.contractValid) throw new Fail(CONTRACT_FAIL, "未签约或签约已失效");
        checkPayPassword(u, p.get("pay_password"));
        if (!u.paid) throw new Fail(UNPAID, "支付未完成，请稍后重试");
    }

    private static void checkPayPassword(User u, String sent) {
        if (u.payPassword == null) throw new Fail(PAY_PWD_UNSET, "请先设置支付密码");
        if (sent == null || !(sent.equals(u.payPassword) || sent.equalsIgnoreCase(md5(u.payPassword)))) {
            throw new Fail(PAY_PWD_WRONG, "支付密码错误");
        }
    }

    // ---- identity ----

    private static JsonObject ocr(User u, Map<String, String> p) {
        String front = store(need(p, "front")), back = store(need(p, "back"));
        JsonObject info = new JsonObject();
        for (String k : new String[]{"race", "sex", "birthday", "idcard_address", "issued_by", "valid_date"}) info.addProperty(k, "");
        info.addProperty("id_card", info(u, "id_card"));
        info.addProperty("name", info(u, "name"));
        info.addProperty("id_card_img1", front);
        info.addProperty("id_card_img2", back);
        JsonObject r = new JsonObject();
        for (String side : new String[]{"front", "back"}) {
            JsonObject card = new JsonObject();
            card.add("info", info);
            card.addProperty("url", side.equals("front") ? front : back);
            card.addProperty("channel", String.valueOf(p.get("channel")));
            r.add(side, card);
        }
        r.addProperty("userid", String.valueOf(u.uid));
        r.addProperty("outuniqueid", md5(u.phone + System.nanoTime()));
        r.addProperty("mongores", "");
        return r;
    }

    /** 18 characters with the ISO 7064 MOD 11-2 check character. */
    private static void checkIdCard(String id) {
        boolean ok = id.matches("\\d{17}[\\dXx]");
        if (ok) {
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
            ok = "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
        }
        if (!ok) throw new Fail(FAIL, "身份证号码有误");
    }

    private static Raw signPage(String type, String token) {
        User u = user(token);
        int t = Integer.parseInt(type);
        if (t < 1 || t >= SIGN_TYPES.length) throw new Fail(FAIL, "认证类型错误");
        u.verify.put(SIGN_TYPES[t], "1");
        return new Raw("<html><body><h3>认证完成</h3></body></html>".getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    // ---- pictures ----

    private static String store(String dataUri) {
        int comma = dataUri.indexOf("base64,");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(comma < 0 ? dataUri : dataUri.substring(comma + 7));
        } catch (IllegalArgumentException e) {
            throw new Fail(FAIL, "图片格式错误");
        }
        String name = "u" + nextId++ + (dataUri.startsWith("data:image/png") ? ".png" : ".jpg");
        images.put(name, bytes);
        return base + "img/" + name;
    }

    /** An uploaded picture, or a plain tile coloured after the name for the catalogue's pictures. */
    private static Raw image(String name) {
        byte[] bytes = images.get(name);
        if (bytes != null) return new Raw(bytes, name.endsWith(".png") ? "image/png" : "image/jpeg");
        if (!name.endsWith(".png")) return new Raw(null, "text/plain");
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f)));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.WHITE);
        g.fillOval(30, 30, 60, 60);
        g.dispose();
        return new Raw(png(img), "image/png");
    }

    /** Four digits drawn as seven-segment shapes (no fonts needed). */
    private static byte[] captcha(String ss) {
        String text = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(ss, text);
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{3, 0, 14, 3}, {17, 3, 3, 14}, {17, 20, 3, 14}, {3, 34, 14, 3}, {0, 20, 3, 14}, {0, 3, 3, 14}, {3, 17, 14, 3}};
        BufferedImage img = new BufferedImage(110, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF0F4F8));
        g.fillRect(0, 0, 110, 48);
        g.setColor(new Color(0x2B5FAF));
        for (int i = 0; i < text.length(); i++) {
            int mask = segments[text.charAt(i) - '0'], x = 10 + i * 25, y = 5;
            for (int s = 0; s < 7; s++) if ((mask >> s & 1) == 1) g.fillRect(x + rects[s][0], y + rects[s][1], rects[s][2], rects[s][3]);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private static void checkSign(List<String[]> params) {
        String ts = null, nonce = null, sign = null;
        List<String[]> rest = new ArrayList<>();
        for (String[] kv : params) {
            switch (kv[0]) {
                case "base_timestamp": ts = kv[1]; break;
                case "base_nonce": nonce = kv[1]; break;
                case "base_sign": sign = kv[1]; break;
                default: rest.add(kv);
            }
        }
        rest.sort(Comparator.comparing((String[] kv) -> kv[0]));
        StringBuilder sb = new StringBuilder().append(nonce).append(ts);
        for (String[] kv : rest) sb.append(kv[1]);
        if (ts == null || nonce == null || sign == null || !sign.equalsIgnoreCase(md5(sb + KEY))) {
            throw new Fail(BAD_SIGN, "签名错误");
        }
    }

    /** A copy whose relative goods_img paths point at this server. */
    private static JsonElement withBase(JsonElement e) {
        JsonElement copy = e.deepCopy();
        fixImages(copy);
        return copy;
    }

    private static void fixImages(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) fixImages(c);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (en.getKey().equals("goods_img") && v.isJsonPrimitive() && !v.getAsString().startsWith("http")) {
                en.setValue(new com.google.gson.JsonPrimitive(base + v.getAsString()));
            } else {
                fixImages(v);
            }
        }
    }

    private static String info(User u, String key) {
        return u.info.has(key) ? u.info.get(key).getAsString() : "";
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(FAIL, "缺少参数 " + key);
        return v;
    }

    private static String phone(Map<String, String> p, String key) {
        String v = need(p, key);
        if (!v.matches("1\\d{10}")) throw new Fail(FAIL, "请输入正确的手机号");
        return v;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(need(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(FAIL, "参数错误 " + key);
        }
    }

    private static void parse(String s, List<String[]> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.add(new String[]{URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")});
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }
}
