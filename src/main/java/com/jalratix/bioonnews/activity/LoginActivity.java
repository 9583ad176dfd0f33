/*
 * Signs a user in with a name and password, and sends new users to registration only through a
 * privacy notice dialog. A login click checks that both fields are non-empty and then posts them.
 * When the response parses, the session is written to the "login" preferences, a CourseBus event
 * is posted, a login event is reported, the push registration id is bound to the account, and the
 * activity finishes with result code 2. The register button first shows the privacy dialog:
 * confirm opens RegisterActivity, and its two linked titles open AdActivity with an agreement
 * page.
 */
package com.jalratix.bioonnews.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.CourseBus;
import com.jalratix.bioonnews.bean.LoginInfo;
import com.jalratix.bioonnews.custom.CustomProgress;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameInput;
    private EditText passwordInput;
    /**
     * Created once in initViews with the customstyle theme and reused on every register click, so
     * initViews must run before any click can reach showPrivacyDialog.
     */
    private Dialog dialog;


    /**
     * Called from onCreate right after setContentView, because findViewById needs the inflated
     * layout; it routes all four buttons to onClick.
     */
    private void initViews() {
        dialog = new Dialog(this, R.style.customstyle);
        usernameInput = (EditText) findViewById(R.id.editText_username_login);
        passwordInput = (EditText) findViewById(R.id.editText_passworld_login);
        findViewById(R.id.back_login).setOnClickListener(this);      // 返回
        findViewById(R.id.tv_mima).setOnClickListener(this);        // 忘记密码
        findViewById(R.id.but_register).setOnClickListener(this);    // 注册
        findViewById(R.id.button_login).setOnClickListener(this);    // 登录
    }

    /**
     * Posts the credentials to the login endpoint and keeps the progress dialog up until a
     * callback runs; the caller has already rejected empty fields.
     */
    private void login(String userName, String passWord) {
        CustomProgress.show(activity, "正在登录中...", true, null);
        String headName ;
        try {
            // Only the user name is URL-encoded as UTF-8, so non-ASCII characters become percent
            // escapes; the password goes out as typed. Every Java platform must support UTF-8, so
            // the fallback to the raw name is not expected to run.
            headName= URLEncoder.encode(userName, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            headName=userName;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", headName);
        params.put("password", passWord);
        HttpClient.getInstance().sendPost(ApiUrls.appLoginUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
               // A null parse result is the only failure branch here; the activity then stays open
               // so the user can try again.
               LoginInfo mLogin = ApiParser.parseLogin(result);
               if (mLogin ==null){
                   ToastUtils.showSingleToast(activity,"数据解析异常,请重新登陆!");
               }else{
                   // commit writes synchronously, so the session is stored before the follow-up
                   // requests start and before the activity finishes. MeetingContentActivity reads
                   // username, uid and token from these same keys.
                   SharedPreferences.Editor editor = LoginActivity.this.getSharedPreferences("login", MODE_PRIVATE).edit();
                   editor.putString("token", mLogin.token);
                   editor.putString("uid", mLogin.uid);
                   editor.putString("username", mLogin.nickname);
                   editor.putString("avatar", mLogin.avatar);
                   editor.putBoolean("flag", true);
                   editor.putString("strid", mLogin.str_id);
                   editor.putBoolean("auth_state", mLogin.status);
                   editor.commit();
                   // The event carries no data; it only signals subscribers that a login has
                   // happened.
                   EventBus.getDefault().post(new CourseBus());
                   reportLoginEvent("app:login");
                   uploadDeviceToken();
                   // Result code 2 lets a caller that started this activity for a result tell that
                   // login succeeded; the back button finishes without setting it.
                   setResult(2);
                   finish();
               }
               // Reached after both branches, so the progress dialog is dismissed whether parsing
               // succeeded or not.
               CustomProgress.dismissProgress(activity);
            }

            @Override
            public void onError(String errorMsg) {
                // Transport or server failures dismiss the progress dialog and show the given
                // message unchanged.
                CustomProgress.dismissProgress(activity);
                ToastUtils.showSingleToast(activity, errorMsg);
            }

        });
    }

    /**
     * Fills the shared dialog with the privacy notice, makes the two bracketed titles into blue
     * links and wires the cancel and confirm buttons. A new content view is inflated on each call,
     * so the listeners always bind to the views currently shown.
     */
    private void showPrivacyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_private, null);
        dialog.setContentView(view);
        dialog.show();
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        TextView tv_content = view.findViewById(R.id.tv_content);

        SpannableStringBuilder style = new SpannableStringBuilder();
        // Span offsets below are character indices into this exact text with exclusive ends, so
        // each range covers six characters. Any edit that moves the two titles must update all
        // four setSpan calls.
        style.append("请你务必审慎阅读、充分理解\"用户须知\"和\"隐私条款\"各条款，包括但不限于：为了向你提供及时的信息资源以及内容分享等功能，我们需要收集你的设备信息、设备状态等个人信息。你可以查看、变更、删除你的个人信息并管理你的授权。你可阅读《用户须知》和《隐私条款》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        // 112-118 为《用户须知》，119-125 为《隐私条款》
        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                // Opens the user notice page in AdActivity with fixed flag 2 and isShare 0; the
                // same URL is passed as both url and share_url.
                Intent intent = new Intent();
                intent.setClass(self, AdActivity.class);
                Bundle b = new Bundle();
                b.putString("url", "https://www.site.example/agreement/25");
                b.putString("share_url", "https://www.site.example/agreement/25");
                b.putString("title", "用户须知");
                b.putString("content", "");
                b.putInt("flag", 2);
                b.putInt("isShare", 0);
                intent.putExtras(b);
                startActivity(intent);
            }
        }, 112, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                // Same launch as the user-notice link, but with the privacy page URL and title.
                Intent intent = new Intent();
                intent.setClass(self, AdActivity.class);
                Bundle b = new Bundle();
                b.putString("url", "https://www.site.example/agreement/18");
                b.putString("share_url", "https://www.site.example/agreement/18");
                b.putString("title", "隐私条款");
                b.putString("content", "");
                b.putInt("flag", 2);
                b.putInt("isShare", 0);
                intent.putExtras(b);
                startActivity(intent);
            }
        }, 119, 125, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The colour spans use the same ranges as the clickable spans, so exactly the linked text
        // is shown in blue.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2383dd"));
        style.setSpan(span, 112, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#2383dd")), 119, 125, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

//设置text，设置movement才能点击事件生效
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(style);


        // Cancel only closes the dialog; registration is not started.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirm is the only path from this screen into RegisterActivity; the dialog is dismissed
        // after the launch.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent();
                intent1.setClass(self, RegisterActivity.class);
                startActivity(intent1);
                dialog.dismiss();
            }
        });
    }

    /**
     * Logs a named event for this device. Both callbacks are empty, so the outcome is ignored and
     * login continues either way. In login it runs after the session has been committed.
     */
    public void reportLoginEvent(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", LoginPrefs.getAuthHeader());
        params.put("device_token", PushAgent.getInstance(activity).getRegistrationId());
        params.put("event", event);
        HttpClient.getInstance().sendPost(ApiUrls.addEventLogUrl, params,
                new HttpClient.StringCallback() {
                    @Override
                    public void onSuccess2(String result) {
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

    //友盟消息推送绑定设备
    public void uploadDeviceToken() {
        // Binds the push registration id to the logged-in account. The id is cached in "jalratix"
        // preferences only after the server accepts it, so a failed bind leaves the cache
        // unchanged.
        Map<String, String> params = new HashMap<>();
        // Sends the same Authorization value and push registration id as reportLoginEvent, plus a
        // fixed device type.
        params.put("Authorization", LoginPrefs.getAuthHeader());
        params.put("device_token", PushAgent.getInstance(self).getRegistrationId());
        params.put("device_type", "android");

        HttpClient.getInstance().sendPost(ApiUrls.bindDeviceUrl, params,
                new HttpClient.StringCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        // The id is read again at response time, not taken from the request, so
                        // the cached value is the one current when the server answered.
                        SharedPreferences.Editor editor = getSharedPreferences("jalratix", MODE_PRIVATE).edit();
                        editor.putString("deviceToken", PushAgent.getInstance(self).getRegistrationId());
                        editor.commit();
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }


    /**
     * Handles only the four views bound in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_login:                                // 返回按钮
                finish();
                break;
            case R.id.tv_mima:                                // 找回密码
                Intent intent1 = new Intent();
                intent1.setClass(activity, ResetActivity.class);
                startActivity(intent1);
                break;
            case R.id.but_register:                            // 注册按钮
                // Registration always passes through the privacy dialog first.
                showPrivacyDialog();
                break;
            case R.id.button_login:                            // 登陆按钮
                String userName = usernameInput.getText().toString();
                String passWord = passwordInput.getText().toString();
                // The fields are compared to the empty string without trimming, so input made only
                // of spaces still goes to login.
                if (!userName.equals("") && !passWord.equals("")) {
                    login(userName, passWord);
                } else {
                    ToastUtils.showSingleToast(activity, "账号密码不能为空");
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
