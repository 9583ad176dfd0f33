/*
 * Shows one activity item, passed in as a serialized DontaiInfo under "info", as a list header,
 * and pages through the comments on its content below it using pull-to-refresh and
 * load-on-scroll-end. onCreate builds the views first because createHeaderView sets dontaiInfo,
 * the like drawables and loadingLayout, which loadComments and the click handlers read afterwards.
 * The shared parentId decides whether a post is a top-level comment or a reply. pageNumber is
 * shared between the refresh listeners and the response callbacks. Posts are checked against two
 * asset word lists before sending, and a successful post reloads page one.
 */
package com.jalratix.bioonnews.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.CommentAdapter;
import com.jalratix.bioonnews.bean.CommentInfo;
import com.jalratix.bioonnews.bean.DontaiInfo;
import com.jalratix.bioonnews.custom.GlideCircleTransform;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DongtaiNewsActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

	private PullToRefreshListView commentRefreshView;
	private CommentAdapter commentAdapter;
	/**
	 * Backing list handed to the adapter; loadComments changes it in place and then notifies the
	 * adapter.
	 */
	private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	private EditText commentEditText;
	private TextView submitButton;
	private LinearLayout loadingLayout;
	
	private ListView commentListView;
	private RelativeLayout commentInputLayout;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Empty means the next post is a top-level comment; otherwise it holds the id of the comment
	 * being replied to and is sent as "parent_id".
	 */
	private String parentId = "";
	private DontaiInfo dontaiInfo;

	private ProgressDialog submitDialog;

	/**
	 * 1-based page index. The scroll-end listener increments it before requesting, and onError
	 * rolls it back so a failed page is requested again next time.
	 */
	private int pageNumber = 1;
	/**
	 * Last text passed to onTextChanged, read in afterTextChanged to toggle the submit button.
	 */
	private CharSequence inputText;
	
	/**
	 * Both like drawables get explicit bounds in createHeaderView, because setCompoundDrawables
	 * draws with the bounds already set on the drawable.
	 */
	private Drawable likeDrawable;
	private Drawable likedDrawable;
	private TextView zanTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtai_com);

		// 初始化视图
		initViews();
		// 第一次装载数据
		loadComments();


	}

	/**
	 * 显示评论发表界面
	 */
	private void showCommentInput(){

		// Login is checked first, then AppUtils.isSupported. If a reply was in progress, the draft
		// and parentId are cleared so the post becomes top-level.
		if (LoginPrefs.isLoggedIn()) {

			if (AppUtils.isSupported()) {
				if (!parentId.equals("")) {
					commentEditText.setText("");
					parentId = "";
				}
				commentInputLayout.setVisibility(View.VISIBLE);
				commentEditText.requestFocus();
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				commentEditText.setHint("优质评论会优先显示,并且有积分奖励哦");
			}else {
				UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
			}
		}else {
			UiUtils.showLoginDialog(self, "此功能需要登录,是否去登录?");
		}
	}
	
	/**
	 * Updates the view and the model before sending, and passes a null callback, so a failed
	 * request leaves the liked state shown. Example: likeCount 12344 becomes 12345, which is over
	 * 10000, so 1.2345 is formatted as "1.2万". Likewise 9999 becomes 10000, which is not over the
	 * limit and is shown as "10000".
	 */
	private void applyLike(String type,DontaiInfo info,TextView tv, long likeCount) {
		Animation a = AnimationUtils.loadAnimation(activity, R.anim.dianzan_anim);
		tv.startAnimation(a);

		tv.setTextColor(ContextCompat.getColor(activity, R.color.biaoqian));
		tv.setCompoundDrawables(likedDrawable, null, null, null);
		info.isZan = true;
		info.counter_like = ++likeCount;

		if (info.counter_like > 10000) {
			double like = (double)info.counter_like / 10000;
			DecimalFormat fnum  = new DecimalFormat("0.0");
			String str = fnum.format(like);
			tv.setText(str+"万");
		}else {
			tv.setText("" + info.counter_like);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("str_id", info.comment_str_id);
		// Sends the comment's own comment_str_id, not the content id used when loading and posting
		// comments.
		HttpClient.getInstance().sendPost(ApiUrls.upVoteCommentUrl, params, null);
	}

	private void initViews() {
		
		// Shown by onClick just before submitComment and dismissed in both of its callbacks.
		submitDialog = new ProgressDialog(this);
		submitDialog.setMessage("提交中....");
		
		commentRefreshView = (PullToRefreshListView)findViewById(R.id.plv_com);
		commentListView = commentRefreshView.getRefreshableView();
		
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		View headView = createHeaderView();
		commentListView.addHeaderView(headView);
		
		commentAdapter = new CommentAdapter(commentList, this, isDayMode);
		commentAdapter.setReplyListener(new CommentAdapter.ReplyListener() {

			@Override
			public void onReply(String id, String userName) {

				if (LoginPrefs.isLoggedIn()) {

					if (AppUtils.isSupported()) {

						// Replying to a different comment discards the draft; tapping reply on the
						// same comment keeps it.
						if (!parentId.equals(id)) {
							parentId = id;
							commentEditText.setText("");
						}
						commentInputLayout.setVisibility(View.VISIBLE);
						commentEditText.requestFocus();
						inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						commentEditText.setHint("回复" + userName + ":");
					}else {
						UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
					}
					
				}else {
					UiUtils.showLoginDialog(activity, "此功能需要登录,是否去登录?");
				}

			}
		});
		commentListView.setAdapter(commentAdapter);
		
		// Reaching the end advances the page first, so loadComments requests the next page.
		commentRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				MobclickAgent.onEvent(self, "news_comment_up");

				pageNumber++;
				loadComments();
			}
		});

		// Only pulling down from the top is enabled; it reloads page 1, while later pages come
		// only from the last-item listener.
		commentRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		commentRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				MobclickAgent.onEvent(self, "news_comment_down");

				pageNumber = 1;
				loadComments();
			}
		});

		commentInputLayout = (RelativeLayout) findViewById(R.id.view_commment_detial);

		commentEditText = (EditText) findViewById(R.id.et_content);
		submitButton = (TextView) findViewById(R.id.tv_submit);
		submitButton.setOnClickListener(this);
		// Stays disabled until afterTextChanged sees non-empty text.
		submitButton.setEnabled(false);
		commentEditText.addTextChangedListener(this);
		inputMethodManager = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		// 延迟弹出软键盘
		final Timer timer = new Timer();
		// Runs once on the Timer's own thread after 500 ms, then cancels the timer so its thread
		// ends.
		TimerTask task = new TimerTask(){
			public void run(){
				inputMethodManager.showSoftInput(commentEditText, 0);
				timer.cancel();
			}
		};

		timer.schedule(task, 500);
	}
	/**
	 * 头部
	 */
	private View createHeaderView() {

		likeDrawable = ContextCompat.getDrawable(self, R.drawable.zn_list_like);
		likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());

		likedDrawable = ContextCompat.getDrawable(self, R.drawable.zn_list_liked);
		likedDrawable.setBounds(0, 0, likedDrawable.getMinimumWidth(), likedDrawable.getMinimumHeight());


		// Everything below and the later request URLs assume this extra is present.
		dontaiInfo = (DontaiInfo) getIntent().getSerializableExtra("info");

		ImageOptions imageOptions = new ImageOptions.Builder()
		.setConfig(Bitmap.Config.RGB_565)
		.setLoadingDrawableId(R.drawable.nopic)
		.setFailureDrawableId(R.drawable.nopic)
		.build();
		View header = LayoutInflater.from(this).inflate(R.layout.head_dongtai, null);

		loadingLayout = (LinearLayout) header.findViewById(R.id.ll_pro_dontai);
		ImageView touxiang = (ImageView) header.findViewById(R.id.iv_touxiang);
		ImageView picType = (ImageView) header.findViewById(R.id.iv_pic_dongtai);
		TextView userName = (TextView) header.findViewById(R.id.tv_userName);
		TextView comment = (TextView) header.findViewById(R.id.tv_comment);
		TextView newsTitle = (TextView) header.findViewById(R.id.tv_dongtai_title);
		TextView time = (TextView) header.findViewById(R.id.tv_time_dongtai);

		zanTextView = (TextView) header.findViewById(R.id.tv_zan_dongtai);
		RelativeLayout rl_type = (RelativeLayout) header.findViewById(R.id.rl_type);
		
		
		// These two views belong to the activity layout, not to the inflated header.
		findViewById(R.id.comment_zixundetial).setOnClickListener(this);
		findViewById(R.id.iv_back_dongtai).setOnClickListener(this);
		rl_type.setOnClickListener(this);
		zanTextView.setOnClickListener(this);


		// 头像
		Glide.with(this).load(dontaiInfo.avatar).transform(new GlideCircleTransform(DongtaiNewsActivity.this)).into(touxiang);

		// 内容
		if (dontaiInfo.parent_comment.equals("")) {
			comment.setText(dontaiInfo.comment);
		}else {
			comment.setText(dontaiInfo.comment + "  //@"+dontaiInfo.parent_nickname+"发表：" + "\n" + dontaiInfo.parent_comment);
		}

		// 名字
		userName.setText(dontaiInfo.nickname);

		// 标题		
		newsTitle.setText(dontaiInfo.content_title);

		// 时间
		time.setText(dontaiInfo.created_at);

		// Initial like state comes from the passed item; applyLike later switches it to the liked
		// look.
		if (dontaiInfo.isZan) {
			zanTextView.setTextColor(ContextCompat.getColor(self, R.color.biaoqian));
			zanTextView.setCompoundDrawables(likedDrawable, null, null, null);
		}else {
			zanTextView.setTextColor(ContextCompat.getColor(self, R.color.text999));
			zanTextView.setCompoundDrawables(likeDrawable, null, null, null);
		}


		// Same count formatting as in applyLike: above 10000 it is shown as tens of thousands with
		// one decimal.
		if (dontaiInfo.counter_like > 10000) {
			double like = (double)dontaiInfo.counter_like / 10000;
			DecimalFormat fnum  = new DecimalFormat("0.0");
			String str = fnum.format(like);
			zanTextView.setText(str+"万");
		}else {
			zanTextView.setText("" + dontaiInfo.counter_like);
		}

		// Without an image, the icon is chosen by content_type; any other type leaves picType
		// without a background.
		if (dontaiInfo.content_image==null||dontaiInfo.content_image.equals("")) {//如果没有图像
			if (dontaiInfo.content_type.equals("news_comment")) {
				picType.setBackgroundResource(R.drawable.type_news);
			}else if (dontaiInfo.content_type.equals("course_comment")) {
				picType.setBackgroundResource(R.drawable.type_video);
			}
		} else {
			x.image().bind(picType, dontaiInfo.content_image, imageOptions);
		}

		return header;
	}

	private void loadComments() {
		// The request is for the content's id and the current pageNumber, so callers set
		// pageNumber before calling.
		String url = String.format(ApiUrls.commentListUrl, dontaiInfo.content_str_id, pageNumber);
		HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
			@Override
			public void onSuccess2(String response) {
				List<CommentInfo> list = ApiParser.parseCommentList(response);
				// A null list changes nothing. An empty page 1 leaves the current list untouched
				// and shows no message. An empty later page shows "no more" and leaves pageNumber
				// advanced.
				if (list != null && (!(pageNumber == 1 && list.size() == 0))) {
					if (!(pageNumber != 1 && list.size() == 0)) {
						if (pageNumber == 1) {
							// Page 1 replaces the list; later pages append to it.
							commentList.clear();
						}
						commentList.addAll(list);
						commentAdapter.notifyDataSetChanged();
					} else{
						ToastUtils.showSingleToast(activity, "暂无更多评论!");
					}
				}
				// Hidden and completed in every outcome, so the header spinner and the pull
				// indicator never stay active.
				loadingLayout.setVisibility(View.GONE);
				commentRefreshView.onRefreshComplete();
			}

			@Override
			public void onError(String msg) {
				// Undoes the scroll-end increment, e.g. a failed page 3 sets the counter back to
				// 2; page 1 is never lowered.
				if (pageNumber > 1) {
					pageNumber--;
				}
				ToastUtils.showSingleToast(activity, msg);
				loadingLayout.setVisibility(View.GONE);
				commentRefreshView.onRefreshComplete();
			}
		});
	}

	private void submitComment(String content) {
		// Removes every newline, tab and space, including those between words, e.g. "a b\n c" is
		// sent as "abc".
		content = content.replaceAll("\n", "").replaceAll("\t", "").replace(" ", "");

		// Replacement runs after whitespace removal, so listed words split by spaces still match.
		content = replaceBannedWords(content);

		Map<String, String> params = new HashMap<String, String>();
		params.put("str_id", dontaiInfo.content_str_id);
		params.put("parent_id", parentId);
		params.put("content", content);

		// On success the server's message is shown and page 1 is reloaded so the new comment
		// appears.
		HttpClient.getInstance().sendPost(ApiUrls.postCommentUrl, params, new HttpClient.StringCallback() {
			@Override
			public void onSuccess2(String response) {
				commentEditText.setText("");
				ToastUtils.showSingleToast(activity, ApiParser.parseErrorMessage(response));
				submitDialog.dismiss();
				pageNumber = 1;
				loadComments();
			}

			@Override
			public void onError(String error) {
				submitDialog.dismiss();
				ToastUtils.showSingleToast(activity, error);
			}
		});

		// The keyboard is hidden right after the request is queued, without waiting for the
		// response.
		inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On finger-up, a touch that UiUtils judges outside the edit text closes both the keyboard
		// and the input panel. The event is passed on in every case.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View v = getCurrentFocus();
			if (v != null && UiUtils.isTouchOutsideOrVisible(v, ev, commentEditText)) {
				UiUtils.hideKeyboard(this, v.getWindowToken());
				commentInputLayout.setVisibility(View.GONE);
			}
		}
		return super.dispatchTouchEvent(ev);
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_submit:

			String commentText = commentEditText.getText().toString();

			// The banned check uses the raw text, whereas the emptiness check below strips
			// whitespace first.
			boolean boo = containsBannedWord(commentText);

			if (commentText.replaceAll("\n", "").replaceAll("\t", "").replace(" ", "").equals("")) {
				ToastUtils.showSingleToast(activity, "评论不能为空");
			}else {
				// When a banned word is found, the post is not sent, but the user still sees the
				// success toast and the draft is cleared.
				if (boo) {
					ToastUtils.showSingleToast(activity, "评论成功");
					commentEditText.setText("");
				}else {
					submitDialog.show();
					submitComment(commentText);
				}
			}

			break;
		case R.id.iv_back_dongtai:
			finish();
			break;
		case R.id.comment_zixundetial:
			showCommentInput();
			break;
		case R.id.rl_type:

			Intent intent = new Intent();
			// content_type picks the destination screen; any other type starts nothing.
			if (dontaiInfo.content_type.equals("news_comment")) {
				intent.setClass(v.getContext(), ContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ArticleID", dontaiInfo.content_str_id);
				bundle.putString("classid", "0");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if (dontaiInfo.content_type.equals("course_comment")) {
				intent.setClass(v.getContext(), VideoPlayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("str_id", dontaiInfo.content_str_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.tv_zan_dongtai:
			// Liking happens once per screen, since applyLike sets isZan to true.
			if (!dontaiInfo.isZan) {
				applyLike(dontaiInfo.content_type
						, dontaiInfo, zanTextView, dontaiInfo.counter_like);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The same page name must be used in onResume and onPause for the page timing to pair up.
		MobclickAgent.onPageEnd("我_动态内页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我_动态内页");
		MobclickAgent.onResume(this);
	}
	
	
	/**
	 * Reads the whole asset into memory as UTF-8 and splits it on '|', e.g. "a|b|c" gives three
	 * entries. If open fails, the read that follows throws and the method returns null.
	 */
	public String[] readAssetLines(String assetFileName){
		@SuppressWarnings("resource")
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream fis = null;
		BufferedInputStream bis = null;
		try
		{
			try {
				fis = getResources().getAssets().open(assetFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			bis=new BufferedInputStream(fis);
			byte[] buf = new byte[8 * 1024];
			int len = -1;
	
			while((len=bis.read(buf))!= -1)
			{
				baos.write(buf, 0, len);
				baos.flush();
			}
			String[] result = baos.toString("UTF-8").split("\\|");
			
			return result;
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{
			try{
				if(bis!=null){
					bis.close();
				}
				baos.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return null;
	}

	//违禁词检测,包含违禁词时返回true
	public boolean containsBannedWord(String text) {

		// The asset is read again on every call. Any single match sets the result, and the loop
		// still checks the remaining words.
		String[] bannedWord = readAssetLines("no.txt");
		boolean isContains = false;
		for (int i = 0; i < bannedWord.length; i++) {
			if(text.contains(bannedWord[i])){
				isContains = true;
			}
		}
		return isContains;
	}
	
	//将需替换的词替换为**
	public String replaceBannedWords(String text) {

		// Each listed word becomes "**" whatever its length, e.g. "ab" in "xaby" gives "x**y".
		// Words are applied in file order, so an earlier replacement can change what later words
		// match.
		String[] bannedWord = readAssetLines("replace.txt");

		for (int i = 0; i < bannedWord.length; i++) {
			if(text.contains(bannedWord[i])){
				text = text.replace(bannedWord[i], "**");
			}
		}
		return text;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		inputText = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// onTextChanged runs before afterTextChanged for the same edit, so inputText holds the
		// current text here.
		if (inputText.length() == 0) {
			submitButton.setEnabled(false);
		}else {
			submitButton.setEnabled(true);
		}
	}

}
