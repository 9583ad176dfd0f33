/*
 * Shows the user's profile page: avatar, name, points, unread-reply badge and verification state,
 * plus entries that open other screens. Each onResume reads the login flag, avatar and username
 * from the "login" preferences, then starts the points request (only when logged in), the
 * message-count request and the verification request, whose callbacks update the views when they
 * return. onClick relies on isLoggedIn and isAuthed set by those steps. So until onResume has seen
 * the login flag, every entry except settings and the header shows a login prompt. The view fields
 * bound in initView must be set before onResume writes to them.
 */
package com.jalratix.bioonnews.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.AuthActivity;
import com.jalratix.bioonnews.activity.AuthSucceedActivity;
import com.jalratix.bioonnews.activity.CollectionActivity;
import com.jalratix.bioonnews.activity.FeedbackActivity;
import com.jalratix.bioonnews.activity.LoginActivity;
import com.jalratix.bioonnews.activity.MyselfActivity;
import com.jalratix.bioonnews.activity.MyzhiboActivity;
import com.jalratix.bioonnews.activity.PersonalSettingActivity;
import com.jalratix.bioonnews.activity.SettingActivity;
import com.jalratix.bioonnews.activity.StoreActivity;
import com.jalratix.bioonnews.bean.AuthState;
import com.jalratix.bioonnews.bean.CompleteInfo;
import com.jalratix.bioonnews.custom.CircleImageView;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.JsonUtils;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.UiUtils;

import java.text.DecimalFormat;

/**
 * 我的页面
 */
public class MeFragment extends BaseFragment implements OnClickListener {
    private TextView authStateView;
    private ImageView authIcon;
    private TextView msgCountView;
    private CircleImageView avatarView;
    private TextView scoreView;
    private TextView usernameView;
    private LinearLayout authLayout;

    /**
     * Reopened on every onResume; mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences loginPrefs;
    /**
     * Copy of the "flag" preference taken in onResume; onClick reads only this copy, so a login
     * made elsewhere takes effect at the next resume.
     */
    private boolean isLoggedIn;
    /**
     * Set only by the loadAuthState callbacks; it stays false until the verification request
     * returns, and an error sets it false.
     */
    private boolean isAuthed = false;

