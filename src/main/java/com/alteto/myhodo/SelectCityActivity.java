/*
 * Lists lookup items from an Intent extra as a single-choice list, checks the one whose id matches
 * the current item, and returns the tapped item to the caller. The extra keys and the title live
 * in fields that a subclass reassigns in its constructor. Field initializers and constructors run
 * before onCreate, so onCreate reads the subclass's values.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

/**
 * Picks a city for SearchProviderFragment: extras City (the list) and CurrentLocationLookup
 * (the current one, checked); the chosen city goes back as CurrentLocationLookup.
 * SelectDepartmentActivity picks a department the same way under its own extras.
 */
public class SelectCityActivity extends Activity {

	/**
	 * Extra names read by onCreate: listKey for the list, and currentKey for both the incoming
	 * current item and the returned choice.
	 */
	String listKey = "City", currentKey = "CurrentLocationLookup";
	int titleRes = R.string.select_city_title;
	ArrayList<XmlLookup> CityArray;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(titleRes));
		Utils.setIcon(actionBar, this);
		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(getClass().getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		// An absent list becomes an empty one, giving an empty screen instead of a crash.
		CityArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra(listKey);
		if (CityArray == null) {
			CityArray = new ArrayList<XmlLookup>();
		}
		XmlLookup current = (XmlLookup) getIntent().getSerializableExtra(currentKey);
		ArrayList<String> names = new ArrayList<String>();
		int sel = -1;
		// Builds the display names and finds the row to check. Items with a null id never match,
		// and if several share the current id the last one is checked. With no current item, no
		// row is checked.
		for (int i = 0; i < CityArray.size(); i++) {
			names.add(CityArray.get(i).getText());
			if (current != null && CityArray.get(i).getId() != null && CityArray.get(i).getId().equals(current.getId())) {
				sel = i;
			}
		}
		ListView list = (ListView) findViewById(R.id.select_city_list);
		// Single choice mode lets setItemChecked mark exactly one row.
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		if (sel >= 0) {
			list.setItemChecked(sel, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// Returns the XmlLookup object itself, not its text, under the same key the
				// current item came in on.
				data.putExtra(currentKey, CityArray.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes without setResult, so the caller gets RESULT_CANCELED and keeps its current
		// choice.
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
