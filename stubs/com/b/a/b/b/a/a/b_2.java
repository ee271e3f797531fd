package com.b.a.b.b.a.a;

import android.content.Context;

/**
 * Stand-in for the shortened pinyin library's city-name dictionary: one shared instance per
 * process, holding the application context.
 */
public final class b_2 {

    private static volatile b_2 instance;

    private final Context context;

    /**
     * Loads no city names, unlike the library; only keeps context.
     */
    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        if (instance == null) {
            synchronized (b_2.class) {
                if (instance == null) {
                    instance = new b_2(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
