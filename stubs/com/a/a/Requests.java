package com.a.a;

import android.net.Uri;

import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the shortened image loader library: starts image requests, on Glide 3.7.0's
 * RequestManager. (Callers never name this type.)
 */
public class Requests {

    private final RequestManager manager;

    Requests(RequestManager manager) {
        this.manager = manager;
    }

    public DrawableRequest a(String url) {
        return new DrawableRequest(manager.load(url));
    }

    public DrawableRequest a(Uri uri) {
        return new DrawableRequest(manager.load(uri));
    }

    public DrawableRequest a(int resourceId) {
        return new DrawableRequest(manager.load(Integer.valueOf(resourceId)));
    }
}
