/*
 * Stands for the app's server (the real one cannot be had): a plain JDK HttpServer on 127.0.0.1 that
 * answers every endpoint the app calls, from the in-memory Store seeded by seed.json.
 * In tests: Backend b = Backend.start(0); ... b.getPort() ... b.stop();
 * By hand: java -cp <classes>:<gson jar> backend.Backend [port]   (default 8080)
 * HTTP handling: paths with duplicate slashes collapsed, parameters from the query and from an
 * x-www-form-urlencoded or multipart body, HTTP 401 when UserId/Password match no user (except the
 * pre-login calls and the HTML pages), answers in the JSON envelope ResponseCode/ResponseMessage plus the
 * server-driven settings.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class Backend {

    /** One endpoint: reads the request, returns the answer's payload keys (envelope added by Backend). */
    public interface Api {
        JsonObject call(Req q) throws Exception;
    }

    /** A refusal the app shows: HTTP 200 with this ResponseCode and ResponseMessage. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        public Fail(String message) {
            this(0, message);
        }
    }

    /** The request as endpoints see it. */
    public static class Req {
        public final Map<String, String> params;
        public final Store s;
        public final String host;
        public JsonObject user;

        Req(Map<String, String> params, Store s, String host) {
            this.params = params;
            this.s = s;
            this.host = host;
        }

        /** The parameter text, trimmed; "" when absent. */
        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** True when the parameter is present, not empty and not the text "null". */
        public boolean has(String key) {
            return !p(key).isEmpty() && !p(key).equals("null");
        }

        /** The parameter, or "" when absent or "null". */
        public String opt(String key) {
            return has(key) ? p(key) : "";
        }

        public String uid() {
            return Store.s(user, "UserId");
        }
    }

    static final Set<String> PRE_LOGIN = Set.of("android/login", "android/signup", "forgotpassword/forgotPassword",
            "forgotpassword/resendOTP", "forgotpassword/setPassword");
    static final Map<String, Api> ROUTES = new HashMap<>();

    static {
        AuthApi.register(ROUTES);
        ContactApi.register(ROUTES);
        WorkApi.register(ROUTES);
        ManagerApi.register(ROUTES);
    }

    public final Store store;
    private final HttpServer server;
    private final Gson gson = new Gson();

    private Backend(Store store, int port) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh store from seed.json. */
    public static Backend start(int port) throws Exception {
        return new Backend(Store.load(), port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to hand to the app (system property dialerfilter.server). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend: listening on " + b.getBaseUrl() + " (seed from " + b.store.dir + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // "//android/x" would parse as a host name, so the target is split by hand.
            java.net.URI uri = ex.getRequestURI();
            String target = uri.getScheme() != null ? uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()) : uri.toString();
            int mark = target.indexOf('?');
            String path = URLDecoder.decode(mark < 0 ? target : target.substring(0, mark), StandardCharsets.UTF_8)
                    .replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
            // The app sends its credentials in the query and the form fields in the body, so a form
            // field of the same name (addAssociate's Password) wins in params and auth reads the query.
            Map<String, String> query = new LinkedHashMap<>(), body = new LinkedHashMap<>();
            readQuery(mark < 0 ? null : target.substring(mark + 1), query);
            readBody(ex, body);
            Map<String, String> params = new LinkedHashMap<>(query);
            params.putAll(body);
            Map<String, String> auth = query.containsKey("UserId") ? query : params;
            Req q = new Req(params, store, ex.getRequestHeaders().getFirst("Host"));
            if (Pages.serves(path)) {
                synchronized (store) {
                    Pages.answer(ex, path, q);
                }
                return;
            }
            Api api = ROUTES.get(path);
            if (api == null) {
                send(ex, 404, envelope(new Fail(404, "Unknown endpoint: " + path)));
                return;
            }
            JsonObject out;
            synchronized (store) {
                if (!PRE_LOGIN.contains(path)) {
                    JsonObject u = store.user(auth.getOrDefault("UserId", ""));
                    if (u == null || !Store.s(u, "Password").equals(auth.get("Password"))) {
                        send(ex, 401, envelope(new Fail(401, "Invalid UserId or Password")));
                        return;
                    }
                    q.user = u;
                    if ((path.startsWith("android/manager/") || path.startsWith("android/simpleivr/"))
                            && !Store.s(u, "IsManagerAlso").equals("Yes")) {
                        send(ex, 200, envelope(new Fail("Only a manager can do this")));
                        return;
                    }
                }
                try {
                    out = api.call(q);
                } catch (Fail f) {
                    out = envelope(f);
                }
            }
            send(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(new Fail(500, "Server error: " + e)));
        }
    }

    private JsonObject envelope(Fail f) {
        JsonObject o = new JsonObject();
        o.addProperty("ResponseCode", f.code);
        o.addProperty("ResponseMessage", f.getMessage());
        return o;
    }

    /** Adds ResponseCode 1 / ResponseMessage when the endpoint set none, and the server-driven settings. */
    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        if (!body.has("ResponseCode")) body.addProperty("ResponseCode", 1);
        if (!body.has("ResponseMessage")) body.addProperty("ResponseMessage", "Success");
        for (String k : new String[]{"AndroidNewVersion", "AndroidUpdatedVersionDownloadUrl", "ForceLogoutStatus", "DynamicVisibleFieldList"}) {
            JsonElement v = store.settings.get(k);
            if (v != null && !body.has(k)) body.add(k, v.deepCopy());
        }
        write(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void write(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static void readQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    private static void readBody(HttpExchange ex, Map<String, String> into) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = buf.toString(StandardCharsets.UTF_8);
        if (body.isEmpty()) return;
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int sep = part.indexOf("\r\n\r\n");
                if (sep < 0) continue;
                String head = part.substring(0, sep);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find() || head.contains("filename=")) continue;
                String v = part.substring(sep + 4);
                into.putIfAbsent(m.group(1), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
            }
        } else {
            readQuery(body, into);
        }
    }
}
