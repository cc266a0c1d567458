/*
 * Books one home-care service whose title, description, price and ID arrive as intent extras,
 * showing it as a single order row with its price as the total. onCreate sets up the action bar
 * and analytics, shows a spinner, and posts loadScreen to run one second later on the main thread.
 * loadScreen binds the views, wires the date and time pickers, builds the one-item list, inflates
 * its row and dismisses the spinner. Picked date and time are written into their text fields as
 * formatted strings, and the footer reads those fields back. When the cart count, date, time and
 * address all pass, the footer opens SummaryServiceBookActivity with the price, the entered values
 * and the list; otherwise a toast names the first missing value.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.HomePkg;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity itself serves as the click listener for the date field only; the time field and the
 * footer get their own anonymous listeners in loadScreen.
 */
public class ServiceBooking extends Activity implements OnClickListener {
	/** Static, shared by every instance; loadScreen sets it to the number of services listed. */
	public static int cart_count = 0;
	/**
	 * The price of the one service booked here, set in loadScreen; the footer sends it as the
	 * "Price" extra.
	 */
	double total = 0;
	private static final String TAG = "com.alteto.myhodo";
	String s_date, s_time, s_description,  s_address;
	String get_doc_name, get_doc_im, get_doc_spec, get_doc_ID,
			get_booking_date, get_employee_date, get_employee_month,
			get_employee_year, get_employee_time, decodedtext, final_val,
			get_timing_id, get_employee_id, get_chief_value,
			doc_profile_note, radio_id, service_Title, service_description,
			service_price, service_ID;

	String online_pay_value;

	/** ---------- Progress Dialog ---------- **/
	ProgressDialog _oProgressDialog_chiefcomplaint, _oProgressDialog_mainActivity;

	TextView doctor_note,noofitmes;
	/** ---------- Layouts ---------- **/
	LinearLayout oDataLayout;
	RelativeLayout chief_complaint, footer;
	EditText chief_complaint_value;
	/** ---------- Buttons ---------- **/
	ImageView _oMenu, _btnHome;
	RadioGroup revisit_radio_group;
	RadioButton button, revisit_radio;
	CheckBox revist;
	/** ---------- Relative Layout For Menu Bar ---------- **/
	RelativeLayout _oMenuProfile, _oMenuProblemsEdit, _oMenuLogout, _oMenuEmergency,
			_oMenuAllergy, _oMenuNonAllergy,_oMenuappoi;

	public MyHoDoApp aController;

	TextView consult_charge, service_charge;
	/** ---------- HODOID and authenticationkey initialization ---------- **/
	String _oHodoID, _oAuthenticationKey;
	InputMethodManager inputMethod;
	/** ---------- Display Width and Height ---------- **/
	Display _display, display;
	Point _oPoint;
	int Height;

	int _popupwndWidth, _popupwndHeight;

	/** ----------- Adapter Initialization ---------- **/
	ArrayAdapter_list_HomeBooking ad;

	ListView order_list_view;
	LinearLayout order_list_layout;
	View _oView, inflateProblem;

	int height, width, popupWidth, popupHeight;

	TextView total_view;
	private AwesomeValidation mAwesomeValidation;
	/** ---------- ArrayList Initalization ---------- **/
	ArrayList<HomePkg> pkgList;
	ArrayList<String> doc_name = new ArrayList<String>();
	ArrayList<String> doc_qualification = new ArrayList<String>();
	ArrayList<String> doc_spec = new ArrayList<String>();
	ArrayList<String> doc_hosp = new ArrayList<String>();
	ArrayList<String> doc_address = new ArrayList<String>();
	ArrayList<String> doc_exp = new ArrayList<String>();
	ArrayList<String> doc_fee = new ArrayList<String>();
	ArrayList<String> doc_image = new ArrayList<String>();
	ArrayList<String> doc_consulting_charge = new ArrayList<String>();
	ArrayList<String> doc_service_charge = new ArrayList<String>();
	ArrayList<String> doc_profile_chiefcomplaint = new ArrayList<String>();
	ArrayList<String> doc_profile_chiefcomplaint_date = new ArrayList<String>();
	ArrayList<String> doc_profile_chiefcomplaint_id = new ArrayList<String>();
	ArrayList<String> doc_profile_online_pay = new ArrayList<String>();

