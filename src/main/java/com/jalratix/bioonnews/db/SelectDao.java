/*
 * Stores search keywords in history_select.db through SelectHelper, where each row holds one name.
 * The table argument chooses the keyword table, such as zx_select or sp_select, the two created by
 * SelectHelper. A writable connection opens in the constructor and stays open until close.
 * isNameUnique lets a caller check for an existing name before calling insertName, which stores
 * whatever it is given, duplicates included.
 */
package com.jalratix.bioonnews.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/*
 * 搜索框数据访问层
 */
public class SelectDao {
    private SelectHelper helper;
    private SQLiteDatabase database;

    public SelectDao(Context context) {

        helper = new SelectHelper(context);    //创建sqlite帮助对象
        database = helper.getWritableDatabase(); //取得可写的数据库
    }

    public void close() {
        database.close();    // 关闭数据库链接
    }

    /**
     * 根据关键词删除
     *
     * @param table
     * @param name
     */
    public void deleteByName(String table, String name) {
        // 删除条件
        String whereClause = "name=?";
        // 删除条件参数
        String[] whereArgs = {name};
        // 执行删除
        database.delete(table, whereClause, whereArgs);
    }

    /**
     * 删除所有
     *
     * @param table
     */
    public void deleteAll(String table) {
        // 删除条件
        String whereClause = null;
        // 删除条件参数
        String[] whereArgs = null;
        // 执行删除
        database.delete(table, whereClause, whereArgs);
    }

    /**
     * 获取所有关键词
     */
    public ArrayList<String> getNames(String table) {
        // 按_id倒序排列
        String orderBy = "_id desc";
        // 得到游标
        Cursor cursor = database.query(table, new String[]{"name"}, null,
                null, null, null, orderBy);
        // Rows come newest first because the query sorts by _id descending: keywords inserted as
        // a, b, c are returned as c, b, a.
        ArrayList<String> names = new ArrayList<String>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));//遍历取出各条关键词
        }
        cursor.close(); //关闭游标
        return names;
    }


    /**
     * 插入
     */
    public void insertName(String table, String name) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);    //为对象添加属性
        database.insert(table, null, cv);    //向表中插入数据
    }


    /**
     * 判断表中是否还没有该值
     */
    public boolean isNameUnique(String table, String name) {
        // 查询条件
        String selection = "name=?";
        // name is bound to the ? placeholder, so any text, including quotes, is matched literally.
        String[] selectionArgs = {name};
        // 得到游标
        Cursor cursor = database.query(table, new String[]{"name"},
                selection, selectionArgs, null, null, null);
        // Returns true only when no row has exactly this name.
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            return true;
        } else {
            return false;
        }
    }
}
