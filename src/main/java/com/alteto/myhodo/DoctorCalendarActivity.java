/*
 * Shows a strip of day buttons starting today, loads the doctor's free slots for the chosen day,
 * and lists their times. A tap on a time books that slot. readDoctor turns three possible extra
 * forms into the get_doc_* strings that the header, loadSlots and bookSlot use. loadSlots records
 * selected_day and selected_date, which bookSlot falls back on when a slot carries no usable date.
 * slot_id, slot_time and slot_date are parallel and are filled only on the UI thread.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A doctor's free slots for one of the next days (request 10008); a slot goes on to
 * AppointmentBookingActivity. Takes the doctor as SearchDoctorDet, as doctor_* extras
 * (PaymentGatewayActivity) or as doctorID/doctorFirstName/doctorLastName/doctorDepartment
 * (DashboardInnerFragment, through CalenderActivity).
 */
public class DoctorCalendarActivity extends Activity {
	private static final String TAG = "com.alteto.myhodo";
	/**
	 * Number of day buttons, today included; 7 gives today plus the next six days.
	 */
	static final int DAYS = 7;

	/**
	 * Start as "" so the header text and the booking extras hold text even when no extra form
	 * matches.
	 */
	String get_doc_title = "", get_doc_name = "", get_doc_spec = "", get_doc_im = "", get_doc_ID = "";
	String _oAuthenticationKey, _oSoap, _oDecodedtext, selected_date;
	/**
	 * Parallel lists indexed by slot position. slot_time is also the adapter's backing list, so
	 * notifyDataSetChanged after refilling it updates the rows.
	 */
	ArrayList<String> slot_id = new ArrayList<String>();
	ArrayList<String> slot_time = new ArrayList<String>();
	ArrayList<String> slot_date = new ArrayList<String>();
	ArrayAdapter<String> slotAdapter;
	ProgressDialog _oProgressDialog;
	TextView date_view;
	ListView slot_list;
	Date selected_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_calendar);

		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(getClass().getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Select a slot");
		Utils.setIcon(actionBar, this);

		_oAuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");
		readDoctor();

		((TextView) findViewById(R.id.calendar_doctor_name)).setText(get_doc_title + get_doc_name);
		((TextView) findViewById(R.id.calendar_doctor_spec)).setText(get_doc_spec);
		date_view = (TextView) findViewById(R.id.calendar_date);
		slot_list = (ListView) findViewById(R.id.calendar_slots);
		slot_list.setEmptyView(findViewById(R.id.calendar_empty));
		slotAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, slot_time);
		slot_list.setAdapter(slotAdapter);
		slot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bookSlot(position);
			}
		});

		_oProgressDialog = new ProgressDialog(this);
		_oProgressDialog.setMessage("Loading..");
		_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog.setCancelable(false);

		// one button per day, today and the days after it
		LinearLayout days = (LinearLayout) findViewById(R.id.calendar_days);
		SimpleDateFormat label = new SimpleDateFormat("EEE dd MMM", Locale.ENGLISH);
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			// Each button keeps its own Date through the final local, since cal moves on after
			// every pass.
			final Date day = cal.getTime();
			Button b = new Button(this);
			b.setText(label.format(day));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadSlots(day);
				}
			});
			days.addView(b);
			// Calendar.add rolls over the month and year, so the day after 31 January is 1
			// February.
			cal.add(Calendar.DATE, 1);
		}
		// Today's slots load at once, before any day button is pressed.
		loadSlots(new Date());
	}

	/** Fills the get_doc_* fields from whichever form of extras the caller used. */
	void readDoctor() {
		Intent in = getIntent();
		DoctorProfile Det = null;
		try {
			Det = (DoctorProfile) in.getSerializableExtra("SearchDoctorDet");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The profile form is used only when it carries an employee ID. Otherwise the doctor_ID
		// form and then the doctorID form are tried.
		if (Det != null && Det.getEM_EmployeeID_PK() != null) {
			get_doc_ID = Det.getEM_EmployeeID_PK();
			get_doc_title = Det.getTL_Name();
			get_doc_name = Det.getEM_FirstName() + " " + Det.getEM_LastName();
			get_doc_spec = Det.getDepartment();
			get_doc_im = Det.getPI_Image_URL();
		} else if (in.hasExtra("doctor_ID")) {
			get_doc_ID = in.getStringExtra("doctor_ID");
			get_doc_title = in.getStringExtra("doctor_title");
			get_doc_name = in.getStringExtra("doctor_name");
			get_doc_spec = in.getStringExtra("doctor_speciali");
			get_doc_im = in.getStringExtra("doctor_image");
		} else if (in.hasExtra("doctorID")) {
			// doctorID is read as a long. A value stored under another type yields the default 0,
			// giving the ID "0".
			get_doc_ID = String.valueOf(in.getLongExtra("doctorID", 0));
			get_doc_name = in.getStringExtra("doctorFirstName") + " " + in.getStringExtra("doctorLastName");
			get_doc_spec = in.getStringExtra("doctorDepartment");
		}
		// Any form may leave a value null, so each one is reset to "" after all the branches.
		if (get_doc_title == null) get_doc_title = "";
		if (get_doc_name == null) get_doc_name = "";
		if (get_doc_spec == null) get_doc_spec = "";
		if (get_doc_im == null) get_doc_im = "";
		Log.i(TAG, "DoctorCalendarActivity doctor ID = " + get_doc_ID);
	}

	/** Request 10008: the free slots of the doctor on that day. */
	void loadSlots(Date day) {
		selected_day = day;
		// The yyyy-MM-dd string is sent in the request and is also bookSlot's fallback date. The
		// English locale keeps digits and month names ASCII.
		selected_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day);
		date_view.setText(new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.ENGLISH).format(day));
		_oSoap = "<?xml version=\"1.0\"?>";
		_oSoap += "<Request RequestID=\"10008\" AuthenticationKey='" + TextUtils.htmlEncode(String.valueOf(_oAuthenticationKey)) + "'>";
		_oSoap += "<Params>";
		// The doctor id is encoded. The date needs no encoding, since it comes from the format
		// above.
		_oSoap += "<DoctorSlots Doctor_ID='" + TextUtils.htmlEncode(String.valueOf(get_doc_ID)) + "' Date='" + selected_date + "' />";
		_oSoap += "</Params>";
		_oSoap += "</Request>";
		final String soap = _oSoap;
		_oProgressDialog.show();
		// Each day tap starts its own thread, and each response replaces the lists on the UI
		// thread when it arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					_oDecodedtext = new ServiceCall().doInBackground(soap, getString(R.string.URL_HODO));
					Log.i(TAG, "the response of 10008 = " + _oDecodedtext);
					final String status = Utils.xmlParse(_oDecodedtext, "Response", "FunctionStatus");
					final String message = Utils.xmlParse(_oDecodedtext, "Response", "Message");
					final ArrayList<String> ids = Utils.getText(_oDecodedtext, "Slot", "ID");
					final ArrayList<String> times = Utils.getText(_oDecodedtext, "Slot", "Time");
					final ArrayList<String> dates = Utils.getText(_oDecodedtext, "Slot", "Date");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_oProgressDialog.dismiss();
							// Clearing first keeps one day's slots from mixing with another's. A
							// non-"1" status leaves the list empty and shows the server message.
							slot_id.clear();
							slot_time.clear();
							slot_date.clear();
							TextView empty = (TextView) findViewById(R.id.calendar_empty);
							empty.setText("No free slots on this day");
							if ("1".equals(status)) {
								slot_id.addAll(ids);
								slot_time.addAll(times);
								slot_date.addAll(dates);
							} else {
								empty.setText(message);
							}
							slotAdapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					// On an exception the lists are left unchanged, so the previous day's slots
					// remain on screen.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_oProgressDialog.dismiss();
							Utils.Exception(DoctorCalendarActivity.this);
						}
					});
				}
			}
		}).start();
	}

	/** Starts AppointmentBookingActivity with the extras it reads for the slot picked. */
	void bookSlot(int position) {
		// Uses the slot's own date when the server sent one, and otherwise the selected day.
		String date = slot_date.get(position);
		if (date == null || date.equals("")) date = selected_date;
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
		} catch (Exception e) {
			cal.setTime(selected_day);
		}
		Intent i = new Intent(this, AppointmentBookingActivity.class);
		i.putExtra("employee_id", get_doc_ID);
		i.putExtra("employee_time", slot_time.get(position));
		i.putExtra("employee_year", String.valueOf(cal.get(Calendar.YEAR)));
		// The month goes out as the short English name and the day zero-padded to two digits; the
		// 5th of March gives "Mar" and "05".
		i.putExtra("employee_month", new SimpleDateFormat("MMM", Locale.ENGLISH).format(cal.getTime()));
		i.putExtra("employee_day", String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.DAY_OF_MONTH)));
		i.putExtra("booking_timing_id", slot_id.get(position));
		i.putExtra("booked_date", date);
		i.putExtra("get_doc_title", get_doc_title);
		i.putExtra("get_doc_name", get_doc_name);
		i.putExtra("get_doc_spec", get_doc_spec);
		i.putExtra("get_doc_im", get_doc_im);
		// The doctor id goes out under both employee_id and get_doc_ID.
		i.putExtra("get_doc_ID", get_doc_ID);
		startActivity(i);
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
