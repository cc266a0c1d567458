/*
 * Fetches the signed-in patient's problem list and lookup tables from a web service, caches the
 * problems in a local SQLite table, and draws one row per problem. A single Runnable first runs on
 * a worker thread to send the XML request, then posts itself to the UI thread, where the reply is
 * parsed into parallel string lists, turned into Problems and XmlLookup objects, and written to
 * the table. Rows and buttons open other activities, passing ProblemsList and the lookup arrays.
 * onActivityResult replaces ProblemsList with the list that comes back and redraws, so
 * ProblemsList is the one shared source for every row, tag and extra.
 */
package com.alteto.myhodo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.myhodo.objects.Problems;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.software.shell.fab.ActionButton;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Screen fragment that holds the problem list state between the service reply, the local table,
 * the row views and the activities it starts.
 */
public class MyPHRFragment extends Fragment  {

    EditText FirstName;
    ImageView _btnOkSms;
	String _strStreet, _strLastName, _strFirstName, _strDOB ,_strOfficephoneExt,_oAuthenticationKey;
	/**
	 * Request codes for startActivityForResult: Problem for the problem editor, Pres for the
	 * prescription and document screens; only Problem is handled on return.
	 */
	int Problem=18,Pres=19;
	int TAKE_PHOTO=1;
	int FROM_GALLERY, PIC_CROP;
	String _oPostURL, _oDecodedtext;
	
	String _strSex, _strCountry, _strState, _strDistrict, _strCity,_strTitle;
	String _oAge, _oFirstName, _oLastName, _oSex, _oTitle;
	String countryID, districtID, encodedimg;
	Uri selectedImage;
	View rootView;
	String _oSoap;
	
	ImageView _btnEdit, _btnHome, _btnEmail, _btnSMS, _btnOkEmail;
	
	ImageView _imgPatientimage;
	ImageView _oMenu;
	 
	TextView Blood;
	
	
	/**
	 * Its doInBackground is called directly from the worker thread below, so the request blocks
	 * that thread and not the UI.
	 */
	ServiceCall asyncTask =new ServiceCall(); 
	
	String _oResponseID,  _strResPhone, _strOfficephone, _strMail, _oImage,_oHodoID, _strPincode;
	LinearLayout _oLinearlayout;
	int width,height,popupWidth,popupHeight;
	/**
	 * Shared by every click handler: each click replaces it, and the delayed dismiss reads the
	 * field when it fires, so it closes whichever dialog is current then.
	 */
	ProgressDialog _oProgressDialog_mainActivity;
	
	//***********************************Problem List Variables Area*******************************************************
	ArrayList<String> oArrayProblemStatusID = new ArrayList<String>();
	ArrayList<String> oArrayProblemStatusText = new ArrayList<String>();
	ArrayList<String> oArrayProblemID= new ArrayList<String>(); 
	
	ArrayList<String> oArrayPatientStateID = new ArrayList<String>();
	
	ArrayList<String> oArrayProblemName = new ArrayList<String>();
	ArrayList<String> oArrayProblemDate = new ArrayList<String>(); 
	ArrayList<String> oArrayPhysicianName = new ArrayList<String>();
	ArrayList<String> _arrayIs_Editable =new ArrayList<String>();

	ArrayList<String> oArraySprProblemStatus = new ArrayList<String>();
	ArrayList<String> oArraySprProblemStatusID = new ArrayList<String>();
	ArrayList<String> oArraySprProblemPhysician = new ArrayList<String>();
	ArrayList<String> oArraySprProblemPhysicianID = new ArrayList<String>();
	
	/**
	 * Rows, view tags and intent extras all index into this list, so it must not change between
	 * drawing the rows and a click.
	 */
	ArrayList<Problems> ProblemsList = new ArrayList<Problems>();
	ArrayList<XmlLookup> ProblemStatusArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();
	/**
	 * Filled from the Diagnosis lookup items, not from allergy data, and passed on under this key.
	 */
	ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();

