/*
 * Encodes the bitmap into an in-memory stream and returns its bytes, so the whole encoded image is
 * held in memory at once.
 */
package me.crosswall.photo.pick.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * JPEG at quality 100, so any transparency becomes opaque. The bitmap is not recycled.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
