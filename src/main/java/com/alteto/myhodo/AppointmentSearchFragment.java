/*
 * Shows a pull-to-refresh list of doctors, backed by a local SQLite table named search_doctor that
 * caches the last search response. On view creation the cached rows are loaded into DoctorsList.
 * If there are none, callSearch posts an XML request on a worker thread, parses each DoctorList
 * attribute into parallel lists, rewrites the table, and passes the new profiles to the UI thread,
 * which replaces DoctorsList and redraws the list. The inner Adapter renders DoctorsList; a tap
 * opens DoctorProfileViewActivity with request code Problem. onActivityResult reloads from the
 * table when that screen returns a ProblemsList extra.
 */
package com.alteto.myhodo;

import android.app.Activity;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

public class AppointmentSearchFragment extends Fragment {
	/**
	 * Opened in onCreateView and assigned again inside the fetch thread before the table is
	 * rewritten; insertSearchDoctors and genSearchDcotrsfromTable both use whatever handle this
	 * field holds at the time.
	 */
	SQLiteDatabase db;
	LayoutInflater layoutInflater;
	EditText FirstName;
	/**
	 * Sent as the City attribute of every request built by callSearch; it starts empty, so the
	 * first request carries City=''.
	 */
	String City = "";
	View rootView;
	/**
	 * Problem is the request code that a row click passes to startActivityForResult and that
	 * onActivityResult checks; the two must stay equal for the reload to run.
	 */
	int Problem = 18, Pres = 19;	// for getting activity result
	ProgressDialog _oProgressDialog_mainActivity;
	String _oPostURL, _oSoap, _oResponseID, _oDecodedtext, _oAuthenticationKey,
			_oHodoID, _oFirstName, _oLastName, _oSex,
			_oTitle, _oAge, _oImage, encodedimg;
	LinearLayout _oLinearlayout;
	ImageView _oMenu, _imgPatientimage, _btnSMS, _btnEdit, _btnEmail, _btnHome,
			_btnOkSms, _btnOkEmail;
	int TAKE_PHOTO = 1, FROM_GALLERY, PIC_CROP;
	int poss = 0, curindex = 0;
	int height, width;
	int popupWidth, popupHeight;
	Uri selectedImage;
	TextView Blood;
	String _strTitle, _strFirstName, _strLastName, _strDOB, _strMobNo,
			_strMail, _strSex, _strCity, _strState, _strDistrict, _strCountry,
			_strResPhone, _strStreet, _strPincode, _strOfficephoneExt,
			_strOfficephone;

	/**
	 * One ServiceCall instance is kept and its doInBackground is called directly, so each request
	 * runs synchronously on the thread that callSearch starts for it.
	 */
	ServiceCall asyncTask = new ServiceCall();
	/**
	 * Department lookup texts and their IDs, read from the same response; entry i of one list
	 * pairs with entry i of the other when DeptArray is built.
	 */
	ArrayList<String> _arryDept_lookup = new ArrayList<String>();
	ArrayList<String> _arryDept_lookupID = new ArrayList<String>();
	/**
	 * Parallel lists filled by callSearch, one per DoctorList attribute; index j of every list
	 * describes the same doctor, so each list must have at least as many entries as
	 * EM_EmployeeID_PKArray.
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
	ArrayList<String> ASK_EnabledArray = new ArrayList<String>();
	/**
	 * The rows the adapter shows; both loaders clear and refill this same list object instead of
	 * replacing it, so the adapter keeps reading the right list.
	 */
	ArrayList<DoctorProfile> DoctorsList = new ArrayList<DoctorProfile>();
	Adapter adapter;

	// for lookup
	ArrayList<XmlLookup> DeptArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();
	ArrayList<String> _arryProblemStatus_lookup = new ArrayList<String>();
	ArrayList<String> _arryProblemStatus_lookupID = new ArrayList<String>();
	ArrayList<String> _arrayFrequency_lookup = new ArrayList<String>();
	ArrayList<String> _arrayFrequency_lookupID = new ArrayList<String>();
	ArrayList<String> _arrayMedicationUnit_lookup = new ArrayList<String>();
	ArrayList<String> _arrayMedicationUnit_lookupID = new ArrayList<String>();
	String countryID, districtID;

