/*
 * Opens MainActivity logged in and switches to the Me tab (index 4). It checks the summary texts
 * loaded from the server and the feedback row's count badge, and that the stored auth_state is
 * rewritten. It then clicks each row and checks which screen it starts. Server and app state are
 * reset before the test.
 */
package com.jalratix.bioonnews.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.jalratix.bioonnews.MainActivity;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.activity.AccountTest;
import com.jalratix.bioonnews.activity.AuthActivity;
import com.jalratix.bioonnews.activity.MyselfActivity;
import com.jalratix.bioonnews.activity.PersonalSettingActivity;
import com.jalratix.bioonnews.activity.SettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/** The Me tab's summary and its rows. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
        Screen.fresh();
        Screen.consent();
    }

    @Test
    public void myAccountSummaryAndItsRows() {
        // auth_state is set to true before launch, so the false read below shows the tab overwrote
        // it with the account's uncertified status.
        Screen.login().edit().putBoolean("auth_state", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
        assertTrue(Screen.waitUntil(() -> Screen.texts().containsAll(java.util.Arrays.asList("测试用户", "800积分", "未认证"))));
        assertTrue(Screen.waitUntil(() -> main.findViewById(R.id.tv_tip_count).isShown()));
        assertEquals("1", String.valueOf(((android.widget.TextView) main.findViewById(R.id.tv_tip_count)).getText()));
        // The badge must sit inside the feedback row, not in another row.
        assertEquals(R.id.ll_feedback_me, ((android.view.View) main.findViewById(R.id.tv_tip_count).getParent()).getId());
        assertFalse(main.getSharedPreferences("login", 0).getBoolean("auth_state", true));

        // Drops intents started during launch, so each pop below matches the click just made.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.ll_layout_auth).performClick();
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_dongtai_me).performClick();
        Intent space = shadowOf(main).getNextStartedActivity();
        assertEquals(MyselfActivity.class.getName(), space.getComponent().getClassName());
        // The user's own page is opened with the logged-in account's id, 10001.
        assertEquals("10001", space.getStringExtra("id"));
        main.findViewById(R.id.ll_head_layout).performClick();
        assertEquals(PersonalSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_seetting_me).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
