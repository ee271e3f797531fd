package com.e.a.a;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Stand-in for the shortened channel reader library: reads the app's channel name, written as a
 * JSON value ({"channel": "..."}) under ID 0x71777777 in the APK Signing Block of the installed
 * APK. Gives null when the APK carries none.
 */
public final class i {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private static volatile boolean read;
    private static volatile String channel;

    private i() {
    }

    /** The channel name, or null when there is none. */
    public static String a(Context context) {
        if (!read) {
            synchronized (i.class) {
                if (!read) {
                    channel = readChannel(context.getApplicationInfo().sourceDir);
                    read = true;
                }
            }
        }
        return channel;
    }

    private static String readChannel(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(apkPath, "r");
            byte[] value = findBlockValue(apk, CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(new String(value, Charset.forName("UTF-8")));
            String name = json.optString("channel", null);
            return name == null || name.isEmpty() ? null : name;
        } catch (Exception e) {
            return null;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] findBlockValue(RandomAccessFile apk, int id) throws IOException {
        long centralDirOffset = findCentralDirectoryOffset(apk);
        if (centralDirOffset < 32) {
            return null;
        }
        // Signing block footer: size (8 bytes) and the 16-byte magic, just before the central directory.
        ByteBuffer footer = readLittleEndian(apk, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
            return null;
        }
        long blockStart = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
            return null;
        }
        ByteBuffer pairs = readLittleEndian(apk, blockStart + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            int valueLength = (int) (length - 4);
            if (pairId == id) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return value;
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    /** Reads the central directory offset from the ZIP end-of-central-directory record. */
    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long fileSize = apk.length();
        if (fileSize < 22) {
            return -1;
        }
        int maxCommentLength = (int) Math.min(0xFFFF, fileSize - 22);
        ByteBuffer tail = readLittleEndian(apk, fileSize - 22 - maxCommentLength, 22 + maxCommentLength);
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            int record = tail.capacity() - 22 - commentLength;
            if (tail.getInt(record) == 0x06054b50 && (tail.getShort(record + 20) & 0xFFFF) == commentLength) {
                return tail.getInt(record + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer readLittleEndian(RandomAccessFile apk, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
