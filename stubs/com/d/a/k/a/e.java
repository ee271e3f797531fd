package com.d.a.k.a;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for the shortened HTTP client library: base of a request (url, tag, headers, params,
 * converter), sent through the OkHttpClient set on com.d.a.b_2.
 */
public abstract class e<T, R extends e> {

    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private com.d.a.d.b_2<T> converter;

    protected e(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R a(Object tag) {
        this.tag = tag;
        return self();
    }

    /**
     * Adds a header.
     */
    public R a(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R a(com.d.a.j.a_2 headers) {
        if (headers != null) {
            this.headers.putAll(headers.e);
        }
        return self();
    }

    public R a(com.d.a.j.c_2 params) {
        if (params != null) {
            this.params.putAll(params.e);
        }
        return self();
    }

    public R a(Map<String, String> params, boolean... replace) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    public R a(com.d.a.d.b_2<T> converter) {
        this.converter = converter;
        return self();
    }

    public <E> E a(com.d.a.a.b<T, E> adapter) {
        return adapter.a(r());
    }

    /**
     * Sends the request; callback.a(request) runs first, then the result is posted to the main
     * thread.
     */
    public void b(com.d.a.c.a_2<T> callback) {
        callback.a(this);
        new com.d.a.a.a<T>(this, callback).a(callback);
    }

    /**
     * A call using the converter set with a(converter).
     */
    public com.d.a.a.a<T> r() {
        return new com.d.a.a.a<T>(this, converter);
    }

    /**
     * A new okhttp3 call for this request on the shared client.
     */
    public Call s() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey() != null && h.getValue() != null) {
                builder.header(h.getKey(), h.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        c(builder, httpUrl);
        return com.d.a.b_2.a().c().newCall(builder.build());
    }

    /**
     * Sets url, method and body on builder.
     */
    protected abstract void c(Request.Builder builder, HttpUrl httpUrl);

    /**
     * httpUrl with params appended as query parameters; null values are skipped.
     */
    protected HttpUrl d(HttpUrl httpUrl) {
        HttpUrl.Builder b = httpUrl.newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey() != null && p.getValue() != null) {
                b.addQueryParameter(p.getKey(), p.getValue());
            }
        }
        return b.build();
    }
}
