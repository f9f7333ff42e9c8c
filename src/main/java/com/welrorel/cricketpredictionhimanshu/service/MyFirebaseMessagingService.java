package com.welrorel.cricketpredictionhimanshu.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrorel.cricketpredictionhimanshu.util.NotificationUtils;

import java.util.Map;

/**
 * Hands a push message to the home screen when it is in front, else posts it as a notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		String title = data.get("title");
		String message = data.get("message");

		Intent pushNotification = new Intent("pushNotification");
		pushNotification.putExtra("title", title);
		pushNotification.putExtra("message", message);
		// Only MainActivity receives it, and only between onResume and onPause.
		if (!LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification)) {
			NotificationUtils.showNotification(this, title, message);
		}
	}
}
