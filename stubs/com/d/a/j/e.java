package com.d.a.j;

/**
 * Stand-in for the shortened HTTP client library: download progress; A is the fraction done
 * (0 to 1), L the failure if any.
 */
public class e {

    public float A;
    public Throwable L;
}
