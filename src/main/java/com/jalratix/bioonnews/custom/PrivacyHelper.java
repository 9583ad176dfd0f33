/*
 * Starts the analytics and push SDKs through AppApplication.initSdks.
 */
package com.jalratix.bioonnews.custom;

/**
 * 已同意隐私协议时，启动页直接初始化第三方SDK。
 */
public class PrivacyHelper {

    public static void init() {
        AppApplication.initSdks();
    }
}
