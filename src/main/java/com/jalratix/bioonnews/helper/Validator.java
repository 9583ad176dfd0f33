/*
 * Email and mobile regex checks; null fails both.
 */
package com.jalratix.bioonnews.helper;

/**
 * 报名表单的邮箱、手机号校验。
 */
public class Validator {

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 大陆手机号：1 开头的 11 位数字。 */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
