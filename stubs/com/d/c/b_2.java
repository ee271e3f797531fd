package com.d.c;

import android.app.Application;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the shortened file download library: manager holding the download folder and
 * the tasks by tag, on okhttp3 through com.d.a.
 */
public class b_2 {

    private static volatile b_2 instance;

    private final Map<String, com.d.c.a.b_2> tasks = new HashMap<>();
    private volatile String folder;

    private b_2() {
    }

    public static b_2 a() {
        if (instance == null) {
            synchronized (b_2.class) {
                if (instance == null) {
                    instance = new b_2();
                }
            }
        }
        return instance;
    }

    /**
     * The task for tag downloading with request; a new task replaces an earlier one with the same
     * tag.
     */
    public static com.d.c.a.b_2 a(String tag, com.d.a.k.a.e<File, ?> request) {
        com.d.c.a.b_2 task = new com.d.c.a.b_2(tag, request);
        b_2 manager = a();
        synchronized (manager.tasks) {
            manager.tasks.put(tag, task);
        }
        return task;
    }

    /**
     * Folder the downloaded files are written to.
     */
    public void a(String folder) {
        this.folder = folder;
    }

    /**
     * The folder set with a(String), else "download" in the app's external (or internal) cache.
     */
    public File b() {
        if (folder != null) {
            return new File(folder);
        }
        Application app = com.d.a.b_2.a().d();
        if (app == null) {
            return null;
        }
        File cache = app.getExternalCacheDir();
        if (cache == null) {
            cache = app.getCacheDir();
        }
        return new File(cache, "download");
    }
}
