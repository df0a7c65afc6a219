// Local replacement for the Gemini generateContent endpoint, written for this project
// (not Google's code): a loopback HTTP server that answers the one request
// com.jalrenor.ai.RexAI makes, planning the route itself (see RoutePlanner).
package gemini;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers {@code POST <base>/models/{model}:generateContent} on 127.0.0.1. Point RexAI at it with
 * the {@code geminiEndpoint} config value or the {@code GEMINI_ENDPOINT} environment variable set
 * to {@code http://127.0.0.1:<port>/v1beta/models/}. Any non-blank key is accepted, sent as the
 * {@code x-goog-api-key} header (as RexAI does) or a {@code key} query parameter.
 */
public final class GeminiLocal {
    private static final Pattern PATH = Pattern.compile(".*/models/([^/]+):generateContent");
    private static final int MAX_BODY = 1 << 20;

    private static HttpServer server;
    private static ExecutorService executor;
    private static final List<List<int[]>> ANSWERED = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The routes answered so far (waypoint offsets from the rex), oldest first. */
    public static List<List<int[]>> answered() {
        return ANSWERED;
    }

    private GeminiLocal() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Local Gemini stand-in listening. Set geminiEndpoint (or GEMINI_ENDPOINT) to:");
        System.out.println("http://127.0.0.1:" + port + "/v1beta/models/");
        // The HttpServer dispatcher thread keeps the JVM alive until the process is killed.
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already running on port " + server.getAddress().getPort());
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        s.setExecutor(executor);
        s.createContext("/", GeminiLocal::handle);
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getRawPath());
            if (!m.matches()) {
                error(ex, 404, "NOT_FOUND", "Only POST .../models/{model}:generateContent is served here.");
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                error(ex, 405, "METHOD_NOT_ALLOWED", "Use POST.");
                return;
            }
            String key = ex.getRequestHeaders().getFirst("x-goog-api-key");
            if (key == null || key.isBlank()) {
                key = queryKey(ex.getRequestURI().getRawQuery());
            }
            if (key == null || key.isBlank()) {
                error(ex, 403, "PERMISSION_DENIED",
                        "Method doesn't allow unregistered callers. Please use an API key (x-goog-api-key header).");
                return;
            }
            // Any model name in the path is answered the same way and only echoed back as
            // modelVersion; the real service answers 404 for a model it does not know.
            String model = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
            String prompt;
            try {
                prompt = promptText(JsonParser.parseString(readBody(ex)).getAsJsonObject());
            } catch (RuntimeException e) {
                error(ex, 400, "INVALID_ARGUMENT", "Invalid JSON payload: " + e.getMessage());
                return;
            }
            RoutePlanner map;
            try {
                map = RoutePlanner.parse(prompt);
            } catch (IllegalArgumentException e) {
                error(ex, 400, "INVALID_ARGUMENT", "Cannot read the map: " + e.getMessage());
                return;
            }
            List<int[]> route = map.plan();
            JsonObject plan = new JsonObject();
            JsonArray wps = new JsonArray();
            for (int[] p : route) {
                JsonObject o = new JsonObject();
                o.addProperty("x", p[0]);
                o.addProperty("z", p[1]);
                wps.add(o);
            }
            plan.add("waypoints", wps);
            // An empty route still gets a 200 answer with an empty waypoints array, and only the
            // reason text changes.
            plan.addProperty("reason", route.isEmpty()
                    ? "no walkable cell closer to the target is reachable"
                    : "breadth-first route over walkable cells toward (" + map.targetX + "," + map.targetZ
                    + "), thinned to " + route.size() + " straight hops");
            ANSWERED.add(route);
            send(ex, 200, response(plan.toString(), model));
        } catch (RuntimeException e) {
            error(ex, 500, "INTERNAL", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Concatenated text of the user parts, as RexAI sends the prompt in contents[0].parts[0].text. */
    private static String promptText(JsonObject body) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement c : body.getAsJsonArray("contents")) {
            JsonArray parts = c.getAsJsonObject().getAsJsonArray("parts");
            for (JsonElement p : parts) {
                JsonElement t = p.getAsJsonObject().get("text");
                if (t != null) {
                    sb.append(t.getAsString()).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** Minimal generateContent response: candidates[0].content.parts[0].text holds the plan JSON. */
    private static String response(String text, String model) {
        JsonObject part = new JsonObject();
        part.addProperty("text", text);
        JsonArray parts = new JsonArray();
        parts.add(part);
        JsonObject content = new JsonObject();
        content.add("parts", parts);
        content.addProperty("role", "model");
        JsonObject cand = new JsonObject();
        cand.add("content", content);
        // Every answer ends with STOP and carries no usageMetadata token counts, which real
        // generateContent responses include.
        cand.addProperty("finishReason", "STOP");
        cand.addProperty("index", 0);
        JsonArray cands = new JsonArray();
        cands.add(cand);
        JsonObject root = new JsonObject();
        root.add("candidates", cands);
        root.addProperty("modelVersion", model);
        return root.toString();
    }

    private static String queryKey(String query) {
        if (query == null) {
            return null;
        }
        for (String kv : query.split("&")) {
            if (kv.startsWith("key=")) {
                return URLDecoder.decode(kv.substring(4), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            byte[] data = in.readNBytes(MAX_BODY + 1);
            // A body over 1 MiB throws IllegalArgumentException, which the catch around the JSON
            // parse turns into a 400 "Invalid JSON payload" answer. This size limit is this
            // server's own.
            if (data.length > MAX_BODY) {
                throw new IllegalArgumentException("request body too large");
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static void error(HttpExchange ex, int code, String status, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        err.addProperty("status", status);
        JsonObject root = new JsonObject();
        root.add("error", err);
        send(ex, code, root.toString());
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
