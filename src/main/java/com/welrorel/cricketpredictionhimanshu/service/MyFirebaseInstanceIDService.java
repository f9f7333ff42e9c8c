package com.welrorel.cricketpredictionhimanshu.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Tells the home screen that a new token was issued, so that it subscribes to the topic.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	@Override
	public void onTokenRefresh() {
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent("registrationComplete"));
	}
}
