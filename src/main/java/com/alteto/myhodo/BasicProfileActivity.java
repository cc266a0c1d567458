/*
 * Shows an edit form for a profile's title, names, sex and date of birth, and posts any changes as
 * an XML request. onCreate wires the views and reads the extras. It then calls showProfile
 * directly or calls load, whose worker thread builds the profile and both lookup lists and hands
 * them to showProfile on the UI thread. save reads the form and sends it on its own thread. On
 * status "1" it copies the values into profiledata, stores the joined name in shared preferences
 * and finishes. profiledata, TitleLookup and SexLookup are shared by the extras, load, showProfile
 * and save, so showProfile needs all three to be non-null.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.objects.profile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Edits the basic profile (title, names, sex, date of birth) and saves it with request 10006.
 * Callers may pass profiledata, TitleLookup and SexLookup; without them the profile and the
 * lookups are read with request 130. The saved profile goes back as "profiledata"; after
 * type "new" (the first sign-in) the app goes on to MainAppActivity.
 */
public class BasicProfileActivity extends Activity {

	private static final String TAG = "com.alteto.blueline";
	/**
	 * One instance serves both load and save. doInBackground is called directly, so the blocking
	 * network call runs on whichever worker thread calls it.
	 */
	ServiceCall asyncTask = new ServiceCall();
	/**
	 * load and save each replace this with a new dialog. Each worker thread ends by dismissing
	 * whichever dialog the field holds at that moment.
	 */
	ProgressDialog _oProgressDialog_mainActivity;
	profile profiledata;
	/**
	 * Each entry pairs a server id with display text. setSpinner matches profiledata's title or
	 * gender id against these ids to choose the selection.
	 */
	ArrayList<XmlLookup> TitleLookup, SexLookup;
	/**
	 * type "new" sends a successful save on to MainAppActivity instead of returning a result. err
	 * keeps the server's Message for the failure toast.
	 */
	String type, err;
	EditText FirstName, LastName, Dob;
	Spinner Title, Sex;
	/**
	 * Used to parse the Dob field, to write the picker's choice and, through the field, as the DOB
	 * that is sent. Locale.US keeps the digits ASCII; picking 5 March 1990 gives "1990-03-05".
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_profile);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.basic_profile_title));
		Utils.setIcon(actionBar, this);
		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(BasicProfileActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		FirstName = (EditText) findViewById(R.id.basic_first_name);
		LastName = (EditText) findViewById(R.id.basic_last_name);
		Dob = (EditText) findViewById(R.id.basic_dob);
		Title = (Spinner) findViewById(R.id.basic_title);
		Sex = (Spinner) findViewById(R.id.basic_sex);
		TextView msg = (TextView) findViewById(R.id.basic_msg);

		// A missing type becomes "", so type.equals("new") in save cannot throw.
		type = getIntent().getStringExtra("type");
		if (type == null) {
			type = "";
		}
		String Msg = getIntent().getStringExtra("Msg");
		if (Msg != null) {
			msg.setText(Msg);
		}
		// Any extra that is missing leaves its field null, which sends onCreate to load below. The
		// list casts are unchecked, hence the annotation on onCreate.
		profiledata = (profile) getIntent().getSerializableExtra("profiledata");
		TitleLookup = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("TitleLookup");
		SexLookup = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("SexLookup");

		Dob.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The calendar starts at now. If the Dob text is empty or in another format, the
				// parse exception is swallowed and the picker opens on today.
				Calendar c = Calendar.getInstance();
				try {
					c.setTime(dateFormat.parse(Dob.getText().toString()));
				} catch (Exception e) {
				}
				new DatePickerDialog(BasicProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Calendar d = Calendar.getInstance();
						// DatePicker's month is zero-based like Calendar's, so it passes straight
						// through. The time of day left in d does not matter, since the format
						// prints only the date.
						d.set(year, month, day);
						Dob.setText(dateFormat.format(d.getTime()));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		((Button) findViewById(R.id.basic_save)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});

		// All three are required because showProfile reads each one. load's callback fills only
		// the fields that are still null, so any extras that were passed win over the fetched
		// values.
		if (profiledata != null && TitleLookup != null && SexLookup != null) {
			showProfile();
		} else {
			load();
		}
	}

	/** Reads the profile and the Title/Sex lookups with request 130. */
	void load() {
		_oProgressDialog_mainActivity = new ProgressDialog(this);
		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the form stays blocked until the worker thread dismisses the dialog.
		_oProgressDialog_mainActivity.setCancelable(false);
		_oProgressDialog_mainActivity.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					String _oSoap = "<?xml version=\"1.0\"?>";
					_oSoap += "<Request  RequestID=\"130\" AuthenticationKey='" + Utils.getSharedPeference(BasicProfileActivity.this, "AuthenticationKey") + "'>";
					_oSoap += "<Params>";
					// Asks for the profile of the HODO_ID kept in shared preferences, along with
					// the lookup set named 'Profile'.
					_oSoap += "<ProfileData Card_number = '" + Utils.getSharedPeference(BasicProfileActivity.this, "HODO_ID") + "'/>";
					_oSoap += "<Lookup Name = 'Profile' />";
					_oSoap += "</Params>";
					_oSoap += "</Request>";
					String _oDecodedtext = asyncTask.doInBackground(_oSoap, getString(R.string.URL_HODO));
					Log.i(TAG, "the response for 130 = " + _oDecodedtext);
					final profile p = new profile();
					p.setFirstName(Utils.xmlParse(_oDecodedtext, "ProfileData", "First_name"));
					p.setLastName(Utils.xmlParse(_oDecodedtext, "ProfileData", "Last_name"));
					p.setTitle_id(Utils.xmlParse(_oDecodedtext, "ProfileData", "Title"));
					p.setGender_id(Utils.xmlParse(_oDecodedtext, "ProfileData", "Sex"));
					p.setTitle(Utils.xmlParse(_oDecodedtext, "ProfileData", "TitleText"));
					p.setGender(Utils.xmlParse(_oDecodedtext, "ProfileData", "SexText"));
					String dob = Utils.xmlParse(_oDecodedtext, "ProfileData", "Dob");
					// Keeps only the part before the first space, so "1990-03-05 00:00:00" becomes
					// "1990-03-05", which dateFormat can parse when the picker opens. A null value
					// becomes "".
					p.setDataofbith(dob == null ? "" : dob.split(" ")[0]);
					final ArrayList<XmlLookup> titles = lookup(_oDecodedtext, "Title");
					final ArrayList<XmlLookup> sexes = lookup(_oDecodedtext, "Sex");
					// Views and the shared fields are touched only on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							if (profiledata == null) {
								profiledata = p;
							}
							if (TitleLookup == null) {
								TitleLookup = titles;
							}
							if (SexLookup == null) {
								SexLookup = sexes;
							}
							showProfile();
						}
					});
				} catch (Exception e) {
					// On failure showProfile is never called, so the form stays empty and only the
					// Utils.Exception notice appears.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Utils.Exception(getApplicationContext());
						}
					});
				}
				// Runs after both the success path and the failure path.
				if (_oProgressDialog_mainActivity.isShowing()) {
					_oProgressDialog_mainActivity.dismiss();
				}
			}
		}).start();
	}

	/**
	 * Pairs the ID and Text values of the Item entries under the given lookup name, by index. The
	 * loop stops at the shorter list, so ids [1,2,3] with texts [Mr,Mrs] give two entries.
	 */
	ArrayList<XmlLookup> lookup(String xml, String name) {
		ArrayList<String> ids = Utils.getLOOKUPDATAID(xml, name, "Item", "ID", "Nil");
		ArrayList<String> texts = Utils.getLOOKUPDATAID(xml, name, "Item", "Text", "Nil");
		ArrayList<XmlLookup> list = new ArrayList<XmlLookup>();
		for (int i = 0; i < ids.size() && i < texts.size(); i++) {
			XmlLookup value = new XmlLookup();
			value.setId(ids.get(i));
			value.setText(texts.get(i));
			list.add(value);
		}
		return list;
	}

	/**
	 * Needs profiledata, TitleLookup and SexLookup to be set first, either from the extras or by
	 * load.
	 */
	void showProfile() {
		FirstName.setText(profiledata.getFirstName());
		LastName.setText(profiledata.getLastName());
		Dob.setText(profiledata.getDataofbith());
		setSpinner(Title, TitleLookup, profiledata.getTitle_id());
		setSpinner(Sex, SexLookup, profiledata.getGender_id());
	}

	/**
	 * Wraps each entry as a Lookup (text, id) for the adapter. It selects the last entry whose id
	 * equals current; with ids [1,2,3] and current "2", sel is 1. If nothing matches or current is
	 * null, the first item is shown.
	 */
	void setSpinner(Spinner spinner, ArrayList<XmlLookup> lookups, String current) {
		ArrayList<Lookup> list = new ArrayList<Lookup>();
		int sel = 0;
		for (int i = 0; i < lookups.size(); i++) {
			list.add(new Lookup(lookups.get(i).getText(), lookups.get(i).getId()));
			if (lookups.get(i).getId().equals(current)) {
				sel = i;
			}
		}
		ArrayAdapter<Lookup> adapter = new ArrayAdapter<Lookup>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(sel);
	}

	public void save() {
		final String first = FirstName.getText().toString().trim();
		final String last = LastName.getText().toString().trim();
		final String dob = Dob.getText().toString().trim();
		// getSelectedItem gives null for an empty spinner. The request then sends "" for that id
		// and leaves the stored title or gender unchanged.
		final Lookup title = (Lookup) Title.getSelectedItem();
		final Lookup sex = (Lookup) Sex.getSelectedItem();
		// A first name is required. A null profiledata also stops the save, because the success
		// path writes into it.
		if (profiledata == null || first.equals("")) {
			Toast.makeText(this, getString(R.string.basic_profile_enter_name), Toast.LENGTH_SHORT).show();
			return;
		}
		_oProgressDialog_mainActivity = new ProgressDialog(this);
		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_mainActivity.setCancelable(false);
		_oProgressDialog_mainActivity.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					String _Soap = "<?xml version=\"1.0\"?>";
					_Soap += "<Request  RequestID=\"10006\" AuthenticationKey='" + Utils.getSharedPeference(BasicProfileActivity.this, "AuthenticationKey") + "'>";
					_Soap += "<Params>";
					// Names and DOB go through htmlEncode, so quotes or ampersands in them cannot
					// break the attribute values. The ids come from the lookup lists.
					_Soap += "<BasicProfile HODO_ID='" + Utils.getSharedPeference(BasicProfileActivity.this, "HODO_ID")
							+ "' Title_FK='" + (title == null ? "" : title.id)
							+ "' First_Name='" + TextUtils.htmlEncode(first)
							+ "' Last_Name='" + TextUtils.htmlEncode(last)
							+ "' Sex_FK='" + (sex == null ? "" : sex.id)
							+ "' DOB='" + TextUtils.htmlEncode(dob) + "' />";
					_Soap += "</Params>";
					_Soap += "</Request>";
					String decodedtext = asyncTask.doInBackground(_Soap, getString(R.string.URL_HODO));
					Log.i(TAG, "the response for 10006 = " + decodedtext);
					String FunctionStatus = Utils.xmlParse(decodedtext, "Response", "FunctionStatus");
					err = Utils.xmlParse(decodedtext, "Response", "Message");
					// Only "1" counts as success. If xmlParse returns null here, equals throws and
					// the catch below shows Utils.Exception.
					if (FunctionStatus.equals("1")) {
						profiledata.setFirstName(first);
						profiledata.setLastName(last);
						profiledata.setDataofbith(dob);
						if (title != null) {
							profiledata.setTitle_id(title.id);
							profiledata.setTitle(title.text);
						}
						if (sex != null) {
							profiledata.setGender_id(sex.id);
							profiledata.setGender(sex.text);
						}
						// Trimmed, so an empty last name stores just the first name: "Asha" + " "
						// + "" becomes "Asha".
						Utils.setSharedPreferences(BasicProfileActivity.this, "HL_Name", (first + " " + last).trim());
						// On the first sign-in the main screen opens with CLEAR_TOP. Otherwise the
						// updated profile goes back to the caller as "profiledata".
						if (type.equals("new")) {
							Intent i = new Intent(BasicProfileActivity.this, MainAppActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						} else {
							Intent data = new Intent();
							data.putExtra("profiledata", profiledata);
							setResult(RESULT_OK, data);
						}
						_oProgressDialog_mainActivity.dismiss();
						finish();
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								// A null or empty server message falls back to "Transaction failed
								// ".
								Toast.makeText(BasicProfileActivity.this, err == null || err.equals("") ? "Transaction failed " : err, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Utils.Exception(getApplicationContext());
						}
					});
				}
				if (_oProgressDialog_mainActivity.isShowing()) {
					_oProgressDialog_mainActivity.dismiss();
				}
			}
		}).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up always leads to MainAppActivity. If this screen runs in a task that was not
			// started by the app, shouldUpRecreateTask is true and the stack is rebuilt before
			// finishing.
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
		// onStart and onStop report the activity's visible span to GoogleAnalytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
