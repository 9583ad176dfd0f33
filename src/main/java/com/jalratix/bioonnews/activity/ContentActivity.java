/*
 * Shows one news article: it reads the article and class ids from the launching intent, fetches
 * the article, and renders it in a WebView, either as HTML built here or by loading the article's
 * external link. It then fills a related-news list and a comment list below the page. onCreate
 * fixes the order: views are bound, the WebView is configured, extras are read, and only then is
 * the article requested, because the response callback uses webSettings, classIdOffset and the
 * list views. The loaded ContentInfo in data and the str_id copied from it are shared state that
 * upvoting, posting comments, loading comments and opening the comment screen all rely on. Links
 * tapped inside the page never navigate in place; each one opens another activity or closes this
 * one.
 */
package com.jalratix.bioonnews.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.CommentAdapter;
import com.jalratix.bioonnews.adapter.RelevantAdapter;
import com.jalratix.bioonnews.bean.CommentInfo;
import com.jalratix.bioonnews.bean.ContentInfo;
import com.jalratix.bioonnews.bean.RelevantInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.NetworkUtil;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯内容页面
 */
public class ContentActivity extends BaseActivity implements
		OnClickListener, TextWatcher {
	private WebView wv;
	private LinearLayout Progress_content;
	private ListView lv_relevant;
	private ImageView iv_back;
	/**
	 * Stays "" until the article response copies data.str_id into it; requests sent before then
	 * carry an empty id, and the comment-screen button ignores taps.
	 */
	private String strId = "";
	/**
	 * "" means a top-level comment; a reply sets it to the target comment's id, and
	 * checkCommentPermission resets it to "".
	 */
	private String parentId = "";
	private ListView lv_comment;
	private TextView comment_zixundetial;
	private String articleId;

	/**
	 * Read from nightPrefs key "font" with default 18; only 12, 18 and 22 are mapped to title and
	 * time sizes in loadArticle.
	 */
	private int fontSize;

	private RelativeLayout view_commment_detial;
	private EditText et_content;

	private TextView dianzan_bottom, tv_com_num, share_bottom;
	private InputMethodManager imm;

	private ContentInfo data;
	private WebSettings webSettings;

	private String articleTitle;
	/**
	 * Built as "article/<eid>.html" once the article loads, and joined to baseUrl when the link is
	 * copied.
	 */
	private String articlePath = "";
	private String baseUrl = "http://news.x.example/";
	private String uploadFiles = "";

	private int titleFontSize;
	private int timeFontSize;
	private String intro;
	private String likenessList = "";
	private String eid = "";
	private String classId;
	/**
	 * 0 when no class id was passed, otherwise the class id plus 100000, e.g. "7" gives 100007; it
	 * is sent with the article request.
	 */
	private long classIdOffset;
	private TextView tv_submit;
	private ProgressDialog pd;
	/**
	 * Latest text reported by onTextChanged, read by afterTextChanged to enable or disable the
	 * submit button.
	 */
	private CharSequence wordNum;
	private SharedPreferences prefer;
	private ImageView iv_more;

	// 主线程Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				lv_comment.setVisibility(View.VISIBLE);
				lv_relevant.setVisibility(View.VISIBLE);
			}
		}
	};
	private String downloadUrl = "http://www.x.example/m/";

	// 点赞
	private void upvoteArticle() {
		// The counter lives in data, so taps do nothing until the article has loaded.
		if (data == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("str_id", strId);
		HttpClient.getInstance().sendPost(ApiUrls.upVoteIncrementUrl, params,
				new HttpClient.StringCallback() {
					@Override
					public void onSuccess2(String response) {
						// The count is bumped locally on success rather than re-read, so each
						// successful tap adds one to the shown number.
						data.counter_upvote += 1;
						dianzan_bottom.setText(data.counter_upvote + "");
					}

					@Override
					public void onError(String msg) {

					}
				});
	}

	// 显示评论列表
	private void loadComments() {
		// Only page 1 of the comments is requested; the footer link opens CommentActivity for the
		// rest.
		String url = String.format(ApiUrls.commentListUrl, strId, 1);
		HttpClient.getInstance().sendGet(url, null,
				new HttpClient.StringCallback() {
					@Override
					public void onSuccess2(String response) {
						List<CommentInfo> comments;
						comments = ApiParser.parseCommentList(response);

						if (comments == null) {
							return;
						}
						boolean noComments = comments.size() == 0;
						// showCommentHeader keeps the header and footer from being added again
						// when this runs after each posted comment; the footer is added only if
						// that first non-empty load returns more than four comments.
						if (!noComments && showCommentHeader) {
							// 添加评论列表头部
							View comHeader = View.inflate(activity,
									R.layout.com_header, null);
							lv_comment.addHeaderView(comHeader);
							if (comments.size() > 4) {
								View moreFooter = View.inflate(activity,
										R.layout.more_footer, null);
								lv_comment.addFooterView(moreFooter);
								TextView more_zixun = (TextView) moreFooter
										.findViewById(R.id.tv_more);
								more_zixun
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												// 查看更多评论
												Intent intent = new Intent(
														activity,
														CommentActivity.class);
												Bundle extras = new Bundle();
												extras.putString("str_id",
														strId);
												intent.putExtras(extras);
												startActivity(intent);
											}
										});
							}

							showCommentHeader = false;
						}
						// A fresh adapter is built on each call, replacing whatever the list
						// showed before.
						CommentAdapter adapter = new CommentAdapter(comments,
								activity, isDayMode);
						adapter.setReplyListener(new CommentAdapter.ReplyListener() {
							@Override
							public void onReply(String parentIdTemp,
									String userId) {
								// Switching to a different comment discards the draft; replying to
								// the same comment again keeps it.
								if (!parentId.equals(parentIdTemp)) {
									parentId = parentIdTemp;
									et_content.setText("");
								}
								view_commment_detial.setVisibility(View.VISIBLE);
								et_content.requestFocus();
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
								et_content.setHint("回复" + userId + ":");
							}
						});
						lv_comment.setAdapter(adapter);
					}

					@Override
					public void onError(String msg) {
					}
				});
	}

	// 读取传入参数
	private void readIntentExtras() {
		lv_relevant.setFocusable(false);
		iv_back.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		articleId = extras.getString("ArticleID");
		classId = extras.getString("classid");

		// Missing or empty gives 0; any other value must be numeric, since Long.parseLong throws
		// NumberFormatException otherwise.
		if (classId == null || classId.equals("")) {
			classIdOffset = 0;
		} else {
			classIdOffset = Long.parseLong(classId) + 100000;
		}
		// The loading panel stays up until loadArticle's callback hides it, on success or on
		// error.
		Progress_content.setVisibility(View.VISIBLE);
	}

	private void findViews() {
		wv = (WebView) findViewById(R.id.wv);
		Progress_content = (LinearLayout) findViewById(R.id.Progress_content);
		lv_relevant = (ListView) findViewById(R.id.lv_relevant);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		comment_zixundetial = (TextView) findViewById(R.id.comment_zixundetial);
		comment_zixundetial.setOnClickListener(this);
		view_commment_detial = (RelativeLayout) findViewById(R.id.view_commment_detial);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		// Submit starts disabled; afterTextChanged enables it once the field has text.
		tv_submit.setEnabled(false);
		View rl_com_bottom = findViewById(R.id.rl_com_bottom);
		rl_com_bottom.setOnClickListener(this);
		tv_com_num = (TextView) findViewById(R.id.tv_com_num);
		share_bottom = (TextView) findViewById(R.id.share_bottom);
		dianzan_bottom = (TextView) findViewById(R.id.dianzan_bottom);
		dianzan_bottom.setOnClickListener(this);
		share_bottom.setOnClickListener(this);
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交....");
		et_content.addTextChangedListener(this);
		imm = (InputMethodManager) et_content.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	private boolean showCommentHeader = true;
	private boolean showRelevantHeader = true;

	// 提交评论数据
	private void submitComment() {
		// The dialog is shown first, so each exit path has to dismiss it: the empty check, success
		// and error.
		pd.show();
		// Every newline, tab and space is removed, not just those at the ends, so "a b" is posted
		// as "ab", and text made only of whitespace counts as empty.
		String replace = et_content.getText().toString()
				.replaceAll("\n", "").replaceAll("\t", "").replace(" ", "");
		if (replace.length() == 0) {
			pd.dismiss();
			ToastUtils.showSingleToast(activity, "评论不能为空");
			return;
		}
		// 敏感词汇过滤
		String content = replaceSensitiveWords(replace);

		Map<String, String> params = new HashMap<String, String>();
		params.put("str_id", strId);
		params.put("parent_id", parentId);
		params.put("content", content);
		HttpClient.getInstance().sendPost(ApiUrls.postCommentUrl, params,
				new HttpClient.StringCallback() {
					@Override
					public void onSuccess2(String response) {
						// On success the draft is cleared, the server's message is shown as a
						// toast, the count is raised locally and the comment list is fetched
						// again.
						et_content.setText("");
						String errorMessage = ApiParser
								.parseErrorMessage(response);
						ToastUtils.showSingleToast(activity, errorMessage);
						if (data != null) {
							data.CommentCount += 1;
							tv_com_num.setVisibility(View.VISIBLE);
							tv_com_num.setText(data.CommentCount + "");
						}
						loadComments();
						pd.dismiss();
					}

					@Override
					public void onError(String msg) {
						pd.dismiss();
						ToastUtils.showSingleToast(activity, msg);
					}
				});

	}

	private void checkCommentPermission() {
		boolean loggedIn = LoginPrefs.isLoggedIn();

		// Both a login and AppUtils.isSupported are needed to open the input panel; otherwise the
		// matching dialog is shown.
		if (loggedIn) {
			if (AppUtils.isSupported()) {
				// Opening the panel from the bottom bar always starts a top-level comment, so any
				// reply target is dropped along with its draft.
				if (!parentId.isEmpty()) {
					parentId = "";
					et_content.setText("");
				}
				view_commment_detial.setVisibility(View.VISIBLE);
				et_content.requestFocus();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				et_content.setHint("优质评论会优先显示,并且有积分奖励哦");
			} else {
				UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
			}
		} else {
			UiUtils.showLoginDialog(activity, "此功能需要登录,是否去登录?");
		}
	}

	private void setupWebView() {
		webSettings = wv.getSettings();
		webSettings.setDomStorageEnabled(true);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置通过WiFi网络才加载图片
		if (!prefer.getBoolean("loadbywifi", false)) {
			// 未开启仅WiFi加载图片, 始终显示图片
			webSettings.setBlockNetworkImage(false);
		} else if (NetworkUtil.isWifiConnected(getApplicationContext())) {
			// 开启了仅WiFi加载图片, 有wifi则显示
			webSettings.setBlockNetworkImage(false);
		} else {
			webSettings.setBlockNetworkImage(true);
		}

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
				// Once a page finishes, images are unblocked unless wifi-only loading is on and wifi
				// is not connected.
				if (!prefer.getBoolean("loadbywifi", false)
						|| NetworkUtil.isWifiConnected(getApplicationContext())) {
					webSettings.setBlockNetworkImage(false);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling means a page with a certificate error does not load.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				// Every branch below returns true, so the WebView never follows a link itself.
				boolean isArticle = url.startsWith("http://news.x.example/article");

				if (isArticle) {
					// 获取当前代表资讯id的字符串
					int temp = url.lastIndexOf("/");
					int index = url.lastIndexOf(".");
					String substring = url.substring(temp + 1, index);
					double temporyId = Double.parseDouble(substring);

					// 特殊公式计算
					// 算法根据url上的id算出来的真正的articleId
					long articleId;
					// Example: 664619100 gives 664619100 − 664619013 + 76370000 = 76370087.
					if (temporyId > 664619000) {
						articleId = (long) (temporyId - 664619013 + 76370000);
					} else if (temporyId > 6844197 && temporyId < 664619000
							|| temporyId == 664619000) {
						// This branch takes ids above 6844197 up to and including 664619000, e.g.
						// 8900000 gives (8900000 − 200000) / 8.70 = 1000000. Ids at or below
						// 6844197 fall to the power formula below.
						articleId = (long) Math.ceil((temporyId - 200000) / 8.70);
					} else {
						long baseId = (long) (Math.ceil(Math.pow(1.14,
								(3500000 + temporyId) / 100000.0)) - 400);
						articleId = temporyId > 6982270 ? baseId + 1 : baseId;
					}

					// The linked article opens as a new ContentActivity on top of this one, with
					// the same classid.
					Intent intent = new Intent(activity, ContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ArticleID", articleId + "");
					bundle.putString("url", url);
					bundle.putString("classid", classId);
					intent.putExtras(bundle);
					startActivity(intent);
					return true;
				} else if (url.equals("http://news.x.example/")) {
					// A link to the site root closes this screen.
					finish();
					return true;
				} else if (url.startsWith("http://news.x.example/tags/")) {
					if (url.endsWith("/")) {
						String substring = url.substring(27, url.length() - 1);
						String tagName = "";
						try {
							tagName = URLDecoder.decode(substring, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent();
						intent.setClass(ContentActivity.this, NewSearchActivity.class);
						intent.putExtra("name", tagName);
						startActivity(intent);
					}
					// A tag link without a trailing slash is consumed and nothing opens.
					return true;
				} else {
					// Any other link opens in AdActivity, with the URL used both as the page and
					// as the share link.
					Intent intent = new Intent();
					intent.putExtra("url", url);
					intent.putExtra("flag", 0);
					intent.putExtra("title", "");
					intent.putExtra("img", "");
					intent.putExtra("share_url", url);
					intent.setClass(activity, AdActivity.class);
					startActivity(intent);
					return true;
				}
			}
		});

		// 实现文件下载功能
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLenth) {
				// Downloads are handed to whichever app handles the URL through ACTION_VIEW.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// 页面加载完成后延时显示列表
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// A new thread starts each time progress reaches 100; repeated messages only set
				// the same visibility again.
				if (newProgress == 100) {
					new DelayedShowThread().start();
				}
			}
		});
		// JavaScript is needed for the jQuery lazy-load scripts injected into the built HTML.
		webSettings.setJavaScriptEnabled(true);
	}

	private void loadArticle() {
		String url = String.format(ApiUrls.showArticleUrl, articleId,
				classIdOffset);
		HttpClient.getInstance().sendGet(url, null,
				new HttpClient.StringCallback() {
					@Override
					public void onSuccess2(String response) {
						data = ApiParser.parseContent(response);
						// When parsing fails, data stays null, so upvoting does nothing and the
						// count updates after posting are skipped.
						if (data == null) {
							ToastUtils.showSingleToast(activity, "数据异常,请稍候再试!");
							Progress_content.setVisibility(View.GONE);
							return;
						}

						// The comment badge is shown only for a nonzero count.
						if (data.CommentCount != 0) {
							tv_com_num.setVisibility(View.VISIBLE);
							tv_com_num.setText(data.CommentCount + "");
						}

						share_bottom.setText(data.counter_shared + "");
						dianzan_bottom.setText(data.counter_upvote + "");
						// The more button gets its listener only after a successful load.
						iv_more.setOnClickListener(ContentActivity.this);

						// 设置从设置里获取到的字体
						fontSize = nightPrefs.getInt("font", 18);
						webSettings.setDefaultFontSize(fontSize);

						articleTitle = data.Title;
						uploadFiles = data.UploadFiles;
						// 拼接网页的head
						String articleTime = data.CreateTime;
						String articleSource = data.Author;
						intro = data.Intro;
						eid = data.eid;
						// strId must be set before loadComments runs at the end of this callback,
						// because the comment request uses it.
						strId = data.str_id;
						articlePath = "article/" + eid + ".html";
						String result = data.Content;
						String color = "#212121";
						String contentFontColor = "";
						String titleFontColor = "";
						String timeFontColor = "";
						// Night mode uses grey title and time text; contentFontColor holds an RGB
						// triple placed inside rgb() in the style block.
						if (isDayMode == false) {
							contentFontColor = "51,74,102";
							titleFontColor = "#878787";
							timeFontColor = "#878787";
						} else {
							contentFontColor = "94, 93, 93";
							titleFontColor = color;
							timeFontColor = "#B3B3B3";
						}

						// For example, 18 gives a 20px title and 12px time; any other value leaves
						// both fields at their previous values, which start at 0.
						if (fontSize == 12) {
							titleFontSize = 12;
							timeFontSize = 8;
						} else if (fontSize == 18) {
							titleFontSize = 20;
							timeFontSize = 12;
						} else if (fontSize == 22) {
							titleFontSize = 24;
							timeFontSize = 16;
						}

						// The title, time and source are escaped by htmlText before being placed
						// into the markup.
						String title = String
								.format("<div id='jalratix_title'>%s</div>" +
										"<div id='jalratix_time'>%s&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp来源 %s</div>",
										htmlText(articleTitle), htmlText(articleTime),
										htmlText(articleSource));

						String linkUrl = data.LinkUrl;
						if (linkUrl.equals("")) { // 代表是图文的资讯
							// The style block is prepended to the article body, using the colors
							// and sizes chosen above.
							result = "<style> p,td,div {line-height:180%;color: rgb("
									+ contentFontColor
									+ ");}  hr{height:1px; border:none; margin-bottom:10px; border-bottom:1px solid #f0f0f0; } #jalratix_title{ font-size:"
									+ titleFontSize
									+ "px; line-height:150%; margin-bottom:5px; color:"
									+ titleFontColor
									+ ";} #jalratix_time{ font-size:"
									+ timeFontSize + "px; color:"
									+ timeFontColor + ";}</style>" + result;

							// 图片懒加载脚本
							String headRef = "file:///android_asset/jquery.js";
							String headRef2 = "file:///android_asset/jquery.lazyload.min.js";
							// jQuery and the lazyload plugin load from assets; each img shows
							// nopic.jpg until it scrolls into view, then fades in.
							String script = "<script src='" + headRef
									+ "'></script>"
									+ "<script src='" + headRef2 + "'></script>"
									+ "<script type='text/javascript'>"
									+ "$(document).ready(function(){"
									+ "$('img').lazyload({"
									+ "placeholder:'file:///android_asset/nopic.jpg', effect :'fadeIn'"
									+ "});" + "});</script>";

							String htmlHead = "<head>" + script + "</head>"
									+ result;
							String headBody = String.format(
									"<div id='jalratix_body' >%s</div>", htmlHead);
							// The final page is the title block, a rule, then a div wrapping the
							// scripts, styles and content, loaded with no base URL.
							String html = String.format(
									"<body>%s<hr />%s</body>", title, headBody);
							if (html != null) {
								wv.loadDataWithBaseURL(null, html, "text/html",
										"UTF-8", null);
							}
						} else {
							wv.loadUrl(linkUrl);
						}

						if (isDayMode == true) {
							wv.setBackgroundColor(Color.WHITE);
						} else {
							wv.setBackgroundColor(getResources().getColor(
									R.color.night_bg));

						}

						// Related articles come embedded in the article response, not from a
						// separate request.
						likenessList = data.likenessArticleList;

						loadRelevant();
						loadComments();

						Progress_content.setVisibility(View.GONE);
						iv_more.setClickable(true);
					}

					@Override
					public void onError(String msg) {
						Progress_content.setVisibility(View.GONE);
						ToastUtils.showSingleToast(activity, msg);
					}
				});
	}

	private static String htmlText(String text) {
		// htmlEncode escapes markup characters so the text shows literally; null is passed
		// through, which String.format prints as "null".
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	private void loadRelevant() {
		// Parses likenessList stored by loadArticle; the header is added only on the first
		// non-empty call.
		List<RelevantInfo> relevants = ApiParser.parseRelevantList(likenessList);
		if (relevants.size() > 0 && showRelevantHeader) {
			// 添加相关新闻头部
			View relevantHeader = View
					.inflate(activity, R.layout.com_header, null);
			TextView tv_xg = (TextView) relevantHeader.findViewById(R.id.tv_xg);
			tv_xg.setText("相关新闻");
			lv_relevant.addHeaderView(relevantHeader);

			showRelevantHeader = false;
		}
		// 初始化相关新闻数据
		RelevantAdapter adapter = new RelevantAdapter(relevants, activity,
				isDayMode, classId);
		lv_relevant.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			// 复制文章链接
			ClipboardManager clipboard = (ClipboardManager)
					getSystemService(Context.CLIPBOARD_SERVICE);
			String articleUrl = baseUrl + articlePath;
			clipboard.setText(articleUrl);
			ToastUtils.showSingleToast(activity, "复制成功！");
		} else if (requestCode == 1 && resultCode == 3) {
			// 更新字体大小
			fontSize = nightPrefs.getInt("font", 18);
			// Only the WebView's default font changes; the title and time sizes written into the
			// HTML keep their values until the page is rebuilt.
			webSettings.setDefaultFontSize(fontSize);
		}
	}

	// 敏感词汇过滤
	public String replaceSensitiveWords(String contentStr) {
		// The asset is read on every call and split on "|"; each entry found in the text is
		// replaced by "**".
		String[] sensitiveArry = readAssetLines("replace.txt");
		for (int i = 0; i < sensitiveArry.length; i++) {
			if (contentStr.contains(sensitiveArry[i])) {
				// replace changes every occurrence, and entries are applied in file order, so an
				// earlier replacement can change what a later entry matches.
				contentStr = contentStr.replace(sensitiveArry[i], "**");
			}
		}
		return contentStr;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_more:
			case R.id.share_bottom: // 分享
				// Sharing works only after the article has loaded, since articleTitle comes from
				// data.Title.
				if (articleTitle != null) {
					Intent intent = new Intent(
							ContentActivity.this,
							SharePopuWindow.class);
					Bundle myBundle = new Bundle();
					myBundle.putString("articleID", articleId);
					myBundle.putString("str_id", strId);
					myBundle.putString("url", articlePath);
					myBundle.putString("Title", articleTitle);
					myBundle.putString("uploadFiles", uploadFiles);
					if (intro != null && !intro.equals("")) {
						myBundle.putString("intro", intro);
					} else {
						// An empty intro is replaced by a fixed text carrying downloadUrl.
						myBundle.putString("intro", "( 分享自新知App,下载" + downloadUrl + " )");
					}

					intent.putExtras(myBundle);
					// Request code 1 is what onActivityResult checks for.
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.dianzan_bottom: // 点赞
				upvoteArticle();
				break;
			case R.id.rl_com_bottom: // 跳转评论详情
				// Navigation depends on strId, which stays "" until the article loads.
				if (strId != null && !strId.equals("")) {
					Intent intent = new Intent(ContentActivity.this, CommentActivity.class);
					Bundle mybundle = new Bundle();
					mybundle.putString("str_id", strId);
					intent.putExtras(mybundle);
					startActivity(intent);
				}
				break;
			case R.id.comment_zixundetial: // 发表评论入口 dialog
				checkCommentPermission();
				break;
			case R.id.tv_submit: // 提交评论
				submitComment();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_content);
		// prefer must be set before setupWebView, which reads "loadbywifi" from it.
		prefer = getSharedPreferences("jalratix", 0);
		findViews();

		// Must come before loadArticle, whose callback uses webSettings.
		setupWebView();

		readIntentExtras();
		loadArticle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView's cache is cleared and the view destroyed when the screen closes.
		wv.clearCache(true);
		wv.removeAllViews();
		wv.destroy();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// onTextChanged runs before afterTextChanged for each edit, so wordNum holds the current
		// text there.
		wordNum = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text still enables submit; submitComment rejects it after stripping.
		if (wordNum.length() == 0) {
			tv_submit.setEnabled(false);
		} else {
			tv_submit.setEnabled(true);
		}
	}

	/*
	 * 读取asset 目录下敏感词汇数据
	 */
	public String[] readAssetLines(String filename) {
		// The whole asset is buffered in memory, then decoded as UTF-8.
		ByteArrayOutputStream result = new ByteArrayOutputStream();

		Resources resources = this.getResources();
		AssetManager assetManager = resources.getAssets();
		// 打开文件
		InputStream is = null;
		try {
			is = assetManager.open(filename);
		} catch (IOException e) {
			e.printStackTrace();
		}

		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(is);
			int buf_size = 1024 * 8;
			byte[] buffer = new byte[buf_size];
			int len = 0;
			while (-1 != (len = in.read(buffer))) {
				result.write(buffer, 0, len);
				result.flush();
			}
			String str = result.toString("UTF-8");
			// The pipe is escaped because split takes a regular expression.
			return str.split("\\|");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != in) {
					in.close();
				}
				result.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when reading fails.
		return null;
	}

	// 点击其他区域隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only on ACTION_UP, and only when UiUtils.isTouchOutsideOrVisible returns true, are the
		// keyboard and comment panel hidden; the event is always passed on, so the tap still
		// reaches the views.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View v = getCurrentFocus();
			if (v != null && UiUtils.isTouchOutsideOrVisible(v, ev, et_content)) {
				UiUtils.hideKeyboard(activity, v.getWindowToken());
				view_commment_detial.setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 使用后台Thread延时处理ui界面显示
	class DelayedShowThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// The lists appear one second after the page reports full progress.
				Thread.sleep(1000);

				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// The Umeng pause and page-end calls pair with those in onResume, so time on this screen
		// is recorded under the same page name.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("资讯_资讯内容页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("资讯_资讯内容页");
	}

}
