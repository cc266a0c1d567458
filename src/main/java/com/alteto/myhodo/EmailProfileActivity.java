/*
 * Edits the email address of a profile passed in the starting intent. onCreate shows the current
 * address, and onSaveButtonClick checks the new one against two patterns before sending it from a
 * worker thread as an XML request with RequestID 1253. When the response's FunctionStatus is "1",
 * the address is written into the profile object and that object is returned as the activity
 * result under the same "profiledata" key. Otherwise a toast reports the failure and the screen
 * stays open.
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
import com.alteto.myhodo.objects.profile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

public class EmailProfileActivity extends Activity {

	private static final String TAG = "com.alteto.blueline";
	/**
	 * Must be supplied as the "profiledata" extra with a non-null email, since onCreate calls
	 * getEmail().equals on it.
	 */
	profile profiledata;
	ProgressDialog _oProgressDialog_mainActivity;
	/**
	 * Assigned only in onSaveButtonClick; onCreate uses a local variable of the same name instead.
	 */
	EditText Email;
	
	String MobileNo;
	String CountryCode;
	String AuthenticationKey;
	String Card_Number;
	String OTP;
	/**
	 * Message shown by the UI-thread toast when the server reports a failure.
	 */
	String err = "";
	ServiceCall asyncTask = new ServiceCall();
	private AwesomeValidation mAwesomeValidation;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_email);
		
		profiledata = (profile) getIntent().getSerializableExtra("profiledata");
		
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Edit Email");
		 
	    
		Utils.setIcon(actionBar,EmailProfileActivity.this);
		 
		 
		 
		 
		 EditText Email = (EditText)findViewById(R.id.Email);
		 Email.setText(profiledata.getEmail());
		 
		 // The label is hidden once the profile already has an address.
		 if(!profiledata.getEmail().equals("")){
				TextView emailtextlabel = (TextView)findViewById(R.id.emailtextlabel);
				emailtextlabel.setVisibility(View.INVISIBLE);
		 }
		 
		 
		 
		 // Finishing the typing with Go or Done performs a click on this layout, so a keyboard
		 // submit acts as a tap on it.
		 final RelativeLayout myButton = (RelativeLayout)findViewById(R.id.book_appoint);
		 
		 Email.setOnEditorActionListener(new TextView.OnEditorActionListener()
		 {
		     @Override
		     public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		     {
		         System.out.println("actionId : "+actionId+",2,6");
		         if(actionId==EditorInfo.IME_ACTION_GO ||actionId==EditorInfo.IME_ACTION_DONE)
		             myButton.performClick();
		            
		             // Returning false leaves the action unconsumed, so the keyboard's default
		             // handling still runs.
		             return false;
		     }
		 });
		
		
	}
	/**
	 * Finishes with no result set, so the caller keeps its current profile.
	 */
	public void onCancelButtonClick(View v) {
		finish();
	}
	public void onSaveButtonClick(View v) {
		
		Email = (EditText)findViewById(R.id.Email);
		String emailval = Email.getText().toString().trim();
		String result = emailval;
		String varr[] = emailval.split("@");
		result = varr[0];
		if( !emailval.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z]+") && !emailval.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z0-9-]+\\.+[a-zA-Z]+"))
		{
			Log.i(TAG, "We ARE IN ELSE PART OF EMAIL VALIDATION");
			Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();

		}
		else
		{
			Log.i(TAG, "the result of the truncation is = "+result);
			Toast.makeText(getApplicationContext(), "valid email address", Toast.LENGTH_LONG).show();
			Log.i(TAG, "We ARE IN if PART OF EMAIL VALIDATION");
			
			try{
				
				// To get the Authentication key and card number of sending request
				AuthenticationKey = Utils.getSharedPeference(this,"AuthenticationKey");
				Card_Number = Utils.getSharedPeference(this,"HODO_ID");

				// The dialog cannot be cancelled, so it blocks further taps until the worker
				// thread dismisses it.
				_oProgressDialog_mainActivity = new ProgressDialog(this);
				_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
				_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				_oProgressDialog_mainActivity.setCancelable(false);
				_oProgressDialog_mainActivity.show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String _Soap = "<?xml version=\"1.0\"?>";
								_Soap += "<Request  RequestID=\"1253\" AuthenticationKey='"+AuthenticationKey+"'>";
									_Soap += "<Params>";	
										// The trimmed address that passed validation is put into
										// the attribute without escaping.
										_Soap += "<ProfileData Email = '"+emailval+"'  />";							
									_Soap +="</Params>";	
								_Soap +="</Request>";
							// Runs the request synchronously on this worker thread and returns the
							// response text.
							String decodedtext = asyncTask.doInBackground(_Soap,getString(R.string.URL_HODO));
							
							
							Utils.xmlParse(decodedtext,"Response","Message");
							String FunctionStatus = Utils.xmlParse(decodedtext,"Response","FunctionStatus");
							Utils.xmlParse(decodedtext,"Response","TransactionID");
							
							// Only FunctionStatus "1" counts as success, and only then is the
							// profile object updated, so a failed save leaves it unchanged.
							if(FunctionStatus.equals("1"))
							{
								
								// finish the activity and send the updated profile data to the previous screen
								Intent data = new Intent();
								profiledata.setEmail(emailval);
								// Returned under the key it arrived under, now holding the new
								// address.
								data.putExtra("profiledata",profiledata);
								setResult(RESULT_OK, data); 
								_oProgressDialog_mainActivity.dismiss();
								
								finish();
							}
							else
							{
								err = "Transaction failed ";
								
								if(!err.equals("")){
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(EmailProfileActivity.this, err, Toast.LENGTH_LONG).show();
										}
									});
								}
							}

						} catch (final Exception e) {
							// Network or parse failures dismiss the dialog and show
							// Utils.Exception on the UI thread.
							_oProgressDialog_mainActivity.dismiss();
							 runOnUiThread(new Runnable() {
				                    public void run() {
				                        Context context = getApplicationContext();
				                        Utils.Exception(context);
				                    }
				                });
						}

						// Covers the failed-status path, which shows its toast without dismissing
						// the dialog.
						if (_oProgressDialog_mainActivity.isShowing()) {
							_oProgressDialog_mainActivity.dismiss();
						}
					}
				}).start();
			}
			catch (Exception e) {
				// Only catches failures that happen before the thread starts; the thread handles
				// its own errors.
				Toast.makeText(this, "Transaction failed "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Up finishes without a result, like cancel; when the task must be recreated, it first starts
	 * MainAppActivity in a new task.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        case android.R.id.home:
            // app icon in action bar clicked; go home
            Intent upIntent = new Intent(this, MainAppActivity.class);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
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

            return true;
        default:
            return super.onOptionsItemSelected(item);
    }
	    
	}
}
