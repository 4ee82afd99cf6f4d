/*
 * Runs an HTTPS JSON server whose records live in memory as lists of objects per module, copied
 * from the seed's tables and employees when constructed, after which Routes.register fills the
 * path-to-handler map and start opens the listener. For each exchange the path after /api/v2/ is
 * taken, a JSON or form body is merged with query parameters and the api_key, company_id and
 * employee_id headers (earlier values win), and handle picks the route, treating a final path
 * segment as a parameter when the full path has no route. Paths outside Routes.PUBLIC need a
 * caller, found through a token issued by issueToken or through api_key plus employee_id, else the
 * reply is 401. Handlers run under the server's lock and share one counter, seq, which add, touch
 * and remove advance to stamp _v and _c on rows and to order the deleted list. Replies are
 * serialized JSON, 500 with the exception text when anything throws, and each sent reply bumps
 * served and wakes threads in awaitServed.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend: an HTTPS server on 127.0.0.1:443 that answers https://<any host>/api/v2/<path>.
 * Records live in memory per module (tables), seeded fresh from seed.json at each start; Routes.java maps every
 * path the app calls to list/save/delete/sync/compute work on those tables. The key store comes from HostMapping.
 */
public class StubServer {
    public static final Gson GSON = new Gson();
    final JsonObject seed;
    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    /** Deleted records: {module, id, seq}, for the change feeds. */
    final List<String[]> deleted = new ArrayList<>();
    long seq, served;
    private HttpsServer server;

    /** One path's work; returns the reply body. */
    public interface Route { JsonElement handle(Req r) throws Exception; }

    /** A request: path after /api/v2/, an optional trailing path parameter, the merged body and the caller. */
    public static final class Req {
        public String path, param, method, auth;
        public JsonObject body = new JsonObject();
        public JsonObject user;
        public int code = 200;
        public String s(String k) { return str(body.get(k)); }
        public boolean has(String k) { return !s(k).isEmpty(); }
    }

