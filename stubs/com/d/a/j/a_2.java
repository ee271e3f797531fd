package com.d.a.j;

import java.util.LinkedHashMap;

/**
 * Stand-in for the shortened HTTP client library: request headers, in insertion order.
 */
public class a_2 {

    public final LinkedHashMap<String, String> e = new LinkedHashMap<>();

    public void a(String key, String value) {
        e.put(key, value);
    }
}
