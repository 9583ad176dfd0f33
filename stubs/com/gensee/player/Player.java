// Stand-in for the Gensee SDK Player: a joined live room (no broadcast service here); events come on the main thread.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.gensee.entity.InitParam;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

public class Player {
    /** onJoin code for a room joined. */
    private static final int JOIN_OK = 6;
    /** onLeave code for a leave the user asked for. */
    private static final int LEAVE_NORMAL = 1;
    /** onErr code for an InitParam without site, room number or service type. */
    private static final int ERR_PARAM = -107;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener playListener;
    private OnChatListener chatListener;
    private InitParam room;
    private GSDocViewGx docView;
    private GSVideoView videoView;
    private boolean audioClosed;
    private int serial;

    public boolean join(Context context, final InitParam param, final OnPlayListener listener) {
        playListener = listener;
        if (TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber()) || param.getServiceType() == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onErr(ERR_PARAM);
                }
            });
            return false;
        }
        room = param;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onJoin(JOIN_OK);
            }
        });
        return true;
    }

    public void leave() {
        final OnPlayListener listener = playListener;
        if (room == null || listener == null) {
            return;
        }
        room = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLeave(LEAVE_NORMAL);
            }
        });
    }

    public void release(Context context) {
        playListener = null;
        chatListener = null;
        docView = null;
        videoView = null;
    }

    /** Sends a public message: the room answers the task and passes it to the others in the room, not back to its sender. */
    public void chatToPublic(final String text, final String rich, final OnTaskRet ret) {
        final int taskSerial = ++serial;
        final InitParam joined = room;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (joined == null) {
                    ret.onTaskRet(false, taskSerial, "not in a room");
                    return;
                }
                ret.onTaskRet(true, taskSerial, null);
            }
        });
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    /** true closes the video: its view is hidden until it is opened again. */
    public void videoSet(boolean close) {
        if (videoView != null) {
            videoView.setVisibility(close ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** true closes the sound. */
    public void audioSet(boolean close) {
        audioClosed = close;
    }

    /** Others' public messages would come through this listener; no one else is in this stand-in's rooms. */
    public void setOnChatListener(OnChatListener chatListener) {
        this.chatListener = chatListener;
    }
}