    public StubServer(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tables").entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) rows.add(x.getAsJsonObject().deepCopy());
            db.put(e.getKey(), rows);
            for (JsonObject o : rows) { o.addProperty("_v", ++seq); o.addProperty("_c", seq); }
        }
        for (JsonElement x : seed.getAsJsonArray("employees")) rows("employees").add(x.getAsJsonObject().deepCopy());
        for (Map.Entry<String, List<JsonObject>> e : new ArrayList<>(db.entrySet())) for (JsonObject o : e.getValue()) names(e.getKey(), o);
        Routes.register(this);
    }

    /** Starts on 127.0.0.1:443 with the seed file (-Dstubserver.seed, default stubs/server/seed.json). */
    public static StubServer start() throws Exception {
        return start(Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.json")), 443);
    }

    public static StubServer start(Path seedFile, int port) throws Exception {
        StubServer s = new StubServer(JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject());
        s.listen(port);
        return s;
    }

    void listen(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = HostMapping.PASSWORD.toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stubserver.keyStore", "target/stub-hosts/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stubserver.address", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        server.start();
    }

    public void stop() { if (server != null) server.stop(0); }

    private void exchange(HttpExchange ex) throws java.io.IOException {
        Req r = new Req();
        JsonElement reply;
        try {
            r.method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            int i = p.indexOf("/api/v2/");
            r.path = i < 0 ? p : p.substring(i + 8);
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            read(r, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), ex.getRequestURI().getRawQuery());
            for (String h : new String[]{"api_key", "company_id", "employee_id"})
                if (!r.has(h) && ex.getRequestHeaders().getFirst(h) != null) r.body.addProperty(h, ex.getRequestHeaders().getFirst(h));
            reply = handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            r.code = 500;
            reply = fail(String.valueOf(e));
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(r.code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        synchronized (this) { served++; notifyAll(); }
    }

    /** Replies sent so far. */
    public synchronized long served() { return served; }

    /** Waits until more than {@code count} replies have been sent, or the timeout passes. */
    public synchronized void awaitServed(long count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (served <= count && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
    }

    /** Body as JSON, else form fields; query parameters join it. */
    static void read(Req r, String text, String query) {
        text = text.trim();
        if (text.startsWith("{")) r.body = JsonParser.parseString(text).getAsJsonObject();
        else form(r.body, text);
        if (query != null) form(r.body, query);
    }

    static void form(JsonObject into, String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
            if (!into.has(k)) into.addProperty(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    synchronized JsonElement handle(Req r) throws Exception {
        Route route = routes.get(r.path);
        if (route == null && r.path.contains("/")) {
            int i = r.path.lastIndexOf('/');
            route = routes.get(r.path.substring(0, i));
            r.param = r.path.substring(i + 1);
            r.path = r.path.substring(0, i);
        }
        if (route == null) {
            System.err.println("stub server: no route for /api/v2/" + r.path);
            r.code = 404;
            return fail("Unknown path " + r.path);
        }
        if (!Routes.PUBLIC.contains(r.path)) {
            r.user = caller(r);
            if (r.user == null) {
                r.code = 401;
                return fail("Unauthenticated.");
            }
        }
        return route.handle(r);
    }

    /** The caller: the token of the Authorization header ("Bearer " optional), else api_key + employee_id in the body. */
    JsonObject caller(Req r) {
        if (r.auth != null && !r.auth.isBlank()) return tokens.get(r.auth.replaceFirst("^Bearer\\s+", "").trim());
        return r.has("api_key") ? find("employees", r.s("employee_id")) : null;
    }

    public String issueToken(JsonObject employee) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, employee);
        return t;
    }

    // ---- tables ----

    public synchronized List<JsonObject> rows(String module) { return db.computeIfAbsent(module, k -> new ArrayList<>()); }

    public JsonObject find(String module, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : rows(module)) if (id.equals(str(o.get("id")))) return o;
        return null;
    }

    JsonObject findBy(String module, String key, String val) {
        if (val == null || val.isEmpty()) return null;
        for (JsonObject o : rows(module)) if (val.equals(str(o.get(key)))) return o;
        return null;
    }

    /** Adds a record: a new id, timestamps, owner and company when missing. */
    JsonObject add(String module, JsonObject rec, JsonObject user) {
        long max = 0;
        for (JsonObject o : rows(module)) max = Math.max(max, num(o.get("id")).longValue());
        rec.addProperty("id", String.valueOf(max + 1));
        if (!rec.has("created_at") || str(rec.get("created_at")).isEmpty()) rec.addProperty("created_at", now());
        if (user != null) {
            if (!rec.has("employee_id") || str(rec.get("employee_id")).isEmpty()) rec.addProperty("employee_id", str(user.get("id")));
            if (!rec.has("company_id") || str(rec.get("company_id")).isEmpty()) rec.addProperty("company_id", str(user.get("company_id")));
            if (!rec.has("employee_name") && str(user.get("id")).equals(str(rec.get("employee_id")))) rec.addProperty("employee_name", str(user.get("name")));
        }
        if (module.equals("attendances")) {
            String at = str(rec.get("created_at"));
            for (String[] k : new String[][]{{"adate", at.substring(0, Math.min(10, at.length()))}, {"atime", at.length() > 11 ? at.substring(11) : ""},
                    {"check_datetime", at}, {"unix_time", str(rec.get("unix_timestamp"))}})
                if (str(rec.get(k[0])).isEmpty()) rec.addProperty(k[0], k[1]);
        }
        touch(rec);
        rec.addProperty("_c", seq);
        rows(module).add(rec);
        return rec;
    }

    /** Server column names of fields the app sends under its own names (both are kept); isKm becomes distance_unit 1 (km) or 2. */
    static final Map<String, String[][]> COLUMNS = Map.of(
            "odometers", new String[][]{{"unique_id", "uuid"}, {"start_loc", "start_location"}, {"stop_loc", "end_location"}, {"stop_time", "end_time"},
                    {"start_meter", "start_reading"}, {"stop_meter", "end_reading"}, {"isKm", "distance_unit"}},
            "visits", new String[][]{{"visit_purpose", "visit_purpose_id"}}, "tasks", new String[][]{{"notes", "note"}},
            "returns", new String[][]{{"order_code", "order_no"}});

    /** Saves: the record named by idKey (or by unique_id) is updated, else a new one is added. */
    JsonObject save(String module, JsonObject fields, String idKey, JsonObject user) {
        for (String[] c : COLUMNS.getOrDefault(module, new String[0][]))
            if (fields.has(c[0])) fields.addProperty(c[1], c[0].equals("isKm") ? ("true".equals(str(fields.get(c[0]))) ? "1" : "2") : str(fields.get(c[0])));
        JsonObject rec = find(module, str(fields.get(idKey)));
        if (rec == null) rec = findBy(module, "unique_id", str(fields.get("unique_id")));
        if (rec == null) {
            JsonObject n = fields.deepCopy();
            n.remove(idKey);
            rec = add(module, n, user);
        } else {
            for (Map.Entry<String, JsonElement> e : fields.entrySet())
                if (!e.getKey().equals("id") && !e.getKey().equals(idKey)) rec.add(e.getKey(), e.getValue());
            touch(rec);
        }
        if (!idKey.equals("id")) rec.addProperty(idKey, str(rec.get("id")));
        JsonObject client = module.equals("clients") ? null : findBy("clients", "unique_id", str(fields.get("client_unique_id")));
        if (client != null) rec.addProperty("client_id", str(client.get("id")));
        names(module, rec);
        images(module, rec, fields);
        if (module.equals("returns") && str(rec.get("return_no")).isEmpty()) rec.addProperty("return_no", "RET-" + str(rec.get("id")));
        if (module.equals("orders") && str(rec.get("order_no")).isEmpty())
            rec.addProperty("order_no", str(seed.getAsJsonObject("company").getAsJsonObject("settings").get("order_prefix")) + str(rec.get("id")));
        return rec;
    }

    /** The names a record's ids stand for (party, bank, leave type, approver, assignee, creator, owner; a task's type and priority), as the lists read them:
     *  client_name is an order's contact person, elsewhere the party's name. */
    void names(String module, JsonObject rec) {
        String[][] joins = {{"client_id", "clients", "company_name", "company_name"}, {"client_id", "clients", "client_name", module.equals("orders") ? "name" : "company_name"},
                {"client_id", "clients", "client_company_name", "company_name"}, {"bank_id", "banks", "bank_name", "name"},
                {"leavetype", "leave_types", "leavetype_name", "name"}, {"approved_by", "employees", "approved_rejected_by_name", "name"},
                {"priority", "activity_priorities", "priority_name", "name"}, {"type", "activity_types", "type_name", "name"},
                {"assigned_to", "employees", "assigned_to_name", "name"}, {"created_by", "employees", "created_by_name", "name"}, {"employee_id", "employees", "employee_name", "name"}};
        for (String[] j : joins) {
            JsonObject o = module.equals("clients") || (j[0].equals("type") || j[0].equals("priority")) && !module.equals("tasks") ? null : find(j[1], str(rec.get(j[0])));
            if (o != null) rec.addProperty(j[2], str(o.get(j[3])));
        }
    }

    /** Images sent with a record (base64 items) are kept as stored files: ids and paths the app reads back. */
    void images(String module, JsonObject rec, JsonObject fields) {
        JsonArray sent;
        try { sent = arr(fields.get("images")); } catch (RuntimeException e) { sent = new JsonArray(); }
        for (String k : new String[]{"first_image", "last_image"})
            if (str(rec.get(k)).length() > 200) rec.addProperty(k, "/storage/uploads/" + module + "/" + str(rec.get("id")) + "_" + k + ".jpg");
        for (String k : new String[]{"image_ids", "image_paths"}) if (!rec.has(k)) rec.addProperty(k, "[]");
        if (sent.size() == 0 || str(sent.get(0)).startsWith("/storage/")) return;
        JsonArray ids = new JsonArray(), paths = new JsonArray(), names = new JsonArray();
        for (int i = 0; i < sent.size(); i++) {
            String id = str(rec.get("id")) + (i + 1);
            ids.add(id);
            names.add(id + ".jpg");
            paths.add("/storage/uploads/" + module + "/" + id + ".jpg");
        }
        rec.addProperty("image_ids", ids.toString());
        rec.addProperty("image_paths", paths.toString());
        rec.addProperty("images", paths.toString());
        rec.addProperty("images_paths", paths.toString());
        rec.addProperty("images_names", names.toString());
    }

    void touch(JsonObject rec) {
        rec.addProperty("updated_at", now());
        rec.addProperty("_v", ++seq);
    }

    boolean remove(String module, String id) {
        boolean gone = rows(module).removeIf(o -> id != null && id.equals(str(o.get("id"))));
        if (gone) deleted.add(new String[]{module, id, String.valueOf(++seq)});
        return gone;
    }

    /** Filters rows by the request: equal values of shared keys, a date range, the caller's own rows, paging. */
    List<JsonObject> query(String module, Req r, boolean mine, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        String from = day(first(r, "start_date", "startdate", "from_date", "date_from")), to = day(first(r, "end_date", "enddate", "to_date", "date_to"));
        java.util.Set<String> team = r.user == null ? java.util.Set.of() : team(str(r.user.get("id")));
        for (JsonObject o : rows(module)) {
            if (mine && r.user != null && o.has("employee_id") && !team.contains(str(o.get("employee_id")))) continue;
            boolean ok = true;
            for (String k : keys) if (r.has(k) && o.has(k) && !day(r.s(k)).equals(str(o.get(k)))) ok = false;
            String d = date(o);
            if (!from.isEmpty() && !d.isEmpty() && d.compareTo(from.substring(0, Math.min(10, from.length()))) < 0) ok = false;
            if (!to.isEmpty() && !d.isEmpty() && d.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) ok = false;
            if (ok) out.add(o);
        }
        return page(out, r);
    }

    /** The employee and everyone below them (superior chain). */
    java.util.Set<String> team(String id) {
        java.util.Set<String> t = new java.util.HashSet<>(List.of(id));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject e : rows("employees")) if (t.contains(str(e.get("superior"))) && t.add(str(e.get("id")))) grew = true;
        }
        return t;
    }

    static List<JsonObject> page(List<JsonObject> all, Req r) {
        if (r.has("data_limit")) { // chunk fetch: "offset" is the last server id held; orders go down from it (0: from the top), the rest up
            long at = num(r.body.get("offset")).longValue();
            boolean down = r.path.contains("Orders");
            List<JsonObject> c = where(all, o -> down ? at <= 0 || num(o.get("id")).longValue() < at : num(o.get("id")).longValue() > at);
            c.sort(java.util.Comparator.comparingDouble(o -> (down ? -1 : 1) * num(o.get("id")).doubleValue()));
            return new ArrayList<>(c.subList(0, Math.min(c.size(), num(r.body.get("data_limit")).intValue())));
        }
        int limit = Integer.MAX_VALUE, offset = 0;
        String l = first(r, "limit", "data_limit", "per_page");
        if (!l.isEmpty()) limit = num(new JsonPrimitive(l)).intValue();
        if (r.has("offset")) offset = num(r.body.get("offset")).intValue();
        else if (r.has("page") && limit != Integer.MAX_VALUE) offset = (num(r.body.get("page")).intValue() - 1) * limit;
        if (offset >= all.size() || limit <= 0) return new ArrayList<>();
        return new ArrayList<>(all.subList(Math.max(0, offset), (int) Math.min(all.size(), (long) offset + limit)));
    }

    /** A date as a database column reads it: "2025-11-5" is 2025-11-05; other values as they are. */
    static String day(String v) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(.*)").matcher(v);
        return m.matches() ? String.format("%s-%02d-%02d%s", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), m.group(4)) : v;
    }

    static String date(JsonObject o) {
        for (String k : new String[]{"date", "order_date", "payment_date", "expense_date", "meetingdate", "adate", "plandate", "start_date", "return_date", "created_at"}) {
            String v = str(o.get(k));
            if (v.length() >= 10 && v.charAt(4) == '-') return v.substring(0, 10);
        }
        return "";
    }

    // ---- JSON helpers ----

    static String first(Req r, String... keys) {
        for (String k : keys) if (r.has(k)) return r.s(k);
        return "";
    }

    public static String str(JsonElement e) {
        if (e == null || e instanceof JsonNull) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Number num(JsonElement e) {
        try { return Double.valueOf(str(e).trim()); } catch (NumberFormatException x) { return 0; }
    }

    /** A field the app sends as a JSON array or as JSON text. */
    static JsonArray arr(JsonElement e) {
        if (e == null || e instanceof JsonNull) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonObject()) { JsonArray a = new JsonArray(); a.add(e); return a; }
        String s = e.getAsString().trim();
        JsonElement p = s.isEmpty() ? null : JsonParser.parseString(s);
        return p == null || p.isJsonPrimitive() ? new JsonArray() : arr(p);
    }

    static JsonObject obj(JsonElement e) {
        if (e == null || e instanceof JsonNull) return new JsonObject();
        if (e.isJsonObject()) return e.getAsJsonObject();
        String s = e.getAsString().trim();
        return s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
    }

    /** Rows as sent to the app (bookkeeping fields dropped). */
    static JsonArray out(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(out(o));
        return a;
    }

    static JsonObject out(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("_v");
        c.remove("_c");
        c.remove("password");
        return c;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", "Success");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", msg);
        return o;
    }

    static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static List<JsonObject> where(List<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (p.test(o)) out.add(o);
        return out;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
