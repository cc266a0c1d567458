/*
 * Shows one patient's emergency record using only values another screen puts in the launching
 * intent; the patient photo is the one thing fetched. onCreate copies the string and list extras
 * into fields, loads the photo by one of three routes, fills the fixed text views, and appends one
 * row per list entry for problems, allergies, medicines, insurance, hospitals, physicians and
 * relatives. The options menu offers up navigation and a share popup built from the hodoid extra,
 * so sharing relies on onCreate having already stored it. onStart and onStop report the screen's
 * visibility to Google Analytics. Two helpers pull attribute values out of XML strings, and a
 * third reports a lost connection with a toast.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.Share;
import com.alteto.myhodo.utils.ImageLoader;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EmergencyDetailsViewActivity extends Activity {

private BluetoothDevice _btDevice = null;
private BluetoothDevice oDevice = null;
String responseID;

BluetoothAdapter _patientBluetoothAdapter = null;
ListView _olistDevicesFound;
/**
 * Bound in onCreate. The hospital, physician, relative and insurance views here are reassigned for
 * every inflated row, so after onCreate they refer to the views of the last row added.
 */
TextView qr_patientname,qr_sex,qr_age,qr_hodoid,qr_bloodgroup,qr_addressline,qr_city,qr_mobile,qr_state,qr_zip,qr_street,qr_homenumber,qr_country,qr_ditrict,
			qr_relativename,qr_relativerelation,qr_relativenumber,qr_relativestatus,qr_phy_name,qr_phy_number,qr_hos_name,qr_hos_no,qr_hos_city,qr_hosp_mrno,
			txthodoid,txtHealthRecord,
			txtRelativeDetails,company_name,company_no,policy_no,txtInsuranceDetails,
			txtage,txtCommunicationDetails,txtAddandComm,txtPrimaryPhysicianDetails,txtPrimaryHospitalDetails,txtgender,txtbloodgroup,txtpatientname;
ImageView qr_patient_image,qr_email;
String 	 company_name_value,policy_no_value,company_number,qr_image_url,
			Qr_userID_value,Age,sex,sex_id,_oStatus,title,tilte_fk,hodoId,_oPostURL,RequestID,_oSoap,_oAuthenticationKey,_oLoginMethod,reference_no,
			qr_hos_no_value,qr_hos_name_value,qr_hos_addressline_value,qr_hos_city_value,qr_hos_street_value,qr_hos_zip_value,qr_hos_statefk_value,qr_hos_mrno,
			qr_phy_nameValue,qr_phy_numberValue,qr_phy_mrnoValue;

LinearLayout lytHospital,lytInsurance,lytPhysician,lytRelatives;
byte[] codedtext;
String _oDecodedtext,strDecodedText;
private ImageLoader imgLoader;



ProgressDialog _oProgressDialog_QRlogin,_oProgressDialog_QRlogin1;
LayoutInflater inflater;

String  FirstName,LastName,AddressLine,Street,City,district,BloodGroup,State_FK,country,ZIP,ResidentialPhone,Mobile,HasLogin,DOB,
	   PrimaryIdentification;
ArrayList<String> arrayDeviceNameList = new ArrayList<String>();

ImageView _btnEmail,_email,sharee_menu,_btnSMS,_sms,_btnOkSms,_btnOkEmail;
View _oPopUpBluetooth,_oView,_oPopUpSMS,_oPopUpEmail;
LinearLayout _oMenuAllergy,_oMenuNonAllergy,_oMenuEmergency,_oMenuLogout,_oMenuProfile;
Point _oPoint;
Display _display;
ImageView _oMenu,_oDevicetoDevice;
SQLiteDatabase db;
SlidingDrawer _oSlidingDrawer;
EditText edtPassword;
EditText _edtPhonenumber,_edtEmail;
PopupWindow _oPopWindowBluetooth,_oPopWindowSMS,_oPopWindowEmail;
ServiceCall asyncTask = new ServiceCall();
ArrayList<String> arrayRelationship = new ArrayList<String>();
ArrayList<String> arrayRelativeName = new ArrayList<String>();
ArrayList<String> arrayRelativeContact = new ArrayList<String>(); 
ArrayList<String> arrayPhysicianName = new ArrayList<String>(); 
ArrayList<String> arrayPhysicianContact = new ArrayList<String>();
ArrayList<String> arrayInsuranceName = new ArrayList<String>();
ArrayList<String> arrayInsuranceContact = new ArrayList<String>();
ArrayList<String> arrayInsurancePolicyno = new ArrayList<String>();
ArrayList<String> arrayHospitalName = new ArrayList<String>();
ArrayList<String> arrayHospitalCity = new ArrayList<String>();
ArrayList<String> arrayHospitalContact = new ArrayList<String>();
ArrayList<String> arrayHospitalMRNO = new ArrayList<String>();
int _popupwndWidth,_popupwndHeight,width,height;

