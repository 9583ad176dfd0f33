/*
 * Robolectric tests that drive the live-talk screens against a local API server: the booking form
 * and its questions, the course intro that opens it, the play screen's chat, and the list of
 * booked talks. One server is fetched once for the class and reset before every test. Tests that
 * need a user log in first. The static form and book helpers are shared, so other tests reach a
 * booked state through the same taps a user makes. book returns only once the form has finished,
 * so later steps run after the save.
 */
package com.jalratix.bioonnews.activity;

import static com.jalratix.bioonnews.activity.VideoScreensTest.shown;
import static com.jalratix.bioonnews.activity.VideoScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.bean.CourseBus;
import com.jalratix.bioonnews.fragment.ChatFragment;
import com.gensee.taskret.OnTaskRet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import apiserver.ApiServer;
import de.greenrobot.event.EventBus;

/** Live talks: booking (and its required questions), watching and chatting, my bookings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LiveScreensTest {
    /**
     * Shared by every test in the class: it is set once in startServer and reset in setUp rather
     * than created again.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void setUp() throws Exception {
        Screen.fresh();
        server.reset();
        Screen.consent();
    }

    /** Opens the booking form of a live session as its callers do; the answers are tapped. */
    static BaoMingInfoActivity form(String strId, String... answers) {
        // These are the same extras the form's callers send, with an empty time; strId selects
        // which session's questions load into the list.
        Intent intent = new Intent().putExtra("title", "直播").putExtra("time", "").putExtra("str_id", strId);
        BaoMingInfoActivity a = Robolectric.buildActivity(BaoMingInfoActivity.class, intent).setup().get();
        View questions = a.findViewById(R.id.recycerView);
        // The questions arrive asynchronously, so the helper waits until the first answer's text
        // is rendered. At least one answer is required, because answers[0] is read and an empty
        // call throws ArrayIndexOutOfBoundsException.
        Screen.waitUntil(() -> VideoScreensTest.find(questions, answers[0]) != null);
        // The answers are tapped in the order given; two answers to one question select both, as
        // question 2 shows in bookingPrefillsTheFormAndStoresTheAnswers.
        for (String answer : answers) {
            tap(questions, answer);
        }
        return a;
    }

    /** Books a live session through the form, as the seeded user. */
    public static void book(String strId, String answer) {
        BaoMingInfoActivity a = form(strId, answer);
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        // If the save does not finish the activity, the assertion below fails whichever test
        // called book.
        a.findViewById(R.id.but_save).performClick();
        assertTrue(Screen.waitUntil(a::isFinishing));
    }

    /**
     * Counts the CourseBus events posted while it is registered; EventBus calls onEvent by its
     * name and parameter type, so that public signature must stay as it is.
     */
    public static class Heard {
        int events;

        public void onEvent(CourseBus bus) {
            events++;
        }
    }

    @Test
    public void liveIntroShowsTheSessionAndBooks() {
        Screen.login();
        VideoAndLiveActivity list = Robolectric.buildActivity(VideoAndLiveActivity.class,
                new Intent().putExtra("from", "live")).setup().get();
        Screen.waitUntil(() -> shown(list).contains("肿瘤疫苗最新进展"));
        tap(list.getWindow().getDecorView(), "肿瘤疫苗最新进展");
        CourseInfoActivity a = Robolectric.buildActivity(CourseInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The shown list is the failure message, so a missing title, speaker, organisation, time
        // label or button text is easy to spot.
        assertTrue(shown(a).toString(), shown(a).containsAll(List.of("肿瘤疫苗最新进展", "郑主任", "示例大学", "23小时", "预约", "肿瘤疫苗最新进展直播介绍。")));

        a.findViewById(R.id.ctv_share_course).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        // The shared URL is the server base plus a page named after the session id l3002.
        assertEquals(server.baseUrl() + "/page/live_l3002.html", share.getStringExtra("url"));

        // The listener is registered only around the booking result, so the count of one covers
        // exactly that result.
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        a.findViewById(R.id.ctv_baoming_course).performClick();
        Intent booking = shadowOf(a).getNextStartedActivity();
        assertEquals("l3002", booking.getStringExtra("str_id"));
        // Result code 200 delivered to the intro is expected to switch the button to its booked
        // text and post one CourseBus event.
        shadowOf(a).receiveResult(booking, 200, null);
        EventBus.getDefault().unregister(heard);
        assertTrue(shown(a).contains("已预约"));
        assertEquals(1, heard.events);
    }

    @Test
    public void bookingPrefillsTheFormAndStoresTheAnswers() {
        // This account's profile supplies the prefilled name, unit and mobile checked below.
        Screen.login("13900000000", "Abc12345");
        // One answer goes to question 1 and two answers go to question 2.
        BaoMingInfoActivity a = form("l3002", "肿瘤", "临床试验", "基础研究");
        assertEquals("李明", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
        assertEquals("北京生命科学研究所", ((EditText) a.findViewById(R.id.et_unit)).getText().toString());
        assertEquals("13900000000", ((EditText) a.findViewById(R.id.et_mobile)).getText().toString());
        // The yes choice is stored as will_buy "1".
        a.findViewById(R.id.dario_btn_yes).performClick();
        a.findViewById(R.id.but_save).performClick();
        assertTrue(Screen.waitUntil(a::isFinishing));
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("恭喜您，预约成功！", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.table("enrolls").get(0).getAsJsonObject();
        assertEquals("l3002", stored.get("str_id").getAsString());
        assertEquals("1", stored.get("will_buy").getAsString());
        // option_data groups the answers by question id, and each question holds an array of the
        // options chosen.
        assertEquals("[{\"id\":\"1\",\"option\":[\"肿瘤\"]},{\"id\":\"2\",\"option\":[\"临床试验\",\"基础研究\"]}]",
                stored.get("option_data").toString());
    }

    @Test
    public void requiredQuestionsMustBeAnswered() {
        Screen.login();
        // Only a question 2 option is tapped, which leaves question 1 unanswered.
        BaoMingInfoActivity a = form("l3002", "临床试验");
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        a.findViewById(R.id.but_save).performClick();
        // A fixed wait is used instead of waitUntil because the check is that the form does not
        // finish; the toast names question 1.
        Screen.waitFor(500);
        assertEquals("问题1为必答题,请作答后再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(0, server.table("enrolls").size());
        // Answering question 1 on the same form is enough for it to submit, so exactly one
        // enrolment is stored.
        tap(a.findViewById(R.id.recycerView), "免疫");
        a.findViewById(R.id.but_save).performClick();
        assertTrue(Screen.waitUntil(a::isFinishing));
        assertEquals(1, server.table("enrolls").size());
    }

    @Test
    public void watchingALiveTalkAndChatting() {
        Screen.login();
        PlayActivity a = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("bid", "80003001")).setup().get();
        // The join toast marks the room as entered; the live controller bar is then expected to be
        // hidden.
        assertTrue(Screen.waitUntil(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, a.findViewById(R.id.controller_zhibo).getVisibility());
        tap(a.getWindow().getDecorView(), "聊天互动");
        Screen.waitFor(300);
        ((EditText) a.findViewById(R.id.et_chat)).setText("大家好");
        a.findViewById(R.id.button_check).performClick();
        // the user types on before the send is answered; the message shown is the one sent
        ((EditText) a.findViewById(R.id.et_chat)).setText("大家好吗");
        // The checks below confirm the sent text appears once, labelled as the user's own, and
        // that the input ends empty even though it was edited after sending.
        Screen.waitUntil(() -> shown(a).contains("大家好"));
        View chat = a.findViewById(R.id.gs_chat);
        assertTrue(Screen.texts(chat).toString(), Screen.texts(chat).containsAll(List.of("我", "大家好")));
        assertEquals(1, Screen.texts(chat).stream().filter("大家好"::equals).count());
        assertEquals("", ((TextView) a.findViewById(R.id.et_chat)).getText().toString());
        a.findViewById(R.id.back_live).performClick();
        assertTrue(a.isFinishing());
    }

    /** A failed send whose answer comes after the talk's screen is gone shows nothing and does not crash. */
    @Test
    public void aSendFailureAnsweredAfterTheScreenClosesIsDropped() throws Exception {
        Screen.login();
        ActivityController<PlayActivity> screen = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtra("bid", "80003001")).setup();
        // The field is private in ChatFragment, so reflection takes the callback that answers a
        // chat send.
        Field listener = ChatFragment.class.getDeclaredField("taskRetListener");
        listener.setAccessible(true);
        OnTaskRet answer = (OnTaskRet) listener.get(screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatFragment).findFirst().get());
        // The screen is torn down and pending main-looper work is run before the late answer
        // arrives.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Earlier toasts, such as the join toast, are cleared so they do not count.
        ShadowToast.reset();
        answer.onTaskRet(false, 1, "not in a room");
        // Idling the looper makes any toast the failure would post visible to the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void myLiveBookingsListTheBookedSessions() {
        Screen.login();
        // Only l3001 is booked, so its talk must be listed and l3002's talk must not.
        book("l3001", "是");
        MyzhiboActivity a = Robolectric.buildActivity(MyzhiboActivity.class).setup().get();
        Screen.waitUntil(() -> shown(a).contains("单细胞测序技术直播讲解"));
        assertFalse(shown(a).contains("肿瘤疫苗最新进展"));
        tap(a.getWindow().getDecorView(), "单细胞测序技术直播讲解");
        // Tapping the booked talk opens PlayActivity with that room's bid.
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("80003001", play.getStringExtra("bid"));
    }
}
