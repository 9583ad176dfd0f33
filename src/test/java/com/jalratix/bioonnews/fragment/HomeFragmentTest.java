/*
 * Tests the home tab of MainActivity against the test server. Banner taps must start their targets
 * and raise each ad's hits count. The function grid and the MoreToolActivity tools must open their
 * screens or ask the user to log in. The news feed must hold an ad row at position 5, open
 * articles and mark them read, and load the next page when scrolled to the end. A cached first
 * page must be shown in place of the server's. Each test resets app and server state first.
 * started() and hits() read back what the app started and what the server counted.
 */
package com.jalratix.bioonnews.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalratix.bioonnews.MainActivity;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.StartTest;
import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.activity.ContentActivity;
import com.jalratix.bioonnews.activity.FirstMultipleSearchActivity;
import com.jalratix.bioonnews.activity.MoreToolActivity;
import com.jalratix.bioonnews.activity.NewsActivity;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.adapter.NewsListAdapter;
import com.jalratix.bioonnews.bean.NewsInfo;
import com.jalratix.bioonnews.custom.DataCache;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** The home tab: banner (and its targets), functions and the full tool list, news feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static ApiServer server;
    /**
     * Intents are read from the application's shadow because screens here are started from
     * fragments and adapters as well as activities.
     */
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

    /**
     * Pops the next intent started anywhere in the app, or returns null when none was started, so
     * a test can assert that nothing opened.
     */
    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Sends a DOWN and then an UP 50 ms later at (10, 10) with the same down time, so the view
     * goes through its own touch handling instead of performClick().
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Returns the hits count of the ad with this id in the server's ads table, or -1 when the id
     * is absent, so a wait for 1 keeps polling.
     */
    private int hits(String id) {
        for (JsonElement ad : server.table("ads")) {
            if (ad.getAsJsonObject().get("id").getAsString().equals(id)) {
                return ad.getAsJsonObject().get("hits").getAsInt();
            }
        }
        return -1;
    }

    @Test
    public void bannerTapsOpenTheirTargetsAndAreCounted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RollPagerView banner = main.findViewById(R.id.rollPagerView_home);
        // Waits for more than one page so that moving to the next item below lands on a different
        // ad.
        assertTrue(Screen.waitUntil(() -> banner.getViewPager().getAdapter().getCount() > 1));
        tap(banner);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());
        // The first banner page targets ad 2, whose page URL is on the test server; its hits count
        // goes from 0 to 1.
        assertEquals(server.baseUrl() + "/page/ad_2.html", page.getStringExtra("url"));
        assertTrue(Screen.waitUntil(() -> hits("2") == 1));

        // Advances one page and waits 500 ms for the pager to settle. The second page opens a
        // video (c1001) and counts ad 3.
        banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() + 1);
        Screen.waitFor(500);
        tap(banner);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("c1001", video.getStringExtra("str_id"));
        assertTrue(Screen.waitUntil(() -> hits("3") == 1));

        main.findViewById(R.id.ll_search).performClick();
        assertEquals(FirstMultipleSearchActivity.class.getName(), started());
    }

    @Test
    public void functionsAndTheFullToolListOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.grideView_home);
        // Seven functions: item 0 opens NewsActivity and item 6, the last, opens the full tool
        // list.
        assertTrue(Screen.waitUntil(() -> grid.getAdapter().getCount() == 7));
        grid.performItemClick(null, 0, 0);
        assertEquals(NewsActivity.class.getName(), started());
        grid.performItemClick(null, 6, 6);
        assertEquals(MoreToolActivity.class.getName(), started());

        MoreToolActivity more = Robolectric.buildActivity(MoreToolActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("更多服务")));
        ListView groups = more.findViewById(R.id.listView);
        // One expected entry per tool, in order across both groups. "login" means nothing may
        // start and a login prompt appears. AdActivity entries are compared by url with the server
        // base removed. The others are compared by the "from" extra, which reads "null" when
        // absent, as in "NewsActivity from=null".
        String[] expected = {"NewsActivity from=null", "VideoAndLiveActivity from=video", "MeettingActivity from=null",
                "VideoAndLiveActivity from=live", "login", "AdActivity url=/page/column.html", "AdActivity url=/page/trial.html", "login"};
        int n = 0;
        // Reads the first two group rows through getChildAt, which needs them laid out; n counts
        // tools across both groups.
        for (int g = 0; g < 2; g++) {
            GridView tools = groups.getChildAt(g).findViewById(R.id.grideView);
            for (int i = 0; i < tools.getAdapter().getCount(); i++, n++) {
                tools.performItemClick(null, i, i);
                Intent intent = shadowOf(app).getNextStartedActivity();
                if (expected[n].equals("login")) {
                    assertNull(intent);
                    assertTrue(Screen.texts().contains("登录享受会员福利,请先登录!"));
                } else if (expected[n].startsWith("AdActivity")) {
                    assertEquals(expected[n], intent.getComponent().getShortClassName().replace(".activity.", "")
                            + " url=" + intent.getStringExtra("url").replace(server.baseUrl(), ""));
                } else {
                    assertEquals(expected[n], intent.getComponent().getShortClassName().replace(".activity.", "")
                            + " from=" + intent.getStringExtra("from"));
                }
            }
        }
        // Exactly eight tools must be visited; fewer would leave expected entries unchecked.
        assertEquals(expected.length, n);
    }

    @Test
    public void newsFeedHasItsAdRowOpensArticlesAndPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView pull = main.findViewById(R.id.pull_listView);
        ListView list = pull.getRefreshableView();
        // The pull-to-refresh list wraps the adapter to add header views, so positions here are
        // the adapter's own.
        NewsListAdapter adapter = (NewsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page gives 11 items, including the ad row at position 5, whose url is "add".
        assertTrue(Screen.waitUntil(() -> adapter.getCount() == 11));
        assertEquals("add", ((NewsInfo) adapter.getItem(5)).getUrl());
        assertEquals("本周直播预告", ((NewsInfo) adapter.getItem(5)).getAddlist().get(0).getTitle());
        // Tapping the ad row's pager while logged out only asks the user to log in.
        tap(adapter.getView(5, null, list).findViewById(R.id.viewPager_fragment_ads));
        assertTrue(Screen.texts().contains("此功能需要登录,是否去登录?"));

        // Row 0 opens article 1001 in class "0" and records it under its id in the "read"
        // preferences.
        adapter.getView(0, null, list).performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1001", article.getStringExtra("ArticleID"));
        assertEquals("0", article.getStringExtra("classid"));
        assertEquals("read", app.getSharedPreferences("read", Context.MODE_PRIVATE).getString("1001", ""));

        // Scrolls to the end, then reports an idle scroll state to the pull list, which loads the
        // next page: 11 items grow to 15, and item 14 is the new last article.
        list.setSelection(adapter.getCount());
        Screen.waitFor(100);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Screen.waitUntil(() -> adapter.getCount() == 15));
        assertEquals("药品审评审批制度改革新规", ((NewsInfo) adapter.getItem(14)).getTitle());
    }

    @Test
    public void firstNewsPageComesFromTheCacheWhenThere() {
        // Stores a one-article response under the same URL the feed requests for page 1 of class
        // "0". Its title must appear, and 500 ms later the server's first article still must not
        // have replaced it.
        DataCache.getInstance(app).put(String.format(ApiUrls.showListUrl, "0", "", 1), "{\"status\":200,\"message\":\"success\","
                + "\"result\":[{\"ArticleID\":\"9001\",\"Title\":\"缓存里的新闻\",\"CreateTime\":\"2025-04-01 08:00\","
                + "\"commentCount\":\"0\",\"UploadFiles\":\"\",\"url\":\"\"}]}");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("缓存里的新闻")));
        Screen.waitFor(500);
        assertFalse(Screen.texts().contains("科学家揭示细胞衰老的新机制"));
    }
}
