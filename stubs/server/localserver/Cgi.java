/*
 * Answers the app's CGI calls, each keyed by a funcid in LocalServer.CGI, and the pay service's
 * WeChat prepay, using the lists that Quotes and LocalServer.data provide plus static in-memory
 * maps of users, orders, SMS codes and read counts. register() must run before any handler: it
 * draws the session key that des() needs, makes the RSA pair that 600704 returns, and fills the
 * handler table. Handlers read the form as a string map and report errors by throwing
 * LocalServer.Fail with an error number and a message. They find the caller through session(),
 * which needs user_id together with the unique_key that login or sign-up set. Paying an order
 * (600705, then 600706) both extends a subscription and makes paid() true, which unlocks the
 * newest day's records in the day, dark-horse, history and article calls.
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The CGI service's funcids and the pay service's WeChat prepay, answered from data.json and the
 * in-memory state below. Passwords arrive as the app's DesUtils makes them (DES/ECB/PKCS5 keyed by
 * the first 16 characters of the session key, Base64, URL-encoded) and are kept and compared in
 * PasswordUtils form (MD5, 32 lowercase hex digits).
 */
final class Cgi {

    /** A registered user. pwd is in PasswordUtils form; key is the session's unique_key (null once logged out). */
    static final class User {
        String id, loginId, mobile, pwd, imei, key, priceType, since, oneKey;
        LocalDateTime priceTypeSet;
        final List<String> watch = new ArrayList<>();
        final List<JSONObject> feedback = new ArrayList<>();
        final Map<String, JSONObject> subscriptions = new LinkedHashMap<>();
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    static final Map<String, Integer> reads = new HashMap<>();
    /** The last SMS code sent to each mobile. */
    static final Map<String, String> codes = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static String sessionKey;
    static KeyPair alipayKeys;
    static int nextUser = 100001, nextOrder = 1, nextSuggestion = 1;

    private Cgi() {
    }

