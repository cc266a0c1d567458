/*
 * Lets the user edit the address, city and pincode of the profile passed in the intent extra
 * "profiledata", then saves the change to the server. onCreate fills the four fields from that
 * profile. onSaveButtonClick validates the fields, then starts a worker thread that sends a
 * request with RequestID 1252 carrying the escaped values and the stored AuthenticationKey. When
 * FunctionStatus is "1", the same profile object is updated and handed back as the RESULT_OK extra
 * "profiledata"; otherwise a toast is shown and the screen stays open. A non-cancelable spinner
 * dialog is shown while the request runs.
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
import com.alteto.myhodo.objects.profile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

public class ContactProfileActivity extends Activity {
	/**
	 * Assigned in onSaveButtonClick and read by its worker thread; onCreate stores only Address2
	 * in a field and keeps the other three views in locals.
	 */
	EditText Address1, Address2, City, Pincode;
	String OTP;
	String MobileNo;
	String CountryCode;
	String Card_Number;
	ServiceCall asyncTask = new ServiceCall();
	String AuthenticationKey;
	ProgressDialog _oProgressDialog_mainActivity;
	/**
	 * Message for the failure toast; it is set on the worker thread and read inside the Runnable
	 * posted to the UI thread.
	 */
	String err = "";
	private static final String TAG = "com.alteto";
	/**
	 * Profile received from the caller; on success it is changed in place and returned as the
	 * result extra.
	 */
	profile profiledata;
	private AwesomeValidation mAwesomeValidation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_contact);
		Tracker t = ((MyHoDoApp) getApplication())
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(ContactProfileActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		// The extra must be present, because the setText calls below use it without a null check.
		profiledata = (profile) this.getIntent().getSerializableExtra("profiledata");

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Edit Contact");
		Utils.setIcon(actionBar, this);
		EditText Address1 = (EditText) findViewById(R.id.Address1);
		Address2 = (EditText) findViewById(R.id.Address2);
		EditText City = (EditText) findViewById(R.id.City);
		EditText Pincode = (EditText) findViewById(R.id.Pincode);

		Address1.setText(profiledata.getAddress1());
		Address2.setText(profiledata.getAddress2());
		City.setText(profiledata.getCity());
		Pincode.setText(profiledata.getPincode());
		final RelativeLayout myButton = (RelativeLayout) findViewById(R.id.book_appoint);

		// Lets the keyboard's Go or Done key on the last field trigger the same click as tapping
		// the book_appoint layout.
		Pincode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				System.out.println("actionId : " + actionId + ",2,6");
				if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					myButton.performClick();
				}
				// Returning false leaves the event unconsumed, so the default IME handling still
				// runs after the click.
				return false;
			}
		});

	}

	/**
	 * Closes the screen without calling setResult, so the caller gets the default canceled result
	 * and the profile stays unchanged.
	 */
	public void onCancelButtonClick(View v) {
		finish();
	};

	// Escapes a value for use inside an XML attribute
	private static String escapeXml(String value) {
		// The ampersand is replaced first; if it were replaced later, the '&' in '&lt;' would turn
		// into '&amp;lt;'. Example: a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Runs the pattern validation, then the blank checks, and only then starts the request; each
	 * tap builds a fresh validator, so rules from earlier taps are not kept.
	 */
	public void onSaveButtonClick(View v) {

		mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
		mAwesomeValidation.addValidation(this, R.id.Address1,
				getString(R.string.valid_alpha_numeric),
				R.string.validation_address);
		mAwesomeValidation.addValidation(this, R.id.City,
				getString(R.string.valid_alpha_numeric),
				R.string.validation_city);
		mAwesomeValidation.addValidation(this, R.id.Address2,
				getString(R.string.valid_alpha_numeric),
				R.string.validation_address);
		mAwesomeValidation.addValidation(this, R.id.Pincode,
				getString(R.string.valid_alpha_numeric),
				R.string.validation_pin);
		if (mAwesomeValidation != null) {
			mAwesomeValidation.clear();
		}
		// If any registered rule fails, nothing below runs.
		Boolean validation_status = mAwesomeValidation.validate();
		if(validation_status) {
		
		// Stores the views in fields so the worker thread can read their text.
		Address1 = (EditText) findViewById(R.id.Address1);
		City = (EditText) findViewById(R.id.City);
		Pincode = (EditText) findViewById(R.id.Pincode);
		Address2 = (EditText) findViewById(R.id.Address2);
		
		// Only the first blank field among Address1, City and Pincode is reported; Address2 is not
		// checked here.
		if (Address1.getText().toString().trim().equals(""))
			 { Toast.makeText(this,getString(R.string.validation_address), Toast.LENGTH_SHORT).show();
			}
		 else if (City.getText().toString().trim().equals("")) { Toast.makeText(this,
				 getString(R.string.validation_city), Toast.LENGTH_SHORT).show(); 
		   } else if (Pincode.getText().toString().trim().equals("")) 
		   { Toast.makeText(this, getString(R.string.validation_pin), Toast.LENGTH_SHORT).show();
		   } else {

			try {

				// Both values come from shared preferences; the HODO_ID value is kept in
				// Card_Number.
				AuthenticationKey = Utils.getSharedPeference(this,
						"AuthenticationKey");
				Card_Number = Utils.getSharedPeference(this, "HODO_ID");
				_oProgressDialog_mainActivity = new ProgressDialog(this);

				// set progressdialog message
				_oProgressDialog_mainActivity
						.setMessage(getString(R.string.loading_msg));
				_oProgressDialog_mainActivity
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				// disable dialog box on outside click
				_oProgressDialog_mainActivity.setCancelable(false);
				_oProgressDialog_mainActivity.show();

				// The request runs off the UI thread; exceptions thrown inside run() go to the
				// inner catch, never to the outer catch around this block.
				new Thread(new Runnable() {
					public void run() {

						try {
							// Attribute values are quoted with single quotes, and escapeXml also
							// encodes quotes, so a value like O'Neil becomes O&apos;Neil and
							// cannot end the attribute early.
							String Soap = "<?xml version=\"1.0\"?>";
							Soap = Soap
									+ "<Request  RequestID=\"1252\" AuthenticationKey='"
									+ AuthenticationKey
									+ "'>";
							Soap = Soap + "<Params>";
							Soap = Soap + "<ProfileData Pincode = '"
									+ escapeXml(Pincode.getText().toString()) + "' City = '"
									+ escapeXml(City.getText().toString()) + "' Address1 = '"
									+ escapeXml(Address1.getText().toString()) + "' Address2= '"
									+ escapeXml(Address2.getText().toString()) + "'  />";
							Soap = Soap + "</Params>";
							Soap = Soap + "</Request>";

							// Called directly on this worker thread, so it blocks until the
							// response text is returned.
							String decodedtext = asyncTask.doInBackground(
									Soap, getString(R.string.URL_HODO));

							Log.i(TAG, "the response of 1252 =  "
									+ decodedtext);

							Utils.xmlParse(decodedtext,
									"Response", "Message");

							// Only FunctionStatus decides the outcome; the value "1" is treated as
							// success.
							String FunctionStatus = Utils.xmlParse(decodedtext,
									"Response", "FunctionStatus");

							Utils.xmlParse(decodedtext,
									"Response", "TransactionID");
							if (FunctionStatus.equals("1")) {
								Intent data = new Intent();
								// Copies the edited text into the caller's profile object so the
								// returned extra matches what was saved.
								profiledata.setAddress1(Address1.getText()
										.toString());
								profiledata.setCity(City.getText().toString());
								profiledata.setPincode(Pincode.getText()
										.toString());
								profiledata.setAddress2(Address2.getText()
										.toString());
								data.putExtra("profiledata", profiledata);
								setResult(Activity.RESULT_OK, data);
								_oProgressDialog_mainActivity.dismiss();
								finish();

							} else {

								// This runs on the worker thread, so the toast is posted with
								// runOnUiThread, because a Toast has to be shown from the UI
								// thread.
								err = "Transaction failed ";

								if (!err.equals("")) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(ContactProfileActivity.this,
													err, Toast.LENGTH_SHORT).show();
										}
									});
								}
							}

						} catch (Exception e) {

							// Errors in the request, parse or result steps end here; the generic
							// handler runs on the UI thread with the application context.
							_oProgressDialog_mainActivity.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {

									Context con = getApplicationContext();
									Utils.Exception(con);

								}
							});

						}
						// Covers the failure path, where the dialog was not dismissed earlier.
						if (_oProgressDialog_mainActivity.isShowing()) {
							_oProgressDialog_mainActivity.dismiss();
						}
					}
				}).start();
			} catch (Exception e) {
				// Reached only for errors while reading preferences or showing the dialog, since
				// the worker thread handles its own errors.
				Toast.makeText(this, "Transaction failed " + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		 }

	};
	}
	

	/**
	 * Up from the action bar always finishes this screen. When the screen is outside the app's
	 * task, MainAppActivity is first started in a new task. Other items are passed to the
	 * framework, and its result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			Intent upIntent = new Intent(this, MainAppActivity.class);
			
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
				// navigate up to the logical parent activity.
				finish();
			}

			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics records the span in which this
		// screen is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
