/*
 * Shows a booking confirmation screen for one doctor's time slot and passes the booking on to
 * payment. onCreate shows a spinner, and a second later loadScreen reads the slot and doctor from
 * the intent extras, sends an XML request carrying the stored authentication key, and parses the
 * XML reply with getData into parallel lists of attributes. Those lists fill in the doctor
 * details, the charges and total, the photo, and a list of earlier visits the user can pick from.
 * The request and the image download run on worker threads and post their results back with
 * runOnUiThread. Tapping the footer checks the email, then starts PaymentGatewayActivity with the
 * slot, chosen visit, total and doctor extras and closes this screen.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AppointmentBookingActivity extends Activity
{
	/**
	 * Log tag used for the response and charge logs below.
	 */
	private static final String TAG = "com.alteto.myhodo";


	String  get_doc_title, get_doc_name,  get_doc_spec,  get_doc_im, get_doc_ID, doc_profile_note;
	
	RelativeLayout _oMenuappoi,chief_complaint,footer,_oMenuNonAllergy,_oMenuAllergy,_oMenuProblemsEdit,_oMenuEmergency,_oMenuProfile, _oMenuLogout;





	/**
	 * Parallel lists, one entry per DoctorProfile element in the reply, so index i in each list
	 * belongs to the same profile.
	 */
	ArrayList<String> doc_title        		= new ArrayList<String>();
	ArrayList<String> doc_name        		= new ArrayList<String>();
	ArrayList<String> doc_qualification		= new ArrayList<String>();
	ArrayList<String> doc_spec            	= new ArrayList<String>();
	ArrayList<String> doc_hosp            	= new ArrayList<String>();
	ArrayList<String> doc_address           = new ArrayList<String>();
	ArrayList<String> doc_exp            	= new ArrayList<String>();
	ArrayList<String> doc_fee            	= new ArrayList<String>();
	ArrayList<String> doc_image            	= new ArrayList<String>();
	ArrayList<String> doc_consulting_charge = new ArrayList<String>();
	ArrayList<String> doc_service_charge 	= new ArrayList<String>();
	
	/**
	 * Parallel lists, one entry per VisitedData element, used to build the earlier-visit rows.
	 */
	ArrayList<String> doc_profile_chiefcomplaint_date 	= new ArrayList<String>();
	ArrayList<String> doc_profile_chiefcomplaint_id 	= new ArrayList<String>();
	ArrayList<String> doc_profile_online_pay 			= new ArrayList<String>();

	ArrayList<String> doc_profile_chiefcomplaint 		= new ArrayList<String>();

	Display _display;
	int width,Height,height;
	ImageView _btnHome;
	ImageView _oMenu;
	Intent _oIntent;
	Point _oPoint;
	View _oView;
	View inflateProblem;
	int _popupwndHeight,_popupwndWidth;
	EditText chief_complaint_value;
	private AwesomeValidation mAwesomeValidation;
	RadioGroup revisit_radio_group;
	RadioButton revisit_radio,button;
	RelativeLayout service_charge_layout;
	TextView consult_charge;
	TextView service_charge,doctor_note;
	EditText getemail;

	int popupHeight,popupWidth;
	

	CheckBox revist;
	String get_employee_id,get_employee_time,get_employee_year,get_employee_month,get_employee_date;
	/**
	 * radio_id holds the ID of the last visit row tapped, decodedtext the raw reply, and final_val
	 * the rounded total that is sent to payment.
	 */
	String get_timing_id,get_booking_date,get_chief_value,radio_id,decodedtext,final_val,_oAuthenticationKey,_oHodoID;


	LinearLayout oDataLayout; 
	Display display;

	// Web service caller
	ServiceCall  	asyncTask 			       = new ServiceCall();
	/**
	 * Shared spinner: shown in onCreate, dismissed by the worker thread once the reply arrives,
	 * shown again by the footer and dismissed after payment starts.
	 */
	ProgressDialog _oProgressDialog_chiefcomplaint;
	
	String online_pay_value;
	
	
	InputMethodManager inputMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.appointment_booking);

		// Records a screen view for this activity on the app tracker.
		Tracker t = ((MyHoDoApp) getApplication()).getTracker(
				MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(AppointmentBookingActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Confirm Booking");
		
		Utils.setIcon(actionBar, AppointmentBookingActivity.this);
		
		inputMethod = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		// permitAll lifts the StrictMode thread checks for the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 

		_oProgressDialog_chiefcomplaint = new ProgressDialog(AppointmentBookingActivity.this);	
		_oProgressDialog_chiefcomplaint.setMessage("Loading..");
		_oProgressDialog_chiefcomplaint.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_chiefcomplaint.onBackPressed();
		_oProgressDialog_chiefcomplaint.show();

		// The handler posts to the main thread, so loadScreen runs there one second after
		// onCreate, with the spinner already showing.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
			public void run()
			{
				loadScreen();
			}
		}, 1000);	
	}


	/**
	 * Parses the XML string and returns the value of attributeName for every tagName element, in
	 * document order. For example, an input holding <DoctorProfile TL_Name="Dr. "/> with tag
	 * DoctorProfile and attribute TL_Name gives ["Dr. "]. An element without the attribute
	 * contributes an empty string, because getAttribute returns that for a missing attribute. A
	 * parse failure is caught and printed, and the method returns whatever it had collected, which
	 * is an empty list when parsing itself fails.
	 */
	public ArrayList<String> getData(String data, String tagName,String attributeName)
	{
		ArrayList<String> value = new ArrayList<String>();
		try
		{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));

			Document doc = dBuilder.parse(is);

			NodeList nodes = doc.getElementsByTagName(tagName);

			for (int i = 0, count = nodes.getLength(); i < count; i++) 
			{
				Node node = nodes.item(i);          
				// getElementsByTagName matches only elements, so this cast always holds.
				Element e = (Element) node;   
				String value1 = e.getAttribute(attributeName);
				value.add(value1);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;

		switch (item.getItemId())
		{
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed in the action bar.
			// Create a simple intent that starts the hierarchical parent activity and
			// use NavUtils in the Support Package to ensure proper handling of Up.

			Intent upIntent = new Intent(this, MainAppActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent))
			{
				// This activity is not part of the application's task, so create a new task
				// with a synthesized back stack.
				TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
				finish();
			}
			else
			{
				// This activity is part of the application's task, so simply
				// navigate up to the hierarchical parent activity.
				finish();
			}
			// Returning true marks the Up press as handled. Both branches above close this
			// activity.
			result = true;

			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Binds the views, reads the stored key and ID and the intent extras, then requests the doctor
	 * profile and fills the screen once the reply is in. The getExtras calls come before the try,
	 * so an intent with no extras throws before any request is made.
	 */
	public void loadScreen()
	{
		TextView doctor_name =(TextView)findViewById(R.id.chiefcomplaint_patientid);
		TextView doctor_spec =(TextView)findViewById(R.id.chiefcomplaint_Gender);
		TextView doctor_hosp =(TextView)findViewById(R.id.chiefcomplaint_age);
		TextView doctor_add =(TextView)findViewById(R.id.chiefcomplaint_address);
		TextView doctor_total_cahrge=(TextView)findViewById(R.id.total_value);
		footer=(RelativeLayout)findViewById(R.id.book_appoint);
		revist=(CheckBox)findViewById(R.id.recisit_check);

		TextView doctor_date=(TextView)findViewById(R.id.time_date);
		TextView doctor_month=(TextView)findViewById(R.id.time_month);
		TextView doctor_year=(TextView)findViewById(R.id.time_year);
		TextView doctor_time=(TextView)findViewById(R.id.main_time);
		consult_charge=(TextView)findViewById(R.id.con_value);
		service_charge_layout=(RelativeLayout)findViewById(R.id.service_charge);
		service_charge=(TextView)findViewById(R.id.serv_value);
		doctor_note=(TextView) findViewById(R.id.d_notes);

		ImageView imageView=(ImageView)findViewById(R.id.chiefcomplaint_patient_image);

		getemail=(EditText)findViewById(R.id.getemail);

		_oAuthenticationKey 		= Utils.getSharedPeference(AppointmentBookingActivity.this,"AuthenticationKey");
		_oHodoID                  = Utils.getSharedPeference(AppointmentBookingActivity.this,"HODO_ID");
		
		get_employee_id=getIntent().getExtras().getString("employee_id");
		get_employee_time=getIntent().getExtras().getString("employee_time");
		get_employee_year=getIntent().getExtras().getString("employee_year");
		get_employee_month=getIntent().getExtras().getString("employee_month");
		get_employee_date=getIntent().getExtras().getString("employee_day");
		get_timing_id=getIntent().getExtras().getString("booking_timing_id");
		get_booking_date=getIntent().getExtras().getString("booked_date");
		get_doc_title   = getIntent().getExtras().getString("get_doc_title");
		get_doc_name    = getIntent().getExtras().getString("get_doc_name");
		get_doc_spec    = getIntent().getExtras().getString("get_doc_spec");
		get_doc_im      = getIntent().getExtras().getString("get_doc_im");
		get_doc_ID      = getIntent().getExtras().getString("get_doc_ID");

		doctor_date.setText(get_employee_date);
		doctor_month.setText(get_employee_month);
		doctor_year.setText(get_employee_year);
		doctor_time.setText(get_employee_time);

		try
		{
			String _oSoap  = "<?xml version=\"1.0\"?>";
			// htmlEncode escapes the key so it fits inside the single-quoted attribute.
			// String.valueOf turns a null key into the text "null" rather than throwing.
			_oSoap  += "<Request RequestID=\"505\" AuthenticationKey='"+ TextUtils.htmlEncode(String.valueOf(_oAuthenticationKey)) +"'>";
			_oSoap  += "<Params>";
			_oSoap  += "<Doctor ID='"+ TextUtils.htmlEncode(String.valueOf(get_employee_id)) + "' />";
			_oSoap  += "</Params>";
			_oSoap  += "</Request>";

			if(_oSoap != "")
			{	
				final String postURL =  getString(R.string.URL_HODO);	// HoDo Web Service URL
				final String soap = _oSoap;
				// the request runs on its own thread, the screen is filled on the UI thread
				new Thread(new Runnable()
				{
				public void run()
				{

				// Blocking call on this worker thread; the reply string is stored in the field so
				// the UI runnable below can read it.
				decodedtext	   =  asyncTask.doInBackground(soap,postURL);	// Call Service Call


				// The spinner is dismissed before the screen is filled, right after the reply
				// returns.
				_oProgressDialog_chiefcomplaint.dismiss();	// Dismiss Progress Dialog

				Log.i(TAG,"the response of 505 is = "+decodedtext);

				runOnUiThread(new Runnable()
				{
				public void run()
				{
				try
				{	
					// Each getData call parses the whole reply again and reads one attribute from
					// every DoctorProfile element.
					doc_title  = getData(decodedtext,"DoctorProfile","TL_Name");
					doc_name  = getData(decodedtext,"DoctorProfile","EM_FirstName");
					doc_qualification = getData(decodedtext,"DoctorProfile","EM_Qualification");
					doc_spec = getData(decodedtext,"DoctorProfile","Department");
					doc_hosp = getData(decodedtext,"DoctorProfile","Hospital_Name");
					doc_address= getData(decodedtext,"DoctorProfile","EMEx_District");
					doc_fee= getData(decodedtext,"DoctorProfile","Consultation_Charge");
					doc_exp= getData(decodedtext,"DoctorProfile","PPD_Experience");
					doc_consulting_charge= getData(decodedtext,"DoctorProfile","Consultation_Charge");
					doc_service_charge= getData(decodedtext,"DoctorProfile","PSM_Hodo_Service_Charge");
					doc_profile_chiefcomplaint = getData(decodedtext,"VisitedData","CCD_Name");
					doc_profile_chiefcomplaint_date= getData(decodedtext,"VisitedData","PAD_Date");
					doc_profile_chiefcomplaint_id = getData(decodedtext,"VisitedData","CCD_ID_PK");


					// Image URLs come from Utils.getText and are read with the same index as
					// doc_name in the loop below.
					doc_image= Utils.getText(decodedtext,"DoctorProfile","PI_Image_URL"); 
					doc_profile_note = Utils.xmlParse(decodedtext,"Notes","Notes");

					// The helper's result is used only for the log line; the note view itself is
					// filled through Html.fromHtml on the next line.
					String nots_temp=fromHtml(doc_profile_note).toString();

					Log.i(TAG, "nots_temp= "+nots_temp);

					doctor_note.setText(Html.fromHtml(doc_profile_note));

					// This local final shadows the field of the same name, and it is the local
					// that the footer's listener sends as online_payment.
					final String  online_pay_value  = Utils.xmlParse(decodedtext,"DoctorProfile","PSM_Collect_Payment_Online");

					// Each pass overwrites the same views, so when the reply has several profiles
					// the last one is what stays on screen, while an image fetch starts for every
					// profile.
					for (int index = 0; index < doc_name.size(); index++) 
					{
						doctor_name.setText(doc_title.get(index)+doc_name.get(index));
						doctor_spec.setText(doc_spec.get(index));
						doctor_hosp.setText(doc_hosp.get(index));
						doctor_add.setText(doc_address.get(index));

						Log.i(TAG, "the value of doc_service_charge = "+doc_service_charge.get(index));
						// an empty charge counts as 0, so the sums below and the footer's listener still follow
						if (TextUtils.isEmpty(doc_service_charge.get(index))) doc_service_charge.set(index, "0");
						if (TextUtils.isEmpty(doc_consulting_charge.get(index))) doc_consulting_charge.set(index, "0");

						consult_charge.setText(doc_consulting_charge.get(index));

						// Float.valueOf throws on non-numeric text, which lands in the catch at
						// the end. A zero charge hides the whole service-charge row.
						if((Float.valueOf(doc_service_charge.get(index)) != null) && ((Float.valueOf(doc_service_charge.get(index)) != 0)))
						{
							service_charge.setText(doc_service_charge.get(index)); 
						}
						else
						{
							service_charge_layout.setVisibility(View.GONE); 
						}

						String imgURL = doc_image.get(index);
						
						String consultCharge = doc_consulting_charge.get(index);
						
						String serviceCharge = doc_service_charge.get(index);
						
						// Math.round returns an int. For example, consult "300" plus service
						// "20.5" gives 320.5, which rounds to 321, so final_val becomes "321.0"
						// and the view shows it followed by the rupee string.
						float vis=Math.round(Float.parseFloat(consultCharge)+Float.parseFloat(serviceCharge));
						
						final_val=Float.toString(vis);
						
						doctor_total_cahrge.setText(final_val+" "+ getString(R.string.rupee));
						URL url = null;
						try
						{
							// An empty image URL falls back to a fixed default avatar address.
							if(imgURL.equals(""))
							{
								imgURL = "https://clinic-portal.example/static/img/avatar_male.jpg";
							}

							url = new URL(imgURL);
						}
						catch (MalformedURLException e)
						{
							// On a malformed URL, url stays null. openConnection then throws
							// inside the worker's try, bmp stays null, and setImageBitmap(null)
							// clears the image.
							e.printStackTrace();
						}
						// the image is fetched on its own thread too; a failed fetch leaves the image empty
						final URL img_url = url;
						new Thread(new Runnable()
						{
						public void run()
						{
						Bitmap bmp = null;
						try
						{
							bmp = BitmapFactory.decodeStream(img_url.openConnection().getInputStream());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						final Bitmap img = bmp;
						runOnUiThread(new Runnable()
						{
						public void run()
						{
						imageView.setImageBitmap(img);
						}
						});
						}
						}).start();
					
					}

					// Container for the earlier-visit rows; the checkbox below makes it visible.
					oDataLayout = (LinearLayout)findViewById(R.id.chief_list);


					for (int j = 0; j < doc_profile_chiefcomplaint_id.size(); j++) 
					{
						// Inflating with attachToRoot false gives the row the parent's layout
						// params, and addView below does the actual attaching.
						inflateProblem 		= getLayoutInflater().inflate(R.layout.revisit_chief_inflate, oDataLayout, false);
						inflateProblem.setTag(j);

						TextView ch_text   =(TextView)inflateProblem.findViewById(R.id.c_text);
						TextView ch_date   =(TextView)inflateProblem.findViewById(R.id.c_date);
						RadioButton button =(RadioButton)inflateProblem.findViewById(R.id.chief_radio);
						
						ch_text.setText(doc_profile_chiefcomplaint.get(j));
						ch_date.setText(doc_profile_chiefcomplaint_date.get(j));
						// The visit ID is stored as the button's text so the click handler can
						// read it back.
						button.setText(doc_profile_chiefcomplaint_id.get(j));

						oDataLayout.addView(inflateProblem);

						button.setOnClickListener(new View.OnClickListener() 
						{
							public void onClick(View v) 
							{
								// Each tap replaces radio_id, so the last row tapped is the visit
								// sent as revisit_id.
								radio_id=button.getText().toString();						


							}
						});

					}
					
					revist.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							// Only the checked state is handled; unchecking leaves the list as it
							// is.
							if(((CheckBox) v).isChecked())
							{
								oDataLayout.setVisibility(View.VISIBLE);
							}
						}
					});
					footer.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							// An empty email puts an error on the field. A non-empty one must
							// match the emailPattern resource before payment starts.
							if (TextUtils.isEmpty(getemail.getText().toString())) 
							{
								getemail.setError("Email ID cannot be empty");

							} 
							else if (!getemail.getText().toString().matches(getResources().getString(R.string.emailPattern))) 
							{
								Toast.makeText(getApplicationContext(), "Please enter a valid email address", Toast.LENGTH_LONG).show();
							}
							else
							{
							    _oProgressDialog_chiefcomplaint.show();
							    
								 //Start new Thread
								   Thread thread = new Thread(new Runnable() 
								   {
								      @Override
								      public void run()
								      {
							
										Intent pay_intent = new Intent(AppointmentBookingActivity.this, PaymentGatewayActivity.class); //Start Payment Gateway Activity
										// get_chief_value is set to null here, so the
										// chief_complaint extra is always null.
										get_chief_value = null;
										pay_intent.putExtra("slot_id",get_timing_id);
										pay_intent.putExtra("booking_date",get_booking_date);
										pay_intent.putExtra("chief_complaint",get_chief_value);	
										// radio_id is still null if no visit row was tapped.
										pay_intent.putExtra("revisit_id",radio_id);	
										pay_intent.putExtra("online_payment",online_pay_value);	
										// The consultation_charge extra carries the rounded total
										// of both charges, not the consult charge alone.
										pay_intent.putExtra("consultation_charge", final_val);
										pay_intent.putExtra("get_doc_title",get_doc_title);
										pay_intent.putExtra("get_doc_name",get_doc_name);
										pay_intent.putExtra("get_doc_spec",get_doc_spec);
										pay_intent.putExtra("get_doc_im",get_doc_im);
										pay_intent.putExtra("get_doc_ID",get_doc_ID);
										pay_intent.putExtra("getemail",getemail.getText().toString());

										startActivity(pay_intent);
										// finish removes this screen, so going back from payment
										// does not return here.
										finish();
										_oProgressDialog_chiefcomplaint.dismiss();	//Dismiss Progress Dialog
										
									 }
								    });
								 thread.start();
							}	    
						}});
					
				}

				catch (Exception e)
				{
					e.printStackTrace();

					System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb"+e.toString());
					Utils.Exception(AppointmentBookingActivity.this);

				}
				}
				});
				}
				}).start();
		   }
		}
		catch (Exception e)
				
		{
			
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees when this screen starts and
		// stops.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	/**
	 * On API level 24 and above it uses the mode-taking fromHtml with legacy mode. On older levels
	 * it falls back to the one-argument form, which that annotation keeps from warning.
	 */
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) 
	{
		Spanned result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
		{
			result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		} else {
			result = Html.fromHtml(html);
		}
		return result;
	}
}
