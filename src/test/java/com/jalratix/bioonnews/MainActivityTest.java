/*
 * Robolectric tests that drive MainActivity and its entry points against the ApiServer started
 * once through Screen.server. They check the visible texts, the started activities and services,
 * shared preferences and server tables. Each test starts from Screen.fresh, a reset server and
 * Screen.consent. The @After clears api.seed and resets the server again, so neither carries over
 * into the next test. Helpers send a full back key press, pull started-service intents of one
 * class and search server table rows.
 */
package com.jalratix.bioonnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.google.gson.JsonElement;
import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.activity.ContentActivity;
import com.jalratix.bioonnews.activity.SplashActivity;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.fragment.MeFragment;
import com.jalratix.bioonnews.service.MessageService;
import com.jalratix.bioonnews.service.UpdateService;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import apiserver.ApiServer;

/** The main shell: tabs and links, update, prompts, network warning, events, meeting notice; the rating counter and the 403 rule. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void setUp() {
        Screen.fresh();
        server.reset();
        Screen.consent();
    }

    @After
    public void restoreSeed() {
        System.clearProperty("api.seed");
        server.reset();
    }

    private static void back(MainActivity main) {
        // A full press, down then up, as a hardware back key delivers it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private Intent nextService(Class<?> service) {
        Intent intent;
        // Drains the queue of started services, discarding intents for other classes, until one
        // for the given class appears; null means none is left.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    private boolean hasRow(String table, String field, String value) {
        // Compares the field as a string on each row of the named server table.
        for (JsonElement row : server.table(table)) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabsAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(R.id.tabhost);
        // Steps through tabs 1 to 4, leaving tab 4 current, from which the first back returns to
        // tab 0.
        for (int i = 1; i < 5; i++) {
            tabs.setCurrentTab(i); // what a tap on the tab does (Robolectric's TabHost keeps no TabWidget taps)
            Screen.waitFor(50);
            assertEquals(i, tabs.getCurrentTab());
        }
        // The fragment on the last tab is found by its tag TAg5.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("TAg5") instanceof MeFragment);
        back(main);
        assertEquals(0, tabs.getCurrentTab());
        // On tab 0 the first back only warns with a toast, and a second one finishes the activity.
        back(main);
        assertEquals("再按一次将退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchLinksOpenNewsVideoAndAdPages() {
        Uri news = new Uri.Builder().appendQueryParameter("type", "news").appendQueryParameter("id", "1001").build();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().setData(news)).setup().get();
        // The splash passes the link's data on to MainActivity unchanged.
        splash.findViewById(R.id.ll_go).performClick();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(news, toMain.getData());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        TabHost tabs = controller.get().findViewById(R.id.tabhost);
        // A news link selects tab 1 and opens the article with classid 0.
        assertEquals(1, tabs.getCurrentTab());
        Intent content = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("1001", content.getStringExtra("ArticleID"));
        assertEquals("0", content.getStringExtra("classid"));

        // Later links reach the running activity through onNewIntent; a video link selects tab 2.
        controller.newIntent(new Intent().setData(Uri.parse("?type=video&id=c1001")));
        assertEquals(2, tabs.getCurrentTab());
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("c1001", video.getStringExtra("str_id"));

        String page = server.baseUrl() + "/page/ad_2.html";
        controller.newIntent(new Intent().setData(new Uri.Builder().appendQueryParameter("type", "ad")
                .appendQueryParameter("id", page).build()));
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(page, ad.getStringExtra("url"));
        // The default of 1 means a result of 0 shows the extra was set to 0.
        assertEquals(0, ad.getIntExtra("flag", 1));
    }

    @Test
    public void offeredUpdateIsDownloadedAndOpensTheInstaller() throws Exception {
        // With offer_update true, mounted storage and storage permissions, the launch below shows
        // the update notes.
        Screen.seed("\"offer_update\": false", "\"offer_update\": true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("1.优化资讯阅读体验\n2.修复已知问题")));
        Screen.withText("立即更新").performClick();

        // Tapping 立即更新 starts UpdateService with the apk address in its url extra.
        Intent start = nextService(UpdateService.class);
        assertTrue(start.getStringExtra("url").endsWith("/download/app-44.apk"));
        // not restarted by the system after its process is killed, as that restart would bring no url
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(UpdateService.class, start).create().get().onStartCommand(start, 0, 1));
        // A one-element array lets the lambda store the installer Intent it polls for, since a
        // lambda cannot assign a local variable.
        Intent[] installer = new Intent[1];
        assertTrue(Screen.waitUntil(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The file the installer opens must hold the downloaded content, here the text package
        // app-44.apk.
        assertEquals("package app-44.apk", new String(Files.readAllBytes(Paths.get(installer[0].getData().getPath())), StandardCharsets.UTF_8));
    }

    @Test
    public void ratingAndNotificationPrompts() {
        // With notifications off, the launch opens the system app-settings prompt.
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertTrue(settings.getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));

        SharedPreferences tips = app.getSharedPreferences("tips", Context.MODE_PRIVATE);
        // An empty stored version with a counter of 3 makes this launch show the rating dialog.
        tips.edit().putString("version", "").putInt("good_num", 3).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Screen.texts().contains("喜欢这个应用吗？给我们一个评价吧"));
        // The 我要吐槽 choice leads to the login prompt here.
        Screen.withText("我要吐槽").performClick();
        assertTrue(Screen.texts().contains("登录享受会员福利,请先登录!"));
        Screen.withText("给个好评").performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void ratingPromptComesOnTheFourthLaunchOfAVersionOnly() {
        SharedPreferences tips = app.getSharedPreferences("tips", Context.MODE_PRIVATE);
        // Five launches of the same version: good_num counts 1, 2 and 3, the fourth launch asks
        // and resets it to 0, and the fifth stays at 0 without asking.
        for (int launch = 1; launch <= 5; launch++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            boolean asked = Screen.texts().contains("喜欢这个应用吗？给我们一个评价吧");
            assertEquals("launch " + launch, launch == 4, asked);
            assertEquals(launch < 4 ? launch : 0, tips.getInt("good_num", -1));
            if (asked) {
                // The asking launch records the app version, 6.5.9, in tips.
                assertEquals("6.5.9", tips.getString("version", ""));
                Screen.withText("残忍拒绝").performClick();
            }
            // Each activity is destroyed before the next launch, as after a real exit.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void networkWarningComesAndGoes() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The network starts down, so the first launch shows the warning.
        setNetwork(cm, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screen.texts().contains("当前网络不可用"));
        setNetwork(cm, true);
        // A connectivity broadcast makes the activity check again; the short wait lets it handle
        // the broadcast before texts are read.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.waitFor(100);
        assertFalse(Screen.texts().contains("当前网络不可用"));
        setNetwork(cm, false);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screen.waitFor(100);
        // With the network down again, 去设置 opens system settings and closes the warning.
        Screen.withText("去设置").performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(Screen.texts().contains("当前网络不可用"));
    }

    private static void setNetwork(ConnectivityManager cm, boolean up) {
        // Mobile and Wi-Fi both get the same state, so whichever type the app checks gives one
        // answer; the 0 is the subtype and true marks the network available.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    @Test
    public void deviceIsBoundAndEventsAreLogged() {
        // the push server's registration reply, which can't be had here
        MessageSharedPrefs.getInstance(app).setDeviceToken("device-w7");
        // The push agent must report the token as its registration id before the login binds it.
        assertTrue(Screen.waitUntil(() -> "device-w7".equals(PushAgent.getInstance(app).getRegistrationId())));
        Screen.login();
        // After login the token is saved in the jalratix preferences and sent to the server, as
        // the rows in devices and events show.
        assertTrue(Screen.waitUntil(() -> "device-w7".equals(
                app.getSharedPreferences("jalratix", Context.MODE_PRIVATE).getString("deviceToken", ""))));
        assertTrue(hasRow("devices", "device_token", "device-w7"));
        assertTrue(hasRow("events", "event", "app:login"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Opening MainActivity logs open, and destroying it logs app:close.
        assertTrue(Screen.waitUntil(() -> hasRow("events", "event", "open")));
        controller.pause().stop().destroy();
        assertTrue(Screen.waitUntil(() -> hasRow("events", "event", "app:close")));
    }

    @Test
    public void newMeetingNoticeReachesTheMeetingsTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // With tab 3 shown, the stored MSG count must reach 3 before the new meeting is added.
        SharedPreferences msg = app.getSharedPreferences("MSG", Context.MODE_PRIVATE);
        assertTrue(Screen.waitUntil(() -> msg.getInt("count", 0) == 3));

        // One meeting is put at the front of the meetings list.
        Screen.seed("\"meetings\": [", "\"meetings\": [{\"id\": \"4\", \"title\": \"新增会议\", \"img\": \"\", \"headimg\": \"\", "
                + "\"address\": \"北京\", \"starttime\": \"2025-06-01\", \"endtime\": \"2025-06-02\", \"createtime\": \"2025-04-01\", "
                + "\"groupname\": \"协会\", \"mapimg\": \"\", \"url\": \"\", \"pass\": \"\", \"ishtml\": 0},");
        // The first MessageService start is kept; a further start within 10 s shows the service is
        // polled again.
        Intent poll = nextService(MessageService.class);
        Screen.waitFor(10000);
        assertTrue(nextService(MessageService.class) != null);
        // Running the service by hand with the kept intent finds the one meeting beyond the
        // counted three.
        Robolectric.buildService(MessageService.class, poll).create().startCommand(0, 1);
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("您有1条会议未更新")));
    }

    @Test
    public void aRefused403TokenClearsTheLogin() {
        SharedPreferences login = Screen.login();
        assertTrue(login.getBoolean("flag", false));
        // A token the server refuses with 403 must clear every login preference on the next
        // launch.
        login.edit().putString("token", "expired").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Screen.waitUntil(() -> login.getAll().isEmpty()));
    }
}
