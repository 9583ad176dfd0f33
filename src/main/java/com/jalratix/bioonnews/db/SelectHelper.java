/*
 * Creates history_select.db with two identical keyword tables, zx_select and sp_select, each
 * holding an autoincrement _id and a name declared varchar(50). onUpgrade does nothing, so an
 * existing file keeps the schema it was created with.
 */
package com.jalratix.bioonnews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SelectHelper extends SQLiteOpenHelper {

	/**
	 * 数据库名称
	 */
	private static String DATABASE_NAME = "history_select.db";
	/**
	 * 版本号
	 */
	private static int DATABASE_VERSION = 1;

	/**
	 * @param context
	 */
	public SelectHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 写入要create的表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created.
		db.execSQL("create table zx_select"
				+ "(_id integer primary key autoincrement,"
				+ "name varchar(50))");
        db.execSQL("create table sp_select"
                + "(_id integer primary key autoincrement,"
                + "name varchar(50))");
	}

	/**
	 * 数据库版本升级时调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
