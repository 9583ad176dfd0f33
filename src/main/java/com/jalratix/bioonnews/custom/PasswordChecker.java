/*
 * isValidPassword runs four regex searches and needs every one to match; check ends the process
 * when the running package name differs from AppConfig.PACKAGE_NAME.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;

import com.jalratix.bioonnews.AppConfig;

/**
 * 密码规则，以及启动时的安装包校验。
 */
public class PasswordChecker {

    /** 密码必须包含大写字母、小写字母、数字和其他字符。 */
    public static boolean isValidPassword(String password) {
        // "Abc123!" passes; "Abc1234" fails for lacking a symbol, and null returns false.
        return password != null && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*")
                && password.matches(".*[0-9].*") && password.matches(".*[^A-Za-z0-9].*");
    }

    /** 包名被改动（重新打包）时退出。 */
    public static void check(Context context) {
        if (!AppConfig.PACKAGE_NAME.equals(context.getPackageName())) {
            System.exit(0);
        }
    }
}
