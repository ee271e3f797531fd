package com.d.a.k;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for the shortened HTTP client library: POST request. With a JSON text body set by
 * b(String) the params go in the query, otherwise they form the url-encoded body.
 */
public class d<T> extends com.d.a.k.a.e<T, d<T>> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String body;

    public d(String url) {
        super(url);
    }

    /**
     * JSON text sent as the body.
     */
    public d<T> b(String json) {
        this.body = json;
        return this;
    }

    @Override
    protected void c(Request.Builder builder, HttpUrl httpUrl) {
        if (body != null) {
            builder.url(d(httpUrl)).post(RequestBody.create(JSON, body));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getKey() != null && p.getValue() != null) {
                    form.add(p.getKey(), p.getValue());
                }
            }
            builder.url(httpUrl).post(form.build());
        }
    }
}
