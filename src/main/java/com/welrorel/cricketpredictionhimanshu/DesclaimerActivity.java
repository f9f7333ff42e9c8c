/*
 * Shows a disclaimer text loaded from the server and keeps the last good copy in preferences under
 * "disclaimer". The request is sent in onCreate, and the listener callbacks fill the text view. A
 * "Success" reply is saved and shown. An error, a reply that fails to parse or any other status
 * shows the saved copy, or "Not Available" if nothing was ever saved. The up arrow closes the
 * screen.
 */
package com.welrorel.cricketpredictionhimanshu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.welrorel.cricketpredictionhimanshu.util.Global;
import com.welrorel.cricketpredictionhimanshu.util.PrefEditor;

import java.util.Map;

import org.json.JSONObject;

public class DesclaimerActivity extends AppCompatActivity implements
		RequestManager.RequestListener {

	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desclaimer);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		RequestManager.getInstance().get(Global.URL_DISCLAIMER, this, 1);
		textView = findViewById(R.id.textView1);
		// Lets a disclaimer longer than the view scroll inside the TextView itself.
		textView.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:

			// Finishing here closes this screen. The item is still passed to super below.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(String response, Map<String, String> headers,
			String url, int taskId) {

		try {
			JSONObject object = new JSONObject(response);
			// Any status other than "Success" shows the last saved text and saves nothing.
			if (object.optString("status").equals("Success")) {

				String disclaimer = object.optString("disclaimer");
				// Saved before it is shown, so a later failed load can fall back to this exact
				// text.
				PrefEditor.setData(this, "disclaimer", disclaimer);
				textView.setText(disclaimer);
			} else {
				textView.setText(PrefEditor.getData(this, "disclaimer",
						"Not Available"));
			}
		} catch (Exception e) {
			// fall back to the last saved disclaimer
			textView.setText(PrefEditor.getData(this, "disclaimer",
					"Not Available"));
		}
	}

	@Override
	public void onError(String error, String url, int taskId) {
		// A network error takes the same fallback as a bad reply. On a first run with no saved
		// copy the user sees "Not Available".
		textView.setText(PrefEditor.getData(this, "disclaimer",
				"Not Available"));
	}
}
