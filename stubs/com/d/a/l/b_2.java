package com.d.a.l;

/**
 * Stand-in for the shortened HTTP client library: argument checks.
 */
public class b_2 {

    public static <T> T a(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
