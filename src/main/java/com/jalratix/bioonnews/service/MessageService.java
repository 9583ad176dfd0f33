/*
 * A bound and started service that, on each start, fetches two counts from the server. It
 * broadcasts any count that differs from the value stored in the "MSG" preferences. The meet count
 * goes out with action "dynamic" and extra "count". The count from liveCountUrl goes out with
 * action "video_updata_action" and extra "video_count". Binding returns a LocalBinder that hands
 * back the service instance.
 */
package com.jalratix.bioonnews.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.jalratix.bioonnews.helper.ApiParser;
import com.jalratix.bioonnews.helper.ApiUrls;
import com.jalratix.bioonnews.helper.AppUtils;
import com.jalratix.bioonnews.helper.HttpClient;

public class MessageService extends Service {
	private SharedPreferences preferences;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new LocalBinder; getService returns this instance, which works only for
		// clients in the same process.
		return new LocalBinder();
	}

	public class LocalBinder extends Binder {
		public MessageService getService() {
			return MessageService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Opened in onCreate, which runs before any start reaches onStart, so the callbacks can
		// read it.
		preferences = getSharedPreferences("MSG", MODE_PRIVATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void checkMessageCount() {
		// The URL template is filled with the user id and then the token, in that order.
		String url = String.format(ApiUrls.meetCountUrl, AppUtils.getUid(), AppUtils.getToken());
		HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
			@Override
			public void onSuccess2(String s) {
				int count = ApiParser.parseCount(s);
				// A missing key reads as 0, so a fetched count of 0 is not broadcast while nothing
				// is stored.
				if (preferences.getInt("count", 0) != count) {
					Intent intent = new Intent();
					intent.setAction("dynamic");
					intent.putExtra("count", count);
					sendBroadcast(intent);
				}
			}

			@Override
			public void onError(String s) {

			}
		});
	}

	private void checkVideoCount() {
		String url = ApiUrls.liveCountUrl;
		HttpClient.getInstance().sendGet(url, null, new HttpClient.StringCallback() {
			@Override
			public void onSuccess2(String s) {
				int count = ApiParser.parseResultCount(s);
				if (preferences.getInt("video_count", 0) != count) {
					Intent intent = new Intent();
					intent.setAction("video_updata_action");
					intent.putExtra("video_count", count);
					sendBroadcast(intent);
				}
			}

			@Override
			public void onError(String s) {

			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default implementation calls onStart, which runs both checks on every start.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		this.checkMessageCount();
		this.checkVideoCount();
	}
}
