/*
 * Exercises the certification flow of AuthActivity, with each picker activity run on its own. An
 * identity is chosen through SelectAuthActivity; the doctor form is filled through its editors and
 * pickers and submitted; each form's required-field checks are tested; and a stored certification
 * is viewed. Pickers are started for a result. open() peeks at the started intent and builds the
 * picker from it, and answer() waits for the picker to finish, then pops that same intent and
 * hands back the picker's result code and data. Each test sets the field host, either through
 * chooseIdentity() or by building AuthActivity directly. Server and app state are reset before
 * every test.
 */
package com.jalratix.bioonnews.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.jalratix.bioonnews.activity.AccountTest;
import com.jalratix.bioonnews.activity.AuthActivity;
import com.jalratix.bioonnews.activity.AuthSucceedActivity;
import com.jalratix.bioonnews.activity.ChangeInfoActivity;
import com.jalratix.bioonnews.activity.ChangePhoneActivity;
import com.jalratix.bioonnews.activity.CitySelectActivity;
import com.jalratix.bioonnews.activity.HospitalChooseActivity;
import com.jalratix.bioonnews.activity.SelectAuthActivity;
import com.jalratix.bioonnews.activity.ZhiChengSelectActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Choosing an identity, filling in and submitting a certification form, viewing the certification. */
@RunWith(RobolectricTestRunner.class)
public class AuthFormsTest {
    /**
     * Index is the step position minus 1, so step 5 maps to AuthDoctorFragment. Identity row 4
     * (zero-based) leads to that step.
     */
    private static final Class<?>[] FORMS = {ResearchAuthFragment.class, StudentAuthFragment.class, AuthEnterpriseFragment.class,
            AuthTechnicianFragment.class, AuthDoctorFragment.class, AuthMedicineFragment.class, NurseAuthFragment.class,
            OtherAuthFragment.class};
    private static ApiServer server;
    /**
     * The AuthActivity under test; form(), open() and answer() all read it, so it must be built
     * before they are called.
     */
    private AuthActivity host;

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

