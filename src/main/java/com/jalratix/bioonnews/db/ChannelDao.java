/*
 * Reads and writes rows of the channel table in database.db through SQLHelper, implementing
 * ChannelOperations. Each method except clear opens a database from the helper, runs one statement
 * on TABLE_CHANNEL and closes the connection in a finally block, so no connection stays open
 * between calls. Those methods catch any exception and return false or the collection gathered so
 * far instead of throwing. Query results come back as maps from column name to string value, with
 * SQL NULL stored as an empty string.
 */
package com.jalratix.bioonnews.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalratix.bioonnews.bean.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDao implements ChannelOperations {
    private static final String TAG = "JsonTo";
    /**
     * One helper per DAO instance; building it opens database.db, which runs SQLHelper's onCreate
     * or onUpgrade first when needed.
     */
    private SQLHelper helper = null;

    public ChannelDao(Context context) {
        helper = new SQLHelper(context);
    }

    /**
     * 重置channel表的自增序列
     */
    private void resetSequence() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // sqlite_sequence holds the last AUTOINCREMENT value for each table, so setting channel's
        // value to 0 makes the next inserted row get _id 1.
        String sql = "update sqlite_sequence set seq=0 where name='channel'";
        db.execSQL(sql);
    }

    @Override
    public boolean delete(String table, String[] args) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = helper.getWritableDatabase();
            // The table argument is passed as the where clause, and args fill its ? placeholders;
            // a null clause deletes every row. The result is true only when at least one row was
            // removed.
            int rows = db.delete(SQLHelper.TABLE_CHANNEL, table, args);
            if (rows > 0)
                result = true;
        } catch (Exception e) {
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    @Override
    public List<Map<String, String>> query(String table, String[] args) {
        SQLiteDatabase db = null;
        List<Map<String, String>> results = new ArrayList<>();
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            // This is a non-distinct query over all columns, with table used as the selection as
            // in delete.
            c = db.query(false, SQLHelper.TABLE_CHANNEL, null, table, args, null, null, null, null);
            int count = c.getColumnCount();

            while (c.moveToNext() == true) {
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < count; i++) {
                    String columnName = c.getColumnName(i);
                    String columnValue = c.getString(c.getColumnIndex(columnName));
                    // getString returns null for a NULL cell, so the empty string keeps null
                    // values out of the maps.
                    columnValue = columnValue == null ? "" : columnValue;
                    map.put(columnName, columnValue);
                }
                results.add(map);
            }

            return results;
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
        // Reached only after an exception, so it returns the rows gathered before the failure.
        return results;
    }

    @Override
    public boolean update(ContentValues values, String table, String[] args) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = helper.getWritableDatabase();
            // rows counts the changed rows, so a where clause that matches nothing gives false,
            // the same result as a thrown exception.
            int rows = db.update(SQLHelper.TABLE_CHANNEL, values, table, args);
            if (rows > 0) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    @Override
    public void clear() {
        // Deletes every row and then resets the sequence so _id numbering restarts at 1;
        // exceptions from either statement reach the caller.
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM channel;";
        db.execSQL(sql);
        resetSequence();
    }

    @Override
    public boolean insert(ChannelItem baen) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Each ChannelItem getter fills its own column, and _id is left for SQLite to assign.
            values.put(SQLHelper.COLUMN_NAME, baen.getName());
            values.put(SQLHelper.COLUMN_ID, baen.getId());
            values.put(SQLHelper.COLUMN_ORDER_ID, baen.getOrderId());
            values.put(SQLHelper.COLUMN_SELECTED, baen.getSelected());
            values.put(SQLHelper.COLUMN_LIST_ID, baen.getList_id());

            // insert returns the new row id, or -1 when the row was not written.
            long rows = db.insert(SQLHelper.TABLE_CHANNEL, null, values);
            if (rows != -1) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            if (db != null)
                db.close();
        }
        return result;
    }

    @Override
    public Map<String, String> queryFirst(String table, String[] args) {
        SQLiteDatabase db = null;
        Map<String, String> results = new HashMap<>();
        Cursor c = null;
        try {
            db = helper.getReadableDatabase();
            // Only the first matching row is read into the map. No match gives an empty map.
            c = db.query(true, SQLHelper.TABLE_CHANNEL, null, table, args, null, null, null, null);
            // Passing true to query asks for distinct rows, but only the first one is read.
            int count = c.getColumnCount();
            //取出cursor第一行字段中的值存入map
            if (c.moveToNext() == true) {
                //取出c中列名
                for (int i = 0; i < count; i++) {
                    String columnName = c.getColumnName(i);
                    String columnValue = c.getString(c.getColumnIndex(columnName));
                    columnValue = columnValue == null ? "" : columnValue;
                    results.put(columnName, columnValue);
                }
            }

            return results;
        } catch (Exception e) {
        } finally {
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }
        // Reached only after an exception, so the map may hold some columns of the first row or
        // none.
        return results;
    }


}
