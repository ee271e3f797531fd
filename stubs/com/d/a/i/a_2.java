/*
 * Logs each request and response through a java.util.logging logger when the print level is BODY,
 * while NONE passes requests straight on. Text request bodies are copied into a buffer and logged
 * only up to 64 KiB; text response bodies are read through peekBody, capped at 64 KiB, so the
 * returned response stays readable.
 */
package com.d.a.i;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Stand-in for the shortened HTTP client library: okhttp3 interceptor logging requests and
 * responses (line, headers and text bodies) to java.util.logging.
 */
public class a_2 implements Interceptor {

    public enum a_3 {
        NONE, BODY
    }

    private static final long MAX_BODY = 64 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Logger logger;
    private volatile a_3 printLevel = a_3.NONE;
    private volatile Level level = Level.INFO;

    public a_2(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void a(a_3 printLevel) {
        this.printLevel = printLevel;
    }

    public void a(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == a_3.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        sb.append(request.headers());
        RequestBody body = request.body();
        if (body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            if (buffer.size() <= MAX_BODY) {
                sb.append(buffer.readString(charset(body.contentType()))).append('\n');
            }
        }
        log(sb.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        sb = new StringBuilder();
        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(ms).append("ms)\n");
        sb.append(response.headers());
        ResponseBody responseBody = response.body();
        if (responseBody != null && isText(responseBody.contentType())) {
            sb.append(response.peekBody(MAX_BODY).string()).append('\n');
        }
        log(sb.toString());
        return response;
    }

    private void log(String message) {
        logger.log(level, message);
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype() == null ? "" : type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }

    private static Charset charset(MediaType type) {
        Charset c = type == null ? null : type.charset(UTF8);
        return c == null ? UTF8 : c;
    }
}
