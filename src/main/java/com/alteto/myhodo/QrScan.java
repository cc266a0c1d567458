/*
 * Handles an opened QR link: it passes the link to Utils.checkQR and takes the second path segment
 * of a VIEW link as mUsername. When an authentication key is stored it runs
 * Utils.LoginActivityCheck. After a delay it starts MainAppActivity and finishes, waiting 5
 * seconds when a key is stored and 3 without.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.List;

public class QrScan extends Activity {
	SQLiteDatabase db;
	ServiceCall asyncTask = new ServiceCall();
	String mUsername = "";

	// Splash screen timer
	private static int SPLASH_TIME_OUT = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrscan);

		// Permits all operations on the main thread, so network or disk work done there is not
		// flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Get tracker.
		Tracker t = ((MyHoDoApp) getApplication())
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		// The screen view is recorded under SplashScreen's class name.
		t.setScreenName(SplashScreen.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		// extracting url from the intents.

		Intent intent = getIntent();
		System.out.println("qr intent :" + intent);

		final String action = intent.getAction();
		System.out.println("qr action :" + action);

		// The intent must carry a data URI; without one getData returns null and this line throws.
		final String scheme = intent.getData().toString();
		Utils.checkQR(scheme, this);

		if (Intent.ACTION_VIEW.equals(action)) {
			System.out.println("qr action2xx :" + intent.getData().toString());
			final List<String> segments = intent.getData().getPathSegments();

			// For a path "/a/b" the segments are [a, b], so mUsername becomes "b"; shorter paths
			// leave it empty.
			if (segments.size() > 1) {
				mUsername = segments.get(1);
				System.out.println("qr mUsername :" + mUsername);
			}
		}
		String AuthenticationKey = Utils.getSharedPeference(this,
				"AuthenticationKey");
		// SPLASH_TIME_OUT is static, so the shorter delay stays for later launches in the same
		// process.
		if (AuthenticationKey == null) {
			SPLASH_TIME_OUT = 3000;
		}

		// A null key becomes "" so the equals check below cannot throw.
		AuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");
		if (AuthenticationKey == null) {
			AuthenticationKey = "";
		}
		if (!AuthenticationKey.equals("")) {
			Utils.LoginActivityCheck(this);
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start your app main activity
				Intent i = new Intent(QrScan.this, MainAppActivity.class);
				// The new-task flag starts the main screen in a new task if none exists yet.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);

				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts & uncaught exceptions
		// etc.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
