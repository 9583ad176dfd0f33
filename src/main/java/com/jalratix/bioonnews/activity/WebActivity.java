/*
 * Opens the URL from the intent in an embedded WebView with JavaScript enabled, under the heading
 * given by the "text" extra. For URLs that ApiUrls.isOwnHost accepts, the stored uid and token are
 * added as query parameters, joined with & when the URL already has a query and with ? when it
 * does not. Links tapped inside load in the same WebView. The back key and back(View) step through
 * the WebView history before closing. The share button is shown only on pages whose URL contains
 * "detailshare".
 */
package com.jalratix.bioonnews.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.custom.WebViewWithProgress;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.umeng.analytics.MobclickAgent;

/**
 * 显示WebView的界面，提供后退，关闭功能
 */
public class WebActivity extends BaseActivity {
    private WebViewWithProgress progressWebView;
    private WebView webView;
    private LinearLayout webLayout;
    private ImageView shareButton;

    /**
     * 处理返回事件
     */
    public void back(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        SharedPreferences loginInfo = getSharedPreferences("login", MODE_PRIVATE);
        Intent intent = getIntent();
        String textWeb = intent.getStringExtra("text");
        String urlSite = intent.getStringExtra("url");
        Uri uri = Uri.parse(urlSite);
        // getQuery is null when the URL has no query part; that picks the separator below. A URL
        // whose query is a=1 gets &uid=…, and one with no query gets ?uid=….
        String tempUrl = uri.getQuery();
        // uid and token go only to the app's own servers, not to a partner's or another site.
        if (ApiUrls.isOwnHost(urlSite)) {
            if (tempUrl != null) {
                urlSite = urlSite + "&uid=" + loginInfo.getString("uid", "") + "&token=" + loginInfo.getString("token", "");
            } else {
                urlSite = urlSite + "?uid=" + loginInfo.getString("uid", "") + "&token=" + loginInfo.getString("token", "");
            }
        }
        progressWebView = (WebViewWithProgress) findViewById(R.id.webView_web);
        // All loading, navigation and cleanup work on the WebView held inside the progress
        // wrapper.
        webView = progressWebView.getWebView();
        if(isDayMode){
            webView.setBackgroundColor(Color.WHITE);
        }
        else {
            webView.setBackgroundColor(getResources().getColor(R.color.night_bg));
        }
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        TextView tvTextWeb = (TextView) findViewById(R.id.tv_text);
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton = (ImageView) findViewById(R.id.iv_share_web);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, SharetoolActivity.class);
                // The title is whatever String is stored as the WebView's tag, and img is sent
                // empty; url is the page on screen now, not the one the screen was opened with.
                intent.putExtra("title", (String)webView.getTag());
                intent.putExtra("img", "");
                intent.putExtra("url", webView.getUrl());
                startActivity(intent);
            }
        });
        tvTextWeb.setText(textWeb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Background is white in day mode and night_bg otherwise.
        if(isDayMode){
            webView.setBackgroundColor(Color.WHITE);
        }
        else {
            webView.setBackgroundColor(getResources().getColor(R.color.night_bg));
        }
        webView.loadUrl(urlSite);
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 方法覆写，打到WebView中进行
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same WebView and returns true, so tapped links do not
                // leave the screen.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Share is offered only on pages whose URL contains "detailshare", and the check
                // runs again after every page load.
                if(!url.contains("detailshare")){
                    shareButton.setVisibility(View.GONE);
                }else {
                    shareButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from webLayout, clears its cache including disk files, and destroys
        // it; webView must not be used after this.
        webLayout.removeView(webView);
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * 处理android返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and closes the screen only when no earlier
        // page is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // 返回上级页面
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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

}
