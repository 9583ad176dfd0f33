/*
 * Checks the share sheet, H5 pages in AdActivity and web pages in WebActivity under Robolectric.
 * Pages are built from intents made by ad, the share sheet is driven by tapping grid cells through
 * tap, and each resulting start is read from the activity's shadow. Shares are read from the
 * static ShareAction.SHARES list, which setUp clears along with the server reset, Screen.fresh and
 * Screen.consent. Tests that need a user call Screen.login, whose uid 10001 then appears in the
 * expected URLs, and they reach the page's JavaScript bridge by reflection through call.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.jalratix.bioonnews.MainActivity;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.custom.WebViewWithProgress;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import apiserver.ApiServer;

/** The share sheet, H5 pages in AdActivity, plain web pages in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareWebTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
        Screen.fresh();
        Screen.consent();
        // SHARES collects every share performed, so clearing it lets shareLink read its own share
        // at index 0.
        ShareAction.SHARES.clear();
    }

    private static Intent ad(String url, int flag) {
        // flag decides what Back does: h5Page expects 1 to start MainActivity and 0 only to finish
        // the page.
        return new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("url", url)
                .putExtra("share_url", "https://pages.example/event.html").putExtra("title", "年会报名")
                .putExtra("name", "年会").putExtra("img", "").putExtra("flag", flag);
    }

    private static SharetoolActivity sheet(Intent share) {
        return Robolectric.buildActivity(SharetoolActivity.class, share).setup().get();
    }

    private static void tap(SharetoolActivity sheet, int position) {
        GridView grid = sheet.findViewById(R.id.gv_share);
        // Builds the cell from the adapter and passes position as both the position and the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Screen.waitFor(100);
    }

    /** From an H5 page's share icon, to WeChat; 更多 opens the system chooser; 举报 opens feedback. */
    @Test
    public void shareLink() {
        Screen.login();
        AdActivity page = Robolectric.buildActivity(AdActivity.class, ad("https://pages.example/event.html", 0)).setup().get();
        page.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        SharetoolActivity sheet = sheet(share);
        // The sheet lists seven entries; the taps below use position 0 for the first and positions
        // 5 and 6 for the last two.
        assertTrue(Screen.texts().containsAll(java.util.List.of("微信", "朋友圈", "新浪微博", "QQ", "QQ空间", "举报", "更多")));
        tap(sheet, 0);
        ShareAction done = ShareAction.SHARES.get(0);
        assertEquals(SHARE_MEDIA.WEIXIN, done.getPlatform());
        // The logged-in uid is appended to the shared link.
        assertEquals("https://pages.example/event.html?uid=10001", done.getMedia().getUrl());
        assertEquals("年会报名", done.getMedia().getTitle());
        assertEquals(" 分享成功了", ShadowToast.getTextOfLatestToast());
        // A finished share closes the sheet, so a new sheet is built from the same intent for each
        // later tap.
        assertTrue(sheet.isFinishing());

        SharetoolActivity more = sheet(share);
        tap(more, 6);
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text is the title followed directly by the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("年会报名https://pages.example/event.html?uid=10001"));

        SharetoolActivity report = sheet(share);
        tap(report, 5);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

        // sharing again shares the same link
        page.findViewById(R.id.iv_share).performClick();
        assertEquals("https://pages.example/event.html?uid=10001", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    /** The page loads with uid and the auth header; the JS bridge shares, logs in, opens modules; Back by flag. */
    @Test
    public void h5Page() throws Exception {
        Screen.login();
        String event = server.baseUrl() + "/page/event.html";
        AdActivity page = Robolectric.buildActivity(AdActivity.class, ad(event, 1)).setup().get();
        WebView web = page.findViewById(R.id.wv_ad);
        // On the server's host the URL gains uid and app_ck, and the load carries a Basic
        // Authorization header.
        assertEquals(event + "?uid=10001&app_ck=YOUR_APP_CK", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization").startsWith("Basic "));
        assertTrue(Screen.texts().contains("年会"));

        Object bridge = shadowOf(web).getJavascriptInterface("jalratix_android");
        // The argument is JSON; its shareUrl field becomes the url extra of the sheet.
        call(bridge, "share", "{\"title\":\"报名\",\"shareUrl\":\"https://pages.example/s\",\"img\":\"\",\"content\":\"来报名\"}");
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(SharetoolActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("https://pages.example/s", share.getStringExtra("url"));
        call(bridge, "toLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // toModule with news opens ContentActivity, with the second argument as ArticleID.
        call(bridge, "toModule", "news", "3001", "12");
        Intent news = shadowOf(page).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("3001", news.getStringExtra("ArticleID"));
        call(bridge, "toModule", "person", "", "");
        assertEquals(PersonalSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.iv_ad_back).performClick();   // flag 1: back goes to the main screen
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // With flag 0, Back starts nothing and finishes the page.
        AdActivity survey = Robolectric.buildActivity(AdActivity.class, ad("https://pages.example/s.html", 0)).setup().get();
        survey.onBackPressed();
        assertNull(shadowOf(survey).getNextStartedActivity());
        assertTrue(survey.isFinishing());
    }

    /**
     * Invokes every public method with the given name, passing the strings as the argument array;
     * a wrong argument count throws IllegalArgumentException, and no matching name means nothing
     * is called.
     */
    private static void call(Object bridge, String name, String... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.invoke(bridge, (Object[]) args);
            }
        }
    }

    /**
     * Rule: AdActivity appends uid and app_ck after an existing query or as a new one, uid empty when logged out;
     * a page on another host gets neither them nor the auth header.
     */
    @Test
    public void adUrlParameters() {
        String page = server.baseUrl() + "/page/a.html";
        AdActivity out = Robolectric.buildActivity(AdActivity.class, ad(page, 0)).setup().get();
        // Logged out, the uid parameter is still added but empty.
        assertEquals(page + "?uid=&app_ck=YOUR_APP_CK", shadowOf((WebView) out.findViewById(R.id.wv_ad)).getLastLoadedUrl());
        Screen.login();
        AdActivity query = Robolectric.buildActivity(AdActivity.class, ad(page + "?id=7", 0)).setup().get();
        // An existing query gets the two parameters after an ampersand.
        assertEquals(page + "?id=7&uid=10001&app_ck=YOUR_APP_CK",
                shadowOf((WebView) query.findViewById(R.id.wv_ad)).getLastLoadedUrl());
        AdActivity other = Robolectric.buildActivity(AdActivity.class, ad("https://pages.example/a.html", 0)).setup().get();
        WebView web = other.findViewById(R.id.wv_ad);
        // On another host the URL is left unchanged and no Authorization header is sent.
        assertEquals("https://pages.example/a.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    /** A plain page loads with uid and token, a partner's page without them; a detailshare page offers sharing. */
    @Test
    public void plainWebPage() {
        android.content.SharedPreferences login = Screen.login();
        Intent partner = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "https://pages.example/p");
        WebActivity other = Robolectric.buildActivity(WebActivity.class, partner).setup().get();
        // A page on another host loads unchanged.
        assertEquals("https://pages.example/p",
                shadowOf(((WebViewWithProgress) other.findViewById(R.id.webView_web)).getWebView()).getLastLoadedUrl());
        String page = server.baseUrl() + "/page/detailshare/1";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("text", "技术支持").putExtra("url", page);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView web = ((WebViewWithProgress) activity.findViewById(R.id.webView_web)).getWebView();
        // On the server's host, uid and the stored token are appended.
        assertEquals(page + "?uid=10001&token=" + login.getString("token", ""), shadowOf(web).getLastLoadedUrl());
        assertTrue(Screen.texts().contains("技术支持"));
        // The shadow WebView does not report page loads on its own, so onPageFinished is called
        // directly before the share icon is checked.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        View share = activity.findViewById(R.id.iv_share_web);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertEquals(SharetoolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
