/*
 * Keeps one process-wide writable connection to database.db and forwards delete, insert, query and
 * update to it with the table fixed to channel. getInstance builds the object on first use and
 * opens the database at that moment. close shuts both the helper and the database and clears the
 * instance, so the next getInstance opens a fresh connection.
 */
package com.jalratix.bioonnews.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ChannelDbManager {
    private Context context;
    private SQLHelper helper;
    private SQLiteDatabase database;

    /**
     * Built from the first Context passed to getInstance; contexts passed later are ignored until
     * close clears it.
     */
    private static ChannelDbManager instance;

    private ChannelDbManager(Context context) {
        this.context = context;
        this.helper = new SQLHelper(context);
        this.database = helper.getWritableDatabase();
    }

    public static ChannelDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelDbManager(context);
        }
        return instance;
    }

    public void close() {
        helper.close();
        helper = null;
        database.close();
        database = null;
        instance = null;
    }

    public void delete(String whereClause, String[] whereArgs) {
        database.delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs);
    }

    public void insert(ContentValues values) {
        database.insert(SQLHelper.TABLE_CHANNEL, null, values);
    }

    /**
     * The caller must close the returned Cursor.
     */
    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(SQLHelper.TABLE_CHANNEL, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void update(ContentValues values, String whereClause, String[] whereArgs) {
        database.update(SQLHelper.TABLE_CHANNEL, values, whereClause, whereArgs);
    }
}
