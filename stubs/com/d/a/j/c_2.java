package com.d.a.j;

import java.util.LinkedHashMap;

/**
 * Stand-in for the shortened HTTP client library: request params, in insertion order. GET sends
 * them as the query, POST as a form body.
 */
public class c_2 {

    public final LinkedHashMap<String, String> e = new LinkedHashMap<>();

    public void a(String key, String value) {
        e.put(key, value);
    }

    public void a(String key, int value) {
        e.put(key, String.valueOf(value));
    }

    public void a(String key, long value) {
        e.put(key, String.valueOf(value));
    }
}
