package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.custom.PasswordChecker;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.service.YzmTimerService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import apiserver.ApiServer;

/** Log in, register, reset the password, change the mobile number, log out; and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set once in startServer and shared by every test in the class.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = Screen.server();
    }

    @Before
    public void resetServer() throws Exception {
        // Screen.seed relies on reset to reload the seed, so a user registered or a password
        // changed in one test is gone in the next.
        server.reset();
        Screen.fresh();
        // Stores the consent the splash would store, so the screens under test open without it.
        Screen.consent();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        // The expected text doubles as the failure message, so a timeout names the toast that
        // never came.
        assertTrue(text, Screen.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void logInStoresTheSessionAndSignsLaterRequests() {
        // Screen.login returns only after LoginActivity finishes, so the prefs below are already
        // written.
        SharedPreferences login = Screen.login();
        assertTrue(login.getBoolean("flag", false));
        assertEquals("10001", login.getString("uid", ""));
        assertEquals("u10001", login.getString("strid", ""));
        assertEquals("测试用户", login.getString("username", ""));
        // The default is true, so this check also fails if auth_state was never written at all.
        assertFalse(login.getBoolean("auth_state", true));
        // the "logging in" dialog closes with the login screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Basic auth over uid:token, encoded with NO_WRAP so no newline ends the header; for
        // example token t gives Basic plus the Base64 of 10001:t.
        String header = "Basic " + Base64.encodeToString(("10001:" + login.getString("token", "")).getBytes(), Base64.NO_WRAP);
        assertEquals(header, AppUtils.getAuthorization());
        // the "app:login" event went out signed as the user
        assertTrue(Screen.waitUntil(() -> server.table("events").toString().contains("\"uid\":\"10001\",")
                && server.table("events").toString().contains("app:login")));
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreen() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.editText_username_login, "13800000000");
        type(a, R.id.editText_passworld_login, "wrong");
        a.findViewById(R.id.button_login).performClick();
        // The error comes back from the server on another thread, so waitToast polls for it.
        waitToast("用户名或密码错误");
        // The screen stays open for another try.
        assertFalse(a.isFinishing());
    }

    @Test
    public void registerWithACodeAfterTheConsentDialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.but_register).performClick();
        // Register first shows a dialog with a content view; only its confirm button starts
        // RegisterActivity.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        type(a, R.id.et_username_register, "13600000000");
        a.findViewById(R.id.imageView_register_yzm).performClick();
        // The code is read only after the server has issued one for this number.
        assertTrue(Screen.waitUntil(() -> server.lastCode("13600000000") != null));
        Screen.waitUntil(() -> !a.findViewById(R.id.imageView_register_yzm).isEnabled());
        type(a, R.id.et_password_register, "Abc123!x");
        // et_email_register is the field this screen reads the verification code from.
        type(a, R.id.et_email_register, server.lastCode("13600000000"));
        a.findViewById(R.id.button_register_register).performClick();
        waitToast("注册成功,请登陆!");
        assertTrue(a.isFinishing());
        // Logging in with the new account shows the server stored it.
        assertTrue(Screen.login("13600000000", "Abc123!x").getBoolean("flag", false));
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_mima).performClick();
        // Built from the intent that the tv_mima click started.
        ResetActivity a = Robolectric.buildActivity(ResetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(a, R.id.et_username_register, "13800000000");
        a.findViewById(R.id.imageView_register_yzm).performClick();
        // Here the code button is disabled at once, before any server reply.
        assertFalse(a.findViewById(R.id.imageView_register_yzm).isEnabled());
        assertTrue(Screen.waitUntil(() -> server.lastCode("13800000000") != null));
        type(a, R.id.et_password_register, "New123!x");
        type(a, R.id.et_email_register, server.lastCode("13800000000"));
        a.findViewById(R.id.button_reset).performClick();
        waitToast("密码修改成功");
        assertTrue(a.isFinishing());
        // The new password logs in, so the reset reached the server.
        assertTrue(Screen.login("13800000000", "New123!x").getBoolean("flag", false));
    }

    @Test
    public void changeTheMobileNumberReturnsItToTheForm() {
        Screen.login();
        ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        type(a, R.id.et_phone, "13500000000");
        a.findViewById(R.id.btn_yzm).performClick();
        assertTrue(Screen.waitUntil(() -> server.lastCode("13500000000") != null));
        type(a, R.id.et_phone_yzm, server.lastCode("13500000000"));
        a.findViewById(R.id.btn_commit).performClick();
        assertTrue(Screen.waitUntil(a::isFinishing));
        // Result code 1 and the change extra are what the calling form reads to show the new
        // number.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("13500000000", shadowOf(a).getResultIntent().getStringExtra("change"));
        // The users table must hold the new number, so the change was stored and not only
        // returned.
        assertTrue(server.table("users").toString().contains("\"mobile\":\"13500000000\""));
    }

    @Test
    public void logOutClearsTheSession() {
        SharedPreferences login = Screen.login();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(a.findViewById(R.id.ll_exit).isShown());
        a.findViewById(R.id.exit_setting).performClick();
        waitToast("退出成功");
        assertTrue(a.isFinishing());
        // Logging out clears the flag, and no Authorization header is left to sign requests.
        assertFalse(login.getBoolean("flag", false));
        assertEquals("", AppUtils.getAuthorization());
    }

    @Test
    public void aRejectedTokenLogsOut() {
        SharedPreferences login = Screen.login();
        // Replaces the token locally so the server rejects the next signed request.
        login.edit().putString("token", "expired").commit();
        // A one-element array lets the anonymous callback hand its message back to the test
        // thread.
        String[] error = new String[1];
        // Calls HttpClient directly, with no screen involved, to watch how it handles the
        // rejection.
        HttpClient.getInstance().sendGet(com.jalratix.bioonnews.helper.ApiUrls.memberInfoUrl, new HashMap<>(),
                new HttpClient.StringCallback() {
                    public void onSuccess2(String data) {
                    }

                    public void onError(String msg) {
                        error[0] = msg;
                    }
                });
        assertTrue(Screen.waitUntil(() -> error[0] != null));
        // On rejection the client reports this message and drops the stored session, uid included.
        assertEquals("登录已失效,请重新登录", error[0]);
        assertFalse(login.contains("uid"));
        assertEquals("", AppUtils.getAuthorization());
    }

    @Test
    public void passwordRules() {
        // Each failing example below lacks one of the four classes: capital, small letter, digit,
        // other character.
        assertTrue(PasswordChecker.isValidPassword("Abc123!x"));
        assertFalse(PasswordChecker.isValidPassword("Abc12345"));   // no other character
        assertFalse(PasswordChecker.isValidPassword("abc123!x"));   // no capital
        assertFalse(PasswordChecker.isValidPassword("ABC123!X"));   // no small letter
        assertFalse(PasswordChecker.isValidPassword("Abcdef!x"));   // no digit
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_username_register, "13600000000");
        type(a, R.id.et_password_register, "Abc12345");
        type(a, R.id.et_email_register, "123456");
        a.findViewById(R.id.button_register_register).performClick();
        // Checked without waiting: the toast is already set right after the click.
        assertEquals("密码必须包含大小写字母，数字和字符", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_email_register, "");
        a.findViewById(R.id.button_register_register).performClick();
        // The password is still Abc12345, yet the incomplete-form message shows, so the
        // empty-field check runs before the password rule.
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCountdownEndsByFreeingTheButton() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button button = a.findViewById(R.id.imageView_register_yzm);
        type(a, R.id.et_username_register, "13600000000");
        button.performClick();
        assertTrue(Screen.waitUntil(() -> !button.isEnabled()));
        // Drives the countdown by hand: the service is created directly and posts its ticks to the
        // activity's timerHandler.
        YzmTimerService service = Robolectric.buildService(YzmTimerService.class).create().get();
        YzmTimerService.setHandler(a.timerHandler);
        service.onStartCommand(new Intent(), 0, 1);
        // After 2.5 s of ticks the label shows the seconds that are left.
        Screen.waitFor(2500);
        assertTrue(String.valueOf(button.getText()).endsWith("秒后重发"));
        // Advancing the main looper's clock by 60 s runs the rest of the countdown, which frees
        // the button and restores its label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", String.valueOf(button.getText()));
    }
}
