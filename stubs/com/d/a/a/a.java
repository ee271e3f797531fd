package com.d.a.a;

import android.os.Handler;
import android.os.Looper;

import com.d.a.j.f;
import com.d.a.k.a.e;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for the shortened HTTP client library: one call of a request, run blocking (a()) or
 * queued with its result posted to the Android main thread, on okhttp3.
 */
public class a<T> {

    private static Handler mainHandler;

    private final e<T, ?> request;
    private final com.d.a.d.b_2<T> converter;

    public a(e<T, ?> request, com.d.a.d.b_2<T> converter) {
        this.request = request;
        this.converter = converter;
    }

    /**
     * Blocking. Failures come back inside the result (f()), they are not thrown.
     */
    public f<T> a() {
        Response raw;
        try {
            raw = request.s().execute();
        } catch (Throwable t) {
            return new f<T>(null, t, null);
        }
        return convert(raw);
    }

    /**
     * Queues the call; the result goes to callback.a(f) or callback.b(f) on the main thread.
     * A cancelled call reports nothing.
     */
    public void a(final com.d.a.c.a_2<T> callback) {
        Call call;
        try {
            call = request.s();
        } catch (Throwable t) {
            deliver(callback, new f<T>(null, t, null));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) {
                    deliver(callback, new f<T>(null, e, null));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                f<T> result = convert(response);
                if (!c.isCanceled()) {
                    deliver(callback, result);
                }
            }
        });
    }

    private f<T> convert(Response raw) {
        try {
            if (converter == null) {
                throw new IllegalStateException("no converter set on the request");
            }
            T body = converter.a(raw);
            if (!raw.isSuccessful()) {
                return new f<T>(body, new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
            }
            return new f<T>(body, null, raw);
        } catch (Throwable t) {
            return new f<T>(null, t, raw);
        } finally {
            raw.close();
        }
    }

    private static void deliver(final com.d.a.c.a_2 callback, final f result) {
        main().post(new Runnable() {
            @Override
            public void run() {
                if (result.f() == null) {
                    callback.a(result);
                } else {
                    callback.b(result);
                }
            }
        });
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
