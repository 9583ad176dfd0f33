/*
 * Shows a full-screen, swipeable gallery of the PhotoItem list passed in the launching Intent, and
 * can also play an audio file behind a progress dialog. onCreate reads the extras, configures the
 * shared ImageLoader, then builds one inflated page per item, each loading its image
 * asynchronously while a spinner shows. The page-change listener keeps the counter text in step
 * with the pager and stops any playing audio. Playback runs through startPlayback and then the
 * MediaPlayer callbacks below, and onDestroy stops and releases the player.
 */
package com.jalratix.bioonnews.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.custom.PhoneViewPager;
import com.jalratix.bioonnews.gestureimage.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.photoselector.model.PhotoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImgAndRecActivity extends BaseActivity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, DialogInterface.OnCancelListener {
	private PhoneViewPager viewPager;
	private List<PhotoItem> items;
	private TextView pageText;
	private int imageCount;
	private int position;
	private Button saveButton;
	/**
	 * Filled by buildPageViews with one view per item, indexed like items, so a pager position
	 * also indexes this array.
	 */
	private GestureImageView[] images;
	private MediaPlayer mediaPlayer;
	/**
	 * notifyError checks this for null before forwarding to it.
	 */
	private PlaybackListener listener = null;
	private ProgressDialog progressDialog;
	private String from;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Codes passed to PlaybackListener.onError: ERROR_IO for an IOException or a player error
	 * callback, ERROR_ILLEGAL_ARGUMENT for a rejected data source.
	 */
	public static final int ERROR_IO = 1;
	public static final int ERROR_ILLEGAL_ARGUMENT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_image_activity);
		readIntentExtras();
		progressDialog = new ProgressDialog(this);
		progressDialog.setOnCancelListener(this);
		mediaPlayer = new MediaPlayer();

		// The loader is a process-wide singleton, so init here sets the configuration it uses;
		// LIFO order loads the most recently requested image first.
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(3)
				.threadPoolSize(3)
				.memoryCacheSize(getImageCacheSize(this))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(configuration);

		// Images are cached in memory only, not on disk, and decoded as RGB_565, which takes two
		// bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must run after readIntentExtras, because building the pages needs items, imageCount and
		// from.
		initViews();
	}
	
	/**
	 * Returns the memory cache size in bytes: one eighth of the app's memory class, or 2 MB if the
	 * SDK check fails. Example: a memory class of 64 gives 64 / 8 = 8, so 8 * 1024 * 1024 =
	 * 8388608 bytes; integer division drops the remainder, so 100 gives 12 MB.
	 */
	private static int getImageCacheSize(Context context) {
		int maxMemorySize = 2 * 1024 * 1024;
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 5) { // 5以上
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			int systemMemorySize = am.getMemoryClass();
			maxMemorySize = systemMemorySize / 8 * 1024 * 1024;
		}

		return maxMemorySize;
	}
	
	/**
	 * 获取Intent中的参数
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		position = intent.getIntExtra("position", 0);
		// The "data" extra must hold a serialized List of PhotoItem; its size fixes the page count
		// for the life of the activity.
		items = (List<PhotoItem>) intent.getSerializableExtra("data");
		imageCount = items.size();
	}

	/**
	 * Builds every page up front rather than on demand, so all images start loading as soon as the
	 * activity opens. Each page's spinner is shown when loading starts and hidden on success or
	 * failure.
	 */
	private List<View> buildPageViews() {
		images = new GestureImageView[imageCount];
		LayoutInflater inflater = LayoutInflater.from(this);
		List<View> viewList = new ArrayList<View>();
		for (int i = 0; i < imageCount; i++) {
			View view = inflater.inflate(R.layout.web_image_item, null);
			GestureImageView image = (GestureImageView) view.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
			image.setTag(Integer.valueOf(i));
			images[i] = image;
			String url = items.get(i).getPath();
			if(from.equals("sdcard")){
				url = "file://"+url;
			}
			imageLoader.displayImage(url, image, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					progressBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					progressBar.setVisibility(View.GONE);
				}
			});
			// Tapping an image closes the gallery.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ImgAndRecActivity.this.finish();

				}
			});
			viewList.add(view);
		}
		// Hands the same array to the pager, which requires viewPager to be assigned already, so
		// this method runs only from initViews after findViewById.
		viewPager.setGestureImages(images);
		return viewList;
	}

	/**
	 * 初始化各种View对象
	 */
	private void initViews() {
		pageText = (TextView) findViewById(R.id.text_page);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setVisibility(View.GONE);
		// With zero or one image the counter is hidden; otherwise it starts at position + 1
		// because position is zero-based, e.g. position 2 of 5 shows "3/5".
		if (imageCount <= 1) {
			pageText.setVisibility(View.GONE);
		} else {
			pageText.setVisibility(View.VISIBLE);
			pageText.setText((position + 1) + "/" + imageCount);
		}
		viewPager = (PhoneViewPager) findViewById(R.id.web_image_viewpager);
		viewPager.setPageMargin(20);
		viewPager.setAdapter(new PageAdapter(buildPageViews()));
		// setCurrentItem comes after setAdapter, since the pager can only jump to a page once the
		// adapter has supplied the pages.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Updates the counter, resets the newly selected image view and stops any audio
				// still playing.
				pageText.setText((arg0 + 1) + "/" + imageCount);
				images[arg0].reset();
				if (mediaPlayer != null && mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
			}
		});
	}

	public void fanhui(View v) {
		this.finish();
	}

	/**
	 * Serves the prebuilt page views; each page object is its own view, which is why
	 * isViewFromObject compares by identity.
	 */
	private class PageAdapter extends PagerAdapter {
		private List<View> views;

		public PageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		/**
		 * Adds the stored view at child index 0 and returns it as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager every page has moved, so all pages are rebuilt if the
			// adapter reports a change.
			return POSITION_NONE;
		}

	}

	public void notifyError(int what) {
		if (listener != null) {
			listener.onError(what);
		}
	}

	/**
	 * Prepares synchronously, so onPrepared fires and starts playback once prepare returns; a bad
	 * path or read failure is reported through notifyError instead of being thrown.
	 */
	public void startPlayback(String filePath) {
		try {
			// reset lets the same player take a new data source after an earlier playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			notifyError(ERROR_ILLEGAL_ARGUMENT);
		} catch (IOException e) {
			notifyError(ERROR_IO);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		progressDialog.dismiss();
		
	}

	/**
	 * Releases the player and reports ERROR_IO; returning true marks the error handled, so
	 * MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		resetPlayer();
		notifyError(ERROR_IO);
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Shows the dialog only if it is not already on screen; either way the message is set
		// before playback starts.
		if(progressDialog.isShowing()){
			progressDialog.setMessage("录音播放中...");
		}else{
			progressDialog.setMessage("录音播放中...");
			progressDialog.show();
		}
		mediaPlayer.start();
	}

	public static interface PlaybackListener {
		void onProgress(int length);
		void onError(int what);
	}

	@Override
	protected void onDestroy() {
		// Stops playback if needed before release, and nulls the player so later null checks skip
		// it.
		if (images != null) {
			images = null;
		}
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	public void resetPlayer() {
		releasePlayer();
	}
	
	/**
	 * Returns at once when the player is already released; afterwards mediaPlayer is null.
	 */
	public void releasePlayer() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog stops any playing audio without releasing the player.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		progressDialog.dismiss();
	}
}