    /**
     * 获取会员积分并显示，超过一万时以“万积分”为单位
     */
    private void loadScore() {
        // 获取会员积分
        HttpClient.getInstance().sendGet(ApiUrls.userAddressUrl, null, new HttpClient.StringCallback() {
            // Runs only on a successful response; a null parse result leaves the previous text in
            // place, and errors are ignored.
            public void onSuccess2(String body) {
                CompleteInfo completeInfo = ApiParser.parseCompleteInfo(body);
                if (completeInfo != null) {
                    // Only values strictly above 10000 switch to the 万 unit: 12345 gives 1.2345,
                    // formatted to one decimal as "1.2万积分", while exactly 10000 stays "10000积分".
                    if (completeInfo.getIntegral() > 10000) {
                        double v = completeInfo.getIntegral();
                        String s = new DecimalFormat("0.0").format(v / 10000.0);
                        scoreView.setText(s + "万积分");
                    } else {
                        scoreView.setText(completeInfo.getIntegral() + "积分");
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }
        });

    }


    /**
     * 获取未读消息回复数
     */
    private void loadMessageCount() {
        HttpClient.getInstance().sendGet(ApiUrls.replayCountUrl, null, new HttpClient.StringCallback() {
            public void onSuccess2(String body) {
                // Zero hides the badge; any other count is shown as plain text, e.g. 3 shows "3".
                int count = ApiParser.parseResultCount(body);

                if (count == 0) {
                    msgCountView.setVisibility(View.GONE);
                } else {
                    msgCountView.setVisibility(View.VISIBLE);
                    msgCountView.setText("" + count);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Binds the views the callbacks write to and routes taps on the entries to onClick. The
     * verification row gets its listener only in loadAuthState, so tapping it before the first
     * response does nothing.
     */
    private void initViews(View root) {
        authStateView = (TextView) root.findViewById(R.id.tv_auth_state);
        authIcon = (ImageView) root.findViewById(R.id.img_auth_succeed);
        msgCountView = (TextView) root.findViewById(R.id.tv_tip_count);
        avatarView = (CircleImageView) root.findViewById(R.id.iv_touxiang_me);

        // 我的直播
        root.findViewById(R.id.ll_mycourse_me).setOnClickListener(this);
        // 头像栏
        root.findViewById(R.id.ll_head_layout).setOnClickListener(this);
        // 我的收藏
        root.findViewById(R.id.ll_collection_me).setOnClickListener(this);
        // 我的订购订单
        root.findViewById(R.id.ll_layout_stores).setOnClickListener(this);
        // 积分
        scoreView = (TextView) root.findViewById(R.id.textView_score);
        // 认证
        authLayout = (LinearLayout) root.findViewById(R.id.ll_layout_auth);
        // 我的动态
        root.findViewById(R.id.ll_dongtai_me).setOnClickListener(this);
        // 用户名
        usernameView = (TextView) root.findViewById(R.id.textView1);

        // 设置
        root.findViewById(R.id.ll_seetting_me).setOnClickListener(this);
        // 意见反馈
        root.findViewById(R.id.ll_feedback_me).setOnClickListener(this);

    }

    @Override
    protected void initView(View root) {
        initViews(root);
    }

    /**
     * Left empty; the requests start from onResume instead, so they repeat on every resume.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onClick(View v) {
        // One Intent per tap; each case sets its target class, and the default case leaves it
        // unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 头像栏
            case R.id.ll_head_layout:
                // Logged-in users open profile editing; others open login with request code 1 so a
                // result can come back to this fragment.
                if (isLoggedIn) {
                    // 是否已登陆
                    intent.setClass(activity, PersonalSettingActivity.class);
                    startActivity(intent);
                } else {
                    // 登陆
                    intent.setClass(activity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            // 我的直播
            case R.id.ll_mycourse_me:
                if (isLoggedIn) {
                    intent.setClass(activity, MyzhiboActivity.class);
                    startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            // 我的收藏
            case R.id.ll_collection_me:
                if (isLoggedIn) {
                    intent.setClass(activity, CollectionActivity.class);
                    startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            // 我的订购订单
            case R.id.ll_layout_stores:
                if (isLoggedIn) {
                    intent.setClass(activity, StoreActivity.class);
                    startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            // 认证
            case R.id.ll_layout_auth:
                // Verified users see the success screen and others the verification form; isAuthed
                // comes from the latest loadAuthState response.
                if (isLoggedIn) {
                    if (isAuthed) {
                        intent.setClass(activity, AuthSucceedActivity.class);
                    } else {
                        intent.setClass(activity, AuthActivity.class);
                    }
                    startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            // 我的动态
            case R.id.ll_dongtai_me:
                if (isLoggedIn) {
                    intent.setClass(activity, MyselfActivity.class);
                    // Passes the current uid under the "id" extra to the opened screen.
                    intent.putExtra("id", LoginPrefs.getUid());
                    startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            //意见反馈
            case R.id.ll_feedback_me:
                if (isLoggedIn) {
                    intent.setClass(activity, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            //设置
            case R.id.ll_seetting_me:
                // Settings opens without any login check.
                intent.setClass(activity, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取登录信息
        loginPrefs = activity.getSharedPreferences("login", 0);
        isLoggedIn = loginPrefs.getBoolean("flag", false);
        if (isLoggedIn) {
            HttpClient.getInstance().displayUserAvatar(avatarView, loginPrefs.getString("avatar",""));
            // The points line is shown, and loadScore called, only for logged-in users.
            scoreView.setVisibility(View.VISIBLE);
            // 获取会员积分
            loadScore();
        } else {
            //没有登陆显示本地图片
            avatarView.setImageResource(R.drawable.toux);
            scoreView.setVisibility(View.GONE);
        }

        // Falls back to "未登录" when no username is stored. The badge and verification requests
        // below run whether or not the user is logged in.
        String username = loginPrefs.getString("username", "未登录");
        usernameView.setText(username);
        // 获取未读消息回复数
        loadMessageCount();

        // 获取认证状态
        loadAuthState();
    }

    /**
     * Fetches the verification status and mirrors it into isAuthed, the row's icon, text and
     * colour, and the "auth_state" key of the "login" preferences. Both the success and error
     * paths attach the row's click listener, which is what makes the row tappable.
     */
    public void loadAuthState() {
        HttpClient.getInstance().sendGet(ApiUrls.authStatusUrl, null, new HttpClient.StringCallback() {
            public void onSuccess2(String body) {
                authLayout.setOnClickListener(MeFragment.this);

                AuthState authState = JsonUtils.parseResultObject(body, AuthState.class);
                // The msg field of the parsed AuthState carries the verified flag.
                isAuthed = authState.msg;
                if (isAuthed) {
                    authIcon.setVisibility(View.VISIBLE);
                    authStateView.setText("认证成功");
                    authStateView.setTextColor(ContextCompat.getColor(activity, R.color.color_37E086));
                    // commit writes synchronously, so the stored "auth_state" matches the UI when
                    // this callback returns.
                    activity.getSharedPreferences("login", 0).edit().putBoolean("auth_state", true).commit();
                } else {
                    authIcon.setVisibility(View.GONE);
                    authStateView.setText("未认证");
                    authStateView.setTextColor(ContextCompat.getColor(activity, R.color.F96566));
                    activity.getSharedPreferences("login", 0).edit().putBoolean("auth_state", false).commit();
                }
            }

            @Override
            public void onError(String msg) {
                // A failed request counts as not verified, so tapping the row afterwards opens the
                // verification form.
                isAuthed = false;
                authIcon.setVisibility(View.GONE);
                authLayout.setOnClickListener(MeFragment.this);
                authStateView.setText("未认证");
                authStateView.setTextColor(ContextCompat.getColor(activity, R.color.F96566));
                activity.getSharedPreferences("login", 0).edit().putBoolean("auth_state", false).commit();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "我_首页";
    }
}
