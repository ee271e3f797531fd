package com.igexin.push.util;

/**
 * Stand-in for a Getui SDK helper the push.core.b tasks call around their writes. The stand-in
 * holds no SDK state: c() has no stored value to return (null), and a() and e() have nothing to do.
 */
public class e {
    public static void a() {
    }

    public static String c() {
        return null;
    }

    public static void e() {
    }
}
