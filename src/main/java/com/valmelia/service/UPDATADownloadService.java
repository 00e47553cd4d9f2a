/*
 * Downloads an update APK in a bound service and then opens the system installer for it. A client
 * binds, optionally registers a progress callback through DownloadBinder.addCallback, sets apkUrl
 * and calls start, which posts a progress notification and runs the download off the main thread.
 * The download loop writes to a fixed file and reports through mHandler: what=1 carries a
 * percentage, 0 signals the stream ended, and 2 signals failure or a request to drop the
 * notification. The handler updates the notification and the MyApp download flag, and on 0 it
 * launches installation.
 */
package com.valmelia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.aip.fp.R;
import com.valmelia.activity.MainActivity;
import com.valmelia.application.MyApp;
import com.valmelia.request.Myurl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UPDATADownloadService extends Service {
	/* 下载保存路径 */
	private static final String savePath = "/sdcard/updateApkDemo/";
	/* 记录进度条数量 */
	private int progress;
	private static final int NOTIFY_ID = 0;
	private static final String saveFileName = savePath + "Palm_Liuyang.apk";

	/* 更新进度条 */
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder builderProgress;
	private boolean canceled;
	private DownloadBinder binder;
	/**
	 * Read by the download thread; null or empty falls back to zhibo_dianbo_ip +
	 * "/Palm_Liuyang.apk".
	 */
	public static String apkUrl = null;
	private volatile Thread downLoadThread;
	private boolean serviceIsDestroy = false;
	private Context mContext = UPDATADownloadService.this;
	private MyApp app;

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("是否执行了 onBind");
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("downloadservice ondestroy");
		app.setDownload(false);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("downloadservice onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		System.out.println("downloadservice onRebind");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder();
		app = (MyApp) getApplication();
	}

	private void startDownload() {
		canceled = false;
		downloadApk();
	}

	/**
	 * 设置下载进度通知
	 */
	private void setUpNotification() {
		builderProgress = new NotificationCompat.Builder(mContext);
		builderProgress.setContentTitle(mContext.getResources().getString(
				R.string.app_name)
				+ ".apk 正在下载...");
		builderProgress.setSmallIcon(com.valmelia.hebeiweixian.R.drawable.mylogo);
		builderProgress.setTicker("进度条通知");
		builderProgress.setProgress(100, 0, false);
		Notification notification = builderProgress.build();
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFY_ID, notification);
	}

	private int lastRate = 0;
	Notification mNotification;
	/**
	 * Created without a Looper on the thread that constructs the service, which is the main
	 * thread, so message handling and notification updates run there whichever thread sends.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 正在下载
				case 1:
					int rate = msg.arg1;
					app.setDownload(true);
					if (rate < 100) {
						// 更新进度
						builderProgress.setProgress(100, rate, false);
						mNotificationManager.notify(NOTIFY_ID, builderProgress.build());
					} else {
						System.out.println("下载完毕!!!!!!!!!!!");
						// Progress 100 is reported before the final read returns end of stream, so
						// stopSelf runs first and message 0 is handled after it, which still
						// reaches installApk.
						serviceIsDestroy = true;
						stopSelf();
					}
					break;

				// 取消通知
				case 2:
					app.setDownload(false);
					mNotificationManager.cancel(NOTIFY_ID);
					break;

				case 0:
					app.setDownload(false);
					// 取消通知
					mNotificationManager.cancel(NOTIFY_ID);
					// 安装
					installApk();
					break;
			}
		}
	};

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (apkUrl == null || apkUrl.length() == 0) {
					Log.v("ceshi", "更新地址为空了");
					apkUrl = Myurl.zhibo_dianbo_ip + "/Palm_Liuyang.apk";
				}
				URL url = new URL(apkUrl);
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdirs();
				}
				File ApkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					// Worked example: with a length of 204800, a count of 2048 gives
					// (2048/204800)*100 = 1, so progress reaches 1.
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = progress;
					if (progress >= lastRate + 1) { // 进度每增加1%才通知一次
						mHandler.sendMessage(msg);
						lastRate = progress;
						// The callback is invoked on the download thread, not the main thread, and
						// only when progress has risen by at least one point.
						if (callback != null) {
							callback.OnBackResult(progress);
						}
					}
					// A read of zero or less ends the loop and triggers installation through
					// message 0; canceled is set so isCanceled also reports true afterwards.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(0);
						canceled = true;
						break;
					}
					fos.write(buf, 0, numread);
				} while (!canceled);// 点击取消就停止下载.
				// When the loop exits through cancel(), no message is sent, so the notification
				// stays until cancelNotification is called.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}

		}
	};

	private MainActivity.ICallbackResult callback;

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Returns without doing anything if the saved APK is missing.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the activity is started from a service context rather than
		// from an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/* 创建自定义类继承Binder；自定义的方法，都从这里开始，start,结束等等，都可以写到该类里面. */
	public class DownloadBinder extends Binder {
		public void start() {
			// 只有当下载线程不存在或已结束时，才会去下载.
			if (downLoadThread == null || !downLoadThread.isAlive()) {
				// The counters are reset here so a repeated start reports progress from zero and
				// the one-point throttle fires again.
				progress = 0;
				lastRate = 0;
				// 这是设置通知下载进度，（在下载之前发出该通知）
				setUpNotification();
				// This wrapper thread runs startDownload, which assigns downLoadThread to a second
				// thread that does the actual download, so later isAlive checks see that inner
				// thread.
				downLoadThread = new Thread() {
					@Override
					public void run() {
						super.run();
						// 开始下载
						startDownload();
					}
				};
				downLoadThread.start();
			}
		}

		public void cancel() {//直接写的是给它取消掉。
			// Only sets the flag; the loop sees it after writing the current buffer of up to 1024
			// bytes, which leaves a partial file on disk.
			canceled = true;
		}

		public int getProgress() {
			return progress;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public boolean serviceIsDestroy() {
			return serviceIsDestroy;
		}

		// 通知栏消失
		public void cancelNotification() {
			mHandler.sendEmptyMessage(2);
		}

		public void addCallback(MainActivity.ICallbackResult callback) {
			UPDATADownloadService.this.callback = callback;
		}
	}

}
