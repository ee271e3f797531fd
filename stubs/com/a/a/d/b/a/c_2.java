package com.a.a.d.b.a;

import android.graphics.Bitmap;

/**
 * Stand-in for the shortened image loader library: the bitmap pool handed to transformations,
 * backed by Glide 3.7.0's BitmapPool.
 */
public interface c_2 {

    /** A pooled bitmap of the given size and config, or null when the pool has none. */
    Bitmap a(int width, int height, Bitmap.Config config);
}