	/** ---------- Intent -------------- **/
	Intent _oIntent;
	/** ---------- Database ---------- **/
	SQLiteDatabase db;
	EditText edit_description, edit_date, edit_time,address;
	/**
	 * These seed the date picker: loadScreen sets them to today before the date field gets its
	 * listener, and onCreateDialog reads them.
	 */
	private int day, year, month;
	private Calendar cal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The cast requires the application object to be a MyHoDoApp, or it throws
		// ClassCastException.
		aController = (MyHoDoApp) getApplicationContext();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_care_booking);
		// getExtras() is dereferenced directly, so the starting intent must carry extras; a key
		// that is absent comes back as null.
		service_Title = getIntent().getExtras().getString("Title");
		service_description = getIntent().getExtras().getString("Description");
		service_price = getIntent().getExtras().getString("Price");
		service_ID = getIntent().getExtras().getString("ID");
		// Reports one screen view to the app's analytics tracker each time the activity is
		// created.
		Tracker t = ((MyHoDoApp) getApplication())
		        .getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName(HomeCareBookingActivity.class.getName());
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Online Appointment");
		Utils.setIcon(actionBar, this);
		inputMethod = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Relaxes every StrictMode check on this thread, so disk or network access on the main
		// thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		_oProgressDialog_chiefcomplaint = new ProgressDialog(this);
		_oProgressDialog_chiefcomplaint.setMessage("Loading..");
		_oProgressDialog_chiefcomplaint
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_chiefcomplaint.onBackPressed();
		// The spinner stays up until loadScreen dismisses it at the end of its setup.
		_oProgressDialog_chiefcomplaint.show();
		// The Handler is created on the main thread, so the Runnable runs there after the 1000 ms
		// delay, where touching views is allowed.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadScreen();
			}
		}, 1000);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the action-bar home button is handled here; every other item goes to the
		// superclass.
		switch (item.getItemId()) {
		case android.R.id.home:

			Intent upIntent = new Intent(ServiceBooking.this,
					MainAppActivity.class);
			// If the parent must be recreated, a new task is started with MainAppActivity as the
			// parent; either way this activity finishes and true reports the item as handled.
			if (NavUtils.shouldUpRecreateTask(ServiceBooking.this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new
				// task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(ServiceBooking.this)
						// Add all of this activity's parents to the back stack
						.addNextIntent(upIntent)
						// Navigate up to the closest parent
						.startActivities();

				finish();
			} else {
				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				finish();
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * showDialog(0) asks for managed dialog 0; the framework calls onCreateDialog the first time
	 * and reuses that dialog afterwards.
	 */
	@Override
	public void onClick(View v) {
		showDialog(0);
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// The id is ignored and a date picker is always built. Because the managed dialog is
		// cached after the first showDialog, year, month and day seed it only on that first
		// creation.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, hence the +1. For example, day 7 with
			// selectedMonth 0 in year y gives the text "7/1/y", with no zero padding.
			edit_date.setText(selectedDay + "/" + (selectedMonth + 1) + "/"
					+ selectedYear);
		}
	};

	/**------Defined the widgets in .XML ----------**/
	public void loadScreen() {
		// Runs once, from the delayed Runnable posted in onCreate, and must stay on the main
		// thread because it binds views, sets listeners and inflates rows.
		TextView patient_id, patient_gender, patient_age, patient_address, total_value, time_date, time_month, time_year, service_type;
		patient_id = (TextView) findViewById(R.id.chiefcomplaint_patientid);
		patient_gender = (TextView) findViewById(R.id.chiefcomplaint_Gender);
		patient_age = (TextView) findViewById(R.id.chiefcomplaint_age);
		patient_address = (TextView) findViewById(R.id.chiefcomplaint_address);
		total_value = (TextView) findViewById(R.id.total_value);
		total_view = (TextView) findViewById(R.id.total);
		noofitmes=(TextView) findViewById(R.id.noofitmes);
		footer = (RelativeLayout) findViewById(R.id.book_appoint);
		edit_description = (EditText) findViewById(R.id.description);
		edit_date = (EditText) findViewById(R.id.date);
		edit_time = (EditText) findViewById(R.id.time);
		address = (EditText) findViewById(R.id.address);
		time_date = (TextView) findViewById(R.id.time_date);
		time_month = (TextView) findViewById(R.id.time_month);
		time_year = (TextView) findViewById(R.id.time_year);
		service_type = (TextView) findViewById(R.id.main_time);
		consult_charge = (TextView) findViewById(R.id.con_value);
		service_charge = (TextView) findViewById(R.id.serv_value);
		doctor_note = (TextView) findViewById(R.id.d_notes);
		ImageView doc_image = (ImageView) findViewById(R.id.chiefcomplaint_patient_image);
		/**-----------Instruction Tab content----------**/
		String instructions = "Reduce Waiting time<br>Your doctor is informed in advance of your arrival and reduces waiting."
				+ " Hassle Free Consultation<br>We are there if you need any assistance in the hospital/clinic. "
				+ "Reduce Waiting time<br>Your doctor is informed in advance of your arrival and reduces waiting.."
				+ " Hassle Free Consultation<br>We are there if you need any assistance in the hospital/clinic.<br>"
				+ "Reduce Waiting time<br>Your doctor is informed in advance of your arrival and reduces waiting.<br>"
				+ "<br>Hassle Free Consultation<br>We are there if you need any assistance in the hospital/clinic."
				+ "<br>Reduce Waiting time<br>Your doctor is informed in advance of your arrival and reduces waiting."
				+ "<br><br>Hassle Free Consultation<br>We are there if you need any assistance in the hospital/clinic.";
		// Html.fromHtml turns the <br> tags into line breaks in the notes view.
		doctor_note.setText(Html.fromHtml(instructions));

		/**-----------Date picker-----------**/
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		// A tap on the date field reaches this activity's onClick, which opens the date dialog.
		edit_date.setOnClickListener(this);

		/**----------------Time picker----------**/
		edit_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);
				// The clock opens at the current hour and minute, and the final false selects
				// 12-hour mode.
				TimePickerDialog mTimePicker = new TimePickerDialog(
						ServiceBooking.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker timePicker,
									int selectedHour, int selectedMinute) {
								String am_pm = "";
								// The picker reports hours 0 to 23, and these branches convert
								// them to 12-hour form: 13 gives 1 pm, 0 gives 12 am, 12 stays 12
								// pm, and 1 to 11 are am.
								if (selectedHour > 12) {
									selectedHour -= 12;
									am_pm = "pm";
								} else if (selectedHour == 0) {
									selectedHour += 12;
									am_pm = "am";
								} else if (selectedHour == 12)
									am_pm = "pm";
								else
									am_pm = "am";

								// %02d pads both parts, so hour 9 and minute 5 become "09:05", and
								// the field then reads "09:05 am".
								String curTime = String.format("%02d:%02d",
										selectedHour, selectedMinute);
								edit_time.setText(curTime + " " + am_pm);

							}

						}, hour, minute, false);
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();
			}
		});

		// Rows are added straight into this LinearLayout instead of being shown through a
		// ListView.
		order_list_layout = (LinearLayout) findViewById(R.id.order_list_layout);
		/**----------get details from shared preferences------------**/
		_oAuthenticationKey = Utils.getSharedPeference(this,
				"AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(this, "HODO_ID");
		/** ---------- initializing Array list ---------- **/
		pkgList = new ArrayList<HomePkg>();
		// The one service's price is the total; a price that won't parse leaves it at 0.
		try {
			total = Double.parseDouble(service_price);
		} catch (Exception e) {
		}
		// String.valueOf of a double always shows a decimal part, so a price of "250" displays as
		// "250.0".
		total_view.setText(String.valueOf(total));
	
		// The single cart item is built from the four intent extras, and its price is kept as the
		// raw string for display.
		HomePkg det = new HomePkg();
		det.setID(service_ID);
		det.setDescription(service_description);
		det.setTitle(service_Title);
		det.setPrice(service_price);
		pkgList.add(det);
		// The list built above has exactly one item, so cart_count is set to 1 here.
		cart_count = pkgList.size();
		/** --- set values to Custom Adapter --- **/
		ad = new ArrayAdapter_list_HomeBooking(ServiceBooking.this, pkgList);
		// The adapter is used only to produce views. Each position's row comes from getView with
		// no recycled view and no parent, and is added to the layout in order.
		int adapterCount = ad.getCount();
		Log.i(TAG, "adapterCount" + adapterCount);

		for (int i = 0; i < adapterCount; i++) {

			View childview = ad.getView(i, null, null);
			ad.notifyDataSetChanged();
			order_list_layout.addView(childview);

		}

		// Dismissed only after the rows are in place, ending the spinner shown in onCreate.
		_oProgressDialog_chiefcomplaint.dismiss();

		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The four fields are read at the time of the tap, so text entered after the
				// pickers ran is what gets sent.
				s_description = edit_description.getText().toString();
				s_time = edit_time.getText().toString();
				s_date = edit_date.getText().toString();
				s_address= address.getText().toString();
				if (s_address == null) {
					s_address = "";
				}
				
				if (s_description == null) {
					s_description = "";
				}
				if (s_time == null) {
					s_time = "";
				}if (s_date == null) {
					s_date = "";
				}
				// Checks run in this order and only the first failure is reported: with the date
				// filled but the time and address empty, only "Please enter time" appears. The
				// description may be left empty.
				if (cart_count == 0) {
					Toast.makeText(getApplicationContext(),
							"Your cart is empty", Toast.LENGTH_LONG).show();
				} else if (s_date.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please enter date", Toast.LENGTH_LONG).show();

				} else if (s_time.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please enter time", Toast.LENGTH_LONG).show();

				} else if (s_address.equals("")) {
					Toast.makeText(getApplicationContext(),
							"Please enter your home address", Toast.LENGTH_LONG).show();

				} else {

					// The spinner is shown again while a worker thread builds the intent and
					// starts the summary screen.
					_oProgressDialog_chiefcomplaint.show();
					new Thread(new Runnable() {

						@Override
						public void run() {

							Intent pay_intent = new Intent(
									ServiceBooking.this,
									SummaryServiceBookActivity.class);
							// Sends total, the service's price as a number; see the note on total.
							pay_intent.putExtra("Price", String.valueOf(total));
							pay_intent.putExtra("Pref_Time", s_time);
							pay_intent.putExtra("Pref_Date", s_date);
							pay_intent.putExtra("Description",
									s_description);
							pay_intent.putExtra("Address",
									s_address);
							// ArrayList is Serializable, so the list goes in as a Serializable
							// extra.
							pay_intent.putExtra("Items",
									pkgList);
							startActivity(pay_intent);
							// The spinner is dismissed from the worker thread once startActivity
							// has been called.
							_oProgressDialog_chiefcomplaint.dismiss();
						}
					}).start();

				}
			}
		});

	}

	/**
	 * Turns each HomePkg into a row showing its title, description and price. Only getCount and
	 * getView carry data: getItem returns null and getItemId returns 0.
	 */
	public class ArrayAdapter_list_HomeBooking extends BaseAdapter {
		/**
		 * Holds the item most recently bound by getView.
		 */
		HomePkg det = null;
		ProgressDialog _oProgressDialog_mainActivity;
		InputMethodManager inputMethod;
		/**----------------object declaration for other class----------**/
		ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
		ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();
		/** ---------- Class Initialization ---------- **/
		ServiceCall asyncTask = new ServiceCall();

		/** ---- URL and SOAP postplookup values initialization ----- **/
		String _oPostURL, _oSoap, _oAuthenticationKey, _oHodoID, _oDecodedtext;

		private ArrayList<HomePkg> pkgList = new ArrayList<HomePkg>();
		/** ---------- Initialize Context ---------- **/
		private Context context;

		/** ---------- Constructor Class Initialization ---------- **/
		public ArrayAdapter_list_HomeBooking(ServiceBooking actvty,
				ArrayList<HomePkg> pkgList) {
			// The adapter keeps the list object it is given, not a copy, so getCount and getView
			// see later changes to the activity's list.
			context = actvty;
			this.pkgList = pkgList;
		}

		@Override
		public int getCount() {
			System.out.println("hospital home packg list copunt:"
					+ pkgList.size());
			// With the list built in loadScreen, this returns 1.
			return pkgList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each call inflates a new row and ignores convertView, so no row view is ever reused.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View list;
			final int pos = position;
			HomePkg dr = null;
			System.out.println("hospital dr list pos:" + position);

			ProgressDialog _oProgressDialoglo = new ProgressDialog(context);
			_oProgressDialoglo.setMessage("Deleting..");
			_oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			// position must be within the list's range, or get throws IndexOutOfBoundsException.
			dr = pkgList.get(pos);
			det = dr;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = new View(context);
			list = inflater.inflate(R.layout.homecare_cart_inflate, null);
			TextView package_name = (TextView) list
					.findViewById(R.id.package_name);
			TextView description = (TextView) list
					.findViewById(R.id.description);
			TextView price = (TextView) list.findViewById(R.id.price);
			LinearLayout removelayout = (LinearLayout) list
					.findViewById(R.id.RemoveButton);
			// The remove control is hidden, so rows on this screen cannot be deleted.
			removelayout.setVisibility(View.GONE);
			// The row is tagged with its HomePkg, so a holder of the view can get the item back.
			list.setTag(det);
			package_name.setText(det.getTitle());
			description.setText(det.getDescription());
			// Shows the price as the raw string, for example "250", while the total view shows
			// "250.0".
			price.setText(det.getPrice());
			// Makes the row clickable with an empty handler, so a tap on it does nothing.
			list.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return list;

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics can track the visible time of this
		// activity.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the analytics activity span that began in onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
