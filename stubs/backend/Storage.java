// Stand-in for the app's upload service: the upload token endpoint hands out short-lived storage
// credentials to a signed-in account, and an object store answers the OSS SDK's PutObject
// (checked against those credentials and their signature) and serves the stored bytes back by key.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Storage {

    /** The bucket this host serves, as a custom domain is bound to one bucket. */
    static final String BUCKET = "v2jlboss";

    /** Seconds a storage credential stays valid. */
    static final int CREDENTIAL_SECONDS = 900;

    /** One set of storage credentials, handed to a signed-in account. */
    static final class Credential {
        final String accessKeyId = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        final String accessKeySecret = UUID.randomUUID().toString().replace("-", "");
        final String securityToken = UUID.randomUUID().toString();
        final long expiresAtMillis = System.currentTimeMillis() + CREDENTIAL_SECONDS * 1000L;
    }

    /** A stored object. */
    static final class StoredObject {
        final byte[] bytes;
        final String contentType;

        StoredObject(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final Map<String, Credential> credentials = new ConcurrentHashMap<>();
    /** Objects by key. */
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();

    private Storage() {
    }

    static void register(final BackendServer server) {
        final Storage storage = new Storage();
        server.on("upload/token/get", call -> {
            BackendServer.Account account = server.accountOf(call.token);
            if (account == null) {
                return BackendServer.fail(BackendServer.CODE_TOKEN_EXPIRED, "token expired");
            }
            if (!"Ali".equals(call.get("tokenType"))) {
                return BackendServer.fail(400, "unsupported tokenType: " + call.get("tokenType"));
            }
            Credential credential = new Credential();
            storage.credentials.put(credential.securityToken, credential);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("accessKeyId", credential.accessKeyId);
            result.put("accessKeySecret", credential.accessKeySecret);
            result.put("accessToken", credential.securityToken);
            result.put("durationSeconds", CREDENTIAL_SECONDS);
            return BackendServer.ok(result);
        });
        server.onRaw(storage::handle);
    }

    private boolean handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        if ("PUT".equals(method)) {
            putObject(exchange, rawPath);
            return true;
        }
        if ("GET".equals(method) || "HEAD".equals(method)) {
            StoredObject object = objects.get(keyOf(rawPath));
            if (object == null) {
                return false;
            }
            exchange.getResponseHeaders().set("Content-Type", object.contentType);
            boolean head = "HEAD".equals(method);
            exchange.sendResponseHeaders(200, head ? -1 : object.bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (!head) {
                    os.write(object.bytes);
                }
            }
            return true;
        }
        return false;
    }

    /** PutObject: the body is stored under the key when the request carries valid credentials. */
    private void putObject(HttpExchange exchange, String rawPath) throws IOException {
        byte[] body = BackendServer.readAll(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
        Credential credential = token == null ? null : credentials.get(token);
        if (authorization == null || !authorization.startsWith("OSS ") || credential == null) {
            error(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        // Real OSS also rejects a request whose Date header is too far from its own clock
        // (RequestTimeTooSkewed); this stub checks only the credential's expiry and uses the Date
        // header solely as part of the string to sign.
        if (System.currentTimeMillis() > credential.expiresAtMillis) {
            error(exchange, 403, "SecurityTokenExpired", "The security token you provided has expired.");
            return;
        }
        String idAndSignature = authorization.substring(4);
        int colon = idAndSignature.lastIndexOf(':');
        if (colon < 0 || !credential.accessKeyId.equals(idAndSignature.substring(0, colon))) {
            error(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id does not match the security token.");
            return;
        }
        String key = keyOf(rawPath);
        String expected = sign(credential.accessKeySecret, stringToSign(exchange, "/" + BUCKET + "/" + key));
        if (!expected.equals(idAndSignature.substring(colon + 1))) {
            error(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
            return;
        }
        if (key.isEmpty()) {
            error(exchange, 400, "InvalidObjectName", "The object name is empty.");
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        // Real OSS compares a Content-MD5 header with the MD5 of the received body and refuses a
        // mismatch (InvalidDigest); this stub only feeds Content-MD5 into the string to sign and
        // stores the body without comparing it.
        objects.put(key, new StoredObject(body, contentType == null ? "application/octet-stream" : contentType));
        String etag;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            etag = "\"" + hex + "\"";
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    /**
     * OSS's string to sign: verb, Content-MD5, Content-Type, Date, the x-oss- headers sorted and
     * lower-cased, then the resource (/bucket/key).
     */
    private static String stringToSign(HttpExchange exchange, String resource) {
        StringBuilder out = new StringBuilder();
        out.append(exchange.getRequestMethod()).append('\n');
        out.append(header(exchange, "Content-MD5")).append('\n');
        out.append(header(exchange, "Content-Type")).append('\n');
        out.append(header(exchange, "Date")).append('\n');
        Map<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            String name = e.getKey().toLowerCase();
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, e.getValue().get(0).trim());
            }
        }
        for (Map.Entry<String, String> e : ossHeaders.entrySet()) {
            out.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        // Real OSS's canonicalized resource also carries signed sub-resources from the query
        // string, such as ?acl; this stub signs only /bucket/key and ignores the query entirely.
        out.append(resource);
        return out.toString();
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    private static String sign(String secret, String data) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The object key: the path, as requests on a bucket's own domain name it. */
    private static String keyOf(String rawPath) throws IOException {
        return URLDecoder.decode(rawPath, "UTF-8").replaceFirst("^/+", "");
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String requestId = UUID.randomUUID().toString();
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        exchange.sendResponseHeaders(status, xml.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(xml);
        }
    }
}
