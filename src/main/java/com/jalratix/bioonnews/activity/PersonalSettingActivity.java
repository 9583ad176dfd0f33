/*
 * Lets the user change nickname and avatar. onCreate loads the member info into the nickname field
 * and avatar view. Tapping the avatar checks camera and storage permissions, then shows a bottom
 * popup to take a photo or pick one. onActivityResult sends either image to a crop that writes
 * into a fresh file, decodes the crop, shows it and uploads it as Base64 JPEG. The save button
 * posts the nickname when it differs from the loaded one and stores it in the "login" preferences.
 * cameraUri, cropUri, avatarBitmap and userInfo carry state between these steps, so the camera,
 * crop and save code depend on earlier calls having set them.
 */
package com.jalratix.bioonnews.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.PersonalInfo;
import com.jalratix.bioonnews.custom.CustomProgress;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.HttpClient.StringCallback;
import com.jalratix.bioonnews.helper.ImagePicker;
import com.jalratix.bioonnews.helper.StorageUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我-个人设置页面.
 */
public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_PERMISSION_STORAGE = 0x78;

    /**
     * 调用相机
     */
    private static final int REQUEST_CAMERA = 0x01;
    /**
     * 调用相册
     */
    private static final int REQUEST_PICK_PHOTO = 0x02;
    /**
     * 剪辑图片
     */
    private static final int REQUEST_CROP = 0x03;

    private LinearLayout rootLayout;
    private View popupView;
    private PopupWindow popupWindow;

    private LinearLayout progressLayout;
    private EditText nicknameEdit;
    private ImageView avatarView;

    /**
     * Set in openCamera and read back in onActivityResult as the crop source after the camera
     * returns.
     */
    private Uri cameraUri;
    /**
     * Set just before a crop starts and read when the crop result arrives, to decode the cropped
     * image.
     */
    private Uri cropUri;
    /**
     * Null until a crop decodes successfully; the save button checks it when deciding whether
     * anything changed.
     */
    private Bitmap avatarBitmap;
    private File cropFile;
    /**
     * Null until loadUserInfo parses the reply; the save branch and saveNickname read its nickname
     * only after that.
     */
    private PersonalInfo userInfo;
    /**
     * The "login" preferences, where the new nickname is stored as "username" and the uploaded
     * avatar url as "avatar".
     */
    private SharedPreferences loginPrefs;


    private void loadUserInfo() {
        HttpClient.getInstance().sendGet(ApiUrls.memberInfoUrl, null, new StringCallback() {

            @Override
            public void onSuccess2(String response) {
                // The progress overlay is hidden in both callbacks, whatever the parse result.
                progressLayout.setVisibility(View.GONE);
                userInfo = ApiParser.parsePersonal(response);
                if (userInfo != null) {
                    nicknameEdit.setText(userInfo.getNickname());
                    HttpClient.getInstance().displayUserAvatar(avatarView, userInfo.getAvatar());
                } else {
                    ToastUtils.showSingleToast(activity, "数据解析异常,请稍候再试!");
                }
            }

            @Override
            public void onError(String message) {
                ToastUtils.showSingleToast(activity, message);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.et_nickname_personalsetting);
        findViewById(R.id.save_personalsetting).setOnClickListener(this);
        findViewById(R.id.back_personalsetting).setOnClickListener(this);
        popupView = getLayoutInflater().inflate(R.layout.pop_windows, null);
        popupView.findViewById(R.id.camara).setOnClickListener(this);
        popupView.findViewById(R.id.photo).setOnClickListener(this);
        rootLayout = (LinearLayout) findViewById(R.id.ll);
        findViewById(R.id.changeavtar_persoal).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.imageView_avtar_personal);

        progressLayout = (LinearLayout) findViewById(R.id.ll_pro_personal);
    }

    private void prepareCropFile() {
        // A millisecond timestamp name gives each crop its own file, and mkdirs creates the
        // missing parent folders.
        cropFile = new File(StorageUtils.getStorageDir() + "/jalratix/crop_photos/" + System.currentTimeMillis() + ".jpg");
        if (!cropFile.getParentFile().exists()) {
            cropFile.getParentFile().mkdirs();
        }
    }

    private void showPopup() {
        if (popupWindow == null) {
            // Created once on first use and then reused; it spans the full width and wraps its
            // content height.
            popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            // 点击空白隐藏
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.mystyle);
        }
        // Shown at the bottom of the root layout.
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    @AfterPermissionGranted(REQUEST_PERMISSION_STORAGE)
    private void requsetStore() {

        // The popup opens only when all three permissions are held; otherwise they are requested
        // and the annotation reruns this method after they are granted.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(self, perms)) {
            showPopup();
        } else {
            EasyPermissions.requestPermissions(this, "请求允许相机和存储权限,以保该功能的正常使用!", REQUEST_PERMISSION_STORAGE, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when some permission was permanently denied; after an
        // ordinary denial nothing happens and the user can tap again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setNegativeButton("取消")
                    .setPositiveButton("确定")
                    .setTitle("权限申请")
                    .setRationale("若没有相机或存储权限可能导致此功能无法正常工作，请在设置页面中允许该权限!")
                    .build()
                    .show();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
    }


    /**
     * 用来调用相机;
     */
    public void openCamera() {
        if (StorageUtils.isSdCardAvailable()) {
            File file = new File(StorageUtils.getStorageDir() + "/jalratix/user_photos/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            cameraUri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            }
            // The camera writes its photo to cameraUri, which the REQUEST_CAMERA branch then
            // crops.
            ImagePicker.takePhoto(this, cameraUri, REQUEST_CAMERA);
        } else {
            ToastUtils.showSingleToast(self, "没有发现SD卡,请检查手机!");
        }
    }


    /**
     * 用来调用相册.
     */
    public void openGallery() {
        ImagePicker.pickImage(this, REQUEST_PICK_PHOTO);
    }

    /**
     * 保存昵称
     *
     * @param nickname 昵称
     */
    public void saveNickname(final String nickname) {
        // An unchanged nickname closes the screen with a success message and sends no request; the
        // avatar upload happens separately after a crop.
        if (nickname.equals(userInfo.getNickname())) {
            finish();
            ToastUtils.showSingleToast(activity, "信息修改成功");
        } else {
            CustomProgress.show(this, "正在保存中...", true, null);
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("nickname", nickname);
            HttpClient.getInstance().sendPost(ApiUrls.updateMemberInfoUrl, paramsMap, new StringCallback() {

                @Override
                public void onSuccess2(String response) {
                    // Saves the field's current trimmed text, the same value onClick passed in as
                    // nickname.
                    loginPrefs.edit().putString("username", nicknameEdit.getText().toString().trim()).commit();
                    ToastUtils.showSingleToast(activity, "信息修改成功");
                    CustomProgress.dismissProgress(activity);
                    finish();
                }

                @Override
                public void onError(String message) {
                    ToastUtils.showSingleToast(activity, message);
                    CustomProgress.dismissProgress(activity);
                }
            });
        }
    }

    /**
     * 保存头像
     */
    public void uploadAvatar() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is compressed as JPEG at quality 60 and Base64-encoded with DEFAULT flags,
        // which insert line breaks, then posted as the "upload" parameter.
        avatarBitmap.compress(CompressFormat.JPEG, 60, baos);
        String byte64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("upload", byte64);
        HttpClient.getInstance().sendPost(ApiUrls.setAvatarUrl, paramsMap, new StringCallback() {

            @Override
            public void onSuccess2(String response) {
                ToastUtils.showSingleToast(activity, "头像更新成功");
                // The url parsed from the reply is saved as the new "avatar" preference.
                loginPrefs.edit().putString("avatar", ApiParser.parseUrl(response)).commit();
            }

            @Override
            public void onError(String message) {
                ToastUtils.showSingleToast(activity, message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled; a cancelled camera, gallery or crop leaves every
        // field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (StorageUtils.isSdCardAvailable()) {
                        prepareCropFile();
                        cropUri = Uri.fromFile(cropFile);
                        ImagePicker.cropImage(this, cameraUri, cropUri, 1, 1, 200, 200, REQUEST_CROP);
                    } else {
                        ToastUtils.showSingleToast(self, "没有发现SD卡,请检查手机!");
                    }


                    break;
                case REQUEST_PICK_PHOTO:
                    if (StorageUtils.isSdCardAvailable()) {
                        prepareCropFile();
                        cropUri = Uri.fromFile(cropFile);
                        // The gallery's result URI is turned into a file path and back into a URI,
                        // which on N and later is again wrapped by the FileProvider.
                        String path = StorageUtils.getRealPath(this, data.getData());
                        Uri pathUri = Uri.parse(path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            File f = new File(pathUri.getPath());
                            pathUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", f);
                        }

                        ImagePicker.cropImage(this, pathUri, cropUri, 1, 1, 200, 200, REQUEST_CROP);
                    } else {
                        ToastUtils.showSingleToast(self, "没有发现SD卡,请检查手机!");
                    }
                    break;
                case REQUEST_CROP:
                    // Decodes from the cropUri set when the crop was started; a null result leaves
                    // the avatar view unchanged and skips the upload below.
                    avatarBitmap = ImagePicker.decodeBitmap(this, cropUri);
                    if (avatarBitmap != null) {
                        avatarView.setImageBitmap(avatarBitmap);
                    }
                    break;
            }
        }
        // The upload starts right after a successful crop yields a bitmap; the save button plays no
        // part in the avatar upload.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CROP && avatarBitmap != null) {
            uploadAvatar();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_personalsetting:
                finish();
                break;
            case R.id.camara:
                openCamera();
                // The popup is dismissed after the camera or gallery request has been started.
                popupWindow.dismiss();
                break;
            case R.id.photo:
                openGallery();
                popupWindow.dismiss();
                break;
            case R.id.save_personalsetting:
                String nickname = nicknameEdit.getText().toString().trim();
                if (userInfo != null) {
                    // Nothing is sent only when the nickname is unchanged and no new avatar was
                    // cropped; otherwise saveNickname runs, and it closes the screen without a
                    // request if just the avatar changed.
                    if (nickname.equals(userInfo.getNickname()) && avatarBitmap == null) {
                        ToastUtils.showSingleToast(activity, "您的信息未做修改");
                    } else {
                        saveNickname(nickname);
                    }
                }
                // The keyboard is hidden on every save tap, including while userInfo is still null
                // and nothing else happens.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(nicknameEdit.getWindowToken(), 0x02);
                break;
            case R.id.changeavtar_persoal:
                // Goes through the permission check, which shows the photo popup once access is
                // granted.
                requsetStore();

                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalsetting);
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        initViews();
        loadUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("我_个人设置");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the results so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("我_个人设置");
    }
}
