/*
 * Shows a live room's public chat and sends the user's own messages. setChatListener hooks the
 * given Player so that each public message becomes a ChatInfo posted to chatHandler, which appends
 * it to the adapter and scrolls to the end. The send button stores the trimmed text in sentContent
 * and passes the input box and taskRetListener to the host PlayActivity. The send result comes
 * back through taskRetListener, which also posts to chatHandler, so every list and input change
 * happens inside handleMessage rather than in the callbacks.
 */
package com.jalratix.bioonnews.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.PlayActivity;
import com.jalratix.bioonnews.adapter.ChatAdapter;
import com.jalratix.bioonnews.bean.ChatInfo;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.gensee.player.OnChatListener;
import com.gensee.player.Player;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.DateUtil;

public class ChatFragment extends BaseFragment implements View.OnClickListener {
    private ListView chatListView;
    private Button sendButton;
    private EditText inputEdit;
    //最近一次发送的内容
    private volatile String sentContent;

    //消息列表适配器
    private ChatAdapter chatAdapter;
    private OnTaskRet taskRetListener = new OnTaskRet() {

        @Override
        public void onTaskRet(boolean isSuccess, int serial, String desc) {
            // The sent message is rebuilt from the text captured when it was sent. The input box
            // is cleared only after MSG_SENT is handled.
            if (isSuccess) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setContent(sentContent);
                chatInfo.setName("我");
                chatInfo.setTime(DateUtil.getTime());
                chatHandler.sendMessage(chatHandler.obtainMessage(MessageCode.MSG_SENT, chatInfo));
            } else {
                chatHandler.sendMessage(chatHandler.obtainMessage(MessageCode.MSG_SEND_FAILED));
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment.
     */
    private Handler chatHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // MSG_PUBLIC_CHAT is an incoming public message, MSG_SENT is the user's own sent
                // message and MSG_SEND_FAILED is a failed send. Every other code is ignored.
                case MessageCode.MSG_PUBLIC_CHAT:
                    ChatInfo gchatInfo = (ChatInfo) msg.obj;
                    chatAdapter.addMessage(gchatInfo);
                    // Selecting the last index keeps the newest message in view; with three
                    // messages, the selection is 2.
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                    break;
                case MessageCode.MSG_SENT:
                    ChatInfo chatInfo = (ChatInfo) msg.obj;
                    chatAdapter.addMessage(chatInfo);
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                    inputEdit.setText("");
                    break;
                case MessageCode.MSG_SEND_FAILED:
                    //发送消息失败；结果在页面销毁后才到时不再提示
                    if (activity != null) {
                        ToastUtils.showSingleToast(activity, "发送失败，请重新发送");
                    }
                    break;
                default:
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Message codes for chatHandler. This file sends and handles only 9, 10 and 11.
     */
    interface MessageCode {
        int MSG_1 = 1;
        int MSG_2 = 2;
        int MSG_3 = 3;
        int MSG_4 = 4;
        int MSG_5 = 5;
        int MSG_6 = 6;
        int MSG_7 = 7;
        int MSG_8 = 8;
        int MSG_PUBLIC_CHAT = 9;
        int MSG_SENT = 10;
        int MSG_SEND_FAILED = 11;
        int MSG_12 = 12;
        int MSG_13 = 13;
        int MSG_14 = 14;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhibo_chat;
    }

    @Override
    protected void initView(View view) {
        chatListView = (ListView) view.findViewById(R.id.gs_chat);
        sendButton = (Button) view.findViewById(R.id.button_check);
        sendButton.setOnClickListener(this);
        inputEdit = (EditText) view.findViewById(R.id.et_chat);
        chatAdapter = new ChatAdapter(activity);
        chatListView.setAdapter(chatAdapter);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Must be called with the active Player before any public messages appear. Only
     * onChatWithPublic does work: it stamps each message with the local time from DateUtil rather
     * than the datatime argument. The other callbacks are empty.
     */
    public void setChatListener(Player mPlayer) {
        mPlayer.setOnChatListener(new OnChatListener() {

            @Override
            public void onReconnection() {
            }

            @Override
            public void onMute(boolean arg0) {
            }

            @Override
            public void onRoomMute(boolean arg0) {
            }

            @Override
            public void onPublish(boolean arg0) {
            }

            @Override
            public void onChatWithPublic(long datatime, String nickName, int num,
                                         String content, String arg4, int type) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setTime(DateUtil.getTime());
                chatInfo.setName(nickName);
                chatInfo.setContent(content);
                chatHandler.sendMessage(chatHandler.obtainMessage(MessageCode.MSG_PUBLIC_CHAT, chatInfo));
            }

            @Override
            public void onChatWithPerson(long datatime, String nickName, int num,
                                         String content, String dataID, int type) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Empty or whitespace-only input only shows a toast. The host activity must be a
        // PlayActivity, because it is cast to that type without a check.
        if (view.getId() == R.id.button_check) {
            String content = inputEdit.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtils.showSingleToast(activity, "输入内容不能为空！");
            } else {
                // Stored before the send so taskRetListener can rebuild the message when the
                // result arrives.
                sentContent = content;
                ((PlayActivity) activity).sendChatMessage(inputEdit, taskRetListener);
            }
        }
    }
}
