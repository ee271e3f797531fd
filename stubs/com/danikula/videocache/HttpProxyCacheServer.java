package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the video cache proxy. No local proxy is run: getProxyUrl returns the URL of the
 * cached copy when the cache directory holds one (named by the MD5 of the URL plus its file
 * extension), otherwise the original URL, which the player streams directly.
 */
public class HttpProxyCacheServer {
    private final File cacheDirectory;
    /**
     * Only stored: nothing in this class writes to or trims the cache directory, whereas the
     * library's proxy fills the cache as videos play and deletes the least recently used files
     * beyond this count.
     */
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(File cacheDirectory, int maxCacheFilesCount) {
        this.cacheDirectory = cacheDirectory;
        this.maxCacheFilesCount = maxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        File cached = new File(cacheDirectory, cacheFileName(url));
        if (cached.isFile() && cached.length() > 0) {
            return Uri.fromFile(cached).toString();
        }
        return url;
    }

    public void shutdown() {
        // No proxy thread or socket is opened, so there is nothing to stop.
    }

    private static String cacheFileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        String extension = "";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && path.length() - dot <= 5) {
                extension = path.substring(dot);
            }
        }
        return md5(url) + extension;
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private File cacheDirectory;
        private int maxCacheFilesCount = 512;

        public Builder(Context context) {
            this.cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public Builder cacheDirectory(File directory) {
            this.cacheDirectory = directory;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDirectory, maxCacheFilesCount);
        }
    }
}
