/*
 * Robolectric tests for the profile area against the local API server: editing nickname and
 * avatar, another user's space with follow, like and share, commenting from a feed, the follow
 * list, the settings rows, the night switch and the update check. List rows are read by building
 * each adapter view and collecting its TextView texts. Another helper takes the ListView out of a
 * pull-to-refresh widget, and next starts whatever screen an activity launched once its class is
 * checked. Before each test the server is reset and app state refreshed with consent recorded.
 * manualUpdateCheck changes the seed and restores it in finally.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.bean.CommentInfo;
import com.jalratix.bioonnews.bean.DontaiInfo;
import com.jalratix.bioonnews.helper.AppUtils;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/** Profile edit, a user's space, an activity item, follow lists, settings and the update check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
        Screen.fresh();
        Screen.consent();
    }

    private static void waitToast(String text) {
        // The expected text is the failure message when the latest toast never matches while
        // Screen.waitUntil is waiting.
        assertTrue(text, Screen.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The texts of every row a list's adapter gives, headers included. */
    static List<String> rows(ListView list) {
        // Each row view is built fresh with no recycled view, so rows off screen are read too.
        // Header rows count because ListView.getAdapter returns the wrapping adapter when headers
        // exist.
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    /**
     * Walks depth-first: a TextView, EditText included, adds its trimmed text; a ViewGroup visits
     * its children in order; any other view adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add(String.valueOf(((android.widget.TextView) view).getText()).trim());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static ListView list(Activity a, int id) {
        // Throws ClassCastException if the id is not a PullToRefreshListView.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void writeJpeg(File file, int side) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank square bitmap compressed as JPEG at quality 90 gives the app a real image
            // file of a known side length.
            Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void editNicknameAndAvatarFromTheGallery() throws Exception {
        SharedPreferences login = Screen.login();
        // Mounted storage and the camera and storage grants let the avatar flow run without
        // permission prompts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalSettingActivity a = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        EditText nickname = a.findViewById(R.id.et_nickname_personalsetting);
        // The nickname is loaded from the server asynchronously.
        assertTrue(Screen.waitUntil(() -> "测试用户".equals(nickname.getText().toString())));

        a.findViewById(R.id.changeavtar_persoal).performClick();
        Screen.withText("从相册选择") .performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/p.jpg");
        // A 600-pixel JPEG is written at the path the pick result points to.
        writeJpeg(photo, 600);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        // The crop asks for 200-pixel output; a 200-pixel JPEG is written at its EXTRA_OUTPUT
        // path, and RESULT_OK comes back with null data.
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 200);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        waitToast("头像更新成功");
        // The upload is confirmed by the toast and by the avatar preference now naming an /upload/
        // path.
        assertTrue(login.getString("avatar", "").contains("/upload/"));

        nickname.setText("新昵称");
        a.findViewById(R.id.save_personalsetting).performClick();
        waitToast("信息修改成功");
        // Saving updates both the username in the login preferences and the users table on the
        // server.
        assertEquals("新昵称", login.getString("username", ""));
        assertTrue(server.table("users").toString().contains("\"nickname\":\"新昵称\""));
    }

    @Test
    public void anotherUsersSpaceFollowLikeAndShare() {
        Screen.login();
        MyselfActivity a = Robolectric.buildActivity(MyselfActivity.class, new Intent().putExtra("id", "u10002")).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("李研究员") && Screen.texts().contains("北京生命科学研究所")
                && Screen.texts().contains("关注")));
        assertTrue(Screen.waitUntil(() -> rows(list(a, R.id.plv_dongtai))
                .contains("很有意义的研究，期待后续进展。")));
        a.findViewById(R.id.rl_guanzhu).performClick();
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("已关注")));
        // The follow is stored from 10001 to 10002, without the u prefix that the space's id extra
        // carries.
        assertTrue(server.table("follows").toString().contains("{\"from\":\"10001\",\"to\":\"10002\""));
        a.findViewById(R.id.rl_dianzan).performClick();
        // The like is confirmed when the count reads 42.
        assertTrue(Screen.waitUntil(() -> "42".equals(String.valueOf(((android.widget.TextView) a.findViewById(R.id.tv_dig_count)).getText()))));
        a.findViewById(R.id.iv_share_dongtai).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(SharetoolActivity.class.getName(), share.getComponent().getClassName());
        // Share opens SharetoolActivity with a URL ending in the user's h5 page.
        assertTrue(share.getStringExtra("url").endsWith("/h5/user/u10002"));
    }

    @Test
    public void discussAnItemOfMyFeed() {
        Screen.login();
        MyselfActivity me = Robolectric.buildActivity(MyselfActivity.class, new Intent().putExtra("id", "10001")).setup().get();
        ListView feed = list(me, R.id.plv_dongtai);
        assertTrue(Screen.waitUntil(() -> rows(feed).contains("国产创新药越来越多了。")));
        // The items are collected from the adapter so that rows can be found by their DontaiInfo
        // data rather than by scroll position; the instanceof checks skip any other item.
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            items.add(feed.getAdapter().getItem(i));
        }
        // the course comment row opens the video discussion
        int course = items.indexOf(items.stream().filter(o -> o instanceof DontaiInfo
                && ((DontaiInfo) o).content_type.equals("course_comment")).findFirst().get());
        // The reply area of a freshly built row view is clicked; its click listener is set when
        // the view is built, so the view does not need to be attached.
        feed.getAdapter().getView(course, null, feed).findViewById(R.id.layout_dontai_reply).performClick();
        DongtaiViedoActivity video = next(me, DongtaiViedoActivity.class);
        ListView videoList = list(video, R.id.plv_com);
        assertTrue(Screen.waitUntil(() -> rows(videoList).contains("讲得非常清楚，适合入门。")));

        // The news comment row opens DongtaiNewsActivity instead of the video discussion.
        int news = items.indexOf(items.stream().filter(o -> o instanceof DontaiInfo
                && ((DontaiInfo) o).comment.equals("国产创新药越来越多了。")).findFirst().get());
        feed.getAdapter().getView(news, null, feed).findViewById(R.id.layout_dontai_reply).performClick();
        DongtaiNewsActivity a = next(me, DongtaiNewsActivity.class);
        a.findViewById(R.id.comment_zixundetial).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("赞同这个判断");
        a.findViewById(R.id.tv_submit).performClick();
        ListView comments = list(a, R.id.plv_com);
        assertTrue(Screen.waitUntil(() -> rows(comments).contains("赞同这个判断")));
        // The stored comment targets item 1004 and belongs to user 10001.
        assertTrue(server.table("comments").toString().contains("\"target\":\"1004\",\"uid\":\"10001\",\"content\":\"赞同这个判断\""));

        // a reply to that comment, then a comment on the item itself, which answers no one
        int mine = 0;
        // Steps forward to the CommentInfo holding the new comment, skipping other item types; it
        // relies on that comment being present.
        while (!(comments.getAdapter().getItem(mine) instanceof CommentInfo)
                || !"赞同这个判断".equals(((CommentInfo) comments.getAdapter().getItem(mine)).content)) {
            mine++;
        }
        comments.getAdapter().getView(mine, null, comments).findViewById(R.id.layout_reply).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("同意");
        a.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screen.waitUntil(() -> server.table("comments").toString().contains("\"content\":\"同意\"")));
        a.findViewById(R.id.comment_zixundetial).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("也看好");
        a.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screen.waitUntil(() -> server.table("comments").toString().contains("\"content\":\"也看好\"")));
        // A reply must have a non-empty parent and the item comment an empty one; the content is
        // the assertion message, so a failure names which comment broke the rule.
        for (com.google.gson.JsonElement c : server.table("comments")) {
            String content = c.getAsJsonObject().get("content").getAsString();
            if (content.equals("同意") || content.equals("也看好")) {
                assertEquals(content, content.equals("同意"), !c.getAsJsonObject().get("parent").getAsString().isEmpty());
            }
        }
    }

    @Test
    public void followListOpensAUsersSpace() {
        Screen.login();
        MyselfActivity me = Robolectric.buildActivity(MyselfActivity.class, new Intent().putExtra("id", "10001")).setup().get();
        // A fixed wait lets the space load before its follow-list row is tapped.
        Screen.waitFor(500);
        me.findViewById(R.id.ll_guanzhulist).performClick();
        MyFriendActivity a = next(me, MyFriendActivity.class);
        ListView list = list(a, R.id.listView_myfriend);
        assertTrue(Screen.waitUntil(() -> rows(list).contains("王医生")));
        assertTrue(Screen.texts().contains("我的关注"));
        // The first item after the headers; its index counts the headers, so row serves as both
        // position and id.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent space = shadowOf(a).getNextStartedActivity();
        assertEquals(MyselfActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("u10003", space.getStringExtra("id"));
    }

    @Test
    public void settingsRows() throws Exception {
        Screen.login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file in the app's image cache folder on external storage; the clean row must delete
        // it.
        File cached = new File(Environment.getExternalStorageDirectory(), "Android/data/com.jalratix.bioonnews/Jalratix/img/a.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.clean_setting).performClick();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        a.findViewById(R.id.pingfen_setting).performClick();
        // Rating opens the market details URI for the app's package.
        assertEquals("market://details?id=com.jalratix.bioonnews", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.moreApp_setting).performClick();
        assertEquals(MoreAppActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.about_setting).performClick();
        assertNotNull(next(a, AboutActivity.class));
        a.findViewById(R.id.tv_yinsi).performClick();
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("url").endsWith("/agreement/18"));

        ShareAction.SHARES.clear();
        a.findViewById(R.id.share_setting).performClick();
        // Sharing the app puts the username in the URL's query; the success toast follows a short
        // wait.
        assertTrue(ShareAction.SHARES.get(0).getMedia().getUrl().endsWith("?username=测试用户"));
        Screen.waitFor(100);
        assertEquals(" 分享成功了", ShadowToast.getTextOfLatestToast());
    }

    private static void slide(View button, float x) {
        // The down and up events share one time stamp. The switch is expected to slide to night
        // when the up comes far to the right at 1000, and back when it comes at 1.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void theNightSwitchStoresTheThemeAndRecreatesTheScreen() {
        // MainActivity starts first; after the switch the application's current activity is no
        // longer this one, which is how the recreation is checked.
        com.jalratix.bioonnews.MainActivity main = Robolectric.buildActivity(com.jalratix.bioonnews.MainActivity.class).setup().get();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(AppUtils.isDayMode());
        slide(a.findViewById(R.id.checkBox_night), 1000);
        Screen.waitFor(100);
        // The switch writes false under the night key, and the check passes true as the default,
        // so a missing key fails it. AppUtils then reports night mode.
        assertFalse(a.getSharedPreferences("night", 0).getBoolean("night", true));
        assertFalse(AppUtils.isDayMode());
        assertTrue(main != ((com.jalratix.bioonnews.custom.AppApplication) a.getApplication()).getCurrentActivity());
        slide(a.findViewById(R.id.checkBox_night), 1);
        Screen.waitFor(100);
        assertTrue(AppUtils.isDayMode());
    }

    @Test
    public void manualUpdateCheck() throws Exception {
        // No login is done; with the default seed the server answers that the app is already
        // current.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.gengxin_setting).performClick();
        waitToast("已是最新版本!");

        try {
            // Screen.seed swaps this text in the seed so the server offers an update. The dialog
            // then shows its notes, and its update button starts UpdateService with the apk URL.
            Screen.seed("\"offer_update\": false", "\"offer_update\": true");
            a.findViewById(R.id.gengxin_setting).performClick();
            assertTrue(Screen.waitUntil(() -> Screen.texts().contains("1.优化资讯阅读体验\n2.修复已知问题")));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
            Intent update = shadowOf(a).getNextStartedService();
            assertEquals(com.jalratix.bioonnews.service.UpdateService.class.getName(), update.getComponent().getClassName());
            assertTrue(update.getStringExtra("url").endsWith("/download/app-44.apk"));
        } finally {
            // The override lives in the api.seed property, so clearing it and resetting the server
            // restores the default data even after a failed assertion.
            System.clearProperty("api.seed");
            server.reset();
        }
    }
}
