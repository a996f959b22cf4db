/*
 * Stand-in for the school's backend server's upload grants (GET api/picture-upload?type=N, used by
 * com.manage.ImageUploadToOssManager): a short-lived STS grant for the school's bucket, and for the
 * Aliyun OSS host the grant is for, which can't be had here: a small HTTP proxy on loopback that
 * keeps the objects PUT with an issued security token and hands them back on GET. A phone (or a
 * test) reaches it by using it as its HTTP proxy (http.proxyHost/http.proxyPort = proxyPort).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class OssModule {

    static final String BUCKET = "miido-school";
    static final String OSS_HOST = BUCKET + ".oss-cn-beijing.aliyuncs.com";
    /** The folder of each upload kind (ImageUploadToOssManager.OssFileType order). */
    static final String[] FOLDERS = {"misc", "notice", "seed", "question", "news", "idcard", "file", "voice", "association",
            "association", "activity"};

    /** The loopback port of the OSS stand-in, to be used as the HTTP proxy; 0 before it started. */
    public static volatile int proxyPort;
    /** The objects stored, by "host/key". */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    OssModule(BackendServer server) {
        server.route("api/picture-upload", this::grant);
        try {
            HttpServer oss = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            oss.setExecutor(Executors.newFixedThreadPool(2));
            oss.createContext("/", this::object);
            oss.start();
            proxyPort = oss.getAddress().getPort();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** An STS grant for the user's uploads of the given kind. */
    private Object grant(BackendServer.Call call) {
        if (call.user == null) {
            return BackendServer.fail(18, "Please log in again");
        }
        int type = call.intParam("type", -1);
        if (type < 1 || type >= FOLDERS.length) {
            return BackendServer.fail(1, "Unknown upload kind");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, Object> grant = new LinkedHashMap<>();
        grant.put("accessKeyId", "STS." + call.user.account.get("userId").getAsString());
        grant.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        grant.put("securityToken", token);
        grant.put("expiration", Instant.now().plusSeconds(900).toString());
        grant.put("bucket", BUCKET);
        grant.put("keyPrefix", FOLDERS[type] + "/" + call.user.account.get("userId").getAsString() + "/");
        grant.put("resultPrefix", "http://" + OSS_HOST + "/");
        return BackendServer.ok(grant);
    }

    private void object(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String key = host + exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if ("PUT".equals(exchange.getRequestMethod())) {
            if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("x-oss-security-token")))) {
                send(exchange, 403, "application/xml", "<Error><Code>InvalidSecurityToken</Code></Error>".getBytes("UTF-8"));
                return;
            }
            objects.put(key, body);
            try {
                StringBuilder etag = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                    etag.append(String.format("%02X", b));
                }
                exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            send(exchange, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(key)) {
            send(exchange, 200, "image/jpeg", objects.get(key));
        } else {
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes("UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // An empty body goes chunked (0), so the client sees where it ends.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? 0 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
