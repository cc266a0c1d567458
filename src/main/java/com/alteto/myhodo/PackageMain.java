/*
 * Shows the package offer as a swipeable pager whose page count comes from the packages stored in
 * the home feed, plus a Skip button that leaves for the main screen. onCreate reads the package
 * count once. Packages stored while the screen is open therefore don't change its pages until it
 * is created again. onStart and onStop report the screen to the analytics library.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.Utils;

/**
 * The packages offer, shown while Package_buystatus and ifskip are "0": a pager over fragment1,
 * fragment2 and fragment3 (fragment1 and fragment2 show package 0, fragment3 package 1, so the
 * pages follow the number of stored packages). Skip sets ifskip to "1", as fragment3 does.
 */
public class PackageMain extends FragmentActivity {

	/**
	 * Page count returned by the adapter's getCount; set in onCreate before the adapter is
	 * attached.
	 */
	int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.package_main);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getString(R.string.package_title));
		Utils.setIcon(actionBar, this);
		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(PackageMain.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		int packages = Utils.getpackagefromDB(this).size();
		// Maps the stored package count to pages: 0 packages give 0 pages, 1 gives 2 (fragment1,
		// fragment2), and 2 or more give 3 (adding fragment3). For example, 5 stored packages
		// still give 3 pages.
		count = packages >= 2 ? 3 : (packages == 1 ? 2 : 0);
		ViewPager pager = (ViewPager) findViewById(R.id.package_pager);
		// FragmentPagerAdapter keeps created page fragments in the FragmentManager, so getItem
		// runs only when a position has no fragment yet.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new fragment1();
				case 1:
					return new fragment2();
				// Any position from 2 on gets fragment3, though getCount never allows a position
				// above 2.
				default:
					return new fragment3();
				}
			}

			@Override
			public int getCount() {
				return count;
			}
		});
		((Button) findViewById(R.id.package_skip)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stored before leaving, so LoginActivityCheck, which writes ifskip only when it
				// is absent, keeps the skip.
				Utils.setSharedPreferences(PackageMain.this, "ifskip", "1");
				Intent i = new Intent(PackageMain.this, MainAppActivity.class);
				// CLEAR_TOP drops screens above an existing MainAppActivity, and finish removes
				// this one so Back does not return to the offer.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// reportActivityStart and reportActivityStop are paired in onStart and onStop for the
		// analytics library's activity tracking.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
