package com.jalratix.bioonnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalratix.bioonnews.activity.SplashActivity;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** From the start, agree to the terms, wait out the countdown, and the home tab shows the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        // Screen.server also sets the api.host property, so it has to run before any activity is
        // built.
        Screen.server();
    }

    @Before
    public void setUp() {
        // Static fields outlive Robolectric's per-test Application, so without this step cached
        // prefs or singletons from an earlier test would leak in.
        Screen.fresh();
    }

    @Test
    public void agreeWaitAndHomeShowsBannerFunctionsAndNews() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(((ImageView) splash.findViewById(R.id.imageView2)).getDrawable());
        // withText only finds shown views and returns null otherwise, so the splash gets 200 ms to
        // show 同意 before the click.
        Screen.waitFor(200);
        Screen.withText("同意").performClick();
        // waitUntil returns false after twenty seconds instead of throwing, hence the assertion
        // around it.
        assertTrue(Screen.waitUntil(splash::isFinishing));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The headline arrives through the network threads, so the test polls for it rather than
        // asserting at once.
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("科学家揭示细胞衰老的新机制")));

        RollPagerView banner = main.findViewById(R.id.rollPagerView_home);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, ((LoopPagerAdapter) banner.getViewPager().getAdapter()).getRealCount());
        GridView functions = main.findViewById(R.id.grideView_home);
        // Seven grid cells, and each of the seven labels below must be among the shown texts.
        assertEquals(7, functions.getAdapter().getCount());
        assertTrue(Screen.texts().containsAll(Arrays.asList("资讯", "视频", "会议", "直播", "调研", "专栏", "更多")));
    }
}
