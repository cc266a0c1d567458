/*
 * Lets the user add one emergency relative and hands the updated relatives list back to the screen
 * that launched it. onCreate reads the existing list and a relation lookup from the launching
 * Intent. It fills a relation spinner and a fixed Active/Inactive spinner, whose listeners store
 * the chosen ids in fields. onSaveButtonClick validates the name and number. A worker thread then
 * builds an XML request from those fields and two stored preferences and posts it through
 * ServiceCall. On a FunctionStatus of "1" it appends a new RelativeDetails, returns the list as
 * RESULT_OK data and finishes. On API 23 and above, creation also asks for the contacts-write
 * permission.
 */
package com.alteto.myhodo;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.RelativeDetails;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.objects.profile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.meyerlaurent.cactv.AutoCompleteContactTextView;

import java.util.ArrayList;
import java.util.List;

public class EmergencyRelativeActivity extends Activity {

	/**
	 * Its doInBackground is called directly from the worker thread in onSaveButtonClick and
	 * returns the response text to that thread.
	 */
	ServiceCall asyncTask = new ServiceCall();
	RelativeLayout myButton ;
	String AuthenticationKey;
	String Card_Number;
	AutoCompleteContactTextView ContactNo;
	ProgressDialog _oProgressDialog_mainActivity;
	/**
	 * Replaced in onCreate by the Intent extra, which is null when the caller sent none; the save
	 * path creates a new list in that case.
	 */
	ArrayList<RelativeDetails> RelativeDetailsList = new ArrayList<RelativeDetails>();
	 /**
	  * Also replaced from the Intent, and onCreate iterates it without a null check, so the
	  * launching screen must always supply this extra.
	  */
	 ArrayList<XmlLookup> RelativeLookupArray=new ArrayList<XmlLookup>();
	String sName;
	 /**
	  * Starts at 10, the id of the "Active" entry, so an unchanged status spinner still sends a
	  * valid status.
	  */
	 int  sel_status=10;

