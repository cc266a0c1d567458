/*
 * Shows a home-care booking screen built from the local SQLite cart table. One second after
 * onCreate, loadScreen reads every cart row into HomePkg objects in pkgList, sums their prices
 * into total, and adds one inflated row per item straight into a LinearLayout through the inner
 * adapter. The date and time fields open picker dialogs that write formatted text back. A row's
 * remove dialog shortens pkgList and Service_name, lowers the static cart_count and total, deletes
 * the row via Utils, and rebuilds the layout. The footer checks cart, date, time and address, then
 * hands everything to PaymentGatewayHomeBookingActivity and finishes.
 */
package com.alteto.myhodo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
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
import com.google.gson.Gson;
import com.alteto.myhodo.objects.HomePkg;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/* Class for Home Care Booking */
public class HomeCareBookingActivity extends Activity implements OnClickListener {
	private static final String TAG = "com.alteto.myhodo";
	int height;
	int width;
	Display display;
	Point _oPoint;
	EditText address;
	EditText chief_complaint_value,edit_date,edit_description;
	public MyHoDoApp aController;
	String get_chief_value, doc_profile_note,get_booking_date,get_doc_ID,get_doc_name,get_doc_im,get_doc_spec;
	LinearLayout oDataLayout;
	ImageView _btnHome;
	RelativeLayout footer,chief_complaint;
	Intent _oIntent;

	int popupWidth, popupHeight;
	InputMethodManager inputMethod;
	LinearLayout order_list_layout;
	SQLiteDatabase db;
	String final_val,get_employee_id;
	String get_employee_date,get_employee_month,get_employee_year,get_employee_time,get_timing_id;
	String _oAuthenticationKey, _oHodoID;
	ListView order_list_view;
	ArrayList<HomePkg> pkgList;
	/**
	 * Static, so it outlives this activity instance. populateCartItems recounts it from zero, each
	 * removal lowers it by one, and the footer refuses to book while it is 0.
	 */
	public static int cart_count = 0;
	TextView total_view, noofitmes;

