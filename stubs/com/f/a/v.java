package com.f.a;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the shortened image loader library: the loader entry point, on Picasso 2.5.2.
 */
public class v {

    private final Picasso picasso;

    v(Picasso picasso) {
        this.picasso = picasso;
    }

    private static v shared;

    /** The shared loader: the one last set, else Picasso's default one. */
    public static synchronized v a(Context context) {
        if (shared == null) {
            shared = new v(Picasso.with(context));
        }
        return shared;
    }

    /** Makes the given loader the shared one. */
    public static synchronized void a(v loader) {
        // This replaces any earlier shared loader and accepts null, unlike Picasso's
        // setSingletonInstance, which throws once an instance exists.
        shared = loader;
    }

    public aa a(String path) {
        return new aa(picasso.load(path));
    }

    public aa a(Uri uri) {
        return new aa(picasso.load(uri));
    }

    public aa a(File file) {
        return new aa(picasso.load(file));
    }

    public aa a(int resourceId) {
        return new aa(picasso.load(resourceId));
    }

    /** Builds a loader. */
    public static class a_2 {

        private final Picasso.Builder builder;

        public a_2(Context context) {
            builder = new Picasso.Builder(context);
        }

        public a_2 a(final j downloader) {
            builder.downloader(new Downloader() {
                @Override
                public Response load(Uri uri, int networkPolicy) throws IOException {
                    j.a_2 result = downloader.a(uri, networkPolicy);
                    return result == null ? null : result.response;
                }

                @Override
                public void shutdown() {
                }
            });
            return this;
        }

        public v a() {
            return new v(builder.build());
        }
    }
}
