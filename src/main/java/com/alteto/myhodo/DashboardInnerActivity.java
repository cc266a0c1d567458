/*
 * Hosts DashboardInnerFragment for one dashboard category. For category 1 it first waits for the
 * JSONwebAPI doctor list and passes the JSON text to the fragment. Categories 2 and 3 get the
 * fragment at once with a null response. After recreation it returns early, because the
 * FragmentManager restores the fragment that was already shown. The fragment can retitle the
 * screen through setActionbarTitle.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.Utils;

import org.json.JSONObject;

/**
 * Hosts DashboardInnerFragment for one dashboard category (extra menu_category: 1 doctors,
 * 2 reports, 3 other services). For the doctors the list is fetched first through JSONwebAPI
 * (module DoctorList) and handed over as doctor_list_response.
 */
public class DashboardInnerActivity extends Activity {

	private static final String TAG = "com.alteto.myhodo";
	ProgressDialog _oProgressDialog_mainActivity;
	ActionBar actionBar;
	/**
	 * When the extra is missing, getIntExtra's default of 1 applies, which means the doctors
	 * category and a network fetch.
	 */
	int menu_category = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard_inner);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		Utils.setIcon(actionBar, this);
		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(DashboardInnerActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		menu_category = getIntent().getIntExtra("menu_category", 1);
		// On recreation the fragment manager restores the earlier fragment, so no second fetch or
		// replace happens.
		if (savedInstanceState != null) {
			return;
		}
		if (menu_category != 1) {
			showCategory(null);
			return;
		}
		_oProgressDialog_mainActivity = new ProgressDialog(this);
		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable, so the user can dismiss the wait. The callback still runs afterwards, which
		// is why it checks isShowing before dismissing.
		_oProgressDialog_mainActivity.setCancelable(true);
		_oProgressDialog_mainActivity.show();
		try {
			JSONObject requestJSON = new JSONObject();
			// The request body carries the signed-in HODO_ID and Base_Provider taken from shared
			// preferences.
			requestJSON.put("HODO_ID", Utils.getSharedPeference(this, "HODO_ID"));
			requestJSON.put("Base_Provider", Utils.getSharedPeference(this, "Base_Provider"));
			String AuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");
			JSONwebAPI api = new JSONwebAPI(this, "DoctorList", "DoctorList", String.valueOf(System.currentTimeMillis()),
					getString(R.string.theProvider), AuthenticationKey, "1", requestJSON);
			api.getResponse(new JSONwebAPI.VolleyCallback() {
				@Override
				public void onSuccess(JSONObject response) {
					Log.i(TAG, "doctor list = " + response);
					if (_oProgressDialog_mainActivity.isShowing()) {
						_oProgressDialog_mainActivity.dismiss();
					}
					// If the user has already left, the fragment transaction is skipped.
					if (!isFinishing()) {
						showCategory(response.toString());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			_oProgressDialog_mainActivity.dismiss();
			Utils.Exception(getApplicationContext());
		}
	}

	/**
	 * doctor_list_response is null for categories other than 1.
	 */
	void showCategory(String doctor_list_response) {
		Fragment fragment = new DashboardInnerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("menu_category", menu_category);
		bundle.putString("doctor_list_response", doctor_list_response);
		fragment.setArguments(bundle);
		getFragmentManager().beginTransaction().replace(R.id.dashboard_inner_container, fragment).commit();
	}

	public void setActionbarTitle(String title) {
		actionBar.setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up leads to MainAppActivity, and the task stack is rebuilt first when this screen
			// runs outside the app's own task.
			Intent upIntent = new Intent(this, MainAppActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
			}
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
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
