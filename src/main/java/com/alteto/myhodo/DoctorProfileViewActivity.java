/*
 * Shows a doctor's profile from a DoctorProfile passed in the launching Intent. onCreate logs an
 * analytics screen view and, 100 ms later, runs loadApp, which fills the header, address, website
 * link and text sections and hides each section whose text is empty. The ask icon builds an XML
 * request on a worker thread, sends it through ServiceCall, and on a FunctionStatus of "1" opens
 * AskDoctor and finishes; the booking row opens DoctorCalendarActivity. When a latitude is
 * present, initilizeMap sets the latitude and longitude fields and registers for the layout's map
 * fragment; onMapReady then reads those fields to place a marker, so they must be set first.
 */
package com.alteto.myhodo;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.Problems;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ImageLoader;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DoctorProfileViewActivity extends Activity implements OnMapReadyCallback{
	/**
	 * Parsed from the profile by initilizeMap before getMapAsync is called, then read by
	 * onMapReady; both stay 0.0 until a parse succeeds.
	 */
	double latitude ;
	double longitude ;
	/**
	 * Request codes passed to requestPermissions and returned in onRequestPermissionsResult, so
	 * each result can be matched to the permission asked for.
	 */
	private static final int PERMISSIONS_REQUEST_LOCATION = 100;
	private static final int PERMISSIONS_REQUEST_WRITE_CONTACTS = 102;
	/**
	 * Map fragment found in the layout; once set, later initilizeMap calls skip the lookup and
	 * getMapAsync, so the callback is registered once per activity instance.
	 */
	private MapFragment googleMap;
	private static final String TAG ="com.alteto.";
	String _oAuthenticationKey,_oSoap,_oHodoID,_oDecodedtext,_oPostURL;
	/**
	 * Shared by both click handlers; each click creates a new dialog in this field, and the
	 * delayed dismiss calls act on whatever the field holds when they run.
	 */
	ProgressDialog _oProgressDialog_mainActivity;
	/**
	 * Null until onMapReady stores the ready map; checkpermision1 calls it directly, so that
	 * method depends on the map being ready.
	 */
	GoogleMap gmap;

	private ImageLoader imgLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_profile_page);
		
		

		imgLoader = new ImageLoader(this);
		
		// Google Analytics
		Tracker _oTracker = ((MyHoDoApp)getApplication()).getTracker(
				MyHoDoApp.TrackerName.APP_TRACKER);
		_oTracker.setScreenName(DoctorProfileViewActivity.class.getName());
		_oTracker.send(new HitBuilders.AppViewBuilder().build());
	
		System.out.println("doctotr profile 1 ");

		// Because loadApp is posted rather than called, onStart and onResume, and so a first
		// initilizeMap, run before the profile is read from the Intent.
		Handler _oHandler = new Handler();
		_oHandler.postDelayed(new Runnable() {
			public void run() {
				loadApp();
			}
		}, 100);
		
		
	}
	
	String sName,sdiagnosedby,sContactNo;
	int sel_reaction_fk,sel_allergy_fk,sel_status_fk;
	EditText DateIdentified;
	Spinner problem_status,allergy_name_spinner;
	List<Lookup> allerygyist;
	String sPolicyNo,Card_Number;
	int since_days;
	String AuthenticationKey,Date,Severity,sStatus,scomment;
	public void loadApp(){
		
		
		System.out.println("doctotr profile loadApp 1 ");
		
		// index and DoctorID fall back to -1 when the extras are absent; the two lists stay null
		// if their extras are missing, since the cast result replaces the field.
		ProblemsList = (ArrayList<Problems>)getIntent().getSerializableExtra("ProblemsList");
		ProblemStatusArray = (ArrayList<XmlLookup>)getIntent().getSerializableExtra("ProblemStatusArray");
		index = getIntent().getIntExtra("index", -1);
		DoctorID=getIntent().getIntExtra("DoctorID", -1);
		// Det is dereferenced right below without a null check, so the Intent must carry a
		// SearchDoctorDet extra.
		Det = (DoctorProfile)getIntent().getSerializableExtra("SearchDoctorDet");
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Profile - "+Det.getEM_FirstName());
		Utils.setIcon(actionBar, DoctorProfileViewActivity.this);
		
		TextView web_url_link=(TextView)findViewById(R.id.web_url_link);
		TextView get_direction=(TextView)findViewById(R.id.get_direction);
		
		System.out.println("doctotr profile loadApp 2 ");
		
		TextView name=(TextView)findViewById(R.id.name);
		ImageView ask_doctor=(ImageView)findViewById(R.id.ask_doctor);
		TextView specialization=(TextView)findViewById(R.id.specialization);
		TextView hosp_text=(TextView)findViewById(R.id.hosp_text);
		ImageView dr_profile_img=(ImageView)findViewById(R.id.dr_profile_img);
		
		TextView add_line=(TextView)findViewById(R.id.add_line);
		TextView street=(TextView)findViewById(R.id.street);
		TextView city=(TextView)findViewById(R.id.city);
		TextView state=(TextView)findViewById(R.id.state);
		TextView rupees_value=(TextView)findViewById(R.id.rupees_value);
		
		TextView about_value=(TextView)findViewById(R.id.about_value);
		TextView services_value=(TextView)findViewById(R.id.services_value);
		
		
		TextView speciali_value=(TextView)findViewById(R.id.speciali_value);
		
		TextView member_value=(TextView)findViewById(R.id.member_value);
		TextView education_value=(TextView)findViewById(R.id.education_value);
		TextView award_value=(TextView)findViewById(R.id.award_value);
		TextView experience_value=(TextView)findViewById(R.id.experience_value);
		TextView registration_value=(TextView)findViewById(R.id.registration_value);
		
		System.out.println("doctotr profile loadApp 3 ");

		
		RelativeLayout fees=(RelativeLayout)findViewById(R.id.fees);
		RelativeLayout about_head=(RelativeLayout)findViewById(R.id.about_head);
		RelativeLayout servic_head=(RelativeLayout)findViewById(R.id.servic_head);
		RelativeLayout spec_head=(RelativeLayout)findViewById(R.id.spec_head);
		
		RelativeLayout member_head=(RelativeLayout)findViewById(R.id.member_head);
		RelativeLayout edu_head=(RelativeLayout)findViewById(R.id.edu_head);
		RelativeLayout award_head=(RelativeLayout)findViewById(R.id.award_head);
		RelativeLayout exp_head=(RelativeLayout)findViewById(R.id.exp_head);
		RelativeLayout reg_head=(RelativeLayout)findViewById(R.id.reg_head);
		
		RelativeLayout reg_value=(RelativeLayout)findViewById(R.id.reg_value);
		RelativeLayout ex_value=(RelativeLayout)findViewById(R.id.ex_value);
		RelativeLayout awa_value=(RelativeLayout)findViewById(R.id.awa_value);
		RelativeLayout edu_value=(RelativeLayout)findViewById(R.id.edu_value);
		RelativeLayout mem_value=(RelativeLayout)findViewById(R.id.mem_value);
		RelativeLayout spec_value=(RelativeLayout)findViewById(R.id.spec_value);
		RelativeLayout service_value=(RelativeLayout)findViewById(R.id.service_value);
		
		RelativeLayout about_lay=(RelativeLayout)findViewById(R.id.about_lay);
		
		ImageView profile_cover=(ImageView)findViewById(R.id.profile_cover);
		// The cover is loaded only when the URL is non-empty; any exception here, such as a null
		// cover photo URL, is swallowed and the cover keeps its layout image.
		try
		{
			if(!Det.getCoverPhoto().equals(""))
			{
				 imgLoader.DisplayImage(Det.getCoverPhoto(),profile_cover); 
			}
		}
		
		catch(Exception e)
		{
			
		}
		
		try
		{
		// The title prefix is joined to the first name with no space, so a TL_Name of "Dr. " with
		// names "A" and "B" shows "Dr. A B".
		if(Det.getTL_Name()==null || Det.getTL_Name().equals(""))
		name.setText(Det.getEM_FirstName()+" "+Det.getEM_LastName());
		else
		name.setText(Det.getTL_Name()+Det.getEM_FirstName()+" "+Det.getEM_LastName());
		}
		catch(Exception e)
		{
			
		}
		
		System.out.println("doctotr profile loadApp 4 ");
		
		TextView add_coma=(TextView)findViewById(R.id.add_coma);
		TextView s_coma=(TextView)findViewById(R.id.s_coma);
		TextView c_coma=(TextView)findViewById(R.id.c_coma);
		
		
		// #1 check the ASK Enabled 
		String _oAsk_Enabled = Det.getASK_Enabled();
		// equals is called on the flag outside any try, so ASK_Enabled must be non-null; any value
		// but "1" leaves the icon in its layout state with no listener.
		if(_oAsk_Enabled.equals("1"))
		{
			ask_doctor.setVisibility(ImageView.VISIBLE);
			ask_doctor.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// The dialog cannot be cancelled by the user, so it stays up until one of the
					// branches below dismisses it.
					_oProgressDialog_mainActivity = new ProgressDialog(DoctorProfileViewActivity.this);
					_oProgressDialog_mainActivity.setMessage("Initiating Ask your Doctor");
					_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					_oProgressDialog_mainActivity.setCancelable(false);
					_oProgressDialog_mainActivity.show();
					
					Handler _oHandlerWaitAndGo = new Handler();
					// After a 100 ms delay the network call runs on a new thread so it does not
					// block the UI thread; the result is handed back through runOnUiThread because
					// views, toasts and activity starts belong on the main thread.
					_oHandlerWaitAndGo.postDelayed(new Runnable(){
						public void run(){
							new Thread(new Runnable(){
								public void run(){
							// The key and patient ID are re-read from shared preferences on every
							// tap, so a login change takes effect without recreating this screen.
							_oAuthenticationKey = Utils.getSharedPeference(getApplicationContext(),"AuthenticationKey");
							_oHodoID = Utils.getSharedPeference(getApplicationContext(),"HODO_ID");
							// #1 forming the soap
							_oSoap =			"<?xml version=\"1.0\"?>";
							_oSoap=_oSoap + "<Request  RequestID=\"422\" AuthenticationKey='" + _oAuthenticationKey +"'>";
							_oSoap=_oSoap +		"<Params>";
							_oSoap=_oSoap +			"<Ask PatientID='"+_oHodoID+"' DoctorID='"+Det.getEM_EmployeeID_PK()+"' />";
							_oSoap=_oSoap +		"</Params>";
							_oSoap=_oSoap + "</Request>";
							// #2 make a call to servicecall and get the response
							final String _odecoded = asyncTask.doInBackground(_oSoap,getString(R.string.URL_HODO));
							Log.i(TAG,"the response of 422 is = "+_odecoded);
							final String _oFunctionStatus = Utils.xmlParse(_odecoded, "Response", "FunctionStatus");
							runOnUiThread(new Runnable(){
								public void run(){
							// A FunctionStatus other than "1", or none when the request fails, leaves
							// the user on this screen with a toast. On "1" the next activity is
							// started and this one finishes.
							if("1".equals(_oFunctionStatus))
							{
								// The Ask element's ID and Tread_ID attributes, spelled as the
								// response uses them, become the ID and ThreadID extras that
								// AskDoctor receives.
								String _oAskID = Utils.xmlParse(_odecoded, "Ask", "ID");
								String _oThreadID = Utils.xmlParse(_odecoded, "Ask", "Tread_ID");
								
								Intent intent = new Intent(getApplicationContext(), AskDoctor.class);
								intent.putExtra("ID", _oAskID);
								intent.putExtra("ThreadID",_oThreadID);
								intent.putExtra("DoctorName",Det.getEM_FirstName()+" "+Det.getEM_LastName());
								intent.putExtra("DocProfilePic",Det.getPI_Image_URL());
								startActivity(intent);
								// finish() runs right away, while the dialog is closed 100 ms
								// later through a new Handler on the main thread.
								Handler _oHandlerWaitAndGo = new Handler();
								_oHandlerWaitAndGo.postDelayed(new Runnable(){
									public void run(){
										_oProgressDialog_mainActivity.dismiss();
										
									}
								}, 100);
								DoctorProfileViewActivity.this.finish();
							}
							else
							{
								_oProgressDialog_mainActivity.dismiss();
								Toast.makeText(getApplicationContext(), "Please try after some time.", Toast.LENGTH_LONG).show();
								
							}
								}
							});
								}
							}).start();
						}
						
					}, 100);
				}});
				
		}

		Log.i(TAG,"the department is Det.getDepartment()= "+Det.getDepartment());
		specialization.setText(Det.getDepartment());
		hosp_text.setText(Det.getHospital_Name());
		
		// Each comma separator is hidden when the part before it is empty; the equals calls need
		// non-null strings, and the state needs no comma because it is the last part.
		add_line.setText(Det.getEMEx_AddressLine());
		if(Det.getEMEx_AddressLine().equals(""))
			add_coma.setVisibility(View.GONE);	
		
		street.setText(Det.getEMEx_Street());
		if(Det.getEMEx_Street().equals(""))
			s_coma.setVisibility(View.GONE);
		city.setText(Det.getEMEx_District());
		if(Det.getEMEx_District().equals(""))
			c_coma.setVisibility(View.GONE);
		state.setText(Det.getEMEx_State());
		
		// The fees row is always hidden, whatever the profile holds.
		fees.setVisibility(View.GONE);
		
		// A null website is treated as empty; with no website both the row and the link are
		// hidden, otherwise the URL is put unquoted into an anchor and LinkMovementMethod makes it
		// tappable.
		String web = "";
		web = Det.getWebsite();
		if(web == null)
			web = "";
		if(web.equals(""))
		{
			RelativeLayout web_url=(RelativeLayout)findViewById(R.id.web_url);
			web_url.setVisibility(View.GONE);
			web_url_link.setVisibility(View.GONE);
			
		}
		else
		{
			String _oURL = "<a href="+web+" >Go to Website</a> ";
			web_url_link.setText(Html.fromHtml(_oURL));
			web_url_link.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		
		System.out.println("doctotr profile loadApp 5 ");
		
		// The text is set before the emptiness check, so a hidden section still holds its parsed
		// HTML.
		about_value.setText(Html.fromHtml(Det.getPPD_AboutMe()));
		
		if(Utils.isEmpty(Det.getPPD_AboutMe()))
		{
			about_head.setVisibility(View.GONE);
			about_lay.setVisibility(View.GONE);
		}
	
		
		
		
		// For each section, Utils.isEmpty on the raw profile text decides whether its header and
		// value layouts are hidden together.
		if(Utils.isEmpty(Det.getSL_Specialisation_Name()))
		{
			spec_head.setVisibility(View.GONE);
			spec_value.setVisibility(View.GONE);
		}
		if(Utils.isEmpty(Det.getPPD_Education()))
		{
			edu_head.setVisibility(View.GONE);
			edu_value.setVisibility(View.GONE);
		}
		if(Utils.isEmpty(Det.getPPD_Memberships()))
		{
			member_head.setVisibility(View.GONE);
			mem_value.setVisibility(View.GONE);
		}
		if(Utils.isEmpty(Det.getPPD_Awards_Recognitions()))
		{
			award_head.setVisibility(View.GONE);
			awa_value.setVisibility(View.GONE);
		}
		if(Utils.isEmpty(Det.getPPD_Experience_Text()))
		{
			exp_head.setVisibility(View.GONE);
			ex_value.setVisibility(View.GONE);
		}
		if(Utils.isEmpty(Det.getPPD_Registrations()))
		{
			reg_head.setVisibility(View.GONE);
			reg_value.setVisibility(View.GONE);
		}
		
		// The values are set for every section, including those just hidden, so Html.fromHtml is
		// called on each field whatever its content.
		speciali_value.setText(Html.fromHtml(Det.getSL_Specialisation_Name()));
		member_value.setText(Html.fromHtml(Det.getPPD_Memberships()));
		education_value.setText(Html.fromHtml(Det.getPPD_Education()));
		award_value.setText(Html.fromHtml(Det.getPPD_Awards_Recognitions()));
		experience_value.setText(Html.fromHtml(Det.getPPD_Experience_Text()));
		registration_value.setText(Html.fromHtml(Det.getPPD_Registrations()));
		
		System.out.println("doctotr profile loadApp 6 ");
		try
		{		
		if(Det.getPI_Image_URL() != null && !Det.getPI_Image_URL().equals(""))
		{
		// 72 dp becomes pixels through the display density, for example 216 px at density 3.0;
		// Picasso then loads the profile picture into the view at its layout size.
		int newheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
		int newwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,getResources().getDisplayMetrics());
		  Picasso.with(this).load(Det.getPI_Image_URL()).into(dr_profile_img);
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		System.out.println("doctotr profile loadApp 7 ");
		RelativeLayout book_appoint=(RelativeLayout)findViewById(R.id.book_appoint);
		
		// The booking row is hidden when the theProvider string resource equals a particular
		// value; its click listener is still attached below.
		if(getString(R.string.theProvider).equals("Paramount"))
			book_appoint.setVisibility(View.GONE);
		
		
		book_appoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog covers the 5000 ms after DoctorCalendarActivity is started; this
				// activity is not finished, so Back returns here.
				_oProgressDialog_mainActivity = new ProgressDialog(DoctorProfileViewActivity.this);
				_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
				_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				_oProgressDialog_mainActivity.setCancelable(false);
				_oProgressDialog_mainActivity.show();
				
				
				Intent ii = new Intent(DoctorProfileViewActivity.this,DoctorCalendarActivity.class);
				
				ii.putExtra("SearchDoctorDet", Det);
				
				startActivity(ii);
				
				Handler _oHandlerWaitAndGo = new Handler();
				_oHandlerWaitAndGo.postDelayed(new Runnable(){
					public void run(){
						_oProgressDialog_mainActivity.dismiss();
						
					}
				}, 5000);
			}
		});
		
		
		
		
	
		// A null latitude counts as "0.000000". The test compares strings exactly, so "0.0" or "0"
		// would still count as a real location and show the map.
		String lat = Det.getHUAD_Latitude();
		System.out.println("doctotr profile loadApp 8 ,"+lat);
		if(lat==null)
			lat = "0.000000";
		if(!lat.equals("0.000000"))
		{
		
			System.out.println("doctotr profile loadApp 9 ");
			
			try
				 {
				
					 
				 // The map is set up before location permission is requested; any exception is
				 // printed and the map sections stay visible.
				 initilizeMap();
				 checkpermision();
			
			 }
			
			catch(Exception ex){
				System.out.println("Map exception2222 : "+ex);
			    ex.printStackTrace();
			}
		
		}	
		else
		{
			// Both map containers are hidden when the profile has no location.
			RelativeLayout map_2 = (RelativeLayout)findViewById(R.id.map_2);
			map_2.setVisibility(View.GONE);
			RelativeLayout map_ = (RelativeLayout)findViewById(R.id.map_);
			map_.setVisibility(View.GONE);
			
		}
	
	}
	
	/**
	 * Nothing happens unless Play services report SUCCESS. A null or non-numeric coordinate makes
	 * parseDouble throw, and the empty catch swallows it, leaving the fields and the fragment
	 * unchanged.
	 */
	private void initilizeMap() {
		
		System.out.println(" doct profile initilizeMap Det.getHUAD_Latitude():"+Det.getHUAD_Latitude()+","+Det.getHUAD_Longitude());
	// The status check sits outside the try, so an exception from it would reach the caller.
	int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		try{
	     if (status == ConnectionResult.SUCCESS){
	    	
	    	latitude = Double.parseDouble(Det.getHUAD_Latitude());
	    	 longitude = Double.parseDouble(Det.getHUAD_Longitude());
	    	
		    System.out.println("initilizeMap:"+1);
	    if (googleMap == null) {
	    	Log.i(TAG,"the google map frag\t is NULL");
	    }
	    else
	    	Log.i(TAG,"the google map frag is NOT NULL");
	      // Only the first successful pass looks up the fragment; later calls, such as those from
	      // onResume, only parse the coordinates into the fields again.
	      if (googleMap == null) {	
	    	// Sets up options for a satellite map with compass, rotate and tilt turned off; the
	    	// map actually shown is the fragment with id map in the layout.
	    	GoogleMapOptions googleMapOptions = new GoogleMapOptions();
	 	   googleMapOptions.mapType(GoogleMap.MAP_TYPE_SATELLITE)
	 	   .compassEnabled(false)
	 	   .rotateGesturesEnabled(false)
	 	  .tiltGesturesEnabled(false);
			MapFragment.newInstance(googleMapOptions);
	 	  googleMap = (MapFragment )getFragmentManager()
             .findFragmentById(R.id.map);
	 	
	 	 // Registers this activity for onMapReady, which the map calls later on the main thread
	 	 // after the latitude and longitude fields have been set above.
	 	 googleMap.getMapAsync(this);
	 	  
	      // check if map is created successfully or not
	      if (googleMap == null) {
	          Toast.makeText(getApplicationContext(),
	                  "Sorry! unable to create maps", Toast.LENGTH_SHORT)
	                  .show();
	      }
	      
	      }
	     

	     }
	  }
		
	     
	      catch(Exception e)
	      {
	    	  
	      }
	    
	}

	/**
	 * Centres the map on the coordinates that initilizeMap parsed, so the marker and camera both
	 * use the same point.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
		// Instantiates a new MarkerOptions object and defines the position and title
	    MarkerOptions markerOptions = new MarkerOptions()
	        .position(new LatLng(latitude,longitude))
	        .title(getString(R.string.app_name));

	     markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
		 // Add the marker to the map
		 map.addMarker(markerOptions);
		 
		// Zoom level 12 frames the area around the marker; animateCamera moves there smoothly
		// instead of jumping.
		CameraPosition cameraPosition = new CameraPosition.Builder()
	    .target(new LatLng(latitude, longitude))      // Sets the center of the map
	    .zoom(12)                   // Sets the zoom
	    .build();                   // creates a CameraPosition from the builder
		map.animateCamera(CameraUpdateFactory
	    .newCameraPosition(cameraPosition));
		
		// The map is kept so later code, such as checkpermision1, can work on it.
		gmap = map;
	} 
	
	/**
	 * Parses the coordinates into locals that shadow the fields, so the latitude and longitude
	 * fields stay as they were. It shows a toast on SUCCESS or asks GooglePlayServicesUtil for an
	 * error dialog for the status.
	 */
	public void setMap(){
		
		double latitude = Double.parseDouble(Det.getHUAD_Latitude());
    	double longitude = Double.parseDouble(Det.getHUAD_Longitude());
		 
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		int RQS_GooglePlayServices = 0;

	      if (status == ConnectionResult.SUCCESS){
	    	  Toast.makeText(getApplicationContext(), "isGooglePlayServicesAvailable SUCCESS"
	    			  ,Toast.LENGTH_LONG).show();
	      }
	      else
	    	  GooglePlayServicesUtil.getErrorDialog(status, this, RQS_GooglePlayServices);
	      MarkerOptions markerOptions = new MarkerOptions()
	         .position(new LatLng(latitude,longitude))
	         .title("Hello Maps");

	       System.out.println("googleMap:"+ googleMap +" google play "+status);
		}
	
	/**
	 * Paired with onStop so Google Analytics records when this screen becomes visible and when it
	 * is hidden.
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
	
	/**
	 * The first call comes before the posted loadApp has replaced Det, so it parses the default
	 * DoctorProfile; any failure from that is swallowed inside initilizeMap.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}
	
	/**
	 * Below API 23 googleMapPerms stays 0, which equals PERMISSION_GRANTED, so no request is made;
	 * on 23 and up fine location is requested only when it is not already granted.
	 */
	public void checkpermision()
	{
		int googleMapPerms = 0;
	if (Build.VERSION.SDK_INT >= 23)
	    {
	
	
		        // Check the SDK version and whether the permission is already granted or not.
		         googleMapPerms = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
		} 

	if (Build.VERSION.SDK_INT >= 23 && googleMapPerms != PackageManager.PERMISSION_GRANTED) 
		{
		requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSIONS_REQUEST_LOCATION);
	   		}
		
	}
	
	/**
	 * Requests WRITE_CONTACTS with its own request code on API 23 and up, then enables the
	 * my-location layer on gmap at once, before any result arrives.
	 */
	public void checkpermision1()
	{
		int googleMapPerms = 0;
	if (Build.VERSION.SDK_INT >= 23)
	    {
	
	
		        // Check the SDK version and whether the permission is already granted or not.
		         googleMapPerms = checkSelfPermission(Manifest.permission.WRITE_CONTACTS);
		} 

	if (Build.VERSION.SDK_INT >= 23 && googleMapPerms != PackageManager.PERMISSION_GRANTED) 
		{
		requestPermissions(
              new String[]{Manifest.permission.WRITE_CONTACTS},
              PERMISSIONS_REQUEST_WRITE_CONTACTS);
			gmap.setMyLocationEnabled(true);
	   		}
	
		
		
	}
	/**
	 * Gets the results of the requests from both checkpermision methods; the results are always
	 * passed on to super afterwards.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		
		
		
	    if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
	        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	           
	        }
	    }

	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * super.onBackPressed finishes the activity by default; the finish() that follows ends in the
	 * same state.
	 */
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
		finish();
		
	}
	
	/**
	 * Both Up branches just finish, so Up returns to whatever activity lies beneath in the back
	 * stack rather than starting SelectedHospitalProfileActivity; other items go to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId())
		{
		case android.R.id.home:
			Intent upIntent = new Intent(this, SelectedHospitalProfileActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) 
			{
				finish();
			} 
			else 
			{
				// navigate back to parent activity
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	
	}
	
	ArrayList<Problems> ProblemsList = new ArrayList<Problems>();
	int index = 0;
	Problems detail = new Problems();
	Problems problem = new Problems();
	int Selected_status = 0;
	/**
	 * Kept for the whole activity and shared by every ask tap; its doInBackground is called
	 * directly on each worker thread.
	 */
	ServiceCall asyncTask = new ServiceCall();
	ArrayList<XmlLookup> ProblemStatusArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();
	AutoCompleteTextView reaction_name;
	AutoCompleteTextView textView;
	Spinner since_days_spinner;
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	String sel_allergy_text,sel_status_text,sseverity;
	int DoctorID = 0;
	String AppropDateBox = "1";
	/**
	 * Holds an empty profile until loadApp replaces it with the Intent extra; the click handlers
	 * and map code read whichever object is here when they run.
	 */
	DoctorProfile Det = new DoctorProfile();
}
