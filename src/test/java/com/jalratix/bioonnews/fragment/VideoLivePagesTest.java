/*
 * Tests the pages of VideoAndLiveActivity and the followed-courses tab of CollectionActivity under
 * Robolectric. They run against the shared ApiServer, kept in a static field so tests can read its
 * tables. Each test starts from Screen.fresh, a server reset, consent and a login. It opens the
 * activity with a "from" extra and checks either page text or the Intent a tap starts. started
 * reduces that Intent to its short class name plus one string extra. Taps and text lookups use tap
 * and find from VideoScreensTest.
 */
package com.jalratix.bioonnews.fragment;

import static com.jalratix.bioonnews.activity.VideoScreensTest.find;
import static com.jalratix.bioonnews.activity.VideoScreensTest.shown;
import static com.jalratix.bioonnews.activity.VideoScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.activity.CollectionActivity;
import com.jalratix.bioonnews.activity.VideoAndLiveActivity;
import com.jalratix.bioonnews.activity.VideoScreensTest;
import com.jalratix.bioonnews.bean.CourseBus;
import com.jalratix.bioonnews.bean.VideoChannelBean;
import com.jalratix.bioonnews.db.VideoChannelDao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.ApiServer;
import de.greenrobot.event.EventBus;

/** The pages of the video and live screen, and followed courses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoLivePagesTest {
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
        // Every test begins logged in, after the server reset and consent.
        Screen.login();
    }

    static VideoAndLiveActivity open(String from) {
        // The "from" extra picks the first page: "live" shows the live page at pager item 0,
        // "video" the video pages.
        return Robolectric.buildActivity(VideoAndLiveActivity.class, new Intent().putExtra("from", from)).setup().get();
    }

    static View page(ViewPager pager, int index) {
        // getView is non-null only when getItem returns a fragment the pager has already given a
        // view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    static String started(VideoAndLiveActivity a, String extra) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Consumes the next started Intent and gives, for example, ".activity.VideoPlayActivity
        // c1001". The short class name keeps the leading dot for classes inside the app package,
        // and a missing extra prints as "null". If no activity was started, next is null and this
        // throws.
        return next.getComponent().getShortClassName() + " " + next.getStringExtra(extra);
    }

    @Test
    public void videoAndLivePagesFollowFrom() {
        VideoAndLiveActivity a = open("live");
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals("直播", ((RadioButton) a.findViewById(R.id.radio_button_1)).getText().toString());
        assertEquals("视频", ((RadioButton) a.findViewById(R.id.radio_button_2)).getText().toString());
        // With from "live", pager item 0 is the ZhiboFragment live page.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof ZhiboFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_back).getVisibility());
        a.findViewById(R.id.radio_button_2).performClick();
        // The second radio button, 视频, moves the pager to item 1.
        assertEquals(1, pager.getCurrentItem());
        a.findViewById(R.id.iv_search).performClick();
        // The search icon opens SearchActivity with table_name "sp_select".
        assertEquals(".activity.SearchActivity sp_select", started(a, "table_name"));
    }

    @Test
    public void videoChannelTabsComeFromTheStoredChannels() {
        VideoAndLiveActivity a = open("video");
        View tabs = a.findViewById(R.id.indicator);
        // The video channel tabs show the channels stored when the screen opened.
        assertEquals(List.of("全部", "微生物组", "癌症研究", "细胞治疗", "疫苗/免疫学"), Screen.texts(tabs));
        a.findViewById(R.id.button_more_columns).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(".activity.VideoChannelActivity", editor.getComponent().getShortClassName());
        // Writes the channels straight through VideoChannelDao, as the editor screen would have
        // done before returning.
        new VideoChannelDao(a).saveChannels(List.of(new VideoChannelBean("0", "全部"), new VideoChannelBean("139", "神经科学")));
        // Result code 200 with no data is enough for the screen to rebuild its tabs from the
        // stored channels after the short wait.
        shadowOf(a).receiveResult(editor, 200, null);
        Screen.waitFor(300);
        assertEquals(List.of("全部", "神经科学"), Screen.texts(tabs));
    }

    @Test
    public void videoHomeShowsNewCoursesAndSeries() {
        VideoAndLiveActivity a = open("video");
        View home = a.findViewById(R.id.ptrScrollView_firstFragment);
        Screen.waitUntil(() -> Screen.texts(home).contains("基因编辑系列"));
        assertTrue(Screen.texts(home).containsAll(List.of("CRISPR技术入门", "03-19期", "肿瘤免疫系列", "03-17期")));
        tap(home, "CRISPR技术入门");
        assertEquals(".activity.VideoPlayActivity c1001", started(a, "str_id"));
        tap(home, "基因编辑系列");
        // A series tap passes the series key "crispr" as title, not the shown name 基因编辑系列.
        assertEquals(".activity.VideoMoreActivity crispr", started(a, "title"));
        a.findViewById(R.id.tv_more_new).performClick();
        assertEquals(".activity.VideoMoreActivity 全部", started(a, "title"));
        a.findViewById(R.id.tv_more_xilie).performClick();
        // SeriseActivity is started without a title extra, so started prints "null".
        assertEquals(".activity.SeriseActivity null", started(a, "title"));
    }

    @Test
    public void subjectTabListsTheVideosOfItsTag() {
        VideoAndLiveActivity a = open("video");
        tap(a.findViewById(R.id.indicator), "微生物组");
        // Tab 微生物组 is the second channel, so its list sits on page 1 of vp_fragment_video.
        View subject = page(a.findViewById(R.id.vp_fragment_video), 1);
        Screen.waitUntil(() -> Screen.texts(subject).contains("肠道微生物组与健康"));
        // The CRISPR course is missing from this tag's list, which shows the page lists only
        // videos with the tab's tag.
        assertFalse(Screen.texts(subject).contains("CRISPR技术入门"));
        tap(subject, "肠道微生物组与健康");
        assertEquals(".activity.VideoPlayActivity c1004", started(a, "str_id"));
    }

    @Test
    public void followedCoursesOpenAndUnfollowOnLongPress() {
        VideoScreensTest.course("c1001").findViewById(R.id.tv_video_add).performClick();
        // Follows course c1001 from the course screen, then waits until the server holds exactly
        // one follow row.
        Screen.waitUntil(() -> server.table("course_follows").size() == 1);
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        a.findViewById(R.id.radio_baoming).performClick();
        for (int id : new int[]{R.id.radio_xueguo, R.id.radio_baoming}) {
            RadioButton tab = a.findViewById(id);
            // For both tabs, the selected one and the other, the text color must differ from the
            // color of the tab's current background state. The background must be a ColorDrawable
            // in that state, or the cast throws.
            assertNotEquals(tab.getCurrentTextColor(), ((ColorDrawable) tab.getBackground().getCurrent()).getColor());
        }
        // Page 1 of vp_mycourse is the followed-courses list opened by radio_baoming.
        View mine = page(a.findViewById(R.id.vp_mycourse), 1);
        Screen.waitUntil(() -> Screen.texts(mine).contains("CRISPR技术入门"));
        tap(mine, "CRISPR技术入门");
        assertEquals("c1001", shadowOf(a).getNextStartedActivity().getStringExtra("str_id"));

        View row = find(mine, "CRISPR技术入门");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        // Calls the list's OnItemLongClickListener directly, with the row's position passed as
        // both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The long press opens a confirm dialog asking 是否确定删除? before anything is removed.
        assertTrue(Screen.texts(dialog).contains("是否确定删除?"));
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertTrue(Screen.waitUntil(() -> !Screen.texts(mine).contains("CRISPR技术入门")));
        // Confirming removes the row from the page and the follow from the server's course_follows
        // table.
        assertEquals(0, server.table("course_follows").size());
    }

    @Test
    public void liveScheduleBooksAndReloadsOnCourseBus() {
        VideoAndLiveActivity a = open("live");
        View live = page(a.findViewById(R.id.viewpager), 0);
        Screen.waitUntil(() -> Screen.texts(live).contains("CRISPR实验技巧回放"));
        // Rows show a status per live: 正在直播 (live now), a countdown such as 23小时, or 已结束 (ended).
        assertTrue(Screen.texts(live).containsAll(List.of("正在直播", "23小时", "已结束")));
        View icon = bookingIcon(live, "肿瘤疫苗最新进展");
        // An unbooked live has a clickable booking icon; the tap opens the booking screen for
        // l3002.
        assertTrue(icon.isClickable());
        icon.performClick();
        Intent booking = shadowOf(a).getNextStartedActivity();
        assertEquals("l3002", booking.getStringExtra("str_id"));
        shadowOf(a).receiveResult(booking, 200, null);
        Screen.waitFor(300);
        // After result 200 the row counts as booked and its icon stops taking taps. The icon is
        // looked up again because the row views can be rebuilt.
        assertFalse(bookingIcon(live, "肿瘤疫苗最新进展").isClickable());
        // A CourseBus reloads the list from the server, which has no booking for it.
        EventBus.getDefault().post(new CourseBus());
        assertTrue(Screen.waitUntil(() -> bookingIcon(live, "肿瘤疫苗最新进展").isClickable()));

        live.findViewById(R.id.ll_zhibo).performClick();
        // Only the class matters here: "x" is no extra of that Intent, so it prints "null".
        assertEquals(".activity.MyzhiboActivity null", started(a, "x"));
    }

    static View bookingIcon(View list, String title) {
        // Looks the row up afresh by title on each call, so callers get the icon of the row
        // currently shown.
        View row = find(list, title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.iv_baoming);
    }
}
