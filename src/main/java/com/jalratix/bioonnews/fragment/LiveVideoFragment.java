/*
 * Hosts the live video surface: initView finds the GSVideoView and hands it to the PlayActivity
 * host, and attachPlayer later points a Player at that same view.
 */
package com.jalratix.bioonnews.fragment;

import android.view.View;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.PlayActivity;
import com.gensee.player.Player;
import com.gensee.view.GSVideoView;

/**
 * 视频播报
 */
public class LiveVideoFragment extends BaseFragment {

    private GSVideoView videoView;

    @Override
    protected void initView(View view) {
        videoView = (GSVideoView) view.findViewById(R.id.gs_video);

        ((PlayActivity) activity).setVideoView(videoView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhibo_video;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Needs initView to have run first, since videoView stays null until then.
     */
    public void attachPlayer(Player player) {
        player.setGSVideoView(videoView);
    }
}
