package com.welrorel.cricketpredictionhimanshu.util;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications.
 */
public class NotificationUtils {

	public static void clearNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
