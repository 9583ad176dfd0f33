/*
 * Robolectric tests for the points mall against the shared ApiServer, whose users, ads and orders
 * tables are read directly to check what each action changed. Before each test the server is
 * reset, then Screen.fresh() and Screen.consent() run, and the test logs in as an account whose
 * points and certification fit its case. tapGood opens a category screen the way 查看更多 does, taps
 * the matching good and hands back whatever that tap started. openDetail builds the detail screen
 * from that intent and waits for its user data. dialog() and user() read the latest dialog and a
 * user row.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;

/** The points mall, a category, redeeming, my exchanges, points help. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * The same instance Screen.server() returns; it is reset before each test so order counts,
     * integral values and ad hits start over.
     */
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
    }

    /** Opens a category as 查看更多 does and taps the good with that title; returns what the tap started. */
    private static Intent tapGood(String type, String title) {
        // typeTitle is always 礼品; only type picks the category.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShiWuSPActivity.class)
                .putExtra("type", type).putExtra("typeTitle", "礼品");
        ShiWuSPActivity activity = Robolectric.buildActivity(ShiWuSPActivity.class, open).setup().get();
        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.pull_gridview)).getRefreshableView();
        // The grid fills after a fetch. The wait's result is ignored, so if the title never shows,
        // no cell is clicked and null comes back.
        Screen.waitUntil(() -> Screen.texts(grid).contains(title));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screen.texts(grid.getChildAt(i)).contains(title)) {
                // Each matching cell is clicked, with its index as both position and id.
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // null when the tap started nothing, as for the uncertified user in browseCategory.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static CommodityDetialActivity openDetail(String type, String title) {
        CommodityDetialActivity detail = Robolectric.buildActivity(CommodityDetialActivity.class, tapGood(type, title)).setup().get();
        // the balance and address have come when the phone on file is filled in
        Screen.waitUntil(() -> ((EditText) detail.findViewById(R.id.et_phone)).length() > 0);
        return detail;
    }

    private static java.util.List<String> dialog() {
        return Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static JsonObject user(String mobile) {
        // Linear scan by mobile; null when no row matches, so callers must pass an account that
        // exists.
        for (JsonElement e : server.table("users")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Balance, categories with two goods each; 查看更多, a good, the banner (counted) and 已购 open their screens. */
    @Test
    public void browseMall() {
        Screen.login("13900000000", "Abc12345");
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // Waits for both a category heading and the balance before checking the rest.
        Screen.waitUntil(() -> Screen.texts().contains("虚拟礼品") && Screen.texts().contains("1500"));
        assertTrue(Screen.texts().containsAll(java.util.List.of("实物礼品", "实验记录本", "保温杯", "会员月卡")));
        Screen.withText("查看更多").performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShiWuSPActivity.class.getName(), more.getComponent().getClassName());
        // The first 查看更多 on the screen opens category type "1".
        assertEquals("1", more.getStringExtra("type"));
        ((View) Screen.withText("实验记录本").getParent()).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetialActivity.class.getName(), detail.getComponent().getClassName());
        View banner = activity.findViewById(R.id.store_rollPagerView);
        long now = android.os.SystemClock.uptimeMillis();
        // A down then up at the same point, 50 ms apart, reaches the banner's own touch handling
        // as a tap.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(DiaoYanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The hit is recorded on the server in the background; the wait's result is ignored, so
        // the next line asserts it.
        Screen.waitUntil(() -> server.table("ads").toString().contains("\"hits\":1"));
        assertTrue(server.table("ads").toString().contains("\"hits\":1"));
        activity.findViewById(R.id.tv_yigou_store).performClick();
        assertEquals(MySPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A category's goods; an uncertified user is asked to certify instead of opening one. */
    @Test
    public void browseCategory() {
        Screen.login();
        Intent tapped = tapGood("1", "保温杯");
        assertTrue(Screen.texts().containsAll(java.util.List.of("实验记录本", "保温杯", "移液器")));
        // An uncertified user's tap starts nothing and shows the certification dialog instead.
        assertEquals(null, tapped);
        assertTrue(dialog().contains("对不起，您还未实名认证，无法兑换商品哦!"));
    }

    /** A certified user redeems a good with the address on file. */
    @Test
    public void redeemItem() {
        Screen.login("13900000000", "Abc12345");
        CommodityDetialActivity detail = openDetail("1", "保温杯");
        assertEquals("北京市海淀区学院路1号", ((EditText) detail.findViewById(R.id.et_address)).getText().toString());
        detail.findViewById(R.id.tv_exchange).performClick();
        Screen.waitUntil(() -> dialog().contains("兑换成功！"));
        // The same account shows 1500 in browseMall, so redeeming 保温杯 took its integral down by
        // 500 to 1000.
        assertEquals(1000, user("13900000000").get("integral").getAsInt());
        assertEquals("2", server.table("orders").get(0).getAsJsonObject().get("product_id").getAsString());
    }

    /** Rule: the balance must exceed the price, and address and postcode are needed. */
    @Test
    public void exchangeChecks() {
        Screen.login("13700000000", "Abc12345");   // certified, 300 points, no address
        // 移液器 costs more than the 300 points this account holds.
        openDetail("1", "移液器").findViewById(R.id.tv_exchange).performClick();
        assertTrue(dialog().contains("对不起，您的积分不足！"));
        ShadowDialog.getLatestDialog().dismiss();
        openDetail("2", "会员月卡").findViewById(R.id.tv_exchange).performClick();   // costs exactly 300
        // A balance equal to the price is also refused: the balance must be strictly greater, so
        // 300 against 300 fails.
        assertTrue(dialog().contains("对不起，您的积分不足！"));

        CommodityDetialActivity detail = openDetail("2", "文献下载券");
        // 文献下载券 passes the points check, so the exchange stops at the empty receiver fields
        // instead.
        detail.findViewById(R.id.tv_exchange).performClick();
        assertEquals("请填写收货人信息", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_address)).setText("上海市徐汇区1号");
        detail.findViewById(R.id.tv_exchange).performClick();
        // The address alone is not enough; with the postcode still empty the same toast comes
        // back.
        assertEquals("请填写收货人信息", ShadowToast.getTextOfLatestToast());
        // The pause gives any request time to reach the server before the orders table is checked.
        Screen.waitFor(300);
        assertEquals(0, server.table("orders").size());
    }

    /** My exchanges list the redeemed good; a row opens it view only. */
    @Test
    public void myExchanges() {
        Screen.login("13900000000", "Abc12345");
        Map<String, String> params = new HashMap<>();
        params.put("product_id", "4");
        params.put("postcode", "100083");
        params.put("express_address", "北京市海淀区学院路1号");
        // The exchange is placed straight through HttpClient as the logged-in user, with no
        // callback; the wait below confirms the order row exists.
        HttpClient.getInstance().sendPost(ApiUrls.mallExchangeUrl, params, null);
        Screen.waitUntil(() -> server.table("orders").size() == 1);

        MySPActivity activity = Robolectric.buildActivity(MySPActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.texts().contains("会员月卡"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_ListView)).getRefreshableView();
        // Position 1 is clicked with no view; the started intent should carry flag "no".
        list.performItemClick(null, 1, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // flag "no" opens the good for viewing only, so the exchange button is hidden.
        assertEquals("no", view.getStringExtra("flag"));
        CommodityDetialActivity detail = Robolectric.buildActivity(CommodityDetialActivity.class, view).setup().get();
        assertTrue(Screen.texts().contains("会员月卡"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_exchange).getVisibility());
    }

    /** Points help lists six questions; one opens its answers. */
    @Test
    public void pointsHelp() {
        // No login is needed for the help list.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Screen.waitFor(100);
        assertTrue(Screen.texts().contains("哪些情况下会扣除积分"));
        ListView list = help.findViewById(R.id.lv_help);
        // The question at position 3 opens the answer page checked below.
        list.performItemClick(null, 3, 3);
        Intent answer = shadowOf(help).getNextStartedActivity();
        Robolectric.buildActivity(ProblemActivity.class, answer).setup();
        Screen.waitFor(100);
        assertTrue(Screen.texts().contains("兑换了实体物品，我们怎么才能收到？"));
        assertTrue(Screen.texts().stream().anyMatch(t -> t.startsWith("1.当你兑换了实体物品后")));
    }
}
