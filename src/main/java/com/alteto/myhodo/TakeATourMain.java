/*
 * Walks the user through a fixed set of slide layouts in a pager, with Skip to leave at once and
 * Next to page forward. Both ways out go through done, which records that the tour was seen and
 * opens MainAppActivity.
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
 * The tour shown on the first signed-in start: a pager over SampleSlide pages. Skip, or Next on
 * the last page, sets the TakeATourMain preference so the tour is not shown again.
 */
public class TakeATourMain extends FragmentActivity {

	/**
	 * Page order. Adding a layout here adds a page, since the adapter's count and Next's last-page
	 * test both use this length.
	 */
	int[] slides = { R.layout.take_a_tour_slide1, R.layout.take_a_tour_slide2, R.layout.take_a_tour_slide3 };
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_a_tour_main);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(getString(R.string.tour_title));
		Utils.setIcon(actionBar, this);
		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(TakeATourMain.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		pager = (ViewPager) findViewById(R.id.tour_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// position runs from 0 to slides.length - 1 because getCount bounds it.
				return SampleSlide.newInstance(slides[position], "main");
			}

			@Override
			public int getCount() {
				return slides.length;
			}
		});
		((Button) findViewById(R.id.tour_skip)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				done();
			}
		});
		((Button) findViewById(R.id.tour_next)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With 3 slides, Next on pages 0 and 1 moves forward; on page 2 it calls done.
				if (pager.getCurrentItem() < slides.length - 1) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				} else {
					done();
				}
			}
		});
	}

	void done() {
		// Stores "1" to mark the tour as seen; finish keeps Back from returning to the tour.
		Utils.setSharedPreferences(this, "TakeATourMain", "1");
		Intent i = new Intent(this, MainAppActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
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
