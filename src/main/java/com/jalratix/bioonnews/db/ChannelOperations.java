/*
 * Declares the insert, delete, update, query, single-row query and clear calls on the channel
 * table that ChannelDao implements; each string argument is a where clause whose ? placeholders
 * are filled from args.
 */
package com.jalratix.bioonnews.db;

import android.content.ContentValues;

import com.jalratix.bioonnews.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * channel表常用的增删改查接口
 */
public interface ChannelOperations {

    boolean insert(ChannelItem item);

    boolean delete(String table, String[] args);

    boolean update(ContentValues values, String where, String[] args);

    /**
     * 查表中符合条件的所有数据，按顺序加入List<Map<String,String>>
     * @param table
     * @return List<Map<String,String>>
     */
    List<Map<String, String>> query(String table, String[] args);

    Map<String, String> queryFirst(String table, String[] args);

    void clear();
}
