/*
 * Rewrites image and video URLs into processed-image requests for two storage back ends. Each
 * public method returns "" for a null or empty URL and otherwise delegates to the builder
 * pickBuilder selects. QiniuUrlBuilder appends imageMogr2 commands and memoizes them in the shared
 * urlCache, while OssUrlBuilder appends x-oss-process commands. Most builder methods return a URL
 * that already points at a video frame unchanged, so a frame URL isn't processed twice.
 */
package com.drasavia.zhixuezhen.org.image.loader;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.drasavia.zhixuezhen.org.AppEnvironment;

public class ImageUrls {
    /**
     * URLs containing this text get ".jpeg" appended by OssUrlBuilder.snapshotUrl instead of a
     * snapshot request.
     */
    public static final String ossMarker = "v2jlboss";
    /**
     * Holds at most 512 entries, evicting the least recently used, keyed by source URL plus
     * operation, mode and dimensions.
     */
    private static LruCache<String, String> urlCache = new LruCache<>(512);
    private static final UrlBuilder ossBuilder = new OssUrlBuilder();
    private static final UrlBuilder qiniuBuilder = new QiniuUrlBuilder();

    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return pickBuilder(url).formatUrl(url);
    }

    public static String fixedSizeUrl(String url, int height, int width) {
        if (TextUtils.isEmpty(url)) return "";
        return pickBuilder(url).fixedSizeUrl(url, height, width);
    }

    public static String resizeToHeightUrl(String url, int height) {
        if (TextUtils.isEmpty(url)) return "";
        return pickBuilder(url).resizeToHeightUrl(url, height);
    }

    public static String cropUrl(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) return "";
        return pickBuilder(url).cropUrl(url, width, height);
    }

    public static String squareUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) return "";
        return pickBuilder(url).squareUrl(url, size);
    }

    public static String frameUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        return pickBuilder(url).frameUrl(url);
    }

    /**
     * @param width snapshot width
     */
    public static String snapshotUrl(String url, int width) {
        if (TextUtils.isEmpty(url)) return "";
        return pickBuilder(url).snapshotUrl(url, width);
    }

    // Qiniu for its own host and for empty urls, OSS otherwise
    private static UrlBuilder pickBuilder(String url) {
        if (TextUtils.isEmpty(url)) {
            return qiniuBuilder;
        }
        return url.startsWith("https://images.example/") ? qiniuBuilder : ossBuilder;
    }

    interface UrlBuilder {
        public String formatUrl(String url);

        public String fixedSizeUrl(String url, int height, int width);

        public String resizeToHeightUrl(String url, int height);

        public String cropUrl(String url, int height, int width);

        public String squareUrl(String url, int size);

        public String frameUrl(String url);

        public String snapshotUrl(String url, int width);

        public String prefixedUrl(String url);
    }

    private static class QiniuUrlBuilder implements UrlBuilder {
        public static final int thumbnailMode = 0;
        public static final int cropMode = 1;
        public static final String FRAME_SUFFIX = "?vframe/jpeg/offset/1";

        @Override
        public String formatUrl(String url) {
            // A frame URL already carries its own command, so nothing is appended; any other URL
            // gets auto-orientation and PNG output.
            if (url.contains("?vframe/jpeg/offset")) {
                return url;
            }
            return url.concat("?imageMogr2/auto-orient/format/png");
        }

        @Override
        public String fixedSizeUrl(String url, int height, int width) {
            return imageMogrUrl(url, thumbnailMode, width, height);
        }

        @Override
        public String resizeToHeightUrl(String url, int height) {
            // Goes back through ImageUrls.squareUrl, which picks this builder again for an
            // images.example URL, so the result is a height by height thumbnail.
            return ImageUrls.squareUrl(url, height);
        }


        @Override
        public String cropUrl(String url, int width, int height) {
            return imageMogrUrl(url, cropMode, width, height);
        }

        @Override
        public String squareUrl(String url, int size) {
            return imageMogrUrl(url, thumbnailMode, size, size);
        }

        @Override
        public String frameUrl(String url) {
            return url + FRAME_SUFFIX;
        }

        @Override
        public String snapshotUrl(String url, int width) {
            // Width 320 gives "<url>?vframe/jpeg/offset/1/w320", which formatUrl and imageMogrUrl
            // later return unchanged because of the vframe marker.
            return frameUrl(url) + "/w" + width;
        }

        @Override
        public String prefixedUrl(String url) {
            return "https://images.example/" + url;
        }

        /**
         * @param mode imageView2 的模式
         */
        private static String imageView2Url(String url, int mode, int width, int height) {
            if (TextUtils.isEmpty(url)) return "";
            if (url.contains("?vframe/jpeg/offset")) {
                return url;
            }
            String cacheKey = url + "#imageView2/" + mode + "/" + width + "x" + height;
            String cached = urlCache.get(cacheKey);
            if (cached != null) {
                return cached;
            }
            StringBuffer buffer = new StringBuffer(url);
            if (url.indexOf('?') != -1) { // already contains param
                buffer.append("&");
            } else {
                buffer.append("?");
            }
            String tmp = buffer.append(String.format("imageView2/%d/w/%d/h/%d", mode, width, height))
                    .toString();
            urlCache.put(cacheKey, tmp);
            return tmp;
        }

        /**
         * 通过 imageMogr2 接口进行缩略或裁剪
         *
         * @param mode 0: thumbnail，1: crop
         */
        private static String imageMogrUrl(String url, int mode, int width, int height) {
            if (TextUtils.isEmpty(url)) return "";
            if (url.contains("?vframe/jpeg/offset")) {
                return url;
            }
            // The key records mode and both dimensions, so a thumbnail and a crop of the same size
            // are cached separately, and a hit skips rebuilding the string.
            String cacheKey = url + "#imageMogr2/" + mode + "/" + width + "x" + height;
            String cached = urlCache.get(cacheKey);
            if (cached != null) {
                return cached;
            }
            StringBuffer buffer = new StringBuffer(url);
            if (url.indexOf('?') != -1) { // already contains param
                buffer.append("&");
            } else {
                buffer.append("?");
            }
            // Mode 0 writes "thumbnail" and any other value "crop", so a 100x200 crop appends
            // "imageMogr2/crop/100x200/format/jpg".
            String tmp = buffer.append(String.format("imageMogr2/%s/%sx%s/format/jpg", mode == thumbnailMode ? "thumbnail" : "crop", width, height))
                    .toString();
            urlCache.put(cacheKey, tmp);
            return tmp;
        }
    }

    /**
     * oss处理后，取图片url的格式只需用jpeg
     */
    private static class OssUrlBuilder implements UrlBuilder {
        public static final String TAG = "OSSImageControl";

        @Override
        public String fixedSizeUrl(String url, int height, int width) {
            if (isVideoSnapshot(url)) {
                return url;
            }
            return String.format("%s?x-oss-process=image/resize,m_fixed,h_%d,w_%d/format,jpeg", url, height, width);
        }

        @Override
        public String resizeToHeightUrl(String url, int height) {
            if (isVideoSnapshot(url)) {
                return url;
            }
            return String.format("%s?x-oss-process=image/resize,h_%d/format,jpeg", url, height);
        }

        @Override
        public String cropUrl(String url, int width, int height) {
            if (isVideoSnapshot(url)) {
                return url;
            }
            return String.format("%s?x-oss-process=image/crop,w_%d,h_%d,g_center/format,jpeg", url, width, height);
        }

        @Override
        public String squareUrl(String url, int size) {
            if (isVideoSnapshot(url)) {
                return url;
            }
            return String.format("%s?x-oss-process=image/resize,m_fixed,h_%d,w_%d/format,jpeg", url, size, size);
        }

        private boolean isVideoSnapshot(String url) {
            // Both a snapshot request and a pre-rendered ".mp4.jpeg" frame count as processed, so
            // the methods that check this return them instead of appending a second command.
            return url.indexOf("x-oss-process=video/snapshot") != -1 || url.endsWith(".mp4.jpeg");
        }

        @Override
        public String frameUrl(String url) {
            if (isVideoSnapshot(url)) {
                return url;
            }
            // A frame is a snapshot at width 0, giving
            // "<url>?x-oss-process=video/snapshot,t_1,f_jpg,w_0,h_0,m_fast" unless the marker rule
            // applies.
            return snapshotUrl(url, 0);
        }

        @Override
        public String snapshotUrl(String url, int width) {
            if (isVideoSnapshot(url)) {
                return url;
            }

            // marked urls get a ".jpeg" suffix instead of a snapshot request
            if (url.indexOf(ossMarker) != -1) {
                return url.concat(".jpeg");
            }

            return String.format("%s?x-oss-process=video/snapshot,t_1,f_jpg,w_%d,h_0,m_fast", url, width);
        }

        @Override
        public String prefixedUrl(String url) {
            return AppEnvironment.imageBaseUrl + url;
        }

        @Override
        public String formatUrl(String url) {
            return url;
        }
    }
}
