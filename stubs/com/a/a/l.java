package com.a.a;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the shortened image loader library: the loader entry point, on Glide 3.7.0.
 */
public class l {

    private final Glide glide;

    private l(Glide glide) {
        this.glide = glide;
    }

    /** Requests tied to the given activity or context. */
    public static Requests a(Context context) {
        return new Requests(Glide.with(context));
    }

    /** Requests tied to the fragment's lifecycle. */
    public static Requests a(Fragment fragment) {
        return new Requests(Glide.with(fragment));
    }

    public static l b(Context context) {
        return new l(Glide.get(context));
    }

    /** Requests tied to the given context. */
    public static Requests c(Context context) {
        return new Requests(Glide.with(context));
    }

    /** Clears the memory cache; main thread only. */
    public void k() {
        glide.clearMemory();
    }
}
