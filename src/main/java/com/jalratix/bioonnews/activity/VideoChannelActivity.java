/*
 * Lets the user move video channels between their own grid (userGrid) and the grid of remaining
 * channels (otherGrid), and stores their list through VideoChannelDao. onCreate binds the views
 * and then calls initData, which loads the saved channels and asks the server for the full list,
 * keeping only channels whose ids the user does not already have. A tap adds the channel to the
 * target adapter at once and waits 50 ms. It then flies a bitmap copy of the tapped cell toward
 * the target grid's last visible cell, and the source adapter drops the item when the flight ends.
 * Taps are ignored while the animating flag is set. On leaving, the list is saved and result 200
 * is set only if the user adapter reports a change.
 */
package com.jalratix.bioonnews.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ChannelAdapter2;
import com.jalratix.bioonnews.adapter.VideoChannelAdapter;
import com.jalratix.bioonnews.bean.VideoChannelBean;
import com.jalratix.bioonnews.custom.OtherGridView;
import com.jalratix.bioonnews.custom.VideoDragGrid;
import com.jalratix.bioonnews.db.VideoChannelDao;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private VideoDragGrid userGrid;
    private OtherGridView otherGrid;
    private LinearLayout progressLayout;
    private ChannelAdapter2 userAdapter;
    private VideoChannelAdapter otherAdapter;
    /**
     * Backs otherAdapter; loadChannels refills this same list object in place, so the adapter
     * keeps seeing its contents.
     */
    private List<VideoChannelBean> otherChannels = new ArrayList<>();
    private List<VideoChannelBean> userChannels = new ArrayList<>();
    /**
     * Server channels whose ids are not in userChannelIds; after each successful load they are
     * copied into otherChannels.
     */
    private List<VideoChannelBean> fetchedChannels = new ArrayList<>();
    /**
     * Ids of the channels read from the database at startup; only loadChannels reads them, to
     * filter the server list, and moving channels between grids does not update them.
     */
    private ArrayList<String> userChannelIds;
    /**
     * Set when a flight starts and cleared when it ends; onItemClick returns early while it is
     * true, so only one channel moves at a time.
     */
    boolean animating = false;
    private VideoChannelDao channelDao;

    /**
     * 动画效果
     */
    private void flyItem(View moveView, int[] startLocation, int[] endLocation, final VideoChannelBean moveChannel,
                         GridView clickGridView) {
        // The copy is laid out at moveView's own window position through margins, and the
        // translate then moves it by pixel offsets from startLocation to endLocation relative to
        // that spot. When initLocation is (0,0) the margins are zero, so the offsets are the
        // window coordinates themselves.
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        //得到拖动的view并放入一个新的布局中
        final ViewGroup moveLinearLayout = createOverlayLayout();
        final View mobileView = placeViewAt(moveLinearLayout, moveView, initLocation);
        //动画效果
        final TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]);
        translateAnimation.setDuration(300L);
        final AnimationSet animationSet = new AnimationSet(true);
        // The copy does not stay at the end point; onAnimationEnd removes it and its overlay
        // anyway.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        mobileView.startAnimation(animationSet);
        // startAnimation only schedules the animation to begin on the next drawn frame, so this
        // listener, set just after, still gets onAnimationStart.
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes both the copy and the full-screen overlay from the decor view, so
                // nothing is left covering the screen.
                moveLinearLayout.removeView(mobileView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveLinearLayout);
                // clickGridView is the grid the tap came from. A VideoDragGrid source means a user
                // channel left, so the other grid is made editable again and the user adapter
                // deletes the item marked by setDeletePosition. Otherwise the user grid is
                // re-enabled and the other adapter drops the item marked by setSelectedPosition.
                if (clickGridView instanceof VideoDragGrid) {//判断点击
                    otherAdapter.setEditable(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.deleteChosenChannel();
                } else {
                    userAdapter.setAddEnabled(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelected();
                }
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Adds view to the overlay LinearLayout with left and top margins equal to location, so
     * location is read as a position inside the full-window overlay; returns the same view.
     */
    private View placeViewAt(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        LinearLayout.LayoutParams mLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * The caller must remove the returned layout from the decor view when done, as onAnimationEnd
     * does.
     */
    private ViewGroup createOverlayLayout() {
        //创建一个全屏的布局填充拖动的view因为需要全屏所以放在decorView中
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        LinearLayout mLayout = new LinearLayout(this);
        //用线行布局嵌套拖动的view方便设置坐标
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(params);
        rootView.addView(mLayout);
        return mLayout;
    }


    /**
     * Renders view through a fresh drawing cache into a new bitmap and wraps it in an ImageView
     * that has no parent yet; flyItem attaches it to an overlay.
     */
    private ImageView captureView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The user grid starts from what the database holds; the id list built from it is fixed
        // for the rest of this screen.
        userChannels = channelDao.getChannels();
        userChannelIds = new ArrayList<>();
        for (int i = 0; i < userChannels.size(); i++) {
            String id = userChannels.get(i).id;
            userChannelIds.add(id);
        }
        userAdapter = new ChannelAdapter2(this, userChannels);
        userGrid.setAdapter(userAdapter);
        otherAdapter = new VideoChannelAdapter(this, otherChannels);
        otherGrid.setAdapter(otherAdapter);
        // loadChannels is asynchronous; until its callback runs, otherGrid shows the empty
        // otherChannels list.
        loadChannels();
        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
    }


    /**
     * 初始化view控件
     */
    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.ll_pro_channel);
        userGrid = (VideoDragGrid) findViewById(R.id.userGridView);
        otherGrid = (OtherGridView) findViewById(R.id.otherGridView);
        findViewById(R.id.iv_pd_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves and returns 200 only when the user adapter reports a change; otherwise the
                // screen closes without setting a result.
                if (userAdapter.isDataChanged()) {
                    saveChannels();
                    setResult(200);
                }
                finish();
            }
        });
    }

    private void saveChannels() {
        // Persists the user adapter's current list, which reflects every add and delete made on
        // this screen.
        channelDao.saveChannels(userAdapter.getChannels());
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow in initViews: a changed list is saved and reported with 200
        // before finishing.
        if (userAdapter.isDataChanged()) {
            saveChannels();
            setResult(200);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO must exist before initData reads from it; onDestroy closes it.
        channelDao = new VideoChannelDao(this);
        setContentView(R.layout.activity_video_cha);
        initViews();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (channelDao != null) {
            channelDao.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (animating) {
            return;
        }
        // The grid that was tapped is told apart by its view id.
        switch (parent.getId()) {
            case R.id.otherGridView:
                //点击其它频道item的动画效果
                final ImageView iconView = captureView(view);
                if (iconView == null) {
                    return;
                }
                TextView newTextview = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                newTextview.getLocationInWindow(startLocation);
                final VideoChannelBean channel = ((VideoChannelAdapter) parent.getAdapter()).getItem(position);
                // The user grid stays disabled until flyItem's end handler, or the catch block
                // below, calls setAddEnabled(true).
                userAdapter.setAddEnabled(false);
                // Added before the flight so the user grid already has a cell for the copy to aim
                // at.
                userAdapter.addChannel(channel);
                // The 50 ms delay gives the grid time to lay out the new cell before its last
                // visible child is measured.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            userGrid.getChildAt(userGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            flyItem(iconView, startLocation, endLocation, channel, otherGrid);
                            otherAdapter.setSelectedPosition(position);
                        } catch (Exception e) {
                            otherAdapter.setSelectedPosition(position);
                            userAdapter.setAddEnabled(true);
                            userAdapter.notifyDataSetChanged();
                            otherAdapter.removeSelected();
                        }
                    }
                }, 50L);
                break;
            case R.id.userGridView:
                //点击我的频道item的动画效果
                if (position != 0) {//第一个频道始终不能被删除
                    final ImageView iconView1 = captureView(view);
                    if (iconView1 == null) {
                        return;
                    }
                    TextView newTextview1 = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation1 = new int[2];
                    newTextview1.getLocationInWindow(startLocation1);
                    // Removal mirrors the add path: the channel is appended to the other grid
                    // first, that grid is made non-editable until the flight ends, and the
                    // position is marked for deletion.
                    final VideoChannelBean channel1 = ((ChannelAdapter2) parent.getAdapter()).getItem(position);
                    otherAdapter.setEditable(false);
                    otherAdapter.addItem(channel1);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(
                                        endLocation);
                                flyItem(iconView1, startLocation1, endLocation, channel1, userGrid);
                                userAdapter.setDeletePosition(position);
                            } catch (Exception e) {
                                userAdapter.setDeletePosition(position);
                                otherAdapter.setEditable(true);
                                otherAdapter.notifyDataSetChanged();
                                userAdapter.deleteChosenChannel();
                            }
                        }
                    }, 50L);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses analytics session tracking together with the activity.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    public void loadChannels() {
        // Plain GET with no parameters; the response is the full channel list.
        HttpClient.getInstance().sendGet(ApiUrls.categoryListUrl, null, new HttpClient.StringCallback() {
            @Override
            public void onSuccess2(String response) {
                List<VideoChannelBean> channels = ApiParser.parseVideoChannels(response);
                // The spinner is hidden on success even when parsing yields null; in that case the
                // other grid stays as it was.
                progressLayout.setVisibility(View.GONE);
                if (channels != null) {
                    for (int i = 0; i < channels.size(); i++) {
                        String channeId = channels.get(i).id;
                        if (!userChannelIds.contains(channeId)) {
                            fetchedChannels.add(channels.get(i));
                        }
                    }
                    // Clear and addAll keep the list object that otherAdapter holds, so
                    // notifyDataSetChanged shows the new contents.
                    otherChannels.clear();
                    otherChannels.addAll(fetchedChannels);
                    otherAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                // On failure the error text is shown and the other grid stays empty.
                ToastUtils.showSingleToast(activity, error);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

}
