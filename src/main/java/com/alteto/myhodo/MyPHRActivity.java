/*
 * Lets the user add a health problem, or edit one from a list passed in the intent, then saves it
 * to a remote service and to the local SQLite database. onCreate reads the problem list, a status
 * lookup and a name lookup from the intent. When no statuses come in, it falls back to a cached
 * status table, or, if that is empty, to a background lookup request whose results refill the
 * spinner and suggestion adapters. The intent's index extra selects edit mode, in which the fields
 * start from that problem and the spinner from its status. Saving validates the two text fields
 * and sends request 412 or 413 from a worker thread; on success it updates the list returned as
 * the result, writes the problems table, adds a feed entry and opens CurrentPHRActivity.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.CC;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.Problems;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The activity is the click listener for the date field only, so onClick needs no view check.
 */
public class MyPHRActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "com.alteto";
	EditText DateIdentified;
	private int day;
    private int month;
    private int year;
    private Calendar cal;
	SQLiteDatabase db;
    /**
     * Filled on each save from the form and the server reply; it then replaces or is appended to
     * ProblemsList and supplies the local row's values.
     */
    Problems detail = new Problems();
	ServiceCall asyncTask = new ServiceCall();
	Spinner problem_status;
	Spinner allergy_name_spinner;
	Spinner since_days_spinner;
	AutoCompleteTextView textView;
	AutoCompleteTextView reaction_name;
	List<Lookup> allerygyist;
	ArrayList<Problems> ProblemsList = new ArrayList<Problems>();
	String sContactNo,sName,sPolicyNo,sStatus,sdiagnosedby,scomment,sseverity,Severity;
	/**
	 * The problem under edit, or an empty Problems when adding; its getPPM_ID_PK value is sent as
	 * ProblemID and copied onto the saved entry.
	 */
	Problems problem = new Problems();
	ProgressDialog _oProgressDialog_mainActivity;
	ArrayList<XmlLookup> ProblemStatusArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
	/**
	 * Feed entry filled after a successful save, stored through Utils.insertCC and passed to
	 * CurrentPHRActivity.
	 */
	CC value = new CC();

	int since_days;
	String sel_status_text;
	
	/**
	 * Status id sent with the save; the spinner listener sets it from the chosen item and resets
	 * it to 0 when nothing is selected.
	 */
	int sel_status_fk;
	int sel_allergy_fk;
	String sel_allergy_text;
	int sel_reaction_fk;
	/**
	 * Position of the problem being edited in ProblemsList, or -1 when adding; it chooses request
	 * 412 or 413 and a SQLite update or insert.
	 */
	int index=0;
	int Selected_status = 0;
	/**
	 * Onset date as sent to the server: the stored value when editing, or year-month-day without
	 * zero padding after a pick; it stays null if a new problem is saved without picking.
	 */
	String AuthenticationKey;String Date;
	String AppropDateBox = "1";
	String Card_Number;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_phr);
		
		// Runs on every creation, so a recreated activity also sends a screen view.
		Tracker t = ((MyHoDoApp)getApplication()).getTracker(
                MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(MyPHRActivity.class.getName());
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		
		
		//get the data from the intent
		ProblemsList = (ArrayList<Problems>) getIntent().getSerializableExtra("ProblemsList");
		ProblemStatusArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("ProblemStatusArray");
		FrequencyArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("FrequencyArray");
		MedicationUnitArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("MedicationUnitArray");
		AllergyNameArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("AllergyNameArray");
		// Only the name list gets an empty default, because the suggestion loop and
		// genLookupValues use it directly; ProblemsList stays null when its extra is missing.
		if(AllergyNameArray == null)
			AllergyNameArray = new ArrayList<XmlLookup>();
		
		
		
		// A status list passed in the intent is used as is. Otherwise, or when it is still empty
		// (the problem list's reply has not come yet), the locally cached table is read, and the
		// list is fetched from the server when that gives none.
		if(ProblemStatusArray == null || ProblemStatusArray.isEmpty())
		{
			ProblemStatusArray = new ArrayList<XmlLookup>();
			try{
			// A missing table makes rawQuery throw; the empty catch then leaves the list empty, so
			// the server fetch below runs.
			db = openOrCreateDatabase(getString(R.string.db_name), Context.MODE_PRIVATE, null);
			 String sql = "select * from problem_status_lookup";
			        Cursor c = db.rawQuery(sql, null);
			       
			        while (c.moveToNext()) {
			        	XmlLookup value = new XmlLookup();
			        	 value.setId(c.getString(c.getColumnIndex("ID_PK")));
			        	 value.setText(c.getString(c.getColumnIndex("Text")));
			        	ProblemStatusArray.add(value);
			        }
			        
			        
			        db.close();
			}
			catch(Exception e)
			{
			}
			// no cached statuses yet, fetch them from the server on a thread; the form's status
			// and name lists are then filled on the UI thread
			if(ProblemStatusArray.isEmpty())
				new Thread(new Runnable() {
					public void run() {
						// The network call runs off the main thread. The adapter update is posted
						// back to the main thread, so it runs only after onCreate has returned and
						// assigned problem_status and textView.
						genLookupValues();
						runOnUiThread(new Runnable() {
							public void run() {
								ArrayAdapter<Lookup> statuses = (ArrayAdapter<Lookup>) problem_status.getAdapter();
								ArrayAdapter<Lookup> names = (ArrayAdapter<Lookup>) textView.getAdapter();
								// ArrayAdapter clears the list it wraps, so afterwards the spinner
								// and suggestions show only the fetched items.
								statuses.clear();
								names.clear();
								for (XmlLookup value : ProblemStatusArray)
									statuses.add(new Lookup(value.getText(), value.getId()));
								for (XmlLookup value : AllergyNameArray)
									names.add(new Lookup(value.getText(), value.getId()));
							}
						});
					}
				}).start();
		}
		
		
		
		index = getIntent().getIntExtra("index", -1);
		
		// Diagnosis name field; its suggestions come from AllergyNameArray.
		textView = (AutoCompleteTextView) findViewById(R.id.DiagnosisName);
		problem_status= (Spinner) findViewById(R.id.problem_status);
		final EditText physician_name= (EditText) findViewById(R.id.physician_name);
		 DateIdentified = (EditText) findViewById(R.id.date);
		// The try covers a null list or an out-of-range index, in which case problem stays an
		// empty Problems.
		if(index != -1)
		{
			try{
				problem = ProblemsList.get(index);
			}
			catch(Exception eire)
			{
				
			}
		}
		
		
	
		
		 // this gets the app bar object
		ActionBar actionBar = this.getActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("PHR");
		Utils.setIcon(actionBar, MyPHRActivity.this);
		
		
		// Today's date, taken once here, is where the date picker first opens.
		cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        
        DateIdentified.setOnClickListener(this);
		
        
        
        allerygyist = new ArrayList<Lookup>();
	
       
        	// Suggestions come from the intent's name list; when that list is empty, the
        	// background fetch fills them later.
        	for(int i = 0; i < AllergyNameArray.size(); i ++)
	        {
	        	XmlLookup value = AllergyNameArray.get(i);
	        	allerygyist.add(new Lookup(value.getText(), value.getId()));
	        }
        	
        	
        	
        	ArrayAdapter<Lookup> adapter = new ArrayAdapter<Lookup> (this, android.R.layout.simple_dropdown_item_1line, allerygyist);
    		// Suggestions appear after one typed character.
    		textView.setThreshold(1);
    		textView.setAdapter(adapter);

    		textView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    				Lookup s = (Lookup) arg0.getItemAtPosition(position);
    				Toast.makeText(arg1.getContext(), "Selected: " + s.id, Toast.LENGTH_LONG).show();
    				// Suggestion ids must be numeric, or parseInt throws inside this listener.
    				sel_allergy_fk = Integer.parseInt(s.id);
    				sel_allergy_text = s.text;
    			}
    		});
    		
    		textView.addTextChangedListener(new TextWatcher() {

    			@Override
    			public void onTextChanged(CharSequence s, int start, int before, int count) {

    				// AutoCompleteTextView replaces the text before it calls the item listener, so
    				// a pick keeps its id and any later edit resets it to 0.
    				sel_allergy_fk=0;

    			}

    			@Override
    			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    			}

    			@Override
    			public void afterTextChanged(Editable s) {

    			}
    		});

	   
	    List<Lookup> ProblemStatusArrayList = new ArrayList<Lookup>();
	    if(ProblemStatusArray != null)
	    {
		    for(int i =0 ; i<ProblemStatusArray.size();i++)
		    {
		    	XmlLookup values = ProblemStatusArray.get(i);
		    	ProblemStatusArrayList.add(new Lookup(values.getText(), values.getId()));
		    	
		    	
		    	// The try skips the match when reading the problem's status id fails, for example
		    	// on a null value; with no match Selected_status stays 0, the first item.
		    	try
		    	{
		    		if(problem.getPPM_ProblemStatus_FK().equals(values.getId()))
		    		{
		    			Selected_status = i;
		    			sel_status_text = values.getText();
		    		}
		    	}
		    	catch(Exception eirere)
		    	{
		    		
		    	}
		    	
		    }
	    }
	   
				
				
				ArrayAdapter<Lookup> dataAdapter1 = new ArrayAdapter<Lookup>(this,
                android.R.layout.simple_spinner_item, ProblemStatusArrayList);
				dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        problem_status.setAdapter(dataAdapter1);
	
	        // A Spinner also reports its initial selection once laid out, so sel_status_fk and
	        // sel_status_text get the first or preselected item even if the user never opens the
	        // spinner.
	        problem_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
						int position, long id) {
					Lookup s = (Lookup) parentView.getItemAtPosition(position);
					 sel_status_fk = Integer.parseInt(s.id); 
					 sel_status_text = s.text; 
					
				}
		
				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
					sel_status_fk = 0;
					
					
				}
		
	        });
	        
	        // In edit mode the date field shows the stored onset date as is, not in the d / m /
	        // yyyy form a pick writes.
	        if(index != -1)
			{
	        	problem = ProblemsList.get(index);
	        	physician_name.setText(problem.getPhysician_Name());
	        	DateIdentified.setText(problem.getPPM_OnSetDate());
	        	Date = problem.getPPM_OnSetDate();
	        	textView.setText(problem.getPPM_DiagnosisName());
				try
				{
					// Keeps the id in step with the preselected item; a non-numeric stored status
					// leaves it unchanged.
					sel_status_fk = Integer.parseInt(problem.getPPM_ProblemStatus_FK());
				}
				catch(Exception eire)
				{
					
				}
				
				try
				{
					problem_status.setSelection(Selected_status);
				}
				catch(Exception ere)
				{
					
				}
	        
		}

	}
	

	public void onCancelButtonClick(View v) {
		finish();
	}
	
	/**
	 * Makes a blocking network request on the caller's thread, so it must not run on the main
	 * thread. Request 101 returns lookups: the ProblemStatus items replace the rows of
	 * problem_status_lookup and are appended to ProblemStatusArray, and the Diagnosis items are
	 * appended to AllergyNameArray. Because it appends, calling it while either list already holds
	 * items would leave duplicates.
	 */
	public void genLookupValues()
	{
	
		String Soap = "<?xml version=\"1.0\"?>";
		Soap += "<Request RequestID=\"101\"  >";
		Soap += "<Params>";
		Soap +="<Lookup Name = 'MobileDesk' />";
		Soap += "</Params>";
		Soap += "</Request>";

		System.out.println("request for verification : "
				+ Soap);

		String decodedtext = asyncTask.doInBackground(Soap,getString(R.string.URL_HODO));

		System.out.println("reponse for singin activity : "
				+ decodedtext);
		
		Log.i(TAG, "the response of 101 = "+decodedtext);
		Utils.xmlParse(decodedtext, "Response",
				"Message");
		Utils.xmlParse(decodedtext,
				"Response", "FunctionStatus");
		
		ArrayList<String> _arryProblemStatus_lookup = Utils.getLOOKUPDATA(
				decodedtext, "ProblemStatus", "Item", "Text");

		ArrayList<String> _arryProblemStatus_lookupID = Utils.getLOOKUPDATA(
						decodedtext, "ProblemStatus", "Item", "ID");
		
		
		 db = openOrCreateDatabase(
					getString(R.string.db_name), Context.MODE_PRIVATE, null);
			// The table is created on first use and emptied before each refill, so it holds only
			// the latest reply's statuses.
			db.execSQL("CREATE TABLE IF NOT EXISTS problem_status_lookup(ID_PK bigint NULL,Text varchar(100) null )");
			db.execSQL("delete from problem_status_lookup");
		
		

    		 // The text list and the ID list are read from the same response and matched by
    		 // position, so both must have the same length. A shorter ID list makes get(i) throw.
    		 for(int i = 0; i < _arryProblemStatus_lookup.size(); i++)
    		 {
    			 
    			 
    			 XmlLookup value = new XmlLookup();
    			 value.setId(_arryProblemStatus_lookupID.get(i));
    			 value.setText(_arryProblemStatus_lookup.get(i));
    			 String sql = "insert into problem_status_lookup (ID_PK,Text) values (?,?)";
    			 db.execSQL(sql, new Object[] { _arryProblemStatus_lookupID.get(i), _arryProblemStatus_lookup.get(i) });
    			 
    			 XmlLookup value1 = new XmlLookup();
    			 value1.setId(_arryProblemStatus_lookupID.get(i));
    			 value1.setText(_arryProblemStatus_lookup.get(i));
    			 
    			 ProblemStatusArray.add(value1);
    			 
    		 }
    		 
    		 // The Diagnosis lists use the same pairing by position as the status lists, so both
    		 // must have the same length.
    		 ArrayList<String> _arryDiagnosis_lookupID = Utils.getLOOKUPDATAID(decodedtext, "Diagnosis", "Item", "ID", "Nil");
    		 ArrayList<String> _arryDiagnosis_lookup = Utils.getLOOKUPDATAID(decodedtext, "Diagnosis", "Item", "Text", "Nil");
    		 for(int i = 0; i < _arryDiagnosis_lookup.size(); i++)
    		 {
    			 XmlLookup value1 = new XmlLookup();
    			 value1.setId(_arryDiagnosis_lookupID.get(i));
    			 value1.setText(_arryDiagnosis_lookup.get(i));
    			 AllergyNameArray.add(value1);
    		 }
    		 
    		 db.close();
		}

	private AwesomeValidation mAwesomeValidation;
	/**
	 * Validates the form, then hands the save to a worker thread behind a non-cancelable progress
	 * dialog. The outer catch covers only setup on the main thread; the worker handles its own
	 * exceptions.
	 */
	public void onSaveButtonClick(View v) {
		mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
		// The pattern allows only letters and whitespace but also accepts an empty field, which is
		// why emptiness is checked separately below; for example, Type 2 diabetes fails on the
		// digit.
		mAwesomeValidation.addValidation(this, R.id.DiagnosisName,"^[a-zA-Z\\s]*$", R.string.validation_problem_name);
		mAwesomeValidation.addValidation(this, R.id.physician_name,"^[a-zA-Z\\s]*$", R.string.validation_dr_name);
		if (mAwesomeValidation != null)
			mAwesomeValidation.clear();
		Boolean validation_status= mAwesomeValidation.validate();
		if(validation_status){
		final EditText diagnosedby= (EditText) findViewById(R.id.physician_name);
		sdiagnosedby = diagnosedby.getText().toString();
		if(textView.getText().toString().trim().equals(""))
		{
			Toast.makeText(this, getString(R.string.validation_problem_name), Toast.LENGTH_SHORT).show();
		}
		else if(diagnosedby.getText().toString().trim().equals(""))
		{
			Toast.makeText(this, getString(R.string.validation_dr_name), Toast.LENGTH_SHORT).show();
		}
		else{
		detail.setPhysician_Name(sdiagnosedby);
		detail.setPPM_ProblemStatus_FK(String.valueOf(sel_status_fk));

		detail.setPPM_OnSetDate(Date);
		since_days = since_days * -1;
		
		try
		{
			// Both request credentials are read from shared preferences.
			AuthenticationKey = Utils.getSharedPeference(MyPHRActivity.this, "AuthenticationKey");
			Card_Number = Utils.getSharedPeference(MyPHRActivity.this,
					"HODO_ID");
			_oProgressDialog_mainActivity = new ProgressDialog(this);
			_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_oProgressDialog_mainActivity.setCancelable(false);
			_oProgressDialog_mainActivity.show();

			new Thread(new Runnable() {
				public void run() {
					try {
						
						String _Soap = "<?xml version=\"1.0\"?>";
						// 412 adds a new problem, 413 updates an existing one
						int Action = 412;
						
						if(index != -1)
						{
							Action = 413;
						}
						
						
						// Every free-text value goes through xmlAttr; Status is an int and is
						// written directly.
						_Soap += "<Request  RequestID=\""+Action+"\" AuthenticationKey='"+xmlAttr(AuthenticationKey)+"'>";
						_Soap += "<Params>";
						// If Date is null, or a new problem has a null id, xmlAttr sends the text
						// null for that attribute.
						_Soap += "<Problem ProblemID='"+xmlAttr(problem.getPPM_ID_PK())+"'  CardNumber = '"+xmlAttr(Card_Number)+"' DoctorID = '' DoctorName = '"+xmlAttr(sdiagnosedby)+"' DateIdentified = '"+xmlAttr(Date)+"' ProblemName = '"+xmlAttr(textView.getText().toString())+"' Status = '"+sel_status_fk+"' />";
						_Soap += "</Params>";
						_Soap += "</Request>";
						
						
						Log.i(TAG, "saving problem, request " + Action);
						
						// Runs synchronously on this worker thread.
						String decodedtext = asyncTask.doInBackground(_Soap,getString(R.string.URL_HODO));

						Utils.xmlParse(decodedtext, "Response","Message");
						String FunctionStatus = Utils.xmlParse(decodedtext,	"Response", "FunctionStatus");
						
						String TransactionID = Utils.xmlParse(decodedtext,	"Response", "TransactionID");
						String StateID = Utils.xmlParse(decodedtext,	"Response", "StateID");
						System.out.println("adding probelm TransactionID"+TransactionID+","+StateID);
						// Only FunctionStatus 1 counts as success; any other value shows the
						// failure toast and leaves the form open.
						if(FunctionStatus.equals("1"))
						{
							
						detail.setPPM_DiagnosisName(textView.getText().toString());
						// The saved copy keeps the edited problem's id; for a new problem it is
						// overwritten below with the server's id.
						detail.setPPM_ID_PK(problem.getPPM_ID_PK());
						detail.setPPM_PatientStateID_FK(StateID);
						detail.setPPM_ProblemStatus_Text(sel_status_text);
						// The edited problem replaces its entry, a new one is appended, only when
						// a list came in the intent.
						if(ProblemsList != null && index != -1)
						{
							ProblemsList.set(index, detail);
						}
						else if(ProblemsList != null)
						{
							ProblemsList.add(detail);
						}
						Intent data = new Intent();
				        data.putExtra("ProblemsList",ProblemsList);
				        // Set before finish so the caller receives the updated list.
				        setResult(RESULT_OK,data);
						
						//save in sqlite
						_oProgressDialog_mainActivity.dismiss();
						
						int iid = 0;
						// A non-numeric id falls back to 0 instead of throwing.
						if(Utils.isNumeric(detail.getPPM_ID_PK()))
								{
									iid = Integer.parseInt(detail.getPPM_ID_PK());
								}
						int istate_id = 0;
						if(Utils.isNumeric(detail.getPPM_PatientStateID_FK()))
						{
							istate_id = Integer.parseInt(detail.getPPM_PatientStateID_FK());
						}
						
						String sql="";
						Object[] sqlArgs;
						// An edit updates the row matched by id. A new problem is inserted with
						// the server's TransactionID as its id; a non-numeric TransactionID
						// throws, so the outer catch reports the error and no row, feed entry or
						// navigation follows, although the result has already been set.
						if(index != -1)
						{
							sql = "update problems set PPM_DiagnosisName=?,Physician_Name=?,PPM_ProblemStatus_FK=?,PPM_OnSetDate =?,PPM_ProblemStatus_Text=? where PPM_ID_PK=? ";
							sqlArgs = new Object[] { detail.getPPM_DiagnosisName(), detail.getPhysician_Name(), detail.getPPM_ProblemStatus_FK(), detail.getPPM_OnSetDate(), sel_status_text, iid };
						}
						else
						{
							
							// new problems take the id the server assigned
							iid = Integer.parseInt(TransactionID);
						
							sql = "insert into problems (PPM_ID_PK,PPM_PatientStateID_FK,PPM_DiagnosisName,Physician_Name,PPM_ProblemStatus_FK,PPM_OnSetDate,PPM_ProblemStatus_Text) values(?,?,?,?,?,?,?) ";
							sqlArgs = new Object[] { iid, istate_id, detail.getPPM_DiagnosisName(), detail.getPhysician_Name(), detail.getPPM_ProblemStatus_FK(), detail.getPPM_OnSetDate(), sel_status_text };
						
							
						}
						// The list entry and the feed entry then carry the same id as the local
						// row.
						detail.setPPM_ID_PK(String.valueOf(iid));
						SQLiteDatabase db1 = openOrCreateDatabase(getString(R.string.db_name), Context.MODE_PRIVATE, null);
						// The table must exist before the chosen statement runs, so the first save
						// on a fresh database still succeeds.
						db1.execSQL("CREATE TABLE IF NOT EXISTS problems(PPM_ID_PK bigint NULL,PPM_PatientStateID_FK bigint NULL,PPM_DiagnosisName varchar(100) null,PPM_ProblemStatus_FK smallint null,PPM_OnSetDate varchar(20) null,Physician_Name varchar(60) null,HospitalName varchar(100) null,Is_Editable smallint null ,PPM_ProblemStatus_Text varchar(100) null )");
						
						db1.execSQL(sql, sqlArgs);
						db1.close();
						
						try
						{
							value.setCCD_Name(detail.getPPM_DiagnosisName());
							value.setCCD_Date(detail.getPPM_OnSetDate());
					        value.setCCD_DateText(detail.getPPM_OnSetDate());
							value.setPPM_ID_PK(iid);
							// A non-numeric StateID throws here, and the inner catch skips the
							// rest of the feed entry, including insertCC; the screen change below
							// still happens with a partly filled value.
							value.setStateID(Integer.parseInt(StateID));
							
							Date date = new Date();
							   Calendar calendar = GregorianCalendar.getInstance();
							   calendar.setTime(date);

							// Hour and minute are not zero-padded: at 9:05 this gives the onset
							// date followed by 9:5:00 and the zone text.
							String val = detail.getPPM_OnSetDate()+" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+":00 "+Utils.getTimeZone();
							
							value.setCCD_DbDate(val);
							
							System.out.println("insert new problem to home_feed getPPM_OnSetDate : "+detail.getPPM_OnSetDate());
							
							value.setProblemStatus(detail.getPPM_ProblemStatus_FK());
			
							try
							{
									value.setIs_Editable(1);
							}
							catch (Exception e)
							{
								value.setIs_Editable(0);
							}
							
							System.out.println("insert new problem to home_feed bef : "+value);
							
							Utils.insertCC(value, MyPHRActivity.this);
						}
						catch(Exception eee)
						{
							System.out.println("insert new problem to home_feed exception : "+eee);	
							
						}
						// Opens the detail screen and finishes this one, which delivers the result
						// set above.
						Intent i = new Intent(MyPHRActivity.this,CurrentPHRActivity.class);
						i.putExtra("CC", value);
						startActivity(i);
						finish();
						
						}
						else
						{
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(MyPHRActivity.this, "Transaction failed ", Toast.LENGTH_SHORT).show();
								}
							});
							
							
						}
						
					} catch (Exception e) {
						// Any exception thrown in the worker dismisses the dialog and is reported
						// through Utils.Exception on the main thread.
						_oProgressDialog_mainActivity.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Context con = getApplicationContext();
								Utils.Exception(con);
							}
						});
					}
					// Covers the failure path, where the dialog is still showing after the toast.
					if (_oProgressDialog_mainActivity.isShowing())
						_oProgressDialog_mainActivity.dismiss();
				}
			}).start();
		}
		catch(Exception eee)
		{
			// Reached only by failures during setup on the main thread, such as reading
			// preferences or showing the dialog.
			Toast.makeText(MyPHRActivity.this, "Transaction failed "+eee.getMessage(), Toast.LENGTH_SHORT).show();
			
		}
		
		}
		}

	}


	/**
	 * Encodes a value before it goes inside a single-quoted XML attribute, so quotes, ampersands
	 * and angle brackets cannot end the attribute early or break the request. For example, O'Brien
	 * & Co is sent as O&#39;Brien &amp; Co. A null value is sent as the literal text "null", not
	 * as an empty attribute.
	 */
	private static String xmlAttr(String s) {
		return s == null ? "null" : TextUtils.htmlEncode(s);
	}

	@Override
	public void onClick(View v) {
		// Dialog id 0 is built by onCreateDialog.
		showDialog(0);
	}
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		 // The id is ignored. The activity keeps the dialog after its first creation, so today's
		 // values from onCreate set only its first opening.
		 return new DatePickerDialog(this, datePickerListener, year, month ,day );
	}
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
	{

		// called when a date has been picked in the dialog
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) 
		{
			
			EditText date = (EditText) findViewById(R.id.date);
			// DatePicker months are zero-based, hence the +1. The field shows day / month / year
			// and Date gets year-month-day, both unpadded, so month index 0 and day 7 in year Y
			// give 7 / 1 / Y and Y-1-7.
			date.setText(selectedDay + " / " + (selectedMonth + 1) + " / " + selectedYear);
			
			Date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
			
			

		}
	};
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up always names MainAppActivity as the parent.
			Intent upIntent = new Intent(this, MainAppActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create
				// a new task when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(this)
						// Add all of this activity's parents to the back
						// stack
						.addNextIntent(upIntent)
						// Navigate up to the closest parent
						.startActivities();
				finish();
			} else
				finish();
			// This activity is part of this app's task, so simply
			// close it.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	@Override
	  protected void onStart() {
	    super.onStart();
	    // Reports the activity's start and stop to Google Analytics; the two calls are paired
	    // across onStart and onStop.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	  }
	@Override
	  protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	  }
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