    static void register() {
        byte[] key = new byte[18];
        random.nextBytes(key);
        sessionKey = Base64.getEncoder().encodeToString(key);
        try {
            // The pair is drawn here at each start, and 600704 hands out both halves, so the key
            // sent as rsa_alipay_public is this server's own rather than Alipay's: only data
            // signed with the rsa_private sent alongside it verifies against it.
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
            rsa.initialize(1024, random);
            alipayKeys = rsa.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        Map<String, LocalServer.Handler> c = LocalServer.CGI;
        c.put("600001", p -> rows(obj("publicKey", sessionKey, "hq_url", LocalServer.HQ_URL)));
        c.put("600101", Cgi::login);
        c.put("600102", p -> smsCode(p, false, "-60010203", "该手机号已注册"));
        c.put("600103", Cgi::signUp);
        c.put("600104", p -> smsCode(p, true, "-60010401", "用户不存在"));
        c.put("600105", Cgi::resetPassword);
        c.put("600107", Cgi::logout);
        c.put("600109", Cgi::version);
        c.put("600111", p -> smsCode(p, true, "-60011101", "该手机号未注册"));
        c.put("600113", Cgi::oneKeyState);
        c.put("600114", Cgi::changePassword);
        c.put("600202", Cgi::stockArticles);
        c.put("600203", Cgi::dayinfoArticles);
        c.put("600204", Cgi::articleDetail);
        c.put("600205", Cgi::history);
        c.put("600206", Cgi::addFeedback);
        c.put("600207", Cgi::feedback);
        c.put("600208", Cgi::editWatchList);
        c.put("600209", Cgi::watchList);
        c.put("600210", Cgi::darkHorse);
        c.put("600211", Cgi::industries);
        c.put("600212", Cgi::sellHistory);
        c.put("600213", Cgi::setPriceType);
        c.put("600214", Cgi::dayInfo);
        c.put("600215", Cgi::priceType);
        c.put("600405", p -> Quotes.list("banners"));
        c.put("600407", Cgi::liveItem);
        c.put("600409", Cgi::live);
        c.put("600410", Cgi::read);
        c.put("600501", Cgi::hotConcepts);
        c.put("600502", Cgi::conceptStocks);
        c.put("600701", Cgi::subscriptions);
        c.put("600702", Cgi::prices);
        c.put("600704", Cgi::alipayConfig);
        c.put("600705", Cgi::createOrder);
        c.put("600706", Cgi::payOrder);
        c.put("600708", p -> products());
        c.put("600801", Cgi::reviews);
        c.put("600802", Cgi::review);
        c.put("600803", Cgi::latestReview);
        c.put("600804", Cgi::reviewTypes);
    }

    // ---- helpers ----

    /** A parameter, "" when missing (the app's form sends a null value as "null"). */
    static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static List<Object> rows(Object... rows) {
        return new ArrayList<>(List.of(rows));
    }

    /** Two decimals, as the day parsers' numeric strings. */
    static String fmt(double v) {
        return String.format("%.2f", v);
    }

    static JSONObject find(String list, String key, String value) {
        for (JSONObject o : Quotes.list(list)) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    /** DesUtils.crypt: encrypt = its "DECODE" (text to Base64), otherwise its "ENCODE"; null if it fails. */
    static String des(String text, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(sessionKey.substring(0, 16).getBytes(StandardCharsets.UTF_8))));
            if (encrypt) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** PasswordUtils.encode: the MD5 as 32 lowercase hex digits; a value already in that form stays. */
    static String digest(String password) {
        if (password.matches("[0-9a-f]{32}")) {
            return password;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A DES-encrypted password field, in PasswordUtils form. The app URL-encodes it before the form does. */
    static String password(Map<String, String> p, String key) {
        String v = s(p, key);
        String plain = des(v.contains("%") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v, false);
        if (plain == null || plain.isEmpty()) {
            throw new LocalServer.Fail("-1", "密码格式错误");
        }
        return digest(plain);
    }

    static String newKey() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    static User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile) || u.loginId.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The logged-in user of the request (user_id with its unique_key). */
    static User session(Map<String, String> p) {
        User u = users.get(s(p, "user_id"));
        if (u == null) {
            throw new LocalServer.Fail("-1", "请先登录");
        }
        if (u.key == null || !u.key.equals(s(p, "unique_key"))) {
            throw new LocalServer.Fail("-2", "登录已失效，请重新登录");
        }
        return u;
    }

    // ---- accounts ----

    static JSONObject userRow(User u) {
        return obj("login_id", u.loginId, "name", u.loginId, "state", "1", "unique_key", u.key,
                "user_id", u.id, "mobile", u.mobile);
    }

    static List<?> login(Map<String, String> p) {
        User u = byMobile(s(p, "login_id"));
        if (u == null) {
            throw new LocalServer.Fail("-60010101", "用户不存在");
        }
        if (!u.pwd.equals(digest(s(p, "password")))) {
            throw new LocalServer.Fail("-60010102", "密码错误");
        }
        if (u.key == null) {
            u.key = newKey();
        }
        return rows(userRow(u));
    }

    /** A fresh code for the mobile, printed as the SMS that would be sent, returned as the app decodes it. */
    static List<?> smsCode(Map<String, String> p, boolean registered, String errorNo, String errorInfo) {
        String mobile = s(p, "mobile");
        if ((byMobile(mobile) != null) != registered) {
            throw new LocalServer.Fail(errorNo, errorInfo);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": 您的验证码是" + code + "，请勿告诉他人。");
        // The app decrypts security_code, drops a prefix as long as PasswordUtils.encode(mobile) and
        // decrypts the rest.
        return rows(obj("security_code", des(digest(mobile) + des(code, true), true)));
    }

    static List<?> signUp(Map<String, String> p) {
        String mobile = s(p, "mobile"), loginId = s(p, "login_id").isEmpty() ? mobile : s(p, "login_id");
        if (byMobile(mobile) != null || byMobile(loginId) != null) {
            throw new LocalServer.Fail("-60010301", "该手机号已注册");
        }
        String pwd = password(p, "password");
        if (!pwd.equals(password(p, "repassword"))) {
            throw new LocalServer.Fail("-60010302", "两次输入的密码不一致");
        }
        User u = addUser(loginId, mobile, pwd, s(p, "imei"));
        u.key = newKey();
        return rows(userRow(u));
    }

    static User addUser(String loginId, String mobile, String pwd, String imei) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.loginId = loginId;
        u.mobile = mobile;
        u.pwd = pwd;
        u.imei = imei;
        u.since = LocalDateTime.now().format(TIME);
        users.put(u.id, u);
        return u;
    }

    /**
     * What the SMS gateway reports of a message a phone sent to the registration number (one-key
     * register sends "register,<imei>,<channel>"): the sender's number is registered for that
     * device, its password sent back by SMS, or an already registered number is tied to the
     * device. 600113 then reports "2" or "1". Other messages are ignored.
     */
    static void smsReceived(String from, String text) {
        String[] f = text.split(",");
        if (f.length < 2 || !"register".equals(f[0])) {
            return;
        }
        synchronized (LocalServer.class) {
            User u = byMobile(from);
            if (u == null) {
                String pwd = String.format("%06d", random.nextInt(1000000));
                u = addUser(from, from, digest(pwd), f[1]);
                u.oneKey = "2";
                // The new password only goes to standard output, as smsCode's codes do; no SMS is
                // actually sent.
                System.out.println("SMS to " + from + ": 注册成功，您的登录密码是" + pwd + "。");
            } else {
                u.imei = f[1];
                u.oneKey = "1";
            }
        }
    }

    static List<?> resetPassword(Map<String, String> p) {
        User u = byMobile(s(p, "mobile"));
        if (u == null) {
            throw new LocalServer.Fail("-60010501", "用户不存在");
        }
        String pwd = password(p, "password");
        if (!pwd.equals(password(p, "repassword"))) {
            throw new LocalServer.Fail("-60010502", "两次输入的密码不一致");
        }
        u.pwd = pwd;
        return rows();
    }

    static List<?> logout(Map<String, String> p) {
        session(p).key = null;
        return rows();
    }

    /** 600113: the state of a one-key registration by this device: "2" just registered by SMS, "1" registered before. */
    static List<?> oneKeyState(Map<String, String> p) {
        for (User u : users.values()) {
            if (!s(p, "imei").isEmpty() && s(p, "imei").equals(u.imei)) {
                return rows(obj("login_id", u.loginId, "flag", u.oneKey == null ? "1" : u.oneKey,
                        "password", u.pwd));
            }
        }
        return rows(obj("login_id", "", "flag", "0", "password", ""));
    }

    static List<?> changePassword(Map<String, String> p) {
        User u = session(p);
        if (!u.pwd.equals(password(p, "old_password"))) {
            throw new LocalServer.Fail("-60011401", "原密码错误");
        }
        String pwd = password(p, "password");
        if (!pwd.equals(password(p, "repassword"))) {
            throw new LocalServer.Fail("-60011402", "两次输入的密码不一致");
        }
        u.pwd = pwd;
        return rows();
    }

    static List<?> version(Map<String, String> p) {
        JSONObject v = LocalServer.data.getJSONObject("version");
        return rows(obj("version_no", v.getString("version_no"), "version_name", v.getString("version_name"),
                "version_intro", v.getString("version_intro"),
                "link_url", "http://www.service.example:" + LocalServer.CGI_PORT + "/download/" + v.getString("file"),
                "update_type", v.getString("update_type")));
    }

    /** The package the version record names (a small stand-in file). */
    static void download(HttpExchange ex) throws IOException {
        JSONObject v = LocalServer.data.getJSONObject("version");
        ex.getRequestBody().readAllBytes();
        if (ex.getRequestURI().getPath().equals("/download/" + v.getString("file"))) {
            LocalServer.reply(ex, 200, "application/vnd.android.package-archive",
                    ("lhb " + v.getString("version_name") + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            LocalServer.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- watch list, feedback, price type ----

    static List<?> editWatchList(Map<String, String> p) {
        User u = session(p);
        List<String> codes = new ArrayList<>();
        for (String code : s(p, "stock_code").split("\\|")) {
            JSONObject stock = code.isEmpty() ? null : Quotes.security(code);
            if (stock == null && !code.isEmpty()) {
                throw new LocalServer.Fail("-60020801", "股票代码错误: " + code);
            }
            if (stock != null && !codes.contains(stock.getString("market") + ":" + stock.getString("code"))) {
                codes.add(stock.getString("market") + ":" + stock.getString("code"));
            }
        }
        switch (s(p, "operate_type")) {
            case "0":
                // New stocks go first, as the app shows them.
                codes.removeAll(u.watch);
                u.watch.addAll(0, codes);
                break;
            case "1":
                u.watch.removeAll(codes);
                break;
            case "2":
                u.watch.clear();
                u.watch.addAll(codes);
                break;
            default:
                throw new LocalServer.Fail("-60020802", "操作类型错误");
        }
        return rows();
    }

    static List<?> watchList(Map<String, String> p) {
        User u = session(p);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < u.watch.size(); i++) {
            String[] mc = u.watch.get(i).split(":");
            out.add(obj("market", mc[0], "stock_code", mc[1], "my_index", i + 1));
        }
        return LocalServer.page(out, p.get("cur_page"), p.get("row_num"), 100);
    }

    static List<?> addFeedback(Map<String, String> p) {
        User u = session(p);
        if (s(p, "suggestion").isEmpty()) {
            throw new LocalServer.Fail("-60020601", "意见内容不能为空");
        }
        u.feedback.add(0, obj("user_id", u.id, "start_date", u.since, "suggestion_id", String.valueOf(nextSuggestion++),
                "suggestion", s(p, "suggestion"), "suggestion_date", LocalDateTime.now().format(TIME), "reply", ""));
        return rows();
    }

    static List<?> feedback(Map<String, String> p) {
        User u = session(p);
        int size = LocalServer.num(p.get("row_num"), 50);
        String pages = String.valueOf((u.feedback.size() + size - 1) / size);
        List<Object> out = new ArrayList<>();
        for (JSONObject f : LocalServer.page(u.feedback, p.get("cur_page"), p.get("row_num"), 50)) {
            JSONObject row = f.clone();
            row.put("total_page", pages);
            out.add(row);
        }
        return out;
    }

    /** 600213: a user may change the dark-horse price type once in 15 days. */
    static List<?> setPriceType(Map<String, String> p) {
        User u = session(p);
        String type = s(p, "price_type");
        if (!type.equals("1") && !type.equals("2")) {
            throw new LocalServer.Fail("-60021301", "价格类型错误");
        }
        if (u.priceType != null && !u.priceType.equals(type)
                && u.priceTypeSet.plusDays(15).isAfter(LocalDateTime.now())) {
            return rows(obj("result", "距离上一次设置未满15天，不能修改配置", "price_type", u.priceType));
        }
        if (!type.equals(u.priceType)) {
            u.priceType = type;
            u.priceTypeSet = LocalDateTime.now();
        }
        return rows(obj("result", "设置成功", "price_type", type));
    }

    static List<?> priceType(Map<String, String> p) {
        User u = session(p);
        return u.priceType == null ? rows() : rows(obj("price_type", u.priceType));
    }

    // ---- day recommendations ----

    /** The product's records (of one price type when given), newest date first. */
    static List<JSONObject> records(String productId, String priceType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : Quotes.list("dayinfo")) {
            if (r.getString("product_id").equals(productId)
                    && (priceType.isEmpty() || !r.containsKey("price_type")
                    || priceType.equals(r.getString("price_type")))) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparing((JSONObject r) -> r.getString("date")).reversed());
        return out;
    }

    static List<String> dates(List<JSONObject> records) {
        return new ArrayList<>(new TreeSet<>(records.stream().map(r -> r.getString("date")).toList()).descendingSet());
    }

    /** The records of the n-th newest date (from 0). */
    static List<JSONObject> onDate(List<JSONObject> records, int n) {
        List<String> dates = dates(records);
        if (n >= dates.size()) {
            return List.of();
        }
        return records.stream().filter(r -> r.getString("date").equals(dates.get(n))).toList();
    }

    /** "06月03日|05月31日..." for the newest n dates. */
    static String title(List<JSONObject> records, int n) {
        List<String> dates = dates(records), parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String d = i < dates.size() ? dates.get(i) : null;
            parts.add(d == null ? "--" : d.substring(5, 7) + "月" + d.substring(8) + "日");
        }
        return String.join("|", parts);
    }

    static JSONObject stock(JSONObject pick) {
        return Quotes.security(pick.getString("stock"));
    }

    /** Percent since the pick: from buyPrice (else open) to sellPrice (else the price now). */
    static double pickUp(JSONObject pick) {
        double base = pick.containsKey("buyPrice") ? pick.getDoubleValue("buyPrice") : pick.getDoubleValue("open");
        double exit = pick.containsKey("sellPrice") ? pick.getDoubleValue("sellPrice")
                : stock(pick).getDoubleValue("now");
        return (exit - base) / base * 100;
    }

    /** The Shanghai composite's percent since the record's day opened. */
    static double szUp(JSONObject record) {
        double open = record.getDoubleValue("sz_open");
        return (Quotes.security("SH:000001").getDoubleValue("now") - open) / open * 100;
    }

    static double totalUp(List<JSONObject> picks) {
        return picks.stream().mapToDouble(Cgi::pickUp).average().orElse(0);
    }

    static List<JSONObject> picks(JSONObject record, boolean soldOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < record.getJSONArray("picks").size(); i++) {
            JSONObject pick = record.getJSONArray("picks").getJSONObject(i);
            if (!soldOnly || pick.containsKey("sellPrice")) {
                out.add(pick);
            }
        }
        return out;
    }

    /** Whether the request's signed-in user has a paid order (state 1) for the product. */
    static boolean paid(Map<String, String> p, String productId) {
        User u;
        try {
            u = session(p);
        } catch (LocalServer.Fail notSignedIn) {
            return false;
        }
        for (JSONObject order : orders.values()) {
            if (u.id.equals(order.getString("user_id")) && productId.equals(order.getString("product_id"))
                    && "1".equals(order.getString("state"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the request's user gets the record locked: it is of its product's newest day, not paid for. */
    static boolean locked(JSONObject record, Map<String, String> p) {
        String productId = record.getString("product_id");
        return record.getString("date").equals(dates(records(productId, "")).get(0)) && !paid(p, productId);
    }

    /**
     * A record's figures and its stocks under stockKey, as the day and history parsers read them.
     * Locked picks carry the first three characters of their code and no name, and the content shows them so.
     */
    static JSONObject recordRow(JSONObject record, String stockKey, boolean soldOnly, boolean locked) {
        List<JSONObject> picks = picks(record, soldOnly);
        double sz = szUp(record), total = totalUp(picks);
        JSONObject row = obj("content", record.getString("content"), "dayinfo_id", record.getString("dayinfo_id"),
                "publish_date", record.getString("date"), "duokong", record.getString("duokong"),
                "szUppercent", fmt(sz), "totaluppercent", fmt(total), "minusSz", fmt(total - sz),
                "buy_star", record.getString("buy_star"), "sell_star", record.getString("sell_star"),
                "position", record.getString("position"));
        JSONArray stocks = new JSONArray();
        if (stockKey.equals("stockInfoSell") && !soldOnly) {
            JSONObject sh = Quotes.security("SH:000001");
            stocks.add(obj("code", sh.getString("code"), "market", sh.getString("market"), "name", sh.getString("name"),
                    "buyPrice", fmt(record.getDoubleValue("sz_open")), "now", fmt(sh.getDoubleValue("now")),
                    "sellPrice", "", "sellState", "", "uppercent", fmt(sz), "szUppercent", fmt(sz),
                    "totaluppercent", fmt(total), "minusSz", fmt(total - sz), "id", record.getString("dayinfo_id"),
                    "open", fmt(record.getDoubleValue("sz_open")), "openSzindexT", fmt(record.getDoubleValue("sz_open"))));
        }
        for (JSONObject pick : picks) {
            JSONObject s = stock(pick);
            double now = s.getDoubleValue("now"), up = pickUp(pick);
            String code = locked ? s.getString("code").substring(0, 3) : s.getString("code");
            stocks.add(obj("code", code,
                    "market", s.getString("market"), "name", locked ? "" : s.getString("name"),
                    "open", fmt(pick.getDoubleValue("open")), "high", fmt(Math.max(pick.getDoubleValue("high"), now)),
                    "low", fmt(Math.min(pick.getDoubleValue("low"), now)), "now", fmt(now), "uppercent", fmt(up),
                    "openSzindexT", fmt(record.getDoubleValue("sz_open")), "id", record.getString("dayinfo_id"),
                    "duokong", pick.containsKey("duokong") ? pick.getString("duokong")
                            : record.containsKey("duokong") ? record.getString("duokong") : "0",
                    "buyPrice", pick.containsKey("buyPrice") ? fmt(pick.getDoubleValue("buyPrice")) : "",
                    "sellPrice", pick.containsKey("sellPrice") ? fmt(pick.getDoubleValue("sellPrice")) : "",
                    "sellState", pick.getString("sellState") == null ? "" : pick.getString("sellState"),
                    "szUppercent", fmt(sz), "totaluppercent", fmt(total), "minusSz", fmt(up - sz)));
            if (locked) {
                row.put("content", row.getString("content").replace(s.getString("name"), code + "***"));
            }
        }
        row.put(stockKey, stocks);
        return row;
    }

    /** {title, RecommendStockInfo: the JSON text of the records' rows}. */
    static List<?> recommendation(String title, List<JSONObject> records, String stockKey, boolean soldOnly,
            boolean locked) {
        JSONArray inner = new JSONArray();
        for (JSONObject r : records) {
            if (!soldOnly || !picks(r, true).isEmpty()) {
                inner.add(recordRow(r, stockKey, soldOnly, locked));
            }
        }
        return rows(obj("title", title, "RecommendStockInfo", inner.toJSONString()));
    }

    /** 600214: type 1 the newest day's records (locked unless paid for), type 2 the day before. */
    static List<?> dayInfo(Map<String, String> p) {
        List<JSONObject> records = records(s(p, "product_id"), "");
        boolean today = !"2".equals(s(p, "type"));
        return recommendation(title(records, 2), onDate(records, today ? 0 : 1), "stockInfoNew", false,
                today && !paid(p, s(p, "product_id")));
    }

    /**
     * 600210: the dark horse of the user's price type; type 1 today (locked unless paid for), 2 yesterday, 3 the day
     * before.
     */
    static List<?> darkHorse(Map<String, String> p) {
        List<JSONObject> records = records(s(p, "product_id"), s(p, "price_type").isEmpty() ? "2" : s(p, "price_type"));
        int day = LocalServer.num(p.get("type"), 1) - 1;
        return recommendation(title(records, 3), onDate(records, day), "stockInfoSell", false,
                day == 0 && !paid(p, s(p, "product_id")));
    }

    /** 600205: every record of the product that the user does not get locked, newest first. */
    static List<?> history(Map<String, String> p) {
        List<JSONObject> records = records(s(p, "product_id"), "");
        return recommendation(title(records, 2), records.stream().filter(r -> !locked(r, p)).toList(), "stockInfo",
                false, false);
    }

    /** 600212: the dark horse's sold stocks by day. */
    static List<?> sellHistory(Map<String, String> p) {
        List<JSONObject> records = records(s(p, "product_id"), s(p, "price_type").isEmpty() ? "2" : s(p, "price_type"));
        return recommendation(title(records, 2), records, "stockInfoSell", true, false);
    }

    // ---- articles, reviews, live ----

    static JSONObject article(String id) {
        JSONObject a = find("articles", "article_id", id);
        if (a == null) {
            throw new LocalServer.Fail("-60020401", "文章不存在");
        }
        return a;
    }

    /** "Name(MKT:code),Name(MKT:code)" of an article's stocks. */
    static String stockCodes(JSONObject a) {
        List<String> out = new ArrayList<>();
        for (Object code : a.getJSONArray("stocks")) {
            JSONObject s = Quotes.security(String.valueOf(code));
            out.add(s.getString("name") + "(" + code + ")");
        }
        return String.join(",", out);
    }

    static JSONObject articleRow(JSONObject a) {
        String id = a.getString("article_id");
        return obj("article_id", id, "title", a.getString("title"), "content", a.getString("content"),
                "stock_codes", stockCodes(a), "product_id", a.getString("product_id"),
                "dayinfo_id", a.getString("dayinfo_id"), "publish_date", a.getString("publish_date"),
                "click_time", String.valueOf(a.getIntValue("click_time") + reads.getOrDefault(id, 0)));
    }

    /** Articles matching key = value (any when value is null), newest first. */
    static List<JSONObject> articles(String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : Quotes.list("articles")) {
            if (value == null || value.equals(a.getString(key))) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparing((JSONObject a) -> a.getString("publish_date")).reversed());
        return out;
    }

    static List<Object> articleRows(List<JSONObject> articles) {
        List<Object> out = new ArrayList<>();
        for (JSONObject a : articles) {
            out.add(articleRow(a));
        }
        return out;
    }

    /** 600202: articles naming the stock code, one page, leaving out those of records the user gets locked. */
    static List<?> stockArticles(Map<String, String> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : articles("article_id", null)) {
            String code = ":" + s(p, "stock_codes");
            String dayinfo = a.getString("dayinfo_id");
            if (a.getJSONArray("stocks").stream().anyMatch(c -> String.valueOf(c).endsWith(code))
                    && (dayinfo == null || !locked(find("dayinfo", "dayinfo_id", dayinfo), p))) {
                out.add(a);
            }
        }
        return articleRows(LocalServer.page(out, p.get("cur_num"), p.get("page_num"), 10));
    }

    /** 600204: one article; without article_id, the article of the day's recommendation (dayinfo_id). */
    static List<?> articleDetail(Map<String, String> p) {
        List<JSONObject> ofDay = articles("dayinfo_id", s(p, "dayinfo_id"));
        return rows(articleRow(s(p, "article_id").isEmpty() && !ofDay.isEmpty() ? ofDay.get(0)
                : article(s(p, "article_id"))));
    }

    /** 600203: the articles of one day's recommendation. */
    static List<?> dayinfoArticles(Map<String, String> p) {
        return articleRows(LocalServer.page(articles("dayinfo_id", s(p, "dayinfo_id")), p.get("cur_num"),
                p.get("page_num"), 10));
    }

    /**
     * Paging by time on a newest-first list: flag "0" the n items just newer than q, "1" the n
     * items older than q, otherwise the newest n not after q.
     */
    static List<JSONObject> timeline(List<JSONObject> items, String flag, String q, int n) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) {
            int c = item.getString("publish_date").compareTo(q);
            if ("0".equals(flag) ? c > 0 : "1".equals(flag) ? c < 0 : q.isEmpty() || c <= 0) {
                out.add(item);
            }
        }
        return "0".equals(flag) ? out.subList(Math.max(0, out.size() - n), out.size())
                : out.subList(0, Math.min(n, out.size()));
    }

    /** 600801: reviews of one type by time. */
    static List<?> reviews(Map<String, String> p) {
        return articleRows(timeline(articles("type", s(p, "type")), s(p, "flag"), s(p, "query_time"),
                LocalServer.num(p.get("page_num"), 10)));
    }

    /** 600802: one review; reading it counts. */
    static List<?> review(Map<String, String> p) {
        JSONObject a = article(s(p, "article_id"));
        reads.merge(a.getString("article_id"), 1, Integer::sum);
        return rows(articleRow(a));
    }

    /** 600803: the newest review of the type. */
    static List<?> latestReview(Map<String, String> p) {
        List<JSONObject> of = articles("type", s(p, "type"));
        if (of.isEmpty()) {
            throw new LocalServer.Fail("-60080301", "暂无内容");
        }
        return rows(articleRow(of.get(0)));
    }

    /** 600804: the review types there are articles of. */
    static List<?> reviewTypes(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (String type : new TreeSet<>(Quotes.list("articles").stream().map(a -> a.getString("type")).toList())) {
            if (!"0".equals(type)) {
                out.add(obj("type", type));
            }
        }
        return out;
    }

    /** Live items and reviews (product_type = the review type), newest first. */
    static List<JSONObject> liveItems() {
        List<JSONObject> items = Quotes.list("live");
        for (JSONObject a : Quotes.list("articles")) {
            if (!"0".equals(a.getString("type"))) {
                items.add(obj("article_id", a.getString("article_id"), "title", a.getString("title"),
                        "content", a.getString("content"), "publish_date", a.getString("publish_date"), "flag", "0",
                        "product_type", a.getIntValue("type"), "recommend", 0, "datasource", "股评"));
            }
        }
        items.sort(Comparator.comparing((JSONObject a) -> a.getString("publish_date")).reversed());
        return items;
    }

    /** 600409: live items by time (query_time), or the newest page. */
    static List<?> live(Map<String, String> p) {
        List<JSONObject> all = liveItems();
        int n = LocalServer.num(p.get("page_num"), 10);
        String q = s(p, "query_time"), flag = s(p, "flag").isEmpty() && !q.isEmpty() ? "1" : s(p, "flag");
        // Pages of newer items (flag 0) count the items newer than query_time alone.
        int total = "0".equals(flag) ? timeline(all, flag, q, all.size()).size() : all.size();
        List<Object> out = new ArrayList<>();
        for (JSONObject item : timeline(all, flag, q, n)) {
            JSONObject row = item.clone();
            row.put("cur_page", all.indexOf(item) / n + 1);
            row.put("total_page", (total + n - 1) / n);
            out.add(row);
        }
        return out;
    }

    static List<?> liveItem(Map<String, String> p) {
        JSONObject item = find("live", "article_id", s(p, "article_id"));
        JSONObject found = item != null ? item : article(s(p, "article_id"));
        return rows(obj("content", found.getString("content"), "title", found.getString("title"),
                "publish_date", found.getString("publish_date")));
    }

    /** 600410: records a read of a live item or review. */
    static List<?> read(Map<String, String> p) {
        reads.merge(s(p, "article_id"), 1, Integer::sum);
        return rows();
    }

    // ---- boards ----

    static List<?> industries(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (JSONObject i : Quotes.list("industries")) {
            out.add(obj("industry_code", i.getString("code"), "industry_name", i.getString("name")));
        }
        return out;
    }

    static JSONObject conceptRow(JSONObject concept, JSONObject stock) {
        return obj("label_level2_id", concept.getString("code"), "label_name", concept.getString("name"),
                "label_uppercent", fmt((double) Quotes.boardValue(concept, 1) * 100),
                "stock_code", stock.getString("market") + ":" + stock.getString("code"),
                "stock_name", stock.getString("name"), "stock_now", fmt(stock.getDoubleValue("now")),
                "stock_uppercent", fmt((double) Quotes.value(stock, 1) * 100));
    }

    /** 600501: concepts by change, each with its leading stock, one page. */
    static List<?> hotConcepts(Map<String, String> p) {
        List<JSONObject> concepts = Quotes.sort(Quotes.boardList(false), "0", c -> Quotes.boardValue(c, 1));
        List<Object> out = new ArrayList<>();
        for (JSONObject c : LocalServer.page(concepts, p.get("cur_page"), p.get("num_PerPage"), 10)) {
            out.add(conceptRow(c, Quotes.lead(Quotes.members(c.getString("code")))));
        }
        return out;
    }

    /** 600502: one concept's stocks by change, one page. */
    static List<?> conceptStocks(Map<String, String> p) {
        JSONObject concept = null;
        for (JSONObject c : Quotes.boardList(false)) {
            concept = c.getString("code").equals(s(p, "label_level2_id")) ? c : concept;
        }
        if (concept == null) {
            throw new LocalServer.Fail("-60050201", "概念不存在");
        }
        List<JSONObject> stocks = Quotes.sort(Quotes.members(concept.getString("code")), "0",
                st -> Quotes.value(st, 1));
        List<Object> out = new ArrayList<>();
        for (JSONObject st : LocalServer.page(stocks, p.get("cur_page"), p.get("num_PerPage"), 10)) {
            out.add(conceptRow(concept, st));
        }
        return out;
    }

    // ---- products, orders, payment ----

    static JSONObject product(String id) {
        JSONObject product = find("products", "product_id", id);
        if (product == null) {
            throw new LocalServer.Fail("-60070201", "产品不存在");
        }
        return product;
    }

    static List<Object> products() {
        List<Object> out = new ArrayList<>();
        for (JSONObject product : Quotes.list("products")) {
            out.add(obj("product_id", product.getString("product_id"),
                    "product_name", product.getString("product_name")));
        }
        return out;
    }

    static List<?> prices(Map<String, String> p) {
        JSONObject product = product(s(p, "product_id"));
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < product.getJSONArray("prices").size(); i++) {
            JSONObject row = product.getJSONArray("prices").getJSONObject(i);
            out.add(obj("product_id", product.getString("product_id"), "price_sales", row.getString("price_sales"),
                    "price", row.getString("price"), "zfb_sales", row.getString("zfb_sales"),
                    "price_cycle", row.getString("price_cycle")));
        }
        return out;
    }

    static List<?> alipayConfig(Map<String, String> p) {
        product(s(p, "product_id"));
        JSONObject service = LocalServer.data.getJSONObject("service");
        Base64.Encoder b64 = Base64.getEncoder();
        return rows(obj("alipay_plugin_name", service.getString("alipay_plugin_name"),
                "partner", service.getString("partner"),
                "rsa_alipay_public", b64.encodeToString(alipayKeys.getPublic().getEncoded()),
                "rsa_private", b64.encodeToString(alipayKeys.getPrivate().getEncoded()),
                "seller", service.getString("seller")));
    }

    /** 600705: an unpaid order at the product's price for the cycle (1 a year, 3 a quarter). */
    static List<?> createOrder(Map<String, String> p) {
        User u = session(p);
        JSONObject product = product(s(p, "product_id")), price = null;
        for (int i = 0; i < product.getJSONArray("prices").size(); i++) {
            JSONObject row = product.getJSONArray("prices").getJSONObject(i);
            price = row.getString("price_cycle").equals(s(p, "order_cycle")) ? row : price;
        }
        int count = LocalServer.num(p.get("order_num"), 0);
        if (price == null || count < 1) {
            throw new LocalServer.Fail("-60070501", "订购周期或数量错误");
        }
        String id = LocalDate.now().toString().replace("-", "") + String.format("%06d", nextOrder++);
        orders.put(id, obj("order_id", id, "user_id", u.id, "product_id", product.getString("product_id"),
                "order_cycle", s(p, "order_cycle"), "order_num", count, "price", price.getIntValue("price_sales"),
                "amount", price.getIntValue("price_sales") * count, "order_date", s(p, "order_date"),
                "order_source", s(p, "order_source"), "state", "0"));
        return rows(obj("order_id", id));
    }

    /** 600706: marks the user's order paid and extends the product's subscription. */
    static List<?> payOrder(Map<String, String> p) {
        User u = session(p);
        JSONObject order = orders.get(s(p, "order_id"));
        if (order == null || !u.id.equals(order.getString("user_id"))) {
            throw new LocalServer.Fail("-60070601", "订单不存在");
        }
        if ("1".equals(s(p, "state")) && !"1".equals(order.getString("state"))) {
            order.put("state", "1");
            String productId = order.getString("product_id");
            int months = ("1".equals(order.getString("order_cycle")) ? 12 : 3) * order.getIntValue("order_num");
            JSONObject sub = u.subscriptions.get(productId);
            LocalDate today = LocalDate.now();
            boolean active = sub != null && !LocalDate.parse(sub.getString("end_date")).isBefore(today);
            LocalDate begin = active ? LocalDate.parse(sub.getString("begin_date")) : today;
            LocalDate end = (active ? LocalDate.parse(sub.getString("end_date")) : today).plusMonths(months);
            u.subscriptions.put(productId, obj("product_id", productId, "type", "1", "user_id", u.id,
                    "end_date", end.toString(), "begin_date", begin.toString(), "subscribe_date", today.toString(),
                    "product_name", product(productId).getString("product_name")));
        }
        return rows();
    }

    /** 600701: the user's subscriptions that have not ended. */
    static List<?> subscriptions(Map<String, String> p) {
        User u = session(p);
        List<Object> out = new ArrayList<>();
        for (JSONObject sub : u.subscriptions.values()) {
            if (!LocalDate.parse(sub.getString("end_date")).isBefore(LocalDate.now())) {
                out.add(sub);
            }
        }
        return out;
    }

    /** 600709 on the pay service: WeChat prepay parameters for an unpaid order of the user (no envelope). */
    static Map<String, Object> wxPay(Map<String, String> p) {
        JSONObject order = orders.get(s(p, "cmsOrderId"));
        User u = users.get(s(p, "user_id"));
        if (order == null || u == null || u.key == null || !u.key.equals(s(p, "unique_key"))
                || !u.id.equals(order.getString("user_id")) || "1".equals(order.getString("state"))) {
            return obj("retcode", "-1", "retmsg", "订单不存在或已支付");
        }
        JSONObject service = LocalServer.data.getJSONObject("service");
        // prepayid is made here from "wx", the order id and 8 random hex digits rather than being
        // issued by WeChat's unified-order service, which is where real prepay ids come from.
        JSONObject out = obj("retcode", "0", "appid", service.getString("wx_appid"),
                "partnerid", service.getString("wx_partnerid"),
                "prepayid", "wx" + order.getString("order_id") + newKey().substring(0, 8), "noncestr", newKey(),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        String signed = "appid=" + out.get("appid") + "&noncestr=" + out.get("noncestr")
                + "&package=" + out.get("package") + "&partnerid=" + out.get("partnerid")
                + "&prepayid=" + out.get("prepayid") + "&timestamp=" + out.get("timestamp")
                + "&key=" + service.getString("wx_key");
        out.put("sign", digest(signed).toUpperCase());
        return out;
    }
}
