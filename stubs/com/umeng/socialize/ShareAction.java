// Stand-in for the Umeng share SDK's ShareAction: no social app exists here, so each share is kept in SHARES and reported as finished.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    /** Every share made, oldest first */
    public static final List<ShareAction> SHARES = new ArrayList<>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getMedia() {
        return media;
    }

    /** Records the share, then answers the listener on the UI thread: started, then done. */
    public void share() {
        SHARES.add(this);
        if (callback != null) {
            activity.runOnUiThread(() -> {
                callback.onStart(platform);
                callback.onResult(platform);
            });
        }
    }
}
