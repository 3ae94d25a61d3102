// Stand-in for the sync server https://pos-sync.example (report.php, backup.php, restore.php) that
// VersionCheckTask, BackupUploadTask and RestoreTask talk to. Keeps in memory, per machine code
// (mamay), each list (menu, table, area, category) and its version as backup.php receives them,
// and the last report that report.php receives.
// Listens on 127.0.0.2 (the hosts file's address for pos-sync.example), so that the licence
// stand-in keeps 127.0.0.1:443. TLS key from -Dstandin.keystore (password
// -Dstandin.keystore.password, default "changeit").
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncServer {
    static final String[] LISTS = {"menu", "table", "area", "category"};
    /** Keys "<mamay>/<list>": the version and the JSON content last backed up; "<mamay>/": the last report. */
    public final Map<String, String> versions = new ConcurrentHashMap<String, String>(),
            contents = new ConcurrentHashMap<String, String>(), reports = new ConcurrentHashMap<String, String>();
    private HttpsServer server;

    public void start() throws Exception {
        start(443);
    }

    public void start(int port) throws Exception {
        server = LicenceServer.createTls("127.0.0.2", port);
        server.createContext("/", ex -> {
            String reply;
            int status = 200;
            try {
                reply = answer(ex.getRequestURI().getPath(),
                        new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (reply == null) {
                    status = 404;
                    reply = "not found";
                }
            } catch (RuntimeException e) {
                status = 500;
                reply = String.valueOf(e);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Bodies are URL-encoded forms "key=value&...", decoded as a web server's form parser does. */
    String answer(String path, String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String machine = form.get("mamay") + "/";
        StringBuilder reply = new StringBuilder();
        if (path.equals("/report.php")) {
            // "menu|table|area|category" stored versions; -1 for a list never backed up.
            if (form.get("report") != null) reports.put(machine, form.get("report"));
            for (String list : LISTS)
                reply.append(reply.length() > 0 ? "|" : "").append(versions.getOrDefault(machine + list, "-1"));
        } else if (path.equals("/backup.php")) {
            String list = String.valueOf(form.get("yeucau")).replace("_backup", "");
            String content = form.get("content");
            if (content == null) return "Thiếu dữ liệu";
            JsonParser.parseString(content).getAsJsonArray();
            versions.put(machine + list, String.valueOf(form.get("version_id_")));
            contents.put(machine + list, content);
            reply.append("Đã sao lưu ").append(list).append(" phiên bản ").append(form.get("version_id_"));
        } else if (path.equals("/restore.php")) {
            // "menu|table|area|category", each a JSON array with the keys RestoreTask reads.
            for (String list : LISTS)
                reply.append(reply.length() > 0 ? "|" : "").append(restoreJson(list, contents.get(machine + list)));
        } else return null;
        return reply.toString();
    }

    static String restoreJson(String list, String content) {
        JsonArray out = new JsonArray();
        if (content != null) for (JsonElement item : JsonParser.parseString(content).getAsJsonArray()) {
            JsonObject o = item.getAsJsonObject(), r = new JsonObject();
            if (list.equals("menu")) {
                r.addProperty("Mamon", text(o, "code"));
                r.addProperty("Ten", text(o, "name"));
                r.addProperty("Dvt", text(o, "unit"));
                r.addProperty("Ten_subcate", text(o, "subGroup"));
                r.addProperty("Gia", text(o, "price"));
            } else if (list.equals("table")) {
                r.addProperty("table_code", text(o, "code"));
                r.addProperty("areacode", text(o, "areaCode"));
                r.addProperty("table_name", text(o, "name"));
            } else if (list.equals("area")) {
                r.addProperty("STT", text(o, "code"));
                r.addProperty("TenKV", text(o, "name"));
            } else {
                r.addProperty("STT", text(o, "id"));
                r.addProperty("TenCate", text(o, "name"));
            }
            out.add(r);
        }
        return out.toString();
    }

    /** Gson leaves null fields out; they come back as "". */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Starts the sync server (127.0.0.2:443), the licence server (443) and the network printer (9100). */
    public static void main(String[] args) throws Exception {
        new SyncServer().start();
        new LicenceServer().start();
        new NetworkPrinter().start();
    }
}