	public AppointmentSearchFragment() {
	}

	/**
	 * Builds the list view, wires pull-to-refresh and fills the list from the cache first, falling
	 * back to a network fetch only when the cache gave no rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_appointment_home,
				container, false);
		
		// creates the database
		db = getActivity().openOrCreateDatabase(getString(R.string.db_name),
				getActivity().MODE_PRIVATE, null);
		// Kept in a field because the adapter inflates every row with it.
		layoutInflater = LayoutInflater.from(getActivity());
		
		PullToRefreshListView mListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefreshListView);
		// The adapter reads DoctorsList directly, so it can be attached before the list is filled;
		// later fills only need notifyDataSetChanged.
		adapter = new Adapter();
		mListView.setAdapter(adapter);
		
		// get the device screen width
		int width = getResources().getDisplayMetrics().widthPixels;
		Log.d("Scroll", "width: " + width);

		// implement the pull to refresh listener
		mListView.setPullToRefresh(width, new PullToRefreshListView.PullToRefresh() {
			@Override
			public void onRefresh() {
				// A pull starts a fetch with refresh set to 1, which also schedules the refresh
				// indicator to be reset five seconds later.
				callSearch(1);
			}

			@Override
			public void onPullStarted() {
			}

			@Override
			public void onPull(int progress) {
				// The pull progress is forwarded unchanged to the progress bar while the user
				// drags; onCancel puts it back to 0.
				CustomProgressBar mCustomProgressBar = (CustomProgressBar) rootView.findViewById(R.id.pb);
				mCustomProgressBar.setProgress(progress);
			}

			@Override
			public void onCancel() {
				CustomProgressBar mCustomProgressBar = (CustomProgressBar) rootView.findViewById(R.id.pb);
				mCustomProgressBar.setProgress(0);
			}
		});

		// generate the search doctors results from the table
		genSearchDcotrsfromTable();
		
		// if the data doesn't exist on table, then initiate the service call
		if (DoctorsList != null && DoctorsList.size() == 0)
			callSearch(0);

		return rootView;
	}

	/**
	 * Parses strDocXml and reads attribute TagValue from each element named elementName, keeping
	 * only the text before the first space. Each pass overwrites complexxmlString, so only the
	 * last matching element's value is returned. With no matching element, or if parsing fails
	 * before any match, the result is null.
	 */
	public String getLookupDate(String strDocXml, String elementName,
			String TagValue) {
		String complexxmlString = null;
		try {
			// creates a factory
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// read text from string xml
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(strDocXml));
			// fetch the values from xml
			Document doc = dBuilder.parse(is);
			NodeList nList = doc.getElementsByTagName(elementName);
			int te = nList.getLength();
			for (int temp = 0; temp < te; temp++) {

				Node nNode = nList.item(temp);
				Element eElement = (Element) nNode;
				// getAttribute gives an empty string for a missing attribute, and splitting an
				// empty string yields one empty element, so test[0] exists. Example: "abc def"
				// becomes "abc", while " abc" becomes an empty string.
				complexxmlString = eElement.getAttribute(TagValue);
				String test[] = complexxmlString.split(" ");
				complexxmlString = test[0];
			}

		} catch (Exception e) {
			// Parse errors are only printed, so the caller gets null or the last value reached
			// before the failure.
			e.printStackTrace();
		}
		return complexxmlString;
	}

	// call the GetDoctorsSearch service
	// Sample Request:
	/* <Request RequestID="500" AuthenticationKey="YOUR_AUTH_KEY">
	 <Params>
	 <SearchDoctors Department="" City=""/>
	 <Lookup Name="SearchDoctors" Key="YOUR_AUTH_KEY"/>
	 </Params></Request> */
	public void callSearch(int refresh) {
		// The activity is captured on the calling thread so that the worker's error report and
		// list update both use the activity from the time of the call.
		final Activity act = getActivity();
		// The key is read from shared preferences on every call and placed twice in the request:
		// once as the Request attribute and once as the Lookup Key.
		_oAuthenticationKey = Utils.getSharedPeference(getActivity(),
				"AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(getActivity(),
				"HODO_ID");
		_oSoap = "<?xml version=\"1.0\"?>";
		// The request asks for SearchDoctors with an empty Department and the current City, plus a
		// lookup named SearchDoctors that brings back the Department items parsed below.
		_oSoap = _oSoap
				+ "<Request  RequestID=\""
				+ "500"
				+ "\" AuthenticationKey='"
				+ _oAuthenticationKey
				+ "'>"
				+ "<Params>"
				+ "<SearchDoctors Department ='' City='"
				+ City
				+ "'  />"
				+ "<Lookup Name = '"
				+ "SearchDoctors"
				+ "' Key='"
				+ _oAuthenticationKey
				+ "' />" + "</Params>" + "</Request>";

		if (_oSoap != "") {
			// found collects the new profiles on the worker thread and is handed to DoctorsList
			// only on the UI thread, so the adapter never reads a list that is still being built.
			final ArrayList<DoctorProfile> found = new ArrayList<DoctorProfile>();
			// The blocking service call, all parsing and the database rewrite run on this thread,
			// which keeps them off the UI thread.
			new Thread(new Runnable() {
				public void run() {
			try {
				// get the settings for accessing the url
				_oPostURL = getString(R.string.URL_HODO);
				// 3. get the data from the url in the form of string xml
				_oDecodedtext = asyncTask
						.doInBackground(_oSoap, _oPostURL);
				// fetch the values from the xml and add to array list
				// 4. get the individual values from the xml and add to array
				EM_EmployeeID_PKArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EM_EmployeeID_PK");
				PI_Image_URLArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PI_Image_URL");
				TL_NameArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"TL_Name");
				EM_FirstNameArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EM_FirstName");
				EM_MiddleNameArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EM_MiddleName");
				EM_LastNameArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EM_LastName");
				SL_Specialisation_NameArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"SL_Specialisation_Name");
				DepartmentArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"Department");
				EMEx_AddressLineArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EMEx_AddressLine");
				EMEx_StreetArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EMEx_Street");
				EMEx_CountryArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EMEx_Country");
				EMEx_StateArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EMEx_State");
				EMEx_DistrictArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EMEx_District");
				PostNameArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PostName");
				CityArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"City");
				HL_Hodo_UserType_FKArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"HL_Hodo_UserType_FK");
				Hospital_NameArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"Hospital_Name");
				EM_QualificationArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"EM_Qualification");
				PPD_AboutMeArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_AboutMe");
				Consultation_ChargeArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"Consultation_Charge");
				PSM_Hodo_Service_ChargeArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PSM_Hodo_Service_Charge");
				PPD_ExperienceArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Experience");
				PPD_Show_ExperienceArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Show_Experience");
				PPD_Experience_TextArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Experience_Text");
				PPD_EducationArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Education");
				PPD_Show_EducationArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Show_Education");
				PPD_Awards_RecognitionsArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Awards_Recognitions");
				PPD_Show_RegistrationsArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Show_Registrations");
				PPD_RegistrationsArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Registrations");
				PPD_MembershipsArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Memberships");
				PPD_Show_MembershipsArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PPD_Show_Memberships");
				PSM_Collect_Payment_OnlineArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PSM_Collect_Payment_Online");
				PSM_NoReVisit_Charge_DaysArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PSM_NoReVisit_Charge_Days");
				PSM_AutoConfirmArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"PSM_AutoConfirm");
				ASK_EnabledArray = Utils.getText(_oDecodedtext,
						"DoctorList",
						"ASK_Enabled");

				// get the values for lookup
				_arryDept_lookup = Utils.getLOOKUPDATA(_oDecodedtext,
						"Department",
						"Item", "Text");
				// Item elements under Department give the lookup texts and IDs as two separate
				// lists, which the loop below pairs by index.
				_arryDept_lookupID = Utils.getLOOKUPDATA(_oDecodedtext,
						"Department",
						"Item", "ID");

				// A handle is opened on this thread and stored back into db, so the
				// insertSearchDoctors calls in the loop below write through it.
				db = getActivity().openOrCreateDatabase(
						getString(R.string.db_name),
						getActivity().MODE_PRIVATE, null);

				// Every cached row is removed before the inserts, so after a full pass the table
				// holds exactly this response's doctors. If the loop stops early, the table keeps
				// only the rows inserted up to that point.
				db.execSQL("delete from search_doctor");

				// adds the lookup values to the array list
				for (int i = 0; i < _arryDept_lookupID.size(); i++) {
					// Each ID and text pair is appended to DeptArray as one XmlLookup.
					XmlLookup value = new XmlLookup();
					value.setId(_arryDept_lookupID.get(i));
					value.setText(_arryDept_lookup.get(i));
					DeptArray.add(value);
				}

				// EM_EmployeeID_PKArray sets the row count, and every other list is read at the
				// same index j. A shorter list throws and sends control to the catch below.
				// Example: with 3 IDs but only 2 cities, the loop stops at j = 2 after two doctors
				// were inserted and added to found.
				for (int j = 0; j < EM_EmployeeID_PKArray.size(); j++) {
					// store the values in the doctor profile
					DoctorProfile value = new DoctorProfile();
					value.setEM_EmployeeID_PK(EM_EmployeeID_PKArray.get(j));
					value.setPI_Image_URL(PI_Image_URLArray.get(j));
					value.setTL_Name(TL_NameArray.get(j));
					value.setEM_FirstName(EM_FirstNameArray.get(j));
					value.setEM_MiddleName(EM_MiddleNameArray.get(j));
					value.setEM_LastName(EM_LastNameArray.get(j));
					value.setSL_Specialisation_Name(SL_Specialisation_NameArray
							.get(j));
					value.setDepartment(DepartmentArray.get(j));
					value.setEMEx_AddressLine(EMEx_AddressLineArray.get(j));
					value.setEMEx_AddressLine(EMEx_AddressLineArray.get(j));
					value.setEMEx_Street(EMEx_StreetArray.get(j));
					value.setEMEx_Country(EMEx_CountryArray.get(j));
					value.setEMEx_State(EMEx_StateArray.get(j));
					value.setEMEx_Street(EMEx_StreetArray.get(j));
					value.setEMEx_District(EMEx_DistrictArray.get(j));
					value.setPostName(PostNameArray.get(j));
					value.setCity(CityArray.get(j));
					value.setHL_Hodo_UserType_FK(HL_Hodo_UserType_FKArray
							.get(j));
					value.setHospital_Name(Hospital_NameArray.get(j));
					value.setEM_Qualification(EM_QualificationArray.get(j));
					value.setPPD_AboutMe(PPD_AboutMeArray.get(j));
					value.setConsultation_Charge(Consultation_ChargeArray
							.get(j));
					value.setPSM_Hodo_Service_Charge(PSM_Hodo_Service_ChargeArray
							.get(j));
					value.setPPD_Show_Experience(PPD_Show_ExperienceArray
							.get(j));
					value.setPPD_Experience(PPD_ExperienceArray.get(j));
					value.setPPD_Experience_Text(PPD_Experience_TextArray
							.get(j));
					value.setPPD_Show_Education(PPD_Show_EducationArray.get(j));
					value.setPPD_Education(PPD_EducationArray.get(j));
					value.setPPD_Awards_Recognitions(PPD_Awards_RecognitionsArray
							.get(j));
					value.setPPD_Show_Registrations(PPD_Show_RegistrationsArray
							.get(j));
					value.setPPD_Registrations(PPD_RegistrationsArray.get(j));
					value.setPPD_Memberships(PPD_MembershipsArray.get(j));
					value.setPPD_Show_Memberships(PPD_Show_MembershipsArray.get(j));
					value.setPSM_Collect_Payment_Online(PSM_Collect_Payment_OnlineArray
							.get(j));
					value.setPSM_NoReVisit_Charge_Days(PSM_NoReVisit_Charge_DaysArray
							.get(j));
					value.setPSM_AutoConfirm(PSM_AutoConfirmArray.get(j));
					value.setASK_Enabled(ASK_EnabledArray.get(j));

					// save to the table and add to the doctors list
					insertSearchDoctors(value);
					// Each profile goes to the table and to found in the same pass, so both hold
					// the same doctors in response order.
					found.add(value);

				}

			} catch (Exception e) {
				// Every failure in the block above, from network to index errors, ends up here.
				Context con = act.getApplicationContext();
				// After the report, execution falls through to the UI update, which still
				// publishes whatever found holds at that point.
				Utils.Exception(con);
			}
			// The list swap and redraw are posted to the UI thread, where the adapter reads
			// DoctorsList while drawing.
			act.runOnUiThread(new Runnable() {
				public void run() {
					// Replaced whatever the outcome, so a failed fetch leaves an empty list rather
					// than a mix of old and new rows.
					if (DoctorsList != null)
						DoctorsList.clear();
					DoctorsList.addAll(found);
					adapter.notifyDataSetChanged();
				}
			});
				}
			}).start();
			// The refresh indicator is reset on a fixed 5000 ms timer, not when the worker
			// finishes, so it can stop before or after the new data arrives. A first load, with
			// refresh 0, schedules nothing.
			if (refresh == 1) {
				// Do this after 5s
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The views are looked up again from rootView when the timer fires, not
						// held from before.
						CustomProgressBar mCustomProgressBar = (CustomProgressBar) rootView
								.findViewById(R.id.pb);
						mCustomProgressBar.stopLoading();

						PullToRefreshListView mListView = (PullToRefreshListView) rootView
								.findViewById(R.id.pullToRefreshListView);
						mListView.setRefreshDone();
					}
				}, 5000);
			}
		}
	}

	// insert the search doctors details into the database
	public void insertSearchDoctors(DoctorProfile value) {
		// 35 columns and 35 placeholders; the bind array below must list values in exactly this
		// column order.
		String insertQuery = "insert into "
				+ "search_doctor"
				+ "(EM_EmployeeID_PK,PI_Image_URL,TL_Name,EM_FirstName,EM_MiddleName,EM_LastName,SL_Specialisation_Name,Department,EMEx_AddressLine,EMEx_Street,EMEx_Country,EMEx_State,EMEx_District,PostName,City,HL_Hodo_UserType_FK,Hospital_Name,EM_Qualification,PPD_AboutMe,Consultation_Charge,PSM_Hodo_Service_Charge,PPD_Show_Experience,PPD_Experience,PPD_Experience_Text,PPD_Show_Education,PPD_Education,PPD_Awards_Recognitions,PPD_Show_Registrations,PPD_Registrations,PPD_Memberships,PPD_Show_Memberships,PSM_Collect_Payment_Online,PSM_NoReVisit_Charge_Days,PSM_AutoConfirm,ASK_Enabled)"
				+ " values "
				+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// values are bound as text, so quotes in the data are stored as they are
		db.execSQL(insertQuery, new Object[] {
				String.valueOf(value.getEM_EmployeeID_PK()),
				String.valueOf(value.getPI_Image_URL()),
				String.valueOf(value.getTL_Name()),
				String.valueOf(value.getEM_FirstName()),
				String.valueOf(value.getEM_MiddleName()),
				String.valueOf(value.getEM_LastName()),
				String.valueOf(value.getSL_Specialisation_Name()),
				String.valueOf(value.getDepartment()),
				String.valueOf(value.getEMEx_AddressLine()),
				String.valueOf(value.getEMEx_Street()),
				String.valueOf(value.getEMEx_Country()),
				String.valueOf(value.getEMEx_State()),
				String.valueOf(value.getEMEx_District()),
				String.valueOf(value.getPostName()),
				String.valueOf(value.getCity()),
				String.valueOf(value.getHL_Hodo_UserType_FK()),
				String.valueOf(value.getHospital_Name()),
				String.valueOf(value.getEM_Qualification()),
				String.valueOf(value.getPPD_AboutMe()),
				String.valueOf(value.getConsultation_Charge()),
				String.valueOf(value.getPSM_Hodo_Service_Charge()),
				String.valueOf(value.getPPD_Show_Experience()),
				String.valueOf(value.getPPD_Experience()),
				String.valueOf(value.getPPD_Experience_Text()),
				String.valueOf(value.getPPD_Show_Education()),
				String.valueOf(value.getPPD_Education()),
				String.valueOf(value.getPPD_Awards_Recognitions()),
				String.valueOf(value.getPPD_Show_Registrations()),
				String.valueOf(value.getPPD_Registrations()),
				String.valueOf(value.getPPD_Memberships()),
				String.valueOf(value.getPPD_Show_Memberships()),
				String.valueOf(value.getPSM_Collect_Payment_Online()),
				String.valueOf(value.getPSM_NoReVisit_Charge_Days()),
				String.valueOf(value.getPSM_AutoConfirm()),
				String.valueOf(value.getASK_Enabled()) });
	}

	// show the message
	public void showMessage(String title, String message) {
		// Shows an alert with the given title and message on the current activity; it has no
		// buttons and is closed by cancelling it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.show();
	}

	// get the search doctor details from table
	public void genSearchDcotrsfromTable() {
		// Reloads DoctorsList from the cache table, clearing it first so that repeat calls do not
		// double the rows. The adapter is not notified here, so a caller that needs a redraw must
		// call notifyDataSetChanged.
		if (DoctorsList != null)
			DoctorsList.clear();

		// The table is created here if it is missing. onCreateView runs this before any fetch, so
		// the delete in callSearch finds an existing table.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "search_doctor"
				+ "(EM_EmployeeID_PK bigint NULL,PI_Image_URL varchar(120) null,TL_Name varchar(60) null,EM_FirstName varchar(60) null,EM_MiddleName varchar(60) null,EM_LastName varchar(60) null ,SL_Specialisation_Name varchar(60) null,Department varchar(60) null,EMEx_AddressLine varchar(60) null,EMEx_Street varchar(60) null,EMEx_Country varchar(60) null,EMEx_State varchar(60) null,EMEx_District varchar(60) null,PostName varchar(60) null,City varchar(60) null,HL_Hodo_UserType_FK varchar(4) null,Hospital_Name varchar(60) null,EM_Qualification text null,PPD_AboutMe textnull,Consultation_Charge varchar(20) null,PSM_Hodo_Service_Charge varchar(20) null,PPD_Show_Experience varchar(4) null,PPD_Experience text null,PPD_Experience_Text text null,PPD_Show_Education varchar(4) null,PPD_Education text null,PPD_Awards_Recognitions text null,PPD_Show_Registrations varchar(4),PPD_Registrations text null,PPD_Memberships text null,PPD_Show_Memberships varchar(4),PSM_Collect_Payment_Online varchar(4),PSM_NoReVisit_Charge_Days varchar(4),PSM_AutoConfirm varchar(4) null,ASK_Enabled varchar(4) null)");

		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		String selectQuery = "select * from search_doctor";
		Cursor c = db.rawQuery(selectQuery, null);
		// With no rows the list stays empty, which onCreateView takes as the signal to fetch from
		// the network.
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				DoctorProfile detail = new DoctorProfile();
				// Values are read by column name, so this order need not match the CREATE
				// statement; every column is read as text, including the bigint ID.
				detail.setEM_EmployeeID_PK(c.getString(c
						.getColumnIndex("EM_EmployeeID_PK")));
				detail.setEM_EmployeeID_PK(c.getString(c
						.getColumnIndex("EM_EmployeeID_PK")));
				detail.setPI_Image_URL(c.getString(c
						.getColumnIndex("PI_Image_URL")));
				detail.setTL_Name(c.getString(c.getColumnIndex("TL_Name")));
				detail.setEM_FirstName(c.getString(c
						.getColumnIndex("EM_FirstName")));
				detail.setEM_MiddleName(c.getString(c
						.getColumnIndex("EM_MiddleName")));
				detail.setEM_LastName(c.getString(c
						.getColumnIndex("EM_LastName")));
				detail.setSL_Specialisation_Name(c.getString(c
						.getColumnIndex("SL_Specialisation_Name")));
				detail.setDepartment(c.getString(c.getColumnIndex("Department")));
				detail.setEMEx_AddressLine(c.getString(c
						.getColumnIndex("EMEx_AddressLine")));
				detail.setEMEx_Street(c.getString(c
						.getColumnIndex("EMEx_Street")));
				detail.setEMEx_Country(c.getString(c
						.getColumnIndex("EMEx_Country")));
				detail.setEMEx_State(c.getString(c.getColumnIndex("EMEx_State")));
				detail.setEMEx_District(c.getString(c
						.getColumnIndex("EMEx_District")));
				detail.setPostName(c.getString(c.getColumnIndex("PostName")));
				detail.setCity(c.getString(c.getColumnIndex("City")));
				detail.setHL_Hodo_UserType_FK(c.getString(c
						.getColumnIndex("HL_Hodo_UserType_FK")));
				detail.setHospital_Name(c.getString(c
						.getColumnIndex("Hospital_Name")));
				detail.setEM_Qualification(c.getString(c
						.getColumnIndex("EM_Qualification")));
				detail.setPPD_AboutMe(c.getString(c.getColumnIndex("PPD_AboutMe")));
				detail.setConsultation_Charge(c.getString(c
						.getColumnIndex("Consultation_Charge")));
				detail.setPSM_Hodo_Service_Charge(c.getString(c
						.getColumnIndex("PSM_Hodo_Service_Charge")));
				detail.setPPD_Show_Experience(c.getString(c
						.getColumnIndex("PPD_Show_Experience")));
				detail.setPPD_Experience(c.getString(c
						.getColumnIndex("PPD_Experience")));
				detail.setPPD_Experience_Text(c.getString(c
						.getColumnIndex("PPD_Experience_Text")));
				detail.setPPD_Show_Education(c.getString(c
						.getColumnIndex("PPD_Show_Education")));
				detail.setPPD_Education(c.getString(c
						.getColumnIndex("PPD_Education")));
				detail.setPPD_Awards_Recognitions(c.getString(c
						.getColumnIndex("PPD_Awards_Recognitions")));
				detail.setPPD_Show_Registrations(c.getString(c
						.getColumnIndex("PPD_Show_Registrations")));
				detail.setPPD_Registrations(c.getString(c
						.getColumnIndex("PPD_Registrations")));
				detail.setPPD_Memberships(c.getString(c
						.getColumnIndex("PPD_Memberships")));
				detail.setPPD_Show_Memberships(c.getString(c
						.getColumnIndex("PPD_Show_Memberships")));
				detail.setPSM_Collect_Payment_Online(c.getString(c
						.getColumnIndex("PSM_Collect_Payment_Online")));
				detail.setPSM_NoReVisit_Charge_Days(c.getString(c
						.getColumnIndex("PSM_NoReVisit_Charge_Days")));
				detail.setPSM_AutoConfirm(c.getString(c
						.getColumnIndex("PSM_AutoConfirm")));
				detail.setASK_Enabled(c.getString(c
						.getColumnIndex("ASK_Enabled")));
				// Rows are appended in cursor order, so list positions follow that order.
				DoctorsList.add(detail);
			}
		}
	}

	/**
	 * Only request code Problem with RESULT_OK and a non-null ProblemsList extra rebuilds the
	 * list; any other code or result leaves it unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == getActivity().RESULT_OK) {

			if (requestCode == Problem) {
				// reload the list when the profile screen returns a result
				if (intent.getSerializableExtra("ProblemsList") != null) {
					// The reload reads the cache table, not the network, so it shows what the last
					// fetch stored.
					genSearchDcotrsfromTable();
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Returns attribute childNode of each element named parentNode, in document order. A missing
	 * attribute adds an empty string, so the list length equals the number of matching elements.
	 * If parsing fails, the list is empty.
	 */
	public ArrayList<String> getData(String data, String parentNode,
			String childNode) {
		String complexxmlString = null;
		ArrayList<String> xmlValue = new ArrayList<String>();
		try {
			// creates a factory
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// read text from string xml
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			// fetch the values from xml
			Document doc = dBuilder.parse(is);
			NodeList nList = doc.getElementsByTagName(parentNode);
			int te = nList.getLength();
			for (int temp = 0; temp < te; temp++) {

				Node nNode = nList.item(temp);
				Element eElement = (Element) nNode;
				complexxmlString = eElement.getAttribute(childNode);
				xmlValue.add(complexxmlString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlValue;
	}

	/**
	 * Walks the XML the same way as getData, but cuts each value at its first space and keeps the
	 * part before it. Example: "abc def" becomes "abc", and " abc" becomes an empty string. The
	 * result has one entry per matching element, or is empty on a parse failure.
	 */
	public ArrayList<String> getDate(String data, String parentNode,
			String childNode) {
		String complexxmlString;
		ArrayList<String> xmlValue = new ArrayList<String>();
		try {
			// creates a factory
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// read text from string xml
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			// fetch the values from xml
			Document doc = dBuilder.parse(is);
			NodeList nList = doc.getElementsByTagName(parentNode);
			int te = nList.getLength();
			for (int temp = 0; temp < te; temp++) {
				Node nNode = nList.item(temp);
				Element eElement = (Element) nNode;
				complexxmlString = eElement.getAttribute(childNode);
				String test[] = complexxmlString.split(" ");
				complexxmlString = test[0];
				xmlValue.add(complexxmlString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlValue;
	}

	/**
	 * Stops the progress bar and ends the pull-to-refresh state at once, the same two steps the
	 * five-second timer in callSearch performs; v is not used.
	 */
	public void stopLoading(View v) {
		Log.d(MainAppActivity.class.getName(), "Stop Loading");
		CustomProgressBar mCustomProgressBar = (CustomProgressBar) rootView
				.findViewById(R.id.pb);
		mCustomProgressBar.stopLoading();
		PullToRefreshListView mListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefreshListView);
		mListView.setRefreshDone();
	}

	/**
	 * Renders DoctorsList. Each row shows the first name, qualification and address line, and a
	 * tap opens that doctor's profile screen.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read from DoctorsList on every call, so a refill followed by
			// notifyDataSetChanged is enough to change the row count.
			return DoctorsList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, so code that needs a row's profile reads it from DoctorsList
			// by position, as the click handler does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, so ids carry no identity from one refill to the next.
			return position;
		}

		@Override
		public View getView(int position, View _v, ViewGroup parent) {
			// A recycled row view is reused as it is; the three text fields, the tag and the click
			// listener are all set again below.
			final View v = (_v == null) ? layoutInflater.inflate(
					R.layout.searchdoctor_inflate, null, false) : _v;

			TextView name = (TextView) v.findViewById(R.id.doctor_name);
			TextView qualification = (TextView) v
					.findViewById(R.id.qualification);
			TextView place = (TextView) v.findViewById(R.id.place);
			ImageView dr_profile_img = (ImageView) v
					.findViewById(R.id.profile_img);

			DoctorProfile det = DoctorsList.get(position);
			// A null image URL makes equals throw inside this try, and the exception is swallowed,
			// so that row just gets no download.
			try {
				// get the profile image and update to the page
				if (!det.getPI_Image_URL().equals("")) {
					// 72 dp is converted to pixels using the screen density; at a density of 2.0
					// each side is 144 px. Width and height use the same computation, so the image
					// is square.
					int wdpx = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 72, getResources()
									.getDisplayMetrics());
					int htpx = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 72, getResources()
									.getDisplayMetrics());
					// DownloadImageTask is given this row's ImageView and started with the URL.
					new DownloadImageTask(dr_profile_img).execute(det
							.getPI_Image_URL());
					dr_profile_img.setLayoutParams(new LinearLayout.LayoutParams(
							wdpx, htpx));
				}
			} catch (Exception e) {
			}
			name.setText(det.getEM_FirstName());
			qualification.setText(det.getEM_Qualification());
			place.setText(det.getEMEx_AddressLine());

			// The position is stored as the tag so that the click handler finds the right profile.
			// A recycled view gets a new tag on each bind, so it always points at the row it
			// currently shows.
			v.setTag(position);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// initialize the progress dialog
					_oProgressDialog_mainActivity = new ProgressDialog(
							getActivity());
					_oProgressDialog_mainActivity
							.setMessage(getString(R.string.loading_msg));
					_oProgressDialog_mainActivity
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					_oProgressDialog_mainActivity.setCancelable(false);
					_oProgressDialog_mainActivity.show();

					// The tag is turned back into an index into DoctorsList when the tap happens,
					// not when the row was bound.
					DoctorProfile det = DoctorsList.get(Integer.parseInt(v
							.getTag().toString()));
					Intent i = new Intent(getActivity(),
							DoctorProfileViewActivity.class);
					i.putExtra("SearchDoctorDet", det);
					// Passing Problem as the request code is what lets onActivityResult recognise
					// the return from this screen.
					startActivityForResult(i, Problem);

					// dismiss the progress dialog automatically after 5 secs
					Handler handler = new Handler();
					// The dialog is dismissed on a fixed five-second timer, whether or not the
					// profile screen has opened by then.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							_oProgressDialog_mainActivity.dismiss();
						}
					}, 5000);
				}
			});

			return v;
		}

	}
}
