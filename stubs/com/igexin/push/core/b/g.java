package com.igexin.push.core.b;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.util.EncryptUtils;

/**
 * Stand-in for the Getui SDK's runtime-value store (outside code) that the push.core.b tasks
 * write through: each value is kept as one row (id, value) of the table "runtime" in the
 * database the task is handed.
 */
public class g {
    private static final String TABLE = "runtime";

    private static final g instance = new g();

    private g() {
    }

    public static g a() {
        return instance;
    }

    static void access$1300(g owner, SQLiteDatabase db, int id, String value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        owner.save(db, values);
    }

    static void access$1400(g owner, SQLiteDatabase db, int id, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        owner.save(db, values);
    }

    /**
     * The stored form of a text value: its default-charset bytes, encrypted as the tasks that call
     * EncryptUtils directly store theirs. A null value stays null.
     */
    static byte[] access$1700(g owner, String value) {
        return value == null ? null : EncryptUtils.getBytesEncrypted(value.getBytes());
    }

    /**
     * Called after the client id and session values are saved. The stand-in keeps no further
     * state to refresh, so there is nothing to do.
     */
    public void f() {
    }

    private void save(SQLiteDatabase db, ContentValues values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, value)");
        db.replace(TABLE, null, values);
    }
}
