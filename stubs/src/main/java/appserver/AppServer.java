package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (user, ride, pay, offline-package, location and upload gateways;
 * config centre, A/B, tracking, log and metric endpoints): one small HTTP server on 127.0.0.1, in
 * the JVM of the test or of the start command, built on the JDK's com.sun.net.httpserver.
 *
 * A request names its JSON action in the "action" field of its body (the app's request converter
 * puts it there), else in the "inner_action" header or an "action" query parameter; a request
 * without an action is matched by its path. Every request that arrives is kept (received()).
 *
 * ADDING AN ACTION: one line per action in the ACTIONS block below, e.g.
 *     on("user.core.client.init", r -> ok(new JSONObject().put("clientId", r.json.optString("identifier"))));
 *     on("config.center.query", stored());     // answers what a test stored with put(action, value)
 *     on("ubt.report", keep());                // keeps what arrives, answers everything kept so far
 *     onPath("/metrics", keep());              // a request without an action, by path prefix
 * A handler gets the Request (method, path, headers, body, json, action) and returns a JSONObject
 * or String (sent as a 200 JSON answer) or a Reply (any status). ok(data) and fail(code, msg) build
 * the app's envelope {"code":..,"msg":..,"data":..}. An action nobody registered answers
 * fail(-1, "no handler for action ...").
 *
 * POINTING THE APP AT IT: AppServer.start() (idempotent; -Dappserver.port=N for a fixed port, else
 * a free one), then give url() to the setting the code already has for the server in question: a
 * UrlTestProvider's url() or NetworkConfig.baseUrl for HttpClientFacade, NetworkConfig.sourceTag
 * for the secret exchange, the environment overrides (setApiServerUrl / setTcpServer on the gateway
 * environments), or a test's own URL argument. The given URLs and addresses are never edited.
 * The TCP channel's server is TcpPeer beside this file; it answers requests with these same
 * actions. stubs/hosts (-Djdk.net.hosts.file) keeps every other server name the code gives unresolved.
 *
 * THE START'S FIXED HTTPS URLS: the config centre, A/B, tracking, log and metric URLs, the pay
 * gateway, the location server, the web container and upload gateway and the image CDN hosts that
 * the code builds in (no setting changes them) reach startTls(), the same server over TLS on 127.0.0.1:443:
 * stubs/hosts gives those names as 127.0.0.1, and the JVM trusts stubs/appserver.p12, the stand-in's
 * self-made certificate for them (-Djavax.net.ssl.trustStore, -Dappserver.keystore in the pom).
 */
public final class AppServer {

