/*
 * Singleton wrapper around the xUtils x.http() and x.image() facades. The image methods lazily
 * build one shared ImageOptions per kind in static fields and then bind the URL to the given view.
 * Each request method stamps the same five headers (Authorization, appfrom, deviceToken, IMEI,
 * version) from AppUtils and LoginPrefs, starts the request asynchronously and returns its
 * Cancelable. Failures reach the caller as Chinese messages through its callback. A 403 wipes the
 * "login" preferences, so later requests carry an empty Authorization value.
 */
package com.jalratix.bioonnews.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.jalratix.bioonnews.R;
import com.jalratix.bioonnews.custom.AppApplication;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HttpClient {
	/**
	 * Each option set is created on the first call of its display method and reused afterwards;
	 * later calls never rebuild it.
	 */
	private volatile static ImageOptions avatarOptions;
	private volatile static ImageOptions imageOptions;
	private volatile static ImageOptions noPicOptions;

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * object.
	 */
	private volatile static HttpClient instance = null;

	/**
	 * 下载回调接口
	 */
	public interface DownloadCallback {
		void onSuccess3(File file);

		void onCancelled2();

		void onError(String msg);

		void onLoading(long total, long current, boolean isDownloading);
	}

	/**
	 * 数据回调接口
	 */
	public interface StringCallback {
		void onSuccess2(String data);

		void onError(String msg);
	}

	/**
	 * 显示用户的头像
	 * 
	 * @param img_avatar
	 * @param url
	 */
	public void displayUserAvatar(ImageView img_avatar, String url) {
		if (avatarOptions == null) {
			// Crops to a circle and decodes as RGB_565, which uses two bytes per pixel instead of
			// four for ARGB_8888. The user_pp drawable shows both while loading and on failure.
			avatarOptions = new ImageOptions.Builder()
					.setConfig(Bitmap.Config.RGB_565)
					.setLoadingDrawableId(R.drawable.user_pp)
					.setFailureDrawableId(R.drawable.user_pp).setCircular(true)
					.build();
		}
		x.image().bind(img_avatar, url, avatarOptions);
	}

	/**
	 * 显示无图新闻的默认图片
	 * 
	 * @param img_nopic
	 * @param url
	 */
	public void displayNoPicImage(ImageView img_nopic, String url) {
		if (noPicOptions == null) {
			noPicOptions = new ImageOptions.Builder()
					.setConfig(Bitmap.Config.RGB_565)
					.setLoadingDrawableId(R.drawable.nopic)
					.setFailureDrawableId(R.drawable.nopic).build();
		}
		x.image().bind(img_nopic, url, noPicOptions);
	}

	/**
	 * 显示普通类型的已加载图片
	 * 
	 * @param img
	 * @param url
	 */
	public void displayImage(ImageView img, String url, int drawableId) {
		if (imageOptions == null) {
			imageOptions = new ImageOptions.Builder()
					.setConfig(Bitmap.Config.RGB_565)
					.setLoadingDrawableId(drawableId)
					.setFailureDrawableId(drawableId).build();
		}
		x.image().bind(img, url, imageOptions);
	}

	/**
	 * Shared error path for sendGet and sendPost. An HttpException means the server answered:
	 * ApiParser extracts the message from its body, and HTTP code 403 clears the login cache
	 * before the callback runs. Any other failure is classified by connectivity and by whether its
	 * message contains "Timeout". With a null callback nothing is delivered, and the 403 clearing
	 * is skipped as well.
	 */
	private void handleRequestError(Throwable e, StringCallback callback) {
		if (e instanceof HttpException) {
			HttpException ex = (HttpException) e;
			if (callback != null) {
				String error_msg = ApiParser.parseErrorMessage(ex.getResult());
				if (ex.getCode() == 403) {
					clearLoginCache();
				}
				callback.onError(error_msg);
			}
		} else {
			if (callback != null) {
				if (NetworkUtil.isNetworkConnected(AppApplication.getInstance())) {
					if(e.getMessage() != null && e.getMessage().contains("Timeout")){
						callback.onError("网络请求超时,请检查网络!");
					}else{
						callback.onError("数据处理异常,请稍后重试!");
					}
				} else {
					callback.onError("网络访问失败,请检查网络!");
				}
			}
		}
		// Printed for every failure, whether or not a callback was given.
		e.printStackTrace();
	}

	/**
	 * The unsynchronized check avoids taking the lock once the instance exists. The second check
	 * inside the lock stops two racing threads from both constructing one.
	 */
	public static HttpClient getInstance() {
		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient();
				}
			}
		}
		return instance;
	}

	/**
	 * Opens the same "login" file that AppUtils.getLoginPrefs caches, so the cleared uid and token
	 * are visible there at once. commit writes synchronously before returning.
	 */
	public void clearLoginCache() { // 移除登录缓存
		SharedPreferences.Editor editor = AppApplication
				.getInstance()
				.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Downloads the requested file and store it in the preset path.
	 * 
	 * @param url
	 * @param params
	 * @param path
	 *            desc.: Path to store a given file.
	 * @param callback
	 *            desc.: DownloadCallback
	 */
	public Callback.Cancelable downloadFile(String url,
			Map<String, String> params, String path,
			final DownloadCallback callback) {
		final RequestParams requestParams = new RequestParams(url);
		// Empty when no uid is stored; the header is still added with that empty value.
		String token = AppUtils.getAuthorization();
		requestParams.addHeader("Authorization", token);
		requestParams.addHeader("appfrom", "jalratix_app");
		requestParams.addHeader("deviceToken", LoginPrefs.getDeviceToken());
		requestParams.addHeader("IMEI", AppUtils.getDeviceImei());
		requestParams.addHeader("version", AppUtils.getAppVersionCode());
		// 添加请求参数
		if (params != null && !params.isEmpty()) {
			// Although the download is a GET, params are added as body parameters here, whereas
			// sendGet puts them in the query string.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				requestParams.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}

		requestParams.setAutoRename(true);// 文件名自动添加新后缀
		requestParams.setSaveFilePath(path);
		Callback.Cancelable cancelable = x.http().get(requestParams,
				new Callback.ProgressCallback<File>() {

			@Override
			public void onCancelled(CancelledException e) {
				callback.onCancelled2();
			}

			@Override
			public void onError(Throwable e, boolean error) {
				// Unlike handleRequestError, the 403 test here uses the status that ApiParser
				// parses from the response body rather than the HTTP code. The timeout test looks
				// for "SocketTimeout".
				if (e instanceof HttpException) {
					HttpException ex = (HttpException) e;
					if (callback != null) {
						int status_code = ApiParser.parseStatus(ex
								.getResult());
						String error_msg = ApiParser
								.parseErrorMessage(ex.getResult());
						if (status_code == 403) {
							clearLoginCache();
						}
						callback.onError(error_msg);
					}
				} else {
					if (callback != null) {
						if (NetworkUtil.isNetworkConnected(AppApplication
								.getInstance())) {
							if (e.getMessage() != null && e.getMessage()
									.contains("SocketTimeout")) {
								callback.onError("网络请求超时,请检查网络!");
							} else {
								callback.onError("数据处理异常,请稍后重试!");
							}
						} else {
							callback.onError("网络访问失败,请稍后重试!");
						}
					}
				}

				e.printStackTrace();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onLoading(long total, long current,
							      boolean idDownloading) {
				// Forwards xUtils progress unchanged, including the flag that says whether the
				// transfer is still downloading.
				if (callback != null) {
					callback.onLoading(total, current, idDownloading);
				}
			}

			@Override
			public void onStarted() {

			}

			@Override
			public void onSuccess(File file) {
				if (callback != null) {
					callback.onSuccess3(file);
				}
			}

			@Override
			public void onWaiting() {

			}
		});
		// The caller keeps this handle to cancel the download.
		return cancelable;
	}

	/**
	 * GET方法请求数据
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数
	 * @param callback
	 *            回调接口
	 */
	public Callback.Cancelable sendGet(String url, Map<String, String> params,
			final StringCallback callback) {
		// Every request URL is logged at error level under the tag "GET".
		Log.e("GET", url);
		RequestParams requestParams = new RequestParams(url);
		String token = AppUtils.getAuthorization();
		requestParams.addHeader("Authorization", token);
		requestParams.addHeader("appfrom", "jalratix_app");
		requestParams.addHeader("deviceToken", LoginPrefs.getDeviceToken());
		requestParams.addHeader("IMEI", AppUtils.getDeviceImei());
		requestParams.addHeader("version", AppUtils.getAppVersionCode());
		if (params != null && !params.isEmpty()) { // 添加请求参数
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Params go into the query string, in the map's iteration order.
				requestParams.addQueryStringParameter(entry.getKey(),
						entry.getValue());
			}
		}
		Callback.Cancelable cancelable = x.http().get(requestParams,
				new Callback.CommonCallback<String>() {
					// Cancellation is swallowed, so a cancelled request never reaches the
					// StringCallback.
					@Override
					public void onCancelled(CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						handleRequestError(ex, callback);
					}

					@Override
					public void onFinished() {

					}

					// The response body is passed on as a raw string; parsing is left to the
					// caller.
					@Override
					public void onSuccess(String result) {
						if (callback != null) {
							callback.onSuccess2(result);
						}
					}
				});
		return cancelable;
	}

	/**
	 * POST方式提交数据
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数
	 * @param callback
	 *            回调接口
	 */
	public Callback.Cancelable sendPost(String url, Map<String, String> params,
			final StringCallback callback) {
		Log.e("POST", url);
		RequestParams requestParams = new RequestParams(url);
		String token = AppUtils.getAuthorization();
		requestParams.addHeader("Authorization", token);
		requestParams.addHeader("appfrom", "jalratix_app");
		requestParams.addHeader("deviceToken", LoginPrefs.getDeviceToken());
		requestParams.addHeader("IMEI", AppUtils.getDeviceImei());
		requestParams.addHeader("version", AppUtils.getAppVersionCode());
		// 添加请求参数
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// POST sends each map entry as a form body field.
				requestParams.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}

		Callback.Cancelable cancelable = x.http().post(requestParams,
				new Callback.CommonCallback<String>() {
					// As in sendGet, cancellation produces no callback.
					@Override
					public void onCancelled(CancelledException cex) {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						handleRequestError(ex, callback);
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String result) {
						if (callback != null) {
							callback.onSuccess2(result);
						}

					}
				});
		return cancelable;
	}
}
