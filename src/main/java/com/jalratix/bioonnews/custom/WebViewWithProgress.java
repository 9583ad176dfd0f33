/*
 * A RelativeLayout that builds a full-size WebView and lays a loading indicator over it, either a
 * horizontal ProgressBar of configurable height or a full-size circle layout. The style and height
 * come from XML attributes or defaults, and must be set before initViews runs, since it picks the
 * indicator from them. A WebChromeClient shows the indicator and its percentage while a page
 * loads, hides it at 100, and stores each page title as the WebView's tag.
 */
package com.jalratix.bioonnews.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalratix.bioonnews.R;

public class WebViewWithProgress extends RelativeLayout {

	protected static final String TAG = "JsonTo";

	private WebView webView = null;
	private ProgressBar progressBar = null;
	private RelativeLayout circleProgress = null;

	private Context context = null;

	/**
	 * Kept as the enum's ordinal so it compares directly with the integer read from the XML
	 * attribute.
	 */
	private int progressStyle = ProgressStyle.Horizontal.ordinal();
	/**
	 * Used as pixels; read from the attribute through getDimensionPixelSize, with 8 px as
	 * fallback.
	 */
	private int progressHeight = defaultProgressHeight;

	public static int defaultProgressHeight = 8;

	public static enum ProgressStyle {
		Horizontal, Circle
	}

	public WebView getWebView() {
		return this.webView;
	}

	private void initViews() {

		webView = new WebView(this.context);
		// Added first so the indicator, added after it, is drawn on top of it.
		this.addView(webView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		if (this.progressStyle == ProgressStyle.Horizontal.ordinal()) {
			progressBar = (ProgressBar) LayoutInflater.from(context).inflate(
					R.layout.progress_horizontal, null);
			progressBar.setMax(100);
			progressBar.setProgress(0);
			this.addView(progressBar, LayoutParams.FILL_PARENT,
					this.progressHeight);
		} else {

			circleProgress = (RelativeLayout) LayoutInflater.from(context).inflate(
							R.layout.progress_circle, null);

			this.addView(circleProgress, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 whichever indicator exists is hidden; only one of the two is ever
				// created.
				if (newProgress == 100) {

					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}

					if(circleProgress != null){
						circleProgress.setVisibility(GONE);
					}

				} else {

					// The indicator chosen here matches the one initViews created for this style.
					if (progressStyle == ProgressStyle.Horizontal.ordinal()) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					} else {
						circleProgress.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title is kept on the WebView's tag, readable through getWebView().getTag().
				view.setTag(title);
			}

		});
	}

	public WebViewWithProgress(Context context) {
		super(context);

		this.progressStyle = ProgressStyle.Horizontal.ordinal();
		this.progressHeight = WebViewWithProgress.defaultProgressHeight;

		this.context = context;

		initViews();
	}

	public WebViewWithProgress(Context context, AttributeSet attr) {
		super(context, attr);

		this.progressStyle = ProgressStyle.Horizontal.ordinal();
		this.progressHeight = WebViewWithProgress.defaultProgressHeight;

		this.context = context;

		TypedArray a = context.obtainStyledAttributes(attr,
				R.styleable.WebViewWithProgress);
		// Indices 1 and 0 refer to the order of the attributes in the WebViewWithProgress
		// styleable.
		this.progressStyle = a.getInt(1,
				ProgressStyle.Horizontal.ordinal());
		this.progressHeight = a
				.getDimensionPixelSize(0,
						defaultProgressHeight);
		a.recycle();
		initViews();
	}

}
