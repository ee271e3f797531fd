// Stand-in for the app's server, which cannot be had: a plain JDK HTTP server on loopback with
// in-memory state. It answers the endpoints that the screens call, in the server's JSON shape
// {"code":200,"success":true,"message":"...","result":...}. Parameters are read from the query,
// a form body or a JSON body alike.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class BackendServer {

    /** What an endpoint gets: its parameters and the bearer token, if any. */
    public static class Call {
        public final Map<String, String> params;
        public final String token;

        Call(Map<String, String> params, String token) {
            this.params = params;
            this.token = token;
        }

        public String get(String key) {
            return params.get(key);
        }
    }

    /** An endpoint's answer: a code, a message and a result. */
    public static class Answer {
        final int code;
        final String message;
        final Object result;
        /** Written as "msg" and "rs", the short keys that some of the server's endpoints use. */
        boolean shortKeys;

        Answer(int code, String message, Object result) {
            this.code = code;
            this.message = message;
            this.result = result;
        }
    }

    public interface Endpoint {
        Answer handle(Call call);
    }

    /** Answers a request in its own format (e.g. object storage); returns false to leave it to the endpoints. */
    public interface RawHandler {
        boolean handle(HttpExchange exchange) throws IOException;
    }

    public static class Account {
        public long uid;
        public String mobile;
        public String password;
        public String nickName;
        public final Map<String, Object> detail = new LinkedHashMap<>();
    }

    static final int CODE_TOKEN_EXPIRED = 4000005;

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<RawHandler> rawHandlers = new CopyOnWriteArrayList<>();
    public final Map<String, Account> accountsByMobile = new ConcurrentHashMap<>();
    private final Map<String, Account> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();
    /** Captchas sent, by mobile number; a real server texts them, a test reads them here. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /**
     * Third-party sign-in codes, each to the platform user (openid) it stands for: the platform
     * (WeChat) hands them out on its own server; a test puts one here and gives it to the sign-in
     * stand-in.
     */
    public final Map<String, String> oauthCodes = new ConcurrentHashMap<>();
    /** The flash-screen ad (picUrl, linkUrl, ...), or null for none. */
    public volatile Map<String, Object> splashAd;
    /** Messages sent to users (userId, messageType, platformName, messageName, content, foot, sendTime in seconds). */
    public final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
    /** Feedback received (userId, content, mobile, images). */
    public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();
    /** App versions published (version, description, downloadURL, fileSize, createTime, force). */
    public final List<Map<String, Object>> appVersions = new CopyOnWriteArrayList<>();
    /** Files served as they are, by path (e.g. "download/2.0.0.apk"). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Institutions by orgId, each with its profile fields (orgName, phone, logoUrl, area, ...). */
    public final Map<String, Map<String, Object>> orgs = new ConcurrentHashMap<>();
    /** Staff places: employeeId, orgId, userId, type ("employee" or "probation") and checked (the one in use). */
    public final List<Map<String, Object>> employees = new CopyOnWriteArrayList<>();
    private long nextUid = 10001;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        Accounts.register(this);
        Resources.register(this);
        Wallet.register(this);
        Storage.register(this);
        Messages.register(this);
        Updates.register(this);
        Profile.register(this);
        Home.register(this);
        Vip.register(this);
        Share.register(this);
        Templates.register(this);
        Logs.register(this);
        Migration.register(this);
        server.start();
    }

    /** Starts on the given loopback port, 0 for any free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The base address, e.g. http://127.0.0.1:40123, for the "app.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void onRaw(RawHandler handler) {
        rawHandlers.add(handler);
    }

    static Answer ok(Object result) {
        return new Answer(200, "success", result);
    }

    static Answer fail(int code, String message) {
        return new Answer(code, message, null);
    }

    /**
     * One page of a list kept oldest first, shown newest first, in the order lists' shape: count,
     * page, pageSize, pageTotal, endTime and pageList (each entry made by item).
     */
    static <T> Map<String, Object> newestFirstPage(List<T> oldestFirst, int page, int pageSize, long endTime,
            Function<T, Object> item) {
        List<T> found = new ArrayList<>(oldestFirst);
        Collections.reverse(found);
        int from = Math.min((page - 1) * pageSize, found.size());
        int to = Math.min(from + pageSize, found.size());
        List<Object> list = new ArrayList<>();
        for (T entry : found.subList(from, to)) {
            list.add(item.apply(entry));
        }
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("count", found.size());
        rs.put("page", page);
        rs.put("pageSize", pageSize);
        rs.put("pageTotal", (found.size() + pageSize - 1) / pageSize);
        rs.put("endTime", endTime);
        rs.put("pageList", list);
        return rs;
    }

    /** A parameter's value, or otherwise when it is missing or empty. */
    static String value(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }

    /** The same answer written with the short keys "msg" and "rs". */
    static Answer shortKeys(Answer answer) {
        answer.shortKeys = true;
        return answer;
    }

    // ---- accounts and tokens

    synchronized Account addAccount(String mobile, String password, String nickName) {
        Account account = new Account();
        account.uid = nextUid++;
        account.mobile = mobile;
        account.password = password;
        account.nickName = nickName;
        accountsByMobile.put(mobile, account);
        return account;
    }

    Map<String, Object> issueTokens(Account account) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, account);
        refreshTokens.put(refresh, account);
        Map<String, Object> tokens = new LinkedHashMap<>();
        tokens.put("access_token", access);
        tokens.put("refresh_token", refresh);
        tokens.put("expires_in", 7200);
        return tokens;
    }

    /**
     * The account of a refresh token. A refresh token stays good after use: the app refreshes
     * once per request that met the expired token, and several such requests run at once.
     */
    Account refresh(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }

    /** What an endpoint does for a signed-in account. */
    interface Work {
        Answer run(Account account);
    }

    /**
     * Runs the work for the account of the call's token, one call at a time under the area's
     * lock; answers that the token expired when it is unknown.
     */
    Answer signedIn(Call call, Object lock, Work work) {
        Account account = accountOf(call.token);
        if (account == null) {
            return fail(CODE_TOKEN_EXPIRED, "token expired");
        }
        synchronized (lock) {
            return work.run(account);
        }
    }

    /** The account an access token belongs to, or null when it is unknown or expired. */
    public Account accountOf(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    /** Lets a token run out, as time would. */
    public void expireAccessToken(String accessToken) {
        accessTokens.remove(accessToken);
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        for (RawHandler raw : rawHandlers) {
            if (raw.handle(exchange)) {
                return;
            }
        }
        // Repeated slashes count as one, as on most web servers.
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        byte[] file = files.get(path);
        if (file != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (contentType != null && contentType.contains("json") && !text.isEmpty()) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else if (contentType != null && contentType.contains("form")) {
            parseForm(text, params);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        Endpoint endpoint = endpoints.get(path);
        int status = 200;
        JsonObject out = new JsonObject();
        if (endpoint == null) {
            status = 404;
            out.addProperty("code", 404);
            out.addProperty("message", "no such endpoint: " + path);
        } else {
            Answer answer;
            try {
                answer = endpoint.handle(new Call(params, token));
            } catch (RuntimeException e) {
                answer = fail(400, String.valueOf(e.getMessage()));
            }
            out.addProperty("code", answer.code);
            out.addProperty("success", answer.code == 200);
            out.addProperty(answer.shortKeys ? "msg" : "message", answer.message);
            if (answer.result != null) {
                out.add(answer.shortKeys ? "rs" : "result", GSON.toJsonTree(answer.result));
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Answers with an HTML page that has the given body. */
    static void sendPage(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void parseForm(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
