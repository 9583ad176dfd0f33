/*
 * Holds chat messages in the adapter's own list, which grows only through addMessage; each
 * addMessage redraws the list. Each row shows content, sender name and time, and rows are reused
 * through a holder kept in the view tag. The name is coloured by whether the sender is "admin".
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.ChatInfo;
import com.gensee.view.MyTextViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天适配器
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; addMessage only appends, and nothing here removes messages.
     */
    private List<ChatInfo> messages = new ArrayList<>();
    private Context context;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void addMessage(ChatInfo message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chatlistview, null);
            viewHolder = new ChatViewHolder();
            viewHolder.contentView = (MyTextViewEx) convertView.findViewById(R.id.myTextViewEx_chat);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_chat);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_chat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatViewHolder) convertView.getTag();
        }
        viewHolder.contentView.setText(messages.get(position).getContent());
        viewHolder.nameView.setText(messages.get(position).getName());
        // getName must be non-null because equals is called on it. Both branches set a colour
        // because a recycled row keeps the colour from its previous message. A name exactly equal
        // to "admin" is red; every other name uses blue #4294e0.
        if (messages.get(position).getName().equals("admin")){
            viewHolder.nameView.setTextColor(Color.RED);
        }else {
            viewHolder.nameView.setTextColor(Color.parseColor("#4294e0"));
        }
        viewHolder.timeView.setText(messages.get(position).getTime());

        return convertView;
    }

    /**
     * Caches the row's three views so rebinding skips findViewById.
     */
    public class ChatViewHolder {
        private MyTextViewEx contentView;
        private TextView nameView;
        private TextView timeView;
    }
}
