/*
 * Converts JSON text into beans with Gson, either from the top level or from the "result" member
 * of a top-level object. Only parseResultList catches errors: on any failure it calls
 * CacheCleaner.clearCache and clearFiles, clears DataCache, and returns null. The other three
 * methods let parse and type exceptions reach the caller.
 */
package com.jalratix.bioonnews.helper;

import com.jalratix.bioonnews.custom.AppApplication;
import com.jalratix.bioonnews.custom.DataCache;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析JSON数据的工具类
 */
public class JsonUtils {

    // 解析JSON数组, 返回List
    // 若JSON数组需要从"result"字段获取，则使用此接口
    public static <T> List<T> parseResultList(String json, Class<T> classOfT) {
        try {
            // A missing "result" member makes getAsJsonArray return null, so the loop throws and
            // the catch runs. An empty array gives an empty list.
            JsonArray array = new JsonParser().parse(json).getAsJsonObject()
                    .getAsJsonArray("result");
            Gson gson = new Gson();

            List<T> list = new ArrayList<>();
            for (JsonElement element : array) {
                T bean = gson.fromJson(element, classOfT);
                list.add(bean);
            }

            return list;
        } catch (Exception e) {
            // 解析失败时清除缓存数据
            DataCache cache = DataCache.getInstance(AppApplication.getInstance());
            CacheCleaner.clearCache(AppApplication.getInstance());
            CacheCleaner.clearFiles(AppApplication.getInstance());
            cache.clear();
            e.printStackTrace();
        }
        return null;
    }

    // 解析JSON对象
    // 若JSON对象需要从"result"字段获取, 则使用此接口
    public static <T> T parseResultObject(String json, Class<T> classOfT) {
        // A missing "result" gives a null object, which Gson turns into a null bean rather than an
        // exception. Malformed text still throws.
        JsonObject object = new JsonParser().parse(json).getAsJsonObject()
                .getAsJsonObject("result");
        Gson gson = new Gson();
        return gson.fromJson(object, classOfT);
    }

    // 解析Bean对象, 返回实体数据
    public static <T> T parseBean(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    // 解析JSON数组, 返回List
    public static <T> List<T> parseList(String json, Class<T> classOfT) {
        // The text must be a top-level array; a top-level object makes getAsJsonArray throw
        // IllegalStateException.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        Gson gson = new Gson();

        List<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            T bean = gson.fromJson(element, classOfT);
            list.add(bean);
        }

        return list;
    }

}
