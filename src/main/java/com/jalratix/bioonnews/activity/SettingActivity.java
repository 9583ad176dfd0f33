/*
 * Settings screen that wires each row to an action: switching night mode, clearing a cache folder,
 * checking for an update, logging out, rating in the market, sharing an invite to WeChat, and
 * opening the about, more-apps and privacy pages. The "login" preferences decide whether the exit
 * row is shown and whether exit actually calls the logout endpoint. One progress dialog is reused
 * by cache cleaning and logout, which changes its message. onCreate must load loginPrefs before
 * initViews, and toggling night mode rebuilds the whole layout through initViews again.
 */
package com.jalratix.bioonnews.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.UpdateInfo;
import com.jalratix.bioonnews.custom.AppApplication;
import com.jalratix.bioonnews.custom.SlipButton;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.CacheCleaner;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.NetworkUtil;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.service.UpdateService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener for every row and as the night switch's change listener, so both
 * callbacks dispatch on this instance.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, SlipButton.OnCheckedChangeListener {

    /**
     * Reassigned every time initViews runs, so after a theme change it points at the switch in the
     * newly inflated layout.
     */
    private SlipButton nightSwitch;
    private PackageInfo packageInfo;
    /**
     * Shared by cleaning and logout; logout overwrites the message set in initViews, and a later
     * initViews call builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * The only folders handed to CacheCleaner when the user taps clean.
     */
    private String[] cacheDirs;
    /**
     * Holds the login state under "flag" and the user name under "username"; cleared on logout.
     */
    private SharedPreferences loginPrefs;
    private LinearLayout exitLayout;
    /**
     * Kept so onCheckedChanged can reach the application's current activity and recreate it.
     */
    private AppApplication app;

    /**
     * 初始化
     */
    private void initViews() {
        // Builds the path of a "Jalratix" folder inside this package's directory on external
        // storage.
        String cachePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/com.jalratix.bioonnews/Jalratix";
        cacheDirs = new String[]{cachePath};

        //是否是登录状态
        exitLayout = (LinearLayout) findViewById(R.id.ll_exit);

        nightSwitch = (SlipButton) findViewById(R.id.checkBox_night);
        nightSwitch.setOnCheckedChangeListener(SettingActivity.this);

        findViewById(R.id.gengxin_setting).setOnClickListener(this);
        findViewById(R.id.clean_setting).setOnClickListener(this);
        findViewById(R.id.pingfen_setting).setOnClickListener(this);
        findViewById(R.id.moreApp_setting).setOnClickListener(this);
        findViewById(R.id.about_setting).setOnClickListener(this);
        findViewById(R.id.exit_setting).setOnClickListener(this);
        findViewById(R.id.back_setting).setOnClickListener(this);
        findViewById(R.id.share_setting).setOnClickListener(this);
        findViewById(R.id.tv_yinsi).setOnClickListener(this);

        // 如果是登录状态   退出按钮
        if (loginPrefs.getBoolean("flag", false)) {
            exitLayout.setVisibility(View.VISIBLE);
        } else {
            exitLayout.setVisibility(View.GONE);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在清理...");
    }

    /**
     * 版本升级
     */
    private void checkUpdate() {
        // getPackageInfo on this app's own package name is used to read the installed versionCode.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The installed versionCode fills the first placeholder of the update URL and the literal
        // 1 the second.
        String url = String.format(ApiUrls.applicationInfoUrl, packageInfo.versionCode, 1);
        HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {

            @Override
            public void onSuccess2(String response) {
                UpdateInfo updateInfo = ApiParser.parseUpdateInfo(response);
                // Only a strictly greater server version counts as new, e.g. server 12 against
                // installed 11 shows the dialog, while 11 against 11 shows the up-to-date toast.
                if (updateInfo.version > packageInfo.versionCode) { //有新版本
                    showUpdateDialog(updateInfo.content, updateInfo.download_url);
                } else {
                    ToastUtils.showToast(activity, "已是最新版本!");
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * app 退出
     */
    private void logout() {
        // Dialog is shown before the request so the user cannot act while logout is in flight;
        // onFinished dismisses it.
        progressDialog.setMessage("正在退出...");
        progressDialog.show();
        RequestParams requestParams = new RequestParams(ApiUrls.appLogoutUrl);
        // The current authorization header identifies which session the server should end.
        requestParams.addHeader("Authorization", AppUtils.getAuthorization());
        requestParams.addHeader("where_from", "jalratix_app"); //发送客户端标识

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Local login data is wiped only after the server confirms, and finishing closes
                // settings.
                loginPrefs.edit().clear().commit();
                ToastUtils.showSingleToast(SettingActivity.this.activity,"退出成功");
                SettingActivity.this.finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                progressDialog.dismiss();
                if (throwable instanceof HttpException) {
                    HttpException httpException = (HttpException) throwable;
                    // A 403 means the server no longer accepts the token, so it is handled like a
                    // successful logout: local data is cleared and the screen closes.
                    if (httpException.getCode() == 403) { //access token 已经无效清理本地数据
                        loginPrefs.edit().clear().commit();
                        ToastUtils.showSingleToast(SettingActivity.this.activity, "退出成功");
                        SettingActivity.this.finish();
                    } else {
                        // Other HTTP failures carry a response body that ApiParser turns into the
                        // message shown to the user.
                        String error = httpException.getResult();
                        ToastUtils.showSingleToast(SettingActivity.this.activity,
                                ApiParser.parseErrorMessage(error));
                    }
                } else {
                    // Failures without an HTTP status get one of two messages, picked by whether
                    // the device currently has a network connection.
                    if (NetworkUtil.isNetworkConnected(AppApplication.getInstance())) {
                        ToastUtils.showSingleToast(SettingActivity.this.activity, "数据处理异常,请稍后重试!");
                    } else {
                        ToastUtils.showSingleToast(SettingActivity.this.activity, "网络访问失败,请稍后重试!");
                    }
                }
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the dialog is closed whichever path was taken.
                progressDialog.dismiss();
            }

        });
    }

    /**
     * 分享
     */
    private String websiteUrl = "http://www.app-site.example/m/";
    /**
     * Reports the outcome of shareInvite with a short toast; cancel and start are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, " 分享成功了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SettingActivity.this, " 分享失败了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    private void shareInvite(String username) {
        // The user name is appended to the invite link so the shared page knows who sent the
        // invitation.
        UMWeb umWeb = new UMWeb("http://www.app-site.example/z/yaoqing/?username=" + username);
        umWeb.setTitle("新知这款应用非常好，我想推荐给你使用！");
        umWeb.setDescription("( 分享自新知App，下载 " + websiteUrl + " )");
        umWeb.setThumb(new UMImage(this, R.drawable.aicon));
        // Targets WeChat directly and reports back through shareListener.
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umWeb)
                .setCallback(shareListener)
                .share();
    }

    /**
     * app版本更新弹出框
     */
    private void showUpdateDialog(String updateContent, final String url) {
        // Shows the server's update text with update and cancel buttons; update hands the download
        // URL to UpdateService.
        final Dialog dialog = new Dialog(this, R.style.updatestyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.upadate_dialog, null);
        // The dialog background follows the current day or night mode.
        if (AppUtils.isDayMode()) {
            inflate.setBackgroundResource(R.drawable.dialog_color_white);
        } else {
            inflate.setBackgroundResource(R.drawable.dialog_color_night);
        }
        dialog.setContentView(inflate);
        dialog.show();
        // Width is set after show() so the window exists; 300 dp becomes 600 px on a density 2.0
        // screen.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        float valueDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        attributes.width = (int) valueDimension;
        dialog.getWindow().setAttributes(attributes);
        // Touching outside does not dismiss the dialog, so the user must choose update or cancel.
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView) inflate.findViewById(R.id.tv_update_content);
        textView.setText(updateContent);
        TextView upDateText = (TextView) inflate.findViewById(R.id.tv_update);
        TextView cancelText = (TextView) inflate.findViewById(R.id.tv_cancel);
        upDateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Downloading is left to UpdateService, which receives the URL under the "url"
                // extra.
                Intent updateServiceIntent = new Intent(SettingActivity.this, UpdateService.class);

                updateServiceIntent.putExtra("url", url);
                startService(updateServiceIntent);
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(boolean b) {
        // The "night" file is where the theme choice persists for later screens.
        SharedPreferences preferences = getSharedPreferences("night", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The switch is checked when night mode is on, so the stored "night" flag (true for the day
        // theme) is its inverse, matching how onCreate sets the switch from isDayMode.
        editor.putBoolean("night", !b);
        editor.commit();
        // An unchecked switch means day mode, so the default theme is applied; setTheme must run
        // before setContentView for the new layout to use it.
        if (b == false) {
            this.setTheme(R.style.BrowserThemeDefault);
        } else {
            this.setTheme(R.style.BrowserThemeNight);
        }
        // Rebuilding the layout replaces every view, so initViews reattaches listeners and the
        // switch state is restored just after.
        setContentView(R.layout.activity_setting);
        initViews();
        nightSwitch.setCheck(b);
        // The application's current activity is also recreated so it picks up the new theme.
        app.getCurrentActivity().recreate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_setting:
                // Logout is only attempted when the login flag is set; otherwise the user is asked
                // to sign in.
                if (loginPrefs.getBoolean("flag", false)) {
                    logout();
                } else {
                    ToastUtils.showSingleToast(SettingActivity.this, "请先登录");
                }
                break;
            case R.id.about_setting:
                Intent intent2 = new Intent();
                intent2.setClass(this, AboutActivity.class);
                startActivity(intent2);
                break;
            case R.id.back_setting:
                finish();
                break;
            case R.id.clean_setting:
                // Cleaning runs on the calling thread between show and dismiss.
                progressDialog.show();
                CacheCleaner.clean(this, cacheDirs);
                progressDialog.dismiss();
                ToastUtils.showToast(this, "清理完成");
                break;
            case R.id.gengxin_setting:
                checkUpdate();
                break;
            case R.id.pingfen_setting:
                Uri uri;
                try {
                    // Opens this app's listing through the market: scheme; if no store app can
                    // handle it, startActivity throws and the catch shows a toast instead.
                    uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    ToastUtils.showSingleToast(this, "应用市场暂无该应用");
                }

                break;
            case R.id.moreApp_setting:
                Intent intent = new Intent();
                intent.setClass(this, MoreAppActivity.class);
                startActivity(intent);
                break;
            case R.id.share_setting:
                // Users who are not logged in share under the default name shown here.
                String username = loginPrefs.getString("username", "新知客户端网友");
                shareInvite(username);
                break;
            case R.id.tv_yinsi:
                // The privacy agreement page is passed to AdActivity as both the page URL and the
                // share URL, with empty content, flag 2 and isShare 0.
                Intent intent1 = new Intent();
                intent1.setClass(self, AdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.agreements.example/agreement/18");
                bundle.putString("share_url", "https://www.agreements.example/agreement/18");
                bundle.putString("title", "隐私条款");
                bundle.putString("content", "");
                bundle.putInt("flag", 2);
                bundle.putInt("isShare", 0);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (AppApplication) getApplication();
        // Must be loaded before initViews, which reads the login flag.
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);
        setContentView(R.layout.activity_setting);
        initViews();
        // Checked means night mode, the same inverse rule onCheckedChanged uses when saving.
        nightSwitch.setCheck(!isDayMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng analytics page "App_设置"; onResume starts the same page name so the pair
        // matches.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("App_设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts Umeng analytics timing for this screen, paired with onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("App_设置");
    }

}
