package com.d.a.c;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the shortened HTTP client library: callback whose result is the response body
 * as text.
 */
public abstract class e extends a_2<String> {

    @Override
    public String a(Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
