/*
 * YZM_END copies TIMER_FINISHED once at class load; neither field is final.
 */
package com.jalratix.bioonnews.custom;

/**
 * 验证码倒计时发给页面 Handler 的消息码：1001 为每秒的剩余时间，结束只有一条消息，两个名字同值。
 */
public class MessageWhat {
    public static int TIMER_FINISHED = 1002;
    public static int YZM_END = TIMER_FINISHED;
}
