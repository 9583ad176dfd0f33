// Stand-in for GSYVideoPlayer's VideoAllCallBack: playback events of a player (objects: title, player).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
