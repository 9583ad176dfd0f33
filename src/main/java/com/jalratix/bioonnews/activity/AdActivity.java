/*
 * Shows a web page passed in by intent inside a WebView, with a top bar for back, finish and
 * share, and links that page to native screens. onCreate reads the intent extras and appends uid
 * and app_ck to the URL only when ApiUrls.isOwnHost accepts it. It sends the Authorization header
 * only to those same hosts, then sets up the WebView, its chrome client and its WebViewClient. The
 * chrome client drives a horizontal progress bar and opens a system content picker for page file
 * inputs; the result returns through onActivityResult into the single pending filePathCallback.
 * Sharing from the share icon, from a link equal to shareUrl, or from the JavaScript bridge always
 * ends in SharetoolActivity.
 */
package com.jalratix.bioonnews.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalratix.bioonnews.MainActivity;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.ShareInfo;
import com.jalratix.bioonnews.custom.WebViewWithProgress;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AdActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String pageUrl;
	/**
	 * Read from the "flag" extra, default 1. When it is 1, the finish button is hidden and leaving
	 * with no page history opens MainActivity.
	 */
	private int returnToMainFlag;
	private LinearLayout adLayout;
	private String shareUrl;
	private String title;
	private String imageUrl;
	/**
	 * Only used in the share text for shares that are not from a survey.
	 */
	private String downloadUrl = "http://www.newsapp.example/m/";
	private TextView titleView;
	public static int defaultProgressHeight = 8;
	/**
	 * Kept as an ordinal so it can be compared with the value read from styled attributes in
	 * onCreate, which overwrites this initial value.
	 */
	private int progressStyle = WebViewWithProgress.ProgressStyle.Horizontal.ordinal();
	// 问卷调查
	private String surveyDesc;
	/**
	 * Read from the "from_diaoyan" extra. When true, the share icon uses a fixed survey title and
	 * title plus surveyDesc as the content.
	 */
	private boolean fromSurvey;
	
	private int progressHeight = defaultProgressHeight;
	private ProgressBar progressBar = null;
	/**
	 * Raw type, because it holds either a ValueCallback<Uri> from the launch methods or a
	 * ValueCallback<Uri[]> from onShowFileChooser. At most one request is pending at a time.
	 */
	private ValueCallback filePathCallback;
	/**
	 * toLogin also starts its activity with request code 1, so a login result enters the same
	 * branch of onActivityResult, which returns early when no file request is pending.
	 */
	private int fileChooserRequestCode = 1;
	
	class AdChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is hidden. Other values update it only in the horizontal style, the
			// only style for which onCreate creates the bar.
			if (newProgress == 100) {
				if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressStyle == WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		}

	
		/**
		 * Any earlier pending request is answered with null first, so that page's input is
		 * released before the new callback replaces it. The chooser is limited to images.
		 */
		@SuppressWarnings({ "unused", "unchecked" })
		public void launchFileChooser(ValueCallback<Uri> uploadMsg) {
			if (AdActivity.this.filePathCallback != null) {
				AdActivity.this.filePathCallback.onReceiveValue(null);
			}
			AdActivity.this.filePathCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			AdActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), AdActivity.this.fileChooserRequestCode);
		}
		
		@SuppressWarnings({ "unused", "unchecked" })
		public void launchFileChooserWithType(ValueCallback uploadMsg, String acceptType) {
			if (AdActivity.this.filePathCallback != null) {
				AdActivity.this.filePathCallback.onReceiveValue(null);
			}
			AdActivity.this.filePathCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(TextUtils.isEmpty(acceptType) ? "image/*" : acceptType);
			AdActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), AdActivity.this.fileChooserRequestCode);
		}
		
		/**
		 * Same flow as launchFileChooserWithType; capture does not affect the intent.
		 */
		public void launchFileChooserWithAcceptType(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			if (AdActivity.this.filePathCallback != null) {
				AdActivity.this.filePathCallback.onReceiveValue(null);
			}
			AdActivity.this.filePathCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(TextUtils.isEmpty(acceptType) ? "image/*" : acceptType);
			AdActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), AdActivity.this.fileChooserRequestCode);
		}
		
		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			if (AdActivity.this.filePathCallback != null) {
				AdActivity.this.filePathCallback.onReceiveValue(null);
			}
			AdActivity.this.filePathCallback = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
				intent.setType(fileChooserParams.getAcceptTypes()[0]);
			} else {
				intent.setType("image/*");
			}
			AdActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), AdActivity.this.fileChooserRequestCode);
			return true;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == fileChooserRequestCode) {
			if (filePathCallback == null) {
				return;
			}
			// Null when the picker was cancelled or returned no data; then the pending request is
			// answered with null below.
			Uri dataUri = (data != null && resultCode == RESULT_OK) ? data.getData() : null;
			if (dataUri != null) {
				// The content Uri is turned into a file path; an empty path is treated like a
				// cancel.
				String filePath = StorageUtils.getRealPath(this, dataUri);//获取真实路径
				if (TextUtils.isEmpty(filePath)) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
					return;
				}
				Uri fileUri = Uri.fromFile(new File(filePath));
				// On Lollipop and later the WebView calls onShowFileChooser, whose callback
				// expects Uri[]; earlier versions use the single-Uri callbacks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					filePathCallback.onReceiveValue(new Uri[] { fileUri });
				} else {
					filePathCallback.onReceiveValue(fileUri);
				}
				// Cleared so the next request does not answer a callback that has already been
				// used.
				filePathCallback = null;
			} else {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
		}
	}

	
	/**
	 * Reads the extras, rewrites pageUrl, builds the bar and progress view, then configures and
	 * loads the WebView. pageUrl and ownHost must be set before the load and the header step.
	 */
	@Override
	@SuppressLint({"SetJavaScriptEnabled","NewApi"})
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences pre_login = getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		setContentView(R.layout.activity_ad);
		
		pageUrl = this.getIntent().getStringExtra("url");
		// uid, app key and the auth header go only to the app's own servers, not to another host.
		boolean ownHost = ApiUrls.isOwnHost(pageUrl);
		if (ownHost) {
			if(Uri.parse(pageUrl).getQuery() != null){
				pageUrl = pageUrl + "&uid=" + pre_login.getString("uid", "") + "&app_ck=YOUR_APP_CK";
			}else{
				// Reached when no query was parsed; a "?" still present in the string makes "&"
				// the joiner.
				if(pageUrl.contains("?")){
					pageUrl = pageUrl + "&uid=" + pre_login.getString("uid", "") +"&app_ck=YOUR_APP_CK";
				}else{
					pageUrl = pageUrl + "?uid=" + pre_login.getString("uid", "") +"&app_ck=YOUR_APP_CK";
				}
			}
		}
		Log.e("loadUrl", pageUrl);

		returnToMainFlag = this.getIntent().getIntExtra("flag", 1);
		shareUrl = this.getIntent().getStringExtra("share_url");
		
		title = this.getIntent().getStringExtra("title");
		// 问卷调查
		surveyDesc = this.getIntent().getStringExtra("survey_dec");
		fromSurvey = this.getIntent().getBooleanExtra("from_diaoyan", false);
		
		imageUrl = this.getIntent().getStringExtra("img");

		String siteName = this.getIntent().getStringExtra("name");
		
		// Defaults to 1, so the share icon is shown unless the caller passes another value.
		int isShare = this.getIntent().getIntExtra("isShare", 1);

		TextView finish = (TextView) this.findViewById(R.id.tv_finish);
		if (returnToMainFlag == 1) {
			finish.setVisibility(View.GONE);
		}
		finish.setOnClickListener(this);
		this.findViewById(R.id.iv_ad_back).setOnClickListener(this);
		ImageView share = (ImageView) this.findViewById(R.id.iv_share);
		share.setOnClickListener(this);
		if (isShare == 1) {
			share.setVisibility(View.VISIBLE);
		} else {
			share.setVisibility(View.GONE);
		}
		//加载网页
		webView = (WebView) this.findViewById(R.id.wv_ad);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		if(siteName != null && !siteName.equals("")){
			titleView.setText(siteName);
		}else{
			titleView.setText("新知站");
		}
		// Reads the WebViewWithProgress attributes from the activity theme. Index 1 is the style
		// and index 0 the height, with defaults Horizontal and 8 px.
		TypedArray typedArray = this.obtainStyledAttributes(R.styleable.WebViewWithProgress);
		progressStyle = typedArray.getInt(1, WebViewWithProgress.ProgressStyle.Horizontal.ordinal());
		progressHeight = typedArray.getDimensionPixelSize(0, defaultProgressHeight);
		// The TypedArray must be returned to its pool once both values are read.
		typedArray.recycle();
		if (progressStyle == WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {
			progressBar = (ProgressBar) LayoutInflater.from(this).inflate(R.layout.progress_horizontal, null);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			// The bar is added as a child of the WebView, full width and progressHeight pixels
			// tall, so it sits over the page's top edge.
			webView.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, progressHeight);
		}
		adLayout = (LinearLayout) this.findViewById(R.id.ad_layout);
		// Together with LOAD_NO_CACHE below, this makes each page come from the network rather
		// than from earlier visits.
		webView.clearCache(true);
		// isDayMode comes from BaseActivity and sets the page background before any content has
		// loaded.
		if(isDayMode){
			webView.setBackgroundColor(Color.WHITE);
		}else{
			webView.setBackgroundColor(getResources().getColor(R.color.night_bg));
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new AdChromeClient());
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);
		// The marker is appended directly, with no separating space.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + "jalratix_app");
		// Page scripts reach JsBridge as window.jalratix_android; only its @JavascriptInterface
		// methods are callable from there.
		webView.addJavascriptInterface(new JsBridge(this), "jalratix_android");
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(webView.getSettings().LOAD_NO_CACHE);
		Map<String, String> header = new HashMap<String, String>();
		// Other hosts get an empty header map, so no credentials leave the app for them.
		if (ownHost) {
			header.put("Authorization", LoginPrefs.getAuthHeader());
		}
		// Only this first load carries the header; later navigations in shouldOverrideUrlLoading
		// call loadUrl without it.
		webView.loadUrl(pageUrl, header);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in the WebView; the URL is handed to whatever app
				// answers ACTION_VIEW.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击分享链接时打开分享页
				if (url.equals(shareUrl)) {
					// The share screen takes the title extra when it is set, otherwise the page's
					// own title.
					Intent intent = new Intent();
					intent.setClass(AdActivity.this, SharetoolActivity.class);
					if(title != null && !title.equals("")){
						intent.putExtra("title", title);
					}else{
						intent.putExtra("title", webView.getTitle());
					}
					intent.putExtra("img", imageUrl);

					if (shareUrl != null && !shareUrl.equals("") && !shareUrl.contains("share=app")) {
						String uidShareUrl;
						if(Uri.parse(shareUrl).getQuery() != null){
							uidShareUrl = shareUrl + "&uid=" + LoginPrefs.getUid();
						}else{
							uidShareUrl = shareUrl + "?uid=" + LoginPrefs.getUid();
						}
						intent.putExtra("url", uidShareUrl);
					} else {
						String webUrl;
						if (webView.getUrl().contains("?uid")) {
							int index = webView.getUrl().indexOf("?uid");
							webUrl = webView.getUrl().substring(0, index);
						} else if (webView.getUrl().contains("&uid")) {
							int index = webView.getUrl().indexOf("&uid");
							webUrl = webView.getUrl().substring(0, index);
						} else {
							webUrl = webView.getUrl();
						}
						intent.putExtra("url", webUrl);
					}

					startActivity(intent);
					return true;
				} else {
					// Every other link is loaded in this same WebView; returning true stops the
					// default handling from loading it a second time.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so the page stays blank instead of
				// continuing.
				handler.cancel();
			}

		});
	}
	
	/**
	 * Page history is used first. When the history is empty and flag is 1, MainActivity is started
	 * before finishing; otherwise default back handling closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (returnToMainFlag == 1) {
				Intent intent = new Intent();
				intent.setClass(AdActivity.this, MainActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	/*
	 * 页面间取消webview的操作
	 */
	@Override
	protected void onDestroy() {
		// The WebView is detached from adLayout and cleared of child views, including the progress
		// bar, before destroy releases it.
		super.onDestroy();
		webView.clearCache(true);
		adLayout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Errors from the reflective lookup and call are only printed, so the analytics pause
		// below still runs.
		try {
			webView.onPause();
			Method method = webView.getClass().getMethod("onPause");
			method.invoke(webView, new Object[] {});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// 友盟
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Mirrors onPause: errors are only printed, and the analytics resume still runs.
		try {
			webView.onResume();
			Method method = webView.getClass().getMethod("onResume");
			method.invoke(webView, new Object[] {});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Like onBackPressed, but this always finishes when there is no history; it only adds the
		// MainActivity start when flag is 1.
		case R.id.iv_ad_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				if (returnToMainFlag == 1) {
					Intent intent = new Intent();
					intent.setClass(AdActivity.this, MainActivity.class);
					startActivity(intent);
				}
				this.finish();
			}
			break;
		case R.id.tv_finish:
			this.finish();
			break;
		case R.id.iv_share:
			Intent intent = new Intent();
			intent.setClass(AdActivity.this, SharetoolActivity.class);
			
			// A survey title is used only when title is set; with no title the page title is used
			// even for surveys.
			if(title != null && !title.equals("")){
				if(fromSurvey){
					intent.putExtra("title", "新知站小调研");
				}else{
					intent.putExtra("title", title);
				}
			}else{
				intent.putExtra("title", webView.getTitle());
			}
			
			intent.putExtra("img", imageUrl);
			// The same uid-append or uid-strip rule as in shouldOverrideUrlLoading. Only the
			// shareUrl branch sets a content extra.
			if (shareUrl != null && !shareUrl.equals("") && !shareUrl.contains("share=app")) {
				String uidShareUrl;
				if(Uri.parse(shareUrl).getQuery() != null){
					uidShareUrl = shareUrl + "&uid=" + LoginPrefs.getUid();
				}else{
					uidShareUrl = shareUrl + "?uid=" + LoginPrefs.getUid();
				}
				intent.putExtra("url", uidShareUrl);
				// 问卷调查
				if(fromSurvey){
					// The content is the title and the survey description, separated by a newline.
					intent.putExtra("content", title + "\n" + surveyDesc);
				}else{
					intent.putExtra("content", "( 分享自新知站App，下载 " + downloadUrl + " )");
				}
			} else {
				String webUrl;
				if (webView.getUrl().contains("?uid")) {
					int index = webView.getUrl().indexOf("?uid");
					webUrl = webView.getUrl().substring(0, index);
				} else if (webView.getUrl().contains("&uid")) {
					int index = webView.getUrl().indexOf("&uid");
					webUrl = webView.getUrl().substring(0, index);
				} else {
					webUrl = webView.getUrl();
				}
				intent.putExtra("url", webUrl);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Methods run when page JavaScript calls them through the name set in onCreate. context is the
	 * activity passed there.
	 */
	public class JsBridge {
		private Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void share(String data) {
			// The page passes JSON. When parseBean yields null, no share screen is started.
			ShareInfo info = JsonUtils.parseBean(data, ShareInfo.class);

			if (info != null) {
				Intent intent = new Intent();
				intent.putExtra("title", info.title);
				intent.putExtra("img", info.img);
				intent.putExtra("url", info.shareUrl);
				intent.putExtra("content", info.content);
				intent.setClass(AdActivity.this, SharetoolActivity.class);
				AdActivity.this.startActivity(intent);
			}
		}

		@JavascriptInterface
	    public void toLogin() {
	        Intent toLoginIntent = new Intent(AdActivity.this, LoginActivity.class);
	        // Request code 1 is the same as fileChooserRequestCode (see that field).
	        AdActivity.this.startActivityForResult(toLoginIntent, 1);
	    }

		@JavascriptInterface
		public void toModule(String module, String articleId, String cid) {
			Intent intent = new Intent();
			if(module.equals("news")){ //跳转到内容页
				intent.setClass(context, ContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ArticleID", articleId);
				bundle.putString("classid", cid);
				intent.putExtras(bundle);
				AdActivity.this.startActivity(intent);
			}else if(module.equals("person")){//跳转到个人中心
				intent.setClass(context, PersonalSettingActivity.class);
				AdActivity.this.startActivity(intent);
			}
			
		}

	}
}
