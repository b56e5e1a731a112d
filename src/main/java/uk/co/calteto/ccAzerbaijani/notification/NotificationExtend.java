/*
 * Posts and removes a single ongoing notification, always under id 0, so each showNotification
 * replaces the one before and cancelNotification removes it. The text is a string resource
 * followed by the given content. Tapping it opens the runtime class of the context passed in, with
 * a boolean extra "is" set to true.
 */
package uk.co.calteto.ccAzerbaijani.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import uk.co.calteto.ccAzerbaijani.R;

public class NotificationExtend {

	private Context context;
	/**
	 * Static reference to the most recently built instance; each constructor call overwrites it.
	 */
	public static NotificationExtend instance;

	public NotificationExtend(Context context) {
		this.context = context;
		instance = this;
	}

	public void showNotification(String content) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.push_icon,
				context.getResources().getString(R.string.notification_str1)
						+ content, System.currentTimeMillis());
		// The ongoing and no-clear flags stop the user from swiping or clearing it away, so only
		// cancelNotification removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		CharSequence contentTitle = context.getResources().getString(
				R.string.app_name);
		CharSequence contentText = context.getResources().getString(
				R.string.notification_str1)
				+ content;
		try {
			// The target is the context's own runtime class, so this starts an activity only when
			// that context is an Activity.
			Intent notificationIntent = new Intent(context, context.getClass());
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is", true);
			notificationIntent.putExtras(bundle);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			// Any exception thrown while building or posting is caught and printed, and no
			// notification appears in that case.
			notificationManager.notify(0, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}
}
