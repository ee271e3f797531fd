package com.f.a;

import android.graphics.Bitmap;

/**
 * Stand-in for the shortened image loader library: a bitmap transformation, handed on to
 * Picasso 2.5.2 (com.squareup.picasso.Transformation) by {@link aa}.
 */
public interface ah {

    Bitmap a(Bitmap source);

    /** Cache key of this transformation. */
    String a();
}
