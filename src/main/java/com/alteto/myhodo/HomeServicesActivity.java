/*
 * Lists the home services cached in the local feed table. onCreate reads the flag-4 feed rows and
 * turns each row's JSON into a HomeService with Gson. It then adds one row view per service
 * straight into a LinearLayout instead of a list view. The empty-state view is visible only when
 * no service was read. The static openService is the shared entry to booking, used by these rows
 * and by the logged-in home grid.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.alteto.myhodo.objects.HomeService;
import com.alteto.myhodo.objects.JsonFeed;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

/**
 * The home services of the home feed (flag 4), one row each through ArrayAdapter_list_HomeService;
 * a row goes on to ServiceBooking with Title, Description, Price and ID.
 */
public class HomeServicesActivity extends Activity {
	private static final String TAG = "com.alteto.myhodo";
	ArrayList<HomeService> drList = new ArrayList<HomeService>();
	ArrayAdapter_list_HomeService ad;
	LinearLayout service_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_services);

		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(getClass().getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(screenTitle());
		Utils.setIcon(actionBar, this);

		service_layout = (LinearLayout) findViewById(R.id.home_services_layout);
		// A null feed is treated as no services. Each row's JSON must parse as a HomeService, or
		// Gson throws and onCreate fails.
		ArrayList<JsonFeed> feed = Utils.genHomefeedfromTable(this, 4);
		Gson gson = new Gson();
		if (feed != null)
			for (JsonFeed f : feed)
				drList.add(gson.fromJson(f.getJson(), HomeService.class));
		Log.i(TAG, "home services listed: " + drList.size());

		ad = new ArrayAdapter_list_HomeService(this, drList);
		// Rows are built once, by calling the adapter's getView with no recycled view. The adapter
		// only acts as a row factory, so later changes to drList are not shown.
		for (int i = 0; i < ad.getCount(); i++) {
			service_layout.addView(ad.getView(i, null, service_layout));
		}
		// This depends on drList, not on how many views were added.
		findViewById(R.id.home_services_empty).setVisibility(drList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Read once in onCreate for the action-bar title.
	 */
	String screenTitle() {
		return "Home Services";
	}

	/**
	 * Instance shortcut to the static openService, using this activity as the context.
	 */
	void openService(HomeService s) {
		openService(this, s);
	}

	/** Books a home service: ServiceBooking with Title, Description, Price and ID (also the home grid's service cards). */
	static void openService(android.content.Context context, HomeService s) {
		Intent i = new Intent(context, ServiceBooking.class);
		i.putExtra("Title", s.getHCSP_Service_Name());
		i.putExtra("Description", s.getHCSP_Description());
		i.putExtra("Price", s.getHCSP_Price());
		i.putExtra("ID", s.getHCSP_ID_PK());
		context.startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
