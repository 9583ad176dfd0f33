/*
 * Robolectric tests for screens that are launched straight from an intent, each run against the
 * shared ApiServer after a reset, Screen.consent() and Screen.fresh(). Where a screen lists the
 * user's own data, the test first creates that data on the server: through call(), which sends a
 * GET with the user's uid and token, or through Screen.seed() for bulk rows. The test then checks
 * what the screen shows and where its taps lead.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.helper.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.List;
import java.net.URL;

import apiserver.ApiServer;

/** The screens nothing in the app opens, each started by an intent as it reads it. */
@RunWith(RobolectricTestRunner.class)
public class UnreferencedScreensTest {

    /**
     * Shared by all tests; reset before each one, and again by the seeding test when it finishes.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void setUp() {
        server.reset();
        Screen.consent();
        Screen.fresh();
    }

    @Test
    public void pointsRulesPageShowsAndGoesBack() {
        JifenRuleActivity activity = Robolectric.buildActivity(JifenRuleActivity.class).setup().get();
        assertTrue(Screen.texts().contains("积分规则"));
        // The back icon finishes the rules page.
        activity.findViewById(R.id.iv_back_jifenrule).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myMeetingsListSubscribedAndSignedUp() throws Exception {
        Screen.login();
        // uid and token come from Screen.login(), so the direct calls below act as the same user
        // the screens will show.
        String auth = "uid=" + AppUtils.getUid() + "&token=" + AppUtils.getToken();
        // Subscribes to meeting 1 and signs up for meeting 2, so each list should hold exactly one
        // meeting.
        call("/app-api.php/meet/Sub?meetid=1&name=u&" + auth);
        call("/app-api.php/meet/Sign?meetid=2&name=u&tel=13800000000&email=u@x.cn&" + auth);
        String first = server.table("meetings").get(0).getAsJsonObject().get("title").getAsString();
        String second = server.table("meetings").get(1).getAsJsonObject().get("title").getAsString();

        MeettingHuodongActivity activity = Robolectric.buildActivity(MeettingHuodongActivity.class).setup().get();
        // Page 0 holds the subscribed meetings and page 1 the signed-up ones; each must show its
        // own title and not the other's.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(Screen.waitUntil(() -> Screen.texts(pages.get(0).getView()).contains(first)
                && Screen.texts(pages.get(1).getView()).contains(second)));
        assertFalse(Screen.texts(pages.get(0).getView()).contains(second));
        assertFalse(Screen.texts(pages.get(1).getView()).contains(first));
        // The 报名 radio button moves the pager to page 1.
        activity.findViewById(R.id.radio_baoming).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_mymeetting)).getCurrentItem());
    }

    /** A pull up on my meetings brings the second page under the first. */
    @Test
    public void myMeetingsPullUpAddsTheNextPage() throws Exception {
        StringBuilder subs = new StringBuilder();
        // Builds eleven subscriptions for uid 10001 whose meetid cycles 1, 2, 3 (i%3+1: i=0 gives
        // 1, i=3 gives 1 again).
        for (int i = 0; i < 11; i++) {
            subs.append(i == 0 ? "" : ",").append("{\"uid\": \"10001\", \"meetid\": \"").append(i % 3 + 1)
                    .append("\", \"name\": \"u\", \"created_at\": \"2025-04-01 00:00:00\"}");
        }
        try {
            // Screen.seed is given the empty subs entry and the eleven-row replacement; the
            // finally block clears api.seed and resets the server so later tests get the default
            // data.
            Screen.seed("\"subs\": []", "\"subs\": [" + subs + "]");
            Screen.login();
            MeettingHuodongActivity activity = Robolectric.buildActivity(MeettingHuodongActivity.class).setup().get();
            PullToRefreshListView list = activity.getSupportFragmentManager().getFragments().get(0).getView()
                    .findViewById(R.id.lv_meettinghuodong);
            ListView rows = list.getRefreshableView();
            // The adapter's count includes header and footer views, so the expected counts add
            // them.
            int extra = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            // The first page holds 10 of the 11 rows; the pull-up below must add the 11th.
            assertTrue(Screen.waitUntil(() -> rows.getAdapter().getCount() == 10 + extra));
            Screen.pullUp(list);
            assertTrue(Screen.waitUntil(() -> rows.getAdapter().getCount() == 11 + extra));
        } finally {
            System.clearProperty("api.seed");
            server.reset();
        }
    }

    @Test
    public void collectedInfoListOpensTheTappedRow() {
        Screen.login("13900000000", "Abc12345");
        UserInfoCollectListActivity activity = Robolectric.buildActivity(UserInfoCollectListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_rv);
        // The list loads after a fetch, so the test waits for a field name before checking the
        // rest.
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("手机号")));
        assertTrue(Screen.texts().containsAll(java.util.Arrays.asList("用户基本信息", "头像", "名字", "邮箱", "职称")));
        ((View) Screen.withText("手机号").getParent()).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoCollectDetailActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(UserInfoCollectDetailActivity.class, intent).setup();
        assertTrue(Screen.texts().containsAll(java.util.Arrays.asList("手机号", "13900000000", "用于完成注册使用")));
        // The list holds nine items.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    /**
     * Opens the path on the server, reads the whole reply as UTF-8 and fails with the reply as the
     * message unless it contains "code":1; the stream is closed by try-with-resources.
     */
    private static void call(String path) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            String reply = new String(in.readAllBytes(), "UTF-8");
            assertTrue(reply, reply.contains("\"code\":1"));
        }
    }
}
