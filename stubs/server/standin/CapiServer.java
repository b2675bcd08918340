// Stand-in for the SDK's config/log server (/capi and /html) on loopback, for tests; not the real server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenletia.internal.cnsdk.core.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Speaks the client's protocol (HttpRequest): JSON bodies and answers are StringUtils.encode'd
 * text, the log upload is a plain multipart/form-data body. Everything received is recorded.
 */
public final class CapiServer {
    /** Ad groups served as ad_pos_list; relative to the working directory (project base dir). */
    public static String adGroupsFile = "stubs/ad_groups.json";

    /** One received log upload. */
    public static final class Upload {
        public final String deviceCode;
        public final List<String> entryNames;
        public final long size;

        Upload(String deviceCode, List<String> entryNames, long size) {
            this.deviceCode = deviceCode;
            this.entryNames = Collections.unmodifiableList(entryNames);
            this.size = size;
        }

        @Override
        public String toString() {
            return "Upload{" + deviceCode + ", " + entryNames + ", " + size + "}";
        }
    }

    public final List<JSONObject> activations = new CopyOnWriteArrayList<>();
    public final List<JSONObject> pushes = new CopyOnWriteArrayList<>();
    public final List<JSONObject> binds = new CopyOnWriteArrayList<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    public final List<String> pages = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final ExecutorService executor;

    private CapiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "capi-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on the port of System property "titcnsdk.server" (fallback 18010). */
    public static CapiServer start() {
        int port = 18010;
        String prop = System.getProperty("titcnsdk.server");
        if (prop != null && !prop.isEmpty()) {
            int p = URI.create(prop).getPort();
            if (p > 0) {
                port = p;
            }
        }
        try {
            CapiServer s = new CapiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    /** Stops at once; afterwards connections are refused ("server down"). */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            switch (path) {
                case "/capi/device/active": {
                    JSONObject req = readJson(ex);
                    activations.add(req);
                    JSONObject config = new JSONObject();
                    config.put("device_code", "dc_" + StringUtils.md5(req.optString("uuid")).substring(0, 16));
                    config.put("allow_upload_log", true);
                    config.put("ad_pos_list", new JSONArray(
                            new String(Files.readAllBytes(Paths.get(adGroupsFile)), StandardCharsets.UTF_8)));
                    answer(ex, config);
                    break;
                }
                case "/capi/log/push":
                    pushes.add(readJson(ex));
                    answer(ex, JSONObject.NULL);
                    break;
                case "/capi/user/bind":
                    binds.add(readJson(ex));
                    answer(ex, JSONObject.NULL);
                    break;
                case "/capi/log/upload":
                    uploads.add(readUpload(ex));
                    answer(ex, JSONObject.NULL);
                    break;
                case "/html/privacy":
                case "/html/service": {
                    String query = ex.getRequestURI().getRawQuery();
                    pages.add(path + (query == null ? "" : "?" + query));
                    String name = path.endsWith("privacy") ? "Privacy Policy" : "Service Agreement";
                    String pkg = queryParam(ex, "package");
                    send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + name
                            + "</title></head><body><h1>" + name + "</h1><p>package: " + pkg
                            + "</p></body></html>");
                    break;
                }
                default:
                    send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (Exception e) {
            send(ex, 400, "text/plain; charset=utf-8", "bad request: " + e);
        } finally {
            ex.close();
        }
    }

    private static JSONObject readJson(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(StringUtils.decode(body));
    }

    private static void answer(HttpExchange ex, Object result) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("code", 0);
        jo.put("message", "");
        jo.put("result", result);
        send(ex, 200, "application/json; charset=utf-8", StringUtils.encode(jo.toString()));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String queryParam(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                if (key.equals(name)) {
                    return i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** Takes the part named "file" out of the multipart body and lists the zip inside. */
    private static Upload readUpload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new IOException("no multipart boundary");
        }
        String boundary = type.substring(b + 9).split(";")[0].trim();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        byte[] file = null;
        while (pos >= 0 && file == null) {
            int headerEnd = indexOf(body, blank, pos);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.ISO_8859_1);
            int start = headerEnd + 4;
            int end = indexOf(body, nextDelim, start);
            if (end < 0) {
                break;
            }
            if (headers.contains("name=\"file\"")) {
                file = Arrays.copyOfRange(body, start, end);
            }
            pos = end + 2;
        }
        if (file == null) {
            throw new IOException("no part named file");
        }
        List<String> names = new ArrayList<>();
        try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(file))) {
            for (ZipEntry e = zin.getNextEntry(); e != null; e = zin.getNextEntry()) {
                names.add(e.getName());
            }
        }
        return new Upload(queryParam(ex, "device_code"), names, file.length);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
