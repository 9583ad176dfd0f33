/*
 * Exercises CommentActivity against the shared ApiServer, opening the comment list of article 1001
 * and posting through the comment box. Before each test, the server and the app's local state are
 * reset and the user is logged in. One test posts six comments, checks that each new one lands at
 * the top, and checks that scrolling to the end loads one more row. The other test checks that a
 * blocked word never reaches the comments table and that a masked word is stored with asterisks.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.bean.CommentInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The full comment list and the no.txt words. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Shared by every test; its comments table is counted to tell whether a post reached the
     * server.
     */
    private static ApiServer server;

    @BeforeClass
    public static void start() {
        server = Screen.server();
    }

    @Before
    public void reset() throws Exception {
        // The server is reset before local state and login, so every test opens on the same five
        // comments that open() waits for.
        server.reset();
        Screen.fresh();
        Screen.consent();
        Screen.login();
    }

    /** Opens the comments of article 1001 as the article's "more" footer does. */
    private static CommentActivity open() {
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("str_id", "1001")).setup().get();
        Screen.waitUntil(() -> rows(activity) == 5);
        return activity;
    }

    private static ListView list(CommentActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_comment)).getRefreshableView();
    }

    /**
     * Counts data rows only: getCount also includes the header and footer views the
     * pull-to-refresh list adds.
     */
    private static int rows(CommentActivity activity) {
        ListView list = list(activity);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void post(CommentActivity activity, String text) {
        // The last toast is cleared first, so the wait below cannot be satisfied by the 评论成功 toast
        // of an earlier post.
        ShadowToast.reset();
        activity.findViewById(R.id.ll_comment).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.tv_submit).performClick();
        Screen.waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int stored() {
        return server.table("comments").size();
    }

    @Test
    public void postAndPageThroughAllComments() {
        CommentActivity activity = open();
        ListView list = list(activity);
        // Five starting comments plus six posts make eleven stored, yet the list is asserted to
        // show ten until the scroll below loads the eleventh.
        for (int i = 1; i <= 6; i++) {
            String text = "第" + i + "条";
            post(activity, text);
            // page 1 is read again, newest first
            Screen.waitUntil(() -> text.equals(((CommentInfo) list.getItemAtPosition(list.getHeaderViewsCount())).content));
        }
        assertEquals(10, rows(activity));
        PullToRefreshListView pull = activity.findViewById(R.id.pull_comment);
        // the user scrolls to the last row
        pull.onScroll(list, list.getCount() - 1, 1, list.getCount());
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screen.waitUntil(() -> rows(activity) == 11);
        assertEquals(11, rows(activity));
    }

    @Test
    public void wordsFromNoTxtAreNeverSentAndReplaceTxtWordsAreMasked() {
        CommentActivity activity = open();
        // Even for the blocked text, post() still sees 评论成功 and the box is emptied, but the stored
        // count must stay the same.
        int before = stored();
        post(activity, "这里可以刷单");
        assertEquals(before, stored());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
        assertTrue(activity.hasBannedWord("代开发票吗") && !activity.hasBannedWord("好文章"));

        // The space is dropped and 脏话 is replaced by two asterisks, so the stored row reads 别说**.
        post(activity, "别说 脏话");
        Screen.waitUntil(() -> stored() == before + 1);
        assertTrue(server.table("comments").toString().contains("\"别说**\""));
        assertFalse(server.table("comments").toString().contains("脏话"));
    }
}
