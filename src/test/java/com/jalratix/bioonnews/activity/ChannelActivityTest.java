/*
 * Drives the channel editor end to end under Robolectric. The news screen's more-columns button
 * starts ChannelActivity for a result, and the test moves one channel from the other grid into the
 * user's grid and one back out again. The back button then returns result code 1. Once the news
 * screen is handed that result, its tab indicator is rebuilt from the channels ChannelDao stores
 * as selected.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.db.ChannelDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

/** Arranging news channels, from the news tab's more-columns button and back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @BeforeClass
    public static void startServer() {
        Screen.server();
    }

    @Test
    public void addAndRemoveChannelsAndTheNewsTabReloads() throws Exception {
        Screen.fresh();
        Screen.consent();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        news.findViewById(R.id.button_more_columns).performClick();
        ShadowActivity.IntentForResult request = shadowOf(news).getNextStartedActivityForResult();

        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, request.intent).setup().get();
        GridView mine = channels.findViewById(R.id.userGridView);
        GridView others = channels.findViewById(R.id.otherGridView);
        // The other grid must hold three entries and have a laid-out first child before the click,
        // because performItemClick is given that child view.
        Screen.waitUntil(() -> others.getAdapter().getCount() == 3 && others.getChildAt(0) != null);
        assertEquals(7, mine.getAdapter().getCount());

        others.performItemClick(others.getChildAt(0), 0, 0);
        // Clicking item 0 of the other grid moves it into mine, so others drops to 2; clicking
        // position 1 of mine then moves a channel out, bringing the counts back to 7 and 3.
        Screen.waitUntil(() -> others.getAdapter().getCount() == 2 && mine.getChildAt(1) != null);
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        Screen.waitUntil(() -> mine.getAdapter().getCount() == 7 && others.getAdapter().getCount() == 3);
        channels.findViewById(R.id.iv_pd_back).performClick();
        assertEquals(1, shadowOf(channels).getResultCode());

        // Rows with selected = 1 are read from the database, so these checks test what was stored,
        // not only the grids.
        List<Map<String, String>> rows = new ChannelDao(channels).query("selected= ?", new String[]{"1"});
        assertEquals("制药", rows.get(1).get("name"));
        assertEquals("基因科技", rows.get(6).get("name"));
        assertEquals("6", rows.get(6).get("orderId"));

        // Result code 1, the one the channel screen just set, is delivered to the news screen by
        // hand before its tab texts are read in order.
        shadowOf(news).receiveResult(request.intent, 1, null);
        Screen.waitFor(200);
        assertEquals(List.of("最新资讯", "制药", "转化医学", "生物产业", "生物研究", "医疗健康", "基因科技"),
                Screen.texts(news.findViewById(R.id.indicator)));
    }
}
