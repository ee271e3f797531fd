/*
 * Holds process-wide app settings: relative directory names for logs, caches, media, downloads and
 * config, a file suffix and mark string, the JPEG bitmap format, and three mutable statics for app
 * name, package name and debug mode whose setters change them for every later reader.
 */
package com.drasavia.zhixuezhen.org.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

public class AppConfig {
    public static final String LOG_DIR = "logs";
    public static final String CACHE_DIR = "caches";
    public static final String IMAGE_CACHE_DIR = "caches/images";
    public static final String FILE_CACHE_DIR = "caches/files";
    public static final String VOICE_CACHE_DIR = "caches/voices";

    public static final String UPLOAD_VIDEO_DIR = "videos/uploads";
    public static final String DOWNLOAD_VIDEO_DIR = "videos/downloads";
    public static final String PHOTO_CACHE_DIR = "caches/photos";
    public static final String PHOTO_DIR = "photos";

    public static final String DOWNLOAD_DIR = "downloads";
    public static final String CONFIG_DIR = "config";

    public static final String FILE_SUFFIX = ".ixl";
    public static final String XUELE_MARK = "@xuele";

    /**
     * Not final, so setAppIdentity can replace these defaults; code that copied them before that
     * call keeps the old values.
     */
    public static String PACKAGE_NAME = "com.drasavia.zhixuezhen.org";
    public static String APP_NAME = "zhixuezhenorg";
    public static boolean DEBUG_MODE = true;

    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    public static void setAppIdentity(String appName, String packageName) {
        AppConfig.APP_NAME = appName;
        AppConfig.PACKAGE_NAME = packageName;
    }

    public static void setDebugMode(boolean debug) {
        AppConfig.DEBUG_MODE = debug;
    }

    /**
     * Reads the debuggable bit from the application flags rather than DEBUG_MODE; flags with
     * FLAG_DEBUGGABLE set give a nonzero AND and so true, and any exception while reading yields
     * false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return debuggable;
    }
}
