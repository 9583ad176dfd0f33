/*
 * Drives the feedback flows against the shared ApiServer: sending feedback with photos, listing
 * the user's topics, reading and answering a topic's replies, and taking surveys. Photos come in
 * two ways. A camera intent is answered by writing a JPEG at the path its EXTRA_OUTPUT names.
 * PhotoSelectorActivity reads the media store, which the Gallery provider defined here serves.
 * Results of started activities are fed back with receiveResult or callOnActivityResult, and
 * outcomes are checked in the server's topics table through topic(). setUp mounts external storage
 * and grants camera and storage permissions, so both photo paths can run.
 */
package com.jalratix.bioonnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.Screen;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import apiserver.ApiServer;

/** Feedback with photos, my topics, a topic's replies, surveys. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Reset before each test; its topics table is where sent feedback and follow-ups are checked.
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
        // Mounted because openCamera writes the photo under the external storage directory.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Takes one photo through 拍照 as the user would: the camera app writes the file the app named. */
    private static void takePhoto(FeedbackActivity activity) throws Exception {
        // RESULT_OK is sent with null data, so the photo reaches the app only through the file
        // openCamera wrote.
        shadowOf(activity).receiveResult(openCamera(activity), Activity.RESULT_OK, null);
        Screen.waitFor(100);
    }

    /** Taps 添加 then 拍照 and has the camera write the file the app named; returns the camera request. */
    private static Intent openCamera(FeedbackActivity activity) throws Exception {
        activity.findViewById(R.id.img_add).performClick();
        Screen.waitFor(100);
        // 添加 shows a PopupWindow, not a dialog; its camara entry starts the capture intent.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.camara).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is placed under jalratix/user_photos using the last segment of the app's output
        // Uri, so this relies on the app naming its file there.
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "jalratix/user_photos");
        writePhoto(new File(dir, out.getLastPathSegment()));
        return camera;
    }

    /**
     * Writes a 40 by 30 solid-colour JPEG at quality 90, creating parent folders first;
     * photoCountLimit also uses it for the gallery files.
     */
    static File writePhoto(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Returns the first topic whose topic_title equals text, or null; a follow-up is found through
     * the title of its original topic.
     */
    private static JsonObject topic(String text) {
        for (com.google.gson.JsonElement e : server.table("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("topic_title").getAsString().equals(text)) {
                return t;
            }
        }
        return null;
    }

    /** A message with a camera photo is sent; the preview opens the photo viewer. */
    @Test
    public void sendFeedbackWithPhoto() throws Exception {
        Screen.login();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_feedback)).setText("视频无法全屏");
        // The counter shows 294 of 300 because 视频无法全屏 has six characters: 300 - 6 = 294.
        assertTrue(Screen.texts().contains("还剩294/300"));
        takePhoto(activity);

        GridView grid = activity.findViewById(R.id.my_gridView);
        assertEquals(1, grid.getAdapter().getCount());
        // The cell view is made from the adapter rather than taken from the grid; the preview
        // intent says from sdcard, where server pictures in readRepliesFollowUpAndSolve say net.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgAndRecActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("sdcard", preview.getStringExtra("from"));
        ImgAndRecActivity viewer = Robolectric.buildActivity(ImgAndRecActivity.class, preview).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        assertTrue(Screen.waitUntil(() -> image.getDrawable() != null));

        // Posting finishes the activity; the stored topic's first post must hold exactly one
        // picture.
        activity.findViewById(R.id.but_post).performClick();
        Screen.waitUntil(activity::isFinishing);
        assertEquals("提交成功,感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject t = topic("视频无法全屏");
        assertNotNull(t);
        assertEquals(1, t.getAsJsonArray("posts").get(0).getAsJsonObject().getAsJsonArray("picture").size());
    }

    /** The camera's photo still arrives when the screen was rebuilt while the camera was open. */
    @Test
    public void cameraPhotoArrivesAfterTheScreenIsRebuilt() throws Exception {
        Screen.login();
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        openCamera(controller.get());
        // recreate() replaces the instance while the camera is open, and the rebuilt one has no
        // record of the started camera intent.
        FeedbackActivity rebuilt = controller.recreate().get();
        // Because of that, onActivityResult is called directly with request code 101. One photo in
        // the grid afterwards shows the output path outlived the rebuild.
        shadowOf(rebuilt).callOnActivityResult(101, Activity.RESULT_OK, null);
        Screen.waitFor(100);
        assertEquals(1, ((GridView) rebuilt.findViewById(R.id.my_gridView)).getAdapter().getCount());
    }

    /** The device's gallery as the photo selector reads it from the media store. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static and shared across tests; photoCountLimit clears it before adding its two files.
         */
        static final java.util.List<String> PATHS = new ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** Rule: at most three photos: the selector's result is cut to three, then 添加 refuses. */
    @Test
    public void photoCountLimit() throws Exception {
        Screen.login();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        takePhoto(activity);
        takePhoto(activity);
        // Two photos already came from the camera; two more files go into the gallery.
        Gallery.PATHS.clear();
        Gallery.PATHS.add(writePhoto(new File(activity.getCacheDir(), "g1.jpg")).getPath());
        Gallery.PATHS.add(writePhoto(new File(activity.getCacheDir(), "g2.jpg")).getPath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        activity.findViewById(R.id.img_add).performClick();
        Screen.waitFor(100);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
        GridView gallery = selector.findViewById(R.id.photoselector_grid);
        assertEquals(4, gallery.getAdapter().getCount());   // the two taken, then the gallery's two
        // Positions 2 and 3 are the gallery's two files; with the two already attached that would
        // make four, so the app keeps three and warns 最多上传3张图片.
        gallery.performItemClick(null, 2, 2);
        gallery.performItemClick(null, 3, 3);
        selector.findViewById(R.id.photoselector_done).performClick();
        // The selector's own result code and intent are handed back as the feedback screen would
        // receive them.
        shadowOf(activity).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        Screen.waitFor(100);
        GridView grid = activity.findViewById(R.id.my_gridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("最多上传3张图片", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_add).performClick();
        // With three attached, 添加 gives a different warning, 最多上传三张图片.
        assertEquals("最多上传三张图片", ShadowToast.getTextOfLatestToast());
    }

    /** My topics list; a row opens its detail with its state. */
    @Test
    public void listMyTopics() {
        Screen.login();
        ProblemListActivity activity = Robolectric.buildActivity(ProblemListActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.texts().contains("视频播放卡顿"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.pull_listView)).getRefreshableView();
        // List position 1 is used because header views come first in the pull list; it opens topic
        // 6001 for a result with state 1.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ProblemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6001", detail.getStringExtra("topic_id"));
        assertEquals(1, detail.getIntExtra("state", 0));
    }

    /** Replies and their picture shown; 未解决 follows up in the open feedback screen; 已解决 closes the topic. */
    @Test
    public void readRepliesFollowUpAndSolve() throws Exception {
        Screen.login();
        // The feedback screen is created first so that it is already open when 未解决 sends its
        // intent.
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        Intent open = new Intent().putExtra("state", 1).putExtra("topic_id", "6001");
        ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), ProblemDetailActivity.class)).setup().get();
        Screen.waitUntil(() -> Screen.texts().contains("您好，已优化视频加载，请更新后再试。"));
        ListView replies = detail.findViewById(R.id.my_listView);
        // Reply row 0 is built from the adapter and its picture grid clicked; the viewer gets
        // from=net and must load a drawable.
        GridView pictures = replies.getAdapter().getView(0, null, replies).findViewById(R.id.my_gridView);
        pictures.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals("net", viewer.getStringExtra("from"));
        ImageView image = Robolectric.buildActivity(ImgAndRecActivity.class, viewer).setup().get().findViewById(R.id.image);
        assertTrue(Screen.waitUntil(() -> image.getDrawable() != null));

        detail.findViewById(R.id.but_no_finish).performClick();
        Intent follow = shadowOf(detail).getNextStartedActivity();
        // The launch mode is read from the manifest; since it is singleTask, the intent is handed
        // to the open feedback screen with newIntent instead of building a new one.
        ActivityInfo info = detail.getPackageManager().getActivityInfo(follow.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        feedback.newIntent(follow);   // singleTask: the open feedback screen gets the intent
        ((EditText) feedback.get().findViewById(R.id.editText_feedback)).setText("更新后仍然卡顿");
        feedback.get().findViewById(R.id.but_post).performClick();
        Screen.waitUntil(feedback.get()::isFinishing);
        // The follow-up becomes a second post on 视频播放卡顿, not a new topic titled by its text.
        JsonObject t = topic("视频播放卡顿");
        assertEquals(2, t.getAsJsonArray("posts").size());
        assertNull(topic("更新后仍然卡顿"));

        // 已解决 disables the button once the server answers and sets the topic's status to 3; the
        // back arrow then returns result 200.
        detail.findViewById(R.id.but_finish).performClick();
        Screen.waitUntil(() -> !detail.findViewById(R.id.but_finish).isEnabled());
        assertEquals("问题已解决,感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(3, topic("视频播放卡顿").get("status").getAsInt());
        detail.findViewById(R.id.iv_feed_back).performClick();
        assertEquals(200, shadowOf(detail).getResultCode());
    }

    /** The survey list; an open survey goes to the H5 page, 免责申明 too. */
    @Test
    public void takeSurvey() {
        Screen.login();
        DiaoYanActivity activity = Robolectric.buildActivity(DiaoYanActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.texts().contains("实验室试剂使用情况调研"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.plv_listView)).getRefreshableView();
        // The open survey's row starts AdActivity with a url ending in survey_0.html, from_diaoyan
        // true and flag 0.
        list.performItemClick(null, 1, 0);
        Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), survey.getComponent().getClassName());
        assertTrue(survey.getStringExtra("url").endsWith("/page/survey_0.html"));
        assertTrue(survey.getBooleanExtra("from_diaoyan", false));
        assertEquals(0, survey.getIntExtra("flag", 1));
        Robolectric.buildActivity(AdActivity.class, survey).setup();
        assertTrue(Screen.texts().contains("实验室试剂使用情况调研"));

        // right_tv opens a page whose url ends in exemption.html.
        activity.findViewById(R.id.right_tv).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("exemption.html"));
    }

    /** Rule: a survey for certified users asks others to certify, and opens for a certified user. */
    @Test
    public void surveyAuthGate() {
        Screen.login();
        DiaoYanActivity activity = Robolectric.buildActivity(DiaoYanActivity.class).setup().get();
        Screen.waitUntil(() -> Screen.texts().contains("肿瘤免疫治疗临床认知调研"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.plv_listView)).getRefreshableView();
        // Position 2 is the survey for certified users; for this login the click shows the certify
        // prompt instead of starting the page.
        list.performItemClick(null, 2, 0);
        Screen.waitFor(100);
        assertTrue(Screen.texts().contains("对不起,该调研需要实名认证,请认证成功后参与"));
        Screen.withText("去认证").performClick();
        assertEquals(AuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After logging in as the certified user, a new list is built, so its row 2 is loaded with
        // that account.
        Screen.login("13900000000", "Abc12345");
        DiaoYanActivity certified = Robolectric.buildActivity(DiaoYanActivity.class).setup().get();
        // Waits until the progress view is no longer visible, so the rows exist before the click.
        Screen.waitUntil(() -> certified.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                certified.findViewById(R.id.plv_listView)).getRefreshableView();
        rows.performItemClick(null, 2, 0);
        Intent survey = shadowOf(certified).getNextStartedActivity();
        assertTrue(survey.getStringExtra("url").endsWith("/page/survey_1.html"));
    }
}