Typeface typeFace,typeFace1;

ImageView btnLogin,btnRefresh,emergency,qr_btnOKONSMS,qr_slideButton;
PopupWindow hodopopup_window;
View hodo_popup_view;
ArrayList<String> active_pblms_value = new ArrayList<String>();
ArrayList<String> active_allergy_value = new ArrayList<String>();
ArrayList<String> active_medicines_value = new ArrayList<String>();
EditText emailid,phonenumber; 
Display display;


/**
 * A no-argument Handler binds to the Looper of the thread that builds it, which for an activity
 * field is the main thread, so the toast can be shown directly. Each message appears as
 * Message.toString() and is then passed on to the base handler.
 */
public Handler _handler = new Handler()
{
	@Override
	public void handleMessage( Message oMessage )
	{
		String sMessageFromClient = oMessage.toString();
		Toast.makeText(getApplicationContext(), "Message From Client " + sMessageFromClient, Toast.LENGTH_LONG).show();

		super.handleMessage( oMessage );
	}
};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_emergency_details);
	imgLoader = new ImageLoader(this);
	// The screen name is the fully qualified class name. A view hit is sent each time onCreate
	// runs, including when the activity is recreated.
	Tracker t = ((MyHoDoApp) getApplication())
			.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
	t.setScreenName(EmergencyDetailsViewActivity.class.getName());
	t.send(new HitBuilders.AppViewBuilder().build());

	// Enabling home-as-up shows the up arrow, and its click arrives in onOptionsItemSelected as
	// android.R.id.home.
	ActionBar actionBar = getActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	actionBar.setTitle("Emergency Details");
	Utils.setIcon(actionBar, this);	
	
	_oProgressDialog_QRlogin = new ProgressDialog(this);
	_oProgressDialog_QRlogin.setMessage("Retrieving data from service..");
	_oProgressDialog_QRlogin.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	
	_oProgressDialog_QRlogin1 = new ProgressDialog(this);
	_oProgressDialog_QRlogin1.setMessage("Loading...");
	_oProgressDialog_QRlogin1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	
	
	inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	qr_patient_image  = (ImageView) findViewById(R.id.qr_patient_image);

	qr_hodoid = (TextView) findViewById(R.id.qr_patient_id_value);
	qr_patientname = (TextView) findViewById(R.id.qr_patient_name_value);
	qr_sex = (TextView) findViewById(R.id.qr_Gender_value);
	qr_age = (TextView) findViewById(R.id.qr_age_value);
	qr_bloodgroup = (TextView) findViewById(R.id.qr_bloodgroup_value);
	qr_addressline = (TextView) findViewById(R.id.Emergencyadress_value);
	qr_street = (TextView) findViewById(R.id.Emergencyadress_street_value);
	qr_city = (TextView) findViewById(R.id.Emergencyadress_city_value);
	qr_ditrict = (TextView) findViewById(R.id.Emergencyadress_district_value);
	qr_state = (TextView) findViewById(R.id.Emergencyadress_state_value);
	qr_country = (TextView) findViewById(R.id.Emergencyadress_counrty_value);
	qr_zip = (TextView) findViewById(R.id.Emergencyadress_pincode_value);
	qr_mobile = (TextView) findViewById(R.id.Emergencyadress_mobno_value);
	qr_homenumber = (TextView) findViewById(R.id.Emergencyadress_phno_value);
	
	lytHospital = (LinearLayout) findViewById(R.id.Emergencyprimaryhsptl_lyt);
	lytInsurance = (LinearLayout)findViewById(R.id.Emergencyinsuranceinflate_lyt);
	lytPhysician = (LinearLayout)findViewById(R.id.Emergencyprimaryphyscn_lyt);
	lytRelatives = (LinearLayout)findViewById(R.id.Emergencyrelatives_lyt);  
	// One catch covers every read below. If any read throws, the reads after it are skipped, and
	// those fields keep their defaults: null for strings, the empty lists for list fields.
	try {

		   // getStringArrayListExtra returns null for a key that is absent, replacing the empty
		   // default. The size() calls further down therefore need every list key to be present.
		   active_pblms_value = getIntent().getStringArrayListExtra("active_pblms");  
		   active_allergy_value = getIntent().getStringArrayListExtra("active_allergy");  
		   active_medicines_value = getIntent().getStringArrayListExtra("active_medicines");
		   arrayRelationship = getIntent().getStringArrayListExtra("arrayRelationship");
			arrayRelativeName = getIntent().getStringArrayListExtra("arrayRelativeName");
			arrayRelativeContact = getIntent().getStringArrayListExtra("arrayRelativeContact");
			arrayPhysicianName = getIntent().getStringArrayListExtra("arrayPhysicianName");
			arrayPhysicianContact = getIntent().getStringArrayListExtra("arrayPhysicianContact");
			arrayInsuranceName  = getIntent().getStringArrayListExtra("arrayInsuranceName");
			arrayInsuranceContact = getIntent().getStringArrayListExtra("arrayInsuranceContact");
			arrayInsurancePolicyno = getIntent().getStringArrayListExtra("arrayInsurancePolicyno");
			arrayHospitalName = getIntent().getStringArrayListExtra("arrayHospitalName");
			arrayHospitalCity = getIntent().getStringArrayListExtra("arrayHospitalCity");
			arrayHospitalContact = getIntent().getStringArrayListExtra("arrayHospitalContact");
			arrayHospitalMRNO = getIntent().getStringArrayListExtra("arrayHospitalMRNO");
			// getExtras() is null when the intent has no extras. The resulting exception ends the
			// block here, leaving every string field null.
			strDecodedText = getIntent().getExtras().getString("decodedtext");
			Qr_userID_value = getIntent().getExtras().getString("Qr_userID");
			_oStatus = getIntent().getExtras().getString("QRstatus");
			title = getIntent().getExtras().getString("title");
			qr_image_url = getIntent().getExtras().getString("image_url"); 
			_oLoginMethod = getIntent().getExtras().getString("_oCardlogin"); 
			
			hodoId =  getIntent().getExtras().getString("hodoid");
    		System.out.println("got intent hodoId:"+hodoId);
    		
    		FirstName =  getIntent().getExtras().getString("FirstName");
    		LastName =  getIntent().getExtras().getString("LastName");
    		Age =  getIntent().getExtras().getString("Age");
    		sex =  getIntent().getExtras().getString("sex");
    		BloodGroup =  getIntent().getExtras().getString("BloodGroup");
    		AddressLine =  getIntent().getExtras().getString("AddressLine");
    		Street =  getIntent().getExtras().getString("Street");
    		City =  getIntent().getExtras().getString("City");
    		district =  getIntent().getExtras().getString("District");
    		State_FK =  getIntent().getExtras().getString("State_FK");
    		country =  getIntent().getExtras().getString("Country");
    		ZIP =  getIntent().getExtras().getString("ZIP");
    		ResidentialPhone =  getIntent().getExtras().getString("ResidentialPhone");
    		Mobile =  getIntent().getExtras().getString("Mobile"); 
    		HasLogin =  getIntent().getExtras().getString("HasLogin"); 
    		DOB =  getIntent().getExtras().getString("DOB");
    		responseID =  getIntent().getExtras().getString("responseID");
    		
    		PrimaryIdentification =  getIntent().getExtras().getString("PrimaryIdentificationType_FK"); 
    		tilte_fk =  getIntent().getExtras().getString("Title_FK");
    		sex_id =  getIntent().getExtras().getString("Sex_FK");
		
		   } catch (Exception e) {
	    }
	
	 // Lifts every thread restriction; the direct URL fetch in the "Y" branch runs on a thread of
	 // its own.
	 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
     StrictMode.setThreadPolicy(policy);
		
		// Requires the "_oCardlogin" extra. The catch above swallows any failure while reading
		// extras, so a missing value stays null here. Card login takes priority over QRstatus.
		// "yes" loads through the shared ImageLoader, "Y" fetches the URL directly on a thread, "N"
		// picks a gender avatar, and anything else only shows the error toast.
		if (_oLoginMethod.equals("yes")) {
			try {
				imgLoader.DisplayImage(qr_image_url, qr_patient_image); // Calling Reusable imageloader Class
			} catch (Exception e) {
				Toast.makeText(this,
						"Error in Loading Patient Image", Toast.LENGTH_LONG)
						.show();
			}

		} else if (_oStatus.equals("Y")) {
			new Thread(new Runnable() {
				public void run() {
			try {
				// This fetch runs off the UI thread; the image, or the toast that reports any
				// failure, is shown on the UI thread.
				URL url = new URL(qr_image_url);
				final Bitmap bmp = BitmapFactory.decodeStream(url.openConnection()
						.getInputStream());
				runOnUiThread(new Runnable() {
					public void run() {
						qr_patient_image.setImageBitmap(bmp);
					}
				});
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
				Toast.makeText(EmergencyDetailsViewActivity.this,
						"Error in Loading Patient Image", Toast.LENGTH_LONG)
						.show();
					}
				});
			}
				}
			}).start();
		} else if (_oStatus.equals("N")) {

			if (sex.equals("Male")) {
				qr_patient_image.setImageResource(R.drawable.avatar_male);
			}else {
				qr_patient_image.setImageResource(R.drawable.avatar_female);
			}

		} else {
			Toast.makeText(this,
					"Error in Loading Patient Image", Toast.LENGTH_LONG).show();
		}
	
		// A null value here leaves the TextView empty, because TextView treats null text as an
		// empty string.
		qr_hodoid.setText(hodoId);
    		System.out.println("set hodo_id:"+hodoId);
		// Joined as title, ".", first name, space, last name. For example, title "Dr", FirstName
		// "A" and LastName "B" give "Dr.A B". Java string concatenation writes a null part as
		// "null".
		qr_patientname.setText(title+"."+FirstName+" "+LastName);
		qr_sex.setText(sex);  
		qr_age.setText(Age);
		qr_age.setTypeface(typeFace);
		qr_bloodgroup.setText(BloodGroup);
		qr_addressline.setText(AddressLine);
		qr_street.setText(Street);
		qr_city.setText(City);
		qr_ditrict.setText(district);
		qr_state.setText(State_FK);
		qr_country.setText(country);
		qr_zip.setText(ZIP);
		qr_mobile.setText(Mobile);
		qr_homenumber.setText(ResidentialPhone);
		
		LinearLayout problems_linear = (LinearLayout) findViewById(R.id.Emergencyhealthrecord_problems_lyt);

		// The problem, allergy and medicine sections share one pattern: one plain black TextView
		// per entry, added in list order to a vertical layout.
		int active_pblms_valueLength = active_pblms_value.size();

		problems_linear.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < active_pblms_valueLength; i++) {
		    // The application context is used as the context for these views, so they take its
		    // theme rather than the activity's.
		    TextView active_pbms = new TextView(getApplicationContext());
		    active_pbms.setText(active_pblms_value.get(i));
		    problems_linear.addView(active_pbms);
		    active_pbms.setTextColor(getResources().getColor(R.color.black));
		    // getLayoutParams is read only after addView, because the parent assigns default
		    // LinearLayout.LayoutParams on adding. Before that the call returns null and the cast
		    // and setMargins would fail. The margin of 10 is in pixels.
		    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)active_pbms.getLayoutParams();
		    layoutParams.setMargins(10, 0, 0, 0);
		    active_pbms.setLayoutParams(layoutParams);
		}
		// An empty list hides the section with GONE, so it takes no space in the layout.
		if(active_pblms_value.isEmpty()) {
		 problems_linear.setVisibility(View.GONE);
				 }
		
		LinearLayout allergy_linear = (LinearLayout) findViewById(R.id.Emergencyhealthrecord_allergies_lyt);

		int active_allergy_valueLength = active_allergy_value.size();

		allergy_linear.setOrientation(LinearLayout.VERTICAL);
		// Same pattern as the problems section, using the allergy extra.
		for (int i = 0; i < active_allergy_valueLength; i++) {
		    TextView active_allergy = new TextView(getApplicationContext());
		    active_allergy.setText(active_allergy_value.get(i));
		    allergy_linear.addView(active_allergy);
		    active_allergy.setTextColor(getResources().getColor(R.color.black));
		    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)active_allergy.getLayoutParams();
		    layoutParams.setMargins(10, 0, 0, 0);
		    active_allergy.setLayoutParams(layoutParams);
		}
		if(active_allergy_value.isEmpty()) {
		 allergy_linear.setVisibility(View.GONE);
		 }

		LinearLayout medicines_linear = (LinearLayout) findViewById(R.id.Emergencyhealthrecord_medicines_lyt);

		int active_medicines_valueLength = active_medicines_value.size();

		medicines_linear.setOrientation(LinearLayout.VERTICAL);
		// Same pattern again, using the medicines extra.
		for (int i = 0; i < active_medicines_valueLength; i++) {
		    TextView active_medicines = new TextView(getApplicationContext());
		    active_medicines.setText(active_medicines_value.get(i));
		    medicines_linear.addView(active_medicines);
		    active_medicines.setTextColor(getResources().getColor(R.color.black));
		    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)active_medicines.getLayoutParams();
		    layoutParams.setMargins(10, 0, 0, 0);
		    active_medicines.setLayoutParams(layoutParams);
		}
		if(active_medicines_value.isEmpty()) {
		 medicines_linear.setVisibility(View.GONE);
		 }
		 
		
		
		// The insurance name list decides the row count. The contact and policy lists are read at
		// the same index, so each must hold at least as many entries, or get(i) throws
		// IndexOutOfBoundsException.
		int arrayInsuranceNameLenght = arrayInsuranceName.size();
		
		for(int i=0;i<arrayInsuranceNameLenght;i++)
		  {
			// Passing the parent with attachToRoot set to false gives the row the parent's layout
			// params without adding it. The row is added explicitly after its fields are filled.
			// With true, inflate would return the parent instead of the row.
			View insuranceLayout = getLayoutInflater().inflate(R.layout.view_emergencyinsurance_inflate, lytInsurance, false);
		  
		    company_name = (TextView) insuranceLayout.findViewById(R.id.Emergencyinsurance_company_name);
		    company_no = (TextView) insuranceLayout.findViewById (R.id.Emergencyinsurance_company_phno);
		    policy_no = (TextView) insuranceLayout.findViewById(R.id.Emergencyinsurance_company_mrno);
		   
		    company_name.setText(arrayInsuranceName.get(i));
		    company_no.setText(arrayInsuranceContact.get(i));
		    policy_no.setText(arrayInsurancePolicyno.get(i));
		  
		    lytInsurance.addView(insuranceLayout);
		   } 
		
		 
		// The hospital name list sets the row count. The contact, city and MR number lists are
		// indexed in parallel and must be at least as long.
		int arrayhospitalLenght = arrayHospitalName.size();
		for(int i=0;i<arrayhospitalLenght;i++)
		  {
			View primaryhsptlLayout = getLayoutInflater().inflate(R.layout.view_emergencyprimaryhsptl_inflate, lytHospital, false);
		    qr_hos_name = (TextView) primaryhsptlLayout.findViewById(R.id.Emergencyprimaryhospital_name);
		    qr_hos_no = (TextView) primaryhsptlLayout.findViewById(R.id.Emergencyprimaryhospital_contactno);
		    qr_hos_city = (TextView) primaryhsptlLayout.findViewById(R.id.Emergencyprimaryhospital_address);
		    qr_hosp_mrno = (TextView) primaryhsptlLayout.findViewById (R.id.Emergencyprimaryhospital_mrno);

		    qr_hos_name.setText(arrayHospitalName.get(i));
		    qr_hos_no.setText(arrayHospitalContact.get(i));
		    qr_hos_city.setText(arrayHospitalCity.get(i));
		    qr_hosp_mrno.setText(arrayHospitalMRNO.get(i));
		  
		   lytHospital.addView(primaryhsptlLayout);
		   } 
		
		// The physician name list sets the row count, and the contact list must be at least as
		// long.
		int arrayphysicianLenght = arrayPhysicianName.size();
		for(int i=0;i<arrayphysicianLenght;i++)
		  {
			View physicianLayout = getLayoutInflater().inflate(R.layout.view_emergencyprimaryphyscn_inflate, lytPhysician, false);
		    qr_phy_name = (TextView) physicianLayout.findViewById(R.id.Emergencyprimaryphysician_name);
		    qr_phy_number = (TextView) physicianLayout.findViewById(R.id.Emergencyprimaryphysician_contact);
		
		    qr_phy_name.setText(arrayPhysicianName.get(i));
		    qr_phy_number.setText(arrayPhysicianContact.get(i));
		    
		    lytPhysician.addView(physicianLayout);
		   } 
		// Both relative lists are read from the intent again, replacing the values read in the try
		// block. From here on, a missing key means a null list.
		arrayRelativeName = getIntent().getStringArrayListExtra("arrayRelativeName"); 
		arrayRelativeContact = getIntent().getStringArrayListExtra("arrayRelativeContact");
	    
		// Each relative row shows a name and a contact only. The relationship list read earlier is
		// not used when building these rows.
		int arrayrelativeLenght = arrayRelativeName.size();
		for(int i=0;i<arrayrelativeLenght;i++)
		  {
			   View relativeLayout = getLayoutInflater().inflate(R.layout.view_emergencyrelatives_inflate, lytRelatives, false);
			   qr_relativename = (TextView) relativeLayout.findViewById(R.id.relative_name_value);
			   qr_relativenumber = (TextView) relativeLayout.findViewById(R.id.relative_contact_value);
			  			   
			   qr_relativename.setText(arrayRelativeName.get(i));
		       qr_relativenumber.setText(arrayRelativeContact.get(i));
		      
		       lytRelatives.addView(relativeLayout);
		   } 
	
		

}

