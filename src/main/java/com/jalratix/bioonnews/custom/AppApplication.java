/*
 * Application object that stores itself in a static field during onCreate, so getInstance works
 * after start. At start it initialises xUtils and, when the api.host system property is set,
 * rewrites the ApiUrls addresses by reflection. The SQLHelper is built on first request and
 * reused.
 */
package com.jalratix.bioonnews.custom;

import android.app.Activity;
import android.app.Application;

import com.jalratix.bioonnews.db.SQLHelper;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import org.xutils.x;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 应用单例：数据库、当前页面，以及同意隐私协议后的第三方SDK初始化。
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    private SQLHelper sqlHelper;
    private Activity currentActivity;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        // Runs after instance is set, so code that reads ApiUrls later sees the rewritten
        // addresses.
        useApiHost(System.getProperty("api.host"));
    }

    /** 设置 api.host 时，ApiUrls 的两个服务器地址都换成它。 */
    private static void useApiHost(String host) {
        if (host == null) {
            return;
        }
        try {
            for (Field field : ApiUrls.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    String url = (String) field.get(null);
                    field.set(null, url.replace("https://gateway.example", host).replace("https://legacy.example", host));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 用户同意隐私协议后初始化友盟统计与推送。 */
    public static void initSdks() {
        // Uses instance, so it must run only after onCreate; an earlier call would hand null to
        // UMConfigure.
        UMConfigure.init(instance, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        PushAgent.getInstance(instance).register(null);
    }

    public SQLHelper getSqlHelper() {
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(this);
        }
        return sqlHelper;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
