/*
 * Holds process-wide SDK state in a lazily created singleton. init stores the context and setup
 * values, snapshots the installed packages, and sets up user info, config, the image cache and the
 * update task, which the getters later hand out. postTask sends a callback through a message
 * handler so that its run executes on that handler's thread. getContext and getUpdateTask return
 * null until init has run.
 */
package net.cyneza.credit.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

import net.cyneza.credit.IAuxiliaryNotifier;
import net.cyneza.credit.IOffersNotifier;
import net.cyneza.credit.form.FormBucket;
import net.cyneza.credit.utils.ImageCache;

public class CreditManager {
	private static CreditManager instance = null;
	/**
	 * The constructor builds this handler with the default looper, so it is bound to whichever
	 * thread first calls getInstance, and that thread must have a looper.
	 */
	private Handler handler = null;

	private UpdateTask updateTask;

	// Properties defined when cyneza.init call
	public String channelId = "1";
	public String appKey;
	public IOffersNotifier offersNotifier;
	public IAuxiliaryNotifier auxiliaryNotifier;
	// boolean defined when cyneza.init call
	public boolean testMode;

	public int points = 0;

	// Installed package name to version name
	public HashMap installedApps;

	public final HashMap pendingTasks = new HashMap();

	public final HashMap pendingCallbacks = new HashMap();

	// Context set from outside
	private Context context = null;

	private CreditManager() {
		handler = new MessageHandler(this);
	}

	public static final synchronized CreditManager getInstance() {
		if (instance == null) {
			instance = new CreditManager();
		}

		return instance;
	}

	/**
	 * Replaces the map on each call; keys are package names and values are version names, which
	 * may be null.
	 */
	public void loadInstalledPackages(Context context) {
		List<PackageInfo> packs = context.getPackageManager()
				.getInstalledPackages(0);
		installedApps = new HashMap();
		for (PackageInfo info : packs) {
			String name = info.packageName;
			String versionName = info.versionName;
			installedApps.put(name, versionName);
		}
	}

	public void init(Context ctx, String channelId, String key, boolean mode) {

		this.context = ctx;
		this.channelId = channelId;
		this.appKey = key;
		this.testMode = mode;
		this.loadInstalledPackages(context);

		updateTask = new UpdateTask(context);

		UserInfo.getInstance().init(context);
		SdkConfig.getInstance().init(context);

		ImageCache.setContext(context);
	}

	public void postTask(Callback caller, Object payload) {
		caller.payload = payload;
		Message msg = new Message();
		// MessageHandler acts only on code 1.
		msg.what = 1;
		msg.obj = caller;
		handler.sendMessage(msg);
	}

	// get context
	public Context getContext() {
		return context;
	}

	public FormBucket getDataCache() {
		return FormBucket.getInstance();
	}

	public UpdateTask getUpdateTask() {
		return this.updateTask;
	}
}
