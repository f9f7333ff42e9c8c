/*
 * Shows the splash layout and, one second later, fetches the prediction info before opening
 * MainActivity. On create it also requests the messaging token and subscribes to the
 * "cricket_prediction" topic. A "Success" reply is copied into Global and saved to preferences. An
 * error, another status or a parse failure loads the saved values instead through getData. Every
 * completed path finishes the splash first and then starts MainActivity, so MainActivity always
 * finds Global filled.
 */
package com.welrorel.cricketpredictionhimanshu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.manager.RequestManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welrorel.cricketpredictionhimanshu.util.Global;
import com.welrorel.cricketpredictionhimanshu.util.PrefEditor;

import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements Runnable,
		RequestManager.RequestListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Posting through a view runs run() on the main thread after 1000 ms.
		findViewById(R.id.textView1).postDelayed(this, 1000);

		// The returned token is not used here. The call is made only for its effect on the
		// instance ID.
		FirebaseInstanceId.getInstance().getToken();

		FirebaseMessaging.getInstance().subscribeToTopic("cricket_prediction");

	}

	@Override
	protected void onDestroy() {
		// A splash left within the first second neither fetches nor opens MainActivity.
		findViewById(R.id.textView1).removeCallbacks(this);
		super.onDestroy();
	}

	@Override
	public void run() {

		// The request is the only work done by the delayed runnable.
		RequestManager.getInstance().get(Global.URL_PREDICTION_INFO, this, 1);
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(String response, Map<String, String> headers,
			String url, int taskId) {

		try {
			JSONObject object = new JSONObject(response);
			// Any other status loads the saved values, as a failed fetch does.
			if (object.optString("status").equals("Success")) {

				// The same nesting as in MainActivity. A missing key throws, and the catch sends
				// control to getData.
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

			} else {
				// The return skips the finish and start below, because getData already does both.
				getData();
				return;
			}

			finish();
			startActivity(new Intent(this, MainActivity.class));
		} catch (Exception e) {
			// Reloading the saved values also overwrites any Global fields this reply set before
			// the exception.
			getData();
		}
	}

	@Override
	public void onError(String error, String url, int taskId) {
		getData();
	}

	// Loads the last saved prediction and opens the main screen
	private void getData() {

		// Defaults are empty strings. On a first run with no saved data, MainActivity shows
		// blanks, and the WhatsApp tap does nothing because the length check fails.
		Global.match = PrefEditor.getData(this, "match", "");
		Global.stadium = PrefEditor.getData(this, "stadium", "");
		Global.time = PrefEditor.getData(this, "time", "");
		Global.caption_1 = PrefEditor.getData(this, "caption_1", "");
		Global.caption_2 = PrefEditor.getData(this, "caption_2", "");
		Global.caption_3 = PrefEditor.getData(this, "caption_3", "");

		Global.whatsapp_number = PrefEditor.getData(this, "whatsapp_number", "");
		
		Global.package_1 = PrefEditor.getData(this, "package_1", "");
		Global.package_2 = PrefEditor.getData(this, "package_2", "");
		Global.package_3 = PrefEditor.getData(this, "package_3", "");
		
		finish();
		startActivity(new Intent(this, MainActivity.class));
	}

}
