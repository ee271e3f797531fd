package com.a.a;

import android.widget.ImageView;

import com.a.a.d.d.a.e;
import com.a.a.h.b.n;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;

/**
 * Stand-in for the shortened image loader library: an image request loading a drawable, on
 * Glide 3.7.0's DrawableTypeRequest. (Callers never name this type.)
 */
public class DrawableRequest {

    private final DrawableTypeRequest<?> request;

    DrawableRequest(DrawableTypeRequest<?> request) {
        this.request = request;
    }

    /** Shows the image without a fade. */
    public DrawableRequest g() {
        request.dontAnimate();
        return this;
    }

    /** Scales to fill the view and crops the middle. */
    public DrawableRequest d() {
        request.centerCrop();
        return this;
    }

    /** Loads at the given size in pixels. */
    public DrawableRequest e(int width, int height) {
        request.override(width, height);
        return this;
    }

    /** Placeholder shown while loading. */
    public DrawableRequest j(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    /** Image shown when loading fails. */
    public DrawableRequest d(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public DrawableRequest a(e... transformations) {
        request.transform(transformations);
        return this;
    }

    public DrawableRequest a(boolean skipMemoryCache) {
        request.skipMemoryCache(skipMemoryCache);
        return this;
    }

    /** Loads as a bitmap instead; call first, before other options. */
    public BitmapRequest j() {
        return new BitmapRequest(request.asBitmap());
    }

    /** Downloads the source file only; Integer.MIN_VALUE keeps the original size. */
    public FutureTarget<File> a(int width, int height) {
        return request.downloadOnly(width, height);
    }

    public void a(ImageView view) {
        request.into(view);
    }

    public void b(n<?, ?> target) {
        request.into(target);
    }
}
