/*
 * Shows friend records as rows with a circular avatar, a nickname, a unit line and a verification
 * badge. The constructor builds one set of xutils image options that every avatar load reuses.
 * getView recycles rows through a holder stored in the view tag and rebinds every field on each
 * call, so a reused row carries no state from its previous record.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.bean.MessageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FriendAdapter extends BaseAdapter {
    private ImageOptions imageOptions;
    private List<MessageBean> messages;
    private Context context;
    private Map<Integer, Boolean> checkedStates;

    public FriendAdapter(List<MessageBean> messages, Context context) {
        this.context = context;
        this.messages = messages;
        checkedStates = new HashMap<>();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. The same placeholder shows
        // while loading and on failure, and each avatar is cropped to a circle.
        imageOptions = new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                //设置加载过程中的图片
                .setLoadingDrawableId(R.drawable.userpic_b)
                //设置加载失败后的图片
                .setFailureDrawableId(R.drawable.userpic_b)
                .setCircular(true)
                .build();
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
        FriendViewHolder holder;
        if (convertView == null) {
            holder = new FriendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myfriend, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.imageView_touxiang_item_myfriend);
            holder.authView = (ImageView) convertView.findViewById(R.id.img_auth_succeed);
            holder.unitView = (TextView) convertView.findViewById(R.id.tv_adress_item_myfriend);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_name_item_myfriend);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        // Only the exact string "1" shows the badge, and putting the constant first sends a null
        // status to the GONE branch. Both branches set visibility because a recycled row may still
        // show the badge from its last record.
        if ("1".equals(messages.get(position).auth_status)) {
            holder.authView.setVisibility(View.VISIBLE);
        } else {
            holder.authView.setVisibility(View.GONE);
        }

        x.image().bind(holder.avatarView, messages.get(position).avatar, imageOptions);

        // An empty unit is replaced by a fixed placeholder message rather than leaving the line
        // blank.
        if (messages.get(position).unit.equals("")) {
            holder.unitView.setText("暂无其他信息");
        } else {
            holder.unitView.setText(messages.get(position).unit);
        }

        holder.nicknameView.setText(messages.get(position).nickname);

        return convertView;
    }

    /**
     * Holds the row's child views so that rebinding a recycled row needs no lookups.
     */
    private class FriendViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView unitView;
        public ImageView authView;
    }
}
