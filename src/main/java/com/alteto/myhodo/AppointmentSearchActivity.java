/*
 * Shows a list of doctors, first from a local SQLite cache and then from a remote XML search
 * service. On create, genSearchDcotrsfromTable loads the search_doctor table into DoctorsList, and
 * callSearch(0) runs only when that table is empty. callSearch sends the request on a worker
 * thread and parses one list per doctor attribute from the reply. It then rewrites the table
 * through insertSearchDoctors and hands the new profiles to the UI thread, where they replace
 * DoctorsList. The inner Adapter draws rows from DoctorsList, and a pull gesture on the list calls
 * callSearch(1), which also ends the refresh indicator after a fixed delay.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexetra.pulltorefresh.CustomProgressBar;
import com.dexetra.pulltorefresh.PullToRefreshListView;
import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.DownloadImageTask;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AppointmentSearchActivity extends Activity {
	TextView Blood;
	String _oLastName, _oFirstName, _oAge, _oSex,_oHodoID;
	ImageView _oMenu, _btnSMS, _btnEmail, _btnEdit, _btnHome;
	String _oSoap, _oPostURL, _oDecodedtext, _oResponseID, _oAuthenticationKey;
	LinearLayout _oLinearlayout;
	ImageView _btnOkSms, _btnOkEmail;
	/**
	 * Problem is the request code onActivityResult compares against before it reloads the cached
	 * table.
	 */
	int Problem = 18, Pres = 19;
	ImageView _imgPatientimage;
	String _oImage;
	EditText  FirstName;
	String  _oTitle, _strLastName, _strFirstName, _strTitle, _strDOB, _strSex, _strMobNo, _strResPhone;
	String _strOfficephone, _strOfficephoneExt, _strStreet, _strPincode, _strDistrict, _strCity, _strState, _strMail,
			_strCountry;
	String countryID, districtID, encodedimg;
	ProgressDialog _oProgressDialog_mainActivity;
	int FROM_GALLERY;
	Uri selectedImage;
	int TAKE_PHOTO = 1, PIC_CROP;
	int poss = 0, curindex = 0,popupWidth, popupHeight, width, height;
	/**
	 * One ServiceCall instance serves every callSearch invocation, including overlapping
	 * refreshes.
	 */
	ServiceCall asyncTask = new ServiceCall();
	/**
	 * Sent as the City attribute of every search request; it starts as an empty string.
	 */
	String City="";
	
	LayoutInflater layoutInflater;

	/**
	 * Parallel lists from the reply's Department lookup: the text and the ID at the same index
	 * describe one department, and callSearch pairs them into DeptArray.
	 */
	ArrayList<String> _arryDept_lookup = new ArrayList<String>();
	ArrayList<String> _arryDept_lookupID = new ArrayList<String>();

	/**
	 * Each of these parallel lists holds one attribute taken from the DoctorList elements of the
	 * latest reply. callSearch treats index i in every list as the same doctor, so all of them
	 * must be at least as long as EM_EmployeeID_PKArray. If one is shorter, get(index) throws and
	 * the catch ends the build loop.
	 */
	ArrayList<String> EM_EmployeeID_PKArray = new ArrayList<String>();
	ArrayList<String> PI_Image_URLArray = new ArrayList<String>();
	ArrayList<String> TL_NameArray = new ArrayList<String>();
	ArrayList<String> EM_FirstNameArray = new ArrayList<String>();
	ArrayList<String> EM_MiddleNameArray = new ArrayList<String>();
	ArrayList<String> EM_LastNameArray = new ArrayList<String>();
	ArrayList<String> SL_Specialisation_NameArray = new ArrayList<String>();
	ArrayList<String> DepartmentArray = new ArrayList<String>();
	ArrayList<String> EMEx_AddressLineArray = new ArrayList<String>();
	ArrayList<String> EMEx_StreetArray = new ArrayList<String>();
	ArrayList<String> EMEx_CountryArray = new ArrayList<String>();
	ArrayList<String> EMEx_StateArray = new ArrayList<String>();
	ArrayList<String> EMEx_DistrictArray = new ArrayList<String>();
	ArrayList<String> PostNameArray = new ArrayList<String>();
	ArrayList<String> CityArray = new ArrayList<String>();
	ArrayList<String> HL_Hodo_UserType_FKArray = new ArrayList<String>();
	ArrayList<String> Hospital_NameArray = new ArrayList<String>();
	ArrayList<String> EM_QualificationArray = new ArrayList<String>();
	ArrayList<String> PPD_AboutMeArray = new ArrayList<String>();
	ArrayList<String> Consultation_ChargeArray = new ArrayList<String>();
	ArrayList<String> PSM_Hodo_Service_ChargeArray = new ArrayList<String>();
	ArrayList<String> PPD_ExperienceArray = new ArrayList<String>();
	ArrayList<String> PPD_Show_ExperienceArray = new ArrayList<String>();
	ArrayList<String> PPD_Experience_TextArray = new ArrayList<String>();
	ArrayList<String> PPD_EducationArray = new ArrayList<String>();
	ArrayList<String> PPD_Show_EducationArray = new ArrayList<String>();
	ArrayList<String> PPD_Awards_RecognitionsArray = new ArrayList<String>();
	ArrayList<String> PPD_Show_Awards_RecognitionsArray = new ArrayList<String>();
	ArrayList<String> PPD_Show_RegistrationsArray = new ArrayList<String>();
	ArrayList<String> PPD_RegistrationsArray = new ArrayList<String>();
	ArrayList<String> PPD_MembershipsArray = new ArrayList<String>();
	ArrayList<String> PPD_Show_MembershipsArray = new ArrayList<String>();
	ArrayList<String> PSM_Collect_Payment_OnlineArray = new ArrayList<String>();
	ArrayList<String> PSM_NoReVisit_Charge_DaysArray = new ArrayList<String>();
	ArrayList<String> PSM_AutoConfirmArray = new ArrayList<String>();


	/**
	 * Backing list for the adapter. callSearch changes it only inside a runOnUiThread runnable,
	 * and genSearchDcotrsfromTable refills it from the table.
	 */
	ArrayList<DoctorProfile> DoctorsList = new ArrayList<DoctorProfile>();
	Adapter adapter;

	/**
	 * XmlLookup pairs of department ID and text, appended after each successful reply.
	 */
	ArrayList<XmlLookup> DeptArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();
	ArrayList<String> _arryProblemStatus_lookup = new ArrayList<String>();
	ArrayList<String> _arryProblemStatus_lookupID = new ArrayList<String>();

	ArrayList<String> _arrayFrequency_lookup = new ArrayList<String>();
	ArrayList<String> _arrayFrequency_lookupID = new ArrayList<String>();

	ArrayList<String> _arrayMedicationUnit_lookup = new ArrayList<String>();
	ArrayList<String> _arrayMedicationUnit_lookupID = new ArrayList<String>();



	/**
	 * Database handle shared by the table loader, the worker thread in callSearch and
	 * insertSearchDoctors. insertSearchDoctors writes through whatever handle this field holds, so
	 * it needs the handle callSearch opened to still be open.
	 */
	SQLiteDatabase db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_appointment_home);

		// The cache is read before the size check so that a non-empty table suppresses the network
		// request on start. Fresh data then arrives only through a pull refresh.
		genSearchDcotrsfromTable();

		if( (DoctorsList != null) && (DoctorsList.size() == 0)) {
			// callSearch is called before adapter is assigned, yet its UI runnable can still call
			// adapter.notifyDataSetChanged. That runnable is posted from a worker thread to this
			// UI thread, so it cannot run until onCreate has returned and adapter is set.
			callSearch(0);
		}

		layoutInflater = LayoutInflater.from(AppointmentSearchActivity.this);
		
		PullToRefreshListView listView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		
		// The screen width in pixels is passed as the pull limit and is also logged when a pull
		// starts.
		final int width = getResources().getDisplayMetrics().widthPixels;
		Log.d("Scroll", "width: "+width);
		// onPull feeds the gesture progress into the CustomProgressBar with id pb, onCancel resets
		// it to 0, and onRefresh starts a new search.
		listView.setPullToRefresh(width,  new PullToRefreshListView.PullToRefresh() {
			@Override
			public void onRefresh() {
				Log.d("Scroll", "onRefresh");
				callSearch(1);
				// This runs before the worker thread has any results, so the visible rows only
				// change when callSearch's posted runnable swaps in the new list.
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onPullStarted() {
				Log.d("Scroll", "onPullStarted, limit: "+width);
			}
			@Override
			public void onPull(int progress) {
				Log.d("Scroll", "onPull: "+progress);
				CustomProgressBar loader = (CustomProgressBar)findViewById(R.id.pb);
				loader.setProgress(progress);
			}
			@Override
			public void onCancel() {
				Log.d("Scroll", "onCancel: ");
				CustomProgressBar loader = (CustomProgressBar)findViewById(R.id.pb);
				loader.setProgress(0);
			}
		});
		
	}
	/**
	 * Parses data as XML and visits every element named tagName. From each it reads attributeName
	 * and keeps the text before the first space. Each pass overwrites the result, so the last
	 * matching element wins; for example, an attribute value "abc def" gives "abc". The method
	 * returns null when nothing matches or parsing throws, and the exception is only printed.
	 */
	public String getLookupDate(String data, String tagName, String attributeName ) {
		String lookupDate = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));

			Document doc = dBuilder.parse(is);


			NodeList nodes = doc.getElementsByTagName(tagName);
			int count = nodes.getLength();

			for(int i=0; i<count; i++ )
			{
				Node node = nodes.item(i);
				// getElementsByTagName yields only elements, so this cast holds for every node in
				// the list.
				Element e = (Element) node;
				String dateTime = e.getAttribute(attributeName );
				String[]  dateArray  = dateTime.split(" ");
				lookupDate = dateArray[0];
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lookupDate;
	}
	/**
	 * Builds the search request, then runs the request and the parsing on a new thread. When
	 * refresh is 1, it also schedules the pull-refresh indicator to stop. A value of 0 is used for
	 * the initial load and leaves the indicator alone.
	 */
	public void callSearch(int refresh) {

		// The authentication key is read from shared preferences on every call. It is placed both
		// on the Request element and on the Lookup element.
		_oAuthenticationKey = Utils.getSharedPeference(AppointmentSearchActivity.this, "AuthenticationKey");
		_oHodoID= Utils.getSharedPeference(AppointmentSearchActivity.this,  "HODO_ID");
		 TextView txt = (TextView) findViewById(R.id.emailtextlabel);

		// The request is built by plain string concatenation. Department is always sent empty, and
		// City comes from the City field.
		_oSoap = "<?xml version=\"1.0\"?>";
		_oSoap = _oSoap + "<Request  RequestID=\"500\" AuthenticationKey='" + _oAuthenticationKey + "'>";
		_oSoap = _oSoap +   "<Params>";
		_oSoap = _oSoap +        "<SearchDoctors Department ='' City='"+City+"'  />";
		_oSoap = _oSoap +        "<Lookup Name = 'SearchDoctors' Key='" + _oAuthenticationKey + "' />";
		_oSoap = _oSoap +    "</Params>";
		_oSoap = _oSoap + "</Request>";


		if (_oSoap != "") {
			// Profiles are collected here on the worker thread and handed to DoctorsList only on
			// the UI thread, so the adapter's list is not modified from the worker.
			final ArrayList<DoctorProfile> found = new ArrayList<DoctorProfile>();
			new Thread(new Runnable() {
				public void run() {
			try {



				// The service address comes from a string resource.
				_oPostURL = getString(R.string.URL_HODO);

				// doInBackground is called directly, so the request runs on this thread and it
				// waits for the reply.
				_oDecodedtext = asyncTask.doInBackground(_oSoap, _oPostURL);


				// Each call extracts one attribute from the reply's DoctorList elements, and the
				// loop below pairs the lists purely by position.
				EM_EmployeeID_PKArray = Utils.getText(_oDecodedtext,"DoctorList", "EM_EmployeeID_PK");
				PI_Image_URLArray = Utils.getText(_oDecodedtext,"DoctorList", "PI_Image_URL");
				TL_NameArray = Utils.getText(_oDecodedtext,"DoctorList", "TL_Name");
				EM_FirstNameArray = Utils.getText(_oDecodedtext,"DoctorList", "EM_FirstName");
				EM_MiddleNameArray = Utils.getText(_oDecodedtext,"DoctorList", "EM_MiddleName");
				EM_LastNameArray = Utils.getText(_oDecodedtext,"DoctorList", "EM_LastName");
				SL_Specialisation_NameArray = Utils.getText(_oDecodedtext,"DoctorList", "SL_Specialisation_Name");
				DepartmentArray = Utils.getText(_oDecodedtext,"DoctorList", "Department");
				EMEx_AddressLineArray = Utils.getText(_oDecodedtext,"DoctorList", "EMEx_AddressLine");
				EMEx_StreetArray = Utils.getText(_oDecodedtext,"DoctorList", "EMEx_Street");
				EMEx_CountryArray = Utils.getText(_oDecodedtext,"DoctorList", "EMEx_Country");
				EMEx_StateArray = Utils.getText(_oDecodedtext,"DoctorList", "EMEx_State");
				EMEx_DistrictArray = Utils.getText(_oDecodedtext,"DoctorList", "EMEx_District");
				PostNameArray = Utils.getText(_oDecodedtext,"DoctorList", "PostName");
				CityArray = Utils.getText(_oDecodedtext,"DoctorList", "City");
				HL_Hodo_UserType_FKArray = Utils.getText(_oDecodedtext,"DoctorList", "HL_Hodo_UserType_FK");
				Hospital_NameArray = Utils.getText(_oDecodedtext,"DoctorList", "Hospital_Name");
				EM_QualificationArray = Utils.getText(_oDecodedtext,"DoctorList", "EM_Qualification");
				PPD_AboutMeArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_AboutMe");
				Consultation_ChargeArray = Utils.getText(_oDecodedtext,"DoctorList", "Consultation_Charge");
				PSM_Hodo_Service_ChargeArray = Utils.getText(_oDecodedtext,"DoctorList", "PSM_Hodo_Service_Charge");
				PPD_ExperienceArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Experience");
				PPD_Show_ExperienceArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Show_Experience");
				PPD_Experience_TextArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Experience_Text");
				PPD_EducationArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Education");
				PPD_Show_EducationArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Show_Education");
				PPD_Awards_RecognitionsArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Awards_Recognitions");
				PPD_Show_RegistrationsArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Show_Registrations");
				PPD_RegistrationsArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Registrations");
				PPD_MembershipsArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Memberships");
				PPD_Show_MembershipsArray = Utils.getText(_oDecodedtext,"DoctorList", "PPD_Show_Memberships");
				PSM_Collect_Payment_OnlineArray = Utils.getText(_oDecodedtext,"DoctorList", "PSM_Collect_Payment_Online");
				PSM_NoReVisit_Charge_DaysArray = Utils.getText(_oDecodedtext,"DoctorList", "PSM_NoReVisit_Charge_Days");
				PSM_AutoConfirmArray = Utils.getText(_oDecodedtext,"DoctorList", "PSM_AutoConfirm");


				//dept
				_arryDept_lookup = Utils.getLOOKUPDATA(_oDecodedtext, "Department", "Item", "Text");
				// Both department lists come from the same lookup, and the DeptArray loop below
				// assumes their lengths match.
				_arryDept_lookupID = Utils.getLOOKUPDATA(_oDecodedtext, "Department", "Item", "ID");

				// This reopens the database on the worker thread and replaces the db field, which
				// is the handle insertSearchDoctors then uses.
				db = AppointmentSearchActivity.this.openOrCreateDatabase(AppointmentSearchActivity.this.getString(R.string.db_name), AppointmentSearchActivity.this.MODE_PRIVATE, null);

				// The cache is emptied before any new row is written. If an exception occurs
				// partway through, the table keeps only the rows inserted so far, and close is not
				// reached.
				db.execSQL("delete from search_doctor");


				for (int i = 0; i < _arryDept_lookupID.size(); i++) {
					 XmlLookup value = new XmlLookup();
					value.setId(_arryDept_lookupID.get(i));
					value.setText(_arryDept_lookup.get(i));
					DeptArray.add(value);
				}


				// The employee ID list sets the number of doctors; every other attribute list is
				// read at the same index.
				for (int index = 0; index < EM_EmployeeID_PKArray.size(); index++ ) {

					DoctorProfile value = new DoctorProfile();

					value.setEM_EmployeeID_PK(EM_EmployeeID_PKArray.get(index));
					value.setPI_Image_URL(PI_Image_URLArray.get(index));
					value.setTL_Name(TL_NameArray.get(index));
					value.setEM_FirstName(EM_FirstNameArray.get(index));
					value.setEM_MiddleName(EM_MiddleNameArray.get(index));
					value.setEM_LastName(EM_LastNameArray.get(index));
					value.setSL_Specialisation_Name(SL_Specialisation_NameArray.get(index));
					value.setDepartment(DepartmentArray.get(index));
					value.setEMEx_AddressLine(EMEx_AddressLineArray.get(index));
					value.setEMEx_AddressLine(EMEx_AddressLineArray.get(index));
					value.setEMEx_Street(EMEx_StreetArray.get(index));
					value.setEMEx_Country(EMEx_CountryArray.get(index));
					value.setEMEx_State(EMEx_StateArray.get(index));
					value.setEMEx_Street(EMEx_StreetArray.get(index));
					value.setEMEx_District(EMEx_DistrictArray.get(index));
					value.setPostName(PostNameArray.get(index));
					value.setCity(CityArray.get(index));
					value.setHL_Hodo_UserType_FK(HL_Hodo_UserType_FKArray.get(index));
					value.setHospital_Name(Hospital_NameArray.get(index));
					value.setEM_Qualification(EM_QualificationArray.get(index));
					value.setPPD_AboutMe(PPD_AboutMeArray.get(index));
					value.setConsultation_Charge(Consultation_ChargeArray.get(index));
					value.setPSM_Hodo_Service_Charge(PSM_Hodo_Service_ChargeArray.get(index));
					value.setPPD_Show_Experience(PPD_Show_ExperienceArray.get(index));
					value.setPPD_Experience(PPD_ExperienceArray.get(index));
					value.setPPD_Experience_Text(PPD_Experience_TextArray.get(index));
					value.setPPD_Show_Education(PPD_Show_EducationArray.get(index));
					value.setPPD_Education(PPD_EducationArray.get(index));
					value.setPPD_Awards_Recognitions(PPD_Awards_RecognitionsArray.get(index));
					value.setPPD_Show_Registrations(PPD_Show_RegistrationsArray.get(index));
					value.setPPD_Registrations(PPD_RegistrationsArray.get(index));
					value.setPPD_Memberships(PPD_MembershipsArray.get(index));
					value.setPPD_Show_Memberships(PPD_Show_MembershipsArray.get(index));
					value.setPSM_Collect_Payment_Online(PSM_Collect_Payment_OnlineArray.get(index));
					value.setPSM_NoReVisit_Charge_Days(PSM_NoReVisit_Charge_DaysArray.get(index));
					value.setPSM_AutoConfirm(PSM_AutoConfirmArray.get(index));
					         
					// Each profile is written to the table as soon as it is built, then kept for
					// the UI swap.
					insertSearchDoctors(value);
					
					found.add(value);
				}

				db.close();

			} catch (Exception ex) {
				// Failures from the request, parsing or SQL are reported through Utils.Exception
				// with the application context. Control then falls through to the runOnUiThread
				// call below.
				Context con=getApplicationContext();
				Utils.Exception(con);

			}
			runOnUiThread(new Runnable() {
				public void run() {
					// The list is replaced whatever the outcome. If the request or parsing fails,
					// the screen is left with an empty or partial list rather than the previous
					// results.
					if(DoctorsList != null)
						DoctorsList.clear();
					DoctorsList.addAll(found);
					adapter.notifyDataSetChanged();
				}
			});
				}
			}).start();
			// The Handler is created on the calling UI thread. After 5000 ms it stops the progress
			// bar and marks the pull refresh done, whether or not the worker thread has finished
			// by then.
			if(refresh == 1) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CustomProgressBar loader = (CustomProgressBar)findViewById(R.id.pb);
						loader.stopLoading();
						PullToRefreshListView view = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
						view.setRefreshDone();						
					}
				}, 5000);
			}
		}
	}
	/**
	 * Inserts one profile into search_doctor as 34 positionally bound values. The order of the
	 * getters in the array must match the column list in the statement. The method writes through
	 * the db field, so it needs an open handle, which callSearch provides.
	 */
	public void insertSearchDoctors(DoctorProfile value){
		String sql = "insert into search_doctor(EM_EmployeeID_PK,PI_Image_URL,TL_Name,EM_FirstName,EM_MiddleName,EM_LastName,SL_Specialisation_Name,Department,EMEx_AddressLine,EMEx_Street,EMEx_Country,EMEx_State,EMEx_District,PostName,City,HL_Hodo_UserType_FK,Hospital_Name,EM_Qualification,PPD_AboutMe,Consultation_Charge,PSM_Hodo_Service_Charge,PPD_Show_Experience,PPD_Experience,PPD_Experience_Text,PPD_Show_Education,PPD_Education,PPD_Awards_Recognitions,PPD_Show_Registrations,PPD_Registrations,PPD_Memberships,PPD_Show_Memberships,PSM_Collect_Payment_Online,PSM_NoReVisit_Charge_Days,PSM_AutoConfirm) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[]{value.getEM_EmployeeID_PK(), value.getPI_Image_URL(), value.getTL_Name(), value.getEM_FirstName(), value.getEM_MiddleName(), value.getEM_LastName(), value.getSL_Specialisation_Name(), value.getDepartment(), value.getEMEx_AddressLine(), value.getEMEx_Street(), value.getEMEx_Country(), value.getEMEx_State(), value.getEMEx_District(), value.getPostName(), value.getCity(), value.getHL_Hodo_UserType_FK(), value.getHospital_Name(), value.getEM_Qualification(), value.getPPD_AboutMe(), value.getConsultation_Charge(), value.getPSM_Hodo_Service_Charge(), value.getPPD_Show_Experience(), value.getPPD_Experience(), value.getPPD_Experience_Text(), value.getPPD_Show_Education(), value.getPPD_Education(), value.getPPD_Awards_Recognitions(), value.getPPD_Show_Registrations(), value.getPPD_Registrations(), value.getPPD_Memberships(), value.getPPD_Show_Memberships(), value.getPSM_Collect_Payment_Online(), value.getPSM_NoReVisit_Charge_Days(), value.getPSM_AutoConfirm()});
	}
	
	/**
	 * Shows a cancelable dialog with the given title and message and no buttons.
	 */
	public void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	/**
	 * Clears DoctorsList, opens the database, creates search_doctor if it does not exist, and
	 * loads every row into a DoctorProfile. When the table is empty the list stays empty, which is
	 * the condition onCreate uses to start a network search.
	 */
	public void genSearchDcotrsfromTable() {

		if(DoctorsList != null)
			DoctorsList.clear();

		db = AppointmentSearchActivity.this.openOrCreateDatabase(this.getString(R.string.db_name), AppointmentSearchActivity.this.MODE_PRIVATE, null);

		// The schema must keep every column that insertSearchDoctors names and that the loader
		// reads by name. EM_EmployeeID_PK is declared bigint but is read back as text through
		// getString.
		db.execSQL("CREATE TABLE IF NOT EXISTS search_doctor(EM_EmployeeID_PK bigint NULL,PI_Image_URL varchar(120) null,TL_Name varchar(60) null,EM_FirstName varchar(60) null,EM_MiddleName varchar(60) null,EM_LastName varchar(60) null ,SL_Specialisation_Name varchar(60) null,Department varchar(60) null,EMEx_AddressLine varchar(60) null,EMEx_Street varchar(60) null,EMEx_Country varchar(60) null,EMEx_State varchar(60) null,EMEx_District varchar(60) null,PostName varchar(60) null,City varchar(60) null,HL_Hodo_UserType_FK varchar(4) null,Hospital_Name varchar(60) null,EM_Qualification text null,PPD_AboutMe textnull,Consultation_Charge varchar(20) null,PSM_Hodo_Service_Charge varchar(20) null,PPD_Show_Experience varchar(4) null,PPD_Experience text null,PPD_Experience_Text text null,PPD_Show_Education varchar(4) null,PPD_Education text null,PPD_Awards_Recognitions text null,PPD_Show_Registrations varchar(4),PPD_Registrations text null,PPD_Memberships text null,PPD_Show_Memberships varchar(4),PSM_Collect_Payment_Online varchar(4),PSM_NoReVisit_Charge_Days varchar(4),PSM_AutoConfirm varchar(4) null)");
		String sql="select * from search_doctor";
		// Columns are looked up by name for each row, so the physical column order of the table
		// does not matter to the loader.
		Cursor c = db.rawQuery(sql,null);

		if(c.getCount()!=0){
			while (c.moveToNext()) {

				DoctorProfile detail = new DoctorProfile();
				detail.setEM_EmployeeID_PK(c.getString(c.getColumnIndex("EM_EmployeeID_PK")));
				detail.setEM_EmployeeID_PK(c.getString(c.getColumnIndex("EM_EmployeeID_PK")));
				detail.setPI_Image_URL(c.getString(c.getColumnIndex("PI_Image_URL")));
				detail.setTL_Name(c.getString(c.getColumnIndex("TL_Name")));
				detail.setEM_FirstName(c.getString(c.getColumnIndex("EM_FirstName")));
				detail.setEM_MiddleName(c.getString(c.getColumnIndex("EM_MiddleName")));
				detail.setEM_LastName(c.getString(c.getColumnIndex("EM_LastName")));
				detail.setSL_Specialisation_Name(c.getString(c.getColumnIndex("SL_Specialisation_Name")));
				detail.setDepartment(c.getString(c.getColumnIndex("Department")));
				detail.setEMEx_AddressLine(c.getString(c.getColumnIndex("EMEx_AddressLine")));
				detail.setEMEx_Street(c.getString(c.getColumnIndex("EMEx_Street")));
				detail.setEMEx_Country(c.getString(c.getColumnIndex("EMEx_Country")));
				detail.setEMEx_State(c.getString(c.getColumnIndex("EMEx_State")));
				detail.setEMEx_District(c.getString(c.getColumnIndex("EMEx_District")));
				detail.setPostName(c.getString(c.getColumnIndex("PostName")));
				detail.setCity(c.getString(c.getColumnIndex("City")));
				detail.setHL_Hodo_UserType_FK(c.getString(c.getColumnIndex("HL_Hodo_UserType_FK")));
				detail.setHospital_Name(c.getString(c.getColumnIndex("Hospital_Name")));
				detail.setEM_Qualification(c.getString(c.getColumnIndex("EM_Qualification")));
				detail.setPPD_AboutMe(c.getString(c.getColumnIndex("PPD_AboutMe")));
				detail.setConsultation_Charge(c.getString(c.getColumnIndex("Consultation_Charge")));
				detail.setPSM_Hodo_Service_Charge(c.getString(c.getColumnIndex("PSM_Hodo_Service_Charge")));
				detail.setPPD_Show_Experience(c.getString(c.getColumnIndex("PPD_Show_Experience")));
				detail.setPPD_Experience(c.getString(c.getColumnIndex("PPD_Experience")));
				detail.setPPD_Experience_Text(c.getString(c.getColumnIndex("PPD_Experience_Text")));
				detail.setPPD_Show_Education(c.getString(c.getColumnIndex("PPD_Show_Education")));
				detail.setPPD_Education(c.getString(c.getColumnIndex("PPD_Education")));
				detail.setPPD_Awards_Recognitions(c.getString(c.getColumnIndex("PPD_Awards_Recognitions")));
				detail.setPPD_Show_Registrations(c.getString(c.getColumnIndex("PPD_Show_Registrations")));
				detail.setPPD_Registrations(c.getString(c.getColumnIndex("PPD_Registrations")));
				detail.setPPD_Memberships(c.getString(c.getColumnIndex("PPD_Memberships")));
				detail.setPPD_Show_Memberships(c.getString(c.getColumnIndex("PPD_Show_Memberships")));
				detail.setPSM_Collect_Payment_Online(c.getString(c.getColumnIndex("PSM_Collect_Payment_Online")));
				detail.setPSM_NoReVisit_Charge_Days(c.getString(c.getColumnIndex("PSM_NoReVisit_Charge_Days")));
				detail.setPSM_AutoConfirm(c.getString(c.getColumnIndex("PSM_AutoConfirm")));
				
				DoctorsList.add(detail);
			}
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Reloads the cached list only for an OK result from the Problem request that carries
			// a ProblemsList extra.
			if (requestCode == Problem) {
				if (data.getSerializableExtra("ProblemsList") != null) {

					genSearchDcotrsfromTable();
				}
			}

		}
	}
	
	/**
	 * Same parsing as getLookupDate, but it collects every attribute value in document order. It
	 * returns an empty list when nothing matches or parsing throws.
	 */
	public ArrayList<String> getData(String data, String tagName, String attributeName ) {
		ArrayList<String> value = new ArrayList<String>();
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));

			Document doc = dBuilder.parse(is);


			NodeList nodes = doc.getElementsByTagName(tagName);
			int count = nodes.getLength();

			for(int i=0; i<count; i++ )
			{
				Node node = nodes.item(i);
				Element e = (Element) node;
				String value1 = e.getAttribute(attributeName );
				value.add(value1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * Like getData, but it keeps only the text before the first space of each value; for example,
	 * "abc def" becomes "abc". The list is empty on no match or on a parse failure.
	 */
	public ArrayList<String> getDate(String data, String tagName, String attributeName ) {
		ArrayList<String> value1 = new ArrayList<String>();
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));

			Document doc = dBuilder.parse(is);


			NodeList nodes = doc.getElementsByTagName(tagName);
			int count = nodes.getLength();

			for(int i=0; i<count; i++ )
			{
				Node node = nodes.item(i);
				Element e = (Element) node;
				String dateTime = e.getAttribute(attributeName );
				String[]  dateArray  = dateTime.split(" ");
				String date = dateArray[0];
				value1.add(date);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value1;
	}
	
	/**
	 * Has the public void name(View) form that a layout onClick attribute needs. It performs the
	 * same stop-and-finish steps as the delayed runnable in callSearch.
	 */
	public void stopLoading(View v) {
		Log.d(MainAppActivity.class.getName(), "Stop Loading");
		CustomProgressBar loader = (CustomProgressBar)findViewById(R.id.pb);
		loader.stopLoading();
		PullToRefreshListView view = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		view.setRefreshDone();
	}
	
	/*---------------------------------------
	 * ListView Adapter
	 * ---------------------------------------
	 */
	class Adapter extends BaseAdapter {

    	/**
    	 * The row count follows DoctorsList.size(), so every change to that list needs a
    	 * notifyDataSetChanged call for the rows to match.
    	 */
    	@Override
        public int getCount() {
            return DoctorsList.size();
        }
    	
        @Override
        public Object getItem(int postion) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            // The row ID is simply the position in DoctorsList.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused as is; a new one is inflated without attaching it to
            // the parent.
            View bookView = convertView;
            if (bookView == null ) {
            	bookView = layoutInflater.inflate(R.layout.searchdoctor_inflate, null, false);
            }
    		TextView name = (TextView) bookView.findViewById(R.id.doctor_name);
    		TextView qualification = (TextView) bookView.findViewById(R.id.qualification);
    		TextView place = (TextView) bookView.findViewById(R.id.place);
    		ImageView dr_profile_img = (ImageView) bookView.findViewById(R.id.profile_img);
			
    		
    		try {

    			// Converts 72 dp to pixels for the current screen density; for example, a density
    			// of 2.0 gives 144 by 144 pixels.
    			int wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
    					getResources().getDisplayMetrics());
    			int htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
    					getResources().getDisplayMetrics());
    			
    			// A new DownloadImageTask for this row's image URL starts every time the row is
    			// drawn, including when a recycled view is rebound.
    			new DownloadImageTask(dr_profile_img)
    			.execute( DoctorsList.get(position).getPI_Image_URL() );
    			
    			// The image is given LinearLayout parameters, so this sizing assumes the
    			// ImageView's parent in the row layout is a LinearLayout.
    			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(wdpx, htpx);
    			dr_profile_img.setLayoutParams(parms);

    		} catch (Exception ex) {

    		}
        		// The text fields are set outside the try, so they are still filled when image
        		// setup throws and its exception is ignored.
        		DoctorProfile det = DoctorsList.get(position);
        		name.setText(det.getEM_FirstName());
        		qualification.setText(det.getEM_Qualification());
				place.setText(det.getEMEx_AddressLine());
        		  
            return bookView;
        	}
    }
}
