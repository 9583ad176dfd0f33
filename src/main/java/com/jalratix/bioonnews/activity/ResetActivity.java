/*
 * Resets the password for a mobile number using an SMS verification code. The code button requires
 * an 11-character number, then disables itself, starts YzmTimerService with timerHandler and calls
 * sendCode. sendCode posts a signed request of type update and, on success, registers the handler,
 * disables the button and starts the service again. The reset button checks that all three fields
 * are filled and that the password passes PasswordChecker before resetPassword posts them and
 * closes the screen on success. timerHandler turns the service's messages into button text, and
 * onDestroy stops the service.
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

public class ResetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * emailEdit holds the verification code, which resetPassword sends as check_code.
     */
    private EditText mobileEdit, passwordEdit, emailEdit;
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

    private void resetPassword(String mobile, String password, String code) {
        CustomProgress.show(this, "正在提交...", true, null);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("check_code", code);
        params.put("password", password);
        HttpClient.getInstance().sendPost(ApiUrls.resetPasswordUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String json) {
                // The progress is dismissed on both paths, before the screen finishes or the error
                // toast appears.
                CustomProgress.dismissProgress(ResetActivity.this);
                ToastUtils.showSingleToast(activity, "密码修改成功");
                finish();
            }

            @Override
            public void onError(String message) {
                ToastUtils.showSingleToast(activity, message);
                CustomProgress.dismissProgress(ResetActivity.this);
            }
        });
    }

    private void initViews() {
        findViewById(R.id.back_reset).setOnClickListener(this);
        findViewById(R.id.button_reset).setOnClickListener(this);
        emailEdit = findViewById(R.id.et_email_register);
        passwordEdit = findViewById(R.id.et_password_register);
        mobileEdit = findViewById(R.id.et_username_register);
        codeButton = findViewById(R.id.imageView_register_yzm);
        codeButton.setOnClickListener(this);
        // Reused by both startService calls and by stopService in onDestroy.
        timerIntent = new Intent(this, YzmTimerService.class);
    }

    private void sendCode(String mobile) {
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // Same endpoint and signing as the sendCode in RegisterActivity; only type differs, and
        // here it is update.
        params.put("type", "update");
        String timestamp = System.currentTimeMillis() / 1000 + "";
        params.put("timestamp", timestamp);
        // SHA-256 of the timestamp in seconds with a fixed suffix added, matching the timestamp
        // field sent above.
        params.put("checktoken", AppUtils.sha256(timestamp + "YOUR_CHECKTOKEN_SECRET"));
        HttpClient.getInstance().sendPost(ApiUrls.registerCheckcodeUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String json) {
                YzmTimerService.setHandler(timerHandler);
                codeButton.setEnabled(false);
                startService(timerIntent);
                ToastUtils.showToast(activity, "验证码发送成功,注意查收!");
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                // On failure the button stays as onClick left it, disabled, with the timer service
                // already running.
                ToastUtils.showToast(activity, message);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputMethodManager;
        String mobile, password, code;
        switch (v.getId()) {
            case R.id.button_reset:
                mobile = mobileEdit.getText().toString();
                password = passwordEdit.getText().toString();
                code = emailEdit.getText().toString();
                if (mobile.equals("") || password.equals("") || code.equals("")) {
                    ToastUtils.showSingleToast(this, "信息填写不完整");
                } else {
                    if (!PasswordChecker.isValidPassword(password)) {
                        ToastUtils.showSingleToast(this, "密码必须包含大小写字母，数字和字符");
                        // Leaves the switch so resetPassword is not called, and the entered fields
                        // stay in place to be corrected.
                        break;
                    }
                    resetPassword(mobile, password, code);
                }
                break;
            case R.id.back_reset:
                finish();
                break;
            case R.id.imageView_register_yzm:
                mobile = mobileEdit.getText().toString();
                if (mobile.equals("") || mobile.length() != 11) {
                    ToastUtils.showToast(this, "手机号错误");
                } else {
                    // Here the countdown starts before the request is sent, so the button is
                    // locked even if the request fails.
                    YzmTimerService.setHandler(timerHandler);
                    codeButton.setEnabled(false);
                    startService(timerIntent);
                    sendCode(mobile);
                }
                // Hides the keyboard on both the valid and the invalid path.
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mobileEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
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
        // Stops the countdown service when the screen is destroyed, whether or not a code was
        // requested.
        stopService(timerIntent);
    }

}
