// Stand-in for the app's REST backend (it can't be had): a small HTTP server on the loopback that serves
// under /api/ the endpoints the app calls, from data it keeps in memory (Store, started from seed.json),
// plus the files it was sent (/files/NAME) and the web-login QR pages (/weblogin/CODE).
// Here: the HTTP side, routing, tokens, request parsing and the JSON/paging helpers the route groups use.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class BackendServer {
    static final Logger LOG = Logger.getLogger("backend");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    /** Handler results that answer with an empty body (the app takes both as success). */
    static final Object CREATED = new Object(), NO_CONTENT = new Object();

    final Store store = new Store();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, JsonObject> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    final AccountRoutes account;
    final CommunityRoutes community;
    final HomeRoutes home;
    final CrewRoutes crew;

    private BackendServer() {
        account = new AccountRoutes(this);
        community = new CommunityRoutes(this);
        home = new HomeRoutes(this);
        crew = new CrewRoutes(this);
        new ParentRoutes(this, new TeacherRoutes(this));
        new CounselorRoutes(this);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("backend stand-in at " + s.baseUrl() + "/api/ (" + s.routes.size() + " routes)");
    }

    /** Starts a server with fresh seed data on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's system property yxy.api.base. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code the SMS stand-in "sent" to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    int routeCount() {
        return routes.size();
    }

    // ---- routing ----
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final Handler h;
        int literals;

        Route(String method, String path, Handler h) {
            this.method = method;
            this.segs = path.split("/");
            this.h = h;
            for (String s : segs) if (!s.startsWith("{")) literals++;
        }
    }

    /** An /api/ route: path relative to /api/, {name} matches one segment. */
    void route(String method, String path, Handler h) {
        routes.add(new Route(method, "api/" + path, h));
    }

    /** A route outside /api/ (web login). */
    void raw(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    static final class Http extends RuntimeException {
        final int code;

        Http(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A handler result served as an HTML page. */
    static final class Html {
        final String page;

        Html(String page) {
            this.page = page;
        }
    }

    static Http bad(String message) {
        return new Http(400, message);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                out = file(path.substring(6));
                type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                Object res;
                synchronized (this) {
                    res = dispatch(ex, path);
                }
                if (res == CREATED || res == NO_CONTENT) {
                    ex.sendResponseHeaders(res == CREATED ? 201 : 204, -1);
                    ex.close();
                    return;
                }
                if (res instanceof Html) type = "text/html; charset=utf-8";
                out = (res instanceof Html ? ((Html) res).page : json(res)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Http e) {
            code = e.code;
            out = GSON.toJson(obj("message", e.getMessage(), "status_code", e.code)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOG.warning(ex.getRequestMethod() + " " + path + ": " + e);
            code = 500;
            out = GSON.toJson(obj("message", String.valueOf(e), "status_code", 500)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(HttpExchange ex, String path) throws Exception {
        String[] segs = path.split("/");
        Route best = null;
        Map<String, String> vars = null;
        for (Route r : routes) {
            if (!r.method.equals(ex.getRequestMethod()) || r.segs.length != segs.length) continue;
            Map<String, String> v = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < segs.length && match; i++) {
                if (r.segs[i].startsWith("{")) v.put(r.segs[i].substring(1, r.segs[i].length() - 1), decode(segs[i]));
                else match = r.segs[i].equals(segs[i]);
            }
            if (match && (best == null || r.literals > best.literals)) {
                best = r;
                vars = v;
            }
        }
        if (best == null) throw new Http(404, "没有这个接口: " + ex.getRequestMethod() + " /" + path);
        Req req = new Req(this, ex, vars);
        LOG.fine(ex.getRequestMethod() + " /" + path + " user=" + req.uid());
        return best.h.handle(req);
    }

    /** Serialises, making the seed's "/files/..." paths absolute URLs of this server. */
    private String json(Object res) {
        return GSON.toJson(js(res)).replace("\"/files/", "\"" + baseUrl() + "/files/");
    }

    // ---- tokens, SMS ----
    String newToken(int userId) {
        String t = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(t, userId);
        return t;
    }

    JsonObject tokenBean(int userId) {
        return obj("access_token", newToken(userId), "token_type", "Bearer", "expires_in", 86400 * 30);
    }

    /** The SMS gateway's stand-in: a fresh random 4-6 digit code per request, logged, kept under a new key. */
    JsonObject sendSms(String phone, String action) {
        if (phone == null || !phone.matches("1\\d{10}")) throw bad("手机号码格式不正确");
        int digits = 4 + RANDOM.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(RANDOM.nextInt(10));
        String key = "vc_" + Long.toHexString(RANDOM.nextLong());
        smsCodes.put(key, obj("phone", phone, "code", code.toString(), "action", action == null ? "" : action.trim()));
        lastSms.put(phone, code.toString());
        System.out.println("SMS to " + phone + ": " + code);
        LOG.info("SMS to " + phone + ": " + code);
        return obj("key", key, "expired_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 600000)));
    }

    /** Checks key + code (once) for this action; answers the phone the code was sent to. */
    String checkSms(String key, String code, String action) {
        JsonObject sent = key == null ? null : smsCodes.get(key);
        if (sent == null || !action.equals(Store.s(sent, "action"))) throw bad("请先获取验证码");
        if (code == null || !code.trim().equals(Store.s(sent, "code"))) throw new Http(401, "验证码错误");
        smsCodes.remove(key);
        return Store.s(sent, "phone");
    }

    // ---- files ----
    /** Stores uploaded bytes and answers the URL they are served back under. */
    String saveFile(byte[] bytes, String originalName) {
        String ext = originalName != null && originalName.contains(".") ? originalName.substring(originalName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = (files.size() + 1) + "_" + Long.toHexString(RANDOM.nextLong()) + ext.replaceAll("[^.a-z0-9]", "");
        files.put(name, bytes);
        return baseUrl() + "/files/" + name;
    }

    private byte[] file(String name) throws IOException {
        synchronized (this) {
            if (files.containsKey(name)) return files.get(name);
        }
        if (!name.startsWith("seed/")) throw new Http(404, "文件不存在");
        // seed pictures have no bytes of their own: a plain tile coloured after the name
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f)));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    // ---- JSON helpers ----
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], js(kv[i + 1]));
        return o;
    }

    static JsonElement js(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(js(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static <T> JsonArray map(Collection<T> items, Function<T, Object> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(js(f.apply(t)));
        return a;
    }

    /** BaseResponse {"status":"success","msg":...,"data":...}. */
    static JsonObject ok(String msg, Object data) {
        return obj("status", "success", "msg", msg, "data", data);
    }

    static JsonObject ok(Object data) {
        return ok("操作成功", data);
    }

    static JsonObject fail(String msg) {
        return obj("status", "fail", "msg", msg, "data", null);
    }

    /** A Fractal-style bare list {"data":[...]}. */
    static <T> JsonObject data(Collection<T> items, Function<T, Object> f) {
        return obj("data", map(items, f));
    }

    static <T> List<T> slice(List<T> items, int page, int per) {
        int from = Math.max(0, (page - 1) * per);
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + per));
    }

    /** RestFulBaseResponse: the page asked for, with meta.pagination. */
    static <T> JsonObject page(Req r, List<T> items, Function<T, Object> f) {
        int per = r.n("count", r.n("per_page", 10));
        per = per > 0 ? per : 10;
        int page = Math.max(1, r.n("page", 1));
        List<T> part = slice(items, page, per);
        int pages = (items.size() + per - 1) / per;
        return obj("data", map(part, f), "meta", obj("pagination", obj("total", items.size(), "count", part.size(),
                "per_page", per, "current_page", page, "total_pages", pages, "links", new JsonObject())));
    }

    /** PageResponse {"list":[...],"page_count":N} (inside a BaseResponse). */
    static <T> JsonObject pageList(Req r, List<T> items, Function<T, Object> f) {
        int per = 10, page = Math.max(1, r.n("page", 1));
        return obj("list", map(slice(items, page, per), f), "page_count", (items.size() + per - 1) / per);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---- one request ----
    static final class Req {
        final BackendServer server;
        final Map<String, String> vars;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        /** Uploaded files: name (part name), filename, bytes. */
        final List<Object[]> files = new ArrayList<>();
        final JsonObject user;
        final String token, alias;

        Req(BackendServer server, HttpExchange ex, Map<String, String> vars) throws IOException {
            this.server = server;
            this.vars = vars;
            parse(ex.getRequestURI().getRawQuery());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            if (ct.startsWith("multipart/")) multipart(body, ct);
            else if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8));
            token = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer", "").trim();
            alias = String.valueOf(ex.getRequestHeaders().getFirst("alias"));
            Integer id = server.tokens.get(token);
            user = id == null ? null : server.store.get("users", id);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                String k = decode(eq < 0 ? kv : kv.substring(0, eq)), v = eq < 0 ? "" : decode(kv.substring(eq + 1));
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        /** multipart/form-data split on its boundary; parts with a file name (or a media type) are files. */
        private void multipart(byte[] body, String ct) {
            String boundary = ct.replaceFirst(".*boundary=", "").replaceAll("[\";].*$|^\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = header(head, "name"), filename = header(head, "filename");
                String type = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
                boolean media = head.toLowerCase().contains("content-type:") && type.matches("(?i)(image|video|application/octet).*");
                if (filename != null || media) files.add(new Object[]{name, filename, content});
                else params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
                at = next;
            }
        }

        private static String header(String head, String attr) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** A path variable, else the first query/form value; null when absent. */
        String p(String k) {
            if (vars.containsKey(k)) return vars.get(k);
            List<String> v = params.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** The value, or def when absent or blank. */
        String p(String k, String def) {
            String v = p(k);
            return v == null || v.trim().isEmpty() ? def : v.trim();
        }

        int n(String k, int def) {
            try {
                return Integer.parseInt(p(k, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String k) {
            try {
                return Double.parseDouble(p(k, "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Values sent as k[] (or repeated k), blanks dropped. */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            for (String key : new String[]{k + "[]", k}) {
                for (String v : params.getOrDefault(key, new ArrayList<>())) if (!v.trim().isEmpty()) out.add(v.trim());
            }
            return out;
        }

        /** A required non-blank value (400 with the message otherwise). */
        String need(String k, String message) {
            String v = p(k, null);
            if (v == null) throw bad(message);
            return v;
        }

        /** A path variable (or parameter) as an int id. */
        int id(String k) {
            int v = n(k, -1);
            if (v < 0) throw bad("参数错误: " + k);
            return v;
        }

        /** The logged-in user, or 401. */
        JsonObject me() {
            if (user == null) throw new Http(401, "请先登录");
            return user;
        }

        int uid() {
            return user == null ? -1 : Store.i(user, "id");
        }
    }
}
