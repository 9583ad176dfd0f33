/*
 * Creates video_channel.db at version 2, with one video_channel table holding an autoincrement
 * _id, a name and an id, and on upgrade renames the channel whose id is '0'.
 */
package com.jalratix.bioonnews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoChannelHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    private static String DATABASE_NAME = "video_channel.db";
    /**
     * 版本号
     */
    private static int DATABASE_VERSION = 2;

    /**
     * @param context
     */
    public VideoChannelHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 写入要create的表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table video_channel"
                + "(_id integer primary key autoincrement,"
                + "name varchar(40),"
                + "id varchar(40))");
    }

    /**
     * 数据库版本升级时调用
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On an upgrade from version 1, this sets the name of the row whose id is '0' to the same
        // name the DAO's default list gives that id; at version 2 the check passes on every
        // upgrade.
        if (newVersion >= 2) {
            db.execSQL("update video_channel set name='全部'where id='0'");
        }
    }

}
