/*
 * Keeps the ordered list of video channels in video_channel.db through VideoChannelHelper, where
 * each row is a name and a string id. getChannels reads the rows in _id order and, when the table
 * is empty, writes the five built-in channels and returns them. saveChannels replaces the whole
 * table and inserts in list order, so later reads return that same order. A writable connection
 * opens in the constructor and stays open until close.
 */
package com.jalratix.bioonnews.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalratix.bioonnews.bean.VideoChannelBean;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelDao {
    /**
     * Shared by all instances; getChannels returns this very list, so any change a caller makes to
     * it is carried into later seeding.
     */
    private static ArrayList<VideoChannelBean> defaultChannels = new ArrayList<>();

    static {
        defaultChannels.add(new VideoChannelBean("0", "全部"));
        defaultChannels.add(new VideoChannelBean("134", "微生物组"));
        defaultChannels.add(new VideoChannelBean("135", "癌症研究"));
        defaultChannels.add(new VideoChannelBean("136", "细胞治疗"));
        defaultChannels.add(new VideoChannelBean("137", "疫苗/免疫学"));
    }

    private VideoChannelHelper helper;
    private SQLiteDatabase database;// 操作数据库的类

    public VideoChannelDao(Context context) {

        helper = new VideoChannelHelper(context); // 创建sqlite帮助对象
        database = helper.getWritableDatabase(); // 取得可写的数据库
    }

    public void close() {
        database.close(); // 关闭数据库链接
    }

    /**
     * 根据名称删除
     */
    public void deleteByName(String name) {
        // 删除条件
        String whereClause = "name=?";
        // 删除条件参数
        String[] whereArgs = {name};
        // 执行删除
        database.delete("video_channel", whereClause, whereArgs);
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        // 删除条件
        String whereClause = null;
        // 删除条件参数
        String[] whereArgs = null;
        // 执行删除
        database.delete("video_channel", whereClause, whereArgs);
    }

    /**
     * 获取所有频道，表为空时写入并返回默认频道
     */
    public List<VideoChannelBean> getChannels() {
        // Ascending _id gives insertion order, which saveChannels sets from the order of its list.
        String orderBy = "_id asc";
        // 得到游标
        Cursor cursor = database.query("video_channel", new String[]{"name", "id"},
                null, null, null, null, orderBy);
        List<VideoChannelBean> channels = new ArrayList<>();
        while (cursor.moveToNext()) {
            VideoChannelBean channel = new VideoChannelBean();
            channel.name = cursor.getString(0);
            channel.id = cursor.getString(1);
            channels.add(channel);
        }
        cursor.close(); // 关闭游标
        // An empty table, as on first use or after deleteAll, is seeded with the defaults.
        if (channels.size() == 0) {
            saveChannels(defaultChannels);
            return defaultChannels;
        }
        return channels;
    }

    /**
     * 插入
     */
    public void insertChannel(String name, String id) {
        ContentValues cv = new ContentValues();
        cv.put("name", name); // 为对象添加属性
        cv.put("id", id);
        database.insert("video_channel", null, cv); // 向表中插入数据
    }

    public void saveChannels(List<VideoChannelBean> channels) {
        // Deleting first makes the new list replace the old one instead of being appended to it.
        // AUTOINCREMENT keeps raising _id values after a delete, but ascending order still follows
        // the list.
        deleteAll();
        for (int i = 0; i < channels.size(); i++) {
            insertChannel(channels.get(i).name, channels.get(i).id);
        }
    }

    /**
     * 判断表中是否还没有该名称
     */
    public boolean isNameUnique(String name) {
        // 查询条件
        String selection = "name=?";
        String[] selectionArgs = {name};
        // 得到游标
        Cursor cursor = database.query("video_channel", new String[]{"name"},
                selection, selectionArgs, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        // true only when no row has exactly this name.
        return count == 0;
    }
}
