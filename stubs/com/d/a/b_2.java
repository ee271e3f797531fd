package com.d.a;

import android.app.Application;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the shortened HTTP client library: entry singleton holding the OkHttpClient,
 * request factories (GET/POST) and cancel by tag, on okhttp3.
 */
public class b_2 {

    private static volatile b_2 instance;

    private Application application;
    private OkHttpClient client;

    private b_2() {
    }

    public static b_2 a() {
        if (instance == null) {
            synchronized (b_2.class) {
                if (instance == null) {
                    instance = new b_2();
                }
            }
        }
        return instance;
    }

    /**
     * New GET request for url.
     */
    public static <T> com.d.a.k.b_2<T> a(String url) {
        return new com.d.a.k.b_2<T>(url);
    }

    /**
     * New POST request for url.
     */
    public static <T> com.d.a.k.d<T> b(String url) {
        return new com.d.a.k.d<T>(url);
    }

    public b_2 a(Application application) {
        this.application = application;
        return this;
    }

    public b_2 a(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /**
     * Cancels every queued or running call whose request carries this tag.
     */
    public void a(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient c = c();
        for (Call call : c.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : c.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The client set through a(OkHttpClient), or a plain one when none was set.
     */
    public OkHttpClient c() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    public Application d() {
        return application;
    }
}
