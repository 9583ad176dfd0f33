// Stand-in for the Gensee SDK GSVideoView: the view a live room's video is drawn in (no video stream here).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {
    private RenderMode renderMode;

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public enum RenderMode {
        RM_ADPT_XY
    }
}
