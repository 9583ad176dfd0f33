/*
 * Robolectric tests for the course and video screens, run on a tall 360×1600 dp screen so that
 * more list rows are laid out and can be found as shown views. Each test starts from a reset
 * server with consent given and a user logged in. Helpers find text among shown views and tap it
 * as a user would: the nearest clickable parent, or the list row that holds it. Taps are driven
 * this way and screens are opened by course id. Effects are checked in the learned, course_follows
 * and courses tables, in the drawable level of the follow icon, and in toasts.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.db.SelectDao;
import com.jalratix.bioonnews.db.VideoChannelDao;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/** Course series, watching a course, following and commenting, video channels, video search, and the follow state of a course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoScreensTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void setUp() throws Exception {
        Screen.fresh();
        server.reset();
        Screen.consent();
        Screen.login();
    }

    /** The shown view under root whose text (trimmed) is the given one. */
    public static View find(View root, String text) {
        // A hidden view ends the search for its whole subtree, so text in hidden children is never
        // matched.
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        // Depth-first in child order; the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text as a user would: its nearest clickable parent, or the list row that holds it. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        // Climbs until the view is clickable or its parent is an AdapterView; list rows are
        // usually not clickable, so they are clicked through the list instead.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The row's position and id are looked up so performItemClick gets the same values a
            // real tap would.
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        }
    }

    public static List<String> shown(Activity a) {
        // All texts in the activity's own window, including views that are not shown.
        return Screen.texts(a.getWindow().getDecorView());
    }

    /**
     * Collects every view with the id, where findViewById gives only the first; out is filled in
     * depth-first order and returned.
     */
    static List<View> byId(View root, int id, List<View> out) {
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                byId(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
        return out;
    }

    public static VideoPlayActivity course(String strId) {
        Intent intent = new Intent().putExtra("str_id", strId);
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Waits until the course's title from the courses table is shown. The wait's result is
        // ignored, so callers assert on what follows.
        Screen.waitUntil(() -> shown(a).contains(title(strId)));
        return a;
    }

    static String title(String strId) {
        for (JsonElement c : Screen.server().table("courses")) {
            if (c.getAsJsonObject().get("str_id").getAsString().equals(strId)) {
                return c.getAsJsonObject().get("title").getAsString();
            }
        }
        // null for an unknown id; the wait in course() then never succeeds.
        return null;
    }

    static int rows(String table, String strId) {
        int n = 0;
        for (JsonElement e : server.table(table)) {
            // Counts rows whose str_id equals the given one; every row in the table is expected to
            // have a str_id.
            n += e.getAsJsonObject().get("str_id").getAsString().equals(strId) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void seriesListOpensTheSeriesVideos() {
        SeriseActivity list = Robolectric.buildActivity(SeriseActivity.class).setup().get();
        Screen.waitUntil(() -> shown(list).contains("基因编辑系列"));
        assertTrue(shown(list).toString(), shown(list).contains("03-18期"));
        tap(list.getWindow().getDecorView(), "基因编辑系列");
        Intent more = shadowOf(list).getNextStartedActivity();
        // The series row passes its key "crispr" and type 2 on to VideoMoreActivity.
        assertEquals("crispr", more.getStringExtra("title"));
        assertEquals(2, more.getIntExtra("type", 0));

        VideoMoreActivity videos = Robolectric.buildActivity(VideoMoreActivity.class, more).setup().get();
        Screen.waitUntil(() -> shown(videos).contains("CRISPR筛选实验设计"));
        assertTrue(shown(videos).toString(), shown(videos).containsAll(List.of("基因编辑系列", "CRISPR技术入门")));
        // Only the series' own videos are listed; 肿瘤免疫治疗进展, course c1002's title, is not.
        assertFalse(shown(videos).contains("肿瘤免疫治疗进展"));
        tap(videos.getWindow().getDecorView(), "CRISPR技术入门");
        assertEquals("c1001", shadowOf(videos).getNextStartedActivity().getStringExtra("str_id"));
    }

    @Test
    public void watchingACourseShowsItsPartsAndPlays() {
        VideoPlayActivity a = course("c1001");
        assertTrue(shown(a).toString(), shown(a).containsAll(List.of("张教授", "赞助商", "CRISPR筛选实验设计", "101次播放")));
        ListGSYVideoPlayer player = a.findViewById(R.id.detail_player);
        // Starting playback records one learned row for the course.
        player.getStartButton().performClick();
        assertTrue(Screen.waitUntil(() -> rows("learned", "c1001") == 1));
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        // Once prepared, turning the phone shows the player full screen; Back leaves full screen first.
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The landscape configuration is handed straight to the activity, since no real rotation
        // happens under the test.
        a.onConfigurationChanged(land);
        assertTrue(player.isIfCurrentIsFullscreen());
        a.onBackPressed();
        assertFalse(player.isIfCurrentIsFullscreen());
        assertFalse(a.isFinishing());

        // A chapter reloads the screen in place.
        View chapters = byId(a.getWindow().getDecorView(), R.id.lv_video_listview, new ArrayList<>()).get(0);
        tap(chapters, "CRISPR筛选实验设计");
        Screen.waitUntil(() -> shown(a).contains("103次播放"));
        // The reload shows the new play count and puts the player back in its normal, not-playing
        // state.
        assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    @Test
    public void followUpvoteShareAndComment() {
        VideoPlayActivity a = course("c1002");
        a.findViewById(R.id.tv_video_add).performClick();
        // Following writes one course_follows row for c1002.
        assertTrue(Screen.waitUntil(() -> rows("course_follows", "c1002") == 1));
        a.findViewById(R.id.dianzan_bottom).performClick();
        // Upvoting raises the shown score to 24.
        assertTrue(shown(a).toString(), shown(a).contains("24"));
        a.findViewById(R.id.share_bottom).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(SharetoolActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("肿瘤免疫治疗进展", share.getStringExtra("title"));
        // c1002 is row 1 of the courses table; its score must reach 24 and counter_shared 2, so
        // the upvote and the share both reach the server.
        assertTrue(Screen.waitUntil(() -> server.table("courses").get(1).getAsJsonObject().get("score").getAsInt() == 24
                && server.table("courses").get(1).getAsJsonObject().get("counter_shared").getAsInt() == 2));

        a.findViewById(R.id.comment_videodetial).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("讲得很清楚");
        a.findViewById(R.id.tv_submit).performClick();
        // Waits for both the new comment and a toast, so the toast checked next is there.
        Screen.waitUntil(() -> shown(a).contains("讲得很清楚") && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followStateDecidesFollowOrUnfollow() {
        // The first screen is kept with its icon still showing unfollowed; level 0 means
        // unfollowed and 1 followed.
        VideoPlayActivity stale = course("c1003");
        VideoPlayActivity a = course("c1003");
        ImageView icon = a.findViewById(R.id.tv_video_add);
        assertEquals(0, icon.getDrawable().getLevel());
        icon.performClick();
        assertTrue(Screen.waitUntil(() -> icon.getDrawable().getLevel() == 1));
        assertEquals(1, rows("course_follows", "c1003"));
        // A screen opened again reads the follow from the server, and its tap unfollows.
        ImageView again = course("c1003").findViewById(R.id.tv_video_add);
        assertEquals(1, again.getDrawable().getLevel());
        again.performClick();
        assertTrue(Screen.waitUntil(() -> again.getDrawable().getLevel() == 0));
        assertEquals(0, rows("course_follows", "c1003"));
        // A screen that still shows it unfollowed: the server's "already followed" turns it followed.
        again.performClick();
        assertTrue(Screen.waitUntil(() -> again.getDrawable().getLevel() == 1));
        ImageView staleIcon = stale.findViewById(R.id.tv_video_add);
        // The stale screen asks to follow; the server answers that it is already followed, the
        // icon turns to 1, and no second row is added.
        staleIcon.performClick();
        assertTrue(Screen.waitUntil(() -> staleIcon.getDrawable().getLevel() == 1));
        assertEquals("你已经收藏了此课程", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("course_follows", "c1003"));
    }

    @Test
    public void arrangingVideoChannelsSavesThemOnBack() {
        // The channel tabs have stored the defaults before the editor opens.
        new VideoChannelDao(RuntimeEnvironment.getApplication()).getChannels();
        VideoChannelActivity a = Robolectric.buildActivity(VideoChannelActivity.class).setup().get();
        ViewGroup other = a.findViewById(R.id.otherGridView);
        Screen.waitUntil(() -> Screen.texts(other).contains("基因编辑"));
        // Two channels start outside the user's list and five inside it.
        assertEquals(List.of("基因编辑", "神经科学"), Screen.texts(other));
        assertEquals(List.of("全部", "微生物组", "癌症研究", "细胞治疗", "疫苗/免疫学"), Screen.texts(a.findViewById(R.id.userGridView)));
        tap(other, "基因编辑");
        // The pause lets the move settle before Back saves.
        Screen.waitFor(1000);
        a.onBackPressed();
        // Back returns result code 200.
        assertEquals(200, shadowOf(a).getResultCode());
        List<String> names = new ArrayList<>();
        new VideoChannelDao(a).getChannels().forEach(c -> names.add(c.name));
        // The saved order is the user's list with the moved channel added at the end.
        assertEquals(List.of("全部", "微生物组", "癌症研究", "细胞治疗", "疫苗/免疫学", "基因编辑"), names);
    }

    @Test
    public void videoSearchShowsMatchesAndSavesANewSearch() {
        VideoSearchActivity a = Robolectric.buildActivity(VideoSearchActivity.class,
                new Intent().putExtra("name", "CRISPR")).setup().get();
        Screen.waitUntil(() -> shown(a).contains("CRISPR技术入门"));
        assertTrue(shown(a).toString(), shown(a).contains("CRISPR筛选实验设计"));
        EditText input = a.findViewById(R.id.et_video_search);
        input.setText("疫苗设计");
        // A single Enter key-down submits the new search.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Screen.waitUntil(() -> shown(a).contains("mRNA疫苗设计"));
        assertFalse(shown(a).contains("CRISPR技术入门"));
        // The new search is stored first in the sp_select names.
        assertEquals("疫苗设计", new SelectDao(a).getNames("sp_select").get(0));
        tap(a.getWindow().getDecorView(), "mRNA疫苗设计");
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
