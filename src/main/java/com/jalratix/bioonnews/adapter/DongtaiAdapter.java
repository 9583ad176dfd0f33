/*
 * Shows a feed of comment activity items, each with avatar, name, comment, the item it refers to,
 * time and like count. getView binds each DontaiInfo into a reused ViewHolder. For items whose
 * content id is not one of two excluded values, it also sets click handlers that open the article
 * or video, like the comment, or open the comment thread. Liking goes through likeContent, which
 * updates the row and the DontaiInfo at once and then posts the vote to the server without waiting
 * for a reply.
 */
package com.jalratix.bioonnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.ContentActivity;
import com.jalratix.bioonnews.activity.DongtaiNewsActivity;
import com.jalratix.bioonnews.activity.DongtaiViedoActivity;
import com.jalratix.bioonnews.activity.VideoPlayActivity;
import com.jalratix.bioonnews.bean.DontaiInfo;
import com.jalratix.bioonnews.custom.GlideCircleTransform;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;

public class DongtaiAdapter extends BaseAdapter {

    private Context context;
    private List<DontaiInfo> dontaiInfos;
    private ImageOptions imageOptions;
    private final Drawable likeDrawable;
    private final Drawable likedDrawable;

    public DongtaiAdapter(Context context, List<DontaiInfo> list){

        this.context=context;
        dontaiInfos=list;

        // Bounds are set once here because setCompoundDrawables draws with the drawable's own
        // bounds; without them the like icon would not be sized.
        likeDrawable = ContextCompat.getDrawable(context,R.drawable.zn_list_like);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        likedDrawable = ContextCompat.getDrawable(context,R.drawable.zn_list_liked);
        likedDrawable.setBounds(0, 0, likedDrawable.getMinimumWidth(), likedDrawable.getMinimumHeight());

        // RGB_565 uses half the memory per pixel of ARGB_8888. The nopic image is shown both while
        // loading and when loading fails.
        imageOptions=new ImageOptions.Builder()
                .setConfig(Bitmap.Config.RGB_565)
                .setLoadingDrawableId(R.drawable.nopic)
                .setFailureDrawableId(R.drawable.nopic)
                .build();
    }

    @Override
    public int getCount() {
        return dontaiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return dontaiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_dongtai,null);
            holder.avatarView=(ImageView)convertView.findViewById(R.id.iv_touxiang);
            holder.picView=(ImageView)convertView.findViewById(R.id.iv_pic_dongtai);
            holder.nameView=(TextView)convertView.findViewById(R.id.tv_userName);
            holder.authIcon=(ImageView)convertView.findViewById(R.id.img_auth_succeed);
            holder.commentView=(TextView)convertView.findViewById(R.id.tv_comment);
            holder.titleView=(TextView)convertView.findViewById(R.id.tv_dongtai_title);
            holder.timeView=(TextView)convertView.findViewById(R.id.tv_time_dongtai);
            holder.likeView=(TextView)convertView.findViewById(R.id.tv_zan_dongtai);
            holder.replyLayout=(LinearLayout)convertView.findViewById(R.id.layout_dontai_reply);
            holder.typeLayout=(RelativeLayout)convertView.findViewById(R.id.rl_type);

            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        final DontaiInfo info=dontaiInfos.get(position);
        // The verified badge shows only when auth_status is exactly "1". It is set on every bind
        // so a reused row does not keep another user's badge.
        if ("1".equals(info.auth_status))
            holder.authIcon.setVisibility(View.VISIBLE);
        else
            holder.authIcon.setVisibility(View.GONE);

        Glide.with(context).load(info.avatar)
                .transform(new GlideCircleTransform(context))
                .into(holder.avatarView);
        
        holder.nameView.setText(info.nickname);
        // A reply adds the parent comment on a new line after "//@nickname发表：". An empty
        // parent_comment means a top-level comment.
        if (info.parent_comment.equals(""))
            holder.commentView.setText(dontaiInfos.get(position).comment);
        else
            holder.commentView.setText(dontaiInfos.get(position).comment+
                    "  //@"+info.parent_nickname+"发表："+"\n"+info.parent_comment);
        holder.titleView.setText(dontaiInfos.get(position).content_title);
        holder.timeView.setText(dontaiInfos.get(position).created_at);
        long like=dontaiInfos.get(position).counter_like;
        // Counts above 10000 are shown in units of 万 with one decimal; for example 12345 becomes
        // "1.2万". Exactly 10000 still shows "10000".
        if (like>10000) {
            double likes = dontaiInfos.get(position).counter_like;
            DecimalFormat df = new DecimalFormat("0.0");
            String s = df.format(likes / 10000);

            holder.likeView.setText(s+"万");
        }else
            holder.likeView.setText(like+"");

