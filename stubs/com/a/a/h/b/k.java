package com.a.a.h.b;

/**
 * Stand-in for the shortened image loader library: told the target size, like Glide 3.7.0's
 * SizeReadyCallback.
 */
public interface k {

    void a(int width, int height);
}
