/*
 * Collects a feedback text, an optional phone number and up to three photos, then posts them as a
 * topic to the server. Photos come from a camera capture (request 101) or from
 * PhotoSelectorActivity (request 102), and both paths write into selectedPhotos, the same list the
 * grid adapter shows and the image viewer and selector receive. Adding a photo goes through
 * requsetStore, which shows the source popup only once camera and storage permissions are held.
 * Posting shows the progress dialog and, on a new thread, encodePhotos Base64-encodes every photo
 * and hands the array to uploadFeedback. The camera target path is kept across instance state so a
 * capture result can still be read after recreation.
 */
package com.jalratix.bioonnews.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.PhotoGridAdapter;
import com.jalratix.bioonnews.custom.OtherGridView;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ImagePicker;
import com.jalratix.bioonnews.helper.StorageUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.photoselector.model.PhotoItem;
import com.photoselector.ui.PhotoSelectorActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FeedbackActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher, EasyPermissions.PermissionCallbacks {
    private static final int PERMISSION_REQUEST_CODE = 110;
    /**
     * Latest editor text, set in onTextChanged and read by afterTextChanged and updateSubmitState;
     * starting empty keeps the post button disabled.
     */
    private CharSequence inputText = "";
    private TextView wordCountView;
    private LinearLayout personLayout;
    private View popupView;
    private PopupWindow photoPopup;
    /**
     * The adapter is built on this same list, so every add or clear must be followed by
     * notifyDataSetChanged for the grid to follow.
     */
    private ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
    private OtherGridView photoGridView;
    private PhotoGridAdapter photoAdapter;
    /**
     * Where the camera writes its picture; it must still be set when request 101 returns, hence
     * the save and restore in onSaveInstanceState and onCreate.
     */
    private File photoFile;
    private Button postButton;
    private EditText contentEditText;
    private EditText phoneEditText;
    private ProgressDialog progressDialog;
    /**
     * Sent as "topic_id"; stays "0" unless onNewIntent brings another value.
     */
    private String topicId="0";

    /**
     * Decodes each selected path, recompresses it at quality 100 and Base64-encodes the bytes, so
     * index i of the array always matches selectedPhotos.get(i); with no photos the array is
     * empty.
     */
    private void encodePhotos() {
        String[] encodedPhotosArr=new String[selectedPhotos.size()];
        for (int i = 0; i < selectedPhotos.size(); i++) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap bitmap;
            bitmap = StorageUtils.decodeBitmap(selectedPhotos.get(i).getPath());
            // The format comes from the last three characters of the path, in any case: "a.PNG"
            // gives "PNG" and is kept as PNG, while "b.jpeg" gives "peg" and becomes JPEG.
            if ("png".equalsIgnoreCase(selectedPhotos.get(i).getPath().substring(selectedPhotos.get(i).getPath().length() - 3))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }
            byte[] bitmapBytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Base64.DEFAULT wraps the output into lines, so each string holds newlines.
            encodedPhotosArr[i] = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        }
        // Runs on the worker thread started in onClick, after every photo has been encoded.
        uploadFeedback(encodedPhotosArr);
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传,请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.iv_feed_back).setOnClickListener(this);
        findViewById(R.id.img_add).setOnClickListener(this);
        postButton = findViewById(R.id.but_post);
        postButton.setOnClickListener(this);
        // The button stays disabled until afterTextChanged sees non-empty input.
        postButton.setEnabled(false);
        findViewById(R.id.tv_problem_list).setOnClickListener(this);
        personLayout = findViewById(R.id.ll_person);
        contentEditText = findViewById(R.id.editText_feedback);
        contentEditText.addTextChangedListener(this);
        phoneEditText = findViewById(R.id.editText_feedback_phone);
        wordCountView = findViewById(R.id.tv_number);
        photoGridView = findViewById(R.id.my_gridView);
        photoAdapter = new PhotoGridAdapter(FeedbackActivity.this, selectedPhotos);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the viewer with the whole list and the tapped index, so it can page
                // through all selected photos.
                Intent intent = new Intent();
                intent.setClass(self, ImgAndRecActivity.class);
                intent.putExtra("data", selectedPhotos);
                intent.putExtra("position", position);
                intent.putExtra("from", "sdcard");
                startActivity(intent);
            }
        });
        // The popup's two buttons route to this activity's onClick under the camara and photo ids.
        popupView = getLayoutInflater().inflate(R.layout.pop_windows, null);
        popupView.findViewById(R.id.camara).setOnClickListener(this);
        popupView.findViewById(R.id.photo).setOnClickListener(this);
        initPopup();
    }

    /**
     * Packs the encoded photos into a JSON array string under "file" (no photos gives "[]")
     * together with the topic id, the phone and the trimmed content.
     */
    private void uploadFeedback(final String[] encodedPhotos) {
        JSONArray jsonArrays = new JSONArray();
        for (int i = 0; i < encodedPhotos.length; i++) {
            jsonArrays.put(encodedPhotos[i]);
        }
        String strBase64Array = jsonArrays.toString();
        Map<String, String> params = new HashMap<>();
        params.put("topic_id",topicId);
        params.put("phone", phoneEditText.getText().toString());
        params.put("topic", contentEditText.getText().toString().trim());
        params.put("file", strBase64Array);
        pendingRequest = HttpClient.getInstance().sendPost(ApiUrls.createTopicUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String urlStr) {
                // The toast text is parsed from the server response; the dialog closes and the
                // screen finishes, so the form is not kept.
                ToastUtils.showSingleToast(self, ApiParser.parseErrorMessage(urlStr));
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onError(String errmsg) {
                // On failure the screen stays open with its input, so the user can post again.
                progressDialog.dismiss();
                ToastUtils.showSingleToast(self, errmsg);
            }

        });
    }

    private void initPopup() {
        // Full-width popup, shown at the bottom by requsetStore; the animation comes from
        // R.style.mystyle.
        photoPopup = new PopupWindow(popupView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(new ColorDrawable());
        photoPopup.setAnimationStyle(R.style.mystyle);
    }

    @AfterPermissionGranted(PERMISSION_REQUEST_CODE)
    private void requsetStore() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three permissions must be held; if any is missing EasyPermissions asks for the whole
        // set, and a grant reruns this method through the annotation so the popup then appears.
        if (EasyPermissions.hasPermissions(self, perms)) {
            photoPopup.showAtLocation(personLayout, Gravity.BOTTOM, 0, 0);
        } else {
            EasyPermissions.requestPermissions(this, "请求允许相机和存储权限,以保该功能的正常使用!", PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only when a permission is permanently denied does the user get a dialog leading to the
        // app settings; an ordinary denial does nothing further.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setNegativeButton("取消").setPositiveButton("确定").setTitle("权限申请")
                    .setRationale("若没有相机或存储权限可能导致此功能无法正常工作，请在设置页面中允许该权限!")
                    .build().show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        inputText = s;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Remaining count is 300 minus the typed length; 12 characters give "还剩288/300".
        int num = 300 - inputText.length();
        wordCountView.setText("还剩" + num + "/300");
        updateSubmitState();
    }

    public void openCamera() {
        if (StorageUtils.isSdCardAvailable()) {
            // A millisecond timestamp names the file, so each capture gets its own path under the
            // app folder.
            photoFile = new File(StorageUtils.getSdcardPath() + "/jalratix/user_photos/" + System.currentTimeMillis() + ".jpg");
            if (!photoFile.getParentFile().exists())
                photoFile.getParentFile().mkdirs();
            Uri tempUri = Uri.fromFile(photoFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tempUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
            }
            // Request code 101 is the one onActivityResult treats as a camera result.
            ImagePicker.takePhoto(this, tempUri, 101);
        } else {
            ToastUtils.showSingleToast(this, "没有发现SD卡,请检查手机!");
        }
    }

    /**
     * Enabled exactly when inputText is non-empty; whitespace alone counts as input.
     */
    public void updateSubmitState() {
        if (inputText.length() == 0)
            postButton.setEnabled(false);
        else
            postButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Appends the captured file as a new item; the three-photo limit was already checked
            // in onClick before the popup opened.
            ImagePicker.processPhoto(photoFile.getPath());
            selectedPhotos.add(new PhotoItem(photoFile.getPath(),true));
            photoAdapter.notifyDataSetChanged();
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            List<PhotoItem> photos = (List<PhotoItem>)data.getExtras().getSerializable("photos");
            if (photos == null) {
                return;
            }
            // The selector returns the full selection, so it replaces the list instead of
            // extending it; with five returned, the first three are kept and the toast shows once.
            selectedPhotos.clear();
            for (PhotoItem photoItem : photos) {
                if (selectedPhotos.size() >= 3) {
                    ToastUtils.showSingleToast(self, "最多上传3张图片");
                    break;
                }
                selectedPhotos.add(photoItem);
            }
            photoAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_feed_back:
                finish();
                break;
            case R.id.img_add:
                // The limit is checked before permissions or the popup, so no source is opened
                // when three photos are already chosen.
                if (selectedPhotos.size() >= 3) {
                    ToastUtils.showSingleToast(self, "最多上传三张图片");
                    return;
                }
                requsetStore();
                break;
            case R.id.but_post:
                // The dialog is shown on the UI thread before encoding starts, since decoding and
                // compressing full-quality images can take time.
                progressDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        encodePhotos();
                    }
                }.start();
                break;
            case R.id.tv_problem_list:
                intent = new Intent();
                intent.setClass(activity, ProblemListActivity.class);
                startActivity(intent);
                break;
            case R.id.camara:
                openCamera();
                photoPopup.dismiss();
                break;
            case R.id.photo:
                intent = new Intent(self, PhotoSelectorActivity.class);
                Bundle bundle = new Bundle();
                // The current selection goes to the selector so it starts from it; its result
                // replaces selectedPhotos in onActivityResult.
                bundle.putSerializable("photos", selectedPhotos);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 102);
                photoPopup.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        // Restores the camera target so a capture finishing after the activity was recreated still
        // finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getPath());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this screen for another topic: the topic id is replaced and text
        // fields and photos are cleared.
        topicId=intent.getStringExtra("topic_id");
        contentEditText.setText("");
        phoneEditText.setText("");
        selectedPhotos.clear();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume for analytics session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // fire the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
