/*
 * Opens activities under Robolectric and checks that each stays open and shows a chosen view, then
 * opens fragment hosts and walks their tabs and pagers to confirm that each expected fragment
 * attached a view. Each test fills the ordered screens map through add, pairing an Intent that
 * carries extras with the id of a view that must exist. openAll then builds every entry and
 * gathers failures into one list, so a single assertion reports them all. Extras that name server
 * content come from the first row of a table on the shared ApiServer, with its base URL put in
 * place of the {host} placeholder by s and bean. Before each test, setUp resets the server and
 * runs the Screen consent, fresh and login helpers in that order, so every screen starts logged
 * in.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalratix.bioonnews.MainActivity;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.bean.Commodity;
import com.jalratix.bioonnews.bean.DontaiInfo;
import com.jalratix.bioonnews.bean.ZhiboData;
import com.jalratix.bioonnews.fragment.*;
import com.photoselector.model.PhotoItem;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import apiserver.ApiServer;

/** Every screen opens: each activity with the extras its callers pass, each fragment in its host. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Started once per class in startServer and shared by every test; setUp resets it before each
     * one.
     */
    private static ApiServer server;
    /**
     * Maps each Intent to the id of the view it must show, and LinkedHashMap keeps insertion order
     * so screens open in the order added. Intent keeps Object's identity equality, so two entries
     * for the same class both stay.
     */
    private final Map<Intent, Integer> screens = new LinkedHashMap<>();

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void setUp() {
        // Resetting first keeps changes made by an earlier test out of this one.
        server.reset();
        Screen.consent();
        Screen.fresh();
        Screen.login();
    }

    @Test
    public void screensWithoutExtrasOpen() {
        // Each view id here only exists once that activity's layout has been inflated; these
        // screens get no extras.
        add(AboutActivity.class, R.id.tv_version_about);
        add(AuthSucceedActivity.class, R.id.progress);
        add(ChangePhoneActivity.class, R.id.et_phone);
        add(ChannelActivity.class, R.id.ll_pro_channel);
        add(CitySelectActivity.class, R.id.lv_left);
        add(DiaoYanActivity.class, R.id.img_back);
        add(FirstMultipleSearchActivity.class, R.id.lv_multiple_search);
        add(HelpActivity.class, R.id.iv_help_back);
        add(MeettingActivity.class, R.id.content);
        add(MoreAppActivity.class, R.id.back_more_app);
        add(MoreToolActivity.class, R.id.img_back);
        add(MySPActivity.class, R.id.Progress);
        add(MyzhiboActivity.class, R.id.tv_empty_course);
        add(NewsActivity.class, R.id.content);
        add(PersonalSettingActivity.class, R.id.et_nickname_personalsetting);
        add(ProblemListActivity.class, R.id.iv_feed_back);
        add(RegisterActivity.class, R.id.back_register);
        add(ResetActivity.class, R.id.back_reset);
        add(SelectAuthActivity.class, R.id.img_back);
        add(SeriseActivity.class, R.id.back_more);
        add(SettingActivity.class, R.id.ll_exit);
        add(SplashActivity.class, R.id.imageView1);
        add(StoreActivity.class, R.id.tv_jifen_store);
        add(VideoChannelActivity.class, R.id.ll_pro_channel);
        add(PhotoSelectorActivity.class, R.id.photoselector_grid);
        // Opens everything added above and fails once, listing every screen that failed.
        openAll();
    }

    @Test
    public void screensWithTheirCallersExtrasOpen() {
        // The first rows of these tables supply ids and titles to the extras below, so each screen
        // asks the server for an item it holds.
        JsonObject article = row("articles"), course = row("courses"), live = row("lives");
        String meetid = "1", img = server.baseUrl() + "/img/meeting_1.png";
        // Arguments after the view id are key, value pairs; flag is an Integer, so add stores it
        // as an int extra.
        add(AdActivity.class, R.id.tv_finish, "url", server.baseUrl() + "/page/ad.html", "title", "广告", "flag", 10);
        add(BaoMingInfoActivity.class, R.id.back_baoming, "str_id", s(live, "str_id"), "time", "2025-05-11", "title", s(live, "title"));
        add(BaomingActivity.class, R.id.et_email_baoming, "meetid", meetid);
        add(ChangeInfoActivity.class, R.id.et_change, "name", "姓名", "hint", "填写姓名", "text", "");
        add(CommentActivity.class, R.id.pull_comment, "str_id", s(article, "ArticleID"));
        // bean turns the whole goods row into a Commodity with {host} replaced, and add passes it
        // through its Serializable branch.
        add(CommodityDetialActivity.class, R.id.tv_exchange, "commodity", bean(row("goods"), Commodity.class), "flag", "no");
        add(ComplainActivity.class, R.id.pop_layout, "news_id", s(article, "ArticleID"));
        add(ContentActivity.class, R.id.tv_more, "ArticleID", s(article, "ArticleID"), "classid", s(article, "jid"));
        add(CourseInfoActivity.class, R.id.down_courseinfo, "data", bean(live, ZhiboData.class));
        // Fields shared by two DontaiInfo beans; the fragment ends with a comma so each bean
        // appends its own content_type, content_str_id and closing brace. Gson's fromJson(String)
        // parses leniently, which is why the single quotes are accepted.
        String row = "{'content_title':'t','comment':'好','created_at':'2025-03-01 10:00:00','nickname':'测试用户','avatar':'',"
                + "'parent_nickname':'','parent_comment':'','timestamp':'2025-03-01 10:00:00','comment_str_id':'c1',"
                + "'content_image':'','auth_status':'0','counter_like':0,'isZan':false,";
        // The news comment points at the first article and the course comment at the first course,
        // so each detail screen finds its item.
        DontaiInfo news = new Gson().fromJson(row + "'content_type':'news_comment','content_str_id':'" + s(article, "ArticleID") + "'}", DontaiInfo.class);
        DontaiInfo video = new Gson().fromJson(row + "'content_type':'course_comment','content_str_id':'" + s(course, "str_id") + "'}", DontaiInfo.class);
        add(DongtaiNewsActivity.class, R.id.plv_com, "info", news);
        add(DongtaiViedoActivity.class, R.id.iv_comment, "info", video);
        add(FeedbackActivity.class, R.id.iv_feed_back, "topic_id", s(row("topics"), "topic_id"));
        add(HospitalChooseActivity.class, R.id.et_listchoose, "location_city", "1");
        // ArrayList is Serializable, so the photo list goes in through add's last branch.
        add(ImgAndRecActivity.class, R.id.image, "data", new ArrayList<>(Arrays.asList(new PhotoItem(server.baseUrl() + "/img/feedback_1.png"))),
                "position", 0, "from", "net");
        add(JiabingBaogaoActivity.class, R.id.lv_jiabing_baogao, "meetid", meetid);
        add(LianxiActivity.class, R.id.back_lianxiwomen, "meetid", meetid);
        add(MapActivity.class, R.id.map, "address", "上海国际会议中心");
        add(MeetingDateActivity.class, R.id.lv_meetingdate, "meetid", meetid, "img", img);
        add(MeetingDetailActivity.class, R.id.date_ll_meetingdetail, "meetid", meetid, "title", "会议", "img", img, "address", "上海", "pass", "");
        add(MeetingDongtaiActivity.class, R.id.back_meetingdongtai, "meetid", meetid);
        add(MyFriendActivity.class, R.id.imageView_back_myfriend, "type", 1, "uid", "10001");
        add(MyselfActivity.class, R.id.iv_back_dongtai, "id", "u10001");
        add(NewSearchActivity.class, R.id.ll_p, "name", "细胞");
        add(PartnerActivity.class, R.id.back_partner, "meetid", meetid);
        add(ProblemActivity.class, R.id.iv_problem_back, "type", 0, "help", "什么是积分？");
        add(ProblemDetailActivity.class, R.id.progress, "state", 1, "topic_id", s(row("topics"), "topic_id"));
        add(RightDrawerActivity.class, R.id.lv_more, "pid", s(article, "jid"), "text", "分类");
        add(SearchActivity.class, R.id.tv_cancel, "table_name", "zx_select");
        add(SharePopuWindow.class, R.id.gv_share, "articleID", s(article, "ArticleID"), "str_id", s(article, "ArticleID"),
                "url", "http://news.x.example/article/1.html", "Title", s(article, "Title"), "uploadFiles", s(article, "UploadFiles"),
                "intro", s(article, "Intro"));
        add(SharetoolActivity.class, R.id.btn_cancel, "title", "分享", "content", "内容", "url", server.baseUrl() + "/page/a.html", "img", img);
        add(ShiWuSPActivity.class, R.id.Progress, "type", "1", "typeTitle", "实物礼品");
        add(VideoMoreActivity.class, R.id.tv_title_serise, "type", 1, "topTitle", "全部", "title", "全部");
        add(VideoPlayActivity.class, R.id.imageView_videoplay_back, "str_id", s(course, "str_id"));
        add(VideoSearchActivity.class, R.id.tv_cancel, "name", "CRISPR");
        add(VideoAndLiveActivity.class, R.id.content, "from", "video");
        add(WebActivity.class, R.id.webView_web, "url", server.baseUrl() + "/page/web.html", "text", "网页");
        add(ZhiChengSelectActivity.class, R.id.lv_listView, "type_id", 1);
        openAll();
    }

    @Test
    public void fragmentsOpenInTheirHosts() {
        Bundle meeting = new Bundle();
        // The meeting screen reads these keys from its extras; the row's id field is stored
        // separately under meetid.
        for (String k : "img,title,starttime,endtime,address,groupname,brief,url,pass".split(",")) meeting.putString(k, s(row("meetings"), k));
        meeting.putString("meetid", s(row("meetings"), "id"));
        // Each host call names one activity and the fragment classes that must have had a view
        // while its tabs and pages were turned.
        host(new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class), HomeFragment.class, NewsFragment.class,
                NewsListFragment.class, VideoLiveFragment.class, VideoChannelFragment.class, VideoFirstFragment.class,
                SubjectFragment.class, ZhiboFragment.class, MeetingListFragment.class, MeFragment.class);
        host(new Intent().setClass(RuntimeEnvironment.getApplication(), CollectionActivity.class), CollectionFragment.class, MyCourseFragment.class);
        host(new Intent().setClass(RuntimeEnvironment.getApplication(), AuthActivity.class), IdentitySelectFragment.class, ResearchAuthFragment.class,
                StudentAuthFragment.class, AuthEnterpriseFragment.class, AuthTechnicianFragment.class, AuthDoctorFragment.class,
                AuthMedicineFragment.class, NurseAuthFragment.class, OtherAuthFragment.class);
        host(new Intent().setClass(RuntimeEnvironment.getApplication(), MeetingContentActivity.class).putExtras(meeting),
                MeetingDetailFragment.class, MeetingGuestFragment.class);
        host(new Intent().setClass(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("bid", s(row("lives"), "bid")),
                ChatFragment.class, LiveVideoFragment.class);
        host(new Intent().setClass(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("url", s(row("reports"), "url")), PictureFragment.class);
    }

    // ---- opening

    private void add(Class<? extends Activity> cls, int keyView, Object... extras) {
        // Extras arrive as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // here, and a key that is not a String throws ClassCastException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            // The casts pick putExtra's int and String overloads; any other value, such as a bean
            // or a list, must be Serializable or the cast throws.
            if (v instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) v);
            else if (v instanceof String) intent.putExtra((String) extras[i], (String) v);
            else intent.putExtra((String) extras[i], (Serializable) v);
        }
        screens.put(intent, keyView);
    }

    private void openAll() {
        // One message per failing screen, so a run reports all of them instead of stopping at the
        // first.
        List<String> failed = new ArrayList<>();
        for (Map.Entry<Intent, Integer> e : screens.entrySet()) {
            String name = e.getKey().getComponent().getShortClassName();
            try {
                Activity a = open(e.getKey());
                // Three checks in order: the activity did not finish itself, the key view is in
                // its hierarchy, and the content frame has at least one child.
                if (a.isFinishing()) failed.add(name + ": finished");
                else if (a.findViewById(e.getValue()) == null) failed.add(name + ": key view missing");
                else if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) failed.add(name + ": no content");
            } catch (Throwable t) {
                // Throwable is caught so that crashes in onCreate, failed casts and missing
                // classes are all recorded and the loop goes on to the next screen.
                failed.add(name + ": " + t);
                t.printStackTrace();
            }
        }
        // Comparing against an empty list makes the assertion message print every failure at once.
        assertEquals(new ArrayList<String>(), failed);
    }

    private static Activity open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) (Class<?>) classOf(intent);
        // setup drives the activity through create, start, post-create, resume and visible before
        // Screen.waitFor runs and the activity is returned.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        Screen.waitFor(300);
        return a;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an AssertionError; openAll catches it as a Throwable, while
            // in host it fails the test.
            throw new AssertionError(e);
        }
    }

    // Opens the host, turns every tab and page (nested ones too), and checks each expected fragment showed its view.
    @SafeVarargs
    private static void host(Intent intent, Class<? extends Fragment>... expected) {
        // Throws ClassCastException if the host activity is not a FragmentActivity.
        FragmentActivity a = (FragmentActivity) open(intent);
        Set<Class<?>> shown = new HashSet<>();
        // Recording before anything is turned counts the fragments on the first tab or page.
        record(a.getSupportFragmentManager(), shown);
        // seen starts empty for each host and is shared through every rescan, so each switcher is
        // turned once even though the whole window is searched again after each step.
        turn(a, a.getWindow().getDecorView(), new HashSet<>(), shown, 0);
        assertTrue(a.getClass().getSimpleName(), !a.isFinishing());
        for (Class<?> f : expected) assertTrue(f.getSimpleName() + " in " + a.getClass().getSimpleName() + " " + shown, shown.contains(f));
    }

    /**
     * Finds every TabHost and fragment-backed ViewPager under root, steps each through its tabs or
     * pages, records the fragments after each step, and rescans the window one level deeper so
     * switchers that appear on a new page are turned too.
     */
    private static void turn(FragmentActivity a, View root, Set<View> seen, Set<Class<?>> shown, int depth) {
        // The depth check stops at four levels (0 to 3), which bounds the recursion.
        if (depth > 3) return;
        for (View v : switchers(root, new ArrayList<>())) {
            // Set.add returns false for a switcher already handled, so a rescan skips it.
            if (!seen.add(v)) continue;
            // Robolectric's TabHost keeps its tabs out of the TabWidget: its tabs are turned until it has no next one.
            int count = v instanceof TabHost ? 10 : ((ViewPager) v).getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (v instanceof ViewPager) {
                    ((ViewPager) v).setCurrentItem(i, false);
                } else {
                    try {
                        ((TabHost) v).setCurrentTab(i);
                    } catch (IndexOutOfBoundsException end) {
                        break;
                    }
                }
                Screen.waitFor(300);
                record(a.getSupportFragmentManager(), shown);
                // The rescan starts from the decor view rather than from v, since a new page can
                // add switchers anywhere in the window.
                turn(a, a.getWindow().getDecorView(), seen, shown, depth + 1);
            }
        }
    }

    /**
     * Walks the tree depth first and collects TabHosts and ViewPagers whose adapter is a
     * FragmentPagerAdapter or FragmentStatePagerAdapter. && binds tighter than ||, so the adapter
     * test applies only to ViewPagers. A matched view's children are still searched, so nested
     * switchers are found.
     */
    private static List<View> switchers(View v, List<View> out) {
        if (v instanceof TabHost || v instanceof ViewPager && (((ViewPager) v).getAdapter() instanceof FragmentPagerAdapter
                || ((ViewPager) v).getAdapter() instanceof FragmentStatePagerAdapter)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) switchers(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Adds each fragment that is attached and has a view, then recurses into its child manager; a
     * fragment without a view is not added, but its children are still searched.
     */
    private static void record(FragmentManager fm, Set<Class<?>> shown) {
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded() && f.getView() != null) shown.add(f.getClass());
            record(f.getChildFragmentManager(), shown);
        }
    }

    // ---- the stand-in's data

    private static JsonObject row(String table) {
        // Returns the first row of the named table; an empty table throws
        // IndexOutOfBoundsException.
        return server.table(table).get(0).getAsJsonObject();
    }

    private static String s(JsonObject o, String k) {
        // Reads a field as a string with {host} replaced by the server's base URL, so image and
        // page URLs point at the running server; a missing key throws NullPointerException.
        return o.get(k).getAsString().replace("{host}", server.baseUrl());
    }

    private static <T> T bean(JsonObject o, Class<T> cls) {
        // Serialises the whole row, replaces {host} everywhere in it, and lets Gson map the fields
        // onto cls.
        return new Gson().fromJson(o.toString().replace("{host}", server.baseUrl()), cls);
    }
}
