package com.welrorel.cricketpredictionhimanshu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the manifest's launcher activity, then each activity that it
 * starts. The README's start command runs it, the tests leave it out and use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> activity = Class.forName(
				intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName()));
	}

	// Runs the main looper, ten milliseconds a step, until the condition holds or ten seconds
	// have passed.
	static boolean await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	// The intent of the activity that this one starts next.
	static Intent next(Activity activity) throws Exception {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void start() throws Exception {
		MainActivity main = (MainActivity) start(next(launch()));
		await(() -> main.textwhatsapp.length() > 0);
		print(main.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
