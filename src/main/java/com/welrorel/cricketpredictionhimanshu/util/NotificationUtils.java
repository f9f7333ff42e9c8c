/*
 * Builds and posts one notification that reopens MainActivity with a push's title and message, and
 * cancels the app's notifications. showNotification makes the channel first on Android 8 and
 * later. Every post uses notification id 0, so a new push replaces the one already shown, and
 * clearNotifications removes it along with any other.
 */
package com.welrorel.cricketpredictionhimanshu.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welrorel.cricketpredictionhimanshu.MainActivity;

/**
 * The app's notifications.
 */
public class NotificationUtils {

	/**
	 * One id serves both the channel and the builder; on Android 8 and later a notification posted
	 * to a channel that doesn't exist is not shown.
	 */
	private static final String CHANNEL_ID = "cricket_prediction";

	// A tap opens MainActivity with the push dialog: through its action at a fresh start, through
	// the push extra when it already runs.
	public static void showNotification(Context context, String title,
			String message) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setAction("cricket_push_dialog_demo_1");
		intent.putExtra("push", true);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		// With CLEAR_TOP and SINGLE_TOP, a running MainActivity gets the intent in onNewIntent
		// instead of a second copy being stacked on it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every post share one PendingIntent, whose
		// extras are replaced by the latest push's title and message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT
						| PendingIntent.FLAG_IMMUTABLE);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(
					CHANNEL_ID, "Predictions",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The fixed id 0 replaces any earlier notification, and setAutoCancel removes it once it
		// is tapped.
		notificationManager.notify(0, new NotificationCompat.Builder(context,
				CHANNEL_ID).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(message)
				.setContentIntent(pendingIntent).setAutoCancel(true).build());
	}

	public static void clearNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