	TextView empty_list_item,service_charge,consult_charge,doctor_note;
	/**
	 * Running sum of the parsed cart prices. populateCartItems adds to it, a removal subtracts
	 * from it, and it is sent to the payment screen as the string extra "Price".
	 */
	double total = 0.00;
	String decodedtext,online_pay_value;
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
	/**
	 * Cart titles appended in the same loop as pkgList, so index i here always matches pkgList
	 * index i; removals take the same index out of both lists to keep them aligned.
	 */
	ArrayList<String> Service_name = new ArrayList<String>();
	ArrayAdapter_list_HomeBooking ad;
	View _oView;
	ServiceCall asyncTask = new ServiceCall();
	ProgressDialog _oProgressDialog_chiefcomplaint,_oProgressDialog_mainActivity;;
	private AwesomeValidation mAwesomeValidation;
	/**
	 * Seeded from the current date in loadScreen and used as the DatePickerDialog's starting date;
	 * month is the zero-based Calendar month.
	 */
	private int day,month,year;
	private Calendar cal;
	EditText edit_time;
	RadioGroup revisit_radio_group;
	RelativeLayout _oMenuappoi, _oMenuLogout, _oMenuAllergy,
	_oMenuProblemsEdit, _oMenuNonAllergy, _oMenuProfile;
	RelativeLayout _oMenuEmergency;
	int Height;
	ImageView _oMenu;
	RadioButton button,revisit_radio;
	String s_description,s_time,s_date,s_address,radio_id;
	CheckBox revist;
	int _popupwndHeight;
	int _popupwndWidth;
	View inflateProblem;
	Display _display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aController = (MyHoDoApp) getApplicationContext();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_care_booking);

		Tracker t = ((MyHoDoApp) getApplication())
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(HomeCareBookingActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Online Appointment");
		Utils.setIcon(actionBar, this);
		inputMethod = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Lifts all StrictMode thread checks for this thread, so disk or network work on the main
		// thread is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		_oProgressDialog_chiefcomplaint = new ProgressDialog(HomeCareBookingActivity.this);
		_oProgressDialog_chiefcomplaint.setMessage("Loading..");
		_oProgressDialog_chiefcomplaint.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_chiefcomplaint.onBackPressed();
		_oProgressDialog_chiefcomplaint.show();

		Handler handler = new Handler();	

		// The handler belongs to the main thread, so loadScreen runs there one second later, after
		// the progress dialog is already showing; loadScreen is what dismisses it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadScreen();		
			}
		}, 1000);
	}

	/**
	 * Returns the number of cart rows, or 0 if the query throws before counting. Requires pkgList
	 * to exist already, since each row is appended to it. Example: prices "150", "abc" and "50.5"
	 * give status 3, three listed items, and total raised by 200.5.
	 */
	public int populateCartItems() {
		int status = 0;
		try {
			db = openOrCreateDatabase(getString(R.string.db_name),
					Context.MODE_PRIVATE, null);

			String sql = "select * from cart ";

			Cursor c = db.rawQuery(sql, null);
			status = c.getCount();
			// cart_count is static: counted afresh for each listing; the footer check reads it.
			cart_count = 0;

			if (c.getCount() != 0) {

				Gson gson = new Gson();
				while (c.moveToNext()) {
					cart_count = cart_count + 1;
					HomePkg det = new HomePkg();
					det.setCategory(c.getString(c.getColumnIndex("Category")));
					det.setID(c.getString(c.getColumnIndex("ID")));
					det.setRefNo(c.getString(c.getColumnIndex("RefNo")));
					det.setDescription(c.getString(c
							.getColumnIndex("Description")));
					det.setPrice(c.getString(c.getColumnIndex("Price")));
					det.setTitle(c.getString(c.getColumnIndex("Title")));
					det.setProvider(c.getString(c.getColumnIndex("Provider")));
					Service_name.add(c.getString(c.getColumnIndex("Title")));
					// A price that does not parse is skipped here, so the item is still listed but
					// adds nothing to total.
					try {
						total = total
								+ Double.parseDouble(det.getPrice());
					} catch (Exception e) {

					}

					pkgList.add(det);
				}
				System.out.println("pkgList size :" + pkgList.size());
				db.close();
			}
		} catch (Exception e) {
		}

		return status;

	}


	/**
	 * Returns 1 without touching the database or any cart state.
	 */
	public int populateCartItems1() {
		int status = 1;

		return status;

	}

	/**
	 * Parses data as an XML string and returns attributeName from each element named tagName, in
	 * document order; DOM gives an empty string for a missing attribute. On any parse error the
	 * trace is printed and the values gathered so far are returned, which is an empty list if
	 * parsing itself failed.
	 */
	public ArrayList<String> getData(String data, String tagName,
			String attributeName) {
		ArrayList<String> value = new ArrayList<String>();
		try {

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// keep external entities out of the parsed document
			try {
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// parser does not support these features; its defaults apply
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));

			Document doc = dBuilder.parse(is);

			NodeList nodes = doc.getElementsByTagName(tagName);
			int count = nodes.getLength();
			for (int i = 0; i < count; i++) {
				Node node = nodes.item(i);
				// getElementsByTagName yields only element nodes, so this cast cannot fail.
				Element e = (Element) node;

				String value1 = e.getAttribute(attributeName);

				value.add(value1);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up button is handled here; any other item goes to the superclass.
		switch (item.getItemId()) {

		case android.R.id.home:
			// app icon in action bar clicked; go home

			Intent upIntent = new Intent(this, MainAppActivity.class);

			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new
				// task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(this).addNextIntent(upIntent)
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
	 * Listener for the date field. showDialog caches a dialog per id, so only the first tap calls
	 * onCreateDialog; later taps reopen that same picker.
	 */
	public void onClick(View v) {
		showDialog(0);

	}
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored; every requested dialog is a date picker starting at the year, month
		// and day fields.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// DatePicker months are zero-based, so 1 is added for display. selectedDay 5 with
			// selectedMonth 2 gives "5/3/" followed by the year, with no zero padding.
			int month = selectedMonth+1;
			edit_date.setText(selectedDay + "/" + month + "/" + selectedYear);
		}
	};

	/**
	 * Must run on the main thread after setContentView, because it looks up views from
	 * home_care_booking and attaches listeners to them.
	 */
	public void loadScreen() {

		TextView id,gender,age,address_view;

		id = (TextView) HomeCareBookingActivity.this.findViewById(R.id.chiefcomplaint_patientid);
		gender = (TextView) HomeCareBookingActivity.this.findViewById(R.id.chiefcomplaint_Gender);
		age = (TextView) HomeCareBookingActivity.this.findViewById(R.id.chiefcomplaint_age);
		address_view = (TextView) HomeCareBookingActivity.this.findViewById(R.id.chiefcomplaint_address);
		TextView value = (TextView) findViewById(R.id.total_value);
		total_view = (TextView) findViewById(R.id.total);
		noofitmes = (TextView) findViewById(R.id.noofitmes);

		//booking and address details

		
		footer = (RelativeLayout) findViewById(R.id.book_appoint);
		edit_description = (EditText) findViewById(R.id.description);
		edit_date = (EditText) findViewById(R.id.date);
		edit_time = (EditText) findViewById(R.id.time);
		address = (EditText) findViewById(R.id.address);
		TextView time_date = (TextView) findViewById(R.id.time_date);
		TextView time_month = (TextView) findViewById(R.id.time_month);
		TextView time_year = (TextView) findViewById(R.id.time_year);
		TextView time_main = (TextView) findViewById(R.id.main_time);
		consult_charge = (TextView) findViewById(R.id.con_value);
		service_charge = (TextView) findViewById(R.id.serv_value);
		doctor_note = (TextView) findViewById(R.id.d_notes);
		  ImageView img = (ImageView) findViewById(R.id.chiefcomplaint_patient_image);

		String instructions="Reduce Waiting time<br>Your doctor is informed in advance of your arrival and reduces waiting. Hassle Free Consultation<br>We are there if you need any assistance in the hospital/clinic." +
				" Reduce Waiting time<br>Your doctor is informed in advance of your arrival and reduces waiting.." +
				" Hassle Free Consultation<br>We are there if you need any assistance in the hospital/clinic.<br>" +
				"Reduce Waiting time<br>Your doctor is informed in advance of your arrival and reduces waiting.<br><br>" +
				"Hassle Free Consultation<br>We are there if you need any assistance in the hospital/clinic.<br>" +
				"Reduce Waiting time<br>Your doctor is informed in advance of your arrival and reduces waiting.<br><br>" +
				"Hassle Free Consultation<br>We are there if you need any assistance in the hospital/clinic.";
		// Html.fromHtml turns each <br> into a line break in the note text.
		doctor_note.setText(Html.fromHtml(instructions));
		cal = Calendar.getInstance();

		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		// Taps on the date field reach onClick above, which opens the date picker.
		edit_date.setOnClickListener(this);

		edit_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar mcurrentTime = Calendar.getInstance();
				int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
				int minute = mcurrentTime.get(Calendar.MINUTE);
				TimePickerDialog mTimePicker;
				mTimePicker = new TimePickerDialog(HomeCareBookingActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@SuppressLint("DefaultLocale")
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour,int selectedMinute) {
						String am_pm = "" ;
						// Converts the picker's 24-hour value to a 12-hour clock. 13:05 becomes
						// "01:05 pm", 0:05 becomes "12:05 am", 12:30 stays "12:30 pm", and 9:00
						// becomes "09:00 am".
						if (selectedHour > 12){
							selectedHour -= 12;
							am_pm = "pm";
						}
						else if (selectedHour == 0){
							selectedHour += 12;
							am_pm = "am"; 
						}
						else if (selectedHour == 12){
							am_pm = "pm";
						}

						else{
							am_pm = "am"; 
						}
						String strMin = "";
						String strHr = "";

						// Both parts are zero-padded to two digits, so 7 minutes shows as "07".
						strMin = String.format("%02d",(selectedMinute));
						strHr = String.format("%02d",(selectedHour));

						String curTime = strHr+":"+strMin;
						edit_time.setText(curTime+ " " +am_pm);
					}
				}, hour, minute, false);
				// false = 12 hour time, true= 24 hour
				mTimePicker.setTitle("Select Time");
				mTimePicker.show();

			}
		});

		order_list_layout = (LinearLayout) findViewById(R.id.order_list_layout);
		_oAuthenticationKey = Utils.getSharedPeference(
				HomeCareBookingActivity.this, "AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(HomeCareBookingActivity.this,
				"HODO_ID");


		// ----- to populate the shopping cart list -------
		pkgList = new ArrayList<HomePkg>();

		int noofCartItems = 0;
		noofCartItems = populateCartItems();
		// String.valueOf on a double always shows a decimal, so an empty cart shows "0.0" and a
		// total of 200.5 shows "200.5".
		total_view.setText(String.valueOf(total));
		noofitmes.setText(String.valueOf(noofCartItems));

		ad = new ArrayAdapter_list_HomeBooking(HomeCareBookingActivity.this, pkgList);
		System.out.println("cds 6c :");
		ad.notifyDataSetChanged();
		int adapterCount = ad.getCount();
		Log.i(TAG,"adapterCount" +adapterCount);

		// Each row is inflated once with no convertView and added to the LinearLayout, so every
		// cart item's view is built at once instead of being recycled as in a ListView.
		for (int i = 0; i < adapterCount; i++) {

			View childview = ad.getView(i, null, null);
			ad.notifyDataSetChanged();
			order_list_layout.addView(childview);

		}
		System.out.println("cds 6a :");
		_oProgressDialog_chiefcomplaint.dismiss();

		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				s_description = edit_description.getText().toString();
				s_time = edit_time.getText().toString();
				s_date = edit_date.getText().toString();
				s_address = address.getText().toString();
				if(s_address == null) {
					s_address = "";
				}
				if(s_description == null) {
					s_description = "";
				}
				if(s_time == null) {
					s_time = "";
				}
				if(s_date == null) {
					s_date = "";
				}
				// Checks run in a fixed order (cart, date, time, address), and only the first
				// failing one shows a toast.
				if(cart_count ==0)
				{
					Toast.makeText(getApplicationContext(),"Your cart is empty", Toast.LENGTH_LONG).show();
				}
				else if(s_date.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Please enter the date", Toast.LENGTH_LONG).show();
				}
				else if(s_time.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Please enter the time", Toast.LENGTH_LONG).show();
				}
				else if(s_address.equals(""))
				{
					Toast.makeText(getApplicationContext(),"Please enter your home address", Toast.LENGTH_LONG).show();
				}
				else
				{
					_oProgressDialog_chiefcomplaint.show();
					// The intent carries total as a string, the three text fields, the item list
					// and the titles, plus a fixed "0" for online_payment. Afterwards this screen
					// finishes, so going back from the payment screen does not return here.
					Thread thread = new Thread(new Runnable(){
						@Override
						public void run(){
							Intent pay_intent = new Intent(HomeCareBookingActivity.this, PaymentGatewayHomeBookingActivity.class);
							pay_intent.putExtra("Price",String.valueOf(total));
							pay_intent.putExtra("Pref_Time",s_time);
							pay_intent.putExtra("Pref_Date",s_date);
							pay_intent.putExtra("Description",s_description);
							pay_intent.putExtra("Address",s_address);
							// Sent through the Serializable overload of putExtra, so the HomePkg
							// items must be serializable when the intent is delivered.
							pay_intent.putExtra("Items",pkgList);
							pay_intent.putExtra("online_payment","0");
							pay_intent.putExtra("Service_name",Service_name);
							startActivity(pay_intent);
							_oProgressDialog_chiefcomplaint.dismiss();
							finish();
						}
					});
					thread.start(); }			
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with reportActivityStop in onStop so Analytics sees when this screen becomes
		// visible and when it stops.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}
	public void onBackPressed() {
		super.onBackPressed();
		Log.i(TAG, "back is pressed");
		finish();
	}

	/**
	 * Builds one cart row per HomePkg, each with a remove button whose confirm dialog changes the
	 * outer activity's lists, count, total and layout.
	 */
	public class ArrayAdapter_list_HomeBooking extends BaseAdapter{

		private Context context;
		String _oPostURL;
		String _oSoap, _oDecodedtext, _oAuthenticationKey, _oHodoID;
		InputMethodManager inputMethod;
		/**
		 * Keeps the list reference it is given. The activity passes its own pkgList, so any
		 * removal here also changes the activity's list.
		 */
		public ArrayAdapter_list_HomeBooking(HomeCareBookingActivity actvty,ArrayList<HomePkg> pkgList) {
			context = actvty;

			this.pkgList = pkgList;

		}
		ProgressDialog _oProgressDialog_mainActivity;
		@Override
		public int getCount() {
			System.out.println("hospital home packg list copunt:"
					+ pkgList.size());
			return pkgList.size();
		}
		HomePkg det = null;
		/**
		 * Field initializers run before the constructor body, so this empty list is always
		 * replaced by the constructor argument.
		 */
		private ArrayList<HomePkg> pkgList = new ArrayList<HomePkg>();
		ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
		ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();
		ServiceCall asyncTask = new ServiceCall();

		@Override
		public Object getItem(int position) {
			// Returns null and 0 rather than the HomePkg; getView indexes pkgList directly by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			System.out.println("hospital dr list pos:" + pos);
			ProgressDialog _oProgressDialog = new ProgressDialog(context);
			_oProgressDialog.setMessage("Deleting..");
			_oProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);

			// det is a shared field overwritten on every call, so each row's HomePkg is also
			// stored as the button tag; the click handler reads the tag rather than det.
			det = pkgList.get(pos);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View list = new View(context);

			// Inflated with a null parent, since rows are added to order_list_layout by the caller
			// rather than by a ListView.
			list = inflater.inflate(R.layout.homecare_cart_inflate, null);
			TextView package_name = (TextView) list
					.findViewById(R.id.package_name);

			TextView description = (TextView) list
					.findViewById(R.id.description);
			TextView price = (TextView) list.findViewById(R.id.price);

			LinearLayout RemoveButton = (LinearLayout) list.findViewById(R.id.RemoveButton);				
			list.setTag(det);

			Log.i(TAG,
					"the pos of the arraylist is in remove button =  "
							+ pos);
			RemoveButton.setTag(det);

			RemoveButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tag set on the button, so this is the HomePkg of the tapped row even
					// after det has moved on to other rows.
					final HomePkg item = (HomePkg) v.getTag();

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							context);

					// set title
					alertDialogBuilder.setTitle("Remove selected service");

					// set dialog message
					alertDialogBuilder
					.setMessage("Do you want to remove the service from the cart ?")
					.setCancelable(false)
					.setPositiveButton("Remove",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// remove the item from the cart and rebuild the list

							Log.i(TAG,"the current ID in the cart is "+item.getID());
							Log.i(TAG,"the pos of the arraylist is in remove button =  "+ pos);
							String priceToReduce = item.getPrice();
							// Removes by the position captured when this row was built. Because
							// the layout is then fully rebuilt, positions stay current. Example:
							// A, B, C with B removed leaves A, C, and C's rebuilt button now
							// removes index 1.
							pkgList.remove(pos);
							Service_name.remove(pos);
							cart_count = cart_count - 1;

							// Read after the removal, so the rebuild below creates exactly one row
							// per remaining item.
							int adapterCount = ad.getCount();

							Log.i(TAG,"adapterCount" +adapterCount);
							String reult;
							try
							{
								Log.i(TAG, "the item id for removal from cart = "+item.getID());
								// Deletes the cart row by item ID; the returned text is shown as
								// the toast.
								reult=Utils.removeItemFromCart(HomeCareBookingActivity.this, item.getID());								
								order_list_layout.removeAllViews();
								for (int i = 0; i < adapterCount; i++) {
									View childview = ad.getView(i,null, null);
									order_list_layout.addView(childview);
								}
								order_list_layout.invalidate();
								Toast.makeText(getApplicationContext(),reult, Toast.LENGTH_LONG).show();
							}
							catch(SQLiteException se)
							{
								Toast.makeText(getApplicationContext(),"Items not deleted from cart - database error", Toast.LENGTH_LONG).show();
							}


							// total is reduced even when the database delete failed. A price that
							// won't parse was not added to total, so nothing is taken off.
							try {
								total = total - Double.parseDouble(priceToReduce);
							} catch (Exception e) {
							}
							total_view.setText(String.valueOf(total));
							// The adapter's count is the size of the already shortened list, so
							// the item counter matches the rebuilt rows.
							noofitmes.setText(String.valueOf(getCount()));						
						}
					})
					.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.cancel();
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder
							.create();

					// show it
					alertDialog.show();
				}
			});

			package_name.setText(det.getTitle());
			description.setText(det.getDescription());
			price.setText(det.getPrice());

			// Row taps are taken with no action; only the remove button does anything.
			list.setOnClickListener(new OnClickListener()
			{    
				public void onClick(View v)
				{

				}
			});

			return list;
		}

	}

}
