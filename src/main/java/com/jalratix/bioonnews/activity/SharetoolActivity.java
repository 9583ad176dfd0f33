/*
 * Shows a general share sheet for whatever url, title, content and image the caller passes as
 * intent extras. initViews reads the extras and fills the grid. The item listener set in onCreate
 * maps each grid position to a platform share built by buildWebMedia, to the feedback screen, or
 * to the system share chooser. Platform results come back through shareListener by way of
 * onActivityResult, and each result closes the activity.
 */
package com.jalratix.bioonnews.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ShareGridAdapter;
import com.jalratix.bioonnews.helper.LoginPrefs;
import com.jalratix.bioonnews.helper.UiUtils;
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

public class SharetoolActivity extends BaseActivity {
    public ProgressDialog loadingDialog;
    private String shareUrl, shareImage, shareTitle, shareContent;
    private Button btnCancel;
    private GridView gridShare;

    /**
     * Success and failure show a toast and close; a cancel closes without a message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        // 分享成功/失败时，Toast提示即可
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SharetoolActivity.this, " 分享成功了", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SharetoolActivity.this, " 分享失败了", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            finish();
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
        }
    };

    /**
     * This order fixes what each position means in the onCreate switch, and it must match
     * shareNames in initViews.
     */
    private int[] getShareIcons() {
        return new int[]{
                R.drawable.wechat, R.drawable.friend, R.drawable.sina,
                R.drawable.qq_share, R.drawable.qzone, R.drawable.tipoff_icon,
                R.drawable.share_more
        };
    }

    @NonNull
    private UMWeb buildWebMedia() {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        web.setDescription(shareContent);
        if (shareImage != null && !shareImage.equals("")) {
            UMImage image = new UMImage(this, shareImage);//网络图片
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(this, R.drawable.aicon);//本地图片
            web.setThumb(image);  //缩略图
        }
        return web;
    }

    /**
     * Must run after setContentView because it looks up views from that layout, and before the
     * listener setup in onCreate, which uses gridShare.
     */
    private void initViews() {
        Intent intent = getIntent();
        shareUrl = intent.getStringExtra("url");
        shareContent = intent.getStringExtra("content");
        shareTitle = intent.getStringExtra("title");
        shareImage = intent.getStringExtra("img");
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        gridShare = (GridView) findViewById(R.id.gv_share);

        int[] shareIcons = getShareIcons();
        String[] shareNames = new String[]{
                "微信", "朋友圈", "新浪微博", "QQ", "QQ空间", "举报", "更多"
        };
        //生成动态数组并加入数据
        List<Map<String, Object>> listItems = new ArrayList<>();
        // Reads shareNames with the same index as shareIcons, so both arrays need matching
        // lengths; each holds seven entries.
        for (int i = 0; i < shareIcons.length; i++) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("img", shareIcons[i]);
            listItem.put("name", shareNames[i]);
            listItems.add(listItem);
        }

        ShareGridAdapter adapter = new ShareGridAdapter(listItems, this, isDayMode);
        gridShare.setAdapter(adapter);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在加载...");
    }

    /**
     * Logged-in users go to FeedbackActivity and the sheet closes; guests see a login prompt and
     * the sheet stays open.
     */
    private void openFeedback() {
        if (LoginPrefs.isLoggedIn()) {
            Intent intent = new Intent(self, FeedbackActivity.class);
            startActivity(intent);
            finish();
        } else {
            UiUtils.showLoginDialog(self, "此功能需要登录,是否去登录?");
        }
    }

    private void shareWeixin() {
        UMWeb web = buildWebMedia();
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    private void shareQq() {
        UMWeb web = buildWebMedia();
        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    private void shareQzone() {
        UMWeb web = buildWebMedia();
        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    private void shareSina() {
//        分享到新浪微博
        UMWeb web = buildWebMedia();
        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    private void shareWeixinCircle() {
//        分享到到朋友圈
        UMWeb web = buildWebMedia();
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(shareListener).share();
    }

    /**
     * The text is title, url, a space, then content; an absent extra shows up as null in that
     * text. The chooser is titled with this activity's title.
     */
    private void shareByIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, shareTitle + shareUrl + " " + shareContent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    //回调是它
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share SDK can finish the flow and reach
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Full width and content height make the window sit as a sheet.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initViews();
        gridShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on position, not icon id, so the cases depend on the order in
                // getShareIcons; for example, position 6 is the last icon and opens the system
                // chooser.
                switch (position) {
                    case 0: //微信
                        shareWeixin();
                        break;
                    case 1:// 朋友圈
                        shareWeixinCircle();
                        break;
                    case 2://新浪微博
                        shareSina();
                        break;
                    case 3://QQ好友
                        shareQq();
                        break;
                    case 4://QQ空间
                        shareQzone();
                        break;
                    case 5://举报
                        openFeedback();
                        break;
                    case 6: // 更多...
                        shareByIntent();
                        break;
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not handled by the views closes the sheet; returning true consumes the touch.
        finish();
        return true;
    }
}
