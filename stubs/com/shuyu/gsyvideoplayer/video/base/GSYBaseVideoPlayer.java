// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: the player's controls (title, thumb, start, full screen, lock) and window full screen.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class GSYBaseVideoPlayer extends GSYVideoView {
    protected TextView mTitleTextView;
    protected FrameLayout mThumbImageViewLayout;
    protected ImageView mStartButton;
    protected ImageView mFullscreenButton;
    protected ImageView mLockScreen;
    protected LockClickListener mLockClickListener;
    /** Touch gestures, auto rotation, landscape lock and full-screen animation: kept for a renderer, none here. */
    protected boolean mIsTouchWiget, mRotateViewAuto, mLockLand, mShowFullAnimation;
    protected boolean mNeedLockFull;
    protected boolean mLockCurScreen;
    protected boolean mIfCurrentIsFullscreen;
    private Activity mFullActivity;
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;
    private boolean mHidActionBar, mHidStatusBar;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // No click listener is set on the start button here, unlike the library, whose own start
        // button starts or pauses playback when tapped.
        mStartButton = new ImageView(context);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mLockScreen = new ImageView(context);
        mLockScreen.setImageResource(android.R.drawable.ic_lock_lock);
        mLockScreen.setAlpha(0.5f);
        mLockScreen.setVisibility(GONE);
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locked screen takes no start/pause taps until it is unlocked.
                mLockCurScreen = !mLockCurScreen;
                mLockScreen.setAlpha(mLockCurScreen ? 1f : 0.5f);
                mStartButton.setEnabled(!mLockCurScreen);
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen);
                }
            }
        });
        addView(mLockScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    protected boolean setUp(String url, String title) {
        mTitleTextView.setText(title);
        return super.setUp(url, title);
    }

    /** The start button shows pause while playing, play otherwise; the thumb covers the player until it starts. */
    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : GONE);
    }

    public void initUIState() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** Whether full screen offers the lock button. */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** The same player is the full-screen one: it moves over the whole window. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** Moves this player over the activity's whole content, hiding the action bar and/or status bar. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mIfCurrentIsFullscreen) {
            return this;
        }
        // The library builds a second player for full screen and adds that to the window. Here
        // this same view is detached instead, and its parent, index and layout params are kept so
        // that clearFullscreenLayout can put it back in the same slot.
        mFullActivity = (Activity) context;
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalParams = getLayoutParams();
        mNormalParent.removeView(this);
        ViewGroup content = mFullActivity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only the platform action bar is checked here, so an AppCompat activity's support action
        // bar stays visible. The library hides the support action bar of an AppCompatActivity.
        mHidActionBar = actionBar && mFullActivity.getActionBar() != null;
        if (mHidActionBar) {
            mFullActivity.getActionBar().hide();
        }
        mHidStatusBar = statusBar;
        if (statusBar) {
            mFullActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mLockScreen.setVisibility(mNeedLockFull ? VISIBLE : GONE);
        mIfCurrentIsFullscreen = true;
        return this;
    }

    /** Puts the player back where it was before startWindowFullscreen and tells onQuitFullscreen. */
    public void clearFullscreenLayout() {
        ((ViewGroup) getParent()).removeView(this);
        mNormalParent.addView(this, mNormalIndex, mNormalParams);
        if (mHidActionBar) {
            mFullActivity.getActionBar().show();
        }
        if (mHidStatusBar) {
            mFullActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mLockScreen.setVisibility(GONE);
        mLockCurScreen = false;
        mLockScreen.setAlpha(0.5f);
        mStartButton.setEnabled(true);
        mIfCurrentIsFullscreen = false;
        mFullActivity = null;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    /** Landscape shows the player in window full screen, portrait puts it back (unless the lock is on). */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (mIfCurrentIsFullscreen && !mLockCurScreen) {
            clearFullscreenLayout();
        }
    }
}
