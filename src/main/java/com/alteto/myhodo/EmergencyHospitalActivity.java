/*
 * Lets the user enter a hospital's name, place, contact number and medical record number,
 * validates them, and posts them as an XML request to the service URL in the URL_HODO string
 * resource, on a worker thread. The caller passes its current HospitalList as a serializable
 * extra. When the response's FunctionStatus is "1", a new HospitalDetails keyed by the returned
 * TransactionID is appended and the whole list is returned through setResult before the activity
 * finishes. Any other status shows a toast and keeps the form open. Screen views and start and
 * stop events go to Google Analytics.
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
import com.alteto.myhodo.objects.HospitalDetails;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.meyerlaurent.cactv.AutoCompleteContactTextView;

import java.util.ArrayList;

public class EmergencyHospitalActivity extends Activity {
	
	private static final String TAG = "com.alteto";
	private AwesomeValidation mAwesomeValidation;
	/**
	 * Its doInBackground is called directly from the worker thread with the request body and URL,
	 * and its String result is parsed for FunctionStatus and TransactionID.
	 */
	ServiceCall asyncTask = new ServiceCall();
	
	/**
	 * Shown before the worker starts and dismissed by it on success, on exception, or by the
	 * isShowing check at the end of run.
	 */
	ProgressDialog _oProgressDialog_mainActivity;
	
	/**
	 * Both are loaded from shared preferences on each save and read by the worker thread when it
	 * builds the request.
	 */
	String AuthenticationKey;
	String Card_Number;
	
	/**
	 * Filled from the form on the UI thread before the worker starts, so the thread works on fixed
	 * copies.
	 */
	String sHospital_Name;
	String sHospital_Place;
	String sHospital_contact;
	String sHospital_MRN;
	String sCompany;
	String sContactNo;
	String sPolicyNo;
	
	/**
	 * onCreate replaces this empty default with the intent's list, leaving null if the caller
	 * omits the extra.
	 */
	ArrayList<HospitalDetails> HospitalList = new ArrayList<HospitalDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_hospital);
		
		// Get tracker.
        Tracker t = ((MyHoDoApp) getApplication()).getTracker(
            MyHoDoApp.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(EmergencyHospitalActivity.class.getName());
        
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		Intent in = getIntent();

		// The caller must pass its list under "HospitalList"; a successful save appends to it and
		// returns it under the same key.
		HospitalList = ((ArrayList<HospitalDetails>) in.getSerializableExtra("HospitalList"));
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Add Hospital");
		Utils.setIcon(actionBar, EmergencyHospitalActivity.this);
		
		EditText Place = (EditText) findViewById(R.id.Place);

		final RelativeLayout myButton = (RelativeLayout) findViewById(R.id.book_appoint);
		
		// Pressing Go or Done on the place field performs a click on the book_appoint view, so the
		// keyboard starts the same path as a tap; returning false leaves the editor's own handling
		// in place.
		Place.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				System.out.println("actionId : " + actionId + ",2,6");
				
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE){
					myButton.performClick();
				}
					
				return false;
			}
		});
	}

	
	/**
	 * Finishing without setResult returns RESULT_CANCELED and no list to the caller.
	 */
	public void onCancelButtonClick(View v) {

		finish();

	}

	

	public void onSaveButtonClick(View v) {

		/****** Validations goes here ********/
		mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
	
		// A fresh validator per click keeps the rules from stacking across repeated taps.
		mAwesomeValidation.addValidation(this, R.id.Name,
				getString(R.string.valid_alpha_only),
				R.string.validation_hospital_name);
		
		// For example, 98765 passes and an empty field fails, since the pattern needs at least one
		// digit.
		mAwesomeValidation.addValidation(this, R.id.ContactNo,
				"[0-9]+",
				R.string.validation_contact_number);
		
		// The medical record number field has no rule, so it may be sent empty.
		mAwesomeValidation.addValidation(this, R.id.Place,
				getString(R.string.valid_alpha_only),
				R.string.validation_place);

		// clear() removes error marks from an earlier attempt before validate() sets new ones.
		if (mAwesomeValidation != null)
			mAwesomeValidation.clear();

		Boolean validation_status = mAwesomeValidation.validate();

		if (validation_status) {
			EditText Name = (EditText) findViewById(R.id.Name);
			EditText MRNNo = (EditText) findViewById(R.id.MRNNo);
			AutoCompleteContactTextView ContactNo = (AutoCompleteContactTextView) findViewById(R.id.ContactNo);
			
			// A name of only spaces trims to empty and is rejected with a toast even if it passed
			// the pattern.
			if (Name.getText().toString().trim().equals("")) {
				Toast.makeText(this, getString(R.string.validation_hospital_name),
						Toast.LENGTH_SHORT).show();

			} else {

				EditText Place = (EditText) findViewById(R.id.Place);

				sHospital_Name = Name.getText().toString();
				sHospital_Place = Place.getText().toString();
				sHospital_contact = ContactNo.getText().toString();
				sHospital_MRN = MRNNo.getText().toString();
				
				// This catch covers only the UI-thread setup; the worker has its own handler.
				try {
					
					
					AuthenticationKey = Utils.getSharedPeference(EmergencyHospitalActivity.this, "AuthenticationKey");
					Card_Number = Utils.getSharedPeference(EmergencyHospitalActivity.this, "HODO_ID");
					
					_oProgressDialog_mainActivity = new ProgressDialog(this);
					_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
					_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// Not cancelable, so the form cannot be used again until the worker dismisses
					// the dialog.
					_oProgressDialog_mainActivity.setCancelable(false);
					_oProgressDialog_mainActivity.show();

					new Thread(new Runnable() {
						public void run() {
							try {
								// Built by concatenation; for example, a place St. Mary's is sent
								// as Hospital_Place='St. Mary&#39;s' after htmlEncode.
								String Soap = "<?xml version=\"1.0\"?>";
	
								Soap = Soap
										+ "<Request RequestID=\"1263\" AuthenticationKey=\""
										+ AuthenticationKey + "\" >";
	
								Soap = Soap + "<Params>";
	
								// User input is escaped so it cannot break out of the attribute values
								Soap = Soap + "<HospitalDetails Hospital_ID_PK='0' Card_Number='"
										+ Card_Number
										+ "' Hospital_Name='"
										+ TextUtils.htmlEncode(sHospital_Name)
										+ "' Hospital_Place='"
										+ TextUtils.htmlEncode(sHospital_Place)
										+ "' Hospital_contact='"
										+ TextUtils.htmlEncode(sHospital_contact)
										+ "' Hospital_MRN='"
										+ TextUtils.htmlEncode(sHospital_MRN)
										+ "' />";
	
								Soap = Soap + "</Params>";
	
								Soap = Soap + "</Request>";
		
								String decodedtext = asyncTask
										.doInBackground(Soap,
												getString(R.string.URL_HODO));
								
								Log.i(TAG,"the response for 1263 is = "+decodedtext);
	
								Utils.xmlParse(decodedtext,
										"Response", "Message");
								String FunctionStatus = Utils.xmlParse(decodedtext,
										"Response", "FunctionStatus");
								String TransactionID = Utils.xmlParse(decodedtext,
										"Response", "TransactionID");
								// Only the exact string "1" is treated as success.
								if (FunctionStatus.equals("1")) {
	
									HospitalDetails oHospitalDetails = new HospitalDetails();
									
									// The new entry takes the server's TransactionID as its key,
									// while the other fields come from the copies taken before the
									// thread started.
									oHospitalDetails.setPEHD_ID_PK(TransactionID);
									oHospitalDetails.setPEHD_Hospital_City(sHospital_Place);
									oHospitalDetails.setPEHD_Hospital_Contact_No(sHospital_contact);
									oHospitalDetails.setPEHD_Hospital_MR_No(sHospital_MRN);
									oHospitalDetails.setPEHD_Hospital_Name(sHospital_Name);
									
									HospitalList.add(oHospitalDetails);
	
									Intent data = new Intent();
	
									// The full list, with the new entry appended last, is returned
									// so the caller can replace its own copy.
									data.putExtra("HospitalList",
											HospitalList);
	
									setResult(Activity.RESULT_OK, data);
	
									_oProgressDialog_mainActivity.dismiss();
	
									finish();
								} else {
									// Toasts need the UI thread, so the failure message is posted
									// through runOnUiThread.
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(
													EmergencyHospitalActivity.this,
													"Transaction failed ",
													Toast.LENGTH_SHORT).show();
										}
									});
	
								}
							} catch (Exception e) {
	
								_oProgressDialog_mainActivity.dismiss();
	
								// Utils.Exception receives the application context and runs on the
								// UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										Context con = getApplicationContext();
										Utils.Exception(con);
									}
								});
	
							}
							// Needed for the failure-status branch, which shows its toast without
							// dismissing the dialog.
							if (_oProgressDialog_mainActivity.isShowing()) {
								_oProgressDialog_mainActivity.dismiss();
							}
						}
					}).start();
	
				} catch (Exception e) {
					Toast.makeText(this, "Transaction failed " +e.getMessage(),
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
			// Both branches finish; only outside the app's own task is a new task started with
			// MainAppActivity first.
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

	    // Paired with reportActivityStop in onStop to mark the span in which the activity is
	    // visible.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();

	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
