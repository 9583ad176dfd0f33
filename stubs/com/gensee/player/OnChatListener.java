// Stand-in for the Gensee SDK OnChatListener: chat events of a joined room.
package com.gensee.player;

public interface OnChatListener {
    void onReconnection();

    void onMute(boolean isMute);

    void onRoomMute(boolean isMute);

    void onPublish(boolean isPublish);

    void onChatWithPublic(long time, String nickName, int userId, String text, String rich, int type);

    void onChatWithPerson(long time, String nickName, int userId, String text, String rich, int type);
}