    // ---- ACTIONS: one line per action; each part adds its own lines here ----
    private static void registerActions() {
        // Secret exchange (NetworkConfig.sourceTag): this stand-in holds no static key, so it can
        // neither read the request nor encrypt a secret; it answers 612, "use the static key".
        onPath("/secret", r -> status(612, ""));
        // Config centre (ConfigCenterConfig.configCenterUrl): the modules a test stored, by module code.
        on("user.mobileconfig.getConfig", stored());
        // Metric queue (AnalysisReporter.initialize's URL): keeps each batch; no ack lists, so all are taken.
        onPath("/event/metric", keep());
        // Tracking (HiUbt, the appKey URL) and Log Oracle (its gateway): keeps each upload and
        // answers code 200, which UBTPostManager reads as received (the Log Oracle reads HTTP 200).
        onPath("/metrics", r -> { keep().answer(r); return new JSONObject().put("code", 200).put("msg", "ok"); });
        // Splash (HBRideNetClient, NetworkConfig.baseUrl): a client id per device (its androidId), and
        // the launch ads a test or the start stored with put (none: an empty list).
        on("user.core.client.init", r -> ok(new JSONObject().put("clientId", java.util.UUID.nameUUIDFromBytes((r.json.optString("identifier") + "/" + r.json.optString("androidId")).getBytes(StandardCharsets.UTF_8)).toString())));
        on("blue.ride.launch.screen", r -> ok(STORED.getOrDefault(r.action, new JSONArray())));
        // Checkout SDK gateway (host.HostResolver's URL in prod and pre, the requestHost option in
        // dev and sit): the reply a test stored under the request's Operation-Type header, else 404.
        onPath("/ams/gateway", r -> get(r.header("Operation-Type")) != null ? get(r.header("Operation-Type")) : status(404, ""));
        // Checkout SDK remote config (the remoteConfigUrl option): what a test stored, else {}.
        onPath("/ams/config", r -> get("/ams/config") != null ? get("/ams/config") : new JSONObject());
        // Checkout SDK log upload (loglite's upload URL of antom_sdk): keeps each batch.
        onPath("/loggw/logUpload.do", keep());
        // Overseas pay gateway (GoogleApisSetup's URL, apigw-sg.ride.example): each action answers the
        // data a test stored under it with put(action, data); an order nobody paid has no stored status.
        on("com.alphapay.blue.getPayChannel", stored());
        on("com.alphapay.blue.paymentOrder.confirm", stored());
        on("com.alphapay.blue.paymentOrder.queryOrderVoucher", stored());
        on("com.alphapay.blue.paymentOrder.capture", stored());
        on("com.alphapay.blue.paymentOrder.preAuth", stored());
        on("com.alphapay.blue.getCardInfo", stored());
        on("alphapay.blue.account.agreement.query", stored());
        on("alphapay.blue.account.authentication.query", stored());
        on("alphapay.blue.account.add.asyncbindingaccount", stored());
        // A/B (ApiUrlProvider by env): the experiments a test stored under the batch action; a single fetch answers the stored one with its id; feedback is kept (answer: how many so far).
        on("get.ab.batch.result", stored());
        on("get.ab.single.result", r -> { JSONArray all = (JSONArray) STORED.getOrDefault("get.ab.batch.result", new JSONArray()); for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("experimentId").equals(r.json.optString("experimentId"))) return ok(all.get(i)); return ok(null); });
        on("ab.split.feedback", r -> ok(String.valueOf(((JSONObject) keep().answer(r)).getJSONArray("data").length())));
        // Location server (HLGLBSManager, location-services-sg.example): county, route and address
        // answer the entity stored under each action ({"status":1,"data":{..}}).
        on("hello.lbs.county.search", stored());
        on("hello.lbs.table.info", stored());
        on("hello.lbs.code.regeo", stored());
        // Web container gateway (HbWebContainerTask, gateway-sg.example): the package list stored,
        // else a failure (the container keeps a success for the whole run, so none before one is stored).
        on("pkg.manager.app.query", r -> STORED.containsKey(r.action) ? ok(STORED.get(r.action)) : fail(-1, "no packages stored"));
        // Image upload gateway (ImageUploadTask, gateway-sg.example): the upload and CDN URLs stored.
        on("upload.image.ossurl", stored());
        // Files by path (the image CDN hosts, package and upload URLs): a PUT stores the body under
        // its path, a GET answers the bytes stored there with put(path, bytes), else 404.
        onPath("/", r -> "PUT".equals(r.method) ? file(r.path, r.bytes) : STORED.get(r.path) instanceof byte[] ? file(r.path, null) : status(404, ""));
    }
    // ---- end of ACTIONS ----

    /** One request as it arrived. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;
        /** The body's bytes as they arrived (after gzip), for binary uploads. */
        public final byte[] bytes;
        /** The body as a JSON object, or null when it is not one (e.g. encrypted). */
        public final JSONObject json;
        /** The action named by the body, the inner_action header or the query; "" when none. */
        public final String action;

        Request(String method, String path, String query, Map<String, String> headers, byte[] bytes) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.headers = headers;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            JSONObject parsed = null;
            try {
                parsed = new JSONObject(body);
            } catch (Exception ignored) {
            }
            this.json = parsed;
            String name = parsed != null ? parsed.optString("action") : "";
            if (name.isEmpty()) name = header("inner_action");
            if (name.isEmpty()) name = queryParam("action");
            this.action = name;
        }

        /** A header by name, case-insensitive; "" when absent. */
        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return "";
        }

        public String queryParam(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) return pair.substring(eq + 1);
            }
            return "";
        }
    }

    /** An answer with any HTTP status. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Object answer(Request request) throws Exception;
    }

    private static final Map<String, Handler> ACTIONS = new ConcurrentHashMap<>();
    private static final Map<String, Handler> PATHS = new ConcurrentHashMap<>();
    private static final Map<String, Object> STORED = new ConcurrentHashMap<>();
    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;
    private static HttpsServer tlsServer;

    static {
        registerActions();
    }

    private AppServer() {
    }

    /** Registers (or replaces) the handler of an action. */
    public static void on(String action, Handler handler) {
        ACTIONS.put(action, handler);
    }

    /** Registers (or replaces) the handler of requests without an action whose path starts so. */
    public static void onPath(String pathPrefix, Handler handler) {
        PATHS.put(pathPrefix, handler);
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            int port = Integer.getInteger("appserver.port", 0);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("app server stand-in cannot listen", e);
        }
        server.createContext("/", AppServer::serve);
        server.setExecutor(executor());
        server.start();
    }

    /**
     * The same server over TLS on 127.0.0.1:443 (-Dappserver.tlsPort=N for another port), with the
     * certificate in -Dappserver.keystore. Answers false, saying why, when it can't listen (a port
     * under 1024 needs root or a lowered net.ipv4.ip_unprivileged_port_start).
     */
    public static synchronized boolean startTls() {
        if (tlsServer != null) return true;
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("appserver.keystore", "stubs/appserver.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            // Sets up the TLS tables now: Robolectric later puts its own security provider first,
            // whose EC parameters the JDK's TLS can't read.
            tls.createSSLEngine();
            int port = Integer.getInteger("appserver.tlsPort", 443);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", AppServer::serve);
            https.setExecutor(executor());
            https.start();
            tlsServer = https;
            return true;
        } catch (Exception e) {
            System.out.println("app server stand-in: no TLS side (" + e + ")");
            return false;
        }
    }

    private static Executor executor() {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (tlsServer != null) {
            tlsServer.stop(0);
            tlsServer = null;
        }
    }

    /** "http://127.0.0.1:PORT/" of the running server. */
    public static synchronized String url() {
        if (server == null) throw new IllegalStateException("AppServer.start() first");
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized int port() {
        if (server == null) throw new IllegalStateException("AppServer.start() first");
        return server.getAddress().getPort();
    }

    /** Every request kept so far, oldest first. */
    public static List<Request> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    /** The requests kept so far for one action (or, for requests without one, one path prefix). */
    public static List<Request> received(String actionOrPath) {
        List<Request> out = new ArrayList<>();
        for (Request r : received()) {
            if (r.action.equals(actionOrPath) || (r.action.isEmpty() && r.path.startsWith(actionOrPath))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Forgets the requests kept and the values stored (the registered actions stay). */
    public static void reset() {
        RECEIVED.clear();
        STORED.clear();
    }

    /** Stores the value that stored() and keep() answer for a key (an action or a path prefix). */
    public static void put(String key, Object value) {
        STORED.put(key, value);
    }

    public static Object get(String key) {
        return STORED.get(key);
    }

    // ---- answers ----

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data == null ? JSONObject.NULL : data);
    }

    public static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    public static Reply status(int status, String body) {
        return new Reply(status, body);
    }

    /**
     * Stores bytes under a path (when given) and answers the bytes stored there, typed by the
     * path's file name.
     */
    public static Reply file(String path, byte[] bytes) {
        if (bytes != null) STORED.put(path, bytes);
        String type = java.net.URLConnection.guessContentTypeFromName(path);
        return new Reply(200, (byte[]) STORED.get(path)).header("Content-Type", type != null ? type : "application/octet-stream");
    }

    /** Answers ok(value) with the value stored under the request's action (or path). */
    public static Handler stored() {
        return r -> ok(STORED.get(key(r)));
    }

    /**
     * Keeps what arrives (the body's JSON, else its text) under the request's action (or path) and
     * answers ok with everything kept there so far.
     */
    public static Handler keep() {
        return r -> {
            JSONArray kept;
            synchronized (STORED) {
                kept = (JSONArray) STORED.computeIfAbsent(key(r), k -> new JSONArray());
                kept.put(r.json != null ? r.json : r.body);
            }
            return ok(kept);
        };
    }

    private static String key(Request r) {
        if (!r.action.isEmpty()) return r.action;
        String best = "";
        for (String prefix : PATHS.keySet()) {
            if (r.path.startsWith(prefix) && prefix.length() > best.length()) best = prefix;
        }
        return best.isEmpty() ? r.path : best;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = read(exchange);
            RECEIVED.add(request);
            reply = toReply(dispatch(request).answer(request));
        } catch (Throwable t) {
            reply = new Reply(500, String.valueOf(t));
        }
        byte[] bytes = reply.body;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Answers a JSON action that arrived another way (the TCP peer) with the same handlers, and
     * keeps it like an HTTP request.
     */
    public static String answer(String body) throws Exception {
        Request request = new Request("TCP", "", null, new LinkedHashMap<>(), body.getBytes(StandardCharsets.UTF_8));
        RECEIVED.add(request);
        Object answer = dispatch(request).answer(request);
        return answer instanceof Reply ? new String(((Reply) answer).body, StandardCharsets.UTF_8) : String.valueOf(answer);
    }

    private static Handler dispatch(Request request) {
        if (!request.action.isEmpty()) {
            Handler handler = ACTIONS.get(request.action);
            return handler != null ? handler : r -> fail(-1, "no handler for action " + r.action);
        }
        String key = key(request);
        Handler handler = PATHS.get(key);
        return handler != null ? handler : r -> status(404, "");
    }

    private static Reply toReply(Object answer) {
        if (answer instanceof Reply) return (Reply) answer;
        return new Reply(200, answer == null ? "" : answer.toString());
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            headers.put(e.getKey(), String.join(",", e.getValue()));
        }
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.toLowerCase().contains("gzip")) in = new GZIPInputStream(in);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        URI uri = exchange.getRequestURI();
        return new Request(exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(), headers,
                buffer.toByteArray());
    }
}
