package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID, whose servers can't be reached here: it issues no token.
 */
public class FirebaseInstanceId {

	private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return INSTANCE;
	}

	public String getToken() {
		return null;
	}
}
