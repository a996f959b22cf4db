/*
 * Stand-in for the school's backend server (it can't be had here): a small HTTP server on loopback,
 * with its data in memory, seeded at start from data.json beside this file. One handler class per
 * request module of the app (see Modules) serves the paths that module's URLs use; each answer is
 * computed from the request and the stored data in the shape of the model class the app parses.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The system property that the app's ApiUrls reads its base address from. */
    public static final String BASE_PROPERTY = "miido.api.base";

    /** One handled call: what came in, and the user its token belongs to (null without one). */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final Store.User user;
        /** The files of a multipart/form-data body, by part name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Call(String method, String path, Map<String, String> params, Map<String, String> headers, Store.User user) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.user = user;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    /** A file a route sends as it is (an uploaded photo, the app's package). */
    public static class FileAnswer {
        final String type;
        final byte[] bytes;

        public FileAnswer(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A route answers a call with an object that is sent as JSON, a String sent as an HTML page, or a FileAnswer. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths answered without a valid token (logins, SMS codes). */
    private final java.util.Set<String> openPaths = new java.util.HashSet<>();
    public final Store store;
    /** The modules whose state a test reads (as a phone's owner reads an SMS). */
    public UserModule user;

    private BackendServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("backend.host", "127.0.0.1")), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        Modules.registerAll(this);
    }

    /** Starts the server on the given port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves the given path (relative to the base address, no leading slash). */
    public void route(String path, Route route) {
        routes.put("/" + path, route);
    }

    /** The route serving a path so far, or null (for a module that serves a path another one serves too). */
    public Route routeOf(String path) {
        return routes.get("/" + path);
    }

    /** Serves a path that needs no login. */
    public void openRoute(String path, Route route) {
        route(path, route);
        openPaths.add("/" + path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0 && (type == null || type.contains("form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), params, files);
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            Route route = routes.get(path);
            if (route == null && path.startsWith("/page/")) {
                // Any other web page the app opens: a plain page named after its path.
                String name = path.substring("/page/".length()).replace('-', ' ');
                send(exchange, 200, "text/html; charset=utf-8", TeacherHomeModule.page(name, "Page " + name + " of the school's web site."));
                return;
            }
            if (route == null) {
                send(exchange, 404, "text/plain", "no such path: " + path);
                return;
            }
            if (!openPaths.contains(path) && store.wasReplaced(headers.get("authorization"))) {
                // The account logged in elsewhere since this token was given (the app's code 18).
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(fail(18, "Your account has logged in on another device")));
                return;
            }
            Call call = new Call(exchange.getRequestMethod(), path, params, headers, store.userByToken(headers.get("authorization")));
            call.files.putAll(files);
            Object answer = route.answer(call);
            if (answer instanceof FileAnswer) {
                exchange.getResponseHeaders().set("Content-Type", ((FileAnswer) answer).type);
                exchange.sendResponseHeaders(200, ((FileAnswer) answer).bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(((FileAnswer) answer).bytes);
                }
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html; charset=utf-8", (String) answer);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The parts of a multipart/form-data body: text fields into params, files (parts with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // the CRLF before the next delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, contentEnd));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's replies: code 0 with datainfo, or an error code with its message. */
    public static Map<String, Object> ok(Object datainfo) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("message", "success");
        reply.put("datainfo", datainfo);
        return reply;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    /** Alone: `mvn -q test-compile exec:exec@backend` (port from -Dbackend.port, default 8080). */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.getInteger("backend.port", 8080));
        System.out.println("backend stand-in at " + server.baseUrl() + " (run the app with -D" + BASE_PROPERTY + "=" + server.baseUrl() + ")");
    }
}
