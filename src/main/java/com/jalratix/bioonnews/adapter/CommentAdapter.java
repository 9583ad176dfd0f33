/*
 * Binds comment records to list rows, reusing each row's views through a CommentHolder kept in the
 * view tag. Each bind fills the avatar, verified badge, name, time, body, like count and optional
 * quoted parent comment. It also reattaches click listeners that capture that row's comment.
 * Tapping the count adds a like locally and posts it through HttpClient. Tapping reply passes the
 * comment id and nickname to the ReplyListener when AppUtils.isFlagSet() is true, and shows a
 * login dialog otherwise. Tapping the avatar opens MyselfActivity for the poster.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.MyselfActivity;
import com.jalratix.bioonnews.bean.CommentInfo;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {

    private List<CommentInfo> comments;
    private Context context;
    private boolean defaultTheme;

    private ReplyListener replyListener;

    public CommentAdapter(List<CommentInfo> comments, Context context, boolean defaultTheme) {
        this.comments = comments;
        this.context = context;
        this.defaultTheme = defaultTheme;
    }

    /**
     * 点赞
     */
    private void likeComment(final CommentInfo comment, final TextView boGood) {
        //本地点赞数量加1
        comment.counter_like++;
        // The count is raised on the model object, so a later rebind of the row shows the same
        // value; concatenating with "" turns the int into text, since setText(int) would look it
        // up as a resource id.
        boGood.setText("" + comment.counter_like);

        //上传评论点赞到服务器
        Map<String, String> params = new HashMap<>();
        params.put("str_id", comment.str_id);
        // The request is sent with null as its last argument and nothing here reacts to the
        // response, so the local count is not rolled back.
        HttpClient.getInstance().sendPost(ApiUrls.upVoteCommentUrl, params, null);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }


    @Override
    public int getCount() {
        // comments must be non-null; it is read directly without a guard.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentHolder holder;
        // The theme is applied to the context before the first inflation, so only newly inflated
        // rows pick up the day or night style; recycled rows keep the style they were built with.
        if (convertView == null) {
            holder = new CommentHolder();

            //主题切换
            if (defaultTheme)
                context.setTheme(R.style.BrowserThemeDefault);
            else
                context.setTheme(R.style.BrowserThemeNight);

            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.authBadge = (ImageView) convertView.findViewById(R.id.img_auth_succeed);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.quote = (TextView) convertView.findViewById(R.id.tv_yinyong);
            holder.like = (TextView) convertView.findViewById(R.id.tv_viewgood);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layout_reply);

            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        // All listeners below are set again on every bind because a recycled row still holds
        // listeners capturing a different comment.
        final CommentInfo comment = comments.get(position);
        // Comparing on the literal means a null auth_status hides the badge instead of throwing.
        if ("1".equals(comment.auth_status)) {
            holder.authBadge.setVisibility(View.VISIBLE);
        } else {
            holder.authBadge.setVisibility(View.GONE);
        }

        HttpClient.getInstance().displayUserAvatar(holder.avatar, comment.avatar);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 该发布者不打开个人信息页
                if (comment.poster_str_id.equals("02a40e6"))
                    return;

                Intent intent = new Intent(context, MyselfActivity.class);
                intent.putExtra("id", comment.poster_str_id);
                context.startActivity(intent);
            }

        });
        holder.name.setText(comment.nickname);
        holder.time.setText(comment.create_time);
        holder.content.setText(comment.content);
        holder.like.setText("" + comment.counter_like);

        // parent_content must be non-null; an empty value marks a comment with no parent.
        // Otherwise the quote reads "回复 <nickname> <time> 发表:" followed by the parent text on a
        // new line, all in quotes.
        if (!comment.parent_content.isEmpty()) {
            holder.quote.setVisibility(View.VISIBLE);
            holder.quote.setText("\"回复 " + comment.parent_nickname + " "
                    + comment.parent_create_time + " 发表:\n"
                    + comment.parent_content + "\"");
        } else {
            holder.quote.setVisibility(View.GONE);
        }

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                likeComment(comment, (TextView) v);
            }
        });

        holder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply is offered only when the flag check passes; if no listener is registered
                // the tap does nothing.
                if (AppUtils.isFlagSet()) {
                    if (replyListener != null)
                        replyListener.onReply(comment.id, comment.nickname);
                } else
                    UiUtils.showLoginDialog(context, "此功能需要登录,是否去登录?");
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class CommentHolder {
        TextView name, time, content;
        public ImageView avatar;
        public TextView like;
        public LinearLayout replyLayout;
        public TextView quote;
        public ImageView authBadge;
    }

    /**
     * Implemented by the hosting screen to open a reply box for the given comment id and author
     * nickname.
     */
    public interface ReplyListener {
        void onReply(String id, String name);
    }
}
