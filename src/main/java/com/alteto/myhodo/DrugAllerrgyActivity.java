/*
 * Lets the user add one drug allergy. onCreate fills two autocomplete fields from lookup lists
 * passed in the starting intent, sets up a fixed severity spinner, and makes a date field open a
 * date picker. onSaveButtonClick validates the input, then on a worker thread posts an XML request
 * with RequestID 128. When the response's FunctionStatus is "1", it appends the new entry to the
 * passed-in list and returns that list as the activity result. The selection listeners and the
 * date listener only record state in fields (the sel_*_fk ids, the sel_*_text names, Date and
 * Date_DD), which the save step reads later.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.DrugAllergy;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements OnClickListener only for the date field, where onClick opens the date picker.
 */
public class DrugAllerrgyActivity  extends Activity implements View.OnClickListener{
 

	private static final String TAG = "com.alteto";
	private AwesomeValidation mAwesomeValidation;
	TextView reaction_name;
	Spinner severity_spinner;
	Spinner allergy_name_spinner;
	/**
	 * Request form of the picked date, year-month-day without zero padding; only the date listener
	 * sets it.
	 */
	String Date;
	String Severity;
	String Card_Number;
	/**
	 * Single entry that the save step fills in and, after a successful request, appends to
	 * DrugAllergyList.
	 */
	DrugAllergy detail = new DrugAllergy();
	String AuthenticationKey;
	String sseverity;
	String sContactNo;
	String sName;
	String sPolicyNo;
	String sStatus;
	String scomment;
	String sdiagnosedby;
	private int year;
	private int month;
	private int day;
	private Calendar cal;
	ServiceCall asyncTask = new ServiceCall();
	TextView textView;
	Spinner since_days_spinner;
	EditText since_days_text;
	int since_days;
	/**
	 * sel_allergy_fk and sel_reaction_fk hold the id of a picked suggestion, or 0 once the field
	 * text has been typed or changed; sel_severity_fk holds the id of the spinner entry.
	 */
	int sel_allergy_fk;
	int sel_reaction_fk;
	int sel_severity_fk;
	List<Lookup> allerygyist;
	ArrayList<DrugAllergy> DrugAllergyList = new ArrayList<DrugAllergy>();
	ArrayList<XmlLookup> ReactionNameArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();
	/**
	 * Name of a picked suggestion; onSaveButtonClick either clears it or replaces it with the
	 * typed text, depending on whether an id was picked.
	 */
	String sel_allergy_text = "";
	String sel_reaction_text = "";
	/**
	 * Sent unchanged as the AppropDateBox attribute of every request.
	 */
	String AppropDateBox = "1";
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_allergy);	
        
        
        
		// Sends one screen-view hit named after this class each time the activity is created.
		MyHoDoApp application = (MyHoDoApp) getApplication();
		Tracker t = application
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(DrugAllerrgyActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
        
        
        // The caller must supply these extras: the two lookup lists are iterated below, and
        // DrugAllergyList is appended to and sent back on success.
        DrugAllergyList = (ArrayList<DrugAllergy>) getIntent().getSerializableExtra("DrugAllergyList");
        ReactionNameArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("ReactionNameArray");
        AllergyNameArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("AllergyNameArray");
        
        ArrayList<XmlLookup> sinceDays = Utils.getTimeAgoInSpinner();
		List<Lookup> sinceDayslist = new ArrayList<Lookup>();
		for(int i = 0;i<sinceDays.size();i++){
			XmlLookup value = sinceDays.get(i);
					sinceDayslist.add(new Lookup(value.getText(),value.getId()));
		}
		
		
		// This field shows the picked date, and tapping it calls onClick, which opens the date
		// picker.
		since_days_text = (EditText)findViewById(R.id.since_days_text);
		
		// current date
		cal = Calendar.getInstance();
		// Today's date is the picker's starting point in onCreateDialog; Calendar.MONTH is
		// zero-based, as DatePickerDialog expects.
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);

		since_days_text.setOnClickListener(this);
		
		// Get the ActionBar here to configure the way it behaves.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Drug Allergy");
		Utils.setIcon(actionBar,this);
		
		allerygyist = new ArrayList<Lookup>();

		// Each lookup id must be a numeric string, because the id of a picked suggestion is parsed
		// with Integer.parseInt.
		for(int i = 0;i<AllergyNameArray.size();i++){
			XmlLookup value =  AllergyNameArray.get(i);
			allerygyist.add(new Lookup(value.getText(),value.getId()));
		}		
		ArrayAdapter<Lookup> allergycomplaint_adapter = new ArrayAdapter<Lookup>
		(this, android.R.layout.simple_dropdown_item_1line, allerygyist);
		textView = (AutoCompleteTextView) findViewById(R.id.allergy_name);
		((AutoCompleteTextView) textView).setAdapter(allergycomplaint_adapter);
		// A picked suggestion is sent by its id (the text watcher has already run when this is called).
		((AutoCompleteTextView) textView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Lookup s = (Lookup) parent.getItemAtPosition(position);
				sel_allergy_fk = Integer.parseInt(s.id);
				sel_allergy_text = s.text;
			}
		});
		textView.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		}

		    public void beforeTextChanged(CharSequence s,
                            int start, int count, int after) {
}

		    public void onTextChanged(CharSequence s, int start,
                    int before, int count) {

		      	// Editing the text after picking a suggestion resets the id to 0, so the save step
		      	// treats the field as free text.
		      	sel_allergy_fk = 0;
			
		}});	
		List<Lookup> reactionlist = new ArrayList<Lookup>();

		for(int i = 0;i<ReactionNameArray.size();i++){
			XmlLookup value =  ReactionNameArray.get(i);
			reactionlist.add(new Lookup(value.getText(),value.getId()));
		}			
		ArrayAdapter<Lookup> diagosiscomplaint_adapter = new ArrayAdapter<Lookup>
		(this, android.R.layout.simple_dropdown_item_1line, reactionlist);
		reaction_name = (AutoCompleteTextView) findViewById(R.id.reaction_name);
		((AutoCompleteTextView) reaction_name).setAdapter(diagosiscomplaint_adapter);
		((AutoCompleteTextView) reaction_name).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Lookup s = (Lookup) parent.getItemAtPosition(position);
				sel_reaction_fk = Integer.parseInt(s.id);
				sel_reaction_text = s.text;
			}
		});
		reaction_name.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		}

		    public void beforeTextChanged(CharSequence s,
                            int start, int count, int after) {
}

		    public void onTextChanged(CharSequence s, int start,
                    int before, int count) {

		      	// Same rule as for the allergy field: any edit after a pick turns the reaction
		      	// into free text with id 0.
		      	sel_reaction_fk = 0;
			
		}});	
		// Severity ids 1 to 4 are sent as the Severity attribute and stored in the entry; the
		// trailing spaces belong only to the shown labels.
		List<Lookup> statuslist = new ArrayList<Lookup>();
		statuslist.add(new Lookup("Mild ","1"));
		statuslist.add(new Lookup("Moderate ","2"));
		statuslist.add(new Lookup("Severe  ","3"));
		statuslist.add(new Lookup("N/A ","4"));	
		severity_spinner = (Spinner) findViewById(R.id.severity_spinner);

		// Creating adapter for spinner
		ArrayAdapter<Lookup> dataAdapter1 = new ArrayAdapter<Lookup>(this,
				android.R.layout.simple_spinner_item, statuslist);

		// Drop down layout style - list view with radio button
		dataAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		severity_spinner.setAdapter(dataAdapter1);
	
		
		// Spinner click listener
		severity_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				Lookup s = (Lookup) parentView.getItemAtPosition(position);
				// Picking "Moderate " sets sel_severity_fk to 2.
				sel_severity_fk = Integer.parseInt(s.id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				sel_severity_fk = 0;
			}
			
		});	
		
	}
	
	/**
	 * Leaves without setting a result, so the caller gets the default cancelled result.
	 */
	public void onCancelButtonClick(View v) {
		finish();
	}
	public void onSaveButtonClick(View v) {
	
		
		// Add test restriction
		mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
	
		// Both autocomplete fields are checked against the pattern in R.string.valid_alpha_only;
		// if either fails, validate() returns false and nothing is sent.
		mAwesomeValidation.addValidation(this, R.id.allergy_name, getString(R.string.valid_alpha_only), R.string.validation_allergy_name);
		mAwesomeValidation.addValidation(this, R.id.reaction_name, getString(R.string.valid_alpha_only), R.string.validation_reaction_name);
		
		if (mAwesomeValidation != null) 
		{
		    mAwesomeValidation.clear();
		}
		Boolean validation_status = mAwesomeValidation.validate();
		
		if(validation_status == true)
		{
			EditText diagnosedby = (EditText) findViewById(R.id.diagnosedby);
			EditText comment = (EditText) findViewById(R.id.comment);
			// assign the values to class variable
			sdiagnosedby = diagnosedby.getText().toString();
			scomment = comment.getText().toString();
			
			// store validation values to DrugAllergy class
			detail.setAllergenName(sel_allergy_text);
			detail.setARL_Reaction(sel_reaction_text);
			detail.setPAD_Comment(scomment);
			detail.setPAD_Severity(String.valueOf(sel_severity_fk));
			// Date_DD stays "" until a date is picked, so the stored entry then has no date.
			detail.setDateIdentified(Date_DD);
			
			// A picked id wins: the name text is cleared, so NewAllergen goes out empty and
			// Allergen carries the id, while the entry keeps the picked name set above. Without an
			// id, the typed text is sent as NewAllergen with Allergen 0 and also becomes the
			// entry's name. Example: picking a suggestion with id "12" sends Allergen '12' and
			// NewAllergen ''; typing a name by hand sends Allergen '0' and that name.
			if(sel_allergy_fk > 0){
				sel_allergy_text = "";
			}
			else
			{
				sel_allergy_text = textView.getText().toString();
				detail.setAllergenName(sel_allergy_text);
			}
			// Reaction follows the same rule, sending either the picked id in Reaction or the
			// typed text in Add_reaction.
			if(sel_reaction_fk > 0){
				sel_reaction_text = "";
			}
			else
			{
				sel_reaction_text = reaction_name.getText().toString();
				detail.setARL_Reaction(sel_reaction_text);
			}

			// Stops with a toast only when there is neither an id nor any text, which is the case
			// when the field is empty.
			if(sel_allergy_text.equals(""))
			{
				if(sel_allergy_fk == 0)
				{
					Toast.makeText(this, getString(R.string.validation_allergy_name), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(sel_reaction_text.equals(""))
			{
				if(sel_reaction_fk == 0)
				{
					Toast.makeText(this, getString(R.string.validation_reaction_name), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			since_days = since_days * -1;
			// To perform the service call and update the details
			try{
				
				// To get the Authentication key and card number of sending request
				AuthenticationKey = Utils.getSharedPeference(this,"AuthenticationKey");
				Card_Number = Utils.getSharedPeference(this,"HODO_ID");

				// The user cannot cancel the dialog, so it stays up until one of the worker
				// thread's paths below dismisses it.
				_oProgressDialog_mainActivity = new ProgressDialog(this);
				_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
				_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				_oProgressDialog_mainActivity.setCancelable(false);
				_oProgressDialog_mainActivity.show();

				// The network call and the response parsing run off the UI thread, and toasts from
				// here are posted back with runOnUiThread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String _Soap = "<?xml version=\"1.0\"?>";
							_Soap += "<Request  RequestID=\"128\" AuthenticationKey='"+AuthenticationKey+"'>";
							_Soap += "<Params>";	
							// user text is escaped so quotes cannot break the XML attributes
							_Soap += "<DrugData Allergen = '"+sel_allergy_fk+"' Card_number = '"+Card_Number+"' NewAllergen = '"+TextUtils.htmlEncode(sel_allergy_text)+"' Diagnosed_by = '"+TextUtils.htmlEncode(sdiagnosedby)+"' Date = '"+Date+"' AppropDateBox = '"+AppropDateBox+"' Reaction = '"+sel_reaction_fk+"' Add_reaction = '"+TextUtils.htmlEncode(sel_reaction_text)+"' Comment = '"+TextUtils.htmlEncode(scomment)+"' Severity = '"+sel_severity_fk+"' />";
							
							
							_Soap +="</Params>";	
							_Soap +="</Request>";
							// doInBackground is called directly, so the request runs synchronously
							// on this worker thread and returns the response text.
							String decodedtext = asyncTask.doInBackground(_Soap,getString(R.string.URL_HODO));
							
							Log.i(TAG, "the response of 128 is = "+decodedtext);
							
							Utils.xmlParse(decodedtext,"Response","Message");
							String FunctionStatus = Utils.xmlParse(decodedtext,"Response","FunctionStatus");
							String TransactionID = Utils.xmlParse(decodedtext,"Response","TransactionID");
							
							// FunctionStatus "1" is the success signal; any other value shows
							// "Transaction failed " and leaves the screen open for another try.
							if(FunctionStatus.equals("1"))
							{
								
								
								Log.i(TAG, "the value of TransactionID = "+TransactionID);
								
								// The server's TransactionID becomes the entry's key before the
								// entry is added to the list.
								detail.setPAD_ID_PK(TransactionID);
								
								// store the Added date in the arraylist drugalergy
								DrugAllergyList.add(detail);
								
								
								// finish the activity and return the updated list to the previous screen
								Intent data = new Intent();
								
								// The result uses the same extra key the list arrived under, so
								// the caller can read it back the same way.
								data.putExtra("DrugAllergyList",DrugAllergyList);

								setResult(RESULT_OK, data); 
								_oProgressDialog_mainActivity.dismiss();
								Utils.deleteHomeFeedTable(14,DrugAllerrgyActivity.this);
								finish();
							}
							else
							{
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(DrugAllerrgyActivity.this, "Transaction failed " , Toast.LENGTH_SHORT).show();
									}
								});
							}

						} catch (final Exception e) {
							// Any failure while building, sending or parsing lands here, and
							// Utils.Exception is shown on the UI thread.
							_oProgressDialog_mainActivity.dismiss();
							 runOnUiThread(new Runnable() {
				                    public void run() {
				                        Context context = getApplicationContext();
				                        Utils.Exception(context);
				                    }
				                });
						}

						// Closes the dialog on the failed-status path, which does not dismiss it
						// itself; the other paths have already dismissed it by this point.
						if (_oProgressDialog_mainActivity.isShowing()) {
							_oProgressDialog_mainActivity.dismiss();
						}
					}
				}).start();
			}
			catch (Exception e) {
				// Catches only failures while reading preferences, building the dialog or starting
				// the thread; errors inside the thread are handled there.
				Toast.makeText(this, "Transaction failed "+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
		}
	
	}
	
	/**
	 * Created anew on each save and shared with the worker thread that dismisses it.
	 */
	ProgressDialog _oProgressDialog_mainActivity;
	
	/**
	 * Display form of the picked date, day / month / year, which is stored in the entry, while
	 * Date holds the request form.
	 */
	String Date_DD = "";
	@Override
	public void onClick(View v) {
		// onCreateDialog ignores the id, and as a managed dialog the picker is built on the first
		// call and reused afterwards.
		showDialog(0);
	}
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(this, datePickerListener,
				year, month, day);
	}
	
	private DatePickerDialog.OnDateSetListener datePickerListener 
    	= new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			
			// DatePicker months are zero-based, hence the + 1. For example, day 5 with month index
			// 2 gives "5 / 3 / " plus the year here and in Date_DD, and the year plus "-3-5" in
			// Date, with no zero padding.
			since_days_text.setText(selectedDay + " / " + (selectedMonth + 1) + " / "
					+ selectedYear);
			
			 Date_DD = selectedDay + " / " + (selectedMonth + 1) + " / "
					+ selectedYear;
			 Date = (selectedYear + "-" + (selectedMonth + 1) + "-"
						+ selectedDay);
			
			
		}
	};
	/**
	 * Both Up branches finish without setting a result, so for the caller Up acts like cancel.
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
	
	/**
	 * onStart and onStop report this activity's visible period to Google Analytics as a start/stop
	 * pair.
	 */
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
