/*
 * Checks the favourites page of CollectionActivity against the test server. Favourites are added
 * by calling addLikeUrl through HttpClient, and the list must show them. A long-press with confirm
 * must remove one from the server's favs table. After the last favourite is cancelled outside the
 * list, a pull-to-refresh must empty it. Requests finish asynchronously, so each step waits on the
 * server table or the screen.
 */
package com.jalratix.bioonnews.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.activity.CollectionActivity;
import com.jalratix.bioonnews.activity.ContentActivityTest;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/** Favourite articles: CollectionActivity page 0. */
@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {

    /**
     * Started once for the class; reset at the start of the test so favs begins empty.
     */
    private static ApiServer server;

    @BeforeClass
    public static void start() {
        server = Screen.server();
    }

    @Test
    public void favouritesAreListedAndCanBeCancelled() throws Exception {
        server.reset();
        Screen.fresh();
        Screen.consent();
        Screen.login();
        // two favourites, saved as the share window's 收藏 does
        HttpClient.getInstance().sendGet(String.format(ApiUrls.addLikeUrl, "1001"), null, null);
        HttpClient.getInstance().sendGet(String.format(ApiUrls.addLikeUrl, "1004"), null, null);
        Screen.waitUntil(() -> server.table("favs").size() == 2);

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.withText("国产创新药获批上市") != null);
        assertTrue(Screen.texts().contains("科学家揭示细胞衰老的新机制"));

        // The long-press opens the cancel dialog; confirming removes the row from the list and
        // from the server.
        NewsFragmentTest.row("国产创新药获批上市").performLongClick();
        assertTrue(Screen.texts().contains("是否取消收藏?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Screen.waitUntil(() -> Screen.withText("国产创新药获批上市") == null);
        assertEquals(1, server.table("favs").size());
        // The remaining favourite is 1001, so the cancelled title belonged to article 1004.
        assertEquals("1001", server.table("favs").get(0).getAsJsonObject().get("id").getAsString());

        // the last one is cancelled elsewhere; a pull-down then shows none
        HttpClient.getInstance().sendGet(String.format(ApiUrls.cancelLikeUrl, "1001"), null, null);
        Screen.waitUntil(() -> server.table("favs").size() == 0);
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(R.id.lv_collection)).setRefreshing();
        assertTrue(Screen.waitUntil(() -> Screen.withText("科学家揭示细胞衰老的新机制") == null));
    }
}
