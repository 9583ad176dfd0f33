/*
 * Binds a list of NewsInfo entries into two kinds of row: an ad carousel for the entry whose url
 * is "add", and news rows showing title, creation time, comment count and an optional thumbnail.
 * getItemViewType picks the kind, and getView either builds a new row and stores its holder in the
 * view tag, or takes the holder from a recycled view and rebinds it. Read state lives in the
 * "read" SharedPreferences, keyed by article ID. It picks the title color on every bind and is
 * written when a row is tapped, which also opens ContentActivity. The carousel is driven by
 * pageHandler, which advances the pager held in the shared adHolder field every 5 seconds while
 * that pager is attached.
 */
package com.jalratix.bioonnews.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.activity.ContentActivity;
import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.bean.NewsInfo;
import com.jalratix.bioonnews.custom.AdsViewPager;
import com.jalratix.bioonnews.helper.AdIntentBuilder;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private List<NewsInfo> news;
	private int listType;
	private String classId;

	private SharedPreferences jalratixPrefs;// 应用参数
	/**
	 * Keys are article IDs; only the presence of a key marks an article as read, and the stored
	 * value is never checked.
	 */
	private SharedPreferences readPrefs;// 阅读过的新闻参数
	/**
	 * One editor is kept for the adapter's lifetime and is used both to clear the store and to add
	 * entries.
	 */
	private final Editor readEditor;
	/**
	 * Chooses both the title color set below and the theme applied to the context before news rows
	 * are inflated.
	 */
	private boolean dayTheme;

	/**
	 * Title color parts, set once in the constructor and used both when binding a row and when
	 * recoloring it right after a tap.
	 */
	private int readRed;
	private int readGreen;
	private int readBlue;
	private int unreadRed;
	private int unreadGreen;
	private int unreadBlue;

	/**
	 * These values index the ListView's pools of recycled views, so they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	public static final int TYPE_AD = 0;
	public static final int TYPE_NEWS = 1;

	public NewsListAdapter(List<NewsInfo> news, Context con, int listType, boolean dayTheme, String classId) {
		this.listType = listType;
		this.news = news;
		this.context = con;
		this.dayTheme = dayTheme;
		this.classId = classId;
		jalratixPrefs = con.getSharedPreferences("jalratix", Activity.MODE_PRIVATE);
		readPrefs = con.getSharedPreferences("read", Activity.MODE_PRIVATE);
		readEditor = readPrefs.edit();
		// In day mode read titles are rgb(187,187,187), lighter than unread rgb(68,68,68); in
		// night mode read titles use the blue-gray rgb(51,74,102) and unread titles gray 135.
		if (dayTheme) {
			readRed = 187;
			readGreen = 187;
			readBlue = 187;
			unreadRed = 68;
			unreadGreen = 68;
			unreadBlue = 68;
		} else {
			readRed = 51;
			readGreen = 74;
			readBlue = 102;
			unreadRed = 135;
			unreadGreen = 135;
			unreadBlue = 135;
		}
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns; otherwise a convertView of
	 * the wrong layout could be handed back and the tag cast in getView would fail.
	 */
	@Override
	public int getViewTypeCount() {
		// 两个
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// The carousel row is an ordinary list entry marked by the url "add", and its getAddlist
		// supplies the slides; every entry needs a non-null url.
		if (news.get(position).getUrl().equals("add")) {
			return TYPE_AD;
		} else {
			return TYPE_NEWS;
		}
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		NewsViewHolder newsHolder;
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_AD:
				// 显示广告图片
				pageHandler.removeMessages(0);
				// adHolder is an adapter field rather than a local because pageHandler reads it,
				// so the most recently built or reused carousel is the one that auto-advances.
				adHolder = new AdViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_ads, null);
				adHolder.adPager = (AdsViewPager) convertView.findViewById(R.id.viewPager_fragment_ads);
				adHolder.dotLayout = (LinearLayout) convertView.findViewById(R.id.ll_points);
				convertView.setTag(adHolder);// 放入缓存
				final LinearLayout dots = adHolder.dotLayout;
				// The listeners below capture this list when the view is built; a recycled
				// carousel row keeps the list it was created with.
				final List<AdViewInfo> adList = news.get(position).getAddlist();
				adHolder.adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						for (int i = 0; i < adList.size(); i++) {
							// The page index is mapped onto slides by modulo; with 3 ads, page
							// 3001 lights dot 3001 % 3 = 1.
							if (i == position % adList.size()) {
								dots.getChildAt(i).setEnabled(true);
							} else {
								dots.getChildAt(i).setEnabled(false);
							}
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

				adHolder.adPager.setOnSingleTouchListener(new AdsViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch(int position) {
						// The same modulo mapping turns the touched page into the tapped ad.
						AdIntentBuilder adIntentHelper = new AdIntentBuilder(adList.get(position % adList.size()),

								context);
						Intent intent = adIntentHelper.buildIntent();
						// When the builder gives no intent, the tap does nothing.
						if (intent != null) {
							context.startActivity(adIntentHelper.buildIntent());
						}
					}
				});

				// dots maker
				for (int i = 0; i < adList.size(); i++) {
					View dot = new View(context);

					// Each dot is 8dp converted to pixels for the screen density, so a density of
					// 2.0 gives 16px; the leftMargin of 5 is raw pixels.
					int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
							 context.getResources().getDisplayMetrics());
					LayoutParams param = new LayoutParams(px, px);
					param.leftMargin = 5;
					dot.setLayoutParams(param);
					dot.setBackgroundResource(R.drawable.dot_select);
					// Only the first dot starts enabled, matching the starting page chosen below.
					if (i == 0) {
						dot.setEnabled(true);
					} else {
						dot.setEnabled(false);
					}
					dots.addView(dot);

				}

				AdPagerAdapter2 mAdapter = new AdPagerAdapter2(adList, context);
				adHolder.adPager.setAdapter(mAdapter);

				// Starting at a multiple of the list size leaves room to swipe backward and maps
				// the start to slide 0; with 4 ads the pager starts at 4000, and 4000 % 4 = 0.
				adHolder.adPager.setCurrentItem(adList.size() * 1000);
				// The first automatic advance comes 5 seconds after the row is built.
				pageHandler.sendEmptyMessageDelayed(0, 5000);
				// The timer restarts when the pager is attached and stops when it is detached, so
				// a carousel scrolled off screen is not paged.
				adHolder.adPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

					@Override
					public void onViewAttachedToWindow(View v) {
						pageHandler.removeMessages(0);
						pageHandler.sendEmptyMessageDelayed(0, 5000);
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						pageHandler.removeMessages(0);
					}
				});

				break;

			case TYPE_NEWS:
				newsHolder = new NewsViewHolder();
				// The theme is set on the adapter's context before inflating, so the item layout's
				// themed attributes resolve to the day or night style.
				if (dayTheme) {
					context.setTheme(R.style.BrowserThemeDefault);
				} else {
					context.setTheme(R.style.BrowserThemeNight);
				}

				convertView = LayoutInflater.from(context).inflate(R.layout.item_main_listview, parent, false);

				newsHolder.titleView = (TextView) convertView.findViewById(R.id.textView_title_listView);
				newsHolder.contentView = (TextView) convertView.findViewById(R.id.textView_content_listView);
				newsHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.imageView_listView);
				newsHolder.commentCountView = (TextView) convertView.findViewById(R.id.textView_count_listview);
				newsHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_plun);

				/* 和newsHolder绑定 ，也就是和View绑定 */
				convertView.setTag(newsHolder);

				if (readPrefs.contains(news.get(position).getArticleID())) {
					newsHolder.titleView.setTextColor(Color.rgb(readRed, readGreen, readBlue)); // 已阅读
				} else {
					newsHolder.titleView.setTextColor(Color.rgb(unreadRed, unreadGreen, unreadBlue)); // 未阅读
				}

				newsHolder.titleView.setText(news.get(position).getTitle());
				newsHolder.contentView.setText(news.get(position).getCreateTime());

				String getCommentCount = news.get(position).getCommentCount();// 获取评论数量
				// The count is compared as text, so any value other than exactly "0" shows the
				// comment indicator.
				if (getCommentCount.equals("0"))// 如果评论数量==0,就隐藏线性布局评论
				{
					newsHolder.commentLayout.setVisibility(View.GONE);
				} else// 如果评论数量!=0,就开启线性布局评论
				{
					newsHolder.commentLayout.setVisibility(View.VISIBLE);
					newsHolder.commentCountView.setText(getCommentCount);
				}

				// A listType of 2 hides the thumbnail and the comment indicator whatever was
				// decided above.
				if (listType == 2) { // 新闻页面
					newsHolder.thumbnailView.setVisibility(View.GONE);
					newsHolder.commentLayout.setVisibility(View.GONE);// 隐藏评论标志
				} else {
					// With "loadbywifi" on, thumbnails load only over wifi and the nopic image is
					// shown otherwise; with it off, the image loads whenever upload files are
					// present.
					if (jalratixPrefs.getBoolean("loadbywifi", false)) // 非wifi模式下不加载图片
					{
						if (NetworkUtil.isWifiConnected(context)) {
							HttpClient.getInstance().displayNoPicImage(newsHolder.thumbnailView, news.get(position).getUploadFiles());
						} else {
							newsHolder.thumbnailView.setImageResource(R.drawable.nopic);
						}
					} else {
						if (news.get(position).getUploadFiles() != null) {
							HttpClient.getInstance().displayNoPicImage(newsHolder.thumbnailView, news.get(position).getUploadFiles());
						}
					}
				}

				// The listener captures this row's position; the reuse branch installs a fresh one
				// on each bind so that a tap opens the article now shown.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "news_clickList");
						NewsViewHolder holder = (NewsViewHolder) v.getTag();

						Intent intent = new Intent(context, ContentActivity.class);
						Bundle b = new Bundle();// 创建Bundle对象
						b.putString("ArticleID", news.get(position).getArticleID());
						b.putString("classid", classId);
						intent.putExtras(b);

						// The title is recolored at once instead of waiting for the row to be
						// rebound.
						holder.titleView.setTextColor(Color.rgb(readRed, readGreen, readBlue));
						if (!readPrefs.contains(news.get(position).getArticleID())) {
							// The history is capped by clearing the whole store when it holds
							// exactly 50 entries, before the new ID is added; the 51st new article
							// therefore leaves 1 entry.
							if (readPrefs.getAll().size() == 50) {    // 已读记录达到50条时清空
								readEditor.clear();
								readEditor.commit();
							}
							readEditor.putString(news.get(position).getArticleID(), "read");
							readEditor.commit();
						}

						context.startActivity(intent);
					}
				});
				break;
			}
		} else {
			// A recycled carousel keeps the pager, dots and listeners from its creation; only
			// adHolder is repointed, so the handler drives the visible carousel.
			switch (type) {
			case TYPE_AD:
				adHolder = (AdViewHolder) convertView.getTag();
				break;
			case TYPE_NEWS:
				newsHolder = (NewsViewHolder) convertView.getTag();
				// Every field is rebound, because the recycled view may still show another
				// article.
				if (readPrefs.contains(news.get(position).getArticleID())) {
					newsHolder.titleView.setTextColor(Color.rgb(readRed, readGreen, readBlue)); // 已阅读
				} else {
					newsHolder.titleView.setTextColor(Color.rgb(unreadRed, unreadGreen, unreadBlue)); // 未阅读
				}
				newsHolder.titleView.setText(news.get(position).getTitle());
				newsHolder.contentView.setText(news.get(position).getCreateTime());

				String getCommentCount = news.get(position).getCommentCount();
				if (getCommentCount.equals("0")) {
					newsHolder.commentLayout.setVisibility(View.GONE);
				} else {
					newsHolder.commentLayout.setVisibility(View.VISIBLE);
					newsHolder.commentCountView.setText(getCommentCount);
				}

				if (listType == 2) // 新闻页面
				{
					newsHolder.thumbnailView.setVisibility(View.GONE);
					newsHolder.commentLayout.setVisibility(View.GONE);// 隐藏评论标志
				} else {
					if (jalratixPrefs.getBoolean("loadbywifi", false)) // 非wifi模式下不加载图片
					{
						if (NetworkUtil.isWifiConnected(context)) {
							HttpClient.getInstance().displayNoPicImage(newsHolder.thumbnailView, news.get(position).getUploadFiles());
						} else {
							newsHolder.thumbnailView.setImageResource(R.drawable.nopic);
						}
					} else {
						// Unlike the new-row path, a recycled row with no upload files is given
						// nopic explicitly, so the previous article's image is not left showing.
						if (news.get(position).getUploadFiles() != null) {
							HttpClient.getInstance().displayNoPicImage(newsHolder.thumbnailView, news.get(position).getUploadFiles());
						} else {
							newsHolder.thumbnailView.setImageResource(R.drawable.nopic);
						}
					}
				}

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "news_clickList");
						NewsViewHolder holder = (NewsViewHolder) v.getTag();

						Intent intent = new Intent(context, ContentActivity.class);
						Bundle b = new Bundle();// 创建Bundle对象
						b.putString("ArticleID", news.get(position).getArticleID());
						b.putString("classid", classId);
						intent.putExtras(b);

						holder.titleView.setTextColor(Color.rgb(readRed, readGreen, readBlue));
						if (!readPrefs.contains(news.get(position).getArticleID())) {
							if (readPrefs.getAll().size() == 50) {
								readEditor.clear();
								readEditor.commit();
							}
							readEditor.putString(news.get(position).getArticleID(), "read");
							readEditor.commit();
						}

						context.startActivity(intent);
					}
				});
				break;
			}

		}

		return convertView;
	}
	/**
	 * Holds the carousel's views, looked up once and stored in the row tag.
	 */
	class AdViewHolder {
		AdsViewPager adPager;
		LinearLayout dotLayout;
	}

	AdViewHolder adHolder = null;
	/* 自动跳转 */
	private Handler pageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the only one used: it moves the pager one page forward and schedules
			// itself again, looping until removeMessages(0) runs on detach or on a rebuild.
			if (msg.what == 0) {
				if (adHolder.adPager != null) {
					adHolder.adPager.setCurrentItem(adHolder.adPager.getCurrentItem() + 1);
					pageHandler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		};

	};
	
	/**
	 * Holds the news row's views, looked up once when the row is created and kept in the view tag
	 * for reuse.
	 */
	private class NewsViewHolder {
		TextView titleView;
		TextView contentView;
		TextView commentCountView;
		TextView sourceView;
		ImageView thumbnailView; 
		ImageView extraImageView;
		LinearLayout commentLayout;
	}
}
