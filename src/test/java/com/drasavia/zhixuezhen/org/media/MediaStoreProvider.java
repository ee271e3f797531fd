/*
 * A content provider under the MediaStore authority that keeps the images and video rows in an
 * in-memory SQLite database. install registers it with Robolectric, and that must happen before
 * any resolver call on media URIs. query and insert pick the table from the URI path, so only URIs
 * whose second segment is images or video work.
 */
package com.drasavia.zhixuezhen.org.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The device's media store: the external images and video tables, in memory. */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens a database with no backing file, so rows live only as long as this
        // provider instance.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            // Both tables share one schema holding the columns MediaKit fills. A video row leaves
            // the bucket columns null, and an image row leaves duration null.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, duration INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // content://media/external/images/media, content://media/external/video/media
        return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, which is appended to the given URI to form the row's
        // URI.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
