package com.d.a.d;

import okhttp3.Response;

/**
 * Stand-in for the shortened HTTP client library: converts an okhttp3 Response to T.
 */
public interface b_2<T> {

    T a(Response response) throws Throwable;
}
