/*
 * Runs MediaStore queries ordered by DATE_ADDED descending. queryAlbums reads every photo once and
 * groups paths by bucket, after a synthetic all-photos album whose id is null. queryMedia selects
 * one type, optionally one bucket and optionally without GIFs, then walks the cursor from an
 * offset to return one page of MediaItems. Both close their cursor in finally and return an empty
 * list when the resolver returns no cursor.
 */
package me.crosswall.photo.pick.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.crosswall.photo.pick.model.MediaItem;
import me.crosswall.photo.pick.model.PhotoAlbum;

/**
 * Reads photos and videos from the device's MediaStore, newest first. Blocking: call off the
 * main thread.
 */
public class MediaQuery {

    /**
     * Name given to the album with a null id, which covers every bucket.
     */
    public static final String ALL_PHOTOS = "所有照片";

    /**
     * Newest first; shared by both queries so album contents and grid pages use the same order.
     */
    private static final String SORT_ORDER = MediaStore.MediaColumns.DATE_ADDED + " DESC";

    /**
     * The first album holds all photos; the others follow in the order of their newest photo.
     * Empty albums are not listed.
     */
    public static List<PhotoAlbum> queryAlbums(Context context) {
        PhotoAlbum all = new PhotoAlbum(null, ALL_PHOTOS);
        // LinkedHashMap keeps buckets in first-seen order; since rows come newest first, each
        // album's place follows its newest photo.
        Map<String, PhotoAlbum> albums = new LinkedHashMap<>();

        // Read by index below: 0 bucket id, 1 bucket name, 2 path.
        String[] projection = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATA
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, SORT_ORDER);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String bucketId = cursor.getString(0);
                    String bucketName = cursor.getString(1);
                    String path = cursor.getString(2);
                    // Rows without a file path are skipped and counted in no album.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    all.addElement(path);
                    // A photo without a bucket id is counted in the all-photos album only.
                    if (bucketId == null) {
                        continue;
                    }
                    PhotoAlbum album = albums.get(bucketId);
                    if (album == null) {
                        // The name from the bucket's first row, its newest photo, is the one kept.
                        album = new PhotoAlbum(bucketId, bucketName);
                        albums.put(bucketId, album);
                    }
                    album.addElement(path);
                }
            } finally {
                cursor.close();
            }
        }

        List<PhotoAlbum> result = new ArrayList<>(albums.size() + 1);
        // The all-photos album is left out when no photo was found, so a device without photos
        // yields an empty list.
        if (all.getElementCount() > 0) {
            result.add(all);
        }
        result.addAll(albums.values());
        return result;
    }

    /**
     * Returns at most limit items from position offset on.
     *
     * @param albumId   bucket id, or null for every album
     * @param mediaType MediaItem.TYPE_PHOTO or MediaItem.TYPE_VIDEO
     * @param showGif   whether photos of type image/gif are listed
     */
    public static List<MediaItem> queryMedia(Context context, String albumId, String mediaType, boolean showGif,
                                             int offset, int limit) {
        // Any type other than TYPE_VIDEO is queried as photos.
        boolean video = MediaItem.TYPE_VIDEO.equals(mediaType);
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Video rows also carry DURATION in column 1.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA};

        // SIZE > 0 drops empty entries; the further conditions are bound through ? arguments, so
        // the album id is never pasted into the SQL text.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.SIZE + " > 0");
        List<String> args = new ArrayList<>();
        if (albumId != null) {
            selection.append(" AND ").append(MediaStore.Images.Media.BUCKET_ID).append(" = ?");
            args.add(albumId);
        }
        // GIF filtering applies to photos only; videos ignore showGif.
        if (!video && !showGif) {
            selection.append(" AND ").append(MediaStore.MediaColumns.MIME_TYPE).append(" != ?");
            args.add("image/gif");
        }

        List<MediaItem> items = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, selection.toString(), args.toArray(new String[args.size()]), SORT_ORDER);
        // No cursor gives an empty page.
        if (cursor == null) {
            return items;
        }
        try {
            // Fails when offset is past the last row, e.g. offset 240 with 200 rows, and returns
            // an empty page.
            if (!cursor.moveToPosition(offset)) {
                return items;
            }
            // A do-while because moveToPosition already placed the cursor on the first row;
            // continue jumps to the condition, so skipped rows still advance the cursor but do not
            // count toward limit.
            do {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // Duration, in milliseconds as MediaStore stores it, is read only for videos;
                // photos get 0.
                long duration = video ? cursor.getLong(1) : 0;
                items.add(new MediaItem(path, mediaType, duration));
            } while (items.size() < limit && cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return items;
    }
}