	/**
	 * Text and ID lists for each lookup are paired by position and joined into XmlLookup objects
	 * during the load.
	 */
	ArrayList<String> _arryProblemStatus_lookupID = new ArrayList<String>();
	ArrayList<String> _arryProblemStatus_lookup = new ArrayList<String>();
	ArrayList<String> _arrayFrequency_lookup = new ArrayList<String>();
	ArrayList<String> _arrayFrequency_lookupID = new ArrayList<String>();
	ArrayList<String> _arrayMedicationUnit_lookup = new ArrayList<String>();
	ArrayList<String> _arrayMedicationUnit_lookupID = new ArrayList<String>();
	
	
	int poss=0;
	/**
	 * Set during drawing, so it ends at the index of the last row drawn.
	 */
	int curindex = 0;
	 //SQLite database
	SQLiteDatabase db;

	
     /**
      * Inflates the layout, builds the problem request, starts the load thread, and wires the edit
      * button and the floating button to open the problem editor.
      */
     @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {
		     rootView = inflater.inflate(R.layout.fragment_my_phr, container, false);
		     
		     
		    // The stored authentication key and card number go into the request attributes.
		    _oAuthenticationKey = Utils.getSharedPeference(getActivity(), "AuthenticationKey");
		  	
		  	
		  	_oHodoID = Utils.getSharedPeference(getActivity(), "HODO_ID");
		  	
		  	TextView ToText = (TextView)rootView.findViewById(R.id.emailtextlabel);
        	
		  	
		  	
		    
			//Auth Key and Card ID passed here to service for problems list population request
			_oSoap ="<?xml version=\"1.0\"?>";
			// Request 410 asks for the problems of the given card number and for the lookup set
			// named MobileDesk in one reply.
			_oSoap +="<Request  RequestID=\"410\" AuthenticationKey='"+_oAuthenticationKey+"'>"; //run the WebMethod 
			_oSoap +="<Params>";
			_oSoap +="<Problem CardNo ='"+_oHodoID+"'  />";
			_oSoap +="<Lookup Name = 'MobileDesk' />";
			_oSoap +="</Params>";
			_oSoap +="</Request>";

			if(!_oSoap.equals(""))
			{
			// The same Runnable runs twice: the worker-thread pass fetches the reply, and the
			// UI-thread pass does all parsing, database work and drawing.
			new Thread(new Runnable() {
				public void run() {
		        try
		        {
		            //***********************************Service call to web*******************************************************   
		        	_oPostURL = getString(R.string.URL_HODO);
		        	
		            // The request goes out on this thread; the reply is read, stored and shown on
		            // the UI thread, so the list appears once it arrives.
		            if (Looper.myLooper() != Looper.getMainLooper()) {
		            // The reply is kept in a field because the second, UI-thread pass of this
		            // Runnable reads it rather than getting it passed in.
		            _oDecodedtext=asyncTask.doInBackground(_oSoap,_oPostURL);
		            getActivity().runOnUiThread(this);
		            return;
		            }
		            
		            // Every call parses the whole reply again; the loop below indexes all these
		            // lists by the position in oArrayProblemName, so a list shorter than that one
		            // throws and falls into the catch.
		            oArrayPatientStateID	=	Utils.getText(_oDecodedtext,"Problem", "PPM_PatientStateID_FK");  
		            oArrayProblemID	=	Utils.getText(_oDecodedtext,"Problem", "PPM_ID_PK");   
		            oArrayProblemStatusID = Utils.getText(_oDecodedtext,"Problem", "PPM_ProblemStatus_FK");
		            oArrayProblemStatusText = Utils.getText(_oDecodedtext,"Problem", "PPM_ProblemStatus");
		            oArrayProblemName = Utils.getText(_oDecodedtext,"Problem", "PPM_DiagnosisName");
		            oArrayProblemDate	= Utils.getDate(_oDecodedtext,"Problem", "PPM_OnSetDate"); 
		            oArrayPhysicianName	=	Utils.getText(_oDecodedtext,"Problem", "Physician_Name");  
		            // Uses this class's getData, which returns every Is_Editable attribute value
		            // in order.
		            _arrayIs_Editable =	getData(_oDecodedtext,"Problem", "Is_Editable"); 
		            // The ProblemStatus lookup is read twice, once for Text and once for ID,
		            // giving two lists that are paired by index.
		            _arryProblemStatus_lookup	=	Utils.getLOOKUPDATA(_oDecodedtext,"ProblemStatus","Item", "Text");  

					_arryProblemStatus_lookupID	=	Utils.getLOOKUPDATA(_oDecodedtext,"ProblemStatus","Item", "ID");  

		            
		            
		            _arrayFrequency_lookup	=	Utils.getLOOKUPDATA(_oDecodedtext,"Frequency","Item", "Text");  

					_arrayFrequency_lookupID	=	Utils.getLOOKUPDATA(_oDecodedtext,"Frequency","Item", "ID"); 
					
					
					_arrayMedicationUnit_lookup	=	Utils.getLOOKUPDATA(_oDecodedtext,"MedicationUnit","Item", "Text");  

					_arrayMedicationUnit_lookupID	=	Utils.getLOOKUPDATA(_oDecodedtext,"MedicationUnit","Item", "ID");  

		            
		            //**********************************************Starts After Receiving Problem List from Server**************************************************************
		            
		            
		           
					
					db = getActivity().openOrCreateDatabase(getString(R.string.db_name), Context.MODE_PRIVATE , null);
					
					// The table is created only if missing and then emptied, so after the load it
					// holds only the problems from this reply.
					db.execSQL("CREATE TABLE IF NOT EXISTS problems(PPM_ID_PK bigint NULL,PPM_PatientStateID_FK bigint NULL,PPM_DiagnosisName varchar(100) null,PPM_ProblemStatus_FK smallint null,PPM_OnSetDate varchar(20) null,Physician_Name varchar(60) null,HospitalName varchar(100) null,Is_Editable smallint null ,PPM_ProblemStatus_Text varchar(100) null " +")");
					db.execSQL("delete from problems");
					// A view made again keeps this fragment's lists, so each load starts them afresh.
					ProblemsList.clear();
					ProblemStatusArray.clear();
					FrequencyArray.clear();
					MedicationUnitArray.clear();
					AllergyNameArray.clear();
					
					//Form Problem Status lookup list
					
					for(int i=0;i<_arryProblemStatus_lookup.size();i++)
					{
						// Each entry takes the ID at the same index as its text; fewer IDs than
						// texts raises an index error caught below.
						XmlLookup value=new XmlLookup();
						value.setId(_arryProblemStatus_lookupID.get(i));
			              value.setText(_arryProblemStatus_lookup.get(i));
						ProblemStatusArray.add(value);		
					}
					
					
					//Form Frequency lookup list
					
					for(int i=0;i<_arrayFrequency_lookup.size();i++)
					{
						XmlLookup value=new XmlLookup();
						value.setId(_arrayFrequency_lookupID.get(i));
			              value.setText(_arrayFrequency_lookup.get(i));
						FrequencyArray.add(value);		
					}
					
					//Form Medication Unit lookup list
					
					for(int i=0;i<_arrayMedicationUnit_lookup.size();i++)
					{
						XmlLookup value=new XmlLookup();
						value.setId(_arrayMedicationUnit_lookupID.get(i));
			              value.setText(_arrayMedicationUnit_lookup.get(i));
						MedicationUnitArray.add(value);		
					}
					
					//Form Diagnosis lookup list
					
					ArrayList<String> _arrayDiagnosis_lookupID = Utils.getLOOKUPDATAID(_oDecodedtext,"Diagnosis","Item", "ID", "Nil");
					ArrayList<String> _arrayDiagnosis_lookup = Utils.getLOOKUPDATAID(_oDecodedtext,"Diagnosis","Item", "Text", "Nil");
					for(int i=0;i<_arrayDiagnosis_lookup.size();i++)
					{
						XmlLookup value=new XmlLookup();
						value.setId(_arrayDiagnosis_lookupID.get(i));
			              value.setText(_arrayDiagnosis_lookup.get(i));
						AllergyNameArray.add(value);		
					}

					
					//Storing data from Items in array to Database 
					for(int i=0;i<oArrayProblemName.size() ;i++)
					{
				    		// Each problem becomes both an in-memory Problems object and a table
				    		// row, built from the same index i.
				    		Problems value=new Problems();
							value.setPhysician_Name(oArrayPhysicianName.get(i));
							value.setPPM_PatientStateID_FK(oArrayPatientStateID.get(i));
							value.setPPM_ID_PK(oArrayProblemID.get(i));
							value.setPPM_OnSetDate(oArrayProblemDate.get(i));
							value.setPPM_DiagnosisName(oArrayProblemName.get(i));
							value.setPPM_ProblemStatus_FK(oArrayProblemStatusID.get(i));
							value.setPPM_ProblemStatus_Text(oArrayProblemStatusText.get(i));
							
							
							// The bound values follow this column order: ID, state ID, diagnosis
							// name, physician, status ID, onset date, status text, which differs
							// from the setter order above.
							String sql = "insert into problems (PPM_ID_PK,PPM_PatientStateID_FK,PPM_DiagnosisName,Physician_Name,PPM_ProblemStatus_FK,PPM_OnSetDate,PPM_ProblemStatus_Text) values(?,?,?,?,?,?,?) ";
				    		
							 db.execSQL(sql, new Object[] {
										oArrayProblemID.get(i),
										oArrayPatientStateID.get(i),
										oArrayProblemName.get(i),
										oArrayPhysicianName.get(i),
										oArrayProblemStatusID.get(i),
										oArrayProblemDate.get(i),
										oArrayProblemStatusText.get(i) });	 
					 			
					 			ProblemsList.add(value);
					}
					
					//Populate Problem List to layout from Array
					populateProblemListLayout();
					
					
		            
		        }
		        catch (Exception e)
		        {
		        	Context con=getActivity().getApplicationContext(); 
		        	Utils.Exception(con);
		        }
		       
		        // The worker pass returns before this point, so the close happens only after the
		        // UI pass; genProblemsfromTable reopens the database if it finds it closed.
		        if(db != null)
		        {
		        	db.close();
		        }
				}
			}).start();
		       
			}
			
			ImageButton editbutton = (ImageButton) rootView.findViewById(R.id.editbutton);
			editbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The spinner cannot be cancelled by the user and is dismissed by the delayed task
				// below after 5000 ms, whether or not the new activity has appeared.
				_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
	        	
	        	_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
	        	_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        	_oProgressDialog_mainActivity.setCancelable(false);
	        	_oProgressDialog_mainActivity.show();
				
			Intent i = new Intent(getActivity(), MyPHRActivity.class);
			i.putExtra("ProblemsList",ProblemsList);
			i.putExtra("ProblemStatusArray",ProblemStatusArray);
			i.putExtra("AllergyNameArray",AllergyNameArray);
			// An index of -1 is passed instead of a row position, unlike a row click, which passes
			// the row's index.
			i.putExtra("index",-1);
			startActivityForResult(i,Problem);
			
			// The Handler binds to the looper of the thread running the click, which is the main
			// thread.
			final Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {

	       @Override
	        public void run() {
	            _oProgressDialog_mainActivity.dismiss();
	             
	        }}, 5000);
			
			}
			});
			
			
			//Floating action button for adding Problem
			ActionButton actionButton = (ActionButton)rootView.findViewById(R.id.fab_activity_action_button);
			// Same handler as the edit button: same extras, same index of -1 and same request
			// code, so both open the editor in the same way.
			actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
	        	
	        	_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
	        	_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        	_oProgressDialog_mainActivity.setCancelable(false);
	        	_oProgressDialog_mainActivity.show();
				
			Intent i = new Intent(getActivity(), MyPHRActivity.class);
			i.putExtra("ProblemsList",ProblemsList);
			i.putExtra("ProblemStatusArray",ProblemStatusArray);
			i.putExtra("AllergyNameArray",AllergyNameArray);
			i.putExtra("index",-1);
			startActivityForResult(i,Problem);
			
			final Handler handler = new Handler();
	        handler.postDelayed(new Runnable() {

	       @Override
	        public void run() {
	            _oProgressDialog_mainActivity.dismiss();
	             
	        }}, 5000);
			
			}
			});
			
			
			return rootView;
     }
     
     
     
     
     /**
      * Parses the XML and visits every element with the tag, overwriting the result each time, so
      * it returns the text before the first space of the last match's attribute; with no match or
      * a parse failure it returns null. For "A B" on the last match the result is "A"; a missing
      * attribute gives "".
      */
     public String getLookupDate(String data, String tagName,String	attributeName){
 		String	value1 = null;

 		try{
 			DocumentBuilderFactory dbFactory =	DocumentBuilderFactory.newInstance();
 			dbFactory.setExpandEntityReferences(false);
 			DocumentBuilder dBuilder =	dbFactory.newDocumentBuilder();
 			InputSource is =	new InputSource();
 			is.setCharacterStream(new	StringReader(data));

 			Document doc =	dBuilder.parse(is);

 			NodeList	nodes	=	doc.getElementsByTagName(tagName);

 			int	nodeCount	=	nodes.getLength();

 			for (int i=0;	i<nodeCount;	i++)	{
 				Node node =	nodes.item(i);

 				// getElementsByTagName returns only elements, so this cast holds for every node in
 				// the list.
 				Element e	=	(Element) node;
 				value1	=	e.getAttribute(attributeName);

 				String datewithTime = value1;
 				String date = datewithTime.split(" ")[0];
 				value1 = date;
 			}

 		}catch(Exception ex){
 			ex.printStackTrace();
 		}

 		return value1;
 	}   
     
     
     
 	 /**
 	  * Shows a dismissible alert with the given title and message and no buttons.
 	  */
 	 public void showMessage(String title,String message) {
 	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
 	        
 	        builder.setCancelable(true);
 	        builder.setTitle(title);
 	        builder.setMessage(message);
 	        builder.show();
 	    }
 	 
 	 
 	 
 	 
 	
 	 /**
 	  * Rebuilds ProblemsList from the problems table, reopening the database when it is null or
 	  * closed, and redraws only when the table has rows; with an empty table the list is emptied
 	  * but the rows already on screen stay.
 	  */
 	 public void genProblemsfromTable()
	    {
	    	// Clearing happens first, so the list is replaced by the table contents.
	    	ProblemsList.clear();
	    	 //database code here
	    	 if(db == null || !db.isOpen())
	    	 {
	    		 db = getActivity().openOrCreateDatabase(getString(R.string.db_name), Context.MODE_PRIVATE , null);
	    	 }
	    	 String sql = "select * from problems";
	    	 
	    	 Cursor c = db.rawQuery(sql, null);
	    	 
	    	 if(c.getCount()!=0)
	    	 {	
						 
		    	 while(c.moveToNext())
		    	 {
					Problems detail = new Problems();

		    		 // Columns are looked up by name, and select * returns every column of the
		    		 // table, so each lookup finds its column.
		    		 detail.setPPM_ID_PK(c.getString(c.getColumnIndex("PPM_ID_PK")));
		    		 detail.setPPM_PatientStateID_FK(c.getString(c.getColumnIndex("PPM_PatientStateID_FK")));
		    		 detail.setPPM_DiagnosisName(c.getString(c.getColumnIndex("PPM_DiagnosisName")));
		    		 detail.setPhysician_Name(c.getString(c.getColumnIndex("Physician_Name")));
		    		 detail.setPPM_ProblemStatus_FK(c.getString(c.getColumnIndex("PPM_ProblemStatus_FK")));
		    		 detail.setPPM_ProblemStatus_Text(c.getString(c.getColumnIndex("PPM_ProblemStatus_Text")));
		    		 detail.setPPM_OnSetDate(c.getString(c.getColumnIndex("PPM_OnSetDate")));
					
					 ProblemsList.add(detail);
		    	 }
	    	 
		    	 
		    	populateProblemListLayout();
	    	 }
	    	 
	    	            
	    	 
	    }
 	 
 	 
 
       
       
       

   	
	 //Function to loop through List to populate layout with Problem List Items	    
       public void populateProblemListLayout()
   	   {
   	       // Replaces all rows with one row per entry of ProblemsList; each row and its buttons
   	       // carry the entry's index as a tag so the click handlers can find the problem again.
   	       if(ProblemsList != null)
   	        {
   	        	_oLinearlayout = (LinearLayout) rootView.findViewById(R.id.phr_layout);
   	        	
   	        	// Removing the old rows first makes each call a full redraw rather than an append.
   	        	_oLinearlayout.removeAllViews();
   	        	for(int i=0;i< ProblemsList.size();i++)
   	        	{
   	        		curindex = i;
 	        	    // The container's tag is overwritten each pass, ending as the last index.
 	        	    _oLinearlayout.setTag(i);
 	        	    
   	        		Problems Details = ProblemsList.get(i);
   	        		
   	        		//Inflate Row layout to find the widgets
   	        		
   	        		final View listlayout = getActivity().getLayoutInflater().inflate(R.layout.myphr_inflate,_oLinearlayout, false);
   	        		
   	        		
   	        		// The row click reads this tag back, turning 2 into "2" and then into index 2.
   	        		listlayout.setTag(i);   	        		
   	        		TextView cc_name = (TextView) listlayout.findViewById(R.id.cc_name);   	        		
   	        		TextView cc_date = (TextView) listlayout.findViewById(R.id.cc_date);
   	        		TextView cc_status = (TextView) listlayout.findViewById(R.id.cc_status);
   	        		final ImageButton PrescriptionButton = (ImageButton)listlayout.findViewById(R.id.PrescriptionButton);
   	        		// Tag i indexes ProblemsList.
   	        		PrescriptionButton.setTag(i);
   	        		
   	        		cc_name.setText(Details.getPPM_DiagnosisName());
   	        		cc_date.setText(Details.getPPM_OnSetDate());
   	        		cc_status.setText(Details.getPPM_ProblemStatus_Text());
   	        		
   	        		

   	        		
   	        		// Opens the problem editor for this row, passing the whole list and the row's
   	        		// index; the edited list comes back through onActivityResult under the Problem
   	        		// code.
   	        		listlayout.setOnClickListener(new View.OnClickListener() {
   	 	                 public void onClick(View v) {
   	 	                	
   	 	                   	Intent inten = new Intent(getActivity(), MyPHRActivity.class);
   	 	                	inten.putExtra("ProblemsList",ProblemsList);
   	 	                	inten.putExtra("ProblemStatusArray",ProblemStatusArray);
   	 	                	inten.putExtra("AllergyNameArray",AllergyNameArray);
   	 	                	inten.putExtra("index",Integer.parseInt(v.getTag().toString()));
   	 	                	startActivityForResult(inten,Problem);
   	 	                			  	 			   	 	                	   
   	 	                	   	 	                 
   	 	                 }
   	 	            });
   	        		
   	        		
   	        		
   	        		PrescriptionButton.setOnClickListener(new View.OnClickListener() {
	 	                 public void onClick(View v) {
	 	                	
	 	                	
	 	                	_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
	 	    	        	
	 	    	        	_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
	 	    	        	_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 	    	        	_oProgressDialog_mainActivity.setCancelable(false);
	 	    	        	_oProgressDialog_mainActivity.show();
	 	                	
	 	                	Intent i = new Intent(getActivity(), PrescriptionActivity.class);
	 	                	
                             
	 	                	// The tag text picks the problem; if reading it throws, or it is
	 	                	// blank, index 0 is used, so a tag of 3 selects ProblemsList.get(3)
	 	                	// and a blank tag selects the first problem.
	 	                	String pstrTag ="";
	 	                	try
	 	                    {
	 	                		pstrTag = v.getTag().toString();
	 	                		if(pstrTag == null)
	 	                    	{
	 	                    		pstrTag = "0";
	 	                    	}
	 	                		if(pstrTag.trim().equals(""))
	 	                    	{
	 	                    		pstrTag = "0";
	 	                    	}
	 	                    }
	 	                    catch(Exception ex)
	 	                    {
	 	                    	pstrTag ="0";
	 	                    }
	 	                	
	 	                	// The state ID string must be numeric for parseInt below; a
	 	                	// non-numeric value throws here in the click handler.
	 	                	String strStateID =  ProblemsList.get(Integer.parseInt(pstrTag)).getPPM_PatientStateID_FK();
	 	                	
	 	                	i.putExtra("MedicationUnitArray",MedicationUnitArray);
	 	                	i.putExtra("FrequencyArray",FrequencyArray);
	 	                	i.putExtra("StateID",Integer.parseInt(strStateID));
	 	                	i.putExtra("ProblemName",ProblemsList.get(Integer.parseInt(pstrTag)).getPPM_DiagnosisName());
	 	                	
	 	                
	 	                	
	 	                	// Started under Pres, which onActivityResult does not act on, so
	 	                	// nothing is refreshed when this screen returns.
	 	                	startActivityForResult(i,Pres);
	 	                	
	 	                	final Handler handler = new Handler();
	 	    	        	handler.postDelayed(new Runnable() {

	 	    	       @Override
	 	    	        public void run() {
	 	    	        	_oProgressDialog_mainActivity.dismiss();
	 	    	             
	 	    	        }}, 5000);
	 	                
	 	                 }
	 	            });
   	        	  
   	        		
   	        		// The upload button mirrors the prescription button, with the same tag rule,
   	        		// extras and request code, but opens DocActivity.
   	        		final ImageButton UploadButton = (ImageButton)listlayout.findViewById(R.id.UploadButton);
   	        		UploadButton.setTag(i);

   	        		
   	        		UploadButton.setOnClickListener(new View.OnClickListener() {
	 	                 public void onClick(View v) {
	 	                	
	 	                	
	 	                	_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
	 	    	        	
	 	    	        	_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
	 	    	        	_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 	    	        	_oProgressDialog_mainActivity.setCancelable(false);
	 	    	        	_oProgressDialog_mainActivity.show();
	 	                	
	 	                	Intent i = new Intent(getActivity(), DocActivity.class);
	 	                	
	 	                	String pstrTag ="";
	 	                	
	 	                	try
	 	                    {
	 	                		pstrTag = v.getTag().toString();
	 	                		if(pstrTag == null)
	 	                    	{
	 	                    		pstrTag = "0";
	 	                    	}
	 	                		if(pstrTag.trim().equals(""))
	 	                    	{
	 	                    		pstrTag = "0";
	 	                    	}
	 	                    }
	 	                    catch(Exception ex)
	 	                    {
	 	                    	pstrTag ="0";
	 	                    }
	 	                	
	 	                	
	 	                	String strStateID =  ProblemsList.get(Integer.parseInt(pstrTag)).getPPM_PatientStateID_FK();
	 	                	
	 	                	i.putExtra("MedicationUnitArray",MedicationUnitArray);
	 	                	i.putExtra("FrequencyArray",FrequencyArray);
	 	                	i.putExtra("StateID",Integer.parseInt(strStateID));
	 	                	i.putExtra("ProblemName",ProblemsList.get(Integer.parseInt(pstrTag)).getPPM_DiagnosisName());
	 	                	
	 	                	
	 	                	startActivityForResult(i,Pres);
	 	                	
	 	                	final Handler handler = new Handler();
	 	    	        	handler.postDelayed(new Runnable() {

	 	    	       @Override
	 	    	        public void run() {
	 	    	        	_oProgressDialog_mainActivity.dismiss();
	 	    	             
	 	    	        }}, 5000);
	 	                	
	 	                
	 	                 }
	 	            });
   	        		
   	        		
   	        		
   	        		//add listitems to layout
   	        		
   	        		_oLinearlayout.addView(listlayout);
   	        		
   	        		
   	        		
   	        	}
         		
   	        }
       }
       
       
       
       
       //Check problem Activity results
	   @Override
	   public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    // Acts only on a RESULT_OK return from the problem editor; the returned list replaces
		    // ProblemsList and the rows are redrawn, while a missing extra leaves the current list
		    // and rows as they were.
		    super.onActivityResult(requestCode, resultCode, data);
		    
		    if (resultCode == getActivity().RESULT_OK && requestCode == Problem) {
		    	
		    	
		    	
		    	if(data.getSerializableExtra("ProblemsList")!=null)
		    	{
		    		ProblemsList =(ArrayList<Problems>)data.getSerializableExtra("ProblemsList");
		    		
		    		populateProblemListLayout();
		    		 
		    	}
		    }
       }
	   
	   
		//Parsing the attribute value of every matching tag
	  	public ArrayList<String> getData(String oDecodedtext,String TagName,String AttributeName)
	  	{
	  		
	  		// Returns the attribute value of every element with the tag, in document order, with
	  		// "" for an element lacking the attribute; a parse failure is printed and an empty
	  		// list is returned.
	  		ArrayList<String> value = new ArrayList<String>();
	  		try
	  		{
	  			 DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	  			 dbFactory.setExpandEntityReferences(false);
	  			 DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	  			 
	  			 InputSource is = new InputSource();
	  		      is.setCharacterStream(new StringReader(oDecodedtext));
	  		      Document doc = dBuilder.parse(is); 
	  	       
	  			  NodeList nodes = doc.getElementsByTagName(TagName);
	  			  
	  			  int nodeCount =nodes.getLength();
	  			  
	  			  for (int i = 0;i<nodeCount; i++) 
	  			  {
	  				  Node node = nodes.item(i);
	  		       
	  				  Element e = (Element) node;
	  		        
	  				  String value1 = e.getAttribute(AttributeName);
	  				  
	  				  value.add(value1);
	  				  
	  			  }
	  			 
	  		}
	  		catch(Exception ex)
	  		{
	  			ex.printStackTrace();
	  		}
	  		
	  		return value;
	  	}
	  	
	  	
	  	
	  	
	  	//Parsing the date part of the attribute value of every matching tag
	  	public ArrayList<String> getDate(String oDecodedtext,String TagName,String AttributeName)
	  	{
	  		
	  		// Like getData but keeps only the text before the first space of each value, so "A B"
	  		// gives "A" and a value with no space is kept whole.
	  		ArrayList<String> value1 = new ArrayList<String>();
	  		try
	  		{
	  			 DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	  			 dbFactory.setExpandEntityReferences(false);
	  			 DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	  			 
	  			 InputSource is = new InputSource();
	  		      is.setCharacterStream(new StringReader(oDecodedtext));
	  		      
	  			  Document doc = dBuilder.parse(is); 
	  			  NodeList nodes = doc.getElementsByTagName(TagName);
	  		      
	  			  
	  			  int nodeCount =nodes.getLength();
	  			  
	  			 for (int i = 0;i<nodeCount; i++) 
	  			 {
	  			  
	  				  Node node = nodes.item(i);
	   		          Element e = (Element) node;
	   		          String value2 = e.getAttribute(AttributeName);  
	   		          
	   		         String datewithTime = value2;
	  	             String date = datewithTime.split(" ")[0];
	   		          value1.add(date);
	   		        
	  			  }
	  		}
	  		catch(Exception e)
	  		{
	  			e.printStackTrace();
	  		}
	  		
	  		return value1;
	  	}

}
