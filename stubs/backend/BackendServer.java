// Plain stand-in for the app's own backend (its "api/..." calls, H5 pages, pictures and update download), written for this project.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 自家后台的替身：本机回环上的 HTTP 服务，按 ApiEnum 的路径与方法应答 ReturnBean 信封
 * ({"code":1,"message":"成功","data":...}，失败 code 0，登录失效 code 10，查单另有 2/65/67)，
 * 数据来自同目录的 seed.json，用户的操作只保存在内存里。
 */
public class BackendServer {
    /** ReturnBean 约定的码：1 成功，0 一般失败，10 a/t 不对（未登录或令牌失效） */
    public static final int OK = 1, FAIL = 0, BAD_TOKEN = 10;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern REL_TIME = Pattern.compile("@([+-]\\d+)([dhm])(?:\\|(.+))?");
    /** 每个接口的方法（取自 ApiEnum） */
    private static final Map<String, String> METHODS = new HashMap<>();

    static {
        String get = "agent/getSource user/loginByPhone user/loginByDownloadPage user/changeByPhone agent/loginAgent "
                + "user/getVerifyCode user/loginAsGuest user/quit user/signin user/getInvitationCode order/getOrder "
                + "order/bindUser resource/getByCategories user/getInfo user/setMaster user/getApprentices user/withdraw "
                + "user/setUserSource versionlog/getNewestVersionLog agent/getTpwd order/getAgentOrders order/getAgentTBOrders "
                + "agentApply/toAgentApply agent/withdraw agent/getMoneyDetails activity/getActivity_new adConfig/getIcon "
                + "adConfig/getHotSearch goods/delFavorite_new goods/addFavorite_new goods/getCommonShareParams "
                + "agent/getInvitationbg openAdConfig/getOpenAdConfigByType config/getResultRate navigationBar/getAll "
                + "appmessage/notReadCount appmessage/list feeds/getFeedsByType_new tb/taobaoTbkPrivilegeGet tb/tbGoodsSearch "
                + "tb/getTbWholeNetworkItems pdd/pddGoodsSearch goods/getGoodsDetail goods/getTaoBaoGoodsImagesAndContent "
                + "feeds/getFeedsTypeList activity/getActivityShortUrl";
        String post = "commodity/getIntegralCommodities commodity/exchangeIntegralCommodity integrallog/getIntegralLogs "
                + "integrallog/getIntegralLog moneylog/getMoneyLogs moneylog/getMoneyLog order/getIntegralOrders order/getOrders "
                + "order/getApprenticesOrders user/feedback agent/mergeUrl order/getAgentEarningReport adSet/getRushPurchases "
                + "adSet/getDayPopupAdSet_new adSet/getRecommendGoods_new order/getAgentPartnerInfos adConfig/getBanner "
                + "goods/getFavoriteGoods_new goods/checkFavorite_new adSet/getBannersAdSet adConfig/getHotKeyWord "
                + "order/getQueryOrderResult feeds/updateFeedsShareCount";
        for (String p : get.split(" ")) METHODS.put("api/" + p, "GET");
        for (String p : post.split(" ")) METHODS.put("api/" + p, "POST");
    }

