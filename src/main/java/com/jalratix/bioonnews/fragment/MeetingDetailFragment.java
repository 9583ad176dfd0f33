/*
 * Displays one meeting's place, organiser, time and description, all taken from the fragment
 * arguments, and offers a three-item share grid. initView reads the arguments, fills the text
 * views and builds the grid. A tap picks a platform by position, builds a web share card from the
 * title, image and URL arguments, and hands it to the Umeng ShareAction, whose listener toasts the
 * outcome. Nothing is fetched over the network here, which is why loadData is empty.
 */
package com.jalratix.bioonnews.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ShareGridAdapter;
import com.jalratix.bioonnews.custom.OtherGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议内容的页面
 */
public class MeetingDetailFragment extends BaseFragment {
    private TextView organizerView;
    private ProgressDialog progressDialog3;
    /**
     * Appended to every share description as the download link.
     */
    private String shareBaseUrl = "http://www.newsapp.example/m/";
    private OtherGridView shareGrid;
    /**
     * Filled from the arguments in initView; the share methods read them, so sharing works only
     * after initView has run.
     */
    private String shareTitle, shareImageUrl, shareUrl;
    private TextView placeView, timeView, contentView;

    /**
     * The order must match the names array in initView and the positions in the click switch: 0
     * Weibo, 1 WeChat friend, 2 Moments.
     */
    private int[] getShareIcons() {
        return new int[]{R.drawable.sina, R.drawable.wechat, R.drawable.friend};
    }

    @NonNull
    private UMWeb buildShareMedia() {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        web.setDescription("( 分享自资讯App，下载 " + shareBaseUrl + " )");
        // Without an image URL, null or empty, the thumbnail falls back to the bundled app icon
        // resource.
        if (shareImageUrl == null || shareImageUrl.equals("")) {
            web.setThumb(new UMImage(activity, R.drawable.aicon));
        } else {
            web.setThumb(new UMImage(activity, shareImageUrl));
        }
        return web;
    }

    /**
     * The three share methods differ only in the platform passed to ShareAction.
     */
    private void shareToWeixin() {
        UMWeb web = buildShareMedia();
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    private void shareToWeibo() {
        UMWeb web = buildShareMedia();
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    private void shareToMoments() {
        UMWeb web = buildShareMedia();
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Shared by all three share actions; only success and failure produce a toast, while start and
     * cancel are silent.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享成功了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, " 分享失败了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void initView(View root) {
        progressDialog3 = new ProgressDialog(activity);
        progressDialog3.setMessage("正在加载...");

        shareGrid = (OtherGridView) root.findViewById(R.id.gv_share);

        organizerView = (TextView) root.findViewById(R.id.meetcontent_danwei);
        placeView = (TextView) root.findViewById(R.id.meetcontent_place);
        timeView = (TextView) root.findViewById(R.id.meetcontent_time);
        contentView = (TextView) root.findViewById(R.id.meetcontent_content);


        // Keys read: title, img and url for sharing; address, groupname, brief, starttime and
        // endtime for display.
        Bundle b = getArguments();
        shareTitle = b.getString("title");
        shareImageUrl = b.getString("img");
        shareUrl = b.getString("url");

        // An empty place, organiser or description is shown as "暂无".
        String ploace = emptyToDefault(b.getString("address"));
        String gname = emptyToDefault(b.getString("groupname"));

        String brief = emptyToDefault(b.getString("brief"));

        // Start "09:00" and end "17:00" give "09:00 —— 17:00". A missing value prints as "null".
        String timeRange = b.getString("starttime") + " —— " + b.getString("endtime");
        placeView.setText(ploace);
        organizerView.setText(gname);
        timeView.setText(timeRange);
        contentView.setText(brief);

        int[] iconIds = getShareIcons();
        String[] names = new String[]{"新浪微博", "微信好友", "朋友圈"};

        List<Map<String, Object>> list = new ArrayList<>();
        // Pairs icons and names by index, so both arrays must keep the same length; each map uses
        // the "img" and "name" keys the adapter receives.
        for (int i = 0; i < iconIds.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("img", iconIds[i]);
            map.put("name", names[i]);
            list.add(map);
        }
        ShareGridAdapter adapter = new ShareGridAdapter(list, activity, dayMode);
        shareGrid.setAdapter(adapter);

        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 0 to 2 are ignored.
                switch (position) {
                    case 0: // 新浪微博
                        shareToWeibo();
                        break;
                    case 1: // 微信
                        shareToWeixin();
                        break;
                    case 2: // 朋友圈
                        shareToMoments();
                        break;
                }
            }
        });
    }

    /**
     * Maps an empty string to "暂无" and returns any other string unchanged.
     */
    public String emptyToDefault(String s) {
        if (s.equals("")) {
            return "暂无";
        } else {
            return s;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meetingcontentleft;
    }

    @Override
    protected String getPageName() {
        return "";
    }
}
