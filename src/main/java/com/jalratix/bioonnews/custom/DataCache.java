/*
 * Disk cache keyed by string. Each key maps to a file in the app cache's DataCache folder, named
 * by the key's hashCode, that holds an expiry line and then the value. One shared instance is made
 * on the first getInstance, and entries past their expiry are deleted when read.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 接口返回内容的磁盘缓存：每个键一个文件，可带有效期（秒）。
 */
public class DataCache {
    private static DataCache instance;
    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache(new File(context.getApplicationContext().getCacheDir(), "DataCache"));
        }
        return instance;
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /** 第一行是过期时间（毫秒，-1 为不过期），其后是内容。 */
    public void put(String key, String value, int seconds) {
        // put("k", "v", 60) at time T writes T + 60000, a newline, then v; 0 seconds expires after
        // the current millisecond, and any negative value stores -1.
        long expiry = seconds < 0 ? -1 : System.currentTimeMillis() + seconds * 1000L;
        try {
            Files.write(file(key).toPath(), (expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only printed, so a later read returns the old entry or null.
            e.printStackTrace();
        }
    }

    /** 没有或已过期时返回 null。 */
    public String getString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int newline = text.indexOf('\n');
            // With no newline, substring(0, -1) throws, and bad digits make parseLong fail; either
            // way the catch treats it as a miss.
            long expiry = Long.parseLong(text.substring(0, newline));
            if (expiry != -1 && System.currentTimeMillis() > expiry) {
                file.delete();
                return null;
            }
            return text.substring(newline + 1);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
