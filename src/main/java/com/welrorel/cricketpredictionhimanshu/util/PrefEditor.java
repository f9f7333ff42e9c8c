/*
 * apply writes to memory at once and to disk in the background, so a getData right after setData
 * already returns the new value.
 */
package com.welrorel.cricketpredictionhimanshu.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Saves and loads single string values in the app's default SharedPreferences.
 */
public class PrefEditor {

	public static void setData(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).apply();
	}

	public static String getData(Context context, String key,
			String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, defaultValue);
	}
}