/**
 * Gives no result to the caller; its only effect is the toast. Nothing happens when either network
 * is connecting or connected.
 */
public void isInternetOn() {

	// get Connectivity Manager object to check connection
	ConnectivityManager connec =  (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

	// Check mobile (0) and wifi (1) networks for an active or pending connection
	if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING 
		 	|| connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED 
			 || connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING 
			 || connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {

	} else if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED 
			 || connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) 
	{

		// Reached only when neither network is connecting or connected and at least one reports
		// DISCONNECTED. If both are in some other state, such as SUSPENDED or UNKNOWN, no toast is
		// shown.
		Toast.makeText(this, " Cannot connect to HODO please check your Internet connection", Toast.LENGTH_LONG).show();
	}
}

/**
 * Parses data as XML and uses the first element named elementTagname as a scope. It collects the
 * given attribute from each nodeTagname element beneath it, in document order. For example, "<A><B
 * x='1'/><B x='2'/></A>" with "A", "B" and "x" gives ["1","2"]. A parse failure gives an empty
 * list. An exception part-way through returns the values gathered so far.
 */
public ArrayList<String> Emergency(String data,String elementTagname,String nodeTagname,String attribute) {
    

	ArrayList<String> arrayEmergencyData = new ArrayList<String>();
	String value;
  try {

      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      InputSource is = new InputSource();
      is.setCharacterStream(new StringReader(data));
      Document doc = dBuilder.parse(is);  

	// If no element has that name, item(0) is null and the next call throws. The catch turns that
	// into an empty list.
	Node node = doc.getElementsByTagName(elementTagname).item(0);
	Element e = (Element) node;
	NodeList nameList = e.getElementsByTagName(nodeTagname);
	int count  = nameList.getLength(); 
	for(int i=0; i<count; i++)
	{
		Element nameElement = (Element) nameList.item(i);
		 // getAttribute returns an empty string for a missing attribute, so each matching element
		 // adds exactly one entry, even when the attribute is absent.
		 value = nameElement.getAttribute(attribute); 
		 arrayEmergencyData.add(value);
	} 
  } catch (Exception ex) {
      ex.printStackTrace();
  }
 return  arrayEmergencyData;
}


