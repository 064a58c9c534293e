// Stand-in for the game's own server (the "gstat" save/stats backend that GstatClient talks to):
// not the maker's server, a small local HTTP server on the JDK's built-in HTTP server that answers
// the client's endpoints from what it was sent. A save posted to save_data is what load_data and
// progression_check return; there are no pending claims; purchases are never verified (billing
// answers unpaid); analytics batches are kept; the time is this machine's clock.
package gstat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalGstatServer {

    /** The port GstatClient's requests go to. */
    public static final int DEFAULT_PORT = 5000;

    /** Path of the event-start request (the LTE event start dialog). */
    public static final String EVENT_START_PATH = "/api/v1/event_start";

    private final int requestedPort;
    private final Path storageDir;
    private HttpServer server;

    /** Saves by user id, each the JSON object that was posted to save_data. */
    private final Map<String, JSONObject> saves = new HashMap<>();
    /** Analytics batches as they were posted. */
    private final List<JSONObject> eventBatches = new ArrayList<>();

    /**
     * @param port       the port to listen on (0 picks a free one)
     * @param storageDir where saves are kept between runs, one file per user; null keeps them in
     *                   memory only
     */
    public LocalGstatServer(int port, Path storageDir) {
        this.requestedPort = port;
        this.storageDir = storageDir;
    }

    public LocalGstatServer() {
        this(DEFAULT_PORT, null);
    }

    /** Starts listening on the loopback address. */
    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "local-gstat-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    /** The port actually listened on, or -1 when stopped. */
    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The base URL of this server, e.g. http://127.0.0.1:5000. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized List<JSONObject> getEventBatches() {
        return new ArrayList<>(eventBatches);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        JSONObject body = "POST".equals(method) ? parseBody(exchange.getRequestBody()) : new JSONObject();

        int status = 200;
        JSONObject answer;
        synchronized (this) {
            switch (path) {
                case "/save_load/v1/check_for_changes":
                    // Nothing is ever sent to a player from here, so there is nothing to claim.
                    answer = new JSONObject().put("result", "nok");
                    break;
                case "/save_load/v1/load_data": {
                    JSONObject save = findSave(query.get("user_id"));
                    answer = new JSONObject();
                    if (save == null) {
                        answer.put("loaded", false);
                    } else {
                        answer.put("loaded", true)
                                .put("saveData", save.optString("save_data", ""))
                                .put("extraSaveData", save.optString("extra_save_data", ""));
                    }
                    break;
                }
                case "/save_load/v1/progression_check": {
                    JSONObject save = findSave(query.get("user_id"));
                    if (save == null) {
                        status = 404;
                        answer = new JSONObject().put("result", "not_found");
                    } else {
                        answer = new JSONObject()
                                .put("level", save.optInt("level", 0))
                                .put("coins", save.optLong("coins", 0))
                                .put("crystals", save.optLong("crystals", 0))
                                .put("data_version", save.optInt("data_version", 0))
                                .put("username", save.optString("username", ""));
                    }
                    break;
                }
                case "/save_load/v1/save_data": {
                    String userId = body.optString("user_id", "");
                    if (userId.isEmpty() || body.optString("save_data", "").isEmpty()) {
                        answer = new JSONObject().put("result", "no_save");
                    } else {
                        storeSave(userId, body);
                        answer = new JSONObject().put("result", "ok");
                    }
                    break;
                }
                case "/purchase_verification/v1/verify_purchase":
                    answer = new JSONObject().put("result", "nok").put("valid", false);
                    break;
                case "/event_logging/v1/log_global_event_batch":
                    eventBatches.add(body);
                    answer = new JSONObject().put("result", "ok").put("server_time", System.currentTimeMillis());
                    break;
                case "/api/v1/time":
                    answer = new JSONObject().put("time", System.currentTimeMillis());
                    break;
                case EVENT_START_PATH:
                    answer = new JSONObject().put("result", "ok").put("time", System.currentTimeMillis());
                    break;
                default:
                    status = 404;
                    answer = new JSONObject().put("result", "unknown_endpoint").put("path", path);
            }
        }

        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject findSave(String userId) {
        if (userId == null || userId.isEmpty()) return null;
        JSONObject save = saves.get(userId);
        if (save == null && storageDir != null) {
            Path file = fileFor(userId);
            if (Files.exists(file)) {
                try {
                    save = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    saves.put(userId, save);
                } catch (IOException | RuntimeException unreadable) {
                    return null;
                }
            }
        }
        return save;
    }

    private void storeSave(String userId, JSONObject save) {
        saves.put(userId, save);
        if (storageDir == null) return;
        try {
            Files.createDirectories(storageDir);
            Files.write(fileFor(userId), save.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("Local gstat server: could not store the save of " + userId + ": " + e);
        }
    }

    /** One file per user; the id is reduced to file-name characters. */
    private Path fileFor(String userId) {
        return storageDir.resolve("save-" + userId.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return values;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static JSONObject parseBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        String text = buffer.toString(StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JSONObject();
        try {
            if (text.startsWith("[")) {
                return new JSONObject().put("entries", new JSONArray(text));
            }
            return new JSONObject(text);
        } catch (RuntimeException notJson) {
            return new JSONObject().put("raw", text);
        }
    }

    /** Runs the server on its own: java gstat.LocalGstatServer [port] [storageDir]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dir = args.length > 1 ? Path.of(args[1]) : null;
        LocalGstatServer server = new LocalGstatServer(port, dir);
        server.start();
        System.out.println("Local gstat server on " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}
