// A stand-in for the app's server (api.php at api.example, app-server.example and
// indigo.example), for the tests and the start command; it is not the real server. It answers
// the calls the app makes from the data file (stubs/server/data.json), read again on every
// request, keeps form submissions, group choices and sent messages in memory, and serves the
// images and magazine pages of stubs/server/files/. It listens on 127.0.0.1 only.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {

    /** The data file of the repository, relative to its root (the working directory of tests). */
    public static final File DATA = new File("stubs/server/data.json");

    private final File dataFile;
    private final File filesDir;
    private final HttpServer http;
    private final ExecutorService pool;

    private final List<Map<String, String>> submissions = new ArrayList<>();
    private final List<Map<String, String>> sentMessages = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    /** Chosen group ids by appid + "|" + phone1; a phone with no entry has the default groups. */
    private final Map<String, Set<Integer>> chosenGroups = new HashMap<>();

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port, File dataFile) {
        try {
            return new StubServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        File files = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        filesDir = (files.isDirectory() ? files : new File("stubs/server/files")).getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Accepted form submissions, oldest first: appid, phone1, then the posted fields. */
    public synchronized List<Map<String, String>> submissions() {
        return copy(submissions);
    }

    /** Messages posted with send_message, oldest first: appid, phone1, then the posted fields. */
    public synchronized List<Map<String, String>> sentMessages() {
        return copy(sentMessages);
    }

    /** The api names of all api.php requests so far, in order. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = start(port, args.length > 1 ? new File(args[1]) : DATA);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("api.php")) {
                Map<String, String> query = parse(ex.getRequestURI().getRawQuery(), true);
                Map<String, String> body = "POST".equalsIgnoreCase(ex.getRequestMethod())
                        ? parse(readBody(ex), false)
                        : new LinkedHashMap<>();
                String json;
                try {
                    json = api(query, body).toString();
                } catch (IOException | RuntimeException | JSONException e) {
                    json = "{\"status\":\"error\",\"remark\":" + JSONObject.quote("server error: " + e) + "}";
                }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(UTF_8));
            } else {
                serveFile(ex, path);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject api(Map<String, String> query, Map<String, String> body)
            throws IOException, JSONException {
        Map<String, String> p = new HashMap<>(query);
        p.putAll(body);
        String api = p.getOrDefault("api", "");
        calls.add(api);
        String appid = p.get("appid");
        JSONObject app = findApp(appid);
        if (app == null) return error("unknown app id: " + appid);
        String phone = p.getOrDefault("phone1", "");
        switch (api) {
            case "get_settings_2": {
                JSONArray result = new JSONArray();
                JSONObject settings = app.getJSONObject("settings");
                JSONArray keys = settings.names();
                for (int i = 0; keys != null && i < keys.length(); i++) {
                    result.put(new JSONObject().put("property", keys.getString(i))
                            .put("value", settings.getString(keys.getString(i))));
                }
                return ok(result);
            }
            case "update":
                return ok(new JSONObject().put("update", String.valueOf(changedSince(app, p.get("time")))));
            case "get_updates_2":
                return ok(content(app));
            case "form_submit":
                return formSubmit(app, p, body);
            case "get_messages": {
                Set<Integer> groups = selected(app, phone);
                JSONArray result = new JSONArray();
                JSONArray messages = app.optJSONArray("messages");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    if (!groups.contains(m.getInt("group"))) continue;
                    result.put(new JSONObject().put("id", m.getInt("id")).put("heading", m.getString("heading"))
                            .put("description", m.getString("description")).put("date", m.getString("date"))
                            .put("image", m.optString("image")));
                }
                return ok(result);
            }
            case "list_groups":
                return ok(new JSONObject().put("groups", groups(app, phone)));
            case "select_groups": {
                Set<Integer> chosen = new LinkedHashSet<>();
                Set<Integer> known = groupIds(app, false);
                for (String s : p.getOrDefault("selected_group_ids", "").split(",")) {
                    Integer id = null;
                    for (Integer k : known) if (String.valueOf(k).equals(s.trim())) id = k;
                    if (id == null && !s.trim().isEmpty()) return error("unknown group id: " + s.trim());
                    if (id != null) chosen.add(id);
                }
                chosenGroups.put(appid + "|" + phone, chosen);
                return ok(new JSONObject().put("groups", groups(app, phone)));
            }
            case "send_message": {
                if (body.isEmpty()) return error("no message posted");
                sentMessages.add(record(appid, phone, body));
                return ok(new JSONObject().put("id", sentMessages.size()));
            }
            default:
                return error("unknown api: " + api);
        }
    }

    private JSONObject findApp(String appid) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF_8));
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("appid").equals(appid)) return apps.getJSONObject(i);
        }
        return null;
    }

    /** True when the app's data ("updated", in millis) is newer than time, or time is no number. */
    private static boolean changedSince(JSONObject app, String time) throws JSONException {
        try {
            return time == null || app.getLong("updated") > Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return true; // "null" or empty: the app holds no data yet
        }
    }

    /** The get_updates_2 result: menus, their top level as the dashboard, entities, galleries, form fields. */
    private static JSONObject content(JSONObject app) throws JSONException {
        JSONArray menu = new JSONArray(), dashboard = new JSONArray(), galleries = new JSONArray();
        JSONArray entities = new JSONArray(), formfields = new JSONArray();
        JSONArray menus = app.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            JSONObject m = menus.getJSONObject(i);
            int id = m.getInt("id");
            int sort = m.optInt("sortorder", i + 1);
            menu.put(new JSONObject().put("id", id).put("text", m.getString("text"))
                    .put("parentid", m.optInt("parentid")).put("target", m.getString("target")).put("sortorder", sort));
            if (m.optInt("parentid") == 0) {
                dashboard.put(new JSONObject().put("id", id).put("text", m.getString("text"))
                        .put("target", m.getString("target")).put("sortorder", sort).put("icon", m.optString("icon"))
                        .put("button_bg_image", m.optString("button_bg_image", app.optString("button_bg_image")))
                        .put("text_color", m.optString("text_color", "#FFFFFF")));
            }
            JSONArray es = m.optJSONArray("entities");
            for (int j = 0; es != null && j < es.length(); j++) {
                JSONArray e = es.getJSONArray(j);
                entities.put(new JSONObject().put("id", entities.length() + 1).put("menu_id", id)
                        .put("property", e.getString(0)).put("value", e.getString(1)).put("tail", e.optString(2, "")));
            }
            JSONArray gs = m.optJSONArray("gallery");
            for (int j = 0; gs != null && j < gs.length(); j++) {
                JSONArray g = gs.getJSONArray(j);
                galleries.put(new JSONObject().put("id", galleries.length() + 1).put("image", g.getString(0))
                        .put("caption", g.getString(1)).put("added_on", g.optString(2, ""))
                        .put("thumbnail", g.optString(3, g.getString(0))).put("menu_id", id));
            }
            JSONArray fs = m.optJSONArray("fields");
            for (int j = 0; fs != null && j < fs.length(); j++) {
                JSONObject f = fs.getJSONObject(j);
                JSONArray options = f.optJSONArray("options");
                formfields.put(new JSONObject().put("id", formfields.length() + 1).put("input_type", f.getString("type"))
                        .put("name", f.getString("name")).put("label", f.optString("label"))
                        .put("value", options != null ? options.toString() : f.optString("value"))
                        .put("required", f.optString("required", "0")).put("sort", f.optInt("sort", j + 1))
                        .put("menu_id", id));
            }
        }
        return new JSONObject().put("menu", menu).put("dashboard", dashboard).put("galleries", galleries)
                .put("entities", entities).put("formfields", formfields);
    }

    /** Keeps a submission when menu_id names a form of the app and its required fields came filled. */
    private JSONObject formSubmit(JSONObject app, Map<String, String> p, Map<String, String> body)
            throws JSONException {
        String menuId = p.get("menu_id");
        JSONObject form = null;
        JSONArray menus = app.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            JSONObject m = menus.getJSONObject(i);
            if (String.valueOf(m.getInt("id")).equals(menuId) && m.getString("target").equals("form")) form = m;
        }
        if (form == null) return error("menu " + menuId + " is not a form of this app");
        JSONArray fields = form.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            String name = f.getString("name"), value = p.get(name);
            if (value == null || value.trim().isEmpty()) {
                if (Arrays.asList("1", "true", "yes").contains(f.optString("required").toLowerCase())) return error("required field not filled: " + name);
                continue;
            }
            JSONArray options = f.optJSONArray("options");
            String[] chosen = f.getString("type").equals("checkbox") ? value.split(",") : new String[]{value};
            for (String c : chosen) {
                if (options != null && !contains(options, c.trim())) return error("not an option of " + name + ": " + c);
            }
        }
        submissions.add(record(p.get("appid"), p.getOrDefault("phone1", ""), body));
        return ok(new JSONObject().put("id", submissions.size()));
    }

    private JSONArray groups(JSONObject app, String phone) throws JSONException {
        Set<Integer> selected = selected(app, phone);
        JSONArray result = new JSONArray();
        JSONArray groups = app.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            result.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name"))
                    .put("selected", selected.contains(g.getInt("id")) ? 1 : 0));
        }
        return result;
    }

    private Set<Integer> selected(JSONObject app, String phone) throws JSONException {
        Set<Integer> chosen = chosenGroups.get(app.getString("appid") + "|" + phone);
        return chosen != null ? chosen : groupIds(app, true);
    }

    private static Set<Integer> groupIds(JSONObject app, boolean defaultsOnly) throws JSONException {
        Set<Integer> ids = new LinkedHashSet<>();
        JSONArray groups = app.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (!defaultsOnly || g.optBoolean("default")) ids.add(g.getInt("id"));
        }
        return ids;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.startsWith("/files/") ? path.substring("/files/".length()) : path.substring(1);
        File f = new File(filesDir, name).getCanonicalFile();
        if (name.isEmpty() || !f.getPath().startsWith(filesDir.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF_8));
            return;
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes a query or form body; in a query, which the app builds unencoded, '+' stays '+'. */
    private static Map<String, String> parse(String s, boolean query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(decode(k, query), decode(v, query));
        }
        return m;
    }

    private static String decode(String s, boolean query) {
        try {
            return URLDecoder.decode(query ? s.replace("+", "%2B") : s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Map<String, String> record(String appid, String phone, Map<String, String> body) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("appid", appid);
        r.put("phone1", phone);
        r.putAll(body);
        return r;
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> c = new ArrayList<>();
        for (Map<String, String> m : list) c.add(new LinkedHashMap<>(m));
        return c;
    }

    private static boolean contains(JSONArray a, String s) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(s)) return true;
        return false;
    }

    private static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("status", "ok").put("result", result);
    }

    private static JSONObject error(String remark) throws JSONException {
        return new JSONObject().put("status", "error").put("remark", remark);
    }
}