        // A remote content image takes priority. Without one, a fixed icon is chosen by content
        // type, either news or course.
        if (dontaiInfos.get(position).content_image!=null&&!dontaiInfos.get(position).content_image.equals(""))
            org.xutils.x.image().bind(holder.picView,dontaiInfos.get(position).content_image,imageOptions);
        else if (dontaiInfos.get(position).content_type.equals("news_comment"))
            holder.picView.setImageResource(R.drawable.type_news);
        else if (dontaiInfos.get(position).content_type.equals("course_comment"))
            holder.picView.setImageResource(R.drawable.type_video);

        // The like state is applied on every bind, so recycled rows show the right colour and icon
        // for the current item.
        if (info.isZan) {
            holder.likeView.setTextColor(ContextCompat.getColor(context,R.color.biaoqian));
            holder.likeView.setCompoundDrawables(likedDrawable,null,null,null);
        }else{
            holder.likeView.setTextColor(ContextCompat.getColor(context,R.color.text999));
            holder.likeView.setCompoundDrawables(likeDrawable,null,null,null);
        }

        // Only items whose content_str_id is neither of these two values get click handlers. For
        // the rest, the else branch clears the handlers so a reused row cannot act on an earlier
        // item.
        if (!dontaiInfos.get(position).content_str_id.equals("0")&&!dontaiInfos.get(position).content_str_id.equals("02a40e6")) {
            holder.typeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // News comments open the article with classid "0"; course comments open the
                    // video player by str_id. Any other type does nothing.
                    if (info.content_type.equals("news_comment")) {
                        intent.setClass(context, ContentActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("ArticleID",info.content_str_id);
                        bundle.putString("classid","0");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (info.content_type.equals("course_comment")) {
                        intent.setClass(context, VideoPlayActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("str_id",info.content_str_id);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });

            // The like view is captured in a final local so the listener can update it. Because
            // listeners are reset on each bind, it always matches info.
            final ViewHolder holderRef = holder;
            holder.likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no unlike: a click on an already liked item is ignored.
                    if (!info.isZan){
                        likeContent(info.content_type,info,holderRef.likeView,info.counter_like);
                    }
                }
            });

            holder.replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole DontaiInfo is passed as the "info" extra, which puts it into the
                    // Intent.
                    if (info.content_type.equals("news_comment")){
                        Intent intent=new Intent();
                        intent.putExtra("info", info);
                        intent.setClass(context, DongtaiNewsActivity.class);
                        context.startActivity(intent);
                    }else if(info.content_type.equals("course_comment")){
                        Intent intent=new Intent();
                        intent.putExtra("info",info);
                        intent.setClass(context, DongtaiViedoActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }else{
            holder.typeLayout.setOnClickListener(null);
            holder.likeView.setOnClickListener(null);
            holder.replyLayout.setOnClickListener(null);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView avatarView;
        ImageView picView;
        TextView nameView;
        TextView commentView;
        TextView titleView;
        TextView timeView;
        TextView likeView;
        LinearLayout replyLayout;
        ImageView authIcon;
        RelativeLayout typeLayout;
    }

    /**
     * Updates the screen first: it runs the like animation, switches to the liked colour and icon,
     * and increases counter_like by one, formatting it like getView does (10000 becomes 10001,
     * 10000.5 shows as "1.0万"). Then it posts the comment's str_id to the upvote URL with a null
     * callback, so a failed request leaves the local count raised.
     */
    private void likeContent(String type,DontaiInfo info,TextView likeView,long likeNum){

        Animation dianzan = AnimationUtils.loadAnimation(context, R.anim.dianzan_anim);
        likeView.startAnimation(dianzan);

        likeView.setTextColor(ContextCompat.getColor(context,R.color.biaoqian));
        likeView.setCompoundDrawables(likedDrawable,null,null,null);
        info.isZan=true;
        info.counter_like=likeNum+1;
        if (info.counter_like>10000){
            double likes = info.counter_like;
            DecimalFormat df = new DecimalFormat("0.0");
            String s = df.format(likes/ 10000);

            likeView.setText(s+"万");
        }else
            likeView.setText(info.counter_like+"");

        Map<String,String> params=new HashMap<>();
        params.put("str_id",info.comment_str_id);
        HttpClient.getInstance().sendPost(ApiUrls.upVoteCommentUrl,params,null);
    }
}
