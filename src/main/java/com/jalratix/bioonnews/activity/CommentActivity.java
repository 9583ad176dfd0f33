/*
 * Shows the paged comment list for one item and lets the user post a top-level comment or a reply.
 * The item id from the launching intent and pageNumber build each list request. Pull-down resets
 * to page 1, reaching the last row advances a page, and loadComments merges into or replaces the
 * shared comments list that CommentAdapter renders. Posting goes through onClick, which checks for
 * blank text and for no.txt words, then submitComment, which cleans the text, masks replace.txt
 * words, sends it with parentId and reloads page 1 on success.
 */
package com.jalratix.bioonnews.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.CommentAdapter;
import com.jalratix.bioonnews.bean.CommentInfo;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private PullToRefreshListView pullToRefreshList;
    private ListView commentListView;
    /**
     * Handed to CommentAdapter in onCreate; loadComments mutates this same list and then calls
     * notifyDataSetChanged, so it must not be replaced with a new instance.
     */
    private ArrayList<CommentInfo> comments;
    private CommentAdapter commentAdapter;
    /**
     * Raw text at submit time; submitComment overwrites it with the cleaned, masked version that
     * is posted.
     */
    private String commentContent;
    private RelativeLayout commentDetailView;
    private EditText commentEdit;
    private TextView submitButton;
    /**
     * Last text reported by onTextChanged; afterTextChanged reads it to enable or disable the
     * submit button.
     */
    private CharSequence currentText;
    private InputMethodManager inputMethodManager;

    private ProgressDialog submitDialog;

    private String itemId;
    /**
     * One-based page for the next list request. onRefresh and a successful post reset it to 1,
     * onLastItemVisible increments it before loading, and loadComments' error path steps it back.
     */
    private int pageNumber = 1;
    /**
     * Empty for a top-level comment, otherwise the id of the comment being replied to; sent as
     * parent_id.
     */
    private String parentId = "";

    private ImageView backButton;
    private LinearLayout commentLayout;
    private boolean hasBannedWord;

    private LinearLayout progressLayout;
    private ImageView emptyImage;

    /**
     * 获取评论列表
     */
    private void loadComments() {
        // ApiUrls.commentListUrl is a format string that takes the item id, then the page number.
        String realUrl = String.format(ApiUrls.commentListUrl, itemId, pageNumber);
        HttpClient.getInstance().sendGet(realUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                List<CommentInfo> commentInfos = ApiParser.parseCommentList(result);
                // A null parse result leaves the list and the empty image untouched, but the
                // spinner and the pull indicator are still cleared below.
                if (commentInfos != null) {
                    // Three cases. An empty first page shows the empty image. An empty later page
                    // means the end was reached, so a toast appears and the existing rows stay.
                    // Any non-empty page is appended, after the list is cleared when it is page 1,
                    // so a refresh replaces rows rather than duplicating them.
                    if (pageNumber == 1 && commentInfos.size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                    } else if (pageNumber != 1 && commentInfos.size() == 0) {
                        ToastUtils.showToast(activity, "暂无更多评论!");
                        emptyImage.setVisibility(View.GONE);
                    } else {
                        if (pageNumber == 1)
                            comments.clear();
                        comments.addAll(commentInfos);
                        commentAdapter.notifyDataSetChanged();
                        emptyImage.setVisibility(View.GONE);
                    }
                }
                progressLayout.setVisibility(View.GONE);
                pullToRefreshList.onRefreshComplete();
            }

            @Override
            public void onError(String errorMsg) {
                // Undoes the increment made by onLastItemVisible so the same page is requested
                // again: a failed load of page 3 leaves pageNumber at 2, and the next scroll to
                // the bottom asks for 3 again. Page 1 is never decremented.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                ToastUtils.showToast(activity, errorMsg);
                progressLayout.setVisibility(View.GONE);
                pullToRefreshList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment:
                showCommentInput();
                break;
            case R.id.iv_comment_back:
                finish();
                break;

            // Tapping the surrounding layout only hides the keyboard; the input panel stays
            // visible.
            case R.id.lin_comm:
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_submit:
                commentContent = commentEdit.getText().toString();
                hasBannedWord = hasBannedWord(commentContent);

                // The submit button is already disabled for empty text by afterTextChanged; this
                // guard also rejects text that is empty once submitComment strips whitespace.
                if ("".equals(commentContent.replaceAll("\n", "").replaceAll("\t", "").replace(" ", ""))) {
                    ToastUtils.showToast(activity, "评论不能为空");
                } else {
                    // When the text contains an entry from no.txt, a success toast is shown and
                    // the draft is cleared, but submitComment is not called, so nothing is posted.
                    if (hasBannedWord) {
                        ToastUtils.showToast(activity, "评论成功");
                        commentEdit.setText("");
                    } else {
                        // Either callback in submitComment dismisses this dialog.
                        submitDialog.show();
                        submitComment();
                    }
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initViews();
        // The list must exist before the adapter is built around it; initViews has already set
        // commentListView, which setAdapter below needs.
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(comments, this, isDayMode);
        commentAdapter.setReplyListener(new CommentAdapter.ReplyListener() {
            @Override
            public void onReply(String id, String name) {
                // The reply path runs the same two checks as showCommentInput: if
                // AppUtils.isFlagSet is false the login dialog is shown, and if
                // AppUtils.isSupported is false the auth dialog is shown.
                if (AppUtils.isFlagSet()) {
                    if (AppUtils.isSupported()) {
                        // Switching to a different comment clears the draft; replying again to the
                        // same comment keeps what was typed.
                        if (!parentId.equals(id)) {
                            parentId = id;
                            commentEdit.setText("");
                        }
                        commentDetailView.setVisibility(View.VISIBLE);
                        commentEdit.requestFocus();
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        commentEdit.setHint("回复" + name + ":");
                    } else {
                        UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
                    }
                } else {
                    UiUtils.showLoginDialog(activity, "此功能需要登录,是否去登录?");
                }
            }
        });
        commentListView.setAdapter(commentAdapter);
        View footerView = View.inflate(activity, R.layout.comment_footer, null);
        commentListView.addFooterView(footerView);
        View headerView = View.inflate(this, R.layout.comment_header, null);
        commentListView.addHeaderView(headerView);
        // Initial request for page 1. Both callbacks hide progressLayout and end the
        // pull-to-refresh indicator.
        loadComments();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On finger lift, if UiUtils.isTouchOutsideOrVisible agrees, the keyboard is hidden and the
        // input panel collapsed. The event is always passed on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (view != null && UiUtils.isTouchOutsideOrVisible(view, ev, commentEdit)) {
                IBinder token = view.getWindowToken();
                UiUtils.hideKeyboard(activity, token);
                commentDetailView.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 初始化view
    private void initViews() {

        Bundle extras = getIntent().getExtras();
        // getExtras must be non-null and carry str_id, the item id used in every list request and
        // post.
        itemId = extras.getString("str_id");
        submitDialog = new ProgressDialog(this);
        submitDialog.setMessage("提交中....");
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pull_comment);
        findViewById(R.id.ll_comment).setOnClickListener(this);
        commentDetailView = (RelativeLayout) findViewById(R.id.view_commment_detial);
        commentEdit = (EditText) findViewById(R.id.et_content);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // Stays disabled until afterTextChanged sees non-empty text.
        submitButton.setEnabled(false);
        commentEdit.addTextChangedListener(this);
        commentLayout = (LinearLayout) findViewById(R.id.lin_comm);
        backButton = (ImageView) findViewById(R.id.iv_comment_back);
        backButton.setOnClickListener(this);

        // 设置监听
        commentLayout.setOnClickListener(this);

        progressLayout = (LinearLayout) findViewById(R.id.comment_progress);
        emptyImage = (ImageView) findViewById(R.id.iv_wup);

        // 设置刷新类型
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        commentListView = pullToRefreshList.getRefreshableView();
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                loadComments();
            }
        });
        pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Incremented before the request; loadComments' error path reverses it on failure.
                pageNumber++;
                loadComments();
            }
        });

        inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // 显示评论框
    private void showCommentInput() {

        if (AppUtils.isFlagSet()) {
            if (AppUtils.isSupported()) {
                // Coming from a reply, this clears parentId and the reply draft so the new text is
                // posted as a top-level comment.
                if (!parentId.isEmpty()) {
                    parentId = "";
                    commentEdit.setText("");
                }
                commentDetailView.setVisibility(View.VISIBLE);
                commentEdit.requestFocus();
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentEdit.setHint("优质评论会优先显示,并且有积分奖励哦");
            } else {
                UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
            }
        } else {
            UiUtils.showLoginDialog(activity, "此功能需要登录,是否去登录?");
        }

    }

    // 提交评论
    private void submitComment() {
        // Removes every newline, tab and space, not only those at the ends: "a b\nc" becomes
        // "abc".
        commentContent = commentContent.replaceAll("\n", "").replaceAll("\t", "").replace(" ", "");
        // Masking runs after whitespace removal, so a replace.txt entry that was split by spaces
        // in the input is still matched.
        commentContent = replaceBannedWords(commentContent);
        Map<String, String> params = new HashMap<>();
        params.put("str_id", itemId);
        params.put("parent_id", parentId);
        params.put("content", commentContent);
        HttpClient.getInstance().sendPost(ApiUrls.postCommentUrl, params, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String result) {
                commentEdit.setText("");
                ToastUtils.showToast(activity, ApiParser.parseErrorMessage(result));
                submitDialog.dismiss();
                // Reloads from page 1, so the list is refetched from the start and replaces the
                // current rows.
                pageNumber = 1;
                loadComments();
            }

            @Override
            public void onError(String errorMsg) {
                submitDialog.dismiss();
                ToastUtils.showToast(activity, errorMsg);
            }
        });
        // Runs after sendPost returns, whatever the outcome of the request.
        inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 禁止词读取
    public String[] readAssetLines(String fileName) {

        // Reads the whole asset into memory, decodes it as UTF-8 and splits it on '|', so entries
        // in the asset are separated by vertical bars; String.split drops trailing empty entries.
        // Any exception is printed and null is returned. If open fails, in stays null, the read
        // then throws, and null is returned.
        InputStream in = null;
        BufferedInputStream bin = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = this.getResources().getAssets().open(fileName);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            bin = new BufferedInputStream(in);
            byte[] buf = new byte[8192];
            int size = -1;
            while ((size = bin.read(buf)) != -1) {
                out.write(buf, 0, size);
                out.flush();
            }
            return out.toString("UTF-8").split("\\|");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bin != null)
                    bin.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 禁止词判断
    public boolean hasBannedWord(String comment) {
        // The asset is read again on every call. Each entry is tested with a plain substring
        // match, and the result is true if any of them matches.
        String[] bannedWors = readAssetLines("no.txt");
        boolean hasW = false;
        for (int i = 0; i < bannedWors.length; i++) {
            if (comment.contains(bannedWors[i])) {
                hasW = true;
            }
        }
        return hasW;
    }

    // 禁止词前端处理
    public String replaceBannedWords(String comment) {
        // Entries are applied in asset order. Each one replaces all its occurrences with two
        // asterisks regardless of its length, so later entries are matched against text that is
        // already masked.
        String[] bannedWors = readAssetLines("replace.txt");
        for (int i = 0; i < bannedWors.length; i++) {
            if (comment.contains(bannedWors[i])) {
                comment = comment.replace(bannedWors[i], "**");
            }
        }
        return comment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // currentText was set by onTextChanged, which the TextWatcher contract runs before
        // afterTextChanged, so it holds the new text here.
        if (currentText.length() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; this onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