    private final HttpServer server;
    private final String base;
    private final long startTime = System.currentTimeMillis();
    private final JsonObject seed;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // phone -> 验证码
    private final Map<String, Long> codeTimes = new HashMap<>();        // phone -> 发码时间
    private final Map<Long, LinkedHashSet<String>> favourites = new HashMap<>(); // "platform:id"
    private final Map<Long, Set<Integer>> readMessages = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>(), withdrawals = new ArrayList<>(), agentApplies = new ArrayList<>();
    private final JsonArray goods, agentOrders, normalOrders, moneyLogs, integralLogs, integralOrders, messages, materials;
    private long nextId = 2001;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("backend/seed.json is not on the class path");
            text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
        }
        seed = (JsonObject) resolveTimes(JsonParser.parseString(text));
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(u.getAsJsonObject().get("id").getAsLong(), u.getAsJsonObject());
        goods = seed.getAsJsonArray("goods");
        agentOrders = seed.getAsJsonArray("agentOrders");
        normalOrders = seed.getAsJsonArray("normalOrders");
        moneyLogs = seed.getAsJsonArray("moneyLogs");
        integralLogs = seed.getAsJsonArray("integralLogs");
        integralOrders = seed.getAsJsonArray("integralOrders");
        messages = seed.getAsJsonArray("messages");
        materials = seed.getAsJsonArray("materials");
        server.createContext("/", this::handle);
        server.start();
        log("started at " + base);
    }

    /** 在空闲端口（127.0.0.1:0）上启动 */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String apiAddress() {
        return base;
    }

    public String webAddress() {
        return base + "h5/";
    }

    public void stop() {
        server.stop(0);
    }

    /** 最近一次发给该手机号的短信验证码（发不了短信，同时打印在日志里） */
    public synchronized String lastVerifyCode(String phone) {
        return codes.get(phone);
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("api/")) {
                String method = METHODS.get(path);
                if (method == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such api: " + path).getBytes(StandardCharsets.UTF_8));
                } else if (!method.equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain; charset=utf-8", ("use " + method).getBytes(StandardCharsets.UTF_8));
                } else {
                    Map<String, String> p = params(ex);
                    String reply = api(path.substring(4), p);
                    log(ex.getRequestMethod() + " " + path + " " + p.keySet() + " -> " + (reply.length() > 160 ? reply.substring(0, 160) + "..." : reply));
                    send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(4, path.length() - 4)));
            } else if (path.startsWith("download/")) {
                String name = path.substring(9);
                String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                send(ex, 200, type, ("stand-in download " + name + " from the app's backend stand-in\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("g/")) {
                String q = ex.getRequestURI().getRawQuery();
                ex.getResponseHeaders().add("Location", base + "h5/goods/" + path.substring(2) + (q == null ? "" : "?" + q));
                send(ex, 302, "text/plain", new byte[0]);
            } else if (path.startsWith("h5/")) {
                String html = page(path.substring(3), params(ex));
                if (html == null) send(ex, 404, "text/html; charset=utf-8", "<h1>404</h1>".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", fail(FAIL, "服务器错误：" + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** 查询串与表单（urlencoded 或 multipart，文件部分只记下名字） */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !m.find()) continue;
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                p.put(m.group(1), part.substring(0, split).contains("filename=") ? "(file " + value.length() + " bytes)"
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseQuery(String q, Map<String, String> p) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ envelope and helpers

    private static String ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("message", "成功");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o.toString();
    }

    private static String fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString();
    }

    /** "@-3d" -> 毫秒时间；"@-3d|yyyy.MM.dd" -> 该日期的文字 */
    private JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveTimes(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
                long t = startTime + Long.parseLong(m.group(1)) * unit;
                return m.group(3) == null ? new JsonPrimitive(t) : new JsonPrimitive(new SimpleDateFormat(m.group(3), Locale.CHINA).format(new Date(t)));
            }
        }
        return e;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static double dbl(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static int intParam(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(p.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static List<JsonObject> list(JsonArray a, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray page(List<JsonObject> all, int pageNum, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) out.add(all.get(i));
        return out;
    }

    private static JsonArray pageOf(List<JsonObject> all, Map<String, String> p) {
        return page(all, Math.max(1, intParam(p, "pageNum", 1)), Math.max(1, intParam(p, "pageSize", 20)));
    }

    private static long dayStart(int dayOffset, boolean month) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (month) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, dayOffset);
        } else {
            c.add(Calendar.DAY_OF_MONTH, dayOffset);
        }
        return c.getTimeInMillis();
    }

    // ------------------------------------------------------------------ users

    /** 对外的用户：去掉口令，补上按团队算出的人数 */
    private JsonObject userOut(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        long id = num(u, "id");
        int first = 0, second = 0;
        for (JsonObject m : users.values()) {
            if (num(m, "parentId") == id) first++;
            JsonObject parent = users.get(num(m, "parentId"));
            if (parent != null && num(parent, "parentId") == id) second++;
        }
        o.addProperty("firstGradeNumber", first);
        o.addProperty("secondGradeNumber", second);
        o.addProperty("immediateNum", first);
        o.addProperty("lowerLevelNum", second);
        o.addProperty("teamNum", first + second);
        // 昨天和今天都没签到，连续签到天数归零
        if (num(u, "lastSignDay") < dayStart(-1, false)) o.addProperty("signDays", 0);
        return o;
    }

    private JsonObject login(JsonObject u, String deviceId) {
        u.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("lastLoginTime", System.currentTimeMillis());
        u.addProperty("lastLoginIp", "127.0.0.1");
        if (!empty(deviceId)) u.addProperty("deviceId", deviceId);
        return userOut(u);
    }

    /** 按 a（用户 id）与 t（令牌）找到用户；不对时为 null */
    private JsonObject auth(Map<String, String> p) {
        try {
            JsonObject u = users.get(Long.parseLong(p.get("a")));
            return u != null && !empty(p.get("t")) && p.get("t").equals(str(u, "accessToken")) ? u : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 可选的 a：搜索等接口只用它标出收藏 */
    private long optionalUser(Map<String, String> p) {
        try {
            return Long.parseLong(p.get("a"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject u : users.values()) if (value != null && value.equals(str(u, key))) return u;
        return null;
    }

    private JsonObject newUser(String phone, String password) {
        JsonObject u = new JsonObject();
        long id = nextId++;
        u.addProperty("id", id);
        u.addProperty("vipType", 0);
        u.addProperty("isOpenTB", false);
        u.addProperty("invitationCode", "M" + id);
        u.addProperty("shortUrl", base + "h5/invite/M" + id);
        u.addProperty("points", 0);
        u.addProperty("creationTime", System.currentTimeMillis());
        if (phone != null) {
            u.addProperty("phoneNumber", phone);
            u.addProperty("account", phone.substring(0, 3) + "****" + phone.substring(7));
            u.addProperty("password", password);
        }
        users.put(id, u);
        return u;
    }

    private boolean checkCode(String phone, String code) {
        Long at = codeTimes.get(phone);
        if (code == null || at == null || !code.equals(codes.get(phone)) || System.currentTimeMillis() - at > 10 * 60000L) return false;
        codeTimes.remove(phone);
        return true;
    }

    private void addPoints(JsonObject u, long amount, String type) {
        JsonObject l = new JsonObject();
        l.addProperty("userId", num(u, "id"));
        l.addProperty("id", nextId++);
        l.addProperty("integralType", type);
        l.addProperty("amount", amount);
        l.addProperty("creationTime", System.currentTimeMillis());
        integralLogs.add(l);
        u.addProperty("points", num(u, "points") + amount);
    }

    // ------------------------------------------------------------------ goods

    private JsonObject findGoods(String id, String platform) {
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("commodityId").getAsString().equals(id) && (empty(platform) || platform.equals(str(g, "platform")))) return g;
        }
        return null;
    }

    /** 对外的商品：带上该用户的收藏标记 */
    private JsonObject goodsOut(JsonObject g, long userId) {
        JsonObject o = g.deepCopy();
        Set<String> fav = favourites.get(userId);
        o.addProperty("isFavorite", fav != null && fav.contains(str(g, "platform") + ":" + str(g, "commodityId")) ? "1" : "0");
        return o;
    }

    /** 按关键词、分类（淘宝频道 id 也作分类发来）、平台、是否有券过滤，再按 sort 码排序：0 综合，2 佣金高到低，9 券后价低到高，6 销量高到低 */
    private List<JsonObject> search(String platform, String keyword, String categoryId, String sort, boolean couponOnly) {
        String kw = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = list(goods, g -> platform.equals(str(g, "platform"))
                && (kw.isEmpty() || (str(g, "commodityTitle") + " " + str(g, "shopName")).toLowerCase(Locale.ROOT).contains(kw))
                && (empty(categoryId) || (categoryId.equals("0") ? g.get("isSelect").getAsBoolean() : categoryId.equals(str(g, "categoryId"))
                        || g.has("channels") && g.getAsJsonArray("channels").contains(new JsonPrimitive(categoryId))))
                && (!couponOnly || num(g, "couponAmount") > 0));
        Comparator<JsonObject> c = null;
        switch (sort == null ? "0" : sort) {
            case "2": c = Comparator.comparingLong((JsonObject g) -> num(g, "commission")).reversed(); break;
            case "9": c = Comparator.comparingLong((JsonObject g) -> num(g, "discountPrice")); break;
            case "6": c = Comparator.comparingLong((JsonObject g) -> num(g, "salesVolume")).reversed(); break;
            default: break;
        }
        if (c != null) out.sort(c);
        return out;
    }

    private JsonArray goodsArray(List<JsonObject> list, long userId) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list) a.add(goodsOut(g, userId));
        return a;
    }

    private List<JsonObject> goodsByIds(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject g = findGoods(id.getAsString(), null);
            if (g != null) out.add(g);
        }
        return out;
    }

    private JsonObject shareParams(JsonObject g, long agentId) {
        String platform = str(g, "platform"), id = str(g, "commodityId");
        JsonObject s = new JsonObject();
        s.addProperty("commodityId", id);
        s.addProperty("agentId", agentId);
        s.addProperty("recommendedContent", str(g, "recommendedContent"));
        // 拼多多的长链是其移动页路径：App 只把它换成 pinduoduo:// 链接交给 Intent，不会去取
        s.addProperty("longUrl", "1".equals(platform) ? "https://mobile.yangkeduo.com/goods.html?goods_id=" + id + "&u=" + agentId
                : base + "h5/goods/" + platform + "/" + id + "?u=" + agentId);
        s.addProperty("shortUrl", base + "g/" + platform + "/" + id + "?u=" + agentId);
        if (!"1".equals(platform)) s.addProperty("taoKouLing", taoPassword(g));
        s.addProperty("content", str(g, "commodityTitle") + "\n原价¥" + num(g, "originalPrice") / 100.0 + "，券后¥" + num(g, "discountPrice") / 100.0
                + "\n" + str(g, "recommendedContent") + "\n领券购买：" + s.get("shortUrl").getAsString());
        return s;
    }

    private static String taoPassword(JsonObject g) {
        return "￥" + Long.toString(Math.abs((long) str(g, "commodityId").hashCode() * 7919L), 36).toUpperCase(Locale.ROOT) + "￥";
    }

    // ------------------------------------------------------------------ orders and money

    private static boolean invalid(JsonObject o) {
        long s = num(o, "orderStatus");
        return s == 4 || s == 7;
    }

    private static boolean arrived(JsonObject o) {
        long s = num(o, "orderStatus");
        return s == 5 || s == 8;
    }

    private JsonObject earning(long agentId) {
        JsonObject e = new JsonObject();
        String[] names = {"Self", "FirstLevel", "SecondLevel"};
        long now = System.currentTimeMillis();
        long[][] periods = {{dayStart(0, true), now}, {dayStart(-1, true), dayStart(0, true)}, {dayStart(-1, false), dayStart(0, false)}, {dayStart(0, false), now + 1}};
        String[] periodNames = {"month", "lastMonth", "yesterday", "today"};
        for (int p = 0; p < 4; p++) {
            double[] budget = new double[3], balance = new double[3];
            long count = 0;
            for (JsonObject o : list(agentOrders, o -> num(o, "agentId") == agentId)) {
                int level = (int) num(o, "level");
                double amount = dbl(o, "basicsAmount") + dbl(o, "rewardAmount");
                long created = num(o, "orderCreateTime"), settled = num(o, "orderUpdateTime");
                if (!invalid(o) && created >= periods[p][0] && created < periods[p][1]) {
                    budget[level] += amount;
                    count++;
                }
                if (arrived(o) && settled >= periods[p][0] && settled < periods[p][1]) balance[level] += amount;
            }
            e.addProperty(periodNames[p] + "Orders", count);
            e.addProperty(periodNames[p] + "TotalBudget", round2(budget[0] + budget[1] + budget[2]));
            e.addProperty(periodNames[p] + "TotalBalance", round2(balance[0] + balance[1] + balance[2]));
            for (int l = 0; l < 3; l++) {
                e.addProperty(periodNames[p] + names[l] + "Budget", round2(budget[l]));
                e.addProperty(periodNames[p] + names[l] + "Balance", round2(balance[l]));
            }
        }
        e.addProperty("totalMoney", num(users.get(agentId), "totalMoney") / 100.0);
        return e;
    }

    /** 余额变动（新的在前），afterAmount 从当前余额倒推 */
    private List<JsonObject> moneyDetails(JsonObject u) {
        long id = num(u, "id");
        List<JsonObject> logs = list(moneyLogs, l -> num(l, "agentId") == id);
        logs.sort(Comparator.comparingLong((JsonObject l) -> num(l, "creationTime")).reversed());
        long after = num(u, "balanceMoney");
        for (JsonObject l : logs) {
            l.addProperty("afterAmount", after);
            after -= num(l, "amount");
        }
        return logs;
    }

    private String withdraw(JsonObject u, long cents, String account, String name) {
        if (empty(account) || empty(name)) return fail(FAIL, "请填写支付宝账号和姓名");
        if (cents <= 0) return fail(FAIL, "提现金额必须大于0");
        if (cents > num(u, "balanceMoney")) return fail(FAIL, "余额不足，当前可提现¥" + num(u, "balanceMoney") / 100.0);
        u.addProperty("balanceMoney", num(u, "balanceMoney") - cents);
        JsonObject l = new JsonObject();
        l.addProperty("agentId", num(u, "id"));
        l.addProperty("amount", -cents);
        l.addProperty("type", 2);
        l.addProperty("typeDesc", "提现");
        l.addProperty("creationTime", System.currentTimeMillis());
        moneyLogs.add(l);
        JsonObject w = new JsonObject();
        w.addProperty("userId", num(u, "id"));
        w.addProperty("amount", cents);
        w.addProperty("zfbAccount", account);
        w.addProperty("name", name);
        w.addProperty("creationTime", System.currentTimeMillis());
        withdrawals.add(w);
        log("withdrawal " + w);
        return ok(w);
    }

    private static String dateText(long t) {
        return t <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
    }

    // ------------------------------------------------------------------ the API

    private String api(String path, Map<String, String> p) {
        long uid = optionalUser(p);
        switch (path) {
            // ---------------- accounts
            case "agent/getSource":
                return ok(seed.get("companyServers"));
            case "user/getVerifyCode": {
                String phone = p.get("phoneNumber");
                if (phone == null || !phone.matches("1\\d{10}")) return fail(FAIL, "手机号格式不正确");
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(phone, code);
                codeTimes.put(phone, System.currentTimeMillis());
                log("SMS verify code for " + phone + ": " + code);
                JsonObject o = new JsonObject();
                o.addProperty("phoneNumber", phone);
                o.addProperty("expireSeconds", 600);
                return ok(o);
            }
            case "user/loginByPhone": {
                JsonObject u = userBy("phoneNumber", p.get("phoneNumber"));
                if (u == null || p.get("password") == null || !p.get("password").equals(str(u, "password"))) return fail(FAIL, "手机号或密码错误");
                return ok(login(u, p.get("deviceId")));
            }
            case "user/loginByDownloadPage": {
                String phone = p.get("phoneNumber"), password = p.get("password");
                if (phone == null || !phone.matches("1\\d{10}")) return fail(FAIL, "手机号格式不正确");
                if (userBy("phoneNumber", phone) != null) return fail(FAIL, "该手机号已注册，请直接登录");
                if (empty(password) || password.length() < 6) return fail(FAIL, "密码至少6位");
                JsonObject inviter = userBy("invitationCode", p.get("invitationCode"));
                if (inviter == null) return fail(FAIL, "邀请码不存在");
                if (!checkCode(phone, p.get("verifyCode"))) return fail(FAIL, "验证码错误或已过期");
                JsonObject u = newUser(phone, password);
                u.addProperty("parentId", num(inviter, "id"));
                u.addProperty("masterId", num(inviter, "id"));
                if (inviter.has("parentId")) u.addProperty("folkMasterId", num(inviter, "parentId"));
                return ok(login(u, p.get("deviceId")));
            }
            case "user/changeByPhone": {
                JsonObject u = userBy("phoneNumber", p.get("phoneNumber"));
                if (u == null) return fail(FAIL, "该手机号未注册");
                if (empty(p.get("password")) || p.get("password").length() < 6) return fail(FAIL, "密码至少6位");
                if (!checkCode(p.get("phoneNumber"), p.get("verifyCode"))) return fail(FAIL, "验证码错误或已过期");
                u.addProperty("password", p.get("password"));
                return ok(login(u, null));
            }
            case "agent/loginAgent": {
                JsonObject u = userBy("account", p.get("account"));
                if (!seed.getAsJsonArray("companyServers").contains(new JsonPrimitive(String.valueOf(p.get("source"))))) return fail(FAIL, "请选择服务器");
                if (u == null || u.get("password") == null || !str(u, "password").equals(p.get("password")) || !String.valueOf(p.get("source")).equals(str(u, "source")))
                    return fail(FAIL, "账号或密码错误");
                return ok(login(u, null));
            }
            case "user/loginAsGuest": {
                String device = p.get("deviceId");
                if (empty(device)) return fail(FAIL, "缺少设备标识");
                JsonObject u = null;
                for (JsonObject x : users.values()) if (x.has("guest") && device.equals(str(x, "deviceId"))) u = x;
                if (u == null) {
                    u = newUser(null, null);
                    u.addProperty("guest", true);
                    u.addProperty("account", "游客" + num(u, "id"));
                    u.addProperty("channel", p.get("userSource"));
                }
                return ok(login(u, device));
            }
            case "versionlog/getNewestVersionLog":
                return ok(seed.get("update"));
            case "config/getResultRate": {
                JsonObject u = users.get(uid);
                return ok(seed.getAsJsonObject("profitRates").get(u != null && num(u, "vipType") >= 1 ? "1" : "0"));
            }
            case "resource/getByCategories":
                return ok(GSON.toJsonTree(list(seed.getAsJsonArray("resources"), r -> empty(p.get("category")) || p.get("category").equals(str(r, "category")))));
            // ---------------- goods, lists and configuration (no login)
            case "tb/tbGoodsSearch": {
                int pageNum = Math.max(1, intParam(p, "minId", 1)), size = Math.max(1, intParam(p, "pageSize", 20));
                JsonObject o = new JsonObject();
                o.add("goodsList", goodsArray(toList(page(search("2", p.get("keyword"), p.get("categoryId"), p.get("sortType"), false), pageNum, size)), uid));
                o.addProperty("minId", String.valueOf(pageNum + 1));
                return ok(o);
            }
            case "pdd/pddGoodsSearch":
                return ok(goodsArray(toList(pageOf(search("1", p.get("keyword"), p.get("categoryId"), p.get("sortType"), false), p)), uid));
            case "tb/getTbWholeNetworkItems":
                if (empty(p.get("keyword"))) return fail(FAIL, "全网搜索需要关键词");
                return ok(goodsArray(toList(pageOf(search("3", p.get("keyword"), null, p.get("sort"), "1".equals(p.get("hasCoupon"))), p)), uid));
            case "adSet/getRecommendGoods_new": {
                List<JsonObject> all = list(goods, g -> !"3".equals(str(g, "platform")));
                all.sort(Comparator.comparingLong((JsonObject g) -> num(g, "salesVolume")).reversed());
                return ok(goodsArray(toList(pageOf(all, p)), uid));
            }
            case "adSet/getRushPurchases":
                return ok(goodsArray(goodsByIds(seed.getAsJsonArray("rushPurchase")), uid));
            case "adSet/getDayPopupAdSet_new": {
                JsonArray a = goodsArray(goodsByIds(seed.getAsJsonObject("popup").getAsJsonArray("goods")), uid);
                for (JsonElement e : a) e.getAsJsonObject().add("groupNumber", seed.getAsJsonObject("popup").get("groupNumber"));
                return ok(a);
            }
            case "goods/getGoodsDetail": {
                JsonObject g = findGoods(String.valueOf(p.get("goodsId")), p.get("platform"));
                return g == null ? fail(FAIL, "商品不存在或已下架") : ok(goodsOut(g, uid));
            }
            case "goods/getTaoBaoGoodsImagesAndContent": {
                JsonObject g = findGoods(String.valueOf(p.get("goodsId")), null);
                if (g == null) return fail(FAIL, "商品不存在或已下架");
                JsonObject o = new JsonObject();
                o.add("commodityId", g.get("commodityId"));
                o.add("recommendedContent", g.get("recommendedContent"));
                o.add("detailsImage", g.get("detailsImage"));
                return ok(o);
            }
            case "activity/getActivity_new": {
                JsonObject act = null;
                for (JsonElement e : seed.getAsJsonArray("activities")) if (str(e.getAsJsonObject(), "activityId").equals(p.get("actId"))) act = e.getAsJsonObject();
                if (act == null) return fail(FAIL, "活动不存在或已结束");
                JsonObject tabs = act.getAsJsonObject("tabs");
                String tab = empty(p.get("tab")) || !tabs.has(p.get("tab")) ? tabs.keySet().iterator().next() : p.get("tab");
                JsonObject o = new JsonObject();
                o.add("activityId", act.get("activityId"));
                o.add("title", act.get("title"));
                o.add("imageUrl", act.get("imageUrl"));
                o.add("allTab", GSON.toJsonTree(tabs.keySet()));
                o.add("searchGoodsInfo", goodsArray(toList(pageOf(goodsByIds(tabs.getAsJsonArray(tab)), p)), uid));
                return ok(o);
            }
            case "adConfig/getIcon":
                return ok(seed.get("mainPageIcons"));
            case "adConfig/getBanner":
                return ok(seed.get("mainPageBanners"));
            case "adConfig/getHotSearch":
                return ok(seed.get("homeButtons"));
            case "adSet/getBannersAdSet":
                return ok(GSON.toJsonTree(list(seed.getAsJsonArray("banners"), b -> str(b, "groupNumber").equals(p.get("groupNumber")))));
            case "adConfig/getHotKeyWord": {
                JsonArray a = new JsonArray();
                for (JsonElement w : seed.getAsJsonArray("hotWords")) {
                    JsonObject o = new JsonObject();
                    o.add("title", w);
                    o.addProperty("url", "Native/SearchInput/" + w.getAsString());
                    a.add(o);
                }
                return ok(a);
            }
            case "navigationBar/getAll":
                return ok(seed.get("mainTabs"));
            case "openAdConfig/getOpenAdConfigByType":
                return ok(GSON.toJsonTree(list(seed.getAsJsonArray("splash"), s -> str(s, "type").equals(p.get("type")))));
            case "feeds/getFeedsTypeList":
                return ok(pageOf(toList(seed.getAsJsonArray("circleTypes")), p));
            case "feeds/getFeedsByType_new": {
                List<JsonObject> all = list(materials, m -> str(m, "type").equals(p.get("type")));
                all.sort(Comparator.comparingLong((JsonObject m) -> num(m, "creationTime")).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject m : toList(pageOf(all, p))) {
                    JsonObject o = m.deepCopy();
                    JsonObject g = m.has("goodsId") ? findGoods(str(m, "goodsId"), null) : null;
                    if (g != null) o.add("searchGoodsInfo", goodsOut(g, uid));
                    out.add(o);
                }
                return ok(out);
            }
            case "feeds/updateFeedsShareCount": {
                for (JsonObject m : list(materials, m -> str(m, "id").equals(p.get("id")))) {
                    m.addProperty("shareCount", num(m, "shareCount") + 1);
                    return ok(m.get("shareCount"));
                }
                return fail(FAIL, "素材不存在");
            }
            case "commodity/getIntegralCommodities": {
                long from = intParam(p, "from", 0), to = intParam(p, "to", Integer.MAX_VALUE);
                return ok(pageOf(list(seed.getAsJsonArray("commodities"), c -> num(c, "integral") >= from && num(c, "integral") <= to), p));
            }
            default:
                break;
        }
        // ---------------- everything below carries a and t
        JsonObject u = auth(p);
        if (u == null) return fail(BAD_TOKEN, "登录已失效，请重新登录");
        long me = num(u, "id");
        switch (path) {
            case "user/quit":
                u.remove("accessToken");
                return ok(JsonNull.INSTANCE);
            case "user/getInfo":
                return ok(userOut(u));
            case "user/setUserSource":
                u.addProperty("channel", p.get("userSource"));
                return ok(JsonNull.INSTANCE);
            case "user/signin": {
                long today = dayStart(0, false);
                if (num(u, "lastSignDay") == today) return fail(FAIL, "今天已经签到过了");
                // 七天一轮（签到页七个点），第七天双倍积分；答复连续签到天数（ApiEnum 按 Object 读）
                u.addProperty("signDays", num(u, "lastSignDay") == dayStart(-1, false) ? num(u, "signDays") % 7 + 1 : 1);
                u.addProperty("lastSignDay", today);
                addPoints(u, num(u, "signDays") == 7 ? 20 : 10, "签到");
                return ok(u.get("signDays"));
            }
            case "user/getInvitationCode": {
                JsonObject o = new JsonObject();
                o.add("invitationCode", u.get("invitationCode"));
                o.add("shortUrl", u.get("shortUrl"));
                return ok(o);
            }
            case "user/setMaster": {
                JsonObject master = userBy("invitationCode", p.get("invitationCode"));
                if (master == null) return fail(FAIL, "邀请码不存在");
                if (num(master, "id") == me) return fail(FAIL, "不能填写自己的邀请码");
                if (num(u, "masterId") != 0) return fail(FAIL, "已经设置过师父了");
                u.addProperty("masterId", num(master, "id"));
                if (num(u, "parentId") == 0) u.addProperty("parentId", num(master, "id"));
                return ok(JsonNull.INSTANCE);
            }
            case "user/getApprentices": {
                JsonArray a = new JsonArray();
                for (JsonObject x : users.values()) if (num(x, "masterId") == me) a.add(userOut(x));
                return ok(a);
            }
            case "user/feedback": {
                if (empty(p.get("content"))) return fail(FAIL, "反馈内容不能为空");
                JsonObject f = new JsonObject();
                f.addProperty("id", nextId++);
                f.addProperty("userId", me);
                f.addProperty("content", p.get("content"));
                if (p.containsKey("uploadImage")) f.addProperty("image", p.get("uploadImage"));
                f.addProperty("creationTime", System.currentTimeMillis());
                feedback.add(f);
                log("feedback " + f);
                return ok(f);
            }
            case "user/withdraw": {
                double yuan;
                try {
                    yuan = Double.parseDouble(p.get("amount"));
                } catch (RuntimeException e) {
                    return fail(FAIL, "提现金额不正确");
                }
                return withdraw(u, Math.round(yuan * 100), p.get("zfbAcount"), p.get("name"));
            }
            case "agent/withdraw":
                return withdraw(u, intParam(p, "amount", 0), p.get("zfbAccount"), p.get("zfbName"));
            case "agent/getMoneyDetails": {
                List<JsonObject> logs = moneyDetails(u);
                long notArrived = 0, withdrawn = 0;
                for (JsonObject o : list(agentOrders, o -> num(o, "agentId") == me && !invalid(o) && !arrived(o)))
                    notArrived += Math.round((dbl(o, "basicsAmount") + dbl(o, "rewardAmount")) * 100);
                for (JsonObject l : logs) if (num(l, "amount") < 0) withdrawn -= num(l, "amount");
                JsonObject o = new JsonObject();
                o.add("balanceMoney", u.get("balanceMoney") == null ? new JsonPrimitive(0) : u.get("balanceMoney"));
                o.addProperty("notArrivedMoney", notArrived);
                o.addProperty("accumulativeMoney", withdrawn);
                o.addProperty("estimateProfit", num(u, "estimateProfit"));
                o.add("details", pageOf(logs, p));
                return ok(o);
            }
            case "moneylog/getMoneyLogs":
                return ok(GSON.toJsonTree(moneyDetails(u)));
            case "moneylog/getMoneyLog": {
                List<JsonObject> logs = moneyDetails(u);
                return logs.isEmpty() ? fail(FAIL, "没有余额记录") : ok(logs.get(0));
            }
            case "integrallog/getIntegralLogs":
            case "integrallog/getIntegralLog": {
                List<JsonObject> logs = list(integralLogs, l -> num(l, "userId") == me);
                logs.sort(Comparator.comparingLong((JsonObject l) -> num(l, "creationTime")).reversed());
                long after = num(u, "points");
                for (JsonObject l : logs) {
                    l.addProperty("remainAmount", after);
                    after -= num(l, "amount");
                }
                if (path.endsWith("Logs")) return ok(GSON.toJsonTree(logs));
                for (JsonObject l : logs) if (str(l, "id").equals(p.get("integralLogId"))) return ok(l);
                return fail(FAIL, "积分记录不存在");
            }
            case "commodity/exchangeIntegralCommodity": {
                List<JsonObject> c = list(seed.getAsJsonArray("commodities"), x -> str(x, "id").equals(p.get("integralCommodityId")));
                if (c.isEmpty()) return fail(FAIL, "商品不存在");
                long cost = num(c.get(0), "integral");
                if (num(u, "points") < cost) return fail(FAIL, "积分不足，当前积分" + num(u, "points"));
                addPoints(u, -cost, "兑换" + str(c.get(0), "title"));
                JsonObject order = new JsonObject();
                order.addProperty("userId", me);
                order.add("title", c.get(0).get("title"));
                order.add("imgUrl", c.get(0).get("imgUrl"));
                order.addProperty("orderCreateDate", System.currentTimeMillis());
                order.addProperty("integral", cost);
                integralOrders.add(order);
                JsonObject o = new JsonObject();
                o.add("integralCommodityId", c.get(0).get("id"));
                o.addProperty("integral", cost);
                o.add("remainIntegral", u.get("points"));
                return ok(o);
            }
            case "order/getIntegralOrders": {
                List<JsonObject> all = list(integralOrders, o -> num(o, "userId") == me);
                all.sort(Comparator.comparingLong((JsonObject o) -> num(o, "orderCreateDate")).reversed());
                return ok(pageOf(all, p));
            }
            case "order/getOrders":
                return ok(GSON.toJsonTree(list(normalOrders, o -> num(o, "userId") == me && (empty(p.get("status")) || p.get("status").equals(str(o, "status"))))));
            case "order/getOrder": {
                List<JsonObject> l = list(normalOrders, o -> num(o, "userId") == me && str(o, "tbOrderId").equals(p.get("tbOrderId")));
                return l.isEmpty() ? fail(FAIL, "订单不存在") : ok(l.get(0));
            }
            case "order/bindUser": {
                if (empty(p.get("tbOrderId"))) return fail(FAIL, "请填写订单号");
                if (!list(normalOrders, o -> str(o, "tbOrderId").equals(p.get("tbOrderId"))).isEmpty()) return fail(FAIL, "该订单已经提交过了");
                JsonObject o = new JsonObject();
                o.addProperty("userId", me);
                o.addProperty("id", nextId++);
                o.addProperty("tbOrderId", p.get("tbOrderId"));
                o.addProperty("status", "1");
                o.addProperty("commodityImgUrl", p.get("imgUrl"));
                o.addProperty("dealPlatform", p.get("couponSource"));
                o.addProperty("orderType", "返积分");
                o.addProperty("orderInputDate", System.currentTimeMillis());
                o.addProperty("creationTime", System.currentTimeMillis());
                o.addProperty("phoneNumber", str(u, "phoneNumber"));
                normalOrders.add(o);
                return ok(o);
            }
            case "order/getApprenticesOrders": {
                Set<Long> apprentices = new HashSet<>();
                for (JsonObject x : users.values()) if (num(x, "parentId") == me) apprentices.add(num(x, "id"));
                return ok(GSON.toJsonTree(list(normalOrders, o -> apprentices.contains(num(o, "userId")))));
            }
            case "order/getAgentOrders":
            case "order/getAgentTBOrders": {
                String dataType = path.endsWith("TBOrders") ? "2" : "1";
                JsonObject filter = seed.getAsJsonObject("orderStatusFilter").getAsJsonObject(dataType);
                String status = p.get("status"), month = p.get("month");
                JsonArray allowed = empty(status) ? null : filter.getAsJsonArray(status);
                if (!empty(status) && allowed == null) return fail(FAIL, "订单状态不正确");
                SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                List<JsonObject> all = list(agentOrders, o -> num(o, "agentId") == me && dataType.equals(str(o, "dataType"))
                        && (allowed == null || allowed.contains(o.get("orderStatus")))
                        && (empty(month) || month.equals(ym.format(new Date(num(o, "orderCreateTime"))))));
                all.sort(Comparator.comparingLong((JsonObject o) -> num(o, "orderCreateTime")).reversed());
                return ok(pageOf(all, p));
            }
            case "order/getAgentEarningReport": {
                JsonArray a = new JsonArray();
                if (num(u, "vipType") >= 1) a.add(earning(me)); // only a partner has an agent record
                return ok(a);
            }
            case "order/getAgentPartnerInfos": {
                int level = intParam(p, "agentLevel", 1);
                List<JsonObject> team = new ArrayList<>();
                for (JsonObject x : users.values()) {
                    JsonObject parent = users.get(num(x, "parentId"));
                    if (level == 1 ? num(x, "parentId") == me : parent != null && num(parent, "parentId") == me) {
                        double price = 0;
                        for (JsonObject o : list(agentOrders, o -> num(o, "agentId") == me && num(o, "buyerId") == num(x, "id") && !invalid(o)))
                            price += dbl(o, "basicsAmount") + dbl(o, "rewardAmount");
                        JsonObject m = new JsonObject();
                        m.add("account", x.get("account"));
                        m.add("creationTime", x.get("creationTime"));
                        m.addProperty("price", round2(price));
                        team.add(m);
                    }
                }
                team.sort(intParam(p, "order", 0) > 0 ? Comparator.comparingDouble((JsonObject m) -> dbl(m, "price")).reversed()
                        : Comparator.comparingLong((JsonObject m) -> num(m, "creationTime")).reversed());
                return ok(GSON.toJsonTree(team));
            }
            case "agentApply/toAgentApply": {
                if (num(u, "vipType") >= 1) return fail(FAIL, "您已经是合伙人了");
                if (!list(toArray(agentApplies), a -> num(a, "userId") == me).isEmpty()) return fail(FAIL, "申请已提交，请等待审核");
                JsonObject a = new JsonObject();
                a.addProperty("userId", me);
                a.addProperty("status", "pending");
                a.addProperty("applyTime", System.currentTimeMillis());
                agentApplies.add(a);
                u.addProperty("vipApplyTime", System.currentTimeMillis());
                log("agent application (pending, no status granted) " + a);
                return ok(a);
            }
            case "order/getQueryOrderResult": {
                List<JsonObject> found = list(agentOrders, o -> str(o, "orderSN").equalsIgnoreCase(String.valueOf(p.get("orderSN")).trim()));
                if (found.isEmpty()) return fail(2, "订单不存在");
                List<JsonObject> mine = list(toArray(found), o -> num(o, "agentId") == me);
                if (mine.isEmpty()) return fail(65, "该订单未给您产生佣金");
                JsonObject o = mine.get(0);
                if (invalid(o)) return fail(67, "订单已失效");
                long status = num(o, "orderStatus");
                JsonObject q = new JsonObject();
                q.add("goodsName", o.get("goodsName"));
                q.addProperty("goodsPrice", String.valueOf(dbl(o, "orderAmount")));
                q.addProperty("basicsAmount", String.valueOf(dbl(o, "basicsAmount")));
                q.addProperty("estAmount", "¥" + round2(dbl(o, "basicsAmount") + dbl(o, "rewardAmount")));
                q.add("orderSn", o.get("orderSN"));
                q.addProperty("creationTime", dateText(num(o, "orderCreateTime")));
                q.addProperty("creationTeamTime", dateText(num(o, "orderCreateTime")));
                q.addProperty("creationRecTime", status == 2 || status == 9 || status == 3 || arrived(o) ? dateText(num(o, "orderUpdateTime")) : "");
                q.addProperty("verifyTime", status == 3 || arrived(o) ? dateText(num(o, "orderUpdateTime")) : "");
                q.addProperty("orderStatus", status == 6 ? 1 : status == 9 ? 2 : status == 8 ? 5 : status);
                q.add("goodsThumbnailUrl", o.get("goodsThumbnailUrl"));
                q.add("phoneNumber", o.get("phoneNumber"));
                q.addProperty("tgType", new String[]{"自购", "一级合伙人", "二级合伙人"}[(int) num(o, "level")]);
                return ok(q);
            }
            case "goods/getFavoriteGoods_new": {
                List<String> keys = new ArrayList<>(favourites.getOrDefault(me, new LinkedHashSet<>()));
                java.util.Collections.reverse(keys);
                List<JsonObject> all = new ArrayList<>();
                for (String k : keys) {
                    JsonObject g = findGoods(k.substring(k.indexOf(':') + 1), k.substring(0, k.indexOf(':')));
                    if (g != null) all.add(g);
                }
                return ok(goodsArray(toList(pageOf(all, p)), me));
            }
            case "goods/addFavorite_new":
            case "goods/checkFavorite_new": {
                JsonObject g = findGoods(String.valueOf(p.get("goodsId")), p.get("source"));
                if (g == null) return fail(FAIL, "商品不存在");
                LinkedHashSet<String> fav = favourites.computeIfAbsent(me, k -> new LinkedHashSet<>());
                String key = str(g, "platform") + ":" + str(g, "commodityId");
                if (path.startsWith("goods/add")) fav.add(key);
                JsonObject o = new JsonObject();
                o.add("goodsId", g.get("commodityId"));
                o.addProperty("isCollection", fav.contains(key));
                return ok(o);
            }
            case "goods/delFavorite_new": {
                String[] ids = String.valueOf(p.get("goodsIds")).split(","), platforms = String.valueOf(p.get("platforms")).split(",");
                LinkedHashSet<String> fav = favourites.computeIfAbsent(me, k -> new LinkedHashSet<>());
                int removed = 0;
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i].trim();
                    if (i < platforms.length ? fav.remove(platforms[i].trim() + ":" + id) : fav.removeIf(k -> k.endsWith(":" + id))) removed++;
                }
                return removed == 0 ? fail(FAIL, "商品不在收藏夹中") : ok(removed);
            }
            case "goods/getCommonShareParams": {
                String[] ids = String.valueOf(p.get("goodsIds")).split(","), platforms = String.valueOf(p.get("platforms")).split(",");
                JsonArray a = new JsonArray();
                for (int i = 0; i < ids.length; i++) {
                    JsonObject g = findGoods(ids[i].trim(), i < platforms.length ? platforms[i].trim() : null);
                    if (g != null) a.add(shareParams(g, me));
                }
                return a.size() == 0 ? fail(FAIL, "商品不存在") : ok(a);
            }
            case "agent/mergeUrl":
            case "agent/getTpwd":
            case "tb/taobaoTbkPrivilegeGet": {
                String id = p.containsKey("itemId") ? p.get("itemId") : p.get("goodsId");
                JsonObject g = findGoods(String.valueOf(id), null);
                if (g == null) return fail(FAIL, "商品不存在");
                JsonObject s = shareParams(g, me);
                if (path.equals("agent/getTpwd")) return ok(taoPassword(g));
                JsonObject o = new JsonObject();
                if (path.equals("agent/mergeUrl")) {
                    o.addProperty("code", 1);
                    o.addProperty("maxCommissionRate", round2(100.0 * num(g, "commission") / Math.max(1, num(g, "discountPrice"))));
                    o.addProperty("coupon", num(g, "couponAmount") / 100.0);
                    o.addProperty("couponStartTime", startTime - 86400000L);
                    o.addProperty("couponEndTime", startTime + 5 * 86400000L);
                    o.addProperty("message", "成功");
                    o.add("couponClickUrl", s.get("longUrl"));
                } else {
                    o.add("tbPrivilegeLink", s.get("longUrl"));
                    o.addProperty("tpwd", taoPassword(g));
                }
                return ok(o);
            }
            case "agent/getInvitationbg": {
                JsonArray a = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("shareBackgrounds")) {
                    JsonObject o = new JsonObject();
                    o.add("imageUrl", e);
                    a.add(o);
                }
                return ok(a);
            }
            case "appmessage/notReadCount":
            case "appmessage/list": {
                Set<Integer> read = readMessages.computeIfAbsent(me, k -> new HashSet<>());
                List<Integer> mine = new ArrayList<>();
                for (int i = 0; i < messages.size(); i++) {
                    long owner = num(messages.get(i).getAsJsonObject(), "userId");
                    if (owner == 0 || owner == me) mine.add(i);
                }
                mine.sort(Comparator.comparingLong((Integer i) -> num(messages.get(i).getAsJsonObject(), "eventTime")).reversed());
                if (path.endsWith("notReadCount")) return ok((int) mine.stream().filter(i -> !read.contains(i)).count());
                int pageNum = Math.max(1, intParam(p, "pageNum", 1)), size = Math.max(1, intParam(p, "pageSize", 20));
                JsonArray a = new JsonArray();
                for (int k = (pageNum - 1) * size; k < Math.min(mine.size(), pageNum * size); k++) {
                    read.add(mine.get(k));
                    a.add(messages.get(mine.get(k)));
                }
                return ok(a);
            }
            case "activity/getActivityShortUrl":
                return ok(base + "h5/event/" + p.get("actId") + "?u=" + me);
            default:
                return fail(FAIL, "未知接口 " + path);
        }
    }

    private static List<JsonObject> toList(JsonArray a) {
        return list(a, x -> true);
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    // ------------------------------------------------------------------ H5 pages

    private String page(String name, Map<String, String> p) {
        String title, body;
        JsonObject pages = seed.getAsJsonObject("pages");
        String[] parts = name.split("/");
        if (pages.has(name)) {
            title = str(pages.getAsJsonObject(name), "title");
            body = "<p>" + esc(str(pages.getAsJsonObject(name), "body")) + "</p>";
            if (name.equals("privilege")) body += "<p><a href=\"#\" onclick=\"go('Native/ApplyAgent');return false;\">申请成为合伙人</a></p>";
        } else if (parts.length == 3 && parts[0].equals("goods") && findGoods(parts[2], parts[1]) != null) {
            JsonObject g = findGoods(parts[2], parts[1]);
            title = str(g, "commodityTitle");
            body = "<img src=\"" + str(g, "masterGraph") + "\" width=\"200\"><p>" + esc(str(g, "shopName")) + "</p><p>原价¥" + num(g, "originalPrice") / 100.0
                    + "　券¥" + num(g, "couponAmount") / 100.0 + "　券后¥" + num(g, "discountPrice") / 100.0 + "</p><p>" + esc(str(g, "recommendedContent")) + "</p>";
        } else if (parts.length == 2 && parts[0].equals("invite") && userBy("invitationCode", parts[1]) != null) {
            title = "邀请注册";
            body = "<p>邀请码：<b>" + esc(parts[1]) + "</b></p><p>下载 App，用此邀请码注册即可加入团队。</p>";
        } else if (parts.length == 2 && parts[0].equals("event")) {
            title = "活动";
            body = "<p><a href=\"#\" onclick=\"go('Native/Event/" + esc(parts[1]) + "');return false;\">打开活动 " + esc(parts[1]) + "</a></p>";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "<p id=\"who\"></p>"
                + "<p><a href=\"#\" onclick=\"go('Native/Home');return false;\">返回首页</a></p>"
                + "<script>function go(u){if(window.JSClass)JSClass.goToPage(u);}"
                + "try{if(window.JSClass){var u=JSON.parse(JSClass.getUserInfo());document.getElementById('who').innerText='用户 '+u.userId;}}catch(e){}</script>"
                + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ placeholder pictures

    /** 单色 PNG：颜色由名字定，名字以 _宽x高 结尾时用该尺寸，否则 300x300 */
    private static byte[] png(String name) throws IOException {
        Matcher m = Pattern.compile(".*_(\\d{1,4})x(\\d{1,4})$").matcher(name);
        int w = m.matches() ? Math.min(2000, Math.max(1, Integer.parseInt(m.group(1)))) : 300;
        int h = m.matches() ? Math.min(2000, Math.max(1, Integer.parseInt(m.group(2)))) : 300;
        int hash = name.hashCode();
        byte r = (byte) (0x50 + (hash & 0x7f)), g = (byte) (0x50 + ((hash >> 8) & 0x7f)), b = (byte) (0x50 + ((hash >> 16) & 0x7f));
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                raw[i] = r;
                raw[i + 1] = g;
                raw[i + 2] = b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
