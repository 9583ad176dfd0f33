/*
 * Shows a bottom sheet grid of share and article actions for one news article, built from the
 * extras the caller passes in. onCreate reads the article fields, builds shareUrl and fills the
 * grid. onItemClick routes each tap by its icon id to a platform share through ShareAction, to a
 * favourite request, to the font dialog, to the report screen or to a result code for the caller.
 * Platform shares report back through shareListener, which depends on onActivityResult handing
 * results to UMShareAPI. Most paths end by finishing the activity.
 */
package com.jalratix.bioonnews.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ShareGridAdapter;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.jalratix.bioonnews.helper.UiUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享的popupwindow
 *
 */
public class SharePopuWindow extends BaseActivity implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {
    public ProgressDialog loadingDialog;
    private int[] shareIcons;
    private Button btnCancel;
    private GridView gridShare;
    /**
     * Prefix that onCreate joins to the article's relative url to form shareUrl.
     */
    private String newsBaseUrl = "http://news.portal.example/";//新闻域名
    /**
     * Download address placed in every share description and in the plain-text share.
     */
    private String mobileBaseUrl = "http://www.portal.example/m/";//移动版域名
    private String articleId;//文章id
    private String url;//文章地址
    private String shareUrl;//新闻分享地址
    private String title;//文章标题
    private Display screenDisplay;
    private Dialog shareDialog;
    private Dialog textSizeDialog;
    private View textSizeView;
    private CheckBox smallTextCheck;
    private CheckBox midTextCheck;
    private CheckBox bigTextCheck;
    private SharedPreferences.Editor prefEditor;
    /**
     * Read once in onCreate from the stored "font" value, defaulting to 18; used only to pre-check
     * the font dialog's boxes.
     */
    private int fontSize;
    private String imageUrl;//文章图片
    private String intro;//文章摘要
    private String newsId;

