/*
 * Lets the user edit which news channels appear, using an upper drag-sortable grid of their own
 * channels and a lower grid of other channels. The user channels come from the local store through
 * ChannelManage. The other channels are fetched from the server, minus any whose id is already
 * among the user's channels. A tap moves a channel between the grids: the item is first added to
 * the target adapter, then a bitmap clone of the tapped cell slides across a full-window overlay,
 * and the source entry is removed only when the slide ends. isAnimating blocks taps during a
 * slide. Leaving through the back icon, the back key or clickButton saves the user grid and
 * returns result 1, but only if the drag adapter reports a change.
 */
package com.jalratix.bioonnews.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.adapter.ChannelAdapter;
import com.jalratix.bioonnews.adapter.ChannelDragAdapter;
import com.jalratix.bioonnews.bean.ChannelItem;
import com.jalratix.bioonnews.bean.ChannelManage;
import com.jalratix.bioonnews.bean.ClassInfo;
import com.jalratix.bioonnews.custom.AppApplication;
import com.jalratix.bioonnews.custom.DragGrid;
import com.jalratix.bioonnews.custom.OtherGridView;
import com.jalratix.bioonnews.db.ChannelDao;
import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.HttpClient;
import com.jalratix.bioonnews.helper.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道管理
 *
 */

