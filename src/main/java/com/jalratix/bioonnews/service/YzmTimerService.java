/*
 * Runs one restartable 60-second countdown and reports it through a static Handler that the page
 * registers with setHandler; messages are dropped while no handler is set. Each start replaces any
 * running timer, and finishing stops the service.
 */
package com.jalratix.bioonnews.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import com.jalratix.bioonnews.custom.MessageWhat;

/**
 * 验证码重发倒计时：60 秒内每秒给页面的 Handler 发一条 1001（按钮文字），结束时发 MessageWhat.TIMER_FINISHED。
 */
public class YzmTimerService extends Service {
    private static Handler handler;
    private CountDownTimer timer;

    public static void setHandler(Handler h) {
        handler = h;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 1000 ms over 60000 ms; the remaining time is floored to whole seconds, e.g.
        // 59980 ms shows 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                send(1001, (millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                send(MessageWhat.TIMER_FINISHED, null);
                stopSelf();
            }
        };
        timer.start();
        // The system does not restart the service after its process is killed.
        return START_NOT_STICKY;
    }

    private static void send(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