    /**
     * Shared by all five platform shares; every outcome except start shows a toast and closes the
     * sheet.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功了", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败了", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享已取消!", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Fills articleId into the addLikeUrl format string and sends a GET; success shows an icon
     * toast, failure shows the returned message, and either way the sheet closes. onItemClick only
     * calls it for a logged-in user.
     */
    private void saveFavorite() {
        String url = String.format(ApiUrls.addLikeUrl, articleId);
        HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String str) {
                ToastUtils.showIconToast(activity, R.drawable.play_favor_sucess_bg);
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showSingleToast(activity, msg);
                finish();
            }
        });
    }

    /**
     * Posts the article's str_id to the share counter with no callback, so the reply is ignored.
     * It runs as soon as a platform is picked, before the share outcome is known, so cancelled
     * shares are counted too.
     */
    private void recordShare() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("str_id", newsId);
        HttpClient.getInstance().sendPost(ApiUrls.sharedIncrementUrl, params, null);
    }

    /**
     * Icons in grid order; index i pairs with shareNames[i] in onCreate, and onItemClick matches
     * on these ids, so each id must stay unique in the list.
     */
    private int[] getShareIcons() {
        return new int[]{
                R.drawable.sina, R.drawable.wechat, R.drawable.friend,
                R.drawable.qq_share, R.drawable.qzone, R.drawable.collection,
                R.drawable.copy, R.drawable.font_more, R.drawable.tipoff_icon
        };
    }

    /**
     * Sends the article as a web card to a WeChat contact: title, a fixed description with the
     * download address, and a thumbnail.
     */
    private void shareToWeixin() {
        //分享到朋友weixin
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setDescription("( 分享自知讯App，下载 " + mobileBaseUrl + " )");//描述

        // Uses the article picture when the extra is non-null and non-empty, otherwise the bundled
        // app icon, so the card always has a thumbnail.
        if (imageUrl != null && !imageUrl.equals("")) {
            UMImage image = new UMImage(this, imageUrl);//网络图片
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(this, R.drawable.aicon);//本地图片
            web.setThumb(image);  //缩略图
        }
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener).share();
    }

    /**
     * Same card as shareToWeixin, sent to a QQ contact.
     */
    private void shareToQq() {
//        分享给到qq好友
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setDescription("( 分享自知讯App，下载 " + mobileBaseUrl + " )");//描述

        if (imageUrl != null && !imageUrl.equals("")) {
            UMImage image = new UMImage(this, imageUrl);//网络图片
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(this, R.drawable.aicon);//本地图片
            web.setThumb(image);  //缩略图
        }
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(web)
                .setCallback(shareListener).share();
    }

    /**
     * Same card as shareToWeixin, posted to QQ zone.
     */
    private void shareToQzone() {
        //分享给到qq空间
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setDescription("( 分享自知讯App，下载 " + mobileBaseUrl + " )");//描述

        if (imageUrl != null && !imageUrl.equals("")) {
            UMImage image = new UMImage(this, imageUrl);//网络图片
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(this, R.drawable.aicon);//本地图片
            web.setThumb(image);  //缩略图
        }
        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(shareListener).share();
    }

    /**
     * Same card as shareToWeixin, posted to Sina Weibo.
     */
    private void shareToSina() {
//        分享到新浪微博
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setDescription("( 分享自知讯App，下载 " + mobileBaseUrl + " )");//描述

        if (imageUrl != null && !imageUrl.equals("")) {
            UMImage image = new UMImage(this, imageUrl);//网络图片
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(this, R.drawable.aicon);//本地图片
            web.setThumb(image);  //缩略图
        }

        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(shareListener).share();
    }

    /**
     * Same card as shareToWeixin, posted to WeChat moments.
     */
    private void shareToWeixinCircle() {
//        分享到到朋友圈
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);//标题
        web.setDescription("( 分享自知讯App，下载 " + mobileBaseUrl + " )");//描述

        if (imageUrl != null && !imageUrl.equals("")) {
            UMImage image = new UMImage(this, imageUrl);//网络图片
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(this, R.drawable.aicon);//本地图片
            web.setThumb(image);  //缩略图
        }
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(shareListener).share();
    }

    /**
     * Builds a plain-text ACTION_SEND with title, share address and download note run together,
     * and lets the user pick the receiving app from a system chooser titled with this activity's
     * title.
     */
    private void shareByIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT,
                title + shareUrl + " ( 分享自知讯App,下载" + mobileBaseUrl + " )");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * Builds and shows the font size sheet at the bottom of the screen. It assigns the three
     * checkbox fields, so it must run before anything touches them; the three size rows and the
     * cancel text report to this activity's onClick.
     */
    private void showFontSizeDialog() {
        textSizeDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        textSizeView = LayoutInflater.from(this).inflate(R.layout.dialog_textsize, null);

        smallTextCheck = textSizeView.findViewById(R.id.checkBox1);
        midTextCheck = textSizeView.findViewById(R.id.checkBox2);
        bigTextCheck = textSizeView.findViewById(R.id.checkBox3);

        //设置监听器
        textSizeView.findViewById(R.id.ll_smalltext).setOnClickListener(this);
        textSizeView.findViewById(R.id.ll_midtext).setOnClickListener(this);
        textSizeView.findViewById(R.id.ll_bigtext).setOnClickListener(this);
        textSizeView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // 设置布局
        textSizeView.setMinimumWidth(screenDisplay.getWidth());
        textSizeDialog.setContentView(textSizeView);
        // 获取Dialog布局
        Window dlgwin = textSizeDialog.getWindow();
        // 设置Dialog位置
        dlgwin.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // 获取布局属性,并设置
        LayoutParams lp = dlgwin.getAttributes();
        // Zero offsets keep the sheet flush with the bottom-left corner chosen by the gravity.
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        dlgwin.setAttributes(lp);
        // 显示
        textSizeDialog.show();
    }

    //回调是它
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result on to UMShareAPI so the share SDK can complete a share started here and
        // reach shareListener.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles the font sheet rows. Each size row stores its value under "font" (small 12, medium
     * 18, large 22), commits it synchronously, checks only its own box, then closes both the sheet
     * and this activity; cancel closes only the sheet and leaves the share grid open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_smalltext://小字体
                prefEditor.putInt("font", 12);
                prefEditor.commit();
                smallTextCheck.setChecked(true);
                midTextCheck.setChecked(false);
                bigTextCheck.setChecked(false);
                textSizeDialog.dismiss();
                finish();
                break;

            case R.id.ll_midtext://中字体
                prefEditor.putInt("font", 18);
                prefEditor.commit();
                smallTextCheck.setChecked(false);
                midTextCheck.setChecked(true);
                bigTextCheck.setChecked(false);
                textSizeDialog.dismiss();
                finish();
                break;

            case R.id.ll_bigtext://大字体
                prefEditor.putInt("font", 22);
                prefEditor.commit();
                smallTextCheck.setChecked(false);
                midTextCheck.setChecked(false);
                bigTextCheck.setChecked(true);
                textSizeDialog.dismiss();
                finish();
                break;
            case R.id.tv_cancel:
                textSizeDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs only whether an auth header exists, never its value.
        Log.i("devlog","athu=="+ (LoginPrefs.getAuthHeader() != null));
        // Editor for the same preferences fontSize is read from; onClick writes the chosen size
        // through it.
        prefEditor = nightPrefs.edit();
        setContentView(R.layout.dialog_share);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在加载...");
        // Falls back to 18, the medium size, when no font has been stored.
        fontSize = nightPrefs.getInt("font", 18);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenDisplay = windowManager.getDefaultDisplay();
        // Assumes the caller supplied extras; if getExtras returns null, the next line throws.
        Bundle bundle = getIntent().getExtras();
        articleId = bundle.getString("articleID");//文章id
        newsId = bundle.getString("str_id");//文章id,用于分享计算
        url = bundle.getString("url");//文章地址
        // For example, a url extra of a/1.html gives newsBaseUrl followed by a/1.html; a missing
        // url extra appends the text null to the prefix.
        shareUrl = newsBaseUrl + url;//新闻分享地址
        title = bundle.getString("Title");//文章标题
        imageUrl = bundle.getString("uploadFiles");//文章图片
        intro = bundle.getString("intro");//文章摘要

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        // Full width and content height make the window sit as a sheet instead of filling the
        // screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridShare = (GridView) findViewById(R.id.gv_share);

        //分享图标
        shareIcons = getShareIcons();

        // Labels in the same order as shareIcons; the loop below reads both arrays with the same
        // index, so both need the same nine entries.
        String[] shareNames = new String[]{
                "新浪微博", "微信", "朋友圈", "QQ",
                 "QQ空间","收藏", "复制链接",
                "正文字体", "举报"};
        //生成动态数组并加入数据
        List<Map<String, Object>> listItems = new ArrayList<>();
        for (int i = 0; i < shareIcons.length; i++) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("img", shareIcons[i]);
            listItem.put("name", shareNames[i]);
            listItems.add(listItem);
        }

        // Each grid item is a map with "img" holding the icon id and "name" holding the label.
        ShareGridAdapter adapter = new ShareGridAdapter(listItems, this, isDayMode);
        gridShare.setAdapter(adapter);

        //监听事件
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridShare.setOnItemClickListener(this);

    }

    /**
     * Switches on the icon id at the tapped position, not on the position, so moving icons and
     * names together keeps each action tied to its icon. For example, position 2 holds
     * R.drawable.friend and starts a WeChat moments share.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (shareIcons[position]) {
            case R.drawable.friend://朋友圈
                // Each platform case records the share before handing off to the platform.
                recordShare();
                shareToWeixinCircle();
                break;
            case R.drawable.sina://新浪微博
                recordShare();
                shareToSina();
                break;
            case R.drawable.wechat://微信
                recordShare();
                shareToWeixin();
                break;
            case R.drawable.qq_share://QQ好友
                recordShare();
                shareToQq();
                break;
            case R.drawable.qzone://QQ空间
                recordShare();
                shareToQzone();
                break;
            case R.drawable.copy://复制链接
                // Returns result code 2 with an empty intent and closes; nothing here touches the
                // clipboard, so the copying is left to the caller.
                setResult(2, new Intent());
                finish();
                break;
            case R.drawable.collection://收藏
                // Guests get a login prompt and the sheet stays open.
                if (LoginPrefs.isLoggedIn()) {
                    saveFavorite();
                } else {
                    UiUtils.showLoginDialog(activity, "登录享受会员福利,请先登录!");
                }
                break;
            case R.drawable.font_more://正文字体
                // The dialog must be built first because it creates the checkboxes set below. A
                // stored size other than 12, 18 or 22 leaves all three unchecked.
                showFontSizeDialog();
                // 小字体，中字体，大字体
                if (fontSize == 12) {
                    smallTextCheck.setChecked(true);
                    midTextCheck.setChecked(false);
                    bigTextCheck.setChecked(false);
                } else if (fontSize == 18) {
                    smallTextCheck.setChecked(false);
                    midTextCheck.setChecked(true);
                    bigTextCheck.setChecked(false);
                } else if (fontSize == 22) {
                    smallTextCheck.setChecked(false);
                    midTextCheck.setChecked(false);
                    bigTextCheck.setChecked(true);
                }
                // Result code 3 is set while the sheet is still open and reaches the caller when
                // the activity later finishes, for example after a size is picked.
                setResult(3);
                break;
            case R.drawable.tipoff_icon://举报
                // The analytics event fires before the login check, so it is counted even when a
                // guest is sent to log in instead.
                MobclickAgent.onEvent(this, "news_report"); //友盟统计
                if (LoginPrefs.isLoggedIn()) {
                    Intent intent = new Intent(self, ComplainActivity.class);
                    intent.putExtra("news_id", newsId);
                    startActivity(intent);
                    finish();
                } else {
                    UiUtils.showLoginDialog(self, "此功能需要登录,是否去登录?");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the analytics session paired with the activity's pause and resume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity without being handled by its views closes the sheet;
        // returning true consumes it.
        finish();
        return true;
    }
}
