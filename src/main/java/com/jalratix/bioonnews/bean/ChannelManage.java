/*
 * Loads and saves the user's selected news channels through one shared instance backed by
 * ChannelDao. getUserChannel asks for rows marked selected. When there are none, it clears the
 * table, writes the seven built-in defaults and returns that static list. Otherwise it turns the
 * stored string maps into ChannelItem objects. saveUserChannel renumbers each item by its position
 * and marks it selected before inserting it, so it changes the caller's objects.
 */
package com.jalratix.bioonnews.bean;

import android.database.SQLException;

import com.jalratix.bioonnews.db.ChannelDao;
import com.jalratix.bioonnews.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelManage {
    // 默认的成员变量，当增加条目时，请按照格式添加
    public static List<ChannelItem> defaultUserChannels;
    private static final String TAG = null;
    private static int lastOrderId = 0;
    private static int maxChannelCount = 8;
    private static int loadedCount = 0;
    private static int pendingCount = 0;
    /**
     * Single shared instance, created by getManage.
     */
    public static ChannelManage channelManage;


    static {
        defaultUserChannels = new ArrayList<ChannelItem>();
        defaultUserChannels.add(new ChannelItem(1, "最新资讯", 1, 1, "0"));
        defaultUserChannels.add(new ChannelItem(2, "医药产业", 2, 1, "612"));
        defaultUserChannels.add(new ChannelItem(3, "制药", 3, 1, "610"));
        defaultUserChannels.add(new ChannelItem(4, "转化医学", 4, 1, "611"));
        defaultUserChannels.add(new ChannelItem(5, "生物产业", 5, 1, "614"));
        defaultUserChannels.add(new ChannelItem(6, "生物研究", 6, 1, "609"));
        defaultUserChannels.add(new ChannelItem(7, "医疗健康", 7, 1, "613"));
    }

    private ChannelDao channelDao;
    // 判断数据库中是否存在用户数据
    private boolean userExist = false;

    private boolean isupdate = false;

    /**
     * Creates the ChannelDao from the helper's Context. Every read and write below goes through
     * it.
     */
    private ChannelManage(SQLHelper paramDBHelper) throws SQLException {
        if (channelDao == null) {
            channelDao = new ChannelDao(paramDBHelper.getContext());
        }
    }

    /**
     * Turns the DAO's rows into ChannelItem objects and marks userExist true. id, orderId and
     * selected are read with Integer.valueOf, so a missing or non-numeric value throws
     * NumberFormatException. For example, the row {id=3, name=制药, orderId=2, selected=1,
     * list_id=610} becomes an item with id 3, orderId 2, selected 1 and list_id 610.
     */
    private List<ChannelItem> getCacheList(Object channelCacheList) {
        userExist = true;
        List<Map<String, String>> cacheList = (List<Map<String, String>>) channelCacheList;
        int count = cacheList.size();
        List<ChannelItem> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ChannelItem item = new ChannelItem();
            item.setId(Integer.valueOf(cacheList.get(i).get("id")));
            item.setName(cacheList.get(i).get("name"));
            item.setOrderId(Integer.valueOf(cacheList.get(i).get("orderId")));
            item.setSelected(Integer.valueOf(cacheList.get(i).get("selected")));
            item.setList_id(cacheList.get(i).get("list_id"));
            list.add(item);
        }
        return list;
    }

    /**
     * 初始化频道管理类
     */
    public static ChannelManage getManage(SQLHelper paramDBHelper)
            throws SQLException {
        // Creates the instance on the first call. Later calls return that same instance and ignore
        // paramDBHelper.
        if (channelManage == null) {
            channelManage = new ChannelManage(paramDBHelper);
        }
        return channelManage;
    }

    /**
     * 初始化数据库表
     */
    private List<ChannelItem> initDefaultChannel() {
        // Clearing first means the reseed starts from an empty table instead of adding the
        // defaults on top of leftover rows.
        deleteAllChannel();
        saveUserChannel(defaultUserChannels);
        // Always returns null. getUserChannel ignores this result and returns defaultUserChannels
        // directly.
        return null;
    }

    /**
     * 清除所有的频道
     */
    public void deleteAllChannel() {
        channelDao.clear();
    }

    /**
     * 获取数据库中的用户频道
     */
    public List<ChannelItem> getUserChannel() {

        // Only rows stored with selected equal to "1" come back.
        List<Map<String, String>> cacheList = channelDao.query("selected= ?", new String[]{"1"});
        if (cacheList == null || cacheList.isEmpty()) {
            // With no selected rows, the table is reset to the defaults. The caller then gets the
            // static list object itself, not a copy.
            initDefaultChannel();
            return defaultUserChannels;
        } else {
            return getCacheList(cacheList);
        }
    }

    /**
     * 保存频道到数据库
     *
     * @param userList
     */
    public void saveUserChannel(List<ChannelItem> userList) {
        // Each item gets an orderId equal to its index and selected 1 before insert, so the passed
        // objects are changed. For example, a list of three gets orderIds 0, 1 and 2. An empty
        // list inserts nothing.
        for (int i = 0; i < userList.size(); i++) {
            ChannelItem channelItem = userList.get(i);
            channelItem.setOrderId(i);
            channelItem.setSelected(1);
            channelDao.insert(channelItem);
        }
    }


}
