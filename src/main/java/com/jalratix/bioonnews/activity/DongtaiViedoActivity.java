/*
 * Shows one feed item, read from the launching Intent's "info" extra, as the header of a
 * pull-to-refresh list whose rows are that item's comments, fetched page by page from the server.
 * onCreate creates commentList, then initView builds the header and binds CommentAdapter to that
 * same list, then loadComments fetches page 1. Pull-to-refresh, scrolling to the last row and a
 * successful post all return through loadComments, steered by the shared pageIndex. A bottom input
 * panel posts comments, and replyCommentId decides which comment a post answers. Likes change the
 * view at once and send a POST whose result is ignored.
 */
package com.jalratix.bioonnews.activity;

import android.annotation.TargetApi;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.CommentBean;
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

public class DongtaiViedoActivity extends BaseActivity  implements View.OnClickListener,TextWatcher {

    private ListView listView;
    private LinearLayout progressLayout;
    private TextView zanView;
    /**
     * Item being shown, set in initHeader; its content_str_id keys both the comment list request
     * and each posted comment.
     */
    private DontaiInfo dontaiInfo;

    private ProgressDialog submitDialog;

    private RelativeLayout commentDetailLayout;
    private EditText commentEdit;
    private TextView submitButton;
    private InputMethodManager inputMethodManager;
    /**
     * Last text passed to onTextChanged, read by afterTextChanged to decide whether submitting is
     * allowed.
     */
    private CharSequence currentText;
    /**
     * Both like drawables get bounds in initHeader, because setCompoundDrawables draws nothing for
     * a drawable whose bounds are empty.
     */
    private Drawable likedDrawable;
    private Drawable likeDrawable;
    private PullToRefreshListView refreshListView;
    private CommentAdapter commentAdapter;
    /**
     * Shared with CommentAdapter: loadComments changes this list in place and calls
     * notifyDataSetChanged, so it must not be replaced once initView has bound the adapter.
     */
    private List<CommentBean> commentList;
    /**
     * 1-based page of comments. It is reset to 1 on refresh or after a post, raised by one when
     * the last row shows, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * "0" posts a top-level comment; any other value is the comment_str_id of the comment being
     * answered, sent as comment_str_id in submitComment.
     */
    private String replyCommentId = "0";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextWatcher calls onTextChanged before afterTextChanged, so currentText already holds
        // the new text here. Whitespace-only text keeps the button enabled; submitComment rejects
        // it after stripping.
        if (currentText.length() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Adapts the list it is given, which is commentList, to comment rows. Each row view is reused
     * through a CommentViewHolder kept in its tag. The click listeners are bound again on every
     * getView so that they capture the comment now shown in that row.
     */
    public class CommentAdapter extends BaseAdapter {

        private List<CommentBean> comments;
        private Context context;

        CommentAdapter(List<CommentBean> commentBeanList, Context con) {
            comments = commentBeanList;
            context = con;
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id no longer matches the same comment after a page-1
            // reload replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CommentViewHolder holder;

            // Inflates and looks up child views only when there is no recycled row; recycled rows
            // reuse the holder's references.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
                holder = new CommentViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_comment);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.quoteView = (TextView) convertView.findViewById(R.id.tv_yinyong);
                holder.likeView = (TextView) convertView.findViewById(R.id.tv_viewgood);
                holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layout_reply);

                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            final CommentBean comment = comments.get(position);

            HttpClient.getInstance().displayUserAvatar(holder.avatarView, comment.avatar);

            // parent_id "0" marks a top-level comment. Visibility is set in both branches because
            // a recycled row may still show a quote from its previous comment.
            if (comment.parent_id.equals("0")) {
                holder.quoteView.setVisibility(View.GONE);
            } else {
                holder.quoteView.setVisibility(View.VISIBLE);
                holder.quoteView.setText("\"回复 " + comment.parent_nickname + " " + comment.parent_create_time +
                        " 发表:\n" + comment.parent_content + "\"");
            }

            holder.contentView.setText(comment.content);
            holder.nameView.setText(comment.nickname);
            holder.timeView.setText(comment.create_time);
            holder.likeView.setText(comment.counter_like + "");

            holder.replyLayout.setOnClickListener(new View.OnClickListener() {
                @TargetApi(3)
                @Override
                public void onClick(View v) {
                    // A reply needs a logged-in user and AppUtils.isSupported(); otherwise the
                    // login or real-name dialog is shown instead.
                    if (LoginPrefs.isLoggedIn()) {
                        if (AppUtils.isSupported()) {
                            // Switching to a different comment clears the draft; tapping reply on
                            // the same comment again keeps what was typed.
                            if (!replyCommentId.equals(comment.comment_str_id)) {
                                replyCommentId = comment.comment_str_id;
                                commentEdit.setText("");
                            }
                            commentDetailLayout.setVisibility(View.VISIBLE);
                            commentEdit.requestFocus();
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            // The hint names the comment's author, so the user can see which
                            // comment the next submit answers.
                            commentEdit.setHint("回复" + comment.nickname + ":");
                        } else {
                            UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
                        }
                    } else {
                        UiUtils.showLoginDialog(activity, "此功能需要登录,是否去登录?");
                    }
                }
            });

            holder.likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view is the row's like counter, so likeComment can update its
                    // text directly.
                    likeComment(comment, (TextView) v);
                }
            });

            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A comment whose poster_str_id equals this fixed value opens nothing. Any
                    // other poster's profile opens in MyselfActivity, passed as the "id" extra.
                    if ((comment.poster_str_id).equals("02a40e6")) {
                        return;
                    }
                    Intent intent_myself = new Intent(DongtaiViedoActivity.this,MyselfActivity.class);
                    intent_myself.putExtra("id", comment.poster_str_id);
                    startActivity(intent_myself);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView calls findViewById only when it inflates a new row.
     */
    class CommentViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        LinearLayout replyLayout;
        TextView quoteView;
        TextView likeView;
    }

    /**
     * Removes every newline, tab and space, not only leading and trailing ones, so "a b" is posted
     * as "ab". Empty results are refused before any request. The text is masked by filterSensitive
     * and posted with replyCommentId. On success the draft is cleared, the server's message is
     * toasted and comments reload from page 1, while replyCommentId is left as it was.
     */
    private void submitComment() {
        // The dialog message is set again here, replacing the one set in initView, before each
        // submit.
        submitDialog.setMessage("正在提交....");
        submitDialog.show();
        String editText = commentEdit.getText().toString().
                replaceAll("\n", "").
                replaceAll("\t", "").
                replace(" ", "");
        if (editText.length() == 0) {
            submitDialog.dismiss();
            ToastUtils.showSingleToast(activity, "评论内容不能为空");
            return;
        }
        editText = filterSensitive(editText);
        Map<String, String> commentMap = new HashMap<String, String>();
        commentMap.put("course_str_id", dontaiInfo.content_str_id);
        commentMap.put("comment_str_id", replyCommentId);
        commentMap.put("content", editText);
        HttpClient.getInstance().sendPost(ApiUrls.addCommentUrl, commentMap, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String body) {
                commentEdit.setText("");
                ToastUtils.showSingleToast(activity, ApiParser.parseErrorMessage(body));
                submitDialog.dismiss();
                pageIndex = 1;
                loadComments();
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showSingleToast(activity, errorMsg);
                submitDialog.dismiss();
            }
        });
    }

    /**
     * Opens the panel for a top-level comment, with the same login and real-name checks as the row
     * reply button. Coming from a reply, the draft is cleared and replyCommentId goes back to "0";
     * a top-level draft already in progress is kept.
     */
    private void showCommentInput() {
        if (LoginPrefs.isLoggedIn()) {
            if (AppUtils.isSupported()) {
                if (!replyCommentId.equals("0")) {
                    commentEdit.setText("");
                    replyCommentId = "0";
                }
                commentDetailLayout.setVisibility(View.VISIBLE);
                commentEdit.requestFocus();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentEdit.setHint("优质评论会优先显示,并且有积分奖励哦");
            } else {
                UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
            }
        } else {
            UiUtils.showLoginDialog(self, "此功能需要登录,是否去登录?");
        }
    }

    /**
     * Raises the count and its text before the request, and the POST has no callback, so the shown
     * count stays raised whatever the server answers. Each tap adds one and sends one request.
     */
    private void likeComment(CommentBean comment, TextView v) {
        comment.counter_like++;
        v.setText(comment.counter_like + "");

        Map<String, String> likeMap = new HashMap<>();
        String url_like = ApiUrls.commentUpVoteUrl;
        likeMap.put("str_id", comment.comment_str_id);

        HttpClient.getInstance().sendPost(url_like, likeMap, null);
    }

    /**
     * Marks the header item as liked: plays the like animation, switches to the liked colour and
     * drawable, and sets isZan so onClick will not call this again. The count becomes counter_type
     * + 1. Above 10000 it is shown in units of 万 (ten thousand) with one decimal: 12345 gives
     * 1.2345, which formats as "1.2万". Exactly 10000 stays "10000", because the test is strictly
     * greater.
     */
    private void zanDongtai(String content_type, DontaiInfo e, TextView view, long counter_type) {
        //赞的效果动画

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dianzan_anim);
        view.startAnimation(animation);
        view.setTextColor(ContextCompat.getColor(activity, R.color.biaoqian));
        view.setCompoundDrawables(likedDrawable, null, null, null);
        e.isZan = true;
        e.counter_like = counter_type + 1;
        if (e.counter_like > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            double num = ((double) e.counter_like) / 10000;
            String p = decimalFormat.format(num);
            view.setText(p + "万");
        } else {
            view.setText(e.counter_like + "");
        }

        Map<String, String> likeMap = new HashMap<>();
        String url_like = ApiUrls.upVoteCommentUrl;
        // Sends the item's comment_str_id to upVoteCommentUrl with no callback, so a failed
        // request leaves the view showing the like.
        likeMap.put("str_id", e.comment_str_id);

        HttpClient.getInstance().sendPost(url_like, likeMap, null);

    }

    /**
     * Builds everything except the header contents: the submit dialog, the pull-to-refresh list
     * and its paging listeners, the input panel and the adapter. The header is added before the
     * adapter is set below.
     */
    private void initView() {
        submitDialog = new ProgressDialog(this);
        submitDialog.setMessage("提交中....");

        refreshListView = (PullToRefreshListView) findViewById(R.id.plv_com);
        listView = refreshListView.getRefreshableView();
        listView.addHeaderView(initHeader());

        // Reaching the last row requests the next page; onError in loadComments steps pageIndex
        // back if that page fails.
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                MobclickAgent.onEvent(self, "news_comment_up");
                pageIndex++;
                loadComments();
            }
        });

        // This is the starting mode only. After every completed load, loadComments switches to
        // PULL_FROM_END, or to DISABLED when the list is empty. A pull from the bottom then runs
        // this listener and reloads from page 1.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                MobclickAgent.onEvent(self, "news_comment_down");
                pageIndex = 1;
                loadComments();
            }
        });

        commentDetailLayout = (RelativeLayout) findViewById(R.id.view_commment_detial);
        commentEdit = (EditText) findViewById(R.id.et_content);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // Stays disabled until the TextWatcher below sees non-empty text.
        submitButton.setEnabled(false);
        commentEdit.addTextChangedListener(this);
        inputMethodManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // 延时弹出软键盘
        final Timer timer = new Timer();
        findViewById(R.id.comment_zixundetial).setOnClickListener(this);
        timer.schedule(new TimerTask() {
            public void run() {
                inputMethodManager.showSoftInput(commentEdit, 0);
                timer.cancel();
            }
        }, 500);

        // commentList must already exist here, which is why onCreate creates it before calling
        // initView.
        commentAdapter = new CommentAdapter(commentList, this);
        listView.setAdapter(commentAdapter);

    }

    /**
     * Builds the header from the "info" extra. Because dontaiInfo is first assigned here, nothing
     * may read it before initView has run. The back button is looked up on the activity layout,
     * not on the header, but it is wired here too.
     */
    private View initHeader() {
        likeDrawable = ContextCompat.getDrawable(self, R.drawable.zn_list_like);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        likedDrawable = ContextCompat.getDrawable(self, R.drawable.zn_list_liked);
        likedDrawable.setBounds(0, 0, likedDrawable.getMinimumWidth(), likedDrawable.getMinimumHeight());

        dontaiInfo = (DontaiInfo) getIntent().getSerializableExtra("info");
        // Options for the xUtils image load below: RGB_565 decoding, and the nopic drawable while
        // loading and on failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setLoadingDrawableId(R.drawable.nopic)
                .setFailureDrawableId(R.drawable.nopic)
                .build();

        // Inflated without a parent; addHeaderView in initView attaches it to the list.
        View view = LayoutInflater.from(this).inflate(R.layout.head_dongtai, null);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_pro_dontai);
        ImageView iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
        ImageView iv_pic_dongtai = (ImageView) view.findViewById(R.id.iv_pic_dongtai);
        TextView name = (TextView) view.findViewById(R.id.tv_userName);
        TextView text_content = (TextView) view.findViewById(R.id.tv_comment);
        TextView text_title = (TextView) view.findViewById(R.id.tv_dongtai_title);
        TextView text_time = (TextView) view.findViewById(R.id.tv_time_dongtai);
        zanView = (TextView) view.findViewById(R.id.tv_zan_dongtai);
        RelativeLayout rl_type = (RelativeLayout) view.findViewById(R.id.rl_type);

        findViewById(R.id.iv_back_dongtai).setOnClickListener(this);
        rl_type.setOnClickListener(this);
        zanView.setOnClickListener(this);

        Glide
                .with(this).load(dontaiInfo.avatar).transform(
                new GlideCircleTransform(this)).into(iv_touxiang);

        name.setText(dontaiInfo.nickname);
        // An empty parent_comment means the item quotes nothing; otherwise the parent's author and
        // text are added after a "//@" marker.
        if (dontaiInfo.parent_comment.equals("")) {
            text_content.setText(dontaiInfo.comment);
        } else {
            text_content.setText(dontaiInfo.comment + "   //@" + dontaiInfo.parent_nickname + "   发表：\n" + dontaiInfo.parent_comment);
        }
        text_title.setText(dontaiInfo.content_title);
        text_time.setText(dontaiInfo.created_at);
        // Starts from the liked or unliked look according to isZan; zanDongtai later switches it
        // to liked.
        if (dontaiInfo.isZan) {
            zanView.setTextColor(ContextCompat.getColor(self, R.color.biaoqian));
            zanView.setCompoundDrawables(likedDrawable, null, null, null);
        } else {
            zanView.setTextColor(ContextCompat.getColor(self, R.color.text999));
            zanView.setCompoundDrawables(likeDrawable, null, null, null);
        }
        // Same scaling as in zanDongtai: counts above 10000 are shown as tenths of 万, for example
        // 25000 as "2.5万".
        if (dontaiInfo.counter_like > 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            double num = ((double) dontaiInfo.counter_like) / 10000;
            String p = decimalFormat.format(num);
            zanView.setText(p + "万");
        } else {
            zanView.setText(dontaiInfo.counter_like + "");
        }
        // A null or empty image falls back to a type icon, set as the background, for
        // "news_comment" and "course_comment". Any other content_type leaves the image view empty.
        if (dontaiInfo.content_image == null || dontaiInfo.content_image.equals("")) {
            if (dontaiInfo.content_type.equals("news_comment")) {
                iv_pic_dongtai.setBackgroundResource(R.drawable.type_news);
            } else if (dontaiInfo.content_type.equals("course_comment")) {
                iv_pic_dongtai.setBackgroundResource(R.drawable.type_video);
            }
        } else {
            org.xutils.x.image().bind(iv_pic_dongtai, dontaiInfo.content_image, imageOptions);
        }
        return view;
    }

    /**
     * Fetches page pageIndex of the item's comments. An empty or unparsable page changes nothing
     * in the list and toasts only past page 1. A non-empty page 1 replaces the list; any later
     * page is appended. Pulling is disabled while the list is empty and allowed from the bottom
     * otherwise.
     */
    private void loadComments() {
        String url = String.format(ApiUrls.courseCommentListUrl, dontaiInfo.content_str_id, pageIndex);

        HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String body) {
                progressLayout.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                List<CommentBean> commentBeanList = ApiParser.parseComments(body);
                // A missing or empty page leaves pageIndex raised, so each further scroll to the
                // end asks for the next page number again.
                if (commentBeanList == null || commentBeanList.size() == 0) {
                    if (pageIndex != 1) {
                        ToastUtils.showSingleToast(activity, "没有更多数据了！");
                    }
                } else {
                    if (pageIndex == 1) {
                        commentList.clear();
                    }
                    commentList.addAll(commentBeanList);
                    commentAdapter.notifyDataSetChanged();
                }
                if (commentList.size() == 0) {
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Steps back only past page 1, so the next scroll to the end retries the page that
                // failed instead of skipping it.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtils.showSingleToast(activity, errorMsg);
                refreshListView.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the list before initView binds the adapter, and initView, which reads
        // the Intent into dontaiInfo, before loadComments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongtai_com);
        commentList = new ArrayList<>();
        initView();
        loadComments();
    }


    /**
     * Reads the whole asset into memory in 8 KB chunks, decodes it as UTF-8 and splits it on "|".
     * The pipe is escaped because split takes a regex, in which "|" means alternation. Any
     * exception during the read leads to a null return after the finally block.
     */
    public String[] readAssetSplit(String fileName) {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            try {
                is = getResources().getAssets().open(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bis = new BufferedInputStream(is);
            int len = -1;
            byte[] buffer = new byte[8192];


            while ((len = bis.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
                byteArrayOutputStream.flush();
            }

            // String.split drops trailing empty strings, so a final "|" in the asset adds no empty
            // entry.
            return byteArrayOutputStream.toString("UTF-8").split("\\|");

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The finally block runs on both the return and the exception path, closing the
            // buffered stream and the byte buffer.
            try {
                if (bis != null) {
                    bis.close();
                }
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Replaces every occurrence of each entry of replace.txt with "**", whatever the entry's
     * length, in file order. For example, "abcabc" with the entry "bc" becomes "a**a**". Later
     * entries are matched against text already changed by earlier ones.
     */
    public String filterSensitive(String commentContent) {
        String[] sensitive = readAssetSplit("replace.txt");

        for (int i = 0; i < sensitive.length; i++) {
            if (commentContent.contains(sensitive[i])) {
                commentContent = commentContent.replace(sensitive[i], "**");
            }
        }

        return commentContent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only when a finger lifts. If a view has focus and UiUtils.isTouchOutsideOrVisible
        // reports a match for commentEdit, the keyboard is hidden and the input panel closes.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (v != null && UiUtils.isTouchOutsideOrVisible(v, ev, commentEdit)) {
                UiUtils.hideKeyboard(this, v.getWindowToken());
                commentDetailLayout.setVisibility(View.GONE);
            }
        }
        // The event is always passed on, so closing the panel never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One handler for the back button, the like counter, the type row, the comment bar and the
     * submit button, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back_dongtai:
                finish();
                break;
            case R.id.tv_zan_dongtai:
                // An item already liked, from the Intent or from an earlier tap, ignores further
                // taps.
                if (!dontaiInfo.isZan) {
                    zanDongtai(dontaiInfo.content_type, dontaiInfo, zanView, dontaiInfo.counter_like);
                }
                break;
            case R.id.rl_type:

                // News items open ContentActivity with "ArticleID" and "classid" "0"; course items
                // open VideoPlayActivity with "str_id". Any other content_type opens nothing.
                if (dontaiInfo.content_type.equals("news_comment")) {

                    intent.setClass(v.getContext(), ContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ArticleID", dontaiInfo.content_str_id);
                    bundle.putString("classid","0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (dontaiInfo.content_type.equals("course_comment")) {

                    intent.setClass(v.getContext(), VideoPlayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("str_id", dontaiInfo.content_str_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    }
                break;
            case R.id.comment_zixundetial:
                showCommentInput();
                break;

            case R.id.tv_submit:
                MobclickAgent.onEvent(activity, "xueyuan_comment");
                // Login is checked again at submit time, because the panel can still hold text
                // after the user has logged out elsewhere.
                if (LoginPrefs.isLoggedIn()) {
                    submitComment();
                } else {
                    UiUtils.showLoginDialog(activity, "您还未登录，请先登录！");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, as MobclickAgent needs
        // to pair a visit.
        MobclickAgent.onPageStart("我_动态内页"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我_动态内页");
        MobclickAgent.onPause(this);
    }
}
