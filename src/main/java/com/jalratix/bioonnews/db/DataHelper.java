/*
 * Creates and opens datas.db, a history store with a single history table holding an autoincrement
 * _id and name, jingyan and time columns.
 */
package com.jalratix.bioonnews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 历史记录数据库（datas.db）的帮助类
 */
public class DataHelper extends SQLiteOpenHelper {
    /**
     * 数据库名
     */
    private static String DATABASE_NAME = "datas.db";
    /**
     * 版本号
     */
    private static int DATABASE_VERSION = 1;

    /**
     * @param context
     */
    //context当前数据库的上下文，后面的null是设置游标工厂，使用系统默认的即可
    //第四个参数是数据库版本号
    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 写入要create的表
     * @param sqLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file is first created, so changes made here do not reach a
        // file that already exists.
        sqLiteDatabase.execSQL("create table history" +
                "(_id integer primary key autoincrement," +
                "name varchar(40)," +
                "jingyan varchar(40)," +
                "time varchar(40))");
    }

    /**
     * Because this is empty, raising DATABASE_VERSION would leave an existing history table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }
}
