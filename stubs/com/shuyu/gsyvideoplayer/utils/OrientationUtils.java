// Stand-in for GSYVideoPlayer's OrientationUtils: turns the screen for a player, by button or by the device's tilt.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mOrientationListener;
    private boolean mLandscape;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mActivity = activity;
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int angle) {
                if ((angle > 60 && angle < 120) || (angle > 240 && angle < 300)) {
                    setLandscape(true);
                } else if ((angle >= 0 && angle < 30) || angle > 330) {
                    setLandscape(false);
                }
            }
        };
    }

    /** While enabled, tilting the device turns the screen. */
    public void setEnable(boolean enable) {
        if (enable) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    public void resolveByClick() {
        setLandscape(!mLandscape);
    }

    /** Turns the screen back to portrait; returns 1 if it was turned, 0 if it already was portrait. */
    public int backToProtVideo() {
        if (!mLandscape) {
            return 0;
        }
        setLandscape(false);
        return 1;
    }

    public void releaseListener() {
        mOrientationListener.disable();
    }

    private void setLandscape(boolean landscape) {
        if (landscape != mLandscape) {
            mLandscape = landscape;
            mActivity.setRequestedOrientation(landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
