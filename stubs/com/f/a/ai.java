package com.f.a;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;

/**
 * Stand-in for the shortened image loader library: the default network downloader, on
 * Picasso 2.5.2's UrlConnectionDownloader.
 */
public class ai implements j {

    private final UrlConnectionDownloader downloader;

    public ai(Context context) {
        downloader = new UrlConnectionDownloader(context);
    }

    @Override
    public j.a_2 a(Uri uri, int networkPolicy) throws IOException {
        Downloader.Response response = downloader.load(uri, networkPolicy);
        return response == null ? null : new j.a_2(response);
    }
}
