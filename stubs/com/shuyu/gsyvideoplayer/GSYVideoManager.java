// Stand-in for GSYVideoPlayer's GSYVideoManager: the player now playing, and leaving window full screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.lang.ref.WeakReference;

public class GSYVideoManager {
    private static WeakReference<GSYVideoView> sPlayer = new WeakReference<>(null);

    public static void setPlayer(GSYVideoView player) {
        sPlayer = new WeakReference<>(player);
    }

    /** Resumes the player last started, if it is paused. */
    public static void onResume() {
        GSYVideoView player = sPlayer.get();
        if (player != null) {
            player.onVideoResume();
        }
    }

    /** Puts a player shown in window full screen back in its place; false when none is. */
    public static boolean backFromWindowFull(Context context) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).isIfCurrentIsFullscreen()) {
                ((GSYBaseVideoPlayer) child).clearFullscreenLayout();
                return true;
            }
        }
        return false;
    }
}
