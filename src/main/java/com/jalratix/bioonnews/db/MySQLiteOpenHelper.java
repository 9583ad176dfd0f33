/*
 * Opens medsci.db and provides helpers that run raw SQL on the one connection the object keeps.
 * The constructor opens that connection immediately, running onCreate or onUpgrade first when
 * needed, and every helper then uses the public database field until closeDatabase is called.
 * execute and executeWithArgs return false instead of throwing. queryList turns a raw query into a
 * list of column-to-value maps through cursorToList.
 */
package com.jalratix.bioonnews.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "medsci.db";

    private static final int DATABASE_VERSION = 3;

    /**
     * All helpers share this field, and because it is public, callers may also use it directly.
     */
    public SQLiteDatabase database;


    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getReadableDatabase normally returns a writable connection, which the execute methods
        // need.
        database = this.getReadableDatabase();
    }

    /**
     * 将Cursor中的所有行转换为List返回，并关闭Cursor
     * @param cursor
     * @return
     */
    public List<Map<String, Object>> cursorToList(Cursor cursor) {
        // The loop reads from the cursor's current position to the end, so rows the cursor has
        // already moved past are not included.
        List<Map<String, Object>> resultList = new ArrayList<>();
        String[] columnNames = cursor.getColumnNames();
        while (cursor.moveToNext()) {
            Map<String, Object> rowMap = new HashMap<>();
            for (int i = 0; i < columnNames.length; i++) {
                Object value = null;
                // Each value keeps its SQLite storage class: TEXT becomes String, REAL becomes
                // Float, INTEGER becomes Integer and BLOB becomes byte[]. A NULL cell falls to the
                // default branch and is stored as null under its column name.
                switch (cursor.getType(i)) {// 根据列的类型取出该类型中的值
                    case Cursor.FIELD_TYPE_STRING:
                        value = cursor.getString(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        value = cursor.getFloat(i);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        value = cursor.getInt(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        value = cursor.getBlob(i);
                        break;
                    default:
                        break;
                }
                rowMap.put(columnNames[i], value); // 放入map中
            }
            resultList.add(rowMap); // 放入list中
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        return resultList;
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * 更新、插入、删除传入的语句
     * @param str
     * @return
     */
    public boolean execute(String str) {
        try {
            database.execSQL(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 带参数传入更新等语句
     * @param str
     * @param obj
     * @return
     */
    public boolean executeWithArgs(String str, Object[] obj) {
        boolean isSuccess = true;
        try {
            // The values in obj are bound to the ? placeholders in order.
            database.execSQL(str, obj);
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 带条件执行查询，返回第一行第一列的整数值
     * @param sql
     * @param selectionArgs
     * @return
     */
    public int queryInt(String sql, String[] selectionArgs) {
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        int num = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            // Reads column 0 of the first row, as from a SELECT COUNT(*); a count of 7 returns 7,
            // and the cursor is closed before returning.
            num = cursor.getInt(0);
            cursor.close();
            cursor = null;
        }
        return num;
    }

    /**
     * 返回查询得到的Cursor对象
     * @param sql
     * @param selectionArgs
     * @return
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // The caller must close the returned Cursor.
        return database.rawQuery(sql, selectionArgs);
    }

    public List<Map<String, Object>> queryList(String sql, String[] selectionArgs) {
        // cursorToList closes the cursor once it has read all rows.
        return cursorToList(database.rawQuery(sql, selectionArgs));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Using "if not exists" lets onUpgrade call this method again without failing on tables
        // that already exist.
        db.execSQL("create table if not exists "
                + "list"
                + "(_id integer primary key autoincrement , article)");
        db.execSQL("create table if not exists "
                + "video"
                + "(_id integer primary key autoincrement , id , title , content , upfiles)");
        db.execSQL("create table if not exists "
                + "luntan"
                + "( id primary key  , topic_title )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Drops tb_mywords and then reruns onCreate, so list, video and luntan keep their rows
            // because onCreate skips tables that already exist.
            db.execSQL("drop table if exists tb_mywords");
            onCreate(db);
        }
    }

}
