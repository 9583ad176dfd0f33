/*
 * Registers an account with a mobile number, a password and an SMS verification code. Tapping the
 * code button checks that the number has 11 characters, then sendCode posts a signed request. On
 * success it hands timerHandler to YzmTimerService, disables the button and starts the service,
 * whose messages update the button text and later enable it again. The register button checks that
 * every field is filled and that the password passes PasswordChecker before register posts the
 * data and closes the screen on success. onDestroy stops the timer service, and analytics pause
 * and resume along with the screen.
 */
package com.jalratix.bioonnews.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.custom.CustomProgress;
import com.jalratix.bioonnews.custom.MessageWhat;
import com.jalratix.bioonnews.custom.PasswordChecker;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.service.YzmTimerService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * emailEdit holds the verification code, which register sends as check_code.
     */
    private EditText usernameEdit, passwordEdit, emailEdit;
    private Button codeButton;
    private Intent timerIntent;
    private ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                codeButton.setText(msg.obj.toString());
            } else if (msg.what == MessageWhat.TIMER_FINISHED) {
                codeButton.setEnabled(true);
                codeButton.setText("获取验证码");
            }
        }
    };

    private void initViews() {
        findViewById(R.id.back_register).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_mima).setOnClickListener(this);
        findViewById(R.id.button_register_register).setOnClickListener(this);
        emailEdit = findViewById(R.id.et_email_register);
        passwordEdit = findViewById(R.id.et_password_register);
        usernameEdit = findViewById(R.id.et_username_register);
        codeButton = findViewById(R.id.imageView_register_yzm);
        codeButton.setOnClickListener(this);
        // Built once here and reused by startService in sendCode and by stopService in onDestroy.
        timerIntent = new Intent(activity, YzmTimerService.class);
    }

    private void sendCode(String phoneNum) {
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("type", "register");
        // Unix time in whole seconds as a string, sent as timestamp and also hashed into
        // checktoken.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        params.put("timestamp", timestamp);
        // checktoken is the SHA-256 of the timestamp with a fixed suffix added, so it changes
        // every second and always matches the timestamp field.
        params.put("checktoken", AppUtils.sha256(timestamp + "YOUR_CHECKTOKEN_SECRET"));
        HttpClient.getInstance().sendPost(ApiUrls.registerCheckcodeUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String json) {
                // The handler is registered before startService, so the service has a target for
                // its first update.
                YzmTimerService.setHandler(timerHandler);
                // The button stays disabled until timerHandler gets TIMER_FINISHED; if the request
                // fails, the button is never disabled.
                codeButton.setEnabled(false);
                startService(timerIntent);
                ToastUtils.showToast(activity, "验证码发送成功,注意查收!");
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast(activity, message);
                progressDialog.dismiss();
            }
        });
    }

    public void register(String mobile, String password, String checkCode) {
        // This progress is dismissed only on error; on success the screen finishes instead.
        CustomProgress.show(activity, "正在注册", true, null);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("check_code", checkCode);
        HttpClient.getInstance().sendPost(ApiUrls.registerUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String json) {
                ToastUtils.showSingleToast(activity, "注册成功,请登陆!");
                finish();
            }

            @Override
            public void onError(String message) {
                ToastUtils.showSingleToast(activity, message);
                CustomProgress.dismissProgress(activity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        InputMethodManager inputMethodManager;
        String mobile, password, code;
        switch (v.getId()) {
            case R.id.button_register_register:
                mobile = usernameEdit.getText().toString();
                password = passwordEdit.getText().toString();
                code = emailEdit.getText().toString();
                // Any empty field stops here with one toast, and the password rule is checked only
                // once all three fields are filled.
                if (mobile.equals("") || password.equals("") || code.equals("")) {
                    ToastUtils.showSingleToast(activity, "信息填写不完整");
                } else {
                    if (!PasswordChecker.isValidPassword(password)) {
                        ToastUtils.showSingleToast(this, "密码必须包含大小写字母，数字和字符");
                        // Leaves the switch early, so register is not called with a password that
                        // fails the check.
                        break;
                    }
                    register(mobile, password, code);
                }
                break;
            case R.id.imageView_register_yzm:
                mobile = usernameEdit.getText().toString();
                // The length must be exactly 11 characters; the characters themselves are not
                // checked here.
                if (mobile.equals("") || mobile.length() != 11) {
                    ToastUtils.showToast(this, "手机号错误");
                } else {
                    sendCode(mobile);
                }
                // The keyboard is hidden whether or not the number passed the check.
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(usernameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.back_register:
            // Both the back arrow and the login link just close this screen and return to the
            // screen that opened it.
            case R.id.tv_login:
                finish();
                break;
            case R.id.tv_mima:
                intent.setClass(this, ResetActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown service started by sendCode; timerIntent is set in initViews, which
        // onCreate always runs first.
        stopService(timerIntent);
    }
}
