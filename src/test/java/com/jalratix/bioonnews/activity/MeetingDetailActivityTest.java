/*
 * Robolectric tests for the meeting hub and each screen it opens: schedule, paged news, partners,
 * contact, guest reports with their password, and the venue map. hub builds the meeting page, taps
 * its more-info entry and starts whatever that launched, so each test reaches the hub as a user
 * does. open then taps a hub entry, checks which class it launched and starts that class. The
 * server from Screen.server() is reset before each test. meetingTwo differs from meeting 1 only in
 * its meetid and report password.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.bean.DongtaiInfo;
import com.jalratix.bioonnews.fragment.MeetingListFragmentTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The meeting hub: schedule, news, partners, contact, guest reports, venue map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MeetingDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        // Only fetches the server; no field keeps it, so tests call Screen.server() again wherever
        // they need it.
        Screen.server();
    }

    @Before
    public void setUp() {
        Screen.server().reset();
        Screen.fresh();
    }

    /** The hub, reached from a meeting's page through 更多信息. */
    private static MeetingDetailActivity hub(Intent meeting) {
        MeetingContentActivity content = Robolectric.buildActivity(MeetingContentActivity.class, meeting).setup().get();
        content.findViewById(R.id.moreinfo_meetingcontent).performClick();
        // The hub is started from the exact intent the page launched, so it carries the page's
        // extras.
        return Robolectric.buildActivity(MeetingDetailActivity.class, shadowOf(content).getNextStartedActivity()).setup().get();
    }

    /** Taps a hub entry and starts the screen it opens. */
    private static <T extends Activity> T open(Activity from, int entry, Class<T> expected) {
        from.findViewById(entry).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once if the entry opened a screen other than the expected one.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static Intent meetingTwo() {
        // putExtra on top of meeting 1's extras replaces only meetid and pass and keeps the rest.
        return MeetingContentActivityTest.meetingOne().putExtra("meetid", "2").putExtra("pass", "2025");
    }

    @Test
    public void scheduleListsTheTalks() {
        MeetingDateActivity dates = open(hub(MeetingContentActivityTest.meetingOne()), R.id.date_ll_meetingdetail, MeetingDateActivity.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts().containsAll(List.of("开幕致辞", "主旨报告", "吴研究员"))));
        // The schedule list is expected to hold three talks.
        assertEquals(3, ((ListView) dates.findViewById(R.id.lv_meetingdate)).getAdapter().getCount());
    }

    /** The news titles the list holds. */
    private static List<String> titles(ListView rows) {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so items are read
        // from the wrapped adapter to leave out header and footer rows. Every item must be a
        // DongtaiInfo or the cast throws.
        Adapter items = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((DongtaiInfo) items.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void newsPagesOnAndOpensAnItem() {
        MeetingDongtaiActivity news = open(hub(meetingTwo()), R.id.dongtai_ll_meetingdetail, MeetingDongtaiActivity.class);
        PullToRefreshListView list = news.findViewById(R.id.plv_meetingdongtai);
        ListView rows = list.getRefreshableView();
        // Meeting 2's first page holds ten items.
        assertTrue(Screen.waitUntil(() -> titles(rows).size() == 10));

        // At the end of the first page a pull up brings page 2: the twelve items, each once.
        Screen.pullUp(list);
        assertTrue(Screen.waitUntil(() -> titles(rows).size() == 12));
        // A set of the titles sized 12 shows that the second load added no item twice.
        assertEquals(12, new HashSet<>(titles(rows)).size());

        // Scrolls to the last row so its view exists before it is found by its text.
        rows.setSelection(rows.getCount() - 1);
        Screen.waitFor(200);
        MeetingListFragmentTest.row("大会动态 12").performClick();
        Intent web = shadowOf(news).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("大会动态 12", web.getStringExtra("text"));
        // The title number and the page index differ by one: item 12 links to meet_news_2_11.
        assertEquals(Screen.server().baseUrl() + "/page/meet_news_2_11.html", web.getStringExtra("url"));
    }

    @Test
    public void partnersShowLogosAndTheTechLink() {
        PartnerActivity partners = open(hub(MeetingContentActivityTest.meetingOne()), R.id.hzhb_ll_meetingdetail, PartnerActivity.class);
        GridView companies = partners.findViewById(R.id.gv_partner_department);
        GridView sponsors = partners.findViewById(R.id.gv_partner_zanzhushang);
        // The grid items are the logo URLs themselves, so getItem returns the URL string.
        assertTrue(Screen.waitUntil(() -> companies.getAdapter().getCount() == 1));
        assertEquals(Screen.server().baseUrl() + "/img/company_1.png", companies.getAdapter().getItem(0));
        assertEquals(Screen.server().baseUrl() + "/img/sponsor_m1.png", sponsors.getAdapter().getItem(0));

        partners.findViewById(R.id.iv_partner_jishu).performClick();
        Intent web = shadowOf(partners).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Screen.server().baseUrl() + "/page/tech_1.html", web.getStringExtra("url"));
    }

    @Test
    public void contactShowsOrganiserAndDialsOrMails() {
        LianxiActivity contact = open(hub(MeetingContentActivityTest.meetingOne()), R.id.lxwm_ll_meetingdetail, LianxiActivity.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts().containsAll(List.of("会务组", "021-00000000", "meeting1@conf.example", "meeting_1"))));

        // The phone row uses ACTION_DIAL with a tel: URI and the email row uses ACTION_SENDTO with
        // a mailto: URI, both built from the contact shown on screen.
        contact.findViewById(R.id.rl_mobile_lianxi).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-00000000", dial.getDataString());

        contact.findViewById(R.id.rl_email_lianxi).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:meeting1@conf.example", mail.getDataString());
    }

    @Test
    public void reportsOpenAsPagedPictures() {
        JiabingBaogaoActivity reports = open(hub(MeetingContentActivityTest.meetingOne()), R.id.jbbg_ll_meetingdetail, JiabingBaogaoActivity.class);
        assertTrue(Screen.waitUntil(() -> Screen.texts().containsAll(List.of("周教授的报告", "吴研究员"))));

        MeetingListFragmentTest.row("吴研究员的报告").performClick();
        Intent next = shadowOf(reports).getNextStartedActivity();
        // The pager holds three pictures. Its counter reads 1/3 at first and 3/3 after moving to
        // index 2.
        ReportActivity pictures = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        ViewPager pager = pictures.findViewById(R.id.jazzyvp);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(Screen.texts().contains("1/3"));
        pager.setCurrentItem(2);
        Screen.waitFor(100);
        assertTrue(Screen.texts().contains("3/3"));
    }

    @Test
    public void reportPasswordIsAskedOnceAndKeptPerMeeting() {
        MeetingDetailActivity hub = hub(meetingTwo());
        hub.findViewById(R.id.jbbg_ll_meetingdetail).performClick();
        // Meeting 2 has a password, so the reports entry shows a dialog instead of starting a
        // screen.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts().contains("请输入查看密码"));
        EditText field = ask.findViewById(R.id.et_panduan);
        field.setText("1234");
        ask.findViewById(R.id.confirm_btn).performClick();
        // A wrong password only shows a toast; nothing is started.
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // The same dialog is reused. The right password opens the reports and is kept in the
        // passworld preferences under the meeting id.
        field.setText("2025");
        ask.findViewById(R.id.confirm_btn).performClick();
        assertEquals(JiabingBaogaoActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2025", hub.getSharedPreferences("passworld", 0).getString("2", ""));

        // Meeting 2 opens without asking again; a meeting locked with the same password still asks.
        MeetingDetailActivity again = hub(meetingTwo());
        again.findViewById(R.id.jbbg_ll_meetingdetail).performClick();
        // With the password kept for meeting 2, a new hub opens the reports directly and passes
        // meetid along.
        assertEquals("2", shadowOf(again).getNextStartedActivity().getStringExtra("meetid"));
        // Meeting 1 given the same pass still asks, because the kept password is keyed by meeting
        // id "2".
        MeetingDetailActivity other = hub(MeetingContentActivityTest.meetingOne().putExtra("pass", "2025"));
        other.findViewById(R.id.jbbg_ll_meetingdetail).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void venueMapNeedsConsentAndLocationThenShowsThePlace() {
        MeetingDetailActivity hub = hub(MeetingContentActivityTest.meetingOne());
        hub.findViewById(R.id.hcdt_ll_meetingdetail).performClick();
        // Without recorded consent the map entry only shows a toast.
        assertEquals("需要同意隐私政策", ShadowToast.getTextOfLatestToast());

        Screen.consent();
        hub.findViewById(R.id.hcdt_ll_meetingdetail).performClick();
        // After consent the hub requests permissions that include fine location.
        String[] perms = shadowOf(hub).getLastRequestedPermission().requestedPermissions;
        assertTrue(List.of(perms).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Granting in the shadow does not call the hub back, so the result is delivered by hand
        // with the hub's own request code.
        hub.onRequestPermissionsResult(shadowOf(hub).getLastRequestedPermission().requestCode, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals("上海国际会议中心", next.getStringExtra("address"));

        // The map screen gets the hub's intent. Its place label joins name and address with a
        // newline, and tapping it shows a toast joining them with a colon.
        Robolectric.buildActivity(MapActivity.class, next).setup();
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("上海国际会议中心\n上海市浦东新区滨江大道2727号")));
        Screen.withText("上海国际会议中心\n上海市浦东新区滨江大道2727号").performClick();
        assertTrue(Screen.waitUntil(() -> "上海国际会议中心: 上海市浦东新区滨江大道2727号".equals(ShadowToast.getTextOfLatestToast())));
    }
}
