package com.a.a.d.d.c;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * Stand-in for the shortened image loader library: a loaded image drawable. It wraps the drawable
 * Glide 3.7.0 delivered (a GlideDrawable) and draws through it.
 */
public class b_2 extends InsetDrawable {

    public b_2(Drawable loaded) {
        super(loaded, 0);
    }
}
