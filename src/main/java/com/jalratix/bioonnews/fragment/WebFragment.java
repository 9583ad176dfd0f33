/*
 * Loads a fixed meeting page in a WebView with JavaScript enabled and keeps every followed link
 * inside that WebView. The back control steps back through the WebView history and does nothing on
 * the first page.
 */
package com.jalratix.bioonnews.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalratix.bioonnews.R;

public class WebFragment extends BaseFragment {
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temporary_meeting;
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    protected void initView(View view) {
        // webView is assigned just below; the listener reads it only when clicked, which happens
        // after initView has finished.
        view.findViewById(R.id.back_meeting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        webView = (WebView) view.findViewById(R.id.wv_meeting);
        //启用支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        //设置WebView属性，访问URL需要在WebView中
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //返回值是true时控制访问在WebView中
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps the navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://www.meetings.example/z/hyjj/");
    }

    @Override
    protected void loadData() {
    }
}
