package com.jalratix.bioonnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalratix.bioonnews.activity.LoginActivity;
import com.jalratix.bioonnews.bean.ChannelManage;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Test support: the server stand-in, waiting as a user would, and reading what the screen shows. */
public final class Screen {

    private Screen() {
    }

    /** Starts the server stand-in (once) and points the app's api.host setting at it. */
    public static ApiServer server() {
        ApiServer server = ApiServer.start();
        System.setProperty("api.host", server.baseUrl());
        return server;
    }

    /**
     * Forgets what the app keeps in static fields, which outlive Robolectric's per-test Application: the cached
     * prefs of LoginPrefs and AppUtils, the toast, the DataCache and ChannelManage singletons, FileProvider's paths.
     */
    public static void fresh() {
        try {
            ChannelManage.channelManage = null;
            for (Class<?> c : new Class<?>[]{AppUtils.class, LoginPrefs.class, ToastUtils.class, DataCache.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                            && !f.getType().isPrimitive()) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the app's own LoginActivity, as a user types it; returns the app's login prefs. */
    public static SharedPreferences login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_username_login)).setText(mobile);
        ((EditText) activity.findViewById(R.id.editText_passworld_login)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        waitUntil(activity::isFinishing);
        return activity.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Logs in as the stand-in's seeded user. */
    public static SharedPreferences login() {
        return login("13800000000", "Abc12345");
    }

    /** Stores the privacy consent as the splash's 同意 does, for tests that start behind it. */
    public static void consent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("jalratix", Context.MODE_PRIVATE).edit()
                .putBoolean("UM_Compliance_new", true).putBoolean("UM_Share_new", true).commit();
    }

    /** Has the server serve its seed with one piece of text replaced, as a changed data file would give it; clear api.seed after. */
    public static void seed(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/apiserver/seed.json")), StandardCharsets.UTF_8);
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        System.setProperty("api.seed", file.getPath());
        server().reset();
    }

    /** Scrolls the list to its end and pulls up there, as a finger would. */
    public static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        waitFor(200);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    /** Lets the app run for the given time: the main looper's clock and the network threads both go on. */
    public static void waitFor(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most twenty seconds, as the main looper's clock and the network threads go on) until the condition holds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The shown windows: activities, dialogs and pop-ups. */
    public static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The texts of every shown view of every shown window, in drawing order. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    /** The texts shown by one view tree. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first shown view, in any window, whose text is the given one. */
    public static View withText(String text) {
        for (View root : windows()) {
            View found = find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the shown windows of the activity's screen into a PNG file. */
    public static File savePng(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (View root : windows()) {
            if (root != decor) {
                canvas.save();
                canvas.drawColor(0x99000000);
                canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
