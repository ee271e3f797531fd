package com.d.a.c;

import com.d.a.j.f;
import com.d.a.k.a.e;

/**
 * Stand-in for the shortened HTTP client library: base callback of a queued request. It
 * converts the okhttp3 Response (a(Response), run off the main thread), then gets a(f) on
 * success or b(f) on failure on the main thread.
 */
public abstract class a_2<T> implements com.d.a.d.b_2<T> {

    public a_2() {
    }

    /**
     * Called before the request is built, on the calling thread; headers and params added here
     * are sent.
     */
    public void a(e<T, ? extends e> request) {
    }

    public abstract void a(f<T> response);

    public void b(f<T> response) {
    }
}
