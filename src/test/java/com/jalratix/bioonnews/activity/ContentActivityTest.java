/*
 * Covers ContentActivity and the share sheet it opens, each test starting from a reset server and
 * fresh local state. open() loads article 1001 of channel 609 and waits for the upvote count of
 * 10. It then reports full page progress to the WebView's chrome client and waits for the comment
 * list. Results are read back from server tables through row(). SharePopuWindow and
 * ComplainActivity are built as separate activities from the intents the article screen started,
 * and their result codes are fed back with receiveResult. Font size lives in the night preferences
 * under font, which both the article and the share sheet use.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.bean.CommentInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import apiserver.ApiServer;

/** Reading an article, its comments, share/favourite/copy/font, reporting it, masking. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /**
     * Started once per class and reset before each test; tests read its tables to confirm what the
     * app sent.
     */
    private static ApiServer server;

    @BeforeClass
    public static void start() {
        server = Screen.server();
    }

    @Before
    public void reset() throws Exception {
        server.reset();
        Screen.fresh();
        Screen.consent();
    }

    /** Opens article 1001 as a row of channel 609 does, and lets the page finish. */
    private static ContentActivity open() {
        Intent intent = new Intent().putExtra("ArticleID", "1001").putExtra("classid", "609");
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        TextView upvotes = activity.findViewById(R.id.dianzan_bottom);
        Screen.waitUntil(() -> "10".equals(upvotes.getText().toString()));
        WebView web = activity.findViewById(R.id.wv);
        // The page load is finished by hand through the chrome client; the wait that follows needs
        // the comment list both visible and given an adapter.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        Screen.waitUntil(() -> activity.findViewById(R.id.lv_comment).getVisibility() == View.VISIBLE
                && ((ListView) activity.findViewById(R.id.lv_comment)).getAdapter() != null);
        return activity;
    }

    /**
     * Linear scan that returns the first row whose key matches value as a string, or null; every
     * row in the table must carry key, or get(key) yields null and the call fails.
     */
    private static JsonObject row(String table, String key, String value) {
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void type(ContentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        activity.findViewById(R.id.tv_submit).performClick();
        // Waits for 评论成功 so the server has answered before the caller looks at its tables.
        Screen.waitUntil(() -> "评论成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void articleShowsWithRelatedNewsLinksAndUpvote() {
        // Font 22 is stored before the article opens: the WebView's default font size is then 22,
        // and the page HTML carries font-size:24px.
        RuntimeEnvironment.getApplication().getSharedPreferences("night", Context.MODE_PRIVATE).edit().putInt("font", 22).commit();
        ContentActivity activity = open();
        WebView web = activity.findViewById(R.id.wv);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("科学家揭示细胞衰老的新机制") && html.contains("font-size:24px"));
        assertEquals(22, web.getSettings().getDefaultFontSize());
        assertTrue(Screen.texts().contains("相关新闻"));
        assertTrue(Screen.texts().contains("线粒体动态调控细胞命运"));

        // An upvote goes to the server: the counter moves from 10 to 11 both on screen and in the
        // articles row.
        activity.findViewById(R.id.dianzan_bottom).performClick();
        Screen.waitUntil(() -> "11".equals(((TextView) activity.findViewById(R.id.dianzan_bottom)).getText().toString()));
        assertEquals(11, row("articles", "ArticleID", "1001").get("counter_upvote").getAsInt());

        // A tag link is intercepted rather than loaded: its percent-encoded path segment arrives
        // decoded as the name extra 细胞 in a NewSearchActivity intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.x.example/tags/%E7%BB%86%E8%83%9E/");
        Intent tag = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSearchActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("细胞", tag.getStringExtra("name"));
    }

    @Test
    public void commentReplyAndLikeUnderTheArticle() {
        Screen.login();
        ContentActivity activity = open();
        assertTrue(Screen.texts().contains("很有意义的研究，期待后续进展。"));
        // The comment box must be opened first; one post raises the shown count from 5 to 6.
        activity.findViewById(R.id.comment_zixundetial).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_commment_detial).getVisibility());
        type(activity, "好文章");
        Screen.waitUntil(() -> Screen.texts().contains("好文章"));
        assertEquals("6", ((TextView) activity.findViewById(R.id.tv_com_num)).getText().toString());

        ListView comments = activity.findViewById(R.id.lv_comment);
        // Child indexes are offset by the header count; +1 picks the second comment row.
        View second = comments.getChildAt(comments.getHeaderViewsCount() + 1);
        second.findViewById(R.id.layout_reply).performClick();
        assertEquals("回复" + ((TextView) second.findViewById(R.id.tv_name)).getText() + ":",
                ((EditText) activity.findViewById(R.id.et_content)).getHint().toString());
        type(activity, "同感");
        Screen.waitUntil(() -> row("comments", "content", "同感") != null);
        JsonObject reply = row("comments", "content", "同感");
        // A reply made after tapping layout_reply is stored with a parent id, checked here only by
        // its c prefix.
        assertTrue(reply.get("parent").getAsString().startsWith("c"));

        TextView like = comments.getChildAt(comments.getHeaderViewsCount()).findViewById(R.id.tv_viewgood);
        String liked = ((CommentInfo) comments.getItemAtPosition(comments.getHeaderViewsCount())).str_id;
        // The like count changes on screen at once, while the server row is waited on because it
        // updates later.
        like.performClick();
        assertEquals("1", like.getText().toString());
        Screen.waitUntil(() -> row("comments", "str_id", liked).get("counter_like").getAsInt() == 1);
        assertEquals(1, row("comments", "str_id", liked).get("counter_like").getAsInt());
    }

    @Test
    public void commentWordsFromReplaceTxtAreMaskedAndWhitespaceDropped() {
        Screen.login();
        ContentActivity activity = open();
        // replaceSensitiveWords is called directly: the two characters of 广告 become **.
        assertEquals("这条**很好", activity.replaceSensitiveWords("这条广告很好"));
        activity.findViewById(R.id.comment_zixundetial).performClick();
        // Whitespace is removed before masking: 不要 说\n脏话 becomes 不要说脏话, then 不要说**.
        type(activity, "不要 说\n脏话");
        assertTrue(row("comments", "content", "不要说**") != null);
    }

    @Test
    public void favouriteCopyLinkAndFontSize() {
        Screen.login();
        ContentActivity activity = open();
        activity.findViewById(R.id.share_bottom).performClick();
        // share_bottom starts the share sheet for a result, passing the article's relative url
        // article/5001.html.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("article/5001.html", request.intent.getStringExtra("url"));

        // Each action gets a new SharePopuWindow from the same request intent, since the favourite
        // tap finishes the sheet.
        SharePopuWindow share = Robolectric.buildActivity(SharePopuWindow.class, request.intent).setup().get();
        tap(share, "收藏");
        Screen.waitUntil(share::isFinishing);
        assertTrue(server.table("favs").toString().contains("\"id\":\"1001\""));

        share = Robolectric.buildActivity(SharePopuWindow.class, request.intent).setup().get();
        tap(share, "复制链接");
        assertEquals(2, shadowOf(share).getResultCode());
        // Result code 2 from copy link is delivered by hand; the article screen then puts the site
        // base joined to the relative url on the clipboard.
        shadowOf(activity).receiveResult(request.intent, 2, null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://news.x.example/article/5001.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share = Robolectric.buildActivity(SharePopuWindow.class, request.intent).setup().get();
        tap(share, "正文字体");
        // ll_bigtext stores font 22 in the night preferences (read with 18 as fallback) and sets
        // result 3, after which the article applies 22 to its WebView.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bigtext).performClick();
        assertEquals(22, share.getSharedPreferences("night", Context.MODE_PRIVATE).getInt("font", 18));
        assertEquals(3, shadowOf(share).getResultCode());
        shadowOf(activity).receiveResult(request.intent, 3, null);
        assertEquals(22, ((WebView) activity.findViewById(R.id.wv)).getSettings().getDefaultFontSize());
    }

    /**
     * Clicks the first grid cell whose texts contain name, passing its own view and position; an
     * entry that is not laid out fails with an AssertionError naming it.
     */
    private static void tap(SharePopuWindow share, String name) {
        GridView grid = share.findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screen.texts(grid.getChildAt(i)).contains(name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void reportIsSentWithTheArticle() {
        Screen.login();
        // The sheet is built straight from an intent carrying both articleID and str_id, without
        // going through the article screen.
        Intent intent = new Intent().putExtra("articleID", "1001").putExtra("str_id", "1001").putExtra("url", "article/5001.html")
                .putExtra("Title", "科学家揭示细胞衰老的新机制");
        SharePopuWindow share = Robolectric.buildActivity(SharePopuWindow.class, intent).setup().get();
        tap(share, "举报");
        Intent report = shadowOf(share).getNextStartedActivity();
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class, report).setup().get();
        ListView tags = complain.findViewById(R.id.listView);
        ((CheckBox) tags.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        complain.findViewById(R.id.btn_finish).performClick();
        // ComplainActivity finishes once the report is posted, so its finishing marks the server
        // reply.
        Screen.waitUntil(complain::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JsonArray reports = server.table("article_reports");
        assertEquals(1, reports.size());
        assertEquals("1001", reports.get(0).getAsJsonObject().get("news_id").getAsString());
        assertEquals("文中有错别字", reports.get(0).getAsJsonObject().getAsJsonArray("feedback").get(0).getAsString());
    }
}
