/*
 * Holds a response's code and message; getStatus exposes code, which is 0 when no code was set.
 */
package com.jalratix.bioonnews.custom;

/**
 * 接口的通用返回 {code, message}。
 */
public class ApiResult {
    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    /** 返回的 code，1 为成功。 */
    public int getStatus() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
