/*
 * Hosts a live-broadcast viewer. onCreate builds the views and a two-page pager (video and chat),
 * creates the Player, gives it the document view, hands it to the chat fragment, and joins the
 * session using parameters built in joinLive. The join, leave, error, reconnect and video
 * start/end callbacks from the Player only post StatusCode messages to messageHandler, which then
 * shows toasts and hides or shows the controller layout. The fullscreen button, a tap on the
 * document view and the back button change the requested orientation, and onConfigurationChanged
 * resizes the play container to match. onResume and onStop switch the player's video and audio
 * flags, and onDestroy leaves the session and releases the player.
 */
package com.jalratix.bioonnews.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ChatAdapter;
import com.jalratix.bioonnews.adapter.TabPagerAdapter;
import com.jalratix.bioonnews.fragment.ChatFragment;
import com.jalratix.bioonnews.fragment.LiveVideoFragment;
import com.jalratix.bioonnews.custom.MyViewPager;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.jalratix.bioonnews.indicator.TabPageIndicator;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.PingEntity;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayActivity extends FragmentActivity implements View.OnClickListener, OnPlayListener {
    /**
     * Session number, read from the "bid" intent extra in onCreate and passed to
     * InitParam.setNumber in joinLive.
     */
    private String liveId;
    private Player player;
    private LinearLayout controllerLayout;
    private TabPageIndicator tabIndicator;
    private MyViewPager viewPager;
    private GSDocViewGx docView;
    private ImageView backButton;
    private RelativeLayout playContainer;
    private View fullscreenButton;
    /**
     * Assigned to this in onCreate after initViews. It is read only inside listeners, handler
     * messages and configuration callbacks, all of which run after onCreate has set it.
     */
    private PlayActivity hostActivity;
    /**
     * The "login" preferences; joinLive takes the nickname from the "username" key, falling back
     * to 匿名 when the key is absent.
     */
    private SharedPreferences loginPrefs;

    /**
     * Parallel to pageFragments: the title at each index labels the fragment at the same index in
     * the tab indicator.
     */
    private ArrayList<String> pageTitles = new ArrayList<>();
    private ArrayList<Fragment> pageFragments = new ArrayList<>();


    private LiveVideoFragment videoFragment;
    private ChatFragment chatFragment;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Player callbacks post here so that toasts and visibility changes run on
     * that thread. A message whose what matches no case reaches super.handleMessage and causes no
     * other change.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Join succeeded: the controller is hidden before the join tip is shown, because
                // onJoin posts this code ahead of its TIP.
                case StatusCode.JOINED:
                    PlayActivity.this.controllerLayout.setVisibility(View.GONE);
                    onJoinSuccess(null);
                    break;
                case StatusCode.BUFFERING:
                    showMessage(true, "正在缓冲...");
                    break;
                case StatusCode.BUFFERING_DONE:
                    showMessage(false, "");
                    break;
                // While reconnecting, the controller is shown again; VIDEO_BEGIN hides it once
                // video resumes.
                case StatusCode.RECONNECTING:
                    showMessage(true, "正在重连...");
                    PlayActivity.this.controllerLayout.setVisibility(View.VISIBLE);
                    break;
                case StatusCode.VIDEO_END:
                    ToastUtils.showSingleToast(hostActivity, "直播已结束！");
                    break;
                case StatusCode.VIDEO_BEGIN:
                    PlayActivity.this.controllerLayout.setVisibility(View.GONE);
                    break;
                case StatusCode.TIP:
                    String tip = (String) msg.obj;
                    ToastUtils.showSingleToast(hostActivity, tip);
                    break;
            }

            super.handleMessage(msg);
        }

        private void showMessage(boolean enabled, String content) {
            ToastUtils.showSingleToast(hostActivity, content);
        }
    };

    /**
     * Maps player error codes to user tips. An unlisted code still posts TIP, with a null tip.
     */
    @Override
    public void onErr(int code) {
        String tip = null;
        switch (code) {
            case -101:
                tip = "请求超时，稍后重试";
                break;
            case -103:
                tip = "站点不可用，请联系客服或相关人员";
                break;
            case -104:
                tip = "网络不可用，请检查网络连接正常后再试";
                break;
            case -106:
                tip = "service  错误，请确认是webcast还是training";
                break;
            case -107:
                tip = "initparam参数不全";
                break;
            case -100:
                tip = "域名domain不正确";
                break;
            case -108:
                tip = "第三方认证失败";
                break;
            case 0:
                tip = "编号不存在";
                break;
            case 4:
                tip = "口令错误";
                break;
            case 5:
                tip = "站点登录帐号或登录密码错误";
                break;
        }
        // Posted instead of shown directly so that the toast is raised on the handler's thread and
        // not on the thread that delivered the callback.
        messageHandler.sendMessage(messageHandler.obtainMessage(StatusCode.TIP, tip));
    }

    /**
     * Code 6 is the only one that also posts JOINED. Every code, listed or not, ends in a TIP
     * tip.
     */
    @Override
    public void onJoin(int code) {
        String tip = null;
        switch (code) {
            case 6:
                // 加入成功
                messageHandler.sendMessage(messageHandler.obtainMessage(StatusCode.JOINED));
                tip = "加入成功";
                break;
            case 11:
                // 直播还未开始
                tip = "直播还未开始";
                break;
            case 12:
                // 人数已满
                tip = "人数已满";
                break;
            case 8:
                // 连接失败
                tip = "连接失败";
                break;
            case 7:
                // 正在加入
                tip = "正在加入";
                break;
            case 10:
                // 连接服务器失败
                tip = "连接服务器失败";
                break;
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(StatusCode.TIP, tip));
    }

    /**
     * Every leave reason ends in a TIP, null for codes not listed here.
     */
    @Override
    public void onLeave(int code) {
        String tip = null;
        switch (code) {
            case 1:
                // 您已经退出直播间
                tip = "您已经退出直播间";
                break;
            case 2:
                tip = "您已被踢出直播间";
                // KICKED_OUT is posted ahead of the TIP below, so the handler receives the two in
                // that order.
                messageHandler.sendEmptyMessage(StatusCode.KICKED_OUT);
                break;
            case 3:
                // 连接超时，您已经退出直播间
                tip = "连接超时，您已经退出直播间";
                break;
            case 4:
                // 直播已经停止
                tip = "直播已经停止";
                break;
            case 5:
                // 您已退出直播间，请检查网络、直播间等状态
                tip = "您已退出直播间，请检查网络、直播间等状态";
                break;
        }
        messageHandler.sendMessage(messageHandler.obtainMessage(StatusCode.TIP, tip));
    }

    /**
     * Adds the video fragment before the chat fragment, which makes video tab 0 and chat tab 1. It
     * uses viewPager and tabIndicator, so it must run after initViews has looked them up, which is
     * why it is called at the end of initViews.
     */
    private void initPager() {
        // onCreate later calls chatFragment.setChatListener, so initViews, and through it this
        // method, must run before that call.
        videoFragment = new LiveVideoFragment();
        chatFragment = new ChatFragment();
        pageFragments.add(videoFragment);
        pageFragments.add(chatFragment);



        pageTitles.add("视频");
        pageTitles.add("聊天互动");
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), pageFragments, pageTitles);
        viewPager.setAdapter(tabPagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    private void initViews() {
        controllerLayout = (LinearLayout) this.findViewById(R.id.controller_zhibo);
        docView = (GSDocViewGx) this.findViewById(R.id.palydoc);
        tabIndicator = (TabPageIndicator) this.findViewById(R.id.tab_indicator);
        viewPager = (MyViewPager) this.findViewById(R.id.mViewPager);
        fullscreenButton = findViewById(R.id.quanbing);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Portrait or sensor-portrait becomes sensor-landscape. Any other value, such as
                // landscape or sensor-landscape, becomes sensor-portrait, so repeated taps
                // alternate between the two.
                int originalOrientation = PlayActivity.this.hostActivity.getRequestedOrientation();
                int targetOrientation = originalOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        || originalOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                PlayActivity.this.hostActivity.setRequestedOrientation(targetOrientation);
            }
        });

        // A tap on the document view goes to onClick's palydoc case, which toggles orientation the
        // same way as the fullscreen button.
        docView.setOnClickListener(this);
        backButton = (ImageView) this.findViewById(R.id.back_live);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        playContainer = (RelativeLayout) this.findViewById(R.id.rl_play);
        initPager();
    }

    /**
     * The null check covers a destroy before onCreate created the player. Otherwise it leaves the
     * session first and then releases the player with this activity.
     */
    private void releasePlayer() {
        if (player != null) {
            player.leave();
            player.release(this);
        }
    }

    /**
     * Null text is dropped. Other text is posted through runOnUiThread, so the method can be
     * called from any thread.
     */
    private void showToast(final String text) {
        if (text != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showSingleToast(hostActivity, text);
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        // Only the finger-lift event is checked. The keyboard is hidden when the focused view
        // exists and the touch falls outside an edit text, and the event is still dispatched
        // normally so the tap reaches its target.
        if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
            View localView = this.getCurrentFocus();
            if ((localView != null) && (UiUtils.isTouchOutsideEditText(localView, paramMotionEvent))) {
                UiUtils.hideKeyboard(this.hostActivity, localView.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    /**
     * Needs the player from onCreate. The trimmed input is passed as both text arguments, and the
     * outcome is reported through ret.
     */
    public void sendChatMessage(EditText mySend, OnTaskRet ret) {
        //发送公聊信息
        player.chatToPublic(mySend.getText().toString().trim(), mySend.getText().toString().trim(), ret);
    }

    /**
     * Formats the current time as 24-hour hours and minutes in the default time zone; 2:05 in the
     * afternoon gives "14:05".
     */
    public String currentTime() {
        return new SimpleDateFormat("HH:mm").format(new Date
                (System.currentTimeMillis()));
    }

    /**
     * Builds the join parameters from liveId and the stored nickname, with an empty login account,
     * login password and join password, and the ST_CASTLINE service type.
     */
    public void joinLive() {
        InitParam initParam = new InitParam();
        initParam.setDomain("webcast.example");//站点域名
        initParam.setNumber(liveId); //直播或点播的编号
        initParam.setLoginAccount(""); //站点登录帐号
        initParam.setLoginPwd("");  //登录密码
        initParam.setNickName(loginPrefs.getString("username", "匿名"));//昵称
        initParam.setJoinPwd("");  //口令
        initParam.setServiceType(ServiceType.ST_CASTLINE); //服务类型
        join(initParam);
    }

    /**
     * 加入直播
     *
     * @param initParam 初始化直播参数
     */
    public void join(InitParam initParam) {
        // Registers this activity as the OnPlayListener, so every join, leave, error and video
        // callback for the session arrives at the methods in this class.
        player.join(getApplicationContext(), initParam, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_live:
                // Back turns a landscape screen to portrait and finishes it otherwise.
                int srot = hostActivity.getRequestedOrientation();
                if (srot == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || srot == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.palydoc:
                // Uses the same mapping as the fullscreen button: a portrait value becomes
                // sensor-landscape, and anything else becomes sensor-portrait.
                int ort = hostActivity.getRequestedOrientation();
                if (ort == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || ort == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ort = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                } else {
                    ort = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }

                hostActivity.setRequestedOrientation(ort);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);

        // In landscape the back button is hidden and the play container fills its parent. In any
        // other orientation the back button returns and the container is limited to 240 dp in
        // height.
        if (paramConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backButton.setVisibility(View.GONE);

            //全屏 ,视频充满屏幕
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playContainer.setLayoutParams(rlp);

        } else {

            backButton.setVisibility(View.VISIBLE);

            // 非全屏
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(hostActivity, 240.0F));
            playContainer.setLayoutParams(rlp);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this window is showing. requestWindowFeature has to come
        // before setContentView, and the order here keeps that.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        liveId = getIntent().getStringExtra("bid");
        setContentView(R.layout.activity_portrait);
        PushAgent.getInstance(this).onAppStart();

        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);

        // Must run before the lines below: it creates chatFragment and looks up docView, and both
        // are used right after.
        initViews();

        hostActivity = this;
        docView.showAdaptView();
        chatAdapter = new ChatAdapter(this);//列表适配器
        // Order matters: the player has to exist and have its document view before the chat
        // fragment receives it and before joinLive calls player.join.
        player = new Player();
        player.setGSDocViewGx(docView);
        chatFragment.setChatListener(player);
        joinLive();
    }

    private ChatAdapter chatAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only after super.onDestroy, so the session is left as the activity goes away.
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("直播观看");
        // Pairs with the onPageStart and onResume calls in onResume for the same page name.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReconnecting() {
        messageHandler.sendEmptyMessage(StatusCode.RECONNECTING);
    }

    @Override
    protected void onResume() {

        //友盟
        super.onResume();
        // onResume runs after onCreate too, so these false flags are applied right after the join
        // starts. onStop sets them to true again.
        player.videoSet(false);
        player.audioSet(false);
        MobclickAgent.onPageStart("直播观看");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.videoSet(true);
        player.audioSet(true);
    }

    @Override
    public void onVideoBegin() {
        messageHandler.sendMessage(messageHandler.obtainMessage(StatusCode.VIDEO_BEGIN));
    }

    @Override
    public void onVideoEnd() {
        messageHandler.sendMessage(messageHandler.obtainMessage(StatusCode.VIDEO_END));
    }

    /**
     * Sets the RM_ADPT_XY render mode on the given view before handing it to the player, so the
     * player draws into an already configured view.
     */
    public void setVideoView(GSVideoView type) {
        type.setRenderMode(GSVideoView.RenderMode.RM_ADPT_XY);
        player.setGSVideoView(type);
    }

    /**
     * This and the other empty OnPlayListener callbacks below ignore their events; nothing in this
     * class reacts to them.
     */
    @Override
    public void onPublish(boolean isPublic) {
    }

    @Override
    public void onAudioLevel(int level) {
    }

    @Override
    public void onVideoSize(int params1, int params2, boolean isChanged) {
    }

    @Override
    public void onCaching(boolean isCache) {
    }

    @Override
    public void onRollcall(int requestId) {
    }

    @Override
    public void onUserJoin(UserInfo ui) {
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
    }

    @Override
    public void onRosterTotal(int total) {
    }

    @Override
    public void onPublicMsg(long date, String msg) {
    }

    @Override
    public void onLottery(int requestId, String joinUrl) {
    }

    @Override
    public void onSubject(String title) {
    }

    @Override
    public void onModuleFocus(int top) {
    }

    @Override
    public void onIdcList(List<PingEntity> pingEntities) {
    }

    /**
     * Values used as Message.what for messageHandler. The handler has cases for JOINED, BUFFERING,
     * BUFFERING_DONE, RECONNECTING, VIDEO_END, VIDEO_BEGIN and TIP.
     */
    interface StatusCode {
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;
        int JOINED = 4;
        int KICKED_OUT = 5;
        int BUFFERING = 6;
        int BUFFERING_DONE = 7;
        int RECONNECTING = 8;
        int CODE_9 = 9;
        int CODE_10 = 10;
        int CODE_11 = 11;
        int VIDEO_END = 12;
        int VIDEO_BEGIN = 13;
        int TIP = 14;
    }

    @Override
    public void onPageSize(int width, int height, int docId) {
    }

    @Override
    public void onLiveText(String lang, String text) {
    }

    @Override
    public void onDocSwitch(int docId, String tip) {
    }

    @Override
    public void onInvite(int inviteId, boolean isInvite) {
    }

    @Override
    public void onMicNotify(int micStatus) {
    }

    @Override
    public void onFileShareDl(int code, String msg, String desc) {
    }

    @Override
    public void onFileShare(int code, String msg, String type) {
    }

    /**
     * The handler calls this with null after it hides the controller on JOINED. Its body is empty.
     */
    public void onJoinSuccess(UserInfo paramUserInfo) {
    }

    @Override
    public void onScreenStatus(boolean isScreen) {
    }

}
