/*
 * Checks how AdIntentBuilder turns an ad url's prefix into an Intent. build wraps a url in an
 * AdViewInfo with a fixed title, picture and share url, and runs buildIntent with a plain Activity
 * as host. The prefixes h5, video and series open AdActivity, VideoPlayActivity and
 * VideoAndLiveActivity. An unknown prefix gives null. live and dy also give null until the user
 * logs in, and while logged out a login prompt appears.
 */
package com.jalratix.bioonnews.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.StartTest;
import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.activity.DiaoYanActivity;
import com.jalratix.bioonnews.activity.VideoAndLiveActivity;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.bean.AdViewInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad url prefixes: h5, video, series, and live and dy behind the login. */
@RunWith(RobolectricTestRunner.class)
public class AdIntentBuilderTest {
    private Activity activity;

    @BeforeClass
    public static void startServer() {
        Screen.server();
    }

    @Before
    public void setUp() {
        Screen.fresh();
        // A plain Activity is enough as the builder's host and as the owner of the login prompt.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent build(String url) {
        AdViewInfo ad = new AdViewInfo();
        ad.setUrl(url);
        ad.setTitle("标题");
        ad.setPic("http://img/p.png");
        ad.setShare_url("http://share/page");
        return new AdIntentBuilder(ad, activity).buildIntent();
    }

    @Test
    public void eachPrefixOpensItsScreen() {
        Intent h5 = build("h5:http://pages/a.html");
        assertEquals(AdActivity.class.getName(), h5.getComponent().getClassName());
        // The h5 prefix is stripped, and the rest is passed on as url.
        assertEquals("http://pages/a.html", h5.getStringExtra("url"));
        assertEquals("http://share/page", h5.getStringExtra("share_url"));
        assertEquals("http://img/p.png", h5.getStringExtra("img"));
        // The ad's picture goes out as img and its title as content.
        assertEquals("标题", h5.getStringExtra("content"));
        // Passing 1 as the default means the 0 must really be set on the Intent.
        assertEquals(0, h5.getIntExtra("flag", 1));

        Intent video = build("video:c1002");
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("c1002", video.getStringExtra("str_id"));
        Intent series = build("series:all");
        assertEquals(VideoAndLiveActivity.class.getName(), series.getComponent().getClassName());
        // series:all opens the video side of VideoAndLiveActivity; the part after the prefix is
        // not asserted.
        assertEquals("video", series.getStringExtra("from"));
        // A prefix the builder does not know gives null instead of an Intent.
        assertNull(build("other:x"));
    }

    @Test
    public void liveAndSurveyAdsAskForTheLoginFirst() {
        assertNull(build("live:all"));
        // Logged out, live gives null and shows the prompt 此功能需要登录,是否去登录? (this feature needs a
        // login, log in now?).
        assertTrue(Screen.texts().contains("此功能需要登录,是否去登录?"));
        assertNull(build("dy:all"));

        Screen.login();
        // After login the same urls give Intents: live opens VideoAndLiveActivity on its "live"
        // page.
        Intent live = build("live:all");
        assertEquals(VideoAndLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("live", live.getStringExtra("from"));
        assertEquals(DiaoYanActivity.class.getName(), build("dy:all").getComponent().getClassName());
    }
}
