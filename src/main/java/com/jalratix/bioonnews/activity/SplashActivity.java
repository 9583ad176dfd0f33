/*
 * Launch screen that shows a five-second countdown with an optional ad image from the server, then
 * opens MainActivity. onCreate wires the views, requests the ad and builds the timer. It then
 * checks the stored "UM_Compliance_new" flag in the "jalratix" preferences: if set, the timer
 * starts at once; if not, a non-cancelable privacy dialog appears first, and its buttons store the
 * choice and start the timer. A background thread checks the tracer pid every ten seconds and
 * posts to handler, which ends the process when a tracer is present. Navigation happens when the
 * timer finishes, when the skip area is tapped or when the ad is tapped.
 */
package com.jalratix.bioonnews.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalratix.bioonnews.MainActivity;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.custom.AppApplication;
import com.jalratix.bioonnews.custom.PasswordChecker;
import com.jalratix.bioonnews.custom.PrivacyHelper;
import com.jalratix.bioonnews.custom.TracerChecker;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private TextView countdownText;
    private CountDownTimer countDownTimer;
    private ImageView adImageView;
    private ImageView skipImageView;
    private SharedPreferences preferences;
    private Dialog privacyDialog;
    //调试
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(), "程序正在被调试", Toast.LENGTH_LONG).show();
                    System.exit(0);
                    break;
                case 0:
                    break;
            }
        }
    };
    private void loadAd() {
        // Requests the "b_start" ad list with the further format arguments "0" and "1". Errors are
        // ignored, so nothing on screen changes when the request fails.
        HttpClient.getInstance().sendGet(String.format(ApiUrls.adListUrl, "b_start", "0", "1"), null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(final String result) {
                List<AdViewInfo> adList = JsonUtils.parseResultList(
                        result, AdViewInfo.class);
                // Only the first ad is used. A null or empty list leaves the image without a click
                // handler.
                if (adList != null && adList.size() > 0) {
                    AdViewInfo adViewInfo = adList.get(0);
                    if (adViewInfo != null) {
                        String pic = adViewInfo.getPic();
                        HttpClient.getInstance().displayImage(adImageView, pic,
                                R.drawable.splash);
                        adImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(SplashActivity.this, MainActivity.class);
                                // The raw response JSON goes to MainActivity under "result".
                                // Unlike the timer and skip paths, this path does not forward the
                                // launching intent's data.
                                intent.putExtra("result", result);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void initViews() {
        adImageView = (ImageView) findViewById(R.id.imageView1);
        findViewById(R.id.ll_go).setOnClickListener(this);
        countdownText = (TextView) findViewById(R.id.tv_time);
        skipImageView = (ImageView) findViewById(R.id.imageView2);
        // Created once here and reused by showPrivacyDialog and onDestroy, both of which check
        // isShowing before dismissing.
        privacyDialog =  new Dialog(this,R.style.customstyle_);
    }
    private void showPrivacyDialog() {
        //隐私弹窗
        View inflateView = LayoutInflater.from(this).inflate(R.layout.dialog_new_private, null);
        // Not cancelable, so the user has to press one of the two buttons, and each of them starts
        // the countdown.
        privacyDialog.setCancelable(false);
        privacyDialog.setContentView(inflateView);
        privacyDialog.show();
        ImageView cancel = inflateView.findViewById(R.id.btn_cancel);
        Button confirm = inflateView.findViewById(R.id.btn_confirm);
        TextView tv_content = inflateView.findViewById(R.id.tv_content);
        SpannableStringBuilder spannableStr = new SpannableStringBuilder();
        spannableStr.append("请你务必审慎阅读、充分理解\"用户须知\"和\"隐私条款\"各条款，包括但不限于：为了向你提供及时的信息资源以及内容分享等功能，我们需要收集你的设备信息、设备状态等个人信息。你可以查看、变更、删除你的个人信息并管理你的授权。你可阅读《线上用户服务协议》《隐私保护》和《免责条款》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        // The clickable span and the colour span both cover fixed character offsets 112 to 135 of
        // the appended text. Any wording change before or inside that range means both pairs of
        // offsets must move. A click opens AdActivity with the agreement URL as both url and
        // share_url, a title, empty content, and isShare and flag set to 0.
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(self, AdActivity.class);
                Bundle bundle = new Bundle();
                String url = "https://www.agreements.example/agreement/25";
                bundle.putString("url", url);
                bundle.putString("share_url", url);
                bundle.putString("title", "用户须知");
                bundle.putString("content", "");
                bundle.putInt("isShare", 0);
                bundle.putInt("flag", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Uses the paint's link colour with no underline; the separate ForegroundColorSpan
                // then sets the visible colour.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

        }, 112, 135, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#2383dd")), 112, 135,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(spannableStr);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores both flags as false, so the dialog shows again on the next
                // launch. The countdown still starts and the app carries on.
                getSharedPreferences("jalratix", MODE_PRIVATE).edit().putBoolean("UM_Compliance_new", false).apply();
                getSharedPreferences("jalratix", MODE_PRIVATE).edit().putBoolean("UM_Share_new", false).apply();
                if (privacyDialog != null && privacyDialog.isShowing()){
                    privacyDialog.dismiss();
                }
                if (null != countDownTimer) {
                    countDownTimer.start();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores both flags as true, so later launches skip the dialog and take
                // the preference branch in onCreate. The SDKs are initialised here right away; on
                // later launches PrivacyHelper.init runs instead.
                getSharedPreferences("jalratix", MODE_PRIVATE).edit().putBoolean("UM_Compliance_new", true).apply();
                getSharedPreferences("jalratix", MODE_PRIVATE).edit().putBoolean("UM_Share_new", true).apply();
                if (privacyDialog != null && privacyDialog.isShowing()){
                    privacyDialog.dismiss();
                }
                if (null != countDownTimer) {
                    countDownTimer.start();
                }
                AppApplication.initSdks();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Copies the launching intent's data, so a link that opened the app reaches MainActivity.
        intent.setData(getIntent().getData());
        int id = v.getId();
        if (id == R.id.ll_go) {
            // Cancelled first so that onFinish cannot start MainActivity a second time.
            countDownTimer.cancel();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initViews();
        loadAd();
        // Built after initViews but before the preference check, so the dialog buttons find a
        // non-null timer. It ticks once a second, and the text shows whole seconds left; for
        // example, 3400 ms left shows "3s".
        countDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText((millisUntilFinished / 1000) + "s");
                // Hides the skip image once the whole-second count reaches 3.
                if (millisUntilFinished / 1000 == 3) {
                    skipImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                countdownText.setText("0s");
                Intent intent = new Intent();
                intent.setData(getIntent().getData());
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        preferences = getSharedPreferences("jalratix", Context.MODE_PRIVATE);
        // Defaults to false, so a first install always shows the privacy dialog before the timer
        // runs.
        if(preferences.getBoolean("UM_Compliance_new",false)){
            countDownTimer.start();
            PrivacyHelper.init();
        }else{
            showPrivacyDialog();
        }
        //调试
        new Thread() {
            public void run() {
                while (true) {
                    // The trimmed result is parsed as an integer. Any non-zero value counts as an
                    // attached tracer and posts message 1; zero posts message 0.
                    String result = TracerChecker.getTracerPid().trim();//调试方法
                    int pid = Integer.valueOf(result).intValue();
                    if (0 != pid) {
                        Log.i("TracePid", "程序正在被调试");
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        Log.i("TracePid", "程序没有正在被调试");
                        Log.i("TracePid", result);
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                    try {
                        // The check repeats every ten seconds. An interrupt is only logged, so the
                        // loop continues for as long as the process lives.
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            ;
        }.start();
        PasswordChecker.check(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so onFinish cannot launch MainActivity after this screen is gone, and
        // dismisses the dialog if it is still showing.
        countDownTimer.cancel();
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name "引导页" marks where this screen starts and ends in analytics; the calls here
        // and in onResume must stay paired.
        MobclickAgent.onPageEnd("引导页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("引导页");
        MobclickAgent.onResume(this);
    }
}
