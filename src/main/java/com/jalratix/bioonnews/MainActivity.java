/*
 * Hosts the app's five bottom tabs and runs the work done at launch around them. onCreate must
 * call setupNetReceiver, which looks up tabHost, before setupTabs fills the tabs and binds
 * MessageService. runStartupChecks then requests the version check, logs an open event and may
 * show a rating or notification-settings prompt, and handleLaunchUri routes a launch URI to a tab
 * and a detail screen. One Dialog field is shared by the rating and update dialogs, and
 * downloadUrl carries the version response into the storage-permission flow that starts
 * UpdateService. onDestroy undoes the receiver registration and the service binding.
 */
package com.jalratix.bioonnews;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.jalratix.bioonnews.activity.AdActivity;
import com.jalratix.bioonnews.activity.BaseFragmentActivity;
import com.jalratix.bioonnews.activity.ContentActivity;
import com.jalratix.bioonnews.activity.FeedbackActivity;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.fragment.HomeFragment;
import com.jalratix.bioonnews.fragment.MeFragment;
import com.jalratix.bioonnews.fragment.MeetingListFragment;
import com.jalratix.bioonnews.fragment.NewsFragment;
import com.jalratix.bioonnews.fragment.VideoLiveFragment;
import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.bean.UpdateInfo;
import com.jalratix.bioonnews.custom.AppApplication;
import com.jalratix.bioonnews.custom.ServiceHelper;
import com.jalratix.bioonnews.custom.TabFragmentHost;
import com.jalratix.bioonnews.helper.AdIntentBuilder;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.NetStateReceiver;
import com.jalratix.bioonnews.helper.StorageUtils;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.jalratix.bioonnews.service.MessageService;
import com.jalratix.bioonnews.service.UpdateService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {

    private static final int storageRequestCode = 120;

    /**
     * Single dialog reused by showFeedbackDialog and showUpdateDialog; each returns early while it
     * is showing, so only one of them can be visible at a time.
     */
    private Dialog dialog;
    private TabFragmentHost tabHost;
    private AppApplication app;
    private PackageInfo packageInfo;
    /**
     * Set from the update response in checkAppVersion and passed to UpdateService by requsetStore.
     */
    private String downloadUrl;

    private SharedPreferences preferences;
    private NetStateReceiver netStateReceiver;
    private MessageServiceConnection serviceConnection;

    /**
     * Time in milliseconds of the last back press on the home tab; starting at 0 means the first
     * press is always more than 1000 ms later and shows the exit toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Reads the type and id query parameters of the launch URI and does nothing unless both are
     * present. For type=news&id=123 it selects tab 1 and opens ContentActivity with ArticleID 123
     * and classid 0; type=video selects tab 2 and opens VideoPlayActivity; type=ad opens
     * AdActivity with the id as both url and share_url without changing tab. An empty id still
     * switches the tab but opens nothing.
     */
    private void handleLaunchUri() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String type = uri.getQueryParameter("type");
            String id = uri.getQueryParameter("id");
            if (type != null && id != null) {
                if (type.equals("news")) {
                    // Tab indices follow the order in which setupTabs adds tabs: 0 home, 1 news, 2
                    // video, 3 meeting, 4 me.
                    tabHost.setCurrentTab(1);
                    if (!id.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, ContentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ArticleID", id);
                        bundle.putString("classid", "0");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (type.equals("video")) {
                    tabHost.setCurrentTab(2);
                    if (!id.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, VideoPlayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("str_id", id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (type.equals("ad")) {
                    if (!id.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, AdActivity.class);
                        intent.putExtra("url", id);
                        intent.putExtra("share_url", id);
                        intent.putExtra("title", "");
                        intent.putExtra("img", "");
                        intent.putExtra("flag", 0);
                        intent.putExtra("name", "");
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * The version request is asynchronous, while the rating dialog is shown synchronously here; if
     * it is still showing when the update response arrives, showUpdateDialog returns without
     * showing anything.
     */
    private void runStartupChecks() {
        checkAppVersion();
        reportEvent("open");
        if (shouldShowRatingPrompt()) {
            showFeedbackDialog();
        }

        // Shows the notification-settings prompt at most once per app version, and only when
        // notifications are disabled. Writing the version here also makes shouldShowRatingPrompt
        // return false for the rest of this version, because it compares against the same key.
        if (!preferences.getString("version", "").equals(AppUtils.getVersionName(this)) && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            preferences.edit().putString("version", AppUtils.getVersionName(this)).commit();
            new AppSettingsDialog.Builder(MainActivity.this).setNegativeButton("取消").setPositiveButton("确定").setTitle("重要提示").setRationale("检测到您的通知权限没有打开,以防错过重要通知,请在设置页面中允许该权限!").build().show();
        }
    }

    /**
     * Registers five tabs whose positions are the indices used by handleLaunchUri and onKeyUp. The
     * news, video and meeting fragments share one argument bundle with action_flag 1 and
     * from=video, and home and me get none. Needs tabHost from setupNetReceiver. Also binds
     * MessageService through the connection that onDestroy unbinds.
     */
    private void setupTabs() {
        View bottom_home = LayoutInflater.from(MainActivity.this).inflate(R.layout.bottom4, null);
        View bottom_news = LayoutInflater.from(MainActivity.this).inflate(R.layout.bottom1, null);
        View bottom_video = LayoutInflater.from(MainActivity.this).inflate(R.layout.bottom2, null);
        View bottom_meeting = LayoutInflater.from(MainActivity.this).inflate(R.layout.bottom3, null);
        View bottom_me = LayoutInflater.from(MainActivity.this).inflate(R.layout.bottom5, null);
        tabHost.setup(this, getSupportFragmentManager(), R.id.contain_main);
        tabHost.getTabWidget().setDividerDrawable(null);
        TabHost.TabSpec spec_home = tabHost.newTabSpec("TAG1").setIndicator(bottom_home);
        TabHost.TabSpec spec_news = tabHost.newTabSpec("TAG2").setIndicator(bottom_news);
        TabHost.TabSpec spec_video = tabHost.newTabSpec("TAG3").setIndicator(bottom_video);
        TabHost.TabSpec spec_meeting = tabHost.newTabSpec("TAG4").setIndicator(bottom_meeting);
        TabHost.TabSpec spec_me = tabHost.newTabSpec("TAg5").setIndicator(bottom_me);
        Bundle bundle = new Bundle();
        bundle.putInt("action_flag", 1);
        bundle.putString("from", "video");
        tabHost.addTab(spec_home, HomeFragment.class, null);
        tabHost.addTab(spec_news, NewsFragment.class, bundle);
        tabHost.addTab(spec_video, VideoLiveFragment.class, bundle);
        tabHost.addTab(spec_meeting, MeetingListFragment.class, bundle);
        tabHost.addTab(spec_me, MeFragment.class, null);
        serviceConnection = new MessageServiceConnection();
        ServiceHelper.bind(this, 10, MessageService.class, serviceConnection);
    }

    /**
     * Listens for connectivity changes until onDestroy unregisters the receiver. Also looks up
     * tabHost, so it must run before setupTabs.
     */
    private void setupNetReceiver() {
        netStateReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStateReceiver, filter);
        // Called directly with a null intent so the current network state is handled at startup,
        // before any broadcast arrives.
        netStateReceiver.onReceive(this, null);
        tabHost = (TabFragmentHost) findViewById(R.id.tabhost);
    }

    /**
     * Counts launches in good_num while the stored version differs from the running one. Starting
     * from 0, calls return false while the counter goes to 1, 2 and 3; the fourth call sees 3,
     * resets it to 0, stores the current version so later calls return false, and returns true.
     * commit writes synchronously, so the count survives an immediate exit.
     */
    private boolean shouldShowRatingPrompt() {
        if (preferences.getString("version", "").equals(AppUtils.getVersionName(MainActivity.this))) {
            return false;
        } else {
            if (preferences.getInt("good_num", 0) == 3) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("good_num", 0);
                editor.putString("version", AppUtils.getVersionName(MainActivity.this));
                editor.commit();
                return true;
            } else {
                int number = preferences.getInt("good_num", 0) + 1;
                SharedPreferences.Editor editor2 = preferences.edit();
                editor2.putInt("good_num", number);
                editor2.commit();
                return false;
            }
        }
    }

    /**
     * Run again by EasyPermissions after the storage request is granted. With both permissions
     * held it starts UpdateService for downloadUrl if external storage is available, otherwise it
     * shows a toast, and in either case it dismisses the update dialog. Without them it asks for
     * them under storageRequestCode and leaves the dialog open.
     */
    @AfterPermissionGranted(storageRequestCode)
    private void requsetStore() {
        String[] wirte = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, wirte)) {
            if (StorageUtils.isSdCardAvailable()) {
                Intent intent = new Intent(MainActivity.this, UpdateService.class);
                intent.putExtra("url", downloadUrl);
                startService(intent);
            } else {
                ToastUtils.showSingleToast(MainActivity.this, "没有发现SD卡,请检查手机!");
            }
            dialog.dismiss();
        } else {
            EasyPermissions.requestPermissions(this, "请求允许存储权限,以保该功能的正常使用!", storageRequestCode, wirte);
        }
    }

    /**
     * Empty callbacks; the instance lets the same object be passed to ServiceHelper.bind in
     * setupTabs and to ServiceHelper.unbind in onDestroy.
     */
    class MessageServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Fetches update info for the installed version code and offers an update only when the server
     * version is greater, e.g. server 44 against installed 43. The callback stores the download
     * URL before showing the dialog so that requsetStore can read it. Request errors are ignored.
     */
    private void checkAppVersion() {
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().sendGet(String.format(ApiUrls.applicationInfoUrl, packageInfo.versionCode, 1), null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String json) {
                UpdateInfo info = ApiParser.parseUpdateInfo(json);
                if (info != null && info.version > packageInfo.versionCode) {
                    downloadUrl = info.download_url;
                    showUpdateDialog(info.content);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
    /**
     * Rating prompt with three choices: close, send feedback (login required), or open the app's
     * store page.
     */
    private void showFeedbackDialog() {
        if(dialog.isShowing()){
            return;
        }
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_com_app, null);
        dialog.setContentView(view);
        dialog.show();
        // The width is set after show(); 300 dp becomes 600 px on a screen with density 2.0.
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                getResources().getDisplayMetrics());
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_refuse = (TextView) view.findViewById(R.id.tv_refuse);
        TextView tv_tucao = (TextView) view.findViewById(R.id.tv_tucao);
        TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan);
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_tucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(LoginPrefs.isLoggedIn()){
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }else{
                    // When the user is not logged in, the login dialog opens while this dialog
                    // stays showing.
                    UiUtils.showLoginDialog(MainActivity.this, "登录享受会员福利,请先登录!");
                }
            }
        });

        tv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws when no app handles the market URI; the toast covers that
                // case, and the dialog is dismissed either way.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showSingleToast(MainActivity.this, "应用市场暂无该应用");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the server's change text in the shared dialog, with a background that matches day or
     * night mode. The update button leaves the dialog open until requsetStore holds the storage
     * permissions.
     */
    private void showUpdateDialog(String content) {
        if(dialog.isShowing()){
            return;
        }
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.upadate_dialog, null);
        if (AppUtils.isDayMode()) {
            view.setBackgroundResource(R.drawable.dialog_color_white);
        } else {
            view.setBackgroundResource(R.drawable.dialog_color_night);
        }
        dialog.setContentView(view);
        dialog.show();
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_update_content);
        tv_content.setText(content);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        tips.setText("发现新版本");
        TextView tv_update = (TextView) view.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               requsetStore();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    /**
     * Only a permanent denial leads to the settings dialog; an ordinary denial leaves the update
     * dialog open, so the user can tap update again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(MainActivity.this).setNegativeButton("取消").setPositiveButton("确定").setTitle("权限申请").setRationale("若没有存储权限则不能进行更新操作，请在设置页面中允许该权限!").build().show();
        }
    }

    /**
     * Posts an event with the login header, push device token and event name as request headers;
     * the response and any error are ignored. Called with open at startup and app:close in
     * onDestroy.
     */
    public void reportEvent(String action) {
        Map<String, String> headers = new HashMap<String, String>();
        String auth = LoginPrefs.getAuthHeader();
        headers.put("Authorization", auth);
        headers.put("device_token", PushAgent.getInstance(this).getRegistrationId());
        headers.put("event", action);
        HttpClient.getInstance().sendPost(ApiUrls.addEventLogUrl, headers, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String o) {

            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Order matters here: preferences and dialog must exist before runStartupChecks, and
     * setupNetReceiver must find tabHost before setupTabs and handleLaunchUri use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These tips preferences hold the version and good_num keys read by runStartupChecks and
        // shouldShowRatingPrompt.
        preferences = getSharedPreferences("tips", Context.MODE_PRIVATE);
        dialog = new Dialog(MainActivity.this, R.style.updatestyle);
        app = (AppApplication) this.getApplication();

        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        app.setCurrentActivity(this);

        setupNetReceiver();

        setupTabs();

        runStartupChecks();

        handleLaunchUri();

        // An optional result extra carries a JSON list of ad entries; only the first entry is
        // used, and nothing starts when the builder yields no intent.
        String jsonData = getIntent().getStringExtra("result");
        if (jsonData!= null) {
            List<AdViewInfo> list = JsonUtils.parseResultList(jsonData, AdViewInfo.class);
            if (list!= null) {
                AdIntentBuilder builder = new AdIntentBuilder(list.get(0), MainActivity.this);
                if (builder.buildIntent() != null) {
                    startActivity(builder.buildIntent());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        reportEvent("app:close");
        if (tabHost != null) {
            tabHost = null;
        }
        if (netStateReceiver != null) {
            MainActivity.this.unregisterReceiver(netStateReceiver);
        }
        // Unbinds with the same connection object that setupTabs bound.
        ServiceHelper.unbind(this, MessageService.class, serviceConnection);
    }

    /**
     * On any tab other than home, back returns to tab 0. On the home tab, a press more than 1000
     * ms after the previous one only records its time and shows a toast. For example, presses at
     * 5000 and 5600 ms give a toast and then finish, while presses at 5000 and 6200 ms give two
     * toasts.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int currentPosition = tabHost.getCurrentTab();
            if (currentPosition != 0) {
                tabHost.setCurrentTab(0);
                return true;
            } else {
                long currentPressTime = System.currentTimeMillis();
                if (currentPressTime - lastBackPressTime > 1000) {
                    lastBackPressTime = currentPressTime;
                    ToastUtils.showSingleToast(MainActivity.this, "再按一次将退出程序");
                    return true;
                } else {
                    // After finish() the event still goes on to super.onKeyUp.
                    finish();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because handleLaunchUri reads getIntent().
        setIntent(intent);
        handleLaunchUri();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume for Umeng session tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs requsetStore again through its @AfterPermissionGranted
        // annotation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
