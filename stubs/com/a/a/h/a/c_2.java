package com.a.a.h.a;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the shortened image loader library: the transition run when a resource arrives,
 * handed on to Glide 3.7.0's GlideAnimation.
 */
public interface c_2<R> {

    /** Runs the transition; false means the caller must set the resource itself. */
    boolean a(R current, a_2 adapter);

    /** The view side of a transition. */
    interface a_2 {

        /** The drawable now shown. */
        Drawable b();

        /** Shows the given drawable. */
        void c(Drawable drawable);
    }
}
