package com.igexin.push.b;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the Getui SDK's database task base: a unit of work run with the database in c.
 */
public abstract class d {
    public SQLiteDatabase c;

    public abstract void a();
}
