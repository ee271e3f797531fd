package com.f.a;

import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.IOException;

/**
 * Stand-in for the shortened image loader library: a downloader that fetches an image uri.
 * Handed on to Picasso 2.5.2 (com.squareup.picasso.Downloader).
 */
public interface j {

    a_2 a(Uri uri, int networkPolicy) throws IOException;

    /** A downloaded image, backed by Picasso's Downloader.Response. */
    class a_2 {

        final Downloader.Response response;

        public a_2(Bitmap bitmap, boolean loadedFromCache) {
            this(new Downloader.Response(bitmap, loadedFromCache));
        }

        a_2(Downloader.Response response) {
            this.response = response;
        }
    }
}
