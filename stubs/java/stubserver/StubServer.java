/*
 * Runs a small in-process HTTP backend on the JDK's com.sun.net.httpserver. The constructor binds
 * the port, loads seed.json with every "{base}" replaced by this server's own address, registers
 * each path with a flag for whether it needs a session, and only then starts serving. exchange()
 * serves /files/ and /seed/ bytes directly and answers /share/page with HTML; any other request is
 * parsed into a Req and passed to call(), which looks up the route, resolves the token to a user
 * through sessions, runs the handler and wraps its value or Fail in the envelope. All records live
 * in plain lists and maps on this object and are read or changed inside synchronized methods, so
 * call(), sharePage(), file(), lastCode() and release() take turns on one lock. Each new user,
 * company, trade area, discount, comment, share, message, upload and release takes its id or file
 * name from the single seq counter, whose first value handed out is 1001.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Model.Banner;
import stubserver.Model.Classify;
import stubserver.Model.Comment;
import stubserver.Model.Company;
import stubserver.Model.Discount;
import stubserver.Model.Mark;
import stubserver.Model.Msg;
import stubserver.Model.Region;
import stubserver.Model.Seed;
import stubserver.Model.Share;
import stubserver.Model.TradeArea;
import stubserver.Model.Upload;
import stubserver.Model.User;

/**
 * Stand-in for the app's backend server (the discount service the app posts to at
 * http://&lt;host&gt;:8080/), which cannot be had, and for its SMS gateway: verification codes are
 * printed on the console. It answers the app's side of the contract (JSON POST bodies with string
 * values, multipart uploads, the {code, message, data} envelope with code "1" on success, always
 * HTTP 200) from records it keeps in memory, starting from the reference data and first merchants
 * in stubserver/seed.json. Uploads and the seed pictures are served back by GET, and a FREE gift's
 * share link opens a small page where friends assist.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long DAY = 24 * 3600 * 1000L;
    private static final List<String> TYPES = Arrays.asList("ACTIVITY", "ONSALE", "FREE", "WEEKEND");
    private static final List<String> LABELS = Arrays.asList("最新活动", "特价", "免费有礼", "周边游");

    private final HttpServer http;
    private final String base;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private final Seed db;
    private final List<Mark> collections = new ArrayList<>();
    private final List<Mark> stars = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Share> shares = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final Map<String, Long> sessions = new HashMap<>();
    /** phone → {code, expiry in epoch ms}. */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private long seq = 1000;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        db = loadSeed();
        routes();
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on the port (0 picks a free one) and returns it running. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to the phone and not yet used, as the console shows it. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Publishes a release (as the maker would): the update check then names anver and this file. */
    public synchronized void release(String anver, byte[] file) {
        String name = (++seq) + ".apk";
        uploads.put(name, new Upload("application/vnd.android.package-archive", file));
        db.version.anver = anver;
        db.version.anurl = base + "files/" + name;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server listening at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ routing and transport

    private interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** A failure answered as {code, message}; the app shows the message. */
    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(String message) {
        return new Fail("0", message);
    }

    private void on(String path, boolean auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    private void routes() {
        on("/api/verUpdate", false, this::verUpdate);
        on("/sys/queryLbsInfo", false, this::regions);
        on("/index", false, r -> m("classifyList", classifyTree()));
        on("/userclassify/queryAllClassify", false, r -> classifyTree());
        on("/discount/queryWeekendClassify", false, this::weekendClassifies);
        on("/weekend/banner", false, this::weekendBanner);
        on("/pic/uploadPic", true, this::upload);
        on("/api/pushtoken.do", true, r -> {
            r.user.pushtoken = r.s("pushtoken");
            return null;
        });
        on("/api/queryAuth.do", true, this::queryAuth);

        on("/user/getVerifyCode4Login", false, r -> sendCode(r.s("phone")));
        on("/user/getVerifyCode4Bind", false, r -> sendCode(r.s("phone")));
        on("/api/sms.do", false, r -> sendCode(r.s("mobile")));
        on("/user/login", false, this::login);
        on("/api/reg.do", false, this::register);
        on("/api/resetPass.do", false, this::resetPassword);
        on("/user/loginByWeixin", false, this::loginByWeixin);
        on("/user/bindPhone", false, this::bindPhone);
        on("/user/info", true, r -> userView(r.user, r.token));
        on("/user/update", true, this::updateUser);
        on("/user/setCity", true, this::setCity);
        on("/user/loginOut", true, r -> {
            sessions.remove(r.token);
            return null;
        });
        on("/user/logOff", true, this::logOff);

        on("/company/approve", true, r -> saveCompany(r, false));
        on("/company/update", true, r -> saveCompany(r, true));
        on("/company/detail", false, this::companyDetail);

        on("/tradearea/index", false, this::tradeAreaIndex);
        on("/tradearea/queryByDistrict", false, this::tradeAreasOfDistrict);
        on("/tradearea/save", false, this::saveTradeArea);

        on("/discount/save", true, this::saveDiscount);
        on("/discount/query", false, r -> items(find(r, 0, false), r));
        on("/discount/search", false, r -> items(find(r, 0, false), r));
        on("/discount/queryTradeAreaDiscount", false, this::tradeAreaDiscounts);
        on("/discount/queryCompanyDiscount", false, this::companyDiscounts);
        on("/discount/detail", false, this::detail);
        on("/companyuser/queryPublish", true, r -> items(find(r, ownCompany(r).id, true), r));
        on("/discount/delete", true, this::deleteDiscount);
        on("/discount/collection", true, r -> mark(r, collections));
        on("/discount/star", true, r -> mark(r, stars));
        on("/user/queryUserCollection", true, this::userCollections);
        on("/user/deleteUserCollection", true, r -> {
            collections.removeIf(k -> k.userId == r.user.id && k.discountId == r.l("discountId"));
            return null;
        });
        on("/companyuser/queryCollection", true, r -> marksOnMe(r, collections));
        on("/companyuser/queryStar", true, r -> marksOnMe(r, stars));

        on("/comment/save", true, this::saveComment);
        on("/comment/queryV2", false, this::companyComments);
        on("/comment/queryUserComment", true, this::userComments);

        on("/share/info", true, this::shareInfo);
        on("/share/assist", false, this::assist);
        on("/user/queryUserShare", true, this::userShares);
        on("/user/deleteUserShare", true, this::deleteShare);
        on("/user/takePrize", true, this::takePrize);

        on("/message/list", true, this::messages);
        on("/message/read", true, r -> {
            for (Msg g : msgs) if (g.userId == r.user.id) g.read = true;
            return null;
        });
        on("/message/delete", true, this::deleteMessage);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (path.startsWith("/files/") || path.startsWith("/seed/")) {
                Upload u = file(path);
                if (u == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    reply(ex, u.type, u.bytes);
                }
                return;
            }
            Req r;
            try {
                r = new Req(ex);
            } catch (JsonParseException | IllegalArgumentException e) {
                reply(ex, "application/json; charset=utf-8", json(m("code", "0", "message", "请求格式错误")));
                return;
            }
            if (path.equals("/share/page")) {
                reply(ex, "text/html; charset=utf-8", sharePage(r, ex).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, "application/json; charset=utf-8", json(call(path, r)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized Map<String, Object> call(String path, Req r) {
        try {
            Route route = routes.get(path);
            if (route == null) throw new Fail("404", "接口不存在");
            r.user = session(r.token, route.auth);
            return m("code", "1", "message", "", "data", route.handler.handle(r));
        } catch (Fail f) {
            return m("code", f.code, "message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return m("code", "500", "message", "服务器繁忙，请稍后再试");
        }
    }

    private User session(String token, boolean required) {
        Long id = token == null ? null : sessions.get(token);
        User u = id == null ? null : user(id);
        if (u != null && u.deleted) {
            if (required) throw new Fail("451", "账号已注销");
            u = null;
        }
        if (u == null && required) throw new Fail("401", "登录已失效，请重新登录");
        return u;
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private synchronized Upload file(String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        if (path.startsWith("/files/")) return uploads.get(name);
        InputStream in = name.matches("[\\w.-]+") ? getClass().getResourceAsStream("seed/" + name) : null;
        return in == null ? null : new Upload(contentType(name), read(in));
    }

    private static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    /** One request: its params (query, JSON, form or multipart text parts), file part and caller. */
    private static final class Req {
        final JsonObject p = new JsonObject();
        final String token, remote, cookie;
        String fileName;
        Upload file;
        User user;

        Req(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            } else if (body.length > 0) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) p.add(en.getKey(), en.getValue());
                }
            }
            String t = s("token");
            token = t != null ? t : ex.getRequestHeaders().getFirst("token");
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
            String c = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            cookie = c.contains("visitor=") ? c.substring(c.indexOf("visitor=") + 8).split(";")[0] : null;
        }

        private void form(String text) throws IOException {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
            for (int pos = all.indexOf(delim); pos >= 0 && !all.startsWith("--", pos + delim.length()); ) {
                int next = all.indexOf("\r\n" + delim, pos + delim.length());
                if (next < 0) break;
                String part = all.substring(pos + delim.length() + 2, next);
                int sep = part.indexOf("\r\n\r\n");
                if (sep > 0) {
                    String head = part.substring(0, sep);
                    byte[] data = part.substring(sep + 4).getBytes(StandardCharsets.ISO_8859_1);
                    String name = attr(head, "name="), fname = attr(head, "filename=");
                    if (fname != null) {
                        Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
                        fileName = fname;
                        file = new Upload(t.find() ? t.group(1).trim() : contentType(fname), data);
                    } else if (name != null) {
                        p.addProperty(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next + 2;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        /** The value as text; "", "null" and a missing key give null. */
        String s(String key) {
            JsonElement e = p.get(key);
            if (e == null || e.isJsonNull()) return null;
            String v = (e.isJsonPrimitive() ? e.getAsString() : e.toString()).trim();
            return v.isEmpty() || "null".equals(v) ? null : v;
        }

        /** The value as a whole number; absent or non-numeric gives 0. */
        long l(String key) {
            try {
                return (long) Double.parseDouble(s(key));
            } catch (RuntimeException e) {
                return 0;
            }
        }

        Double d(String key) {
            try {
                double v = Double.parseDouble(s(key));
                return Double.isNaN(v) || Double.isInfinite(v) ? null : v;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** A list of URLs, sent as a JSON array (of strings or {url}) or as its text. */
        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            JsonElement e = p.get(key);
            try {
                if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
            } catch (JsonParseException x) {
                e = null;
            }
            if (e == null || !e.isJsonArray()) return out;
            for (JsonElement i : e.getAsJsonArray()) {
                if (i.isJsonObject() && i.getAsJsonObject().has("url")) i = i.getAsJsonObject().get("url");
                if (i.isJsonPrimitive() && !i.getAsString().trim().isEmpty()) out.add(i.getAsString().trim());
            }
            return out;
        }

        /** The requested page (from 1, 10 a page unless pageSize says otherwise, at most 100). */
        <T> List<T> page(List<T> all) {
            long size = l("pageSize") <= 0 ? 10 : Math.min(100, l("pageSize"));
            long from = (Math.max(1, l("page")) - 1) * size;
            return from >= all.size() ? new ArrayList<T>()
                    : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
        }

        Double lat() {
            return d("latitude");
        }

        Double lng() {
            return d("longitude");
        }
    }

    // ------------------------------------------------------------------ seed and lookups

    private Seed loadSeed() throws IOException {
        String text = new String(read(getClass().getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
        Seed s = GSON.fromJson(text.replace("{base}", base), Seed.class);
        long now = System.currentTimeMillis();
        for (int i = 0; i < s.regions.size(); i++) s.regions.get(i).id = i + 1;
        for (User u : s.users) u.password = hash(u.password);
        for (TradeArea t : s.tradeAreas) {
            t.city = up(t.district, 4, t.city);
            t.province = up(t.district, 2, t.province);
        }
        for (Company c : s.companies) {
            c.approve = 2;
            c.city = up(c.district, 4, c.city);
            c.province = up(c.district, 2, c.province);
            for (User u : s.users) if (u.id == c.ownerId) u.companyId = c.id;
        }
        for (int i = 0; i < s.discounts.size(); i++) {
            Discount d = s.discounts.get(i);
            d.startTime = now + d.startDays * DAY;
            d.endTime = now + d.endDays * DAY;
            d.createdAt = now - (s.discounts.size() - i) * 60000L;
        }
        return s;
    }

    /** The city (keep 4) or province (keep 2) code of a 6-digit district code. */
    private static String up(String code, int keep, String fallback) {
        return code != null && code.length() == 6 ? code.substring(0, keep) + "000000".substring(keep) : fallback;
    }

    /** True when the area param is absent or the code lies in it ("420100" covers "4201xx"). */
    private static boolean under(String code, String area) {
        if (area == null || "0".equals(area)) return true;
        while (area.length() > 2 && area.endsWith("00")) area = area.substring(0, area.length() - 2);
        return code != null && code.startsWith(area);
    }

    private static boolean inRegion(String code, Req r) {
        return under(code, r.s("province")) && under(code, r.s("city")) && under(code, r.s("district"));
    }

    private static String code(Company c) {
        return c.district != null ? c.district : c.city;
    }

    /** Great-circle metres, or 0 without both points. */
    private static int dist(double lat, double lng, Double lat2, Double lng2) {
        if (lat2 == null || lng2 == null || lat == 0 && lng == 0) return 0;
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
        return (int) Math.round(12742000 * Math.asin(Math.sqrt(a)));
    }

    /** Sort key for nearest first; places without coordinates go last. */
    private static long near(double lat, double lng, Req r) {
        if (r.lat() == null || r.lng() == null) return 0;
        return lat == 0 && lng == 0 ? Long.MAX_VALUE : dist(lat, lng, r.lat(), r.lng());
    }

    private static String hash(String text) {
        if (text == null) return null;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static List<Object> urls(List<String> pics) {
        List<Object> out = new ArrayList<>();
        for (String p : pics) out.add(m("url", p));
        return out;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private User user(long id) {
        for (User u : db.users) if (u.id == id) return u;
        return null;
    }

    private User byPhone(String phone) {
        for (User u : db.users) if (!u.deleted && phone.equals(u.phone)) return u;
        return null;
    }

    private Company company(long id) {
        for (Company c : db.companies) if (c.id == id) return c;
        return null;
    }

    private Company ownCompany(Req r) {
        Company c = company(r.user.companyId);
        if (c == null) throw fail("请先完成商家认证");
        return c;
    }

    private TradeArea area(long id) {
        for (TradeArea t : db.tradeAreas) if (t.id == id) return t;
        return null;
    }

    private Discount discount(long id) {
        for (Discount d : db.discounts) if (d.id == id && !d.deleted) return d;
        return null;
    }

    private Comment comment(long id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    private Share share(long id) {
        for (Share s : shares) if (s.id == id) return s;
        return null;
    }

    private Classify classify(List<Classify> list, long id) {
        for (Classify c : list) if (c.id == id) return c;
        return null;
    }

    private String regionName(String adcode) {
        for (Region g : db.regions) if (g.adcode.equals(adcode)) return g.name.replace("市辖区", "");
        return "";
    }

    private String name(long userId) {
        User u = user(userId);
        return u == null ? "" : u.deleted ? "已注销用户" : u.name;
    }

    private String portrait(long userId) {
        User u = user(userId);
        return u == null || u.deleted ? "" : nz(u.portrait);
    }

    private void notify(long userId, int type, long businessid, String title, String content) {
        User u = user(userId);
        if (u == null || u.deleted) return;
        Msg g = new Msg();
        g.id = ++seq;
        g.userId = userId;
        g.type = type;
        g.businessid = businessid;
        g.title = title;
        g.content = content;
        g.time = now();
        msgs.add(g);
    }

    // ------------------------------------------------------------------ system and reference data

    private Object verUpdate(Req r) {
        if (db.version == null || compareVersions(db.version.anver, r.s("ver")) <= 0) throw fail("当前已是最新版");
        return db.version;
    }

    private static int compareVersions(String a, String b) {
        String[] x = nz(a).split("\\."), y = nz(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int part(String[] v, int i) {
        try {
            return Integer.parseInt(v[i].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Object regions(Req r) {
        String parent = r.s("adcode") == null ? "0" : r.s("adcode");
        List<Region> out = new ArrayList<>();
        for (Region g : db.regions) if (parent.equals(g.parentid)) out.add(g);
        return out;
    }

    private List<Object> classifyTree() {
        List<Object> out = new ArrayList<>();
        for (Classify p : db.classifies) {
            List<Object> children = new ArrayList<>();
            for (Classify c : p.children) children.add(m("id", c.id, "name", c.name, "logo", c.logo, "parentid", p.id));
            out.add(m("parent", m("id", p.id, "name", p.name, "logo", p.logo), "children", children));
        }
        return out;
    }

    private Object weekendClassifies(Req r) {
        List<Object> out = new ArrayList<>();
        for (Classify c : db.weekendClassifies) out.add(m("id", c.id, "name", c.name, "logo", c.logo));
        return out;
    }

    private Object weekendBanner(Req r) {
        List<Object> out = new ArrayList<>();
        for (Banner b : db.banners) {
            if (under(b.city, r.s("city")) || under(r.s("city"), b.city)) {
                out.add(m("url", b.url, "title", b.title, "discountId", b.discountId));
            }
        }
        return out;
    }

    private Object upload(Req r) {
        if (r.file == null) throw fail("请选择要上传的图片");
        int dot = r.fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : r.fileName.substring(dot).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
        String name = (++seq) + ext;
        uploads.put(name, r.file);
        return base + "files/" + name;
    }

    private Object queryAuth(Req r) {
        Company c = company(r.user.companyId);
        return m("approve", c == null ? 0 : c.approve, "reason", c == null ? "" : c.reason);
    }

    // ------------------------------------------------------------------ users and sessions

    private Object sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(now() + 5 * 60000)});
        System.out.println("SMS code for " + phone + ": " + code);
        return null;
    }

    /** Uses up the phone's code when it matches and has not expired. */
    private boolean takeCode(String phone, String code) {
        String[] c = phone == null ? null : codes.get(phone);
        if (c == null || !c[0].equals(code) || now() > Long.parseLong(c[1])) return false;
        codes.remove(phone);
        return true;
    }

    private User newUser(String phone, String name, String portrait) {
        User u = new User();
        u.id = ++seq;
        u.phone = phone;
        u.name = name != null ? name : "用户" + phone.substring(phone.length() - 4);
        u.portrait = nz(portrait);
        db.users.add(u);
        return u;
    }

    private Object signIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return userView(u, token);
    }

    private Object userView(User u, String token) {
        Company c = company(u.companyId);
        int views = 0, starCount = 0, collCount = 0, commentCount = 0, unread = 0;
        if (c != null) {
            for (Discount d : db.discounts) {
                if (d.companyId != c.id || d.deleted) continue;
                views += d.viewCount;
                starCount += count(stars, d.id);
                collCount += count(collections, d.id);
            }
            commentCount = commentCount(c.id);
        }
        for (Msg g : msgs) if (g.userId == u.id && !g.read) unread++;
        return m("id", u.id, "userToken", token, "phone", nz(u.phone), "name", nz(u.name), "portrait", nz(u.portrait),
                "apporve", c == null ? 0 : c.approve, "collectionCount", collCount, "commentCount", commentCount,
                "starCount", starCount, "viewCount", views, "companyId", c == null ? 0 : c.id, "state", 1,
                "type", c == null ? 0 : c.type, "alias", String.valueOf(u.id), "unreadMsgCount", unread);
    }

    /** Login by the SMS code, or by the password set at registration or reset (the app pre-fills it). */
    private Object login(Req r) {
        String phone = r.s("phone"), code = r.s("code");
        if (phone == null) throw fail("请输入手机号");
        User u = byPhone(phone);
        if (!takeCode(phone, code) && (u == null || u.password == null || !u.password.equals(hash(code)))) {
            throw fail("验证码错误或已过期");
        }
        return signIn(u != null ? u : newUser(phone, null, null));
    }

    private Object register(Req r) {
        String phone = r.s("mobile"), password = r.s("password");
        if (phone == null) throw fail("请输入手机号");
        if (password == null) throw fail("请输入密码");
        User u = byPhone(phone);
        if (u != null && u.password != null) throw fail("该手机号已注册，请直接登录");
        if (!takeCode(phone, r.s("code"))) throw fail("验证码错误或已过期");
        (u != null ? u : newUser(phone, null, null)).password = hash(password);
        return null;
    }

    private Object resetPassword(Req r) {
        String phone = r.s("mobile"), password = r.s("password");
        if (password == null) throw fail("请输入新密码");
        User u = phone == null ? null : byPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        if (!takeCode(phone, r.s("code"))) throw fail("验证码错误或已过期");
        u.password = hash(password);
        return null;
    }

    /** Logs in the user bound to the openid; data stays null when the app must bind a phone first. */
    private Object loginByWeixin(Req r) {
        String openid = r.s("openid");
        if (openid == null) throw fail("授权失败，请重试");
        for (User u : db.users) if (!u.deleted && openid.equals(u.openid) && u.phone != null) return signIn(u);
        return null;
    }

    private Object bindPhone(Req r) {
        String openid = r.s("openid"), phone = r.s("phone");
        if (openid == null) throw fail("授权失败，请重试");
        if (phone == null) throw fail("请输入手机号");
        if (!takeCode(phone, r.s("code"))) throw fail("验证码错误或已过期");
        User u = byPhone(phone);
        if (u == null) u = newUser(phone, r.s("name"), r.s("portrait"));
        for (User o : db.users) if (openid.equals(o.openid)) o.openid = null;
        u.openid = openid;
        return signIn(u);
    }

    private Object updateUser(Req r) {
        if (r.s("name") == null && r.s("portrait") == null) throw fail("请输入昵称");
        if (r.s("name") != null) r.user.name = r.s("name");
        if (r.s("portrait") != null) r.user.portrait = r.s("portrait");
        return userView(r.user, r.token);
    }

    private Object setCity(Req r) {
        if (r.s("city") != null) r.user.city = r.s("city");
        if (r.s("name") != null) r.user.name = r.s("name");
        if (r.s("portrait") != null) r.user.portrait = r.s("portrait");
        return null;
    }

    /** Deletes the account: its tokens answer 451 from now on and the phone may sign up afresh. */
    private Object logOff(Req r) {
        User u = r.user;
        u.deleted = true;
        u.openid = null;
        collections.removeIf(k -> k.userId == u.id);
        stars.removeIf(k -> k.userId == u.id);
        shares.removeIf(s -> s.userId == u.id && s.status != 2);
        msgs.removeIf(g -> g.userId == u.id);
        Company c = company(u.companyId);
        if (c != null) c.approve = 0;
        return null;
    }

    // ------------------------------------------------------------------ companies

    private Object saveCompany(Req r, boolean update) {
        Company c = company(r.user.companyId);
        if (update && (c == null || c.id != r.l("companyId"))) throw fail("无权修改该商家信息");
        if (c == null) {
            c = new Company();
            c.id = ++seq;
            c.ownerId = r.user.id;
            db.companies.add(c);
            r.user.companyId = c.id;
        }
        c.companyname = r.s("companyname");
        c.address = r.s("address");
        c.businesshours = r.s("businesshours");
        c.phone = r.s("phone");
        c.district = r.s("district");
        c.city = up(c.district, 4, r.s("city"));
        c.province = up(c.district, 2, r.s("province"));
        c.latitude = r.lat() == null ? 0 : r.lat();
        c.longitude = r.lng() == null ? 0 : r.lng();
        c.classifyId1 = r.l("classifyId1");
        c.classifyId2 = r.l("classifyId2");
        c.tradeareaId = area(r.l("tradeareaId")) == null ? 0 : r.l("tradeareaId");
        c.type = r.l("type") <= 1 ? 1 : 2;
        c.idCardPic = r.s("idCardPic");
        c.licencePic = r.s("licencePic");
        c.permitPic = r.s("permitPic");
        c.storePic = r.s("storePic");
        c.miniProgramQRCode = r.s("miniProgramQRCode");
        c.publicAccountQRCode = r.s("publicAccountQRCode");
        c.webLink = r.s("webLink");
        c.pics = r.list("introducePics");
        c.approve = 1;
        review(c);
        return null;
    }

    /** Approves an application that holds the required fields and pictures, else refuses it with the reason. */
    private void review(Company c) {
        List<String> missing = new ArrayList<>();
        Classify kind = classify(db.classifies, c.classifyId1);
        if (c.companyname == null) missing.add("商家名称");
        if (c.district == null) missing.add("所在区");
        if (c.address == null) missing.add("详细地址");
        if (c.phone == null) missing.add("联系电话");
        if (c.businesshours == null) missing.add("营业时间");
        if (c.type == 1 && (kind == null || c.classifyId2 != 0 && classify(kind.children, c.classifyId2) == null)) {
            missing.add("商家分类");
        }
        if (c.licencePic == null) missing.add("营业执照");
        if (c.idCardPic == null) missing.add("法人手持身份证照片");
        if (c.storePic == null) missing.add("门头照");
        if (c.pics.size() < 2) missing.add("至少2张介绍图");
        c.approve = missing.isEmpty() ? 2 : 3;
        c.reason = missing.isEmpty() ? "" : "资料不完整，缺少：" + String.join("、", missing);
        notify(c.ownerId, c.approve, c.id, missing.isEmpty() ? "商家认证通过" : "商家认证失败",
                missing.isEmpty() ? "您的商家认证已通过审核，现在可以发布优惠了" : c.reason);
    }

    private Object companyDetail(Req r) {
        Company c = company(r.l("id") == 0 && r.user != null ? r.user.companyId : r.l("id"));
        if (c == null) throw fail("商家不存在");
        Classify kind = classify(db.classifies, c.classifyId1);
        Classify sub = kind == null ? null : classify(kind.children, c.classifyId2);
        TradeArea t = area(c.tradeareaId);
        return m("id", c.id, "approve", c.approve, "reason", c.reason, "province", nz(c.province), "city", nz(c.city),
                "district", nz(c.district), "address", nz(c.address), "classifyid1", c.classifyId1,
                "classifyid2", sub == null ? 0 : sub.id, "idcardpic", nz(c.idCardPic), "businesslicencepic", nz(c.licencePic),
                "businesspermitpic", nz(c.permitPic), "storepic", nz(c.storePic), "tradeareaid", t == null ? 0 : t.id,
                "type", c.type, "latitude", c.latitude, "longitude", c.longitude, "provinceName", regionName(c.province),
                "cityName", regionName(c.city), "districtName", regionName(c.district), "companyname", nz(c.companyname),
                "classifyName1", kind != null ? kind.name : c.type == 2 ? "周边游" : "", "classifyName2", sub == null ? "" : sub.name,
                "tradeareaName", t == null ? "" : t.name, "phone", nz(c.phone), "businesshours", nz(c.businesshours),
                "introducePics", urls(c.pics), "miniProgramQRCode", nz(c.miniProgramQRCode),
                "publicAccountQRCode", nz(c.publicAccountQRCode), "webLink", nz(c.webLink));
    }

    // ------------------------------------------------------------------ trade areas

    private Object tradeAreaIndex(Req r) {
        long max = r.l("distance"), type = r.l("tradeAreaType");
        String name = r.s("tradeAreaName"), sort = r.s("sort");
        List<TradeArea> list = new ArrayList<>();
        for (TradeArea t : db.tradeAreas) {
            if (!inRegion(t.district, r) || type > 0 && t.type != type || name != null && !t.name.contains(name)
                    || max > 0 && r.lat() != null && dist(t.latitude, t.longitude, r.lat(), r.lng()) > max) continue;
            list.add(t);
        }
        Comparator<TradeArea> cmp = "POPULARITY".equals(sort) ? Comparator.comparingInt(t -> -t.viewcount)
                : "FAVOURATE".equals(sort) ? Comparator.comparingDouble(t -> -areaRating(t))
                : Comparator.comparingLong(t -> near(t.latitude, t.longitude, r));
        list.sort(cmp);
        List<Object> banners = new ArrayList<>(), items = new ArrayList<>();
        for (TradeArea t : list) {
            if (banners.size() < 5 && !t.pics.isEmpty()) banners.add(m("url", t.pics.get(0), "title", t.name, "tradeareaId", t.id));
        }
        for (TradeArea t : r.page(list)) {
            int count = 0;
            for (Discount d : db.discounts) {
                Company c = company(d.companyId);
                if (!d.deleted && c != null && c.approve == 2 && c.tradeareaId == t.id && d.endTime > now()) count++;
            }
            items.add(m("id", t.id, "name", t.name, "address", nz(t.address), "distance", dist(t.latitude, t.longitude, r.lat(), r.lng()),
                    "pic", t.pics.isEmpty() ? "" : t.pics.get(0), "introducePics", urls(t.pics), "viewcount", t.viewcount,
                    "discountCount", count, "latitude", t.latitude, "longitude", t.longitude, "type", t.type));
        }
        return m("tradeAreaBanners", banners, "tradeAreaList", items);
    }

    private double areaRating(TradeArea t) {
        double sum = 0;
        int n = 0;
        for (Company c : db.companies) {
            double v = rating(c.id, true);
            if (c.tradeareaId == t.id && v > 0) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private Object tradeAreasOfDistrict(Req r) {
        List<TradeArea> list = new ArrayList<>();
        for (TradeArea t : db.tradeAreas) if (under(t.district, r.s("district"))) list.add(t);
        list.sort(Comparator.comparingLong(t -> near(t.latitude, t.longitude, r)));
        List<Object> out = new ArrayList<>();
        for (TradeArea t : list) {
            out.add(m("id", t.id, "name", t.name, "address", nz(t.address), "distance", dist(t.latitude, t.longitude, r.lat(), r.lng())));
        }
        return out;
    }

    private Object saveTradeArea(Req r) {
        if (r.s("name") == null) throw fail("请输入商圈名称");
        if (r.s("district") == null) throw fail("请选择所在区");
        TradeArea t = new TradeArea();
        t.id = ++seq;
        t.name = r.s("name");
        t.address = r.s("address");
        t.district = r.s("district");
        t.city = up(t.district, 4, r.s("city"));
        t.province = up(t.district, 2, r.s("province"));
        t.latitude = r.lat() == null ? 0 : r.lat();
        t.longitude = r.lng() == null ? 0 : r.lng();
        t.type = r.l("tradeAreaType") >= 1 && r.l("tradeAreaType") <= 3 ? (int) r.l("tradeAreaType") : 1;
        t.pics = r.list("introducePics");
        db.tradeAreas.add(t);
        return null;
    }

    // ------------------------------------------------------------------ discounts

    private static String status(Discount d, long now) {
        return d.startTime > now ? "WAITING" : d.endTime < now ? "END" : "GOING";
    }

    private static int count(List<Mark> marks, long discountId) {
        int n = 0;
        for (Mark k : marks) if (k.discountId == discountId) n++;
        return n;
    }

    private static boolean has(List<Mark> marks, long userId, long discountId) {
        for (Mark k : marks) if (k.userId == userId && k.discountId == discountId) return true;
        return false;
    }

    private int commentCount(long companyId) {
        int n = 0;
        for (Comment c : comments) if (c.companyId == companyId && c.rootId == 0) n++;
        return n;
    }

    /** The average credit (or service) stars of the company's comments, to one decimal. */
    private double rating(long companyId, boolean credit) {
        int n = 0, sum = 0;
        for (Comment c : comments) {
            int v = credit ? c.credit : c.service;
            if (c.companyId == companyId && c.rootId == 0 && v > 0) {
                n++;
                sum += v;
            }
        }
        return n == 0 ? 0 : Math.round(sum * 10.0 / n) / 10.0;
    }

    private int taken(Discount d) {
        int n = 0;
        for (Share s : shares) if (s.discountId == d.id && s.status == 2) n++;
        return n;
    }

    private String logo(Company c) {
        return c.storePic != null ? c.storePic : c.pics.isEmpty() ? "" : c.pics.get(0);
    }

    /**
     * Live discounts filtered by the list params (status, type, classify ids unless recommand=1,
     * weekend classify, trade area, region, company name or content), sorted by the sort param.
     * Without a status, ended ones are left out. With companyId, only that company's; own also
     * keeps those of a company that is not approved.
     */
    private List<Discount> find(Req r, long companyId, boolean own) {
        long now = now();
        String type = r.s("type"), status = r.s("status"), name = r.s("companyName"), sort = r.s("sort");
        boolean recommend = "1".equals(r.s("recommand"));
        long c1 = recommend ? 0 : r.l("classifyId1"), c2 = recommend ? 0 : r.l("classifyId2");
        long weekend = r.l("weekendClassifyId"), area = r.l("tradeareaId");
        List<Discount> out = new ArrayList<>();
        for (Discount d : db.discounts) {
            Company c = company(d.companyId);
            if (d.deleted || c == null || !own && c.approve != 2 || companyId != 0 && c.id != companyId) continue;
            String st = status(d, now);
            if (status == null ? "END".equals(st) : !status.equals(st)) continue;
            if (type != null && !type.equals(d.type) || c1 > 0 && c.classifyId1 != c1 || c2 > 0 && c.classifyId2 != c2
                    || weekend > 0 && d.weekendClassifyId != weekend || area > 0 && c.tradeareaId != area
                    || !inRegion(code(c), r)
                    || name != null && !nz(c.companyname).contains(name) && !nz(d.content).contains(name)) continue;
            out.add(d);
        }
        Comparator<Discount> cmp = "POPULARITY".equals(sort) ? Comparator.comparingInt(d -> -d.viewCount - count(stars, d.id))
                : "FAVOURATE".equals(sort) ? Comparator.comparingDouble(d -> -rating(d.companyId, true))
                : Comparator.comparingLong(d -> near(company(d.companyId).latitude, company(d.companyId).longitude, r));
        out.sort(cmp.thenComparing(Comparator.comparingLong((Discount d) -> -d.createdAt)));
        return out;
    }

    private List<Object> items(List<Discount> list, Req r) {
        List<Object> out = new ArrayList<>();
        for (Discount d : r.page(list)) out.add(item(d, r));
        return out;
    }

    /** A discount as the lists show it. */
    private Map<String, Object> item(Discount d, Req r) {
        Company c = company(d.companyId);
        return m("discountId", d.id, "companyId", c.id, "companyName", nz(c.companyname), "companyLogo", logo(c),
                "address", nz(c.address), "type", d.type, "activityType", d.activityType, "content", nz(d.content),
                "price", d.price, "discountPrice", d.discountPrice, "startTime", String.valueOf(d.startTime),
                "endTime", String.valueOf(d.endTime), "status", status(d, now()),
                "distance", dist(c.latitude, c.longitude, r.lat(), r.lng()), "viewCount", d.viewCount,
                "starCount", count(stars, d.id), "collectionCount", count(collections, d.id),
                "commentCount", commentCount(c.id), "credit", rating(c.id, true), "service", rating(c.id, false),
                "discountIntroducePics", urls(d.pics), "pic", d.pics.isEmpty() ? logo(c) : d.pics.get(0),
                "freeCount", d.freeCount, "balanceCount", d.freeCount - taken(d), "assistanceCount", d.assistanceCount,
                "weekendClassifyId", d.weekendClassifyId, "latitude", c.latitude, "longitude", c.longitude);
    }

    private Object detail(Req r) {
        Discount d = discount(r.l("id"));
        if (d == null) throw fail("优惠不存在或已下架");
        Company c = company(d.companyId);
        d.viewCount++;
        List<String> heads = new ArrayList<>();
        for (Share s : shares) if (s.discountId == d.id && s.status == 2) heads.add(portrait(s.userId));
        long me = r.user == null ? 0 : r.user.id;
        Map<String, Object> m = item(d, r);
        m.put("id", d.id);
        m.put("assistancecount", d.assistanceCount);
        m.put("businessHours", nz(c.businesshours));
        m.put("companyIntroducePics", urls(c.pics));
        m.put("collection", has(collections, me, d.id));
        m.put("star", has(stars, me, d.id));
        m.put("miniProgramQRCode", nz(c.miniProgramQRCode));
        m.put("publicAccountQRCode", nz(c.publicAccountQRCode));
        m.put("webLink", nz(c.webLink));
        m.put("headPics", heads);
        m.put("takePrizeCont", heads.size());
        m.put("phone", nz(c.phone));
        return m;
    }

    private Object saveDiscount(Req r) {
        Company c = company(r.user.companyId);
        if (c == null || c.approve != 2) throw fail("请先完成商家认证");
        if (r.s("companyId") != null && r.l("companyId") != c.id) throw fail("无权为该商家发布优惠");
        Discount d = new Discount();
        d.type = r.s("type");
        if (!TYPES.contains(d.type)) throw fail("优惠类型错误");
        if ("WEEKEND".equals(d.type) != (c.type != 1)) throw fail(c.type == 1 ? "普通商家不能发布周边游" : "周边游商家只能发布周边游");
        d.content = r.s("content");
        if (d.content == null) throw fail("请输入优惠内容");
        d.startTime = time(r.s("startTime"));
        d.endTime = time(r.s("endTime"));
        if (d.startTime == 0 || d.endTime == 0) throw fail("请选择开始时间和结束时间");
        if (d.endTime <= d.startTime) throw fail("结束时间必须晚于开始时间");
        if ("ACTIVITY".equals(d.type)) d.activityType = "FULLOFF".equals(r.s("activityType")) ? 1 : 2;
        if ("ONSALE".equals(d.type)) {
            d.price = r.s("price");
            d.discountPrice = r.s("discountprice");
        }
        if ("FREE".equals(d.type)) {
            d.freeCount = (int) r.l("freeCount");
            d.assistanceCount = (int) r.l("assistanceCount");
            if (d.freeCount <= 0 || d.assistanceCount <= 0) throw fail("请填写免费数量和助力人数");
        }
        if ("WEEKEND".equals(d.type)) {
            d.weekendClassifyId = r.l("weekendClassifyId");
            if (classify(db.weekendClassifies, d.weekendClassifyId) == null) throw fail("请选择周边游分类");
        }
        d.pics = r.list("introducePics");
        d.companyId = c.id;
        d.id = ++seq;
        d.createdAt = now();
        db.discounts.add(d);
        notify(c.ownerId, 6, d.id, "优惠发布成功", d.content);
        return null;
    }

    /** Epoch ms, or "yyyy-M-d H:m:s" (or just the date) in the server's time zone; 0 when unreadable. */
    private static long time(String text) {
        if (text == null) return 0;
        if (text.matches("\\d{12,}")) return Long.parseLong(text);
        for (String pattern : new String[]{"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ROOT).parse(text).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    private Object tradeAreaDiscounts(Req r) {
        TradeArea t = area(r.l("tradeareaId"));
        if (t == null) throw fail("商圈不存在");
        if (r.l("page") <= 1) t.viewcount++;
        return m("id", t.id, "name", t.name, "latitude", t.latitude, "longitude", t.longitude, "address", nz(t.address),
                "viewcount", t.viewcount, "introducePics", urls(t.pics), "discountList", items(find(r, 0, false), r));
    }

    private Object companyDiscounts(Req r) {
        Company c = company(r.l("companyId"));
        if (c == null) throw fail("商家不存在");
        return items(find(r, c.id, false), r);
    }

    private Object deleteDiscount(Req r) {
        Discount d = discount(r.l("discountId"));
        if (d == null) throw fail("优惠不存在或已下架");
        if (d.companyId != r.user.companyId) throw fail("无权删除该优惠");
        d.deleted = true;
        return null;
    }

    /** Adds (type 1) or removes (type 0) the caller's collection or star; both are idempotent. */
    private Object mark(Req r, List<Mark> marks) {
        Discount d = discount(r.l("id"));
        if (d == null) throw fail("优惠不存在或已下架");
        boolean had = has(marks, r.user.id, d.id);
        if (r.l("type") == 1 && !had) {
            Mark k = new Mark();
            k.userId = r.user.id;
            k.discountId = d.id;
            k.time = now();
            marks.add(k);
        } else if (r.l("type") != 1) {
            marks.removeIf(k -> k.userId == r.user.id && k.discountId == d.id);
        }
        return null;
    }

    private Object userCollections(Req r) {
        List<Discount> list = new ArrayList<>();
        for (int i = collections.size() - 1; i >= 0; i--) {
            Discount d = collections.get(i).userId == r.user.id ? discount(collections.get(i).discountId) : null;
            if (d != null && company(d.companyId) != null) list.add(d);
        }
        return items(list, r);
    }

    /** Who collected or starred the caller's company's discounts, newest first. */
    private Object marksOnMe(Req r, List<Mark> marks) {
        Company c = ownCompany(r);
        List<Object> list = new ArrayList<>();
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark k = marks.get(i);
            Discount d = discount(k.discountId);
            if (d == null || d.companyId != c.id) continue;
            list.add(m("userId", k.userId, "userName", name(k.userId), "portrait", portrait(k.userId), "discountId", d.id,
                    "content", nz(d.content), "type", d.type, "createTime", String.valueOf(k.time)));
        }
        return r.page(list);
    }

    // ------------------------------------------------------------------ comments

    /** A reply when replyId or commentId names a comment, else a rated comment on the company. */
    private Object saveComment(Req r) {
        String content = r.s("content");
        if (content == null) throw fail("请输入评论内容");
        Comment target = comment(r.l("replyId")), root = comment(r.l("commentId"));
        if (root != null && root.rootId != 0) root = comment(root.rootId);
        if (root == null && target != null) root = target.rootId == 0 ? target : comment(target.rootId);
        Comment c = new Comment();
        c.id = ++seq;
        c.userId = r.user.id;
        c.content = content;
        c.time = now();
        if (root != null) {
            c.rootId = root.id;
            c.companyId = root.companyId;
            c.discountId = root.discountId;
            c.replyId = target != null ? target.id : root.id;
            User to = user(r.l("replyUserId"));
            c.replyUserId = to != null ? to.id : (target != null ? target : root).userId;
            if (c.replyUserId != c.userId) notify(c.replyUserId, 5, c.id, "收到新回复", r.user.name + "回复了你：" + content);
        } else {
            Company co = company(r.l("companyId"));
            if (co == null) throw fail("商家不存在");
            c.companyId = co.id;
            c.discountId = r.l("discountId");
            c.credit = (int) Math.max(0, Math.min(5, r.l("credit")));
            c.service = (int) Math.max(0, Math.min(5, r.l("service")));
            c.pics = r.list("commentPics");
            if (co.ownerId != c.userId) notify(co.ownerId, 1, co.id, "收到新评论", r.user.name + "评论了你的店铺：" + content);
        }
        comments.add(c);
        return null;
    }

    private Map<String, Object> commentView(Comment c) {
        return m("id", c.id, "commentId", c.rootId == 0 ? c.id : c.rootId, "userId", c.userId, "userName", name(c.userId),
                "portrait", portrait(c.userId), "companyId", c.companyId, "discountId", c.discountId, "content", c.content,
                "credit", c.credit, "service", c.service, "commentPics", c.pics, "replyId", c.replyId,
                "replyUserId", c.replyUserId, "replyUserName", name(c.replyUserId), "createTime", String.valueOf(c.time));
    }

    /** The company's comments, newest first, each with its replies in order. */
    private Object companyComments(Req r) {
        List<Comment> roots = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.rootId == 0 && c.companyId == r.l("companyId")) roots.add(c);
        }
        List<Object> out = new ArrayList<>();
        for (Comment root : r.page(roots)) {
            List<Object> replies = new ArrayList<>();
            for (Comment c : comments) if (c.rootId == root.id) replies.add(commentView(c));
            Map<String, Object> v = commentView(root);
            v.put("replyList", replies);
            out.add(v);
        }
        return out;
    }

    /** Comments and replies by the caller, to the caller, or on the caller's company, newest first. */
    private Object userComments(Req r) {
        long me = r.user.id, mine = r.user.companyId;
        List<Object> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.userId == me || c.replyUserId == me || mine != 0 && c.rootId == 0 && c.companyId == mine) {
                out.add(commentView(c));
            }
        }
        return r.page(out);
    }

    // ------------------------------------------------------------------ shares and prizes

    private Map<String, Object> shareView(Discount d, String url) {
        Company c = company(d.companyId);
        return m("url", url, "title", c.companyname + "·" + LABELS.get(TYPES.indexOf(d.type)), "content", nz(d.content),
                "pic", d.pics.isEmpty() ? logo(c) : d.pics.get(0));
    }

    /** A FREE gift gets the caller's share (made once), whose page friends open to assist. */
    private Object shareInfo(Req r) {
        Discount d = discount(r.l("discountId"));
        if (d == null) throw fail("优惠不存在或已下架");
        if (!"FREE".equals(d.type)) return shareView(d, base + "share/page?discountId=" + d.id);
        Share s = null;
        for (Share x : shares) if (x.userId == r.user.id && x.discountId == d.id) s = x;
        if (s == null) {
            if (d.freeCount - taken(d) <= 0) throw fail("礼品已领完");
            s = new Share();
            s.id = ++seq;
            s.userId = r.user.id;
            s.discountId = d.id;
            s.createdAt = now();
            shares.add(s);
        }
        return shareView(d, base + "share/page?shareId=" + s.id);
    }

    private Object assist(Req r) {
        Share s = share(r.l("shareId"));
        String visitor = r.user != null ? "u" + r.user.id : r.s("deviceid") != null ? "d" + r.s("deviceid") : "a" + r.remote;
        assist(s, visitor);
        return shareView(discount(s.discountId), base + "share/page?shareId=" + s.id);
    }

    /** Records one assist per visitor; the share turns claimable once enough friends assisted. */
    private void assist(Share s, String visitor) {
        Discount d = s == null ? null : discount(s.discountId);
        if (d == null) throw fail("分享不存在或优惠已下架");
        if (s.status == 2) throw fail("礼品已被领取");
        if (visitor.equals("u" + s.userId)) throw fail("不能为自己助力");
        if (!s.assists.add(visitor)) throw fail("您已经助力过了");
        int n = s.assists.size();
        if (s.status == 0 && n >= d.assistanceCount) {
            s.status = 1;
            notify(s.userId, 8, d.id, "助力完成", "已有" + n + "位好友助力，请到卡包出示二维码领取礼品");
        } else if (s.status == 0) {
            notify(s.userId, 4, d.id, "好友为你助力", "已有" + n + "位好友助力，还差" + (d.assistanceCount - n) + "位");
        }
    }

    /** The public share page; "assist=1" records the visitor (kept in a cookie) as one assist. */
    private synchronized String sharePage(Req r, HttpExchange ex) {
        Share s = share(r.l("shareId"));
        Discount d = discount(s != null ? s.discountId : r.l("discountId"));
        if (d == null) return "<html><body><p>优惠不存在或已下架</p></body></html>";
        String visitor = r.cookie;
        if (visitor == null) {
            visitor = UUID.randomUUID().toString().replace("-", "");
            ex.getResponseHeaders().add("Set-Cookie", "visitor=" + visitor + "; Path=/");
        }
        String note = "";
        if (s != null && "1".equals(r.s("assist"))) {
            try {
                assist(s, "c" + visitor);
                note = "助力成功";
            } catch (Fail f) {
                note = f.getMessage();
            }
        }
        Map<String, Object> v = shareView(d, "");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(v.get("title")) + "</title></head><body><img src=\""
                + esc(v.get("pic")) + "\" width=\"100%\"><h3>" + esc(v.get("title")) + "</h3><p>" + esc(v.get("content")) + "</p>");
        if (s != null) {
            html.append("<p>已助力 ").append(s.assists.size()).append('/').append(d.assistanceCount).append("</p><p>")
                    .append(esc(note)).append("</p><p><a href=\"/share/page?shareId=").append(s.id)
                    .append("&assist=1\">为TA助力</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Object userShares(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = shares.size() - 1; i >= 0; i--) {
            Share s = shares.get(i);
            Discount d = s.userId == r.user.id ? discount(s.discountId) : null;
            if (d == null) continue;
            Company c = company(d.companyId);
            list.add(m("shareId", s.id, "discountId", d.id, "companyName", nz(c.companyname), "companyLogo", logo(c),
                    "content", nz(d.content), "type", d.type, "assistCount", s.assists.size(),
                    "assistanceCount", d.assistanceCount, "status", s.status, "startTime", String.valueOf(d.startTime),
                    "endTime", String.valueOf(d.endTime), "distance", dist(c.latitude, c.longitude, r.lat(), r.lng()),
                    "pic", d.pics.isEmpty() ? logo(c) : d.pics.get(0)));
        }
        return r.page(list);
    }

    private Object deleteShare(Req r) {
        if (!shares.removeIf(s -> s.userId == r.user.id && s.discountId == r.l("discountId"))) throw fail("卡券不存在");
        return null;
    }

    /** The merchant scans a card's QR (the share id) and hands out the gift. */
    private Object takePrize(Req r) {
        Share s = share(r.l("shareId"));
        Discount d = s == null ? null : discount(s.discountId);
        if (d == null) throw fail("无效的领奖二维码");
        if (d.companyId != r.user.companyId) throw fail("该礼品不属于本店");
        if (s.status == 2) throw fail("该礼品已领取过了");
        if (s.assists.size() < d.assistanceCount) throw fail("助力人数不足，暂不能领取");
        if (d.freeCount - taken(d) <= 0) throw fail("礼品已领完");
        s.status = 2;
        s.takenAt = now();
        notify(s.userId, 8, d.id, "礼品领取成功", "您已在" + company(d.companyId).companyname + "领取：" + d.content);
        return null;
    }

    // ------------------------------------------------------------------ messages

    private Object messages(Req r) {
        List<Object> list = new ArrayList<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg g = msgs.get(i);
            if (g.userId != r.user.id) continue;
            list.add(m("id", g.id, "type", g.type, "businessid", g.businessid, "title", g.title, "content", g.content,
                    "createTime", String.valueOf(g.time), "isRead", g.read ? 1 : 0));
        }
        return r.page(list);
    }

    private Object deleteMessage(Req r) {
        if (!msgs.removeIf(g -> g.userId == r.user.id && g.id == r.l("id"))) throw fail("消息不存在");
        return null;
    }
}
