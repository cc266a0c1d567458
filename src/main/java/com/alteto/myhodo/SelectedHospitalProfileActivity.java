/*
 * Shows the profile page of one hospital, passed in as a HospitalProfile intent extra, and lists
 * that hospital's doctors fetched from the service. onCreate hides the cover block, shows a
 * spinner dialog and runs loadDetails 250 ms later. loadDetails fills the header, address, website
 * link and about text from the extra, then posts an XML request with the stored authentication key
 * on a background thread. The reply is split on the UI thread into parallel per-field lists,
 * joined into DoctorProfile rows for the adapter, and the list is stretched to its full height
 * inside the scroll view. The map is requested through initilizeMap, whose getMapAsync callback
 * onMapReady places a marker at the latitude and longitude fields; onResume runs before the
 * delayed loadDetails, so it usually makes the first request.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.objects.HospitalProfile;
import com.alteto.myhodo.objects.JsonFeed;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ImageLoader;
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

public class SelectedHospitalProfileActivity extends FragmentActivity implements OnMapReadyCallback {
	private static final String TAG = "com.alteto.myhodo"; // setting tag name for log display
	GoogleMap gmap;
	private GoogleMap googleMap;
	int height;
	int width;
	int Height;
	InputMethodManager inputMethod;
	ImageView process;
	RelativeLayout profile_cover_relative_layout;
	ImageView _oMenu;
	private ImageLoader imgLoader;
	private SupportMapFragment googleMapfrag;
	private com.google.android.gms.maps.MapFragment googleMapfrag2;
	Intent _oIntent;

	RelativeLayout _oMenuProfile;
	RelativeLayout _oMenuappoi;
	RelativeLayout _oMenuEmergency;
	RelativeLayout _oMenuAllergy;
	ArrayAdapter_list_HospitalProfile ad;
	RelativeLayout _oMenuNonAllergy;
	RelativeLayout _oMenuLogout;
	RelativeLayout _oMenuProblemsEdit;
	ListView dr_list_view;
	Display _display;
	Point _oPoint;
	int _popupwndHeight;
	int _popupwndWidth;
	/**
	 * Parsed from the hospital extra by initilizeMap or initilizeMap1 before the map is requested,
	 * and read later by onMapReady and the delayed marker Runnable; both stay 0.0 until a parse
	 * succeeds.
	 */
	double latitude;
	double longitude;
	/**
	 * Read from the "ID" extra in onCreate, but the doctors request takes the hospital ID from
	 * ParamDet.getHU_Hodo_ID instead.
	 */
	String hospital_id;
	/**
	 * _oDecodedtext is written by the background thread in loadDetails and then read inside the
	 * Runnable it posts to the UI thread. That posting order is what makes the read see the reply.
	 */
	String _oAuthenticationKey, _oHodoID, _oDecodedtext;

	ImageView _btnHome;
	View inflateProblem;
	Display display;
	String decodedtext;
	ArrayList<String> _arryDept_lookup = new ArrayList<String>();
	ArrayList<String> _arryDept_lookupID = new ArrayList<String>();
	LinearLayout oDataLayout;
	String strProblemID;
	int popupWidth;
	String _osoap;
	int popupHeight;
	String oPostURL;
	ProgressDialog _oProgressDialog_chiefcomplaint;

	ArrayList<String> PPM_ID_PKArray = new ArrayList<String>();
	ArrayList<String> Is_EditableArray = new ArrayList<String>();
	ArrayList<String> CCD_NameArray = new ArrayList<String>();
	ArrayList<String> CCD_DateArray = new ArrayList<String>();
	ArrayList<String> CCD_DbDateArray = new ArrayList<String>();
	ArrayList<String> ProblemStatusArray = new ArrayList<String>();
	ArrayList<XmlLookup> EditProblemStatusArray = new ArrayList<XmlLookup>();
	ArrayList<String> StateIDArray = new ArrayList<String>();
	ArrayList<String> CCD_DateTextArray = new ArrayList<String>();

	ArrayList<JsonFeed> JsonFeedList = new ArrayList<JsonFeed>();
	ArrayList<XmlLookup> DeptArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();

	
	/**
	 * One list per Doctor attribute of the service reply. loadDetails replaces each with a fresh
	 * Utils.getText result, and index i across all of them describes the same doctor.
	 */
	ArrayList<String> EM_EmployeeID_PKArray = new ArrayList<String>();
	ArrayList<String> PI_Image_URLArray = new ArrayList<String>();
	ArrayList<String> TL_NameArray = new ArrayList<String>();
	ArrayList<String> EM_FirstNameArray = new ArrayList<String>();
	ArrayList<String> ASK_EnabledArray = new ArrayList<String>();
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
	ArrayList<String> Website = new ArrayList<String>();
	ArrayList<String> ConverPhoto = new ArrayList<String>();
	ArrayList<String> HUAD_Longitude = new ArrayList<String>();
	ArrayList<String> HUAD_Latitude = new ArrayList<String>();

	/**
	 * Its doInBackground is called directly from a plain Thread in loadDetails, so it runs on that
	 * thread, not through an executor.
	 */
	ServiceCall asyncTask = new ServiceCall();
	DoctorProfile dr;
	/**
	 * Rows are appended in loadDetails and never cleared, so the list holds every doctor from each
	 * reply this instance receives.
	 */
	ArrayList<DoctorProfile> drList = new ArrayList<DoctorProfile>();
	
	/**
	 * Set once in onCreate from the "Param" extra. loadDetails, initilizeMap and the directions
	 * listener dereference it without a null check, so the extra must always be supplied.
	 */
	HospitalProfile ParamDet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_profile_page);
		Log.i(TAG,"after oncreate layout profile pg");
		
		 profile_cover_relative_layout = (RelativeLayout)findViewById(R.id.profile_cover_relative_layout);
		 process = (ImageView) findViewById(R.id.process);
		
		 
		// The cover block stays hidden and the process image stays visible until loadDetails swaps
		// them after the delay.
		profile_cover_relative_layout.setVisibility(View.INVISIBLE);
		process.setVisibility(View.VISIBLE);
		
		imgLoader = new ImageLoader(this);
		
		hospital_id = getIntent().getStringExtra("ID");
		// getSerializableExtra returns a deserialized copy of the profile, so changes to ParamDet
		// here do not reach the caller.
		ParamDet = (HospitalProfile)getIntent().getSerializableExtra("Param");
		
		// Sends one screen-view hit per creation, named after this class; onStart and onStop add
		// the start and stop reports.
		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(SelectedHospitalProfileActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		inputMethod = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		ActionBar actionBar = getActionBar();
		// The up arrow arrives as android.R.id.home in onOptionsItemSelected, which returns to
		// MainAppActivity.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Hospital");
		Utils.setIcon(actionBar,SelectedHospitalProfileActivity.this);
		// Allows network access on the main thread for the whole activity; loadDetails calls the
		// service through asyncTask.doInBackground on a thread of its own.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		_oProgressDialog_chiefcomplaint = new ProgressDialog(SelectedHospitalProfileActivity.this);
		_oProgressDialog_chiefcomplaint.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_chiefcomplaint.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_chiefcomplaint.onBackPressed();

		_oProgressDialog_chiefcomplaint.show();
				 
		Handler handler = new Handler();
		// The 250 ms delay lets the progress dialog draw before loadDetails fills the page. The
		// dialog is dismissed once loadDetails has sent the doctors request.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDetails();
				_oProgressDialog_chiefcomplaint.dismiss();
			}
		}, 250);
	}
	
	/**
	 * Fills the page from ParamDet, starts the doctors request on a background thread, and sets up
	 * the map section. It returns before the reply arrives, so the map code at the end runs while
	 * the request may still be pending.
	 */
	public void loadDetails(){
		TextView web_url_link,get_direction;
		 web_url_link = (TextView) findViewById(R.id.web_url_link);
		 get_direction = (TextView) findViewById(R.id.get_direction);
		
		TextView name = (TextView)findViewById(R.id.name);
		TextView qualification =(TextView)findViewById(R.id.qualification);
		TextView specialization = (TextView)findViewById(R.id.specialization);
		TextView add_line = (TextView)findViewById(R.id.add_line);
		TextView street = (TextView)findViewById(R.id.street);
		TextView city = (TextView)findViewById(R.id.city);
		TextView state = (TextView)findViewById(R.id.state);
		TextView rupees_value = (TextView)findViewById(R.id.rupees_value);
		TextView about_value = (TextView)findViewById(R.id.about_value);
		TextView services_value = (TextView)findViewById(R.id.services_value);
		TextView speciali_value = (TextView)findViewById(R.id.speciali_value);
		TextView member_value = (TextView)findViewById(R.id.member_value);
		TextView education_value = (TextView)findViewById(R.id.education_value);
		TextView award_value = (TextView)findViewById(R.id.award_value);
		TextView experience_value = (TextView)findViewById(R.id.experience_value);
		TextView registration_value = (TextView)findViewById(R.id.registration_value);
		ImageView profile_cover = (ImageView)findViewById(R.id.profile_cover);

		// A null cover photo throws from equals and is caught, so the cover image is simply not
		// loaded; an empty string also skips the load.
		try{
			if(!(ParamDet.getCoverPhoto()).equals("")){
				
				imgLoader.DisplayImage(ParamDet.getCoverPhoto(), profile_cover);
			}
		}catch(Exception e){
			
		}
		// Swaps the loading image for the cover block once the page starts to fill, before the
		// doctors reply arrives.
		process.setVisibility(View.GONE);
		profile_cover_relative_layout.setVisibility(View.VISIBLE);
		
		LinearLayout address_line = (LinearLayout)findViewById(R.id.address_line);
		TextView add_coma = (TextView)findViewById(R.id.add_coma);
		TextView s_coma = (TextView)findViewById(R.id.s_coma);
		TextView c_coma = (TextView)findViewById(R.id.c_coma);
	
		// Upper-cases the first letter and lower-cases the rest, e.g. "CITY HOSPITAL" becomes
		// "City hospital". An empty name would throw from substring(0, 1), and nothing here
		// catches that.
		name.setText(ParamDet.getHU_Name().substring(0, 1).toUpperCase() +ParamDet.getHU_Name().substring(1).toLowerCase() );
		qualification.setText(ParamDet.getHPD_Hospital_Type());
		// The view named specialization is given the hospital's city, the same value shown in the
		// city view below.
		specialization.setText(ParamDet.getPL_City());
		// When there is no address line, the whole address row and its comma separator are hidden;
		// the text is still set on the hidden view.
		if(ParamDet.getHUAD_AddressLine().equals("")){
			add_coma.setVisibility(View.GONE);
			address_line.setVisibility(View.GONE);
		}
		add_line.setText(ParamDet.getHUAD_AddressLine());
		
		street.setText(ParamDet.getHUAD_Street());
		// Each comma separator is hidden when the field before it is empty, so no stray comma
		// shows; a null field would throw from equals instead.
		if(ParamDet.getHUAD_Street().equals("")){
			s_coma.setVisibility(View.GONE);
		}
		city.setText(ParamDet.getPL_City());
		if(ParamDet.getPL_City().equals("")){
			c_coma.setVisibility(View.GONE);
		}
		state.setText(ParamDet.getPL_PostName());
		
		///website url
		String wesite_url = ParamDet.getWebsite();
		
		// A null website is replaced by a fixed default address, so only an empty string reaches
		// the branch below that hides the link block.
		if(wesite_url==null){
			Log.i(TAG, "website url is empty in first");
			wesite_url = "https://www.hospital-portal.example/";
		}
		
		if(wesite_url==null || wesite_url.equals("")){
			RelativeLayout web_url = (RelativeLayout) findViewById(R.id.web_url);
			web_url.setVisibility(View.GONE);
			web_url_link.setVisibility(View.GONE);
			Log.i(TAG, "website url is empty");
		}else{
			Log.i(TAG, "website url is not empty");
			Log.i(TAG, "website url in hospital profile view activity = " + wesite_url);
			Log.i(TAG, "website url in hospital profile view activity new= " + wesite_url);
			 
			// The anchor is built by plain concatenation. Html.fromHtml turns it into a span and
			// LinkMovementMethod makes it clickable, so a tap opens the URL in a browser.
			String mylink = "<a href="+wesite_url+" >Go to Website</a> ";
			web_url_link.setText(Html.fromHtml(mylink));
			web_url_link.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		///end web url
		
		
		about_value.setText(Html.fromHtml(ParamDet.getHPD_About()));
				
	try{
			if(!(ParamDet.getPI_Image_URL()).equals("")){
				 int myWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
				    int myHight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
			}
		}catch(Exception e){
			
		}
		
		dr_list_view = (ListView)findViewById(R.id.dr_list);
		
		// The authentication key and HODO ID come from shared preferences stored elsewhere; only
		// the key is sent in the request.
		_oAuthenticationKey = Utils.getSharedPeference(SelectedHospitalProfileActivity.this,"AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(SelectedHospitalProfileActivity.this,"HODO_ID");
		 
		 // The request is a small XML document with a fixed RequestID, the key as an attribute,
		 // and one Hospital element carrying the hospital's HODO ID.
		 _osoap = "<?xml version=\"1.0\"?>";
		  _osoap += "<Request  RequestID=\"" + 10010 + "\" AuthenticationKey='" + _oAuthenticationKey + "'>";
		  _osoap += "<Params>";
		  _osoap += "<Hospital ID='" + ParamDet.getHU_Hodo_ID() + "'  />";
		  _osoap += "</Params>";
		  _osoap += "</Request>";
		  
		 if (_osoap != "") {
			 // The network call runs off the UI thread and its result is posted back with
			 // runOnUiThread, because views may only be touched on the UI thread.
			 new Thread(new Runnable() {
				 public void run() {
			     String _oPostURL = getString(R.string.URL_HODO);
			     _oDecodedtext = asyncTask.doInBackground(_osoap, _oPostURL);
				 runOnUiThread(new Runnable() {
					 public void run() {
			 try {
			     Log.i(TAG, "the response of 10010 = " + _oDecodedtext);
		    // A null response skips the doctor list entirely. The progress dialog has already
		    // been dismissed by the Runnable in onCreate.
		    if (_oDecodedtext != null) {			     
				
				// Each Utils.getText call reads one field from the Doctor elements of the reply,
				// giving one list per field in reply order.
				EM_EmployeeID_PKArray = Utils.getText(_oDecodedtext,"Doctor","EM_EmployeeID_PK");
			    PI_Image_URLArray = Utils.getText(_oDecodedtext,"Doctor","PI_Image_URL");
			    TL_NameArray = Utils.getText(_oDecodedtext,"Doctor","TL_Name");
			    EM_FirstNameArray = Utils.getText(_oDecodedtext,"Doctor","EM_FirstName");
			    ASK_EnabledArray = Utils.getText(_oDecodedtext,"Doctor","ASK_Enabled");
			    EM_MiddleNameArray = Utils.getText(_oDecodedtext,"Doctor","EM_MiddleName");
			    EM_LastNameArray = Utils.getText(_oDecodedtext,"Doctor","EM_LastName");
			    SL_Specialisation_NameArray = Utils.getText(_oDecodedtext,"Doctor","SL_Specialisation_Name");
			    DepartmentArray = Utils.getText(_oDecodedtext,"Doctor","Department");
			    EMEx_AddressLineArray = Utils.getText(_oDecodedtext,"Doctor","EMEx_AddressLine");
			    EMEx_StreetArray = Utils.getText(_oDecodedtext,"Doctor","EMEx_Street");
			    EMEx_CountryArray = Utils.getText(_oDecodedtext,"Doctor","EMEx_Country");
			    EMEx_StateArray = Utils.getText(_oDecodedtext,"Doctor","EMEx_State");
			    EMEx_DistrictArray = Utils.getText(_oDecodedtext,"Doctor","EMEx_District");
			    PostNameArray = Utils.getText(_oDecodedtext,"Doctor","PostName");
			    CityArray = Utils.getText(_oDecodedtext,"Doctor","City");
			    HL_Hodo_UserType_FKArray = Utils.getText(_oDecodedtext,"Doctor","HL_Hodo_UserType_FK");
			    Hospital_NameArray = Utils.getText(_oDecodedtext,"Doctor","Hospital_Name");
			    EM_QualificationArray = Utils.getText(_oDecodedtext,"Doctor","EM_Qualification");
			    PPD_AboutMeArray = Utils.getText(_oDecodedtext,"Doctor","PPD_AboutMe");
			    Consultation_ChargeArray = Utils.getText(_oDecodedtext,"Doctor","Consultation_Charge");
			    PSM_Hodo_Service_ChargeArray = Utils.getText(_oDecodedtext,"Doctor","PSM_Hodo_Service_Charge");
			    PPD_ExperienceArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Experience");
			    PPD_Show_ExperienceArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Show_Experience");
			    PPD_Experience_TextArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Experience_Text");
			    PPD_EducationArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Education");
			    PPD_Show_EducationArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Show_Education");
			    PPD_Awards_RecognitionsArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Awards_Recognitions");
			    PPD_Show_RegistrationsArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Show_Registrations");
			    PPD_RegistrationsArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Registrations");
			    PPD_MembershipsArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Memberships");
			    PPD_Show_MembershipsArray = Utils.getText(_oDecodedtext,"Doctor","PPD_Show_Memberships");
			    PSM_Collect_Payment_OnlineArray = Utils.getText(_oDecodedtext,"Doctor","PSM_Collect_Payment_Online");
			    PSM_NoReVisit_Charge_DaysArray = Utils.getText(_oDecodedtext,"Doctor","PSM_NoReVisit_Charge_Days");
			    PSM_AutoConfirmArray = Utils.getText(_oDecodedtext,"Doctor","PSM_AutoConfirm");
			    Website = Utils.getText(_oDecodedtext,"Doctor","Website");
			    HUAD_Latitude = Utils.getText(_oDecodedtext,"Doctor","HUAD_Latitude");
			    HUAD_Longitude  = Utils.getText(_oDecodedtext,"Doctor","HUAD_Longitude");
			    ConverPhoto  = Utils.getText(_oDecodedtext,"Doctor","ConverPhoto");
			    
			    

			     // The loop count comes from the employee ID list alone. Every other field list
			     // needs at least as many entries, otherwise get(i) throws and the catch below
			     // reports the error. For example, three Doctor elements with every field give
			     // three DoctorProfile rows.
			     for(int i=0;i<EM_EmployeeID_PKArray.size();i++){
			    	 DoctorProfile doctor = new DoctorProfile(); 
			    	 doctor.setEM_EmployeeID_PK(EM_EmployeeID_PKArray.get(i));	
			    	 doctor.setPI_Image_URL(PI_Image_URLArray.get(i));
			    	 doctor.setTL_Name(TL_NameArray.get(i));
			    	 doctor.setEM_FirstName(EM_FirstNameArray.get(i));
			    	 doctor.setEM_MiddleName(EM_MiddleNameArray.get(i));
			    	 doctor.setEM_LastName(EM_LastNameArray.get(i));
			    	 doctor.setASK_Enabled(ASK_EnabledArray.get(i));
			    	 doctor.setSL_Specialisation_Name(SL_Specialisation_NameArray.get(i));
			    	 doctor.setDepartment(DepartmentArray.get(i));
			    	 doctor.setEMEx_AddressLine(EMEx_AddressLineArray.get(i));
			    	 doctor.setEMEx_AddressLine(EMEx_AddressLineArray.get(i));
			    	 doctor.setEMEx_Street(EMEx_StreetArray.get(i));
			    	 doctor.setEMEx_Country(EMEx_CountryArray.get(i));
			    	 doctor.setEMEx_State(EMEx_StateArray.get(i));
			    	 doctor.setEMEx_Street(EMEx_StreetArray.get(i));
			    	 doctor.setEMEx_District(EMEx_DistrictArray.get(i));
			    	 doctor.setPostName(PostNameArray.get(i));
			    	 doctor.setCity(CityArray.get(i));
			    	 doctor.setHL_Hodo_UserType_FK(HL_Hodo_UserType_FKArray.get(i));
			    	 doctor.setHospital_Name(Hospital_NameArray.get(i));
			    	 doctor.setEM_Qualification(EM_QualificationArray.get(i));
			    	 doctor.setPPD_AboutMe(PPD_AboutMeArray.get(i));
			    	 doctor.setConsultation_Charge(Consultation_ChargeArray.get(i));
			    	 doctor.setPSM_Hodo_Service_Charge(PSM_Hodo_Service_ChargeArray.get(i));
			    	 doctor.setPPD_Show_Experience(PPD_Show_ExperienceArray.get(i));
			    	 doctor.setPPD_Experience(PPD_ExperienceArray.get(i));
			    	 doctor.setPPD_Experience_Text(PPD_Experience_TextArray.get(i));
			    	 doctor.setPPD_Show_Education(PPD_Show_EducationArray.get(i));
			    	 doctor.setPPD_Education(PPD_EducationArray.get(i));
			    	 doctor.setPPD_Awards_Recognitions(PPD_Awards_RecognitionsArray.get(i));
			    	 doctor.setPPD_Show_Registrations(PPD_Show_RegistrationsArray.get(i));
			    	 doctor.setPPD_Registrations(PPD_RegistrationsArray.get(i));
			    	 doctor.setPPD_Memberships(PPD_MembershipsArray.get(i));
			    	 doctor.setPPD_Show_Memberships(PPD_Show_MembershipsArray.get(i));
			    	 doctor.setPSM_Collect_Payment_Online(PSM_Collect_Payment_OnlineArray.get(i));
			    	 doctor.setPSM_NoReVisit_Charge_Days(PSM_NoReVisit_Charge_DaysArray.get(i));
			    	 doctor.setPSM_AutoConfirm(PSM_AutoConfirmArray.get(i));
			    	 doctor.setWebsite(Website.get(i));
			    	 doctor.setCoverPhoto(ConverPhoto.get(i));
			    	 doctor.setHUAD_Latitude(HUAD_Latitude.get(i));
			    	 doctor.setHUAD_Longitude(HUAD_Longitude.get(i));
			    	 
			    	 drList.add(doctor);
			    	}
			     
				     // The adapter is built over drList and shown through dr_list_view.
				     ad= new ArrayAdapter_list_HospitalProfile(SelectedHospitalProfileActivity.this,drList);
				     // The empty-list placeholder is chosen by whether the inst_category string
				     // resource contains "Lab", so a build with a lab category shows the lab
				     // message when there are no doctors.
				     if (getResources().getString(R.string.inst_category).contains("Lab")) {
				    dr_list_view.setEmptyView(findViewById(R.id.empty_list_item_Lab));
				     }
				     else
				    dr_list_view.setEmptyView(findViewById(R.id.empty_list_item));
				     
				     dr_list_view.setAdapter(ad);
				     		    
				     // Must run after setAdapter, since it measures rows through the list's
				     // adapter and returns early when there is none.
				     setListViewHeightBasedOnChildren(dr_list_view);
				     
				     ScrollView home_details_scrollview = (ScrollView)findViewById(R.id.home_details_scrollview);
				     // Growing the list can move the scroll position, so the page is scrolled back
				     // to the top to keep the hospital header in view.
				     home_details_scrollview.fullScroll(ScrollView.FOCUS_UP);
					    _oProgressDialog_chiefcomplaint.dismiss();
		    }
			     
			     } catch (Exception error) {
					   Log.i(TAG, "selected error : " + error.getMessage());
					_oProgressDialog_chiefcomplaint.dismiss();
					    Utils.Exception(SelectedHospitalProfileActivity.this);
			     
			     }
					 }
				 });
				 }
			 }).start();
			     
		 }
		 // This map section runs right after the request thread starts and does not wait for the
		 // reply.
		 String lat = ParamDet.getHUAD_Latitude();
			String longi = ParamDet.getHUAD_Longitude();
			
			Log.i(TAG,"the latitude and longitude of hospital loc = " + lat + " and " + longi);
			// A missing latitude is treated as "0.000000". Only that exact string hides both map
			// containers, so a value such as "0.0" still shows the map.
			if(lat==null){
				lat = "0.000000";
			}
			Log.i(TAG,"gos profile loadApp 8 ," + lat);
			if(lat.equals("0.000000")){
				RelativeLayout map_2 = (RelativeLayout)findViewById(R.id.map_2);
				map_2.setVisibility(View.GONE);
				RelativeLayout map_ = (RelativeLayout)findViewById(R.id.map_);
				map_.setVisibility(View.GONE);
			}else{
				try{
					// Failures while setting up the map are logged and the rest of the page stays
					// usable.
					initilizeMap();
				}catch (Exception e) {

					Log.i(TAG,"Map exception2222 : " + e);

					e.printStackTrace();
				}
				// The directions listener is only attached when the map is shown.
				get_direction.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Builds a geo query with the hospital's coordinates and aims it at the
						// Google Maps activity by class name. If that app is missing,
						// startActivity throws and the catch below tries a navigation URI.
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
								Uri.parse("geo:0,0?q="+ParamDet.getHUAD_Latitude()+", "+ParamDet.getHUAD_Longitude()));
						  intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
						try
						{
						    startActivity(intent);
						}
						catch(Exception e)
						{
							try{
								
								Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, 
								Uri.parse("google.navigation:q="+ParamDet.getHUAD_Latitude()+", "+ParamDet.getHUAD_Longitude()));
								// This second intent names no class, so any app that handles the
								// navigation scheme may take it; if none does, a toast asks for a
								// maps app.
								startActivity(unrestrictedIntent);
							}catch (Exception e1) {
								Toast.makeText(getApplicationContext(), "Please install a maps application", Toast.LENGTH_LONG).show();
							} 
						}
					}
					

				});
			}
	}
	/**
	 * Stores the given map, then requests the layout's map fragment and adds a marker after a short
	 * delay. Nothing in this activity calls it.
	 */
	private void initilizeMap1(GoogleMap mMap) {
		
		this.googleMap = mMap;

		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		try{
		if (status == ConnectionResult.SUCCESS) {


			// A latitude or longitude that is not a number throws NumberFormatException here, and
			// the outer catch only logs it.
			latitude = Double.parseDouble(ParamDet.getHUAD_Latitude());
			longitude = Double.parseDouble(ParamDet.getHUAD_Longitude());

			Log.i(TAG, "initilizeMap:1");
			
			if (this.googleMap == null) {
				Log.i(TAG,"the mMap1 is null");
			}
			else
				Log.i(TAG,"the mMap1 is NOT null");
			if (this.googleMap != null) {
				Log.i(TAG, "inside google map ==null:1");
				
				googleMapfrag2 = (com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.map);
				// getMapAsync(this) also leads to onMapReady, which adds its own marker on the map
				// it is given.
				googleMapfrag2.getMapAsync(this);
				
				Handler handler = new Handler();
				// The marker and camera move are posted 100 ms later, after getMapAsync has been
				// requested on the fragment.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						Log.i(TAG, "initilizeMap:2");
						// The marker uses HUE_GREEN, while onMapReady uses its own hue.
						MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(getString(R.string.app_name));
						marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

						// adding marker
						googleMap.addMarker(marker);
						CameraPosition cameraPosition = new CameraPosition.Builder().target(
								new LatLng(latitude, longitude)).zoom(12).build();
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
				}, 100);
			}
		} 
	} 
	catch (Exception e) {
		Log.i(TAG, "inside catch exception of init8ilaise map");
		e.printStackTrace();
		Log.i(TAG, "printStackTrace of  catch exception of init8ilaise map = " + e);
	}
	
	}
	/**
	 * Requests the map from the layout fragment once. Play services must report SUCCESS first, and
	 * the coordinates are parsed before getMapAsync so onMapReady sees them. Exceptions, including
	 * a coordinate parse failure, are dropped silently.
	 */
	private  void initilizeMap() {
		System.out.println(" doct profile initilizeMap Det.getHUAD_Latitude():"+ ParamDet.getHUAD_Latitude()+","+ParamDet.getHUAD_Longitude());
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		    try{
			if (status == ConnectionResult.SUCCESS) {

				 latitude = Double.parseDouble(ParamDet.getHUAD_Latitude());
				 longitude = Double.parseDouble(ParamDet.getHUAD_Longitude());
				 System.out.println("initilizeMap:1");
				if (this.googleMapfrag2 == null) {
					Log.i(TAG,"the google map is NULL");
				}
				else
					Log.i(TAG,"the google map is NOT NULL");
				// Only the first call does any work, because the field then holds the layout
				// fragment; later calls from onResume skip the block.
				if (this.googleMapfrag2 == null) {
					GoogleMapOptions options = new GoogleMapOptions();
				    options.mapType(GoogleMap.MAP_TYPE_SATELLITE)
				           .compassEnabled(false)
				           .rotateGesturesEnabled(false)
				           .tiltGesturesEnabled(false);
					this.googleMapfrag2 = com.google.android.gms.maps.MapFragment.newInstance(options);
					// the fragment from the layout replaces the one created above
					this.googleMapfrag2 = (com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.map);
					googleMapfrag2.getMapAsync(this);
					
					if (this.googleMapfrag2 == null) {
						Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
					}
				}
			} 
		       }
		    catch(Exception ex){
		    
		    }

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title(getString(R.string.app_name));
		// The hue is given as a number on the 0 to 360 colour wheel, unlike the named constant
		// used in initilizeMap1.
		marker.icon(BitmapDescriptorFactory.defaultMarker(300));

		// adding marker
		googleMap.addMarker(marker);
		// Centres the camera on the hospital at zoom 12 with an animated move rather than an
		// instant jump.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(
				new LatLng(latitude, longitude)).zoom(12).build();
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

	}

	
	/**
	 * Sets the list's height to the sum of its rows plus dividers, so a ListView inside a
	 * ScrollView shows every row without scrolling on its own. For example, three rows of 100 px
	 * with 2 px dividers give 300 + 2 * 2 = 304 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }

	    int totalHeight = 0;
	    // The list's current width is wrapped in an UNSPECIFIED measure spec, so rows are measured
	    // without a width limit from the list.
	    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
	    View view = null;
	    for (int i = 0; i < listAdapter.getCount(); i++) {
	        // The previous row view is passed back as the convertView, so the adapter can reuse it
	        // instead of inflating one per row.
	        view = listAdapter.getView(i, view, listView);
	        if (i == 0) {
	            // Only the first view gets layout params set before measuring; later calls reuse
	            // that same view, so the params carry over.
	            view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	        }

	        view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	        totalHeight += view.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // With no rows, totalHeight stays 0 and the divider term becomes minus one divider height.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));
	    listView.setLayoutParams(params);
	    listView.requestLayout();
	}
	
	
	/**
	 * Parses the XML string and returns the named attribute of each element with tagName, in
	 * document order. Element.getAttribute yields "" for a missing attribute, and a parse failure
	 * is printed and returns whatever was collected, often an empty list.
	 */
	public ArrayList<String> getData(String data, String tagName, String attributeName){
		 

	     ArrayList<String> value = new ArrayList<String>();
	        try {
	            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	            // Entity references are left in the tree as reference nodes rather than replaced
	            // by their text.
	            dbFactory.setExpandEntityReferences(false);
	            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	            InputSource is = new InputSource();
	            is.setCharacterStream(new StringReader(data));
	            Document doc = dBuilder.parse(is);
	            NodeList nodes = doc.getElementsByTagName(tagName);
	            int length = nodes.getLength();
	                
	            for (int i=0;i<length;i++){
	                Node node = nodes.item(i);
	                Element e = (Element)node;
	                String value1 = e.getAttribute(attributeName);
	                value.add(value1);
	            }
	        } catch (Exception ex) {
	                ex.printStackTrace();
	        }
	        return value;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 Intent intent = new Intent(this, MainAppActivity.class);
	     startActivity(intent);
	     finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  switch (item.getItemId()) {
		    case android.R.id.home:{
		    Intent upIntent = new Intent(this,MainAppActivity.class);
		    // shouldUpRecreateTask decides whether the parent must be rebuilt in a new task;
		    // either way this activity finishes.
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
		    }
		    default:
		      // Other menu items fall through to the framework's default handling.
		      return super.onOptionsItemSelected(item);
		  }
		} 
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Paired with reportActivityStop in onStop so analytics sees when this screen is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Called on every resume, but after the first successful request the fragment field is set
		// and initilizeMap does nothing more.
		initilizeMap();
	}
}
