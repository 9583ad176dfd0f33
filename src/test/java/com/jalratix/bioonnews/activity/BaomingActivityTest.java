/*
 * Follows a meeting sign-up from the meeting page's 报名 button through the form to the server's
 * signups table. Each test starts from the server's seed with the app's static state cleared, and
 * logs in first so the stored row carries the user's uid. The form is submitted three times: an
 * invalid email is refused with a toast, an empty name is refused without opening any dialog, and
 * the complete form ends with 报名成功 on screen and one stored row.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up for a meeting from its page's 报名. */
@RunWith(RobolectricTestRunner.class)
public class BaomingActivityTest {

    @BeforeClass
    public static void startServer() {
        Screen.server();
    }

    @Before
    public void setUp() {
        // The reset drops signups left by earlier tests, which would otherwise change the row
        // count checked below.
        Screen.server().reset();
        Screen.fresh();
    }

    @Test
    public void signUpIsCheckedStoredAndConfirmed() {
        // Kept to match against the uid of the stored row.
        String uid = Screen.login().getString("uid", "");
        // meetingOne supplies the intent for the meeting whose meetid, 1, the row must carry.
        MeetingContentActivity content = Robolectric.buildActivity(MeetingContentActivity.class,
                MeetingContentActivityTest.meetingOne()).setup().get();
        content.findViewById(R.id.baoming_meetingcontent).performClick();
        // The intent from the 报名 click is used to build BaomingActivity.
        Intent next = shadowOf(content).getNextStartedActivity();
        BaomingActivity activity = Robolectric.buildActivity(BaomingActivity.class, next).setup().get();

        ((EditText) activity.findViewById(R.id.et_name_baoming)).setText("张三");
        ((EditText) activity.findViewById(R.id.et_mobile_baoming)).setText("13812345678");
        ((EditText) activity.findViewById(R.id.et_email_baoming)).setText("zhangsan@mail");
        Screen.withText("提交报名").performClick();
        assertEquals("手机号或邮箱格式错误！", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_email_baoming)).setText("zhangsan@mail.example");
        // the name is required: cleared, the sign-up is refused
        ((EditText) activity.findViewById(R.id.et_name_baoming)).setText("");
        // The latest dialog is captured first; if no new dialog appears after the click, the empty
        // name stopped the submission.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        Screen.withText("提交报名").performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        ((EditText) activity.findViewById(R.id.et_name_baoming)).setText("张三");
        Screen.withText("提交报名").performClick();
        // Polled, because success depends on the server's reply.
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("报名成功")));

        JsonArray signups = Screen.server().table("signups");
        // Exactly one row: the two refused attempts stored nothing.
        assertEquals(1, signups.size());
        JsonObject row = signups.get(0).getAsJsonObject();
        assertEquals("1", row.get("meetid").getAsString());
        assertEquals(uid, row.get("uid").getAsString());
        assertEquals("13812345678", row.get("tel").getAsString());
        assertEquals("zhangsan@mail.example", row.get("email").getAsString());
    }
}