/**
 * Unlike Emergency, this searches the whole document for tagName, with no enclosing element. For
 * example, "<R><T a='p'/><S><T a='q'/></S></R>" with "T" and "a" gives ["p","q"]. A parse failure
 * returns an empty list.
 */
public ArrayList<String> QRgetData(String data,String tagName,String attributeName) 
{
	
	ArrayList<String> QRvalue = new ArrayList<String>();
	String QRvalue1;
	try  {

    	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    	InputSource is = new InputSource();
    	is.setCharacterStream(new StringReader(data));
    	Document doc = dBuilder.parse(is);

    	NodeList nodes = doc.getElementsByTagName(tagName);

    	int count  = nodes.getLength(); 

    	for(int i=0; i<count; i++)
    	{
    		Node node = nodes.item(i);
    		Element e = (Element) node;
    		
    		QRvalue1 = e.getAttribute(attributeName);
    		
    		QRvalue.add(QRvalue1);
    	}
  } catch (Exception ex) {
    	ex.printStackTrace();
  }
	
	return QRvalue;
}

/**
 * Returns true for the two items handled here. Any other item goes to the base class, and its
 * answer is returned.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	boolean retValue = true;
	switch (item.getItemId()) {
	case android.R.id.home:
		Intent upIntent = new Intent(this, MainAppActivity.class);
		// When NavUtils says the up target should be rebuilt, TaskStackBuilder starts
		// MainAppActivity as a new stack. Either way this screen finishes, which returns to
		// whatever lies beneath it.
		if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
			
			TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
			finish();
		} else {
			finish();
		} 

		retValue = true;
		break;
		case R.id.menu_item_share:
			// Flag 1 and the id are the values handed to Utils.sharePopup for this screen.
			Share data = new Share();
			data.setFlag(1);
			System.out.println("share hodo_id:"+hodoId);
			// "0" is only the starting value. The assignment below always replaces it with hodoId,
			// so a null hodoId reaches setID as null.
			String hid="0";
			try{
				hid = hodoId;		
			}catch(Exception e){
				System.out.println("share exce:"+e);
			}
			System.out.println("share settted hodo_id:"+hid);
			data.setID(hid);
			// The share item's on-screen view is used as the anchor for the popup.
			View v = findViewById(R.id.menu_item_share);
			Utils.sharePopup(v, data, this);
		
		break;
	default:
		retValue = super.onOptionsItemSelected(item);
		break;
	}

	return retValue;
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// The shared main menu supplies the share item, which onPrepareOptionsMenu then shows or
	// hides.
	getMenuInflater().inflate(R.menu.main, menu);
	return true;
}

@Override
public boolean onPrepareOptionsMenu(Menu menu)
{
	// Visibility is decided by Utils.showShareMenu, using the simple class name
	// "EmergencyDetailsViewActivity". This runs each time the menu is prepared, so that method's
	// answer is applied again every time.
	MenuItem menu_item_share = menu.findItem(R.id.menu_item_share);
	if(Utils.showShareMenu(this.getClass().getSimpleName())){
	menu_item_share.setVisible(true);
	}else{
	menu_item_share.setVisible(false);
	}
	
	return true;
}



@Override
protected void onStart() {
	super.onStart();
	// reportActivityStart here and reportActivityStop in onStop form a pair. Together they let
	// Analytics track the time this screen is visible.
	GoogleAnalytics.getInstance(this).reportActivityStart(this);
}

@Override
protected void onStop() {
	super.onStop();
	GoogleAnalytics.getInstance(this).reportActivityStop(this);
}
}
