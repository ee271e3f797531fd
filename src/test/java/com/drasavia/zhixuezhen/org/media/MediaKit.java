/*
 * Helpers shared by the media tests. They sign in against the backend, write image and video files
 * and list them in the media store through the content resolver, find views and toasts, and wait
 * on asynchronous work by pumping the main looper. addPhoto and addVideo insert through the
 * resolver, so a provider for the MediaStore authority, such as MediaStoreProvider, must be
 * installed first. Videos are a few header bytes, and what readers learn about them comes from
 * Robolectric's ShadowMediaMetadataRetriever, keyed by absolute path.
 */
package com.drasavia.zhixuezhen.org.media;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.drasavia.zhixuezhen.org.AuthFlows;
import com.drasavia.zhixuezhen.org.util.AppPrefs;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import backend.BackendServer;

/** Shared steps of the media tests. */
public final class MediaKit {

    private MediaKit() {
    }

    /** Registers an account through the stand-in and keeps its session, as signing in does. */
    public static void signIn(BackendServer server) throws Exception {
        // Registers a fresh mobile number and stores the access_token from the JSON reply in
        // AppPrefs, so later service-client calls run as that account.
        AppPrefs.setAccessToken(AuthFlows.register(server, AuthFlows.newMobile(), "secret1").getString("access_token"));
    }

    public static File write(File file, byte[] bytes) throws Exception {
        // Creates the parent directories first, because Files.write fails when they do not exist.
        // An existing file is overwritten.
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), bytes).toFile();
    }

    /** Writes a one-colour PNG and lists it in the media store, as the camera and scanner do. */
    public static File addPhoto(File dir, String name, int color, String album, long added) throws Exception {
        // The image is 40 by 30 in TYPE_INT_RGB with no alpha channel, so java.awt.Color(int) uses
        // only the low 24 bits. For example, Color.RED fills every pixel with pure red.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics paint = image.getGraphics();
        paint.setColor(new java.awt.Color(color));
        paint.fillRect(0, 0, 40, 30);
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        // Bucket id and display name both take the album string, so photos added with the same
        // album group together.
        ContentValues row = row(file, "image/png", added);
        row.put(MediaStore.Images.Media.BUCKET_ID, album);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /** Lists a video; what the device's media framework reads from it is given to Robolectric. */
    public static File addVideo(File dir, String name, int durationMs) throws Exception {
        // Only eight header bytes are written and never decoded. The duration in the media store
        // row and the shadow metadata below are what the app reads.
        File file = write(new File(dir, name), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ContentValues row = row(file, "video/mp4", 9999);
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_BITRATE,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
        // Values line up index by index with keys: the duration from the argument, 320 by 240
        // pixels, bitrate 800000 and rotation 0.
        String[] values = {String.valueOf(durationMs), "320", "240", "800000", "0"};
        for (int i = 0; i < keys.length; i++) {
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), keys[i], values[i]);
        }
        return file;
    }

    private static ContentValues row(File file, String mime, long added) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // Read after the file is written, so SIZE is the actual byte length.
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.DATE_ADDED, added);
        return row;
    }

    private static void insert(Uri uri, ContentValues row) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row);
    }

    public static View text(View root, String text) {
        return AuthFlows.viewWithText(root, text);
    }

    /** The text of the latest toast, plain or drawn in a view of its own. */
    public static String toast() {
        return String.valueOf(AuthFlows.latestToast());
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round idles the main looper for 50 ms of looper time and sleeps 20 ms of real time
        // so background threads can progress. The condition is checked once more after the loop,
        // so the result reflects the final state even when all 200 rounds run out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