    /**
     * Returns the view of the attached fragment whose class equals FORMS[position - 1] exactly,
     * not a subclass. It throws AssertionError when that form is not attached. A position outside
     * 1..8 throws ArrayIndexOutOfBoundsException instead.
     */
    private View form(int position) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == FORMS[position - 1]) {
                return f.getView();
            }
        }
        throw new AssertionError("no form " + position);
    }

    /** Taps a row that opens a picker for a result; returns the started picker. */
    private <T extends Activity> T open(View row, Class<T> picker) {
        // The intent is only peeked, so it stays queued for answer() to pop. The picker is built
        // from that same intent so it gets the form's extras.
        row.performClick();
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(picker, intent).setup().get();
    }

    /** Hands the finished picker's result back to the form, as the system does. */
    private void answer(Activity picker) {
        // The picker must have called finish(), which is when its result code and data are set.
        assertTrue(Screen.waitUntil(picker::isFinishing));
        // Pops the intent peeked in open() and delivers the picker's result back to host, as
        // onActivityResult would receive it.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Types the text into the shared ChangeInfoActivity editor and taps complete; the value
     * reaches the form only through answer().
     */
    private void edit(View row, String text) {
        ChangeInfoActivity editor = open(row, ChangeInfoActivity.class);
        ((EditText) editor.findViewById(R.id.et_change)).setText(text);
        editor.findViewById(R.id.tv_complete).performClick();
        answer(editor);
    }

    /**
     * Waits until the list has more than position rows, since pickers fill their lists
     * asynchronously; position 0 needs at least one row. The click passes a freshly made row view,
     * with position also used as the id.
     */
    private static void pick(Activity picker, int listId, int position) {
        ListView list = picker.findViewById(listId);
        assertTrue(Screen.waitUntil(() -> list.getAdapter().getCount() > position));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * String.valueOf turns a null text into "null" rather than throwing.
     */
    private static String text(View form, int id) {
        return String.valueOf(((TextView) form.findViewById(id)).getText());
    }

    /**
     * Builds a fresh host each time, picks identity row index in SelectAuthActivity, returns it to
     * the host and taps next. It then waits 100 ms for the chosen form to be shown.
     */
    private void chooseIdentity(int index) {
        host = Robolectric.buildActivity(AuthActivity.class).setup().get();
        SelectAuthActivity select = open(host.findViewById(R.id.rl_layout), SelectAuthActivity.class);
        pick(select, R.id.listView, index);
        answer(select);
        host.findViewById(R.id.but_next).performClick();
        Screen.waitFor(100);
    }

    @Test
    public void chooseAnIdentity() {
        Screen.login();
        host = Robolectric.buildActivity(AuthActivity.class).setup().get();
        host.findViewById(R.id.but_next).performClick();
        // Next with no identity chosen stays on the page and shows this toast.
        assertEquals("请选择您的身份", ShadowToast.getTextOfLatestToast());
        chooseIdentity(4);
        assertTrue(Screen.texts().contains("完善个人资料"));
        // Row 4 leads to step 5, the doctor form; either its certificate-number label is on screen
        // or the form view is shown.
        assertTrue(Screen.texts().contains("执业证书编号") || form(5).isShown());
        host.findViewById(R.id.img_back).performClick();
        assertTrue(Screen.texts().contains("选择身份"));
        assertTrue(Screen.texts().contains("医生"));
    }

    @Test
    public void fillInTheDoctorFormThroughItsPickersAndSubmit() {
        Screen.login();
        chooseIdentity(4);
        View form = form(5);
        // The phone is prefilled from the logged-in account; later steps wait for it so the form
        // has finished loading.
        Screen.waitUntil(() -> text(form, R.id.tv_phone).equals("13800000000"));
        edit(form.findViewById(R.id.ll_layout_name), "张医生");
        edit(form.findViewById(R.id.ll_layout_number), "110100000000009");
        // The city picker is two lists: a province row fills the right list, hence the 300 ms wait
        // before the city row is picked.
        CitySelectActivity city = open(form.findViewById(R.id.ll_layout_city), CitySelectActivity.class);
        pick(city, R.id.lv_left, 0);
        Screen.waitFor(300);
        pick(city, R.id.lv_right, 0);
        answer(city);
        assertEquals("北京", text(form, R.id.tv_city));
        HospitalChooseActivity hospital = open(form.findViewById(R.id.ll_layout_units), HospitalChooseActivity.class);
        ((EditText) hospital.findViewById(R.id.et_listchoose)).setText("协和");
        pick(hospital, R.id.lv_listchoose, 0);
        answer(hospital);
        assertEquals("北京协和医院", text(form, R.id.tv_units));
        edit(form.findViewById(R.id.ll_layout_profession), "临床医学");
        edit(form.findViewById(R.id.ll_layout_research), "心血管");
        ZhiChengSelectActivity title = open(form.findViewById(R.id.ll_layout_zhicheng), ZhiChengSelectActivity.class);
        pick(title, R.id.lv_listView, 0);
        answer(title);
        edit(form.findViewById(R.id.ll_layout_email), "zhang@hospital.example");
        ChangePhoneActivity phone = open(form.findViewById(R.id.ll_layout_phone), ChangePhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13500000000");
        phone.findViewById(R.id.btn_yzm).performClick();
        // The server records the code it sends for each phone; the test types that code back in.
        assertTrue(Screen.waitUntil(() -> server.lastCode("13500000000") != null));
        ((EditText) phone.findViewById(R.id.et_phone_yzm)).setText(server.lastCode("13500000000"));
        phone.findViewById(R.id.btn_commit).performClick();
        answer(phone);
        assertEquals("13500000000", text(form, R.id.tv_phone));

        // On a valid submit the host finishes, shows the success toast and starts
        // AuthSucceedActivity.
        form.findViewById(R.id.but_next).performClick();
        assertTrue(Screen.waitUntil(host::isFinishing));
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthSucceedActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Compares the stored certification as exact JSON, so both field order and values matter.
        // type 5 matches step 5. province "1", city "101" and city_name come from the first city
        // rows picked, and position is the first title row.
        JsonObject auth = server.table("users").get(0).getAsJsonObject().getAsJsonObject("auth");
        assertEquals("{\"type\":5,\"truename\":\"张医生\",\"province\":\"1\",\"city\":\"101\",\"unit\":\"北京协和医院\",\"school\":\"\","
                + "\"major\":\"临床医学\",\"research_area\":\"心血管\",\"position\":\"主任医师\",\"email\":\"zhang@hospital.example\","
                + "\"doctor_number\":\"110100000000009\",\"phone\":\"13500000000\",\"city_name\":\"北京\"}", auth.toString());
    }

    @Test
    public void eachFormsRequiredFields() {
        Screen.login();
        host = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Shows every step directly with showStep(), bypassing the identity picker, and runs the
        // same checks on each form.
        for (int position = 1; position <= 8; position++) {
            host.showStep(position);
            Screen.waitFor(100);
            View form = form(position);
            String which = FORMS[position - 1].getSimpleName();
            assertTrue(which, Screen.waitUntil(() -> text(form, R.id.tv_phone).equals("13800000000")));
            // the unit (or school) needs its city first
            form.findViewById(R.id.ll_layout_units).performClick();
            assertTrue(which, ShadowToast.getTextOfLatestToast().matches("请选择(单位|学校)所在城市"));
            // the field editors refuse an empty value, except the optional certificate number
            ChangeInfoActivity editor = open(form.findViewById(R.id.ll_layout_name), ChangeInfoActivity.class);
            editor.findViewById(R.id.tv_complete).performClick();
            assertEquals(which, "修改信息不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
            // No answer() follows here, so the queued intent is popped now; otherwise the next
            // open() would peek at this stale one.
            shadowOf(host).getNextStartedActivityForResult();
            // Only forms that have a visible certificate-number row are checked; the null check
            // comes first because the row may be absent.
            if (form.findViewById(R.id.ll_layout_number) != null && form.findViewById(R.id.ll_layout_number).isShown()) {
                editor = open(form.findViewById(R.id.ll_layout_number), ChangeInfoActivity.class);
                editor.findViewById(R.id.tv_complete).performClick();
                // An empty certificate number is accepted, so the editor finishes.
                assertTrue(which, editor.isFinishing());
                shadowOf(host).getNextStartedActivityForResult();
            }
            // the server wants the real name
            form.findViewById(R.id.but_next).performClick();
            assertTrue(which, Screen.waitUntil(() -> "请填写真实姓名".equals(ShadowToast.getTextOfLatestToast())));
            // Cleared so that the next form's wait cannot match this form's toast.
            ShadowToast.reset();
            assertFalse(host.isFinishing());
        }
        // After eight refused submits, no auth object was stored for the user.
        assertFalse(server.table("users").get(0).getAsJsonObject().has("auth"));
    }

    @Test
    public void viewMyCertificationAndCertifyAgain() {
        // Logs in as a second account that already has a certification, with auth_state forced to
        // false; the check further down shows the screen set it back to true.
        Screen.login("13900000000", "Abc12345").edit().putBoolean("auth_state", false).commit();
        AuthSucceedActivity a = Robolectric.buildActivity(AuthSucceedActivity.class).setup().get();
        assertTrue(Screen.waitUntil(() -> Screen.texts().contains("李明")));
        assertTrue(Screen.texts().containsAll(java.util.Arrays.asList("北京", "北京生命科学研究所", "分子生物学", "基因编辑", "研究员")));
        // This certification has no certificate number, so that row stays hidden.
        assertFalse(a.findViewById(R.id.ll_layout_number).isShown());
        assertTrue(a.getSharedPreferences("login", 0).getBoolean("auth_state", false));
        a.findViewById(R.id.ll_go_auth).performClick();
        assertEquals(AuthActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
