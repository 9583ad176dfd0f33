/*
 * Drives the live list of VideoAndLiveActivity against the shared test server and checks which
 * screen each row tap starts, and with which id. The test resets server and app state, logs in and
 * opens the activity with from=live. It then taps rows and reads each result through started().
 * The two booking steps must run in order: the booking is made, a CourseBus is posted, and
 * booked() is polled until the row carries enrolls 1. Only then is the same row tapped again.
 */
package com.jalratix.bioonnews.adapter;

import static com.jalratix.bioonnews.activity.VideoScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.activity.LiveScreensTest;
import com.jalratix.bioonnews.activity.VideoAndLiveActivity;
import com.jalratix.bioonnews.activity.VideoScreensTest;
import com.jalratix.bioonnews.bean.CourseBus;
import com.jalratix.bioonnews.bean.ZhiboData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

/** The rule of live rows: what a tap does depends on the session's status and on the booking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ZhiboAdapterTest {

    @BeforeClass
    public static void startServer() {
        // Runs once, before any test in the class; the returned server is not kept because this
        // test reaches it only through Screen.
        Screen.server();
    }

    /**
     * Pops the next intent the activity started and renders it as "<short class name> <id>". The
     * id comes from the ZhiboData's str_id when a "data" extra is present, and otherwise from the
     * string extra named by extra. For example, a VideoPlayActivity intent with str_id c1001 gives
     * ".activity.VideoPlayActivity c1001".
     */
    static String started(VideoAndLiveActivity a, String extra) {
        Intent next = shadowOf(a).getNextStartedActivity();
        String value = next.hasExtra("data") ? ((ZhiboData) next.getSerializableExtra("data")).getStr_id() : next.getStringExtra(extra);
        return next.getComponent().getShortClassName() + " " + value;
    }

    /**
     * Scans the adapter's items in order and skips anything that is not a ZhiboData. The first
     * item whose title matches decides the result: true only when its enrolls is exactly 1. A
     * title not in the list gives false, so a waitUntil on this keeps polling.
     */
    static boolean booked(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ZhiboData && ((ZhiboData) item).getTitle().equals(title)) {
                return ((ZhiboData) item).getEnrolls() == 1;
            }
        }
        return false;
    }

    @Test
    public void rowsActByStatusAndBooking() throws Exception {
        // Resets app and server state, then accepts the consent and logs in, before the activity
        // is built, so it loads the list as a logged-in user.
        Screen.fresh();
        Screen.server().reset();
        Screen.consent();
        Screen.login();
        VideoAndLiveActivity a = Robolectric.buildActivity(VideoAndLiveActivity.class,
                new Intent().putExtra("from", "live")).setup().get();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Page 0 of the pager holds the live list; its fragment view is searched by tap() and
        // Screen.texts().
        View live = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // Taps are made only after this title appears, so the rows are loaded before the first
        // tap.
        Screen.waitUntil(() -> Screen.texts(live).contains("CRISPR实验技巧回放"));

        tap(live, "肿瘤疫苗最新进展");
        // A row that is neither live nor a replay opens the course intro with its str_id.
        assertEquals(".activity.CourseInfoActivity l3002", started(a, "str_id"));
        tap(live, "CRISPR实验技巧回放");
        assertEquals(".activity.VideoPlayActivity c1001", started(a, "str_id"));
        // Live but not booked: a dialog sends the user to the intro to book.
        tap(live, "单细胞测序技术直播讲解");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screen.texts(dialog).contains("尚未预约"));
        // Confirming the dialog opens the intro for the same session (l3001), where it can be
        // booked.
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals(".activity.CourseInfoActivity l3001", started(a, "str_id"));
        // Live and booked: the row opens the broadcast.
        LiveScreensTest.book("l3001", "是");
        // Posted after the booking so the list reloads; the wait below polls the adapter until the
        // reloaded row shows the booking.
        EventBus.getDefault().post(new CourseBus());
        ListView list = ((PullToRefreshListView) live.findViewById(R.id.lv_zhibo)).getRefreshableView();
        assertTrue(Screen.waitUntil(() -> booked(list, "单细胞测序技术直播讲解")));
        tap(live, "单细胞测序技术直播讲解");
        // Once booked, the live row starts PlayActivity and passes the broadcast id in the "bid"
        // extra rather than the session's str_id.
        assertEquals(".activity.PlayActivity 80003001", started(a, "bid"));
    }
}
