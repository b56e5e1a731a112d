/*
 * Service that, once started, runs a background thread which wakes every second until the service
 * is destroyed. It also offers a check of whether this app's own process is in the foreground.
 */
package uk.co.calteto.ccAzerbaijani.notification;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

public class AppStatusService extends Service {
	private ActivityManager activityManager;
	private String packageName;
	/**
	 * volatile so that the write in onDestroy is seen by the polling thread, which then leaves its
	 * loop within about a second.
	 */
	private volatile boolean isStop = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		packageName = this.getPackageName();

		new Thread() {
			@Override
			public void run() {
				try {
					while (!isStop) {
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Looks for a running process named like this package with foreground importance, and returns
	 * false when the list is null or nothing matches. activityManager and packageName are set only
	 * in onStartCommand, so that has to run first.
	 */
	public boolean isAppOnForeground() {
		boolean flag = false;
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
	}
}
