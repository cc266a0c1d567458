/*
 * Lets the user enter a doctor's name and contact number, validates them, and posts them as an XML
 * request to the service URL in the URL_HODO string resource, on a worker thread. The caller
 * passes its current PhysicianList as a serializable extra. When the response's FunctionStatus is
 * "1", the activity appends a new PhysicianDetails keyed by the returned TransactionID and hands
 * the whole list back through setResult before finishing. Any other status shows a toast and
 * leaves the form open for another try. Screen views and start and stop events are reported to
 * Google Analytics.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.PhysicianDetails;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.meyerlaurent.cactv.AutoCompleteContactTextView;

import java.util.ArrayList;

public class EmergencyDoctorActivity extends Activity {

	private static final String TAG = "com.alteto";
	private AwesomeValidation mAwesomeValidation;
	/**
	 * Its doInBackground is called directly from the worker thread with the request body and URL,
	 * and the String it returns is parsed as the response.
	 */
	ServiceCall asyncTask = new ServiceCall();

	/**
	 * A new dialog is created and shown on each save; the worker thread dismisses it on success,
	 * on exception and in a final isShowing check.
	 */
	ProgressDialog _oProgressDialog_mainActivity;

	/**
	 * AuthenticationKey and Card_Number are read from shared preferences on each save and then
	 * read by the worker thread while it builds the request.
	 */
	String AuthenticationKey;
	String MobileNo;
	String OTP;
	String Card_Number;

	/**
	 * Copied from the form on the UI thread before the worker starts, so the thread reads fixed
	 * strings rather than the live views.
	 */
	String Doctors_Name;
	String Doctors_Contact;

	String CountryCode;

	/**
	 * onCreate replaces this empty default with the list from the launching intent, so the field
	 * is null if the caller omits the extra.
	 */
	ArrayList<PhysicianDetails> PhysicianList = new ArrayList<PhysicianDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_doctor);

		// Get tracker.
		Tracker t = ((MyHoDoApp) getApplication())
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName(EmergencyDoctorActivity.class.getName());
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		Intent in = getIntent();

		// The caller must pass its list under "PhysicianList"; the save path appends to this same
		// list and returns it under the same key.
		PhysicianList = ((ArrayList<PhysicianDetails>) in
				.getSerializableExtra("PhysicianList"));
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Add Doctor");
		Utils.setIcon(actionBar, EmergencyDoctorActivity.this);
		
		AutoCompleteContactTextView ContactNo = (AutoCompleteContactTextView) findViewById(R.id.ContactNo);
		
		final RelativeLayout myButton = (RelativeLayout) findViewById(R.id.book_appoint);

		// Pressing Go or Done on the contact field performs a click on the book_appoint view, so
		// the keyboard action starts the same path as a tap on it.
		ContactNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				System.out.println("actionId : " + actionId + ",2,6");
				
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE){
					myButton.performClick();
				}
					
				// Returning false leaves the event unconsumed, so the editor's own default
				// handling still runs after the click.
				return false;
			}
		});
	}

	private void addValidation(Activity AppointmentComponent_activity) {

	}

	/**
	 * Finishing without setResult leaves the result as RESULT_CANCELED, so the caller gets no list
	 * back.
	 */
	public void onCancelButtonClick(View v) {

		finish();

	}

	

	public void onSaveButtonClick(View v) {

		/****** Validations goes here ********/
		mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
	
		// The name must match the valid_alpha_only pattern and the contact must match
		// valid_numeric_only; a new validator per click keeps rules from piling up across taps.
		mAwesomeValidation.addValidation(this, R.id.Name,
				getString(R.string.valid_alpha_only),
				R.string.validation_dr_name);
		
		mAwesomeValidation.addValidation(this, R.id.ContactNo,
				getString(R.string.valid_numeric_only),
				R.string.validation_contact_number);

		// clear() wipes error marks left by an earlier attempt before validate() sets new ones.
		if (mAwesomeValidation != null)
			mAwesomeValidation.clear();

		Boolean validation_status = mAwesomeValidation.validate();

		if (validation_status) {
			EditText Name = (EditText) findViewById(R.id.Name);
			// A name of only spaces trims to empty and is rejected here with a toast, even if it
			// got past the pattern.
			if (Name.getText().toString().trim().equals("")) {
				Toast.makeText(this, getString(R.string.validation_dr_name),
						Toast.LENGTH_SHORT).show();

			} else {

				AutoCompleteContactTextView ContactNo = (AutoCompleteContactTextView) findViewById(R.id.ContactNo);
				

				
				Doctors_Contact = ContactNo.getText().toString();


		

				Doctors_Name = Name.getText().toString();

				// This catch only covers the setup on the UI thread; errors inside the worker are
				// caught by its own handler.
				try {
					
					
						AuthenticationKey = Utils.getSharedPeference(EmergencyDoctorActivity.this, "AuthenticationKey");
						Card_Number = Utils.getSharedPeference(EmergencyDoctorActivity.this, "HODO_ID");

						_oProgressDialog_mainActivity = new ProgressDialog(this);
						_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
						_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						// The dialog cannot be cancelled, so the user cannot act on the form while
						// the request is pending.
						_oProgressDialog_mainActivity.setCancelable(false);
						_oProgressDialog_mainActivity.show();

						new Thread(new Runnable() {
							public void run() {
								try {
									// Built by string concatenation; for example, a name O'Neil is
									// sent as Doctors_Name='O&#39;Neil' after htmlEncode.
									String Soap = "<?xml version=\"1.0\"?>";

									Soap = Soap
											+ "<Request RequestID=\"1262\" AuthenticationKey=\""
											+ AuthenticationKey + "\" >";

									Soap = Soap + "<Params>";

									// User input is escaped so it cannot break out of the attribute values
									Soap = Soap + "<DoctorsDetails Doctors_ID_PK='0' Card_Number='"
											+ Card_Number
											+ "' Doctors_Name='"
											+ TextUtils.htmlEncode(Doctors_Name)
											+ "' Doctors_Contact='"
											+ TextUtils.htmlEncode(Doctors_Contact)
											+ "' />";

									Soap = Soap + "</Params>";

									Soap = Soap + "</Request>";

									String decodedtext = asyncTask
											.doInBackground(Soap,
													getString(R.string.URL_HODO));
									
									Log.i(TAG,"the respose of1262 is = "+decodedtext);

									Utils.xmlParse(decodedtext,
											"Response", "Message");
									String FunctionStatus = Utils.xmlParse(decodedtext,
											"Response", "FunctionStatus");
									String TransactionID = Utils.xmlParse(decodedtext,
											"Response", "TransactionID");
									// Only the exact string "1" counts as success.
									if (FunctionStatus.equals("1")) {

										PhysicianDetails oPhysiDetails = new PhysicianDetails();
										
											oPhysiDetails.setPEPD_Doctor_Contact_No(Doctors_Contact);
									
										
											oPhysiDetails.setPEPD_Doctor_Name(Doctors_Name);
										
										
											// The TransactionID from the response becomes the new
											// entry's key.
											oPhysiDetails.setPEPD_ID_PK(TransactionID);
									

										PhysicianList.add(oPhysiDetails);

										Intent data = new Intent();

										// The full list, with the new entry last, is returned so
										// the caller can replace its copy.
										data.putExtra("PhysicianList",
												PhysicianList);

										setResult(Activity.RESULT_OK, data);

										_oProgressDialog_mainActivity.dismiss();

										finish();
									} else {
										// Toasts must be shown on the UI thread, hence
										// runOnUiThread from the worker.
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														EmergencyDoctorActivity.this,
														"Transaction failed ",
														Toast.LENGTH_SHORT).show();
											}
										});

									}
								} catch (Exception e) {


									_oProgressDialog_mainActivity.dismiss();

									// Utils.Exception is given the application context and runs on
									// the UI thread.
									runOnUiThread(new Runnable() {
										public void run() {
											Context con = getApplicationContext();
											Utils.Exception(con);
										}
									});

								}
								// Covers the failure-status branch, which shows its toast but does
								// not dismiss the dialog itself.
								if (_oProgressDialog_mainActivity.isShowing()) {
									_oProgressDialog_mainActivity.dismiss();
								}
							}
						}).start();

					
				} catch (Exception e) {
					Toast.makeText(this, "Transaction failed " + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					
				}

			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown.
			Intent upIntent = new Intent(this, MainAppActivity.class);
			// Both branches finish; only when this activity runs outside the app's own task is a
			// new task started with MainAppActivity first.
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new
				// task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(this)
						// Add all of this activity's parents to the back stack
						.addNextIntent(upIntent)
						// Navigate up to the closest parent
						.startActivities();
				finish();
			} else {
				// This activity is part of this app's task, so simply
				// finish back to the previous activity.
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with reportActivityStop in onStop so analytics sees the activity's visible span.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
