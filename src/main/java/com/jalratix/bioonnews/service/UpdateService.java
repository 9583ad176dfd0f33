/*
 * Downloads an update package from the URL in the starting intent to a fixed file under external
 * storage, showing progress in a custom notification. onStartCommand prepares the directory, the
 * file and the notification, then hands the path to startDownload. The download callbacks update
 * that same notification object and repost it under one ID. On success the downloaded file is
 * opened with the package-archive MIME type; on error the title changes to a failure message.
 */
package com.jalratix.bioonnews.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.jalratix.bioonnews.MainActivity;
import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.helper.HttpClient;

import java.io.File;
import java.io.IOException;

public class UpdateService extends Service {
	/**
	 * Every notify call below uses this ID, so each update replaces the one visible notification.
	 */
	private static final int NOTIFICATION_ID = 0;
	private static final int NOTIFICATION_ID_DONE = 1;

	/**
	 * 下载路径
	 */
	private String downloadUrl;
	/**
	 * 下载保存路径
	 */
	private File downloadDir = null;
	/**
	 * 保存更新版本的文件
	 */
	private File apkFile = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private PendingIntent contentIntent = null;
	RemoteViews notificationViews;
	private Intent launchIntent = null;

	/****************
	 *  Service 方法
	 **************/
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.downloadUrl = intent.getStringExtra("url");
		// Every download targets the same update.apk path in this directory under external
		// storage.
		this.downloadDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.jalratix.bioonnews/Jalratix/");
		this.apkFile = new File(this.downloadDir.getPath(), "update.apk");
		this.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		this.notification = new Notification();
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		this.notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Tapping the notification opens MainActivity as the launcher would, in a new or reset
		// task.
		this.launchIntent = new Intent(Intent.ACTION_MAIN);
		this.launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		this.launchIntent.setComponent(new ComponentName(this, MainActivity.class));
		this.launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		this.contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
		this.notification.icon = R.drawable.aicon;
		this.notification.contentIntent = contentIntent;
		this.notification.tickerText = "开始下载";
		// The custom layout's title, percent text and progress bar (max 100) are the views the
		// download callbacks change.
		this.notification.contentView = new RemoteViews(this.getPackageName(), R.layout.notification_item);
		this.notification.contentView.setTextViewText(R.id.notificationTitle, "正在下载");
		this.notification.contentView.setTextViewText(R.id.notificationPercent, "0%");
		this.notification.contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		this.notificationManager.notify(NOTIFICATION_ID, this.notification);
		// mkdirs also creates missing parent directories; the empty file is created ahead of the
		// download, and a failure to create it is only printed.
		if (!this.downloadDir.exists()) {
			this.downloadDir.mkdirs();
		}
		if (!this.apkFile.exists()) {
			try {
				this.apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.startDownload(downloadUrl, apkFile.getPath());
		// Not restarted after the process is killed: a restart would come without the intent and its url.
		return START_NOT_STICKY;
	}

	public void startDownload(String url, String path) {
		HttpClient.getInstance().downloadFile(url, null, path, new HttpClient.DownloadCallback() {
			@Override
			public void onSuccess3(File file) {
				notification.contentView.setTextViewText(R.id.notificationTitle, "下载完成");
				// DEFAULT_SOUND makes this repost play the default notification sound.
				notification.defaults = Notification.DEFAULT_SOUND;
				notificationManager.notify(NOTIFICATION_ID, notification);
				// The install intent points at apkFile, the same path passed to the download, and
				// its MIME type routes it to the package installer.
				Uri uri = Uri.fromFile(apkFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				stopService(launchIntent);
			}

			@Override
			public void onError(String s) {
				notification.contentView.setTextViewText(R.id.notificationTitle, "下载失败");
				notificationManager.notify(NOTIFICATION_ID, notification);
				stopService(launchIntent);
			}

			@Override
			public void onCancelled2() {

			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// Multiplied in long arithmetic before dividing so the fraction is not lost: 512
				// of 2048 bytes gives 51200 / 2048 = 25.
				int percent = (int) ((current * 100) / total);
				// The title is reset on each progress update, and the bar uses the same 0–100
				// scale as percent.
				notification.contentView.setTextViewText(R.id.notificationTitle, "正在下载");
				notification.contentView.setTextViewText(R.id.notificationPercent, percent + "%");
				notification.contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
				notificationManager.notify(NOTIFICATION_ID, notification);
			}
		});
	}
}
