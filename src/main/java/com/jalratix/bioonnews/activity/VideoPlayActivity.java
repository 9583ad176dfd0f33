/*
 * Shows one course's video detail screen. It reads a course id from the launching intent and posts
 * for the course detail. It then fills a single pull-to-refresh list: three fixed rows (course
 * header, chapter list, related-course list) followed by paged comments. Every successful detail
 * load installs a fresh comment adapter and calls loadComments, so opening another chapter or
 * related course reuses that path with a new courseId and pageIndex reset to 1. The GSY list
 * player starts only after a logged-in tap on its start button; lifecycle callbacks pause, resume
 * and release it, and orientationUtils drives fullscreen rotation.
 */
package com.jalratix.bioonnews.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ChapterAdapter;
import com.jalratix.bioonnews.adapter.VideoCourseAdapter;
import com.jalratix.bioonnews.adapter.ZanzhuAdapter;
import com.jalratix.bioonnews.bean.ChapterInfo;
import com.jalratix.bioonnews.bean.CommentBean;
import com.jalratix.bioonnews.bean.CourseInfo;
import com.jalratix.bioonnews.bean.VideoListInfo2;
import com.jalratix.bioonnews.bean.ZanzhuInfo;
import com.jalratix.bioonnews.custom.OtherGridView;
import com.jalratix.bioonnews.custom.MyListView2;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * Activity and click handler for every button registered in initViews. State read across callbacks
 * (courseId, courseInfo, pageIndex, comments) lives in fields, because network callbacks and
 * adapter rows all change it.
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout progressLayout;
    private ImageView favoriteIcon;
    private TextView playCountText;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private CourseListAdapter commentAdapter;
    /**
     * Backing list for chapterAdapter. It is cleared and refilled from courseInfo.section_course
     * each time row 1 is bound, so a chapter click index always matches the current course's
     * chapters.
     */
    private ArrayList<ChapterInfo> chapters;
    private ListGSYVideoPlayer videoPlayer;
    private CourseInfo courseInfo;
    private OrientationUtils orientationUtils;
    /**
     * Set true in onPause and false in onResume. Together with isPrepared it decides whether
     * onConfigurationChanged forwards rotation to the player.
     */
    private boolean isPaused;
    /**
     * Becomes true at the first onPrepared callback and is never reset. onDestroy uses it to
     * decide whether to release the player.
     */
    private boolean isPrepared;
    private VideoCourseAdapter seriesAdapter;
    /**
     * Backing list for seriesAdapter, refilled from courseInfo.series_course on each bind of row
     * 2.
     */
    private ArrayList<VideoListInfo2> seriesList;
    /**
     * Id of the course on screen. Every request here reads it, and chapter or related-course
     * clicks overwrite it before calling loadCourseDetail again.
     */
    private String courseId;
    /**
     * Inflated once and reused. It becomes the header of the related-course list only when that
     * course has related entries.
     */
    private View relatedHeaderView;
    /**
     * Inflated once and always added as the footer of the related-course list.
     */
    private View commentHeaderView;
    /**
     * Footer shown under the list only while there are no comments. loadComments adds and removes
     * it.
     */
    private View emptyView;
    private RelativeLayout commentBox;
    private EditText commentEdit;
    private TextView submitButton;
    private TextView commentCountText;
    private InputMethodManager imm;
    private ProgressDialog progressDialog;
    /**
     * Comments for the current course, in server order. Page 1 replaces the contents and later
     * pages append to them.
     */
    private ArrayList<CommentBean> comments;
    private TextView scoreText;
    /**
     * One-based comment page. A pull from the end increments it before loading; an empty later
     * page or a failed request steps it back so the same page is asked for again.
     */
    private int pageIndex = 1;
    private TextView shareCountText;
    /**
     * Backing list for zanzhuAdapter, refilled from courseInfo.zanzhuInfoList each time the header
     * row is bound.
     */
    private List<ZanzhuInfo> zanzhuList;
    private ChapterAdapter chapterAdapter;
    private ZanzhuAdapter zanzhuAdapter;
    /**
     * Expand state of the course intro. It is held on the activity, not the row, so it survives
     * row rebinding and course switches.
     */
    private boolean isIntroCollapsed = true;
    private boolean isDescCollapsed = true;
    /**
     * Id of the comment being replied to, sent as comment_str_id. The empty string means a new
     * top-level comment.
     */
    private String replyToId = "";

    /**
     * Fire-and-forget post of the course id with a null callback; the result is ignored.
     * startPlayback calls it each time playback starts.
     */
    private void requestCourseStatus() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("str_id", courseId);
        HttpClient.getInstance().sendPost(ApiUrls.courseLearnedUrl, params, null);
    }

    /**
     * Fire-and-forget share counter. The locally shown share count is not raised, so the change
     * only appears after the next detail load.
     */
    private void requestShareCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("course_str_id", courseId);
        HttpClient.getInstance().sendPost(ApiUrls.counterSharedCourseUrl, params, null);
    }

    /**
     * 赞一个评论
     *
     * @param comment - 评论对象
     * @param view    - 显示点赞数的视图
     */
    private void likeComment(CommentBean comment, TextView view) {
        // Raised locally before the request, and the response is never read. For example,
        // counter_like 5 shows 6 at once even if the post later fails, and each tap adds one more.
        comment.counter_like += 1;
        view.setText(comment.counter_like + "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("str_id", comment.comment_str_id);
        HttpClient.getInstance().sendPost(ApiUrls.commentUpVoteUrl, params, null);
    }

    /**
     * 加一分
     */
    private void addScore() {
        // Optimistic increment with no response handling. Repeated taps keep adding points locally
        // and sending one post per tap.
        courseInfo.score += 1;

        // Caps the display, not the value: score 999 becomes 1000 and shows "999+", while
        // courseInfo.score keeps the real number.
        if (courseInfo.score > 999) {
            scoreText.setText("999+");
        } else {
            scoreText.setText(courseInfo.score + "");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("str_id", courseId);
        HttpClient.getInstance().sendPost(ApiUrls.courseUpVoteUrl, params, null);
    }

    /**
     * 收藏课程
     */
    private void addFavorite() {
        // Disabling the icon blocks a second follow request until one of the callbacks re-enables
        // it.
        favoriteIcon.setEnabled(false);
        progressDialog.setMessage("正在收藏...");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("str_id", courseId);
        HttpClient.getInstance().sendPost(ApiUrls.followCourseUrl, params,
                new HttpClient.StringCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        favoriteIcon.setEnabled(true);
                        progressDialog.dismiss();
                        // Image level 1 is the followed look and level 0 the unfollowed one. The
                        // same pair is used in loadCourseDetail and cancelFavorite.
                        favoriteIcon.setImageLevel(1);
                        courseInfo.is_followed = true;
                    }

                    @Override
                    public void onError(String error) {
                        // The server's "already favorited" error message is taken as proof the
                        // course is followed, so the icon and flag are synced. The error toast is
                        // still shown.
                        if (error.equals("你已经收藏了此课程")) {
                            favoriteIcon.setImageLevel(1);
                            courseInfo.is_followed = true;
                        }
                        favoriteIcon.setEnabled(true);
                        progressDialog.dismiss();
                        ToastUtils.showSingleToast(activity, error);
                    }
                });
    }

    private void loadComments() {
        // The list URL template takes the course id and the current page. For example, after two
        // pulls from the end on a fresh course it asks for page 3.
        String courseCommentUrl = String.format(ApiUrls.courseCommentListUrl, courseId, pageIndex);
        HttpClient.getInstance().sendGet(courseCommentUrl, null,
                new HttpClient.StringCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        // Stops the refresh indicator first, so it ends even when parsing yields
                        // null.
                        pullRefreshList.onRefreshComplete();
                        List<CommentBean> commentList = ApiParser.parseComments(result);
                        // A null parse result leaves the existing comments untouched, but the
                        // footer and mode logic below still runs.
                        if (commentList != null) {
                            // 问题 - 如果下拉刷新后得到的评论列表是空的
                            if (pageIndex == 1 && commentList.size() == 0) {
                                comments.clear();
                                commentAdapter.notifyDataSetChanged();
                            } else if (pageIndex != 1 && commentList.size() == 0) {
                                // An empty later page undoes the increment made in onRefresh. For
                                // example, page 3 comes back empty, pageIndex returns to 2, and
                                // the next pull asks for page 3 again.
                                pageIndex -= 1;
                                ToastUtils.showSingleToast(activity, "没有更多数据了!");
                            } else {
                                // Page 1 replaces the list (after a new comment or a course
                                // switch), while later pages append.
                                if (pageIndex == 1) {
                                    comments.clear();
                                }
                                comments.addAll(commentList);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }

                        // Removing before adding keeps the empty footer from being attached twice
                        // on repeated empty loads. Pulling is disabled while there is nothing to
                        // page through.
                        if (comments.size() == 0) {
                            listView.removeFooterView(emptyView);
                            listView.addFooterView(emptyView);
                            pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            listView.removeFooterView(emptyView);
                            // Only pull-from-end (load more) is offered; the list never refreshes
                            // by pulling down.
                            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showSingleToast(activity, error);
                        // Undoes the onRefresh increment on failure so a retry requests the same
                        // page. Page 1 is never stepped below 1.
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        }
                        pullRefreshList.onRefreshComplete();
                    }
                });
    }

    /**
     * 加载课程详情,此请求之后顺带着加载课程评论
     */
    private void loadCourseDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("str_id", courseId);
        params.put("token", AppUtils.getToken());
        HttpClient.getInstance().sendPost(ApiUrls.courseUrl, params,
                new HttpClient.StringCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        // Replaces courseInfo wholesale, and the adapter rows read it directly in
                        // getView. A null result falls into the parse-error branch and leaves the
                        // list as it was.
                        courseInfo = ApiParser.parseCourseDetail(result);
                        progressLayout.setVisibility(View.GONE);
                        if (courseInfo != null) {
                            // Counts above 999 are displayed as "999+", as in addScore.
                            if (courseInfo.counter_shared > 999) {
                                shareCountText.setText("999+");
                            } else {
                                shareCountText.setText(courseInfo.counter_shared + "");
                            }

                            if (courseInfo.score > 999) {
                                scoreText.setText("999+");
                            } else {
                                scoreText.setText(courseInfo.score + "");
                            }

                            if (courseInfo.is_followed) {
                                favoriteIcon.setImageLevel(1);
                            } else {
                                favoriteIcon.setImageLevel(0);
                            }

                            playCountText.setText(courseInfo.counter_view + "次播放");

                            /// 加载图片链接
                            ImageView imageView = new ImageView(activity);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            x.image().bind(imageView, courseInfo.pics);
                            videoPlayer.setThumbImageView(imageView);


                            // 显示评论数
                            if (courseInfo.counter_comment > 0
                                    && courseInfo.counter_comment <= 999) {
                                commentCountText.setVisibility(View.VISIBLE);
                                commentCountText
                                        .setText(courseInfo.counter_comment + "");
                            } else if (courseInfo.counter_comment > 999) {
                                commentCountText.setVisibility(View.VISIBLE);
                                commentCountText.setText("999+");
                            } else if (courseInfo.counter_comment == 0) {
                                commentCountText.setVisibility(View.GONE);
                            }
                            // A fresh adapter makes the list rebuild all four view types for the
                            // new courseInfo. loadComments then fills the comment rows; pageIndex
                            // should already be 1 at this point.
                            commentAdapter = new CourseListAdapter();
                            listView.setAdapter(commentAdapter);
                            loadComments();
                            // The dialog is shown by chapter and related-course clicks; on the
                            // first load it was never shown, hence the check.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            ToastUtils.showSingleToast(activity, "数据解析异常,请重试!");
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showSingleToast(activity, error);
                        // On failure the loading overlay is hidden but courseInfo stays as it was,
                        // so the buttons that need it keep doing nothing.
                        progressLayout.setVisibility(View.GONE);
                        progressDialog.dismiss();
                    }
                });
    }

    private void initPlayer() {
        // 外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(false);

        videoPlayer.setIsTouchWiget(true);
        // 关闭自动旋转
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(false);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setNeedLockFull(true);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(activity, true, true);
            }
        });

        // 播放回调
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        isPrepared = true;
                        // The single fixed clip address gets a locked-down player: no touch
                        // gestures, no fullscreen button, no rotation. Any other URL switches all
                        // three back on, so state carried over from that clip is undone.
                        if (url.equals("https://video-cache.example/video/title_app.mp4")) {
                            videoPlayer.setIsTouchWiget(false);
                            videoPlayer.getFullscreenButton().setVisibility(View.INVISIBLE);
                            orientationUtils.setEnable(false);
                        } else {
                            videoPlayer.setIsTouchWiget(true);
                            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                            orientationUtils.setEnable(true);
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        // Leaving fullscreen returns the activity to portrait through the
                        // orientation helper.
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking the screen disables sensor rotation, which in turn keeps
                // onConfigurationChanged from rotating a locked video.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(videoPlayer);

        // Replaces the player's default start handling. Login is checked first, and then the
        // action depends on the player state.
        videoPlayer.getStartButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isFlagSet()) {
                    UiUtils.showLoginDialog(activity, "您还未登录，请先登录！");
                    return;
                }

                if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
                    videoPlayer.onVideoPause();

                } else if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PAUSE) {
                    // After a pause, the shared manager is resumed before the view, matching how
                    // the view was paused.
                    GSYVideoManager.onResume();   // 暂停后继续播放
                    videoPlayer.onVideoResume();
                } else {
                    // Any other state (idle, completed, error) starts a fresh playback, but only
                    // once the course detail has loaded.
                    if (courseInfo != null) {
                        startPlayback();
                    }
                }

            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The launching intent must carry extras with "str_id"; it is read before any request is
        // made.
        courseId = getIntent().getExtras().getString("str_id");
        findViewById(R.id.imageView_videoplay_back).setOnClickListener(
                this);
        videoPlayer = (ListGSYVideoPlayer) findViewById(R.id.detail_player);
        // The player's UI state is initialised before initPlayer attaches listeners and options to
        // it.
        videoPlayer.initUIState();
        initPlayer();
        findViewById(R.id.iv_video_share).setOnClickListener(this);
        favoriteIcon = (ImageView) findViewById(R.id.tv_video_add);
        favoriteIcon.setOnClickListener(this);
        playCountText = (TextView) findViewById(R.id.tv_count);
        progressLayout = (LinearLayout) findViewById(R.id.ll_pro_video);
        relatedHeaderView = LayoutInflater.from(activity).inflate(
                R.layout.head_related_view, null);
        commentHeaderView = LayoutInflater.from(activity).inflate(
                R.layout.head_com_view, null);
        emptyView = LayoutInflater.from(activity).inflate(
                R.layout.empty_view, null);
        TextView emtyText = (TextView) emptyView.findViewById(R.id.background_chapter);
        // Placeholder text for the empty-comments footer used by loadComments.
        emtyText.setText("沙发空缺，还在等什么！");
        findViewById(R.id.comment_videodetial).setOnClickListener(this);
        commentBox = (RelativeLayout) findViewById(R.id.view_commment_detial);
        commentEdit = (EditText) findViewById(R.id.et_content);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // Submit stays disabled until commentWatcher sees text.
        submitButton.setEnabled(false);
        commentCountText = (TextView) findViewById(R.id.pinglun_bottom_num);
        shareCountText = (TextView) findViewById(R.id.share_bottom);
        shareCountText.setOnClickListener(this);
        scoreText = (TextView) findViewById(R.id.dianzan_bottom);
        scoreText.setOnClickListener(this);
        findViewById(R.id.rl_com_bottom).setOnClickListener(this);
        // One dialog is shared by favorite, unfavorite, submit and course switching; each caller
        // sets its own message before showing it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交....");
        commentEdit.addTextChangedListener(commentWatcher);
        // Keyboard service, used by the comment box openers to toggle the soft input.
        imm = (InputMethodManager) commentEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        pullRefreshList = (PullToRefreshListView) this
                .findViewById(R.id.plv_video_data);
        // Inner ListView that receives the adapter, footers and selection calls.
        listView = pullRefreshList.getRefreshableView();
        chapters = new ArrayList<ChapterInfo>();
        seriesList = new ArrayList<VideoListInfo2>();
        comments = new ArrayList<CommentBean>();
        chapterAdapter = new ChapterAdapter(activity, chapters);
        seriesAdapter = new VideoCourseAdapter(seriesList, activity);
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    // A pull from the end advances the page before loading. loadComments steps it
                    // back if the page is empty or fails.
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        pageIndex += 1;
                        loadComments();
                    }
                });
        zanzhuList = new ArrayList<ZanzhuInfo>();
        // The sponsor adapter is built on zanzhuList, which the header row refills on every bind.
        zanzhuAdapter = new ZanzhuAdapter(zanzhuList, self);
    }

    /**
     * Starts the detail's video as a one-item playlist at index 0 without caching. It first
     * reports the course as learned and logs an analytics event, so each start sends both.
     */
    private void startPlayback() {
        requestCourseStatus();
        MobclickAgent.onEvent(activity, "xueyuan_play");
        GSYVideoModel one = new GSYVideoModel(courseInfo.video_path,
                courseInfo.title);
        List<GSYVideoModel> videos = new ArrayList<>();
        videos.add(one);
        videoPlayer.setUp(videos, false, 0);
        videoPlayer.startPlayLogic();
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        progressDialog.setMessage("正在提交....");
        progressDialog.show();
        // Removes every newline, tab and space, including those between words. For example, "a
        // b\n" is submitted as "ab", and all-whitespace input becomes empty and is rejected below.
        String content = commentEdit.getText().toString().replaceAll("\n", "").replaceAll("\t", "").replace(" ", "");
        if (content.length() == 0) {
            progressDialog.dismiss();
            ToastUtils.showSingleToast(activity, "评论不能为空");
            return;
        }
        // Sensitive-word masking runs only on non-empty text, after whitespace has been stripped.
        content = filterSensitiveWords(content);
        Map<String, String> params = new HashMap<String, String>();
        params.put("course_str_id", courseId);
        // An empty replyToId posts a top-level comment; otherwise the comment is a reply to that
        // comment.
        params.put("comment_str_id", replyToId);
        params.put("content", content);
        HttpClient.getInstance().sendPost(ApiUrls.addCommentUrl, params,
                new HttpClient.StringCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        // On success the draft is cleared and the server message is toasted.
                        // Comments then reload from page 1 so the new one appears, and the list
                        // jumps to position 4.
                        commentEdit.setText("");
                        ToastUtils.showSingleToast(activity,
                                ApiParser.parseErrorMessage(result));
                        progressDialog.dismiss();
                        pageIndex = 1;
                        loadComments();
                        listView.setSelection(4);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showSingleToast(activity, error);
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Enables submit only while the field holds text. Whitespace-only text still enables it;
     * submitComment then rejects it after stripping.
     */
    TextWatcher commentWatcher = new TextWatcher() {
        private CharSequence lastText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Remembers the latest text for afterTextChanged, which receives the Editable itself.
            lastText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (lastText.length() == 0) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

    /**
     * 显示评论框
     */
    private void showCommentBox() {
        // Opening the box needs login and then real-name support; each missing step shows its own
        // dialog.
        if (AppUtils.isFlagSet()) {
            if (AppUtils.isSupported()) {
                // Switching from a reply back to a new comment clears the reply target and its
                // draft. An unsent top-level draft is kept.
                if (!replyToId.isEmpty()) {
                    replyToId = "";
                    commentEdit.setText("");
                }
                commentBox.setVisibility(View.VISIBLE);
                commentEdit.requestFocus();
                // Toggling right after requestFocus brings the soft keyboard up for the comment
                // field.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentEdit.setHint("优质评论会优先显示,并且有积分奖励哦");
            } else {
                UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
            }
        } else {
            UiUtils.showLoginDialog(activity, "此功能需要登录,是否去登录?");
        }
    }

    /**
     * 取消收藏
     */
    private void cancelFavorite() {
        // Mirrors addFavorite, except that an error leaves is_followed and the icon unchanged.
        favoriteIcon.setEnabled(false);
        progressDialog.setMessage("正在取消...");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("str_id", courseId);
        HttpClient.getInstance().sendPost(ApiUrls.unFollowCourseUrl, params,
                new HttpClient.StringCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        favoriteIcon.setEnabled(true);
                        progressDialog.dismiss();
                        favoriteIcon.setImageLevel(0);
                        courseInfo.is_followed = false;
                    }

                    @Override
                    public void onError(String error) {
                        favoriteIcon.setEnabled(true);
                        progressDialog.dismiss();
                        ToastUtils.showSingleToast(activity, error);
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-up is checked. When UiUtils reports the touch as outside the comment
        // field, the keyboard is hidden and the comment box closed. The event still goes to super,
        // so the touch acts as usual.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (v != null && UiUtils.isTouchOutsideOrVisible(v, event, commentEdit)) {
                UiUtils.hideKeyboard(activity, v.getWindowToken());
                commentBox.setVisibility(View.GONE);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 过滤敏感词汇，并将敏感词汇替换为星号
     */
    public String filterSensitiveWords(String orig) {
        // The word list is reread from assets on every call. Each occurrence of a listed word
        // becomes "**" whatever its length; for example, a three-character word turns into two
        // asterisks.
        String[] filtingWords = readAssetWords("replace.txt");
        for (int i = 0; i < filtingWords.length; i++) {
            if (orig.contains(filtingWords[i])) {
                orig = orig.replace(filtingWords[i], "**");
            }
        }
        return orig;
    }

    /**
     * 读取assets中以"|"分隔的词表,失败时返回null
     */
    public String[] readAssetWords(String assetFileName) {
        // Reads the whole asset into memory in 8 KB chunks, decodes it as UTF-8 and splits on a
        // literal "|". If opening fails, is stays null, the read throws, and the catch leads to
        // the null return.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bufin = null;
        AssetManager assetManager = getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bufin = new BufferedInputStream(is);
            byte[] buffer = new byte[8192];
            int ch = 0;
            while ((ch = bufin.read(buffer)) != -1) {
                baos.write(buffer, 0, ch);
                baos.flush();
            }
            String text = new String(baos.toString("UTF-8"));
            // The pipe is escaped because split takes a regular expression. Trailing empty entries
            // are dropped by split.
            String[] words = text.split("\\|");
            return words;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally block runs on both the return path and the failure path, closing the
                // buffered stream when it was created.
                if (bufin != null)
                    bufin.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Four view types on one list. Positions 0, 1 and 2 are the course header, the chapter list
     * and the related-course list, and every later position is a comment.
     */
    class CourseListAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getCount() {
            // The three fixed rows come first. For example, 2 comments give 5 rows, with comments
            // at positions 3 and 4.
            return comments.size() + 3;
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 此处根据位置加载不同的视图
            int type = getItemViewType(position);
            if (type == 0) {
                // 课程具体信息部分
                CourseHeaderViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new CourseHeaderViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.item_video_first, null);
                    viewHolder.titleText = ((TextView) convertView
                            .findViewById(R.id.tv_video_title));
                    viewHolder.introText = ((TextView) convertView
                            .findViewById(R.id.ctv_content));
                    viewHolder.speakerPhoto = ((ImageView) convertView
                            .findViewById(R.id.iv_pic));
                    viewHolder.speakerNameText = ((TextView) convertView
                            .findViewById(R.id.tv_name_video));
                    viewHolder.speakerTitleText = ((TextView) convertView
                            .findViewById(R.id.tv_keshi_video));
                    viewHolder.speakerDescText = ((TextView) convertView
                            .findViewById(R.id.lecturer_content));
                    viewHolder.chapterLayout = (LinearLayout) convertView.findViewById(R.id.ll_zhangjie);
                    viewHolder.speakerLayout = (LinearLayout) convertView.findViewById(R.id.ll_lecturer);
                    viewHolder.introToggle = (RelativeLayout) convertView.findViewById(R.id.rl_exp);
                    viewHolder.descToggle = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
                    viewHolder.introArrow = (ImageView) convertView.findViewById(R.id.iv_exp1);
                    viewHolder.descArrow = (ImageView) convertView.findViewById(R.id.iv_exp2);
                    viewHolder.timeText = ((TextView) convertView
                            .findViewById(R.id.tv_time_video));
                    viewHolder.zanzhuGrid = ((OtherGridView) convertView
                            .findViewById(R.id.gv_video_zanzhu));
                    viewHolder.zanzhuDivider = (View) convertView.findViewById(R.id.view_zanzhu);
                    viewHolder.zanzhuTitle = ((TextView) convertView.findViewById(R.id.tv_zanzhu));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CourseHeaderViewHolder) convertView.getTag();
                }
                // 课程赞助信息列表
                zanzhuList.clear();
                zanzhuList.addAll(courseInfo.zanzhuInfoList);
                viewHolder.zanzhuGrid.setAdapter(zanzhuAdapter);
                zanzhuAdapter.notifyDataSetChanged();
                // With no sponsors, the title, divider and grid are all hidden together.
                if (zanzhuList.size() == 0) {
                    viewHolder.zanzhuTitle.setVisibility(View.GONE);
                    viewHolder.zanzhuDivider.setVisibility(View.GONE);
                    viewHolder.zanzhuGrid.setVisibility(View.GONE);
                } else {
                    viewHolder.zanzhuTitle.setVisibility(View.VISIBLE);
                    viewHolder.zanzhuDivider.setVisibility(View.VISIBLE);
                    viewHolder.zanzhuGrid.setVisibility(View.VISIBLE);
                }
                // 课程标题，内容简介
                viewHolder.titleText.setText(courseInfo.title);
                viewHolder.introText.setText(courseInfo.content_intro);

                // 讲者简介
                viewHolder.speakerDescText.setText(courseInfo.speaker_description);
                // The speaker block is hidden when the name is the literal text "null", not when
                // the field is a Java null.
                if (courseInfo.speaker_name.equals("null")) {
                    viewHolder.speakerLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.speakerLayout.setVisibility(View.VISIBLE);
                }
                viewHolder.speakerNameText.setText(courseInfo.speaker_name);
                // The start timestamp is formatted as a date and shown with the "期" suffix.
                viewHolder.timeText.setText(UiUtils.formatTimestamp(courseInfo.time_start, "yyyy-MM-dd") + "期");
                HttpClient.getInstance().displayNoPicImage(viewHolder.speakerPhoto, courseInfo.speaker_photo);
                String speakerTitle = courseInfo.speaker_title;
                if (speakerTitle.isEmpty()) {
                    viewHolder.speakerTitleText.setVisibility(View.GONE);
                } else {
                    viewHolder.speakerTitleText.setVisibility(View.VISIBLE);
                    viewHolder.speakerTitleText.setText(speakerTitle);
                }
                // 箭头
                if (!courseInfo.content_intro.equals("")) {
                    viewHolder.introArrow.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.introArrow.setVisibility(View.GONE);
                }
                if (!courseInfo.speaker_description.equals("")) {
                    viewHolder.descArrow.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.descArrow.setVisibility(View.GONE);
                }
                // 没有章节时隐藏章节区域
                if (courseInfo.section_course.size() == 0) {
                    viewHolder.chapterLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.chapterLayout.setVisibility(View.VISIBLE);
                }
                // 展开/收起课程简介
                viewHolder.introToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!courseInfo.content_intro.equals("")) {
                            // A click while the intro is hidden shows the full text, and the next
                            // click hides it again.
                            if (isIntroCollapsed) {// 展开
                                isIntroCollapsed = false;
                                viewHolder.introText.setVisibility(View.VISIBLE);
                                viewHolder.introText.setEllipsize(null);
                                // Expanding removes both the ellipsis and the line limit;
                                // collapsing hides the text and sets the limit to zero lines.
                                viewHolder.introText.setMaxLines(Integer.MAX_VALUE);
                                viewHolder.introArrow.setBackgroundResource(R.drawable.xy_details_c);
                            } else {// 收起
                                isIntroCollapsed = true;
                                viewHolder.introText.setVisibility(View.GONE);
                                viewHolder.introText.setEllipsize(TextUtils.TruncateAt.END);
                                viewHolder.introText.setMaxLines(0);
                                viewHolder.introArrow.setBackgroundResource(R.drawable.xy_details_o);
                            }
                        }

                    }
                });
                // 展开/收起讲师简介
                viewHolder.descToggle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same expand and collapse logic as the intro, driven by isDescCollapsed
                        // and the speaker description.
                        if (!courseInfo.speaker_description.equals("")) {
                            if (isDescCollapsed) {// 展开
                                isDescCollapsed = false;
                                viewHolder.speakerDescText.setVisibility(View.VISIBLE);
                                viewHolder.speakerDescText.setEllipsize(null);
                                viewHolder.speakerDescText.setMaxLines(Integer.MAX_VALUE);
                                viewHolder.descArrow.setBackgroundResource(R.drawable.xy_details_c);
                            } else {// 收起
                                isDescCollapsed = true;
                                viewHolder.speakerDescText.setVisibility(View.GONE);
                                viewHolder.speakerDescText.setEllipsize(TextUtils.TruncateAt.END);
                                viewHolder.speakerDescText.setMaxLines(0);
                                viewHolder.descArrow.setBackgroundResource(R.drawable.xy_details_o);
                            }
                        }

                    }
                });

            } else if (type == 1) {
                ChapterViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ChapterViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.item_video_listview, null);
                    viewHolder.chapterListView = (MyListView2) convertView
                            .findViewById(R.id.lv_video_listview);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ChapterViewHolder) convertView.getTag();
                }

                // 课程章节列表
                chapters.clear();
                chapters.addAll(courseInfo.section_course);
                viewHolder.chapterListView.setAdapter(chapterAdapter); // 使用自己的listview
                chapterAdapter.notifyDataSetChanged();
                viewHolder.chapterListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                MobclickAgent.onEvent(activity,
                                        "xueyuan_list_zhangjie");
                                // Switching to a chapter loads it in place: courseId changes, the
                                // player is reset, and comments restart at page 1 when
                                // loadCourseDetail succeeds.
                                if (LoginPrefs.isLoggedIn()) {
                                    courseId = chapters.get(position).str_id;
                                    progressDialog.setMessage("正在加载...");
                                    progressDialog.show();
                                    videoPlayer.getTitleTextView().setText("");
                                    videoPlayer.onVideoReset();
                                    pageIndex = 1;
                                    loadCourseDetail(); // 加载对应的课程信息
                                } else {
                                    UiUtils.showLoginDialog(activity,
                                            "您还未登录，请先登录！");
                                }

                            }
                        });
            } else if (type == 2) {
                // 相关课程
                SeriesViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new SeriesViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.item_video_listview, null);
                    viewHolder.seriesListView = (MyListView2) convertView
                            .findViewById(R.id.lv_video_listview);
                    // Headers are added only when the row view is first created, so whether the
                    // related header appears depends on the course shown at that moment. The
                    // comment footer is always added.
                    if (courseInfo.series_course.size() > 0) {
                        viewHolder.seriesListView.addHeaderView(relatedHeaderView);
                    }
                    viewHolder.seriesListView.addFooterView(commentHeaderView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (SeriesViewHolder) convertView.getTag();
                }

                // 相关课程列表
                seriesList.clear();
                seriesList.addAll(courseInfo.series_course);
                viewHolder.seriesListView.setAdapter(seriesAdapter);
                seriesAdapter.notifyDataSetChanged();
                viewHolder.seriesListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                MobclickAgent.onEvent(activity,
                                        "xueyuan_list_xiangguan");
                                // With related courses, nested position 0 is the header and size+1
                                // is the comment footer, and both are ignored. For example, with 3
                                // related courses, positions 1 to 3 map to seriesList entries 0 to
                                // 2. Without related courses, every click is ignored.
                                if (courseInfo.series_course.size() > 0) {
                                    if (position == 0
                                            || position == courseInfo.series_course
                                            .size() + 1)
                                        return;
                                    courseId = seriesList.get(position - 1)
                                            .str_id;
                                    progressDialog.setMessage("正在加载...");
                                    progressDialog.show();
                                    videoPlayer.getTitleTextView().setText("");
                                    videoPlayer.onVideoReset();
                                    // Same in-place course switch as a chapter click.
                                    pageIndex = 1;
                                    loadCourseDetail();
                                }
                            }
                        });
            } else {
                // 课程评论部分
                CommentViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.comment_item, parent, false);
                    viewHolder = new CommentViewHolder();
                    viewHolder.avatarView = ((ImageView) convertView
                            .findViewById(R.id.iv_comment));
                    viewHolder.authBadge = (ImageView) convertView.findViewById(R.id.img_auth_succeed);
                    viewHolder.nameText = ((TextView) convertView
                            .findViewById(R.id.tv_name));
                    viewHolder.timeText = ((TextView) convertView
                            .findViewById(R.id.tv_time));
                    viewHolder.contentText = ((TextView) convertView
                            .findViewById(R.id.tv_content));
                    viewHolder.quoteText = (TextView) convertView.findViewById(R.id.tv_yinyong);
                    viewHolder.likeText = ((TextView) convertView
                            .findViewById(R.id.tv_viewgood));
                    viewHolder.replyLayout = ((LinearLayout) convertView.findViewById(R.id.layout_reply));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CommentViewHolder) convertView.getTag();
                }

                // Comment rows start at adapter position 3, so position 3 shows comment 0.
                final CommentBean comment = comments.get(position - 3);
                // Only auth_status "1" shows the verification badge.
                if ("1".equals(comment.auth_status)) {
                    viewHolder.authBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.authBadge.setVisibility(View.GONE);
                }
                HttpClient.getInstance().displayUserAvatar(viewHolder.avatarView, comment.avatar);
                // A parent_id of "0" marks a top-level comment. Any other value shows a quote of
                // the parent's author, time and text above the reply.
                if (comment.parent_id.equals("0")) {
                    viewHolder.quoteText.setVisibility(View.GONE);
                } else {
                    viewHolder.quoteText.setVisibility(View.VISIBLE);
                    viewHolder.quoteText
                            .setText("\"回复 " + comment.parent_nickname
                                    + " " + comment.parent_create_time
                                    + " 发表:\n" + comment.parent_content
                                    + "\"");
                }
                viewHolder.contentText.setText(comment.content);
                viewHolder.nameText.setText(comment.nickname);
                viewHolder.timeText.setText(comment.create_time);
                viewHolder.likeText.setText(comment.counter_like + "");
                viewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.CUPCAKE)
                    @Override
                    public void onClick(View v) {
                        if (LoginPrefs.isLoggedIn()) {
                            if (AppUtils.isSupported()) {
                                // Picking a different comment to reply to clears the draft.
                                // Tapping the same comment again keeps it.
                                if (!replyToId.equals(comment.comment_str_id)) {
                                    replyToId = comment.comment_str_id;
                                    commentEdit.setText("");
                                }
                                commentBox.setVisibility(View.VISIBLE);
                                commentEdit.requestFocus();
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                // The hint names the author being replied to, replacing the
                                // generic hint set by showCommentBox.
                                commentEdit.setHint("回复" + comment.nickname + ":");
                            } else {
                                UiUtils.showAuthDialog(activity, "需要实名才能评论,是否去实名?");
                            }
                        } else {
                            UiUtils.showLoginDialog(activity, "此功能需要登录,是否去登录?");
                        }
                    }
                });
                viewHolder.likeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the tapped view so the new count appears in this row immediately.
                        likeComment(comment, (TextView) v);
                    }
                });
                viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps on the avatar of this one fixed poster id do nothing; all others
                        // open the poster's profile with their id.
                        if (comment.poster_str_id.equals("02a40e6")) return;

                        Intent intent = new Intent(VideoPlayActivity.this, MyselfActivity.class);
                        intent.putExtra("id", comment.poster_str_id);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps positions to the four types: 0, 1 and 2 for the fixed rows, and 3 for every
            // comment position.
            if (position == 0) {
                // 课程详情部分的视图
                return 0;
            } else if (position == 1) {
                // 第一个listView
                return 1;
            } else if (position == 2) {
                // 第二个listView
                return 2;
            }
            // 课程评论部分
            return 3;
        }

        /**
         * Holds the comment row's views so recycled rows skip findViewById.
         */
        class CommentViewHolder {
            ImageView avatarView;
            TextView nameText;
            TextView timeText;
            TextView contentText;
            TextView likeText;
            LinearLayout replyLayout;
            TextView quoteText;
            public ImageView authBadge;
        }

        /**
         * Holds the header row's views. The collapse click listeners capture it, so they act on
         * whichever view this holder belongs to.
         */
        class CourseHeaderViewHolder {
            private TextView titleText;
            private TextView timeText;
            private TextView introText;
            private ImageView speakerPhoto;
            private TextView speakerNameText;
            private TextView speakerTitleText;
            private TextView speakerDescText;
            private RelativeLayout introToggle;
            private RelativeLayout descToggle;
            ImageView introArrow;
            ImageView descArrow;
            public LinearLayout chapterLayout;
            public LinearLayout speakerLayout;
            OtherGridView zanzhuGrid;
            View zanzhuDivider;
            TextView zanzhuTitle;
        }

        class ChapterViewHolder {
            MyListView2 chapterListView;
        }

        class SeriesViewHolder {
            MyListView2 seriesListView;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to portrait first. If the player was in window fullscreen, backFromWindowFull
        // consumes the back press and the activity stays open.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_videoplay_back:
                finish();
                break;
            case R.id.iv_video_share:
            case R.id.share_bottom:
                MobclickAgent.onEvent(activity, "xueyuan_share");
                // Sharing needs a loaded detail with a non-empty title. The share screen gets the
                // course link, title and picture, and the counter post goes out right after it is
                // launched.
                if (courseInfo != null && !courseInfo.title.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(activity, SharetoolActivity.class);
                    intent.putExtra("url", courseInfo.path);
                    intent.putExtra("title", courseInfo.title);
                    intent.putExtra("img", courseInfo.pics);
                    startActivity(intent);
                    requestShareCount();
                }
                break;
            // 添加收藏
            case R.id.tv_video_add:
                if (AppUtils.isFlagSet()) {
                    // Nothing happens until the detail has loaded, since follow state lives in
                    // courseInfo.
                    if (courseInfo == null) {
                        break;
                    }
                    // The same icon toggles between follow and unfollow according to the current
                    // flag.
                    if (!courseInfo.is_followed) {
                        addFavorite();
                    } else {
                        cancelFavorite();
                    }
                } else {
                    UiUtils.showLoginDialog(activity, "此功能需要登录,是否去登录?");
                }
                break;
            case R.id.dianzan_bottom:
                // Score only counts once the detail has loaded; addScore writes into courseInfo.
                if (courseInfo != null) {
                    addScore();
                }
                break;
            case R.id.rl_com_bottom:
                if (courseInfo != null && !courseInfo.title.equals("")) {
                    // With no comments the bottom bar opens the comment box. Otherwise it toggles
                    // the scroll: if position 4 is not visible yet it jumps there, else it returns
                    // to position 1.
                    if (comments.size() == 0) {
                        showCommentBox();
                    } else if (listView.getLastVisiblePosition() < 4) {
                        listView.setSelection(4);
                    } else {
                        listView.setSelection(1);
                    }
                }
                break;
            case R.id.comment_videodetial:
                showCommentBox();
                break;
            case R.id.tv_submit:
                MobclickAgent.onEvent(activity, "xueyuan_comment");
                // Submitting requires login; submitComment does its own empty-text check.
                if (LoginPrefs.isLoggedIn()) {
                    submitComment();
                } else {
                    UiUtils.showLoginDialog(activity, "您还未登录，请先登录！");
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation goes to the player only after a video has been prepared and while the screen is
        // not paused, both times with the action bar and status bar hidden.
        if (isPrepared && !isPaused) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // initViews must run first, because loadCourseDetail reads courseId and the views it sets
        // up.
        initViews();
        loadCourseDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released if a video was ever prepared or is still loading.
        if (isPrepared || videoPlayer.getCurrentState() != GSYVideoView.CURRENT_STATE_NORMAL) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null){
            // Drops the orientation helper's listener so no rotation callbacks arrive after the
            // activity is gone.
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marked paused before the player pauses, so a rotation during pause is not forwarded.
        isPaused = true;
        videoPlayer.onVideoPause();
        MobclickAgent.onPageEnd("视频_课程详情页 ");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes on every return to the screen. isPaused is cleared afterwards so
        // rotation forwarding starts again.
        videoPlayer.onVideoResume();
        isPaused = false;
        MobclickAgent.onPageStart("视频_课程详情页 ");
        MobclickAgent.onResume(this);
    }

}
