// Stand-in for the Gensee SDK OnPlayListener: room events reported to the app by a Player.
package com.gensee.player;

import com.gensee.entity.PingEntity;
import com.gensee.entity.UserInfo;

import java.util.List;

/**
 * Lists the room callbacks a Player may make. The Player in this document calls only onJoin,
 * onLeave and onErr, each posted to the main thread.
 */
public interface OnPlayListener {
    void onJoin(int result);

    void onLeave(int reason);

    void onErr(int errCode);

    void onReconnecting();

    void onVideoBegin();

    void onVideoEnd();

    void onPublish(boolean isPublish);

    void onAudioLevel(int level);

    void onVideoSize(int width, int height, boolean isAs);

    void onCaching(boolean isCaching);

    void onRollcall(int timeout);

    void onUserJoin(UserInfo user);

    void onUserLeave(UserInfo user);

    void onUserUpdate(UserInfo user);

    void onRosterTotal(int total);

    void onPublicMsg(long time, String msg);

    void onLottery(int cmd, String info);

    void onSubject(String subject);

    void onModuleFocus(int focus);

    void onIdcList(List<PingEntity> list);

    void onPageSize(int pos, int width, int height);

    void onLiveText(String language, String text);

    void onDocSwitch(int docType, String docName);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);

    void onFileShareDl(int ret, String fileUrl, String fileName);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onScreenStatus(boolean isAs);
}
