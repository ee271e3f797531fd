package com.b.a.a;

import com.b.a.b.b.a.a.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shortened pinyin library: its entry point, which keeps the dictionaries the
 * app sets up.
 */
public final class c_2 {

    private static volatile a_2 config = new a_2();

    private c_2() {
    }

    /** A new, empty set-up. */
    public static a_2 a() {
        return new a_2();
    }

    /** Makes the given set-up the current one. */
    public static void a(a_2 newConfig) {
        config = newConfig;
    }

    /** A set-up: the dictionaries to use. */
    public static final class a_2 {

        private final List<b_2> dictionaries = new ArrayList<>();

        private a_2() {
        }

        /** Adds a dictionary. */
        public a_2 a(b_2 dictionary) {
            if (dictionary != null) {
                dictionaries.add(dictionary);
            }
            return this;
        }
    }
}
