/*
 * Robolectric tests of a meeting's page: the details it shows from the intent bundle, the guests
 * tab, sharing through the grid, and subscribing, which the server records. Before each test the
 * server is reset, app state is refreshed and the recorded ShareAction list is cleared, so share
 * counts start at zero. meetingOne builds the intent for seeded meeting 1, and the hub tests reuse
 * it, overriding single extras.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

/** A meeting's overview, guests and sharing; subscribing. */
@RunWith(RobolectricTestRunner.class)
public class MeetingContentActivityTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void setUp() {
        server.reset();
        Screen.fresh();
        // SHARES is static, so without this the shares from earlier tests would add to the count.
        ShareAction.SHARES.clear();
    }

    /** The bundle MeetingAdapter2 puts for the seeded meeting 1. */
    static Intent meetingOne() {
        // The image and page URLs are built from the api.host property, the same property the
        // share assertion compares against.
        String host = System.getProperty("api.host");
        Bundle b = new Bundle();
        b.putString("img", host + "/img/meeting_1.png");
        b.putString("title", "2025生命科学创新大会");
        b.putString("starttime", "2025-05-11");
        b.putString("endtime", "2025-05-13");
        b.putString("meetid", "1");
        b.putString("address", "上海国际会议中心");
        b.putString("groupname", "中国生物技术协会");
        b.putString("brief", "汇聚生命科学领域的学者与企业，交流前沿研究与产业应用。");
        b.putString("url", host + "/page/meeting_1.html");
        // An empty pass is what lets meeting 1's reports open without a password prompt in the hub
        // tests.
        b.putString("pass", "");
        return new Intent().putExtras(b);
    }

    @Test
    public void overviewGuestsAndSharing() {
        MeetingContentActivity activity = Robolectric.buildActivity(MeetingContentActivity.class, meetingOne()).setup().get();
        List<String> texts = Screen.texts();
        assertTrue(texts.containsAll(List.of("2025生命科学创新大会", "上海国际会议中心", "中国生物技术协会",
                "2025-05-11 —— 2025-05-13", "汇聚生命科学领域的学者与企业，交流前沿研究与产业应用。")));

        activity.findViewById(R.id.radioright_meetingcontent).performClick();
        assertTrue(Screen.waitUntil(() -> Screen.texts().containsAll(List.of("周教授", "吴研究员"))));

        GridView grid = activity.findViewById(R.id.gv_share);
        // Grid position 1 is expected to be WeChat; the one recorded share must carry the meeting
        // page URL, followed by the success toast.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Screen.waitFor(100);
        assertEquals(1, ShareAction.SHARES.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.SHARES.get(0).getPlatform());
        assertEquals(System.getProperty("api.host") + "/page/meeting_1.html", ShareAction.SHARES.get(0).getMedia().getUrl());
        assertEquals(" 分享成功了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscribeIsStoredAndToasted() {
        // The stored subscription must carry the uid of this login.
        String uid = Screen.login().getString("uid", "");
        MeetingContentActivity activity = Robolectric.buildActivity(MeetingContentActivity.class, meetingOne()).setup().get();
        activity.findViewById(R.id.dingyue_meetingcontent).performClick();
        assertTrue(Screen.waitUntil(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject sub = server.table("subs").get(0).getAsJsonObject();
        assertEquals("1", sub.get("meetid").getAsString());
        assertEquals(uid, sub.get("uid").getAsString());
    }
}
