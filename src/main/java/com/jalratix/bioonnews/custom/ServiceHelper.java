/*
 * Pairs a bound service with a repeating start. bind binds the service, cancels any earlier poll,
 * then starts the service at once and again every seconds seconds on the main thread. unbind stops
 * the poll, unbinds and stops the service. Only one poll is kept, so a second bind replaces the
 * first.
 */
package com.jalratix.bioonnews.custom;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

/**
 * 绑定消息服务，并在绑定期间每隔 seconds 秒启动一次它，让服务的 onStart 去查询新消息。
 */
public class ServiceHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable poll;

    public static void bind(final Context context, final int seconds, Class<? extends Service> service,
                            ServiceConnection connection) {
        final Intent intent = new Intent(context, service);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        handler.removeCallbacks(poll);
        poll = new Runnable() {
            @Override
            public void run() {
                context.startService(intent);
                // With seconds = 30, the next start is posted 30000 ms later.
                handler.postDelayed(this, seconds * 1000L);
            }
        };
        poll.run();
    }

    public static void unbind(Context context, Class<? extends Service> service, ServiceConnection connection) {
        handler.removeCallbacks(poll);
        context.unbindService(connection);
        context.stopService(new Intent(context, service));
    }
}
