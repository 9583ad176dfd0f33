/*
 * Runs the meeting list screen under Robolectric against the shared test server. Before each test
 * it resets that server and calls Screen.fresh. Then it opens MeettingActivity and waits for a
 * known meeting title. One test taps rows and checks the Intent each tap starts. The other sends
 * "dynamic" broadcasts and checks the banner against the count the list saved.
 */
package com.jalratix.bioonnews.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.activity.MeetingContentActivity;
import com.jalratix.bioonnews.activity.MeetingContentActivityTest;
import com.jalratix.bioonnews.activity.MeettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The meeting list (home entry 35) and its unread-count banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MeetingListFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Called once per class for its side effect; the returned server is dropped, and setUp
        // asks Screen.server() for it again.
        Screen.server();
    }

    @Before
    public void setUp() {
        Screen.server().reset();
        Screen.fresh();
    }

    private MeettingActivity openList() {
        // setup() drives the activity through create, start and resume, so the list fragment is
        // attached before the wait below.
        MeettingActivity activity = Robolectric.buildActivity(MeettingActivity.class).setup().get();
        // Wrapping waitUntil in assertTrue makes a list that never loads fail here, not in a later
        // lookup.
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("合成生物学产业论坛")));
        return activity;
    }

    /** The list row showing the text (rows, not their texts, take the taps). */
    public static View row(String text) {
        // The text must sit inside a ListView row: otherwise the climb reaches a parent that is
        // null or not a View, and it throws instead of returning.
        View v = Screen.withText(text);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void listShowsMeetingsAndIshtmlChoosesTheScreen() {
        MeettingActivity activity = openList();
        assertTrue(Screen.texts().containsAll(java.util.List.of("2025生命科学创新大会", "肿瘤免疫治疗高峰论坛")));

        row("肿瘤免疫治疗高峰论坛").performClick();
        // getNextStartedActivity removes the Intent it returns, so the second tap below reads its
        // own Intent and not this one.
        Intent content = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("2", content.getStringExtra("meetid"));
        assertEquals("2025", content.getStringExtra("pass"));
        assertEquals("上海国际会议中心", content.getStringExtra("address"));
        assertEquals("聚焦肿瘤免疫治疗的临床进展与新药研发。", content.getStringExtra("brief"));

        row("合成生物学产业论坛").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), web.getComponent().getClassName());
        // Only the path suffix is asserted, so the host part of the url is free.
        assertTrue(web.getStringExtra("url").endsWith("/page/meeting_3.html"));
    }

    @Test
    public void dynamicBroadcastShowsHowManyMeetingsAreNew() {
        MeettingActivity activity = openList();
        TextView banner = activity.findViewById(R.id.tv_msg);
        // Opening the list saved the meeting count, 3, under "count" in the "MSG" preferences; the
        // 0 default would fail this check if nothing was saved.
        assertEquals(3, activity.getSharedPreferences("MSG", 0).getInt("count", 0));

        activity.sendBroadcast(new Intent("dynamic").putExtra("count", 3));
        Screen.waitFor(200);
        // A broadcast count equal to the saved 3 means nothing is new, so the banner stays hidden;
        // the 200 ms wait lets the receiver run first.
        assertFalse(banner.isShown());

        activity.sendBroadcast(new Intent("dynamic").putExtra("count", 5));
        Screen.waitFor(200);
        assertTrue(banner.isShown());
        // The banner shows the difference from the saved count: 5 - 3 = 2 meetings.
        assertEquals("您有2条会议未更新", banner.getText().toString());
    }
}