public class ChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/** 用户栏目的GRIDVIEW */
	private DragGrid userGrid;
	/** 其它栏目的GRIDVIEW */
	private OtherGridView otherGrid;
	/** 用户栏目对应的适配器，可以拖动 */
	ChannelDragAdapter userAdapter;
	/** 其它栏目对应的适配器 */
	ChannelAdapter otherAdapter;
	/** 栏目数据库访问 */
	private ChannelDao channelDao;

	/** 其它栏目列表 */
	ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
	/** 用户栏目列表 */
	ArrayList<ChannelItem> userChannels = new ArrayList<ChannelItem>();
	
	
	/**
	 * Filled once in initAdapters from the stored user channels, and used only to filter the
	 * server's channel list.
	 */
	private ArrayList<String> userListIds;
	
	/**
	 * Accumulates server channels that the user does not already have; loadOtherChannels copies
	 * them into otherChannels.
	 */
	private List<ChannelItem> candidateChannels=new ArrayList<ChannelItem>();
	
	/** 是否在移动，由于这边是动画结束后才进行的数据更替，设置这个限制避免操作太频繁造成的数据错乱。*/
	boolean isAnimating = false;
	
	/**
	 * Hidden as soon as loadOtherChannels gets any reply, whether success or error.
	 */
	private LinearLayout progressLayout;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cha);
		initViews();
		initAdapters();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * 显示一个动画，然后切换item对应的数据和gridview。 动画原理：
	 * 克隆一个ItemView，然后将这个ItemView从被点击的ItemView的位置移动到终点的位置。
	 * 
	 * @param moveView
	 *            点击的ItemView
	 * @param startLocation
	 *            动画开始的位置
	 * @param endLocation
	 *            动画结束的位置
	 */
	private void animateItemMove(final View moveView, int[] startLocation,
			int[] endLocation, final ChannelItem moveChannel,final GridView clickGridView) {
		
		// Start and end are window coordinates, and the clone is placed by margins at this
		// location inside the overlay, so the translation deltas are measured from that spot.
		int[] initLocation = new int[2];
		// 获取传递过来的视图的坐标（以窗口左上角为原点）
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的视图，并进行赋值
		final ViewGroup rootLayer = createOverlayLayer();
		final View dropView = addViewAt(rootLayer, moveView, initLocation);

		TranslateAnimation translateAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		
		// Each move takes 300 ms, during which isAnimating rejects further taps.
		translateAnimation.setDuration(300L);
		
		AnimationSet animationSet = new AnimationSet(true);
		// The clone does not keep its end position; it is removed from the overlay when the
		// animation ends anyway.
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateAnimation);
		
		dropView.startAnimation(animationSet);
		// Attaching the listener right after startAnimation still catches onAnimationStart,
		// because the animation only begins running when the view is next drawn.
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				isAnimating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
				// The overlay is torn down before the adapters change, so the updated grids show
				// with nothing drawn over them.
				rootLayer.removeView(dropView);
				((ViewGroup) getWindow().getDecorView()).removeView(rootLayer);
				//进行数据切换和GridView更新
				if(clickGridView instanceof DragGrid){//如果点击的是用户栏目
					otherAdapter.setEditable(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.removeHidden();
				}else{
					userAdapter.setShowAddItem(true);
					userAdapter.notifyDataSetChanged();
					otherAdapter.removeSelected();
				}
				isAnimating = false;
			}
		});		
			
	}

	/**
	 * 将数据库查询结果转换为频道列表
	 */
	private List<ChannelItem> parseChannels(Object o){
		// Each row must hold id, orderId and selected as integer strings; Integer.valueOf throws
		// on a missing or non-numeric value, which aborts the whole conversion.
		List<Map<String,String>> list=(List<Map<String, String>>) o;
		int size=list.size();
		List<ChannelItem> result=new ArrayList<ChannelItem>();
		for(int i=0;i<size;i++){
			ChannelItem item=new ChannelItem();
			item.setId(Integer.valueOf(list.get(i).get("id")));
			item.setName(list.get(i).get("name"));
			item.setOrderId(Integer.valueOf(list.get(i).get("orderId")));
			item.setSelected(Integer.valueOf(list.get(i).get("selected")));
			item.setList_id(list.get(i).get("list_id"));
			result.add(item);
		}
		return result;
	}

	/**
	 * 向ViewGroup中添加一个View
	 */
	private View addViewAt(ViewGroup viewGroup, View view, int[] initLocation) {
		// The view is added first and then given LinearLayout params; the margins position it at
		// the given window point inside the overlay.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建动画层
	 */
	private ViewGroup createOverlayLayer() {
		// The new layer fills the decor view and sits above the activity content, because it is
		// added last.
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		LinearLayout mOverlayLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mOverlayLayout.setLayoutParams(params);
		decorView.addView(mOverlayLayout);
		return mOverlayLayout;
	}
	/**
	 * 把点击的Item对应的View复制成图片
	 */
	private ImageView captureViewAsImage(View view) {
		// Any old cache is cleared first so the capture reflects the cell as it looks now. Caching
		// is switched on only while the bitmap is taken from it.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bitmap);
		return iv;
	}


	private void initAdapters() {
		// The cast requires getUserChannel to hand back an ArrayList; any other List type fails
		// here with a ClassCastException.
		userChannels= (ArrayList<ChannelItem>) ChannelManage.getManage(AppApplication.getInstance().getSqlHelper()).getUserChannel();
		//将用户新闻频道列表的id提取出来
		userListIds=new ArrayList<String>();
		// These list_id values are what loadOtherChannels compares against each server entry's
		// jid.
		for(int i=0;i<userChannels.size();i++) {
			userListIds.add(userChannels.get(i).getList_id());
		}
		userAdapter = new ChannelDragAdapter(this, userChannels);
		userGrid.setAdapter(userAdapter);
		otherAdapter = new ChannelAdapter(this, otherChannels);
		otherGrid.setAdapter(otherAdapter);
		
		//加载其他频道
		loadOtherChannels();
		
		// 设置OnItem点击监听
		otherGrid.setOnItemClickListener(this);
		userGrid.setOnItemClickListener(this);
	}

	private void initViews() {
		progressLayout=(LinearLayout)findViewById(R.id.ll_pro_channel);
		channelDao = new ChannelDao(this);
		userGrid = (DragGrid) findViewById(R.id.userGridView);
		otherGrid = (OtherGridView) findViewById(R.id.otherGridView);

		findViewById(R.id.iv_pd_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving without a change skips the save and sets no result, so the caller can
				// tell whether anything moved.
				if(userAdapter.isChanged()){
					saveChannelOrder();
					setResult(1);
				}
				finish();
			}
		});
	}
	/**
	 * The store is cleared through deleteAllChannel and then written from the user grid's current
	 * list, so the order is what persists; the two calls must stay in this order.
	 */
	private void saveChannelOrder() {
		ChannelManage.getManage(AppApplication.getInstance().getSqlHelper()).deleteAllChannel();
		ChannelManage.getManage(AppApplication.getInstance().getSqlHelper()).saveUserChannel(userAdapter.getChannelList());
	}
	/**
	 * This follows the same save-on-change rule as the back icon and onBackPressed.
	 */
	public void clickButton(View v){
		if(userAdapter.isChanged()){
			saveChannelOrder();
			setResult(1);
			finish();
		}else{
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// On a change the screen finishes itself with result 1 instead of taking the default back
		// handling.
		if(userAdapter.isChanged()){
			saveChannelOrder();
			setResult(1);
			finish();
		}else {
			super.onBackPressed();
		}
	}


	/** GridView 的onItemClick事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position,
			long id) {
		// 如果点击的时候，之前动画还没结束，那么就让点击事件无效
		if(isAnimating){
			// Taps during a slide are ignored, because the data swap happens only in
			// onAnimationEnd.
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			// position为 0 的不可以进行任何操作
			if (position != 0) {
				// Only positions other than 0 in the user grid can move; the first user channel
				// stays fixed.
				final ImageView moveImageView = captureViewAsImage(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final ChannelItem channel = ((ChannelDragAdapter) parent
							.getAdapter()).getItem(position);// 获取点击的频道内容
					// Editing is switched off while the channel is added to the other grid, and
					// switched back on in onAnimationEnd or in the catch branch below.
					otherAdapter.setEditable(false);
					otherAdapter.addItem(channel);
					// The 50 ms delay gives the grid time to lay out the newly added cell, so the
					// last visible child can serve as the slide's end point.
					new Handler().postDelayed(new Runnable() {
						public void run() {

							try {
								// If the last visible child cannot be found, for example because
								// the grid has not yet laid it out, the exception goes to the
								// catch branch. That branch applies the same end state with no
								// animation.
								int[] endLocation = new int[2];
								// 获取终点的坐标
								otherGrid.getChildAt(otherGrid.getLastVisiblePosition())
										.getLocationInWindow(endLocation);
								animateItemMove(moveImageView, startLocation, endLocation,
										channel, userGrid);
								// Hides the source cell while the clone travels. removeHidden
								// drops it at the end.
								userAdapter.setHidePosition(position);
							}catch (Exception localException){
								// This mirrors the user-grid branch of onAnimationEnd, so the data
								// ends in the same state even without a slide.
								userAdapter.setHidePosition(position);
								otherAdapter.setEditable(true);
								otherAdapter.notifyDataSetChanged();
								userAdapter.removeHidden();
							}
						}
					}, 50L);
				}
			}
			break;
		case R.id.otherGridView:
			// 点击后移动动画
			final ImageView moveImageView = captureViewAsImage(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((ChannelAdapter) parent.getAdapter())
						.getItem(position);
				// The add slot is hidden while the channel is appended, and shown again when the
				// move completes or fails.
				userAdapter.setShowAddItem(false);
				userAdapter.addItem(channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							userGrid.getChildAt(userGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
							animateItemMove(moveImageView, startLocation, endLocation, channel,
									otherGrid);
							otherAdapter.setSelectedPosition(position);
						}catch (Exception localException){
							// This mirrors the other-grid branch of onAnimationEnd.
							otherAdapter.setSelectedPosition(position);
							userAdapter.setShowAddItem(true);
							userAdapter.notifyDataSetChanged();
							otherAdapter.removeSelected();
						}
					}
				}, 50L);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume for session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 加载首页可选频道
	 */
	public void loadOtherChannels(){
		// The category endpoint is filled with "list" to request the channel list.
		String url=String.format(ApiUrls.categoryListNewsUrl, "list");
		HttpClient.getInstance().sendGet(url, null,new HttpClient.StringCallback() {
			@Override
			public void onError(String error) {
				// On error the lower grid stays empty and only the toast tells the user to retry.
				ToastUtils.showSingleToast(ChannelActivity.this, "请求异常，请返回重试");
				progressLayout.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess2(String result) {
				List<ClassInfo> tempList = ApiParser.parseClasses(result);
				progressLayout.setVisibility(View.GONE);
				// If parsing yields null, the spinner is hidden but the lower grid is left
				// unchanged.
				if (tempList != null) {
					for(int i=0;i<tempList.size();i++){
						String temp=tempList.get(i).getJid();
						// Channels are matched by comparing the server jid with the stored
						// list_id; a match means the user already has that channel, so it is
						// skipped.
						if(userListIds.contains(temp)==true) {

						}else {
							// Each new item is built with zeros for its numeric fields, and the
							// server jid becomes its list_id.
							candidateChannels.add(new ChannelItem(0, tempList.get(i).getName(), 0, 0,temp));//把tempList转化为ChannelItem并加入到candidateChannels中
						}
					}
					// otherChannels is filled in place rather than replaced, since it is the list
					// that was passed to otherAdapter's constructor.
					otherChannels.clear();
					otherChannels.addAll(candidateChannels);
					otherAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Reads the rows marked selected = "1" through ChannelDao. It returns null, not an empty list,
	 * when there are none.
	 */
	public List<ChannelItem> getSelectedChannels(){
		List<Map<String, String>> list = channelDao.query("selected= ?", new String[] {"1" });
		if (list != null && !list.isEmpty()) {
			return parseChannels(list);
		}
		return null;
	}

}
