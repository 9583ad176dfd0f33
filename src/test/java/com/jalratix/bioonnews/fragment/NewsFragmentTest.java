/*
 * Checks the news screen under Robolectric against the shared test server. It covers the channel
 * tabs and the selected rows of the channel table, and a channel page's articles, in-list ad and
 * banner. It also covers narrowing a page through the sub-category drawer, ChannelManage seeding
 * and keeping the saved order, and the "read" preferences written by a row tap. Screen tests start
 * in openNews. The pager, page and list helpers then reach one page's inner ListView by pager
 * position.
 */
package com.jalratix.bioonnews.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.activity.ContentActivity;
import com.jalratix.bioonnews.activity.ContentActivityTest;
import com.jalratix.bioonnews.activity.NewsActivity;
import com.jalratix.bioonnews.activity.RightDrawerActivity;
import com.jalratix.bioonnews.bean.ChannelItem;
import com.jalratix.bioonnews.bean.ChannelManage;
import com.jalratix.bioonnews.bean.NewsInfo;
import com.jalratix.bioonnews.custom.AppApplication;
import com.jalratix.bioonnews.custom.MyRoolPagerView;
import com.jalratix.bioonnews.db.ChannelDao;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** News by channel, channel defaults and ordering, read marks. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @BeforeClass
    public static void server() {
        // Called once per class for its side effect only; the returned server is not kept.
        Screen.server();
    }

    @Before
    public void freshApp() throws Exception {
        Screen.fresh();
    }

    /** The list row that shows the given text, as a finger taps it. */
    static View row(String text) {
        // Climbs from the text to the direct child of the ListView; a text outside any ListView
        // makes the climb throw rather than return.
        View view = Screen.withText(text);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Opens the news screen as Home's 资讯 cell does and waits for the channel's list. */
    private static NewsActivity openNews() {
        Screen.consent();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The wait result is not asserted, so a list that never loads shows up as a failure in the
        // test's own checks.
        Screen.waitUntil(() -> Screen.withText("科学家揭示细胞衰老的新机制") != null);
        return activity;
    }

    private static ViewPager pager(NewsActivity activity) {
        return activity.findViewById(R.id.mViewPager);
    }

    private static View page(NewsActivity activity, int index) {
        // getView is non-null only when getItem hands back a fragment whose view already exists,
        // so the page must have been built by the pager before this is used.
        return ((FragmentStatePagerAdapter) pager(activity).getAdapter()).getItem(index).getView();
    }

    private static ListView list(View page) {
        // PullToRefreshListView wraps the real ListView; getRefreshableView returns that inner
        // list, whose adapter holds the rows.
        return ((PullToRefreshListView) page.findViewById(R.id.pullListView)).getRefreshableView();
    }

    @Test
    public void channelsShowAsTabsFromTheChannelTable() {
        NewsActivity activity = openNews();
        List<String> tabs = Screen.texts(activity.findViewById(R.id.indicator));
        // Tabs follow the selected channel rows in order; the sixth tab, index 5, is 生物研究, which
        // the next tests open.
        assertEquals(List.of("最新资讯", "医药产业", "制药", "转化医学", "生物产业", "生物研究", "医疗健康"), tabs);
        List<Map<String, String>> rows = new ChannelDao(activity).query("selected= ?", new String[]{"1"});
        assertEquals(7, rows.size());
        // Row index 5 has list_id 609 and orderId 5, matching tab position 5 in the list above.
        assertEquals("609", rows.get(5).get("list_id"));
        assertEquals("5", rows.get(5).get("orderId"));
        // One pager page per tab: 7 tabs, 7 pages.
        assertEquals(7, pager(activity).getAdapter().getCount());
    }

    @Test
    public void channelListHasBannerArticlesAndAnInListAd() {
        NewsActivity activity = openNews();
        Screen.withText("生物研究").performClick();
        // The condition is re-read on every poll. It passes only once the pager is on page 5, that
        // page's list holds more than 4 items, and one NewsInfo item has the url "add", which
        // marks the ad row.
        Screen.waitUntil(() -> pager(activity).getCurrentItem() == 5 && list(page(activity, 5)).getAdapter().getCount() > 4
                && java.util.stream.IntStream.range(0, list(page(activity, 5)).getAdapter().getCount()).anyMatch(i ->
                list(page(activity, 5)).getAdapter().getItem(i) instanceof NewsInfo
                && "add".equals(((NewsInfo) list(page(activity, 5)).getAdapter().getItem(i)).getUrl())));
        ListView list = list(page(activity, 5));
        List<String> titles = new ArrayList<>();
        NewsInfo ad = null;
        // Splits the adapter items: a NewsInfo with url "add" is kept as the ad, other NewsInfo
        // items give titles, and items of any other type are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsInfo && "add".equals(((NewsInfo) item).getUrl())) {
                ad = (NewsInfo) item;
            } else if (item instanceof NewsInfo) {
                titles.add(((NewsInfo) item).getTitle());
            }
        }
        assertEquals(List.of("科学家揭示细胞衰老的新机制", "线粒体动态调控细胞命运", "RNA修饰研究取得新突破"), titles);
        // ad would be null without an "add" row, but the wait above only passes once one exists.
        assertEquals("参与行业调研赢积分", ad.getAddlist().get(0).getTitle());
        MyRoolPagerView banner = page(activity, 5).findViewById(R.id.viewPager_fragment_ads);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // getRealCount gives the banner items without the extra pages LoopPagerAdapter adds for
        // looping: here 1.
        assertEquals(1, ((LoopPagerAdapter) banner.getViewPager().getAdapter()).getRealCount());
    }

    @Test
    public void subCategoryDrawerNarrowsTheList() {
        NewsActivity activity = openNews();
        Screen.withText("生物研究").performClick();
        Screen.waitFor(500);
        View page = page(activity, 5);
        // Tapping the header opens the drawer with startActivityForResult, so the request is read
        // with getNextStartedActivityForResult and carries the channel name as "text".
        page.findViewById(R.id.ll_layoout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("生物研究", request.intent.getStringExtra("text"));
        // The drawer is built from the very Intent the news activity sent, as if the system had
        // started it.
        RightDrawerActivity drawer = Robolectric.buildActivity(RightDrawerActivity.class, request.intent).setup().get();
        Screen.waitUntil(() -> Screen.withText("细胞生物学") != null);
        assertTrue(Screen.texts().contains("分子生物学"));
        ListView choices = drawer.findViewById(R.id.lv_more);
        // Picks the first choice, position 0; the header text checked below shows it was 细胞生物学.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        assertEquals(2, shadowOf(drawer).getResultCode());
        // receiveResult finds the request code sent with request.intent and delivers result code 2
        // and the drawer's result Intent to the news activity.
        shadowOf(activity).receiveResult(request.intent, 2, shadowOf(drawer).getResultIntent());
        // The narrowed list must drop below 6 items.
        Screen.waitUntil(() -> list(page).getAdapter().getCount() < 6);
        // The header shows the chosen sub-category followed by three spaces and ">".
        assertTrue(Screen.texts(page).contains("细胞生物学   >"));
        assertTrue(Screen.texts(page).contains("线粒体动态调控细胞命运"));
        // An article outside the chosen sub-category must leave the list, while one inside it
        // stays.
        assertFalse(Screen.texts(page).contains("科学家揭示细胞衰老的新机制"));
    }

    @Test
    public void channelDefaultsAreSeededOnceAndSavedOrderIsKept() {
        ChannelManage manage = ChannelManage.getManage(AppApplication.getInstance().getSqlHelper());
        manage.deleteAllChannel();
        // With the table emptied, getUserChannel returns the default channels, 最新资讯 first and the
        // seventh at orderId 6.
        List<ChannelItem> seeded = manage.getUserChannel();
        assertEquals("最新资讯", seeded.get(0).getName());
        assertEquals(6, seeded.get(6).getOrderId());
        List<ChannelItem> reordered = new ArrayList<>();
        reordered.add(new ChannelItem(9, "基因科技", 0, 0, "622"));
        reordered.add(seeded.get(1));
        manage.deleteAllChannel();
        // Saves just two rows in this order: a new channel, then the second seeded row.
        manage.saveUserChannel(reordered);
        List<ChannelItem> read = manage.getUserChannel();
        // Reading back a non-empty table gives the two saved rows and no defaults, with the saved
        // order kept.
        assertEquals(2, read.size());
        assertEquals("基因科技", read.get(0).getName());
        assertEquals(1, read.get(1).getOrderId());
        // The second row keeps orderId 1 and list_id 612, the values it had when seeded.
        assertEquals("612", read.get(1).getList_id());
    }

    @Test
    public void tappingARowMarksItReadAndFiftyMarksAreWiped() {
        SharedPreferences read = RuntimeEnvironment.getApplication().getSharedPreferences("read", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = read.edit();
        // Fills "read" with 50 marks, keys old0 to old49; commit writes them before the screen
        // opens.
        for (int i = 0; i < 50; i++) {
            editor.putString("old" + i, "read");
        }
        editor.commit();
        NewsActivity activity = openNews();
        row("线粒体动态调控细胞命运").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("ArticleID"));
        assertEquals("0", started.getStringExtra("classid"));
        // One entry is left after the tap: the 50 old marks were wiped and only the new mark for
        // article 1002 was added.
        assertEquals(1, read.getAll().size());
        assertEquals("read", read.getString("1002", null));
        row("科学家揭示细胞衰老的新机制").performClick();
        // With one mark present nothing is wiped, so the second tap brings the count to 2.
        assertEquals(2, read.getAll().size());
    }
}
