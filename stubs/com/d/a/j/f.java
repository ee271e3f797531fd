package com.d.a.j;

import okhttp3.Response;

/**
 * Stand-in for the shortened HTTP client library: result of a call. a() is the HTTP code (-1
 * without a response), b() the status message, e() the converted body, f() the failure or null.
 */
public class f<T> {

    private final T body;
    private final Throwable error;
    private final int code;
    private final String message;

    public f(T body, Throwable error, Response raw) {
        this.body = body;
        this.error = error;
        this.code = raw == null ? -1 : raw.code();
        this.message = raw == null ? (error == null ? "" : String.valueOf(error.getMessage())) : raw.message();
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    public T e() {
        return body;
    }

    public Throwable f() {
        return error;
    }
}
