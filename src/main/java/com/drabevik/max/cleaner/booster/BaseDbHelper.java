/*
 * The common superclass of the app's SQLite helpers; it only passes the name, cursor factory and
 * schema version to SQLiteOpenHelper and leaves onCreate and onUpgrade to subclasses.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's SQLite helpers.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
