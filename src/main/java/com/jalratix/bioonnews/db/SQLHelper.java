/*
 * Opens database.db at version 4, creating the list, video, luntan and channel tables, and names
 * the channel table and its columns for ChannelDao and ChannelDbManager. The constructor opens a
 * connection that execute, executeWithArgs and rawQuery then use, and closeDatabase closes it.
 */
package com.jalratix.bioonnews.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "database.db";

    public static final int DATABASE_VERSION = 4;

    public static final String TABLE_CHANNEL = "channel";

    /**
     * These column names are shared by ChannelDao's insert and the channel create statement, which
     * keeps the two in step.
     */
    public static final String COLUMN_ID = "id";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_ORDER_ID = "orderId";

    public static final String COLUMN_SELECTED = "selected";

    public static final String COLUMN_LIST_ID = "list_id";

    private Context context;

    public SQLiteDatabase database;

    public SQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Opening the database here runs onCreate or onUpgrade when the object is built, so each
        // new SQLHelper touches the file.
        this.database = this.getReadableDatabase();
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    public boolean execute(String str) {
        try {
            database.execSQL(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean executeWithArgs(String str, Object[] obj) {
        boolean isSuccess = true;
        try {
            database.execSQL(str, obj);
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    public Context getContext() {
        return context;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists "
                + "list"
                + "(_id integer primary key autoincrement , article)");
        db.execSQL("create table if not exists "
                + "video"
                + "(_id integer primary key autoincrement , id , title , content , upfiles)");
        db.execSQL("create table if not exists "
                + "luntan"
                + "( id primary key  , topic_title )");
        // _id is the autoincrement key tracked in sqlite_sequence, which ChannelDao resets, while
        // id holds the channel's own id. Under SQLite's type-name rules, the declared type of the
        // selected column gives it NUMERIC affinity.
        db.execSQL("create table if not exists " + TABLE_CHANNEL + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ID + " INTEGER , " + COLUMN_NAME + " TEXT , " + COLUMN_ORDER_ID + " INTEGER , " + COLUMN_SELECTED + " SELECTED , " + COLUMN_LIST_ID + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On an upgrade the channel rows are deleted, and then onCreate adds any missing tables;
        // the other tables keep their data.
        db.execSQL("delete from " + TABLE_CHANNEL);
        onCreate(db);
    }
}
