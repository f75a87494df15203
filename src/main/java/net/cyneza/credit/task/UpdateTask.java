/*
 * Drives a self-update from UpdateConfig. execute compares latestVersion with the installed
 * versionCode, and when updates are enabled and the remote value is higher, it sets apkFile and
 * posts message 100. UpdateHandler then calls startUpdateOnUiThread, which runs updateRunnable on
 * the Activity's UI thread. Messages 1 and 2 on the same handler show progress and the install
 * prompt. All notifications share the id appLabel.hashCode(), so each one replaces the last.
 */
package net.cyneza.credit.task;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.cyneza.credit.utils.ImageCache;
import net.cyneza.credit.utils.NetworkChecker;

/** 自动升级模块 */
public class UpdateTask extends BaseTask2 {

	/**
	 * Download target, set by execute to appLabel.apk inside ImageCache's download directory.
	 */
	File apkFile;

	/**
	 * Default only; execute replaces it with UpdateConfig.url on every run.
	 */
	String downloadUrl = "http://test.service.example/appscore4/sdkcore.bin?trackInfoStr=a3fd9fd54beb601cd3454788dd9478a9f7ac75ad85a178c5102f5221e23d64445fa838704dc23a4ecfbcca64f4142afb4d0c7ba96379bd01d3878cae64f3f943c902593df6ea30e3";

	/**
	 * Built with the no-argument Handler constructor, so it binds to the constructing thread's
	 * Looper. Creating an UpdateTask on a thread without a Looper throws.
	 */
	final Handler handler = new UpdateHandler(this);

	private Runnable updateRunnable = new UpdateRunnable(this);

	/**
	 * One instance per UpdateTask. An AsyncTask can be executed only once, so a second download
	 * needs a new UpdateTask.
	 */
	AsyncTask downloadTask = new DownloadTask(this);

	Context context;

	ApplicationInfo appInfo;

	private PackageInfo packageInfo;

	String appLabel;// APK应用名

	// 通知栏
	private NotificationManager notificationManager;

	public UpdateTask(Context context) {
		this.context = context;
		// Fields are filled in order. A failure stops the rest, leaves them null, and is hidden by
		// the empty catch.
		try {
			appInfo = context.getApplicationInfo();
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// loadLabel also reads a label written in the manifest as plain text.
			appLabel = appInfo.loadLabel(context.getPackageManager()).toString();
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		} catch (Exception e) {

		}
	}

	// 更新下载进度
	void showProgressNotification(int progress) {
		// Each call builds a fresh Notification under the same id, so the percentage is replaced
		// in place, e.g. 40% then 41%.
		String title = String.format("%s最新版本更新！", appLabel);
		Notification notifyDetails = new Notification(
				android.R.drawable.stat_sys_download, title,
				System.currentTimeMillis());
		notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;

		String contentTitle = String.format("%s最新版本更新！", appLabel);
		String contentText = "下载进度:" + progress + "%";

		// 传入空intent
		PendingIntent contentIntent = PendingIntent.getService(context, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT
						| PendingIntent.FLAG_UPDATE_CURRENT);

		notifyDetails.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(appLabel.hashCode(), notifyDetails);
	}

	// 安装包须与当前应用同包名、同签名
	private boolean matchesInstalledApp(File file) {
		// Returns false on any exception, on an archive that can't be parsed, or when either side
		// has no signatures. The sets must be equal, so order and duplicates don't matter, but a
		// subset or superset of the installed signatures fails.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			if (!context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet(Arrays.asList(archive.signatures))
					.equals(new HashSet(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	// 下载完成，提示安装
	void showInstallNotification(File file) {
		// A null file or a failed match returns silently, with neither a notification nor the
		// installer.
		if (file == null || !matchesInstalledApp(file)) {
			return;
		}
		String title = String.format("%s最新版本更新！", appLabel);
		Notification notifyDetails = new Notification(context.getApplicationInfo().icon, title,
				System.currentTimeMillis());
		notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
		String contentTitle = String.format("%s最新版本更新！", appLabel);
		String contentText = "点击安装最新版本";

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT
						| PendingIntent.FLAG_UPDATE_CURRENT);

		notifyDetails.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		notificationManager.notify(appLabel.hashCode(), notifyDetails);

		// Besides the notification, the installer opens at once. FLAG_ACTIVITY_NEW_TASK lets
		// startActivity work from a context that is not an Activity.
		context.startActivity(intent);
	}

	// 发起更新通知
	final void showUpdateNotification() {
		String title = String.format("%s最新版本更新！", appLabel);
		// appInfo comes from the constructor. Unlike the other notices, the content title is
		// appLabel itself and the formatted string becomes the text.
		Notification notifyDetails = new Notification(appInfo.icon, title,
				System.currentTimeMillis());
		notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
		notifyDetails.defaults |= Notification.DEFAULT_SOUND;
		String contentTitle = String.format("%s最新版本更新！", appLabel);
		// 传入空intent
		PendingIntent contentIntent = PendingIntent.getService(context, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT
						| PendingIntent.FLAG_UPDATE_CURRENT);

		notifyDetails.setLatestEventInfo(context, appLabel, contentTitle,
				contentIntent);
		notificationManager.notify(appLabel.hashCode(), notifyDetails);
	}

	/**
	 * context must be an Activity. Any other Context throws ClassCastException, the empty catch
	 * hides it, and updateRunnable never runs.
	 */
	final void startUpdateOnUiThread() {
		try {
			((Activity) context).runOnUiThread(updateRunnable);
		} catch (Exception e) {

		}
	}

	@Override
	public TaskResult execute() {
		TaskResult taskResult = new TaskResult(this);
		if (!new NetworkChecker(context).isNetworkAvailable()) {
			taskResult.code = -2;
			return taskResult;
		}

		// The URL is replaced even when no update follows.
		downloadUrl = UpdateConfig.url;
		try {
			// latestVersion must be a plain integer compared with versionCode. For example, "12"
			// against versionCode 11 schedules an update. "1.2" throws NumberFormatException,
			// which is swallowed, so nothing is scheduled.
			int newVersion = Integer.parseInt(UpdateConfig.latestVersion);
			int oldVersion = packageInfo.versionCode;
			if (UpdateConfig.updateEnabled && (oldVersion < newVersion)) {
				apkFile = new File(ImageCache.getDownloadDir(), appLabel
						+ ".apk");
				// Posting 100 moves the start onto the handler's thread, and from there it hops to
				// the Activity's UI thread.
				handler.sendEmptyMessage(100);
			}
		} catch (Exception e) {
		}
		// The result reports only missing network; it doesn't say whether an update was scheduled.
		return taskResult;
	}

}
