package com.d.a.k;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for the shortened HTTP client library: GET request, params go in the query.
 */
public class b_2<T> extends com.d.a.k.a.e<T, b_2<T>> {

    public b_2(String url) {
        super(url);
    }

    @Override
    protected void c(Request.Builder builder, HttpUrl httpUrl) {
        builder.url(d(httpUrl)).get();
    }
}
