// Stand-in for GSYVideoPlayer's ListGSYVideoPlayer: a player over a play list, set up at one of its entries.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

public class ListGSYVideoPlayer extends GSYBaseVideoPlayer {
    protected List<GSYVideoModel> mUriList;
    protected int mPlayPosition;

    public ListGSYVideoPlayer(Context context) {
        super(context);
    }

    public ListGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** cacheWithPlay would cache the stream while playing; nothing is downloaded here. */
    public boolean setUp(List<GSYVideoModel> url, boolean cacheWithPlay, int position) {
        mUriList = url;
        mPlayPosition = position;
        GSYVideoModel model = url.get(position);
        return setUp(model.getUrl(), model.getTitle());
    }
}