	private static final String TAG = "com.alteto";
	Spinner relative_fk,status_spinner;
	profile profiledata;
	/**
	 * Set only by the relation spinner listener; until it runs, the request would carry 0 and an
	 * empty relation text.
	 */
	int sel_rel_fk;
	 String sel_rel_text="";
	String sContactNo;
	String sStatus;
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the answer to
	 * checkpermision's request.
	 */
	private static final int PERMISSIONS_REQUEST_WRITE_CONTACTS = 100;
	String sPolicyNo;
	private AwesomeValidation mAwesomeValidation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_relatives);	
		Tracker t = ((MyHoDoApp)getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(EmergencyRelativeActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		// Unchecked cast of the serialized extra; a missing extra leaves the field null rather
		// than throwing.
		RelativeDetailsList=(ArrayList<RelativeDetails>)getIntent().getSerializableExtra("RelativeDetailsList");
		 RelativeLookupArray=(ArrayList<XmlLookup>)getIntent().getSerializableExtra("RelativeLookupArray");
		
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Add Relative");
		Utils.setIcon(actionBar,EmergencyRelativeActivity.this);
		
		
		List<Lookup> rellist = new ArrayList<Lookup>();
		
		// Copies each lookup's text and id into a Lookup in the same order, so spinner position i
		// corresponds to RelativeLookupArray entry i.
		for(int i=0 ;i< RelativeLookupArray.size();i++)
		{
			XmlLookup value = RelativeLookupArray.get(i);
			rellist.add(new Lookup(value.getText(), value.getId()));
		}
		
		
		relative_fk=(Spinner)findViewById(R.id.relative_fk);
		
		ArrayAdapter<Lookup> dataAdapter = new ArrayAdapter<Lookup>(this,
				android.R.layout.simple_spinner_item, rellist);
		dataAdapter.setDropDownViewResource
		 (android.R.layout.simple_spinner_dropdown_item);
		relative_fk.setAdapter(dataAdapter);
		relative_fk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				Lookup s = (Lookup) parentView
						.getItemAtPosition(position);

				// The lookup id must be numeric; a value such as "abc" throws
				// NumberFormatException inside the selection callback.
				sel_rel_fk = Integer.parseInt(s.id);
				sel_rel_text=s.text;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}

		});
		
		
		// Only two fixed choices, and their id strings become Relative_Status, e.g. picking
		// "Inactive" sets sel_status to 1.
		List<Lookup> statuslist = new ArrayList<Lookup>();
		statuslist.add(new Lookup("Active", "10"));
		statuslist.add(new Lookup("Inactive", "1"));
		
		status_spinner= (Spinner) findViewById(R.id.status_spinner);
		
		ArrayAdapter<Lookup> dataAdapter1 = new ArrayAdapter<Lookup>(this,
				android.R.layout.simple_spinner_item, statuslist);
		dataAdapter1.setDropDownViewResource
		 (android.R.layout.simple_spinner_dropdown_item);
		status_spinner.setAdapter(dataAdapter1);
		
		status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				Lookup s = (Lookup) parentView
						.getItemAtPosition(position);
				
				sel_status = Integer.parseInt(s.id);
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}

		});
		// The request is asynchronous; the outcome arrives later in onRequestPermissionsResult.
		checkpermision();
		myButton= (RelativeLayout) findViewById(R.id.book_appoint);
		
	}
	
	
	public void  checkpermision()
	{
		// Runtime permission checks exist only from Android M; on older versions the permission is
		// granted at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
		    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
		        requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, PERMISSIONS_REQUEST_WRITE_CONTACTS);
		    }
		}
	}
	
	
	public void onCancelButtonClick(View v){
		finish();
	}
	public void onSaveButtonClick(View v){
		

		 // A fresh validator is built on each click: the name must match the pattern from
		 // resources and the number must be one or more digits, so "98765" passes and "98-765"
		 // fails.
		 mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
		  mAwesomeValidation.addValidation(this, R.id.Name,getString(R.string.valid_alpha_only),R.string.validation_name);
		  mAwesomeValidation.addValidation(this, R.id.ContactNo, "[0-9]+", R.string.validation_contact_number);	
		  if(mAwesomeValidation != null){
				mAwesomeValidation.clear();
			}
			// When any rule fails, validate returns false and nothing is sent.
			Boolean validation_status = mAwesomeValidation.validate();
			
			if (validation_status)
			{
		

		EditText Name =(EditText)findViewById(R.id.Name);
	
		TextView ContactNo =(TextView)findViewById(R.id.ContactNo);
		
		
		sName=Name.getText().toString();
	
		sContactNo=ContactNo.getText().toString();
		
		try
		{
			
			// Both values come from shared preferences on the UI thread before the worker starts,
			// so the worker only reads the fields.
			AuthenticationKey = Utils.getSharedPeference(EmergencyRelativeActivity.this,"AuthenticationKey");
			Card_Number=Utils.getSharedPeference(EmergencyRelativeActivity.this, "HODO_ID");	
			
			_oProgressDialog_mainActivity = new ProgressDialog(EmergencyRelativeActivity.this);
			_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the user cannot dismiss it while the request is still running.
			_oProgressDialog_mainActivity.setCancelable(false);
			_oProgressDialog_mainActivity.show();
			
			
			 // Android forbids network calls on the main thread, so building, sending and parsing
			 // all happen here.
			 new Thread(new Runnable() {
			     public void run() {
			            try
			            {		
							  String Soap = "<?xml version=\"1.0\"?>";
							  Soap = Soap + "<Request RequestID=\"1261\" AuthenticationKey=\"" + AuthenticationKey +"\" >";
							  				Soap = Soap + "<Params>";
							  // The name is HTML-encoded so characters such as & or quotes cannot
							  // break the single-quoted attributes, e.g. "A&B" becomes "A&amp;B";
							  // the number is digits-only after validation.
							  Soap = Soap + "<RelativesDetails Relative_ID_PK='0' Card_Number='" + Card_Number +"' Relative_Name='" + TextUtils.htmlEncode(sName) +"' Relative_Contact='" + sContactNo +"' Relative_FK='" + sel_rel_fk +"' Relative_Status='" + sel_status +"' />" ;

											Soap = Soap + "</Params>";
										Soap = Soap + "</Request>";									  
										  									
											String decodedtext = asyncTask.doInBackground(Soap,getString(R.string.URL_HODO));																
										  
											Log.i(TAG, "the respose of 1261 is = "+decodedtext);
											
											
										  // The Message value is parsed but not used.
										  Utils.xmlParse(decodedtext,"Response","Message");
										  String FunctionStatus = Utils.xmlParse(decodedtext,"Response","FunctionStatus");
										  String TransactionID =Utils.xmlParse(decodedtext,"Response","TransactionID");
										 
										  // Only the exact string "1" counts as success; any other
										  // status, including an empty one, leads to the failure
										  // toast.
										  if(FunctionStatus.equals("1"))
										  {	
											 
										
											  RelativeDetails detail= new RelativeDetails();
											  detail.setPERD_Relatives_Name(sName);
											  detail.setPERD_Relatives_Contact_No(sContactNo);
											  // The server's TransactionID is kept as the new
											  // relative's key.
											  detail.setPERD_ID_PK(TransactionID);
											  detail.setPERD_GenRelatives_FK(String.valueOf(sel_rel_fk));
											  detail.setPERD_Relation(String.valueOf(sel_rel_text));
											
											 detail.setPERD_Number_Status(String.valueOf(sel_status));
											
											 
											 // Null when the launching Intent carried no list.
											 if(RelativeDetailsList==null)
											 {
												 RelativeDetailsList= new ArrayList<RelativeDetails>();

											 }
											 RelativeDetailsList.add(detail);
										  	// Returned under the same extra key it was read from,
										  	// so the caller reads it back the same way it sent it.
										  	Intent data = new Intent();
										    data.putExtra("RelativeDetailsList", RelativeDetailsList);
									        setResult(RESULT_OK, data);

			_oProgressDialog_mainActivity.dismiss();
			Utils.deleteHomeFeedTable(13, EmergencyRelativeActivity.this);
			finish();
			
										  }
										  else
									        {
									        	// Toasts must be shown from the UI thread
									        	runOnUiThread(new Runnable()
									        	{
									        		public void run()
									        		{
									        			Toast.makeText(EmergencyRelativeActivity.this, "Transaction failed ", Toast.LENGTH_SHORT).show();
									        		}
									        	});
									        }
									        
									}
		    				   catch(Exception e1)
		    				   {
			 
									   // Any exception while building, sending or parsing ends
									   // here; the error report runs on the UI thread through
									   // Utils.Exception.
									   _oProgressDialog_mainActivity.dismiss();
									   runOnUiThread(new Runnable() 
									   {
									        public void run() 
									        {
									        	Context con = getApplicationContext();
									        	Utils.Exception(con);
			   
									        }
									   });								 
									
								}
		    				   
		    				 
										// The success path has already dismissed the dialog, so
										// this check prevents a second dismiss; on the non-"1"
										// path the dialog is closed only here.
										if(_oProgressDialog_mainActivity.isShowing())
									    _oProgressDialog_mainActivity.dismiss();
			     }
			 }).start();
		}
		catch(Exception e2)
		{
			 // Catches only failures while setting up the dialog and starting the thread;
			 // exceptions inside the thread are handled in its own catch.
			 Toast.makeText(this, "Transaction failed "+e2.getMessage(), Toast.LENGTH_SHORT).show();
		}
			}
		}

	@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	                // Respond to the action bar's Up/Home button
	            	Intent upIntent = new Intent(this, MainAppActivity.class);
	                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
	                    // This activity is NOT part of this app's task, so create a new task
	                    // when navigating up, with a synthesized back stack.
	                    TaskStackBuilder.from(this)
	                            .addNextIntent(upIntent)
	                            .startActivities();
	                    
	    				finish();
	                } else {
	                    // This activity is part of this app's task, so simply finish.
	    				finish();
	                }
	                // Consuming the Up event keeps the superclass from handling it a second time.
	                return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	 @Override
	 protected void onStart() {
	   super.onStart();
	   // Report the activity start to Analytics
	   GoogleAnalytics.getInstance(this).reportActivityStart(this);
	 }

	 @Override
	 protected void onStop() {
	   super.onStop();
	   // Stop the analytics tracking
	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	 }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	    // The field is only assigned after a grant; the save path reads the number through its own
	    // findViewById lookup, not through this field.
	    if(requestCode == PERMISSIONS_REQUEST_WRITE_CONTACTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
	        ContactNo=(AutoCompleteContactTextView)findViewById(R.id.ContactNo);
	    }

	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}
 
}
