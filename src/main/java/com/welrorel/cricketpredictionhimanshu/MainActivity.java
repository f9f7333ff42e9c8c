/*
 * Hosts the tabbed home screen and keeps the shared prediction data in Global up to date.
 * onResume, onRestart and the refresh item fetch the prediction info, but only while isLoading is
 * false. onRequest sets that flag, and onSuccess and onError clear it. A successful reply is
 * copied into Global and preferences and pushed into any matching text views that are currently
 * attached, and the pager adapter is notified. A local broadcast receiver, registered in onResume
 * and removed in onPause, subscribes to the messaging topic and shows push dialogs. Tapping the
 * WhatsApp label opens a chat with the stored number.
 */
package com.welrorel.cricketpredictionhimanshu;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.manager.RequestManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welrorel.cricketpredictionhimanshu.adapter.HomeScreenAdapter;
import com.welrorel.cricketpredictionhimanshu.util.Global;
import com.welrorel.cricketpredictionhimanshu.util.NotificationUtils;
import com.welrorel.cricketpredictionhimanshu.util.PrefEditor;

import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
		ViewPager.OnPageChangeListener, RequestManager.RequestListener,
		View.OnClickListener {

	ViewPager pager;
	HomeScreenAdapter pagerAdapter;
	TabLayout tabLayout;
	/**
	 * Guards against starting a second prediction request while one is in flight. Only the
	 * listener callbacks change it.
	 */
	boolean isLoading = false;
	TextView textwhatsapp;
	/**
	 * Handles both "registrationComplete" and "pushNotification" from one instance, so a single
	 * unregister call removes it for both.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		pager = findViewById(R.id.pager);
		pagerAdapter = new HomeScreenAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabLayout = findViewById(R.id.tab_layout);
		tabLayout.setupWithViewPager(pager);
		pager.addOnPageChangeListener(this);
		textwhatsapp = findViewById(R.id.text_whatsapp);
		textwhatsapp.setOnClickListener(this);

		Intent intent = getIntent();

		// Launches without an action, such as some intents, would throw on equals, so the null
		// check comes first.
		if (intent.getAction() != null
				&& intent.getAction().equals("cricket_push_dialog_demo_1")) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
			// The font tag forces black text. A missing title or message extra is concatenated as
			// the word "null" and shown as such.
			dialog.setTitle(Html.fromHtml("<font color='#000000'>"
					+ title + "</font>"));
			dialog.setMessage(Html.fromHtml("<font color='#000000'>"
					+ message + "</font>"));
			dialog.setPositiveButton("OK", null);
			dialog.show();

		}

		// Created here but registered only from onResume to onPause, so push dialogs appear only
		// while this screen is in the foreground.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// checking for type intent filter
				if (intent.getAction().equals("registrationComplete")) {
					// registration done, subscribe to the app wide topic
					FirebaseMessaging.getInstance().subscribeToTopic(
							"cricket_prediction");
				} else if (intent.getAction().equals("pushNotification")) {
					// new push notification is received

					String title = intent.getStringExtra("title");
					String message = intent.getStringExtra("message");
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							MainActivity.this);
					dialog.setTitle(Html.fromHtml("<font color='#000000'>"
							+ title + "</font>"));
					dialog.setMessage(Html.fromHtml("<font color='#000000'>"
							+ message + "</font>"));
					dialog.setPositiveButton("OK", null);
					dialog.show();

				}
			}
		};

	}

	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));

		// A second registration of the same receiver with another filter.
		// LocalBroadcastManager.unregisterReceiver drops every filter of a receiver, so onPause
		// needs only one call.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mRegistrationBroadcastReceiver,
				new IntentFilter("pushNotification"));

		// clear the notification area when the app is opened
		NotificationUtils.clearNotifications(getApplicationContext());

		// Runs on every return to the foreground, so the data is refetched each time the screen
		// becomes visible.
		if (!isLoading) {
			RequestManager.getInstance().get(Global.URL_PREDICTION_INFO, this, 1);
		}
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mRegistrationBroadcastReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// onRestart is always followed by onResume, which makes the same request. Whether that
		// second request is skipped depends on onRequest having already set isLoading.
		if (!isLoading) {
			RequestManager.getInstance().get(Global.URL_PREDICTION_INFO, this, 1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_info:

			startActivity(new Intent(this, DesclaimerActivity.class));
			break;

		case R.id.action_refresh:

			// A refresh tap while a request is pending is ignored.
			if (!isLoading) {
				RequestManager.getInstance().get(Global.URL_PREDICTION_INFO, this, 1);
			}

			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onRequest() {
		// Marks the request as in flight until onSuccess or onError clears it.
		isLoading = true;

	}

	@Override
	public void onSuccess(String response, Map<String, String> headers,
			String url, int taskId) {
		// Cleared before parsing, so a malformed reply still allows a later retry.
		isLoading = false;
		try {
			JSONObject object = new JSONObject(response);
			if (object.optString("status").equals("Success")) {

				// From here on, object is the nested "prediction_info". whatsapp_number and
				// package are read at this level, and the match fields one level deeper under
				// "prediction". Any missing key makes getString throw. The empty catch below then
				// leaves the Global fields assigned so far with their new values, while
				// preferences and views are left unchanged.
				object = object.getJSONObject("prediction_info");

				final JSONObject dataObject = object
						.getJSONObject("prediction");
				Global.match = dataObject.getString("match");
				Global.stadium = dataObject.getString("stadium");
				Global.time = dataObject.getString("time");
				Global.caption_1 = dataObject.getString("caption_1");
				Global.caption_2 = dataObject.getString("caption_2");
				Global.caption_3 = dataObject.getString("caption_3");
				Global.whatsapp_number = object.getString("whatsapp_number");

				final JSONObject optionsObject = object.getJSONObject("package");

				Global.package_1 = optionsObject.getString("package_1");
				Global.package_2 = optionsObject.getString("package_2");
				Global.package_3 = optionsObject.getString("package_3");

				// Saving the predicted data locally

				PrefEditor.setData(this, "match", Global.match);
				PrefEditor.setData(this, "stadium", Global.stadium);
				PrefEditor.setData(this, "time", Global.time);
				PrefEditor.setData(this, "caption_1", Global.caption_1);
				PrefEditor.setData(this, "caption_2", Global.caption_2);
				PrefEditor.setData(this, "caption_3", Global.caption_3);

				PrefEditor.setData(this, "whatsapp_number",
						Global.whatsapp_number);

				PrefEditor.setData(this, "package_1", Global.package_1);
				PrefEditor.setData(this, "package_2", Global.package_2);
				PrefEditor.setData(this, "package_3", Global.package_3);

				// findViewById searches the whole activity hierarchy, including page fragments
				// that are currently attached. Views that are absent return null and are skipped,
				// so pages not yet created must read Global themselves.
				if (findViewById(R.id.text_match) != null) {

					TextView textView = findViewById(R.id.text_match);
					textView.setText(Global.match);
				}

				if (findViewById(R.id.text_stadium) != null) {
					TextView textView = findViewById(R.id.text_stadium);
					textView.setText(Global.stadium);
				}

				if (findViewById(R.id.text_date) != null) {
					TextView textView = findViewById(R.id.text_date);
					textView.setText(Global.time);
				}
				if (findViewById(R.id.text_whatsapp) != null) {
					TextView textView = findViewById(R.id.text_whatsapp);
					// The label text comes from the view's tag, and the number is appended to it.
					textView.setText(textView.getTag().toString()
							+ Global.whatsapp_number);
				}
				if (findViewById(R.id.text_caption1) != null) {
					TextView textView = findViewById(R.id.text_caption1);
					textView.setText(Global.caption_1);
				}
				if (findViewById(R.id.text_caption2) != null) {
					TextView textView = findViewById(R.id.text_caption2);
					textView.setText(Global.caption_2);
				}
				if (findViewById(R.id.text_caption3) != null) {
					TextView textView = findViewById(R.id.text_caption3);
					textView.setText(Global.caption_3);
				}
				if (findViewById(R.id.text_package1) != null) {
					TextView textView = findViewById(R.id.text_package1);
					textView.setText(Global.package_1);
				}
				if (findViewById(R.id.text_package2) != null) {
					TextView textView = findViewById(R.id.text_package2);
					textView.setText(Global.package_2);
				}
				if (findViewById(R.id.text_package3) != null) {
					TextView textView = findViewById(R.id.text_package3);
					textView.setText(Global.package_3);
				}
				// Signals the adapter after Global holds the new values, so it sees the updated
				// data.
				pagerAdapter.notifyDataSetChanged();

			}

		} catch (Exception e) {
		}

	}

	@Override
	public void onError(String error, String url, int taskId) {

		// Only clears the flag. The screen keeps whatever Global values it already had.
		isLoading = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Push intents delivered to the running activity show a plain-text dialog, with no HTML
		// colouring. Pressing OK refetches the prediction directly, without checking isLoading.
		if (intent.getBooleanExtra("push", false)) {
			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(message);
			dialog.setTitle(title);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							RequestManager.getInstance().get(Global.URL_PREDICTION_INFO,
									MainActivity.this, 1);
						}
					});
			dialog.show();

		}

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.text_whatsapp) {
			// Example: "+919876543210" keeps its last ten characters, "9876543210", and opens
			// +919876543210. If those ten characters include a space or dash, as in "98765-43210",
			// the digit check below fails and the tap does nothing. The same happens with an empty
			// number.
			if (Global.whatsapp_number.trim().length() >= 10) {
				// use the last ten digits of the number
				String phnNumber = Global.whatsapp_number.trim();
				phnNumber = phnNumber.substring(phnNumber.length() - 10);
				if (phnNumber.matches("\\d+")) {
					try {
						// The number is prefixed with a fixed country code. The existing comment's
						// example shows the resulting link.
						Uri uri = Uri.parse("whatsapp://send?phone=+91"
								+ phnNumber);
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "WhatsApp not installed.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

}
