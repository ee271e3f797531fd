/*
 * Two independent helpers: getFileSize walks a file or folder tree and sums byte lengths, and
 * formatSize turns a byte count into text with binary units of 1024 per step and two decimals.
 */
package me.crosswall.photo.pick.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;

/**
 * File sizes for the "original image" label.
 */
public class FileSizeUtils {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Size in bytes; a folder counts all the files inside it.
     */
    public static long getFileSize(File file) throws Exception {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // An unreadable folder gives null from listFiles and counts as 0 rather than failing.
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * For example 1536 gives "1.50KB" and 3145728 gives "3.00MB".
     */
    public static String formatSize(long size) {
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        // 1023 stays "1023B"; 1024 is the first value shown in KB, as "1.00KB".
        if (size < KB) {
            return size + "B";
        } else if (size < MB) {
            return df.format((double) size / KB) + "KB";
        } else if (size < GB) {
            return df.format((double) size / MB) + "MB";
        }
        return df.format((double) size / GB) + "GB";
    }
}
