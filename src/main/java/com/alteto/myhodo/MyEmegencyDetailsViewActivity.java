/*
 * Shows the user's emergency profile on a screen that can wake the device and appear over the lock
 * screen, and offers a one-tap emergency SMS. onCreate reads a cached emergency XML document from
 * the app's stored configuration, asking Utils to refresh it once when it is empty. It copies
 * single values into fixed text fields, collects repeated attribute values into parallel lists,
 * and inflates one row per insurer, hospital, physician and relative. The profile image is
 * downloaded from a URL in the same document. The SMS row waits 2.5 seconds, then texts the first
 * matching relative from the local emergency_relatives table a message holding the document's
 * emergency URL.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.telephony.gsm.SmsManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.alteto.myhodo.objects.Share;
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

/**
 * Activity that builds its whole display once in onCreate from the cached XML; the other members
 * handle menus, analytics reporting and the SMS action.
 */
public class MyEmegencyDetailsViewActivity extends Activity {

    /**
     * _oStatus chooses how the profile image is loaded in onCreate: "Y" downloads it on a
     * background thread, "N" shows a gender avatar, and any other value shows an error toast.
     */
    String _oStatus = "Y", _oDecodedtext;
    /**
     * Only the value "yes" selects the branch in onCreate that downloads the image on the calling
     * thread; the starting empty string skips that branch.
     */
    String _oLoginMethod = "";
    byte[] codedtext;
    View _oView, hodo_popup_view;
    Context context;
    ProgressDialog _oProgressDialog_QRlogin, _oProgressDialog_QRlogin1, _oProgressDialog_mainActivity;
    LayoutInflater inflater;
    PopupWindow hodopopup_window;
    LinearLayout lytPhysician, lytHospital, lytInsurance,
            lytRelatives;
    ImageView btnLogin, _sms, emergency, btnRefresh, sharee_menu;
    EditText edtPassword;
    TextView company_no, qr_hos_no, qr_phy_number, policy_no, qr_age, qr_bloodgroup, company_name, qr_hos_name,
            qr_phy_name, qr_hosp_mrno, qr_hos_city, qr_relativename, qr_relativenumber, qr_relativerelation,
            qr_hodoid, qr_patientname, qr_sex, qr_addressline, qr_street, qr_relativestatus, qr_city,
            qr_ditrict, qr_state, qr_country, qr_zip, qr_mobile, qr_homenumber;
    TextView txtAddandComm, txtCommunicationDetails, txtHealthRecord, txtInsuranceDetails, txtPrimaryHospitalDetails,
            txtPrimaryPhysicianDetails, txtRelativeDetails, txtage, txtbloodgroup, txtgender, txthodoid, txtpatientname;
    Typeface typeFace, typeFace1;
    int width, height;
    Display display;
    String reference_no, _oAuthenticationKey;
    String _oPostURL, _oSoap;
    private BluetoothDevice _btDevice = null, oDevice = null;
    BluetoothAdapter _patientBluetoothAdapter = null;
    View _oPopUpBluetooth, _oPopUpEmail, _oPopUpSMS;
    PopupWindow _oPopWindowBluetooth, _oPopWindowEmail, _oPopWindowSMS;
    Point _oPoint;
    String FirstName, hodoId, LastName, Age, sex, BloodGroup, AddressLine, Street, City, State_FK, ZIP, district, country, ResidentialPhone, Mobile, Qr_userID_value,
            RequestID, title, tilte_fk, HasLogin, responseID, sex_id, company_name_value, company_number, policy_no_value,
            qr_hos_name_value, qr_hos_no_value, qr_phy_nameValue, qr_phy_mrnoValue, qr_phy_numberValue, qr_hos_mrno, qr_hos_street_value,
            qr_hos_city_value, qr_hos_statefk_value, qr_hos_zip_value, qr_hos_addressline_value, qr_image_url, DOB, strDecodedText;
    SlidingDrawer _oSlidingDrawer;
    String PrimaryIdentification;

    SQLiteDatabase db;


    // for Relatives Detail
    ArrayList<String> arrayRelationship = new ArrayList<String>();
    /**
     * These three lists are filled from the same RelativeDetails elements, so entry i of each
     * describes the same relative.
     */
    ArrayList<String> arrayRelativeName = new ArrayList<String>();
    ArrayList<String> arrayRelativeContact = new ArrayList<String>();

    // for Physician Detail
    ArrayList<String> arrayPhysicianName = new ArrayList<String>();
    ArrayList<String> arrayPhysicianContact = new ArrayList<String>();

    // for Insurance Details
    ArrayList<String> arrayInsuranceName = new ArrayList<String>();
    /**
     * Filled from the same InsureDetails elements as arrayInsuranceName, so all three lists have
     * one entry per insurer in document order.
     */
    ArrayList<String> arrayInsuranceContact = new ArrayList<String>();
    ArrayList<String> arrayInsurancePolicyno = new ArrayList<String>();

    // for Hosptal Details
    ArrayList<String> arrayHospitalName = new ArrayList<String>();
    ArrayList<String> arrayHospitalCity = new ArrayList<String>();
    ArrayList<String> arrayHospitalContact = new ArrayList<String>();
    ArrayList<String> arrayHospitalMRNO = new ArrayList<String>();

    /**
     * Plain lists of display strings for the health-record section; an empty list hides its
     * section.
     */
    ArrayList<String> active_pblms_value = new ArrayList<String>();
    ArrayList<String> active_allergy_value = new ArrayList<String>();
    ArrayList<String> active_medicines_value = new ArrayList<String>();
    ServiceCall asyncTask = new ServiceCall();


    ImageView qr_slideButton, qr_btnOKONSMS, _oDevicetoDevice,
            qr_patient_image, qr_email;
    EditText phonenumber, emailid;
    ImageView _btnEmail, _btnOkEmail, _btnSMS, _btnOkSms, _email;
    EditText _edtPhonenumber, _edtEmail;
    ImageView _oMenu;
    LinearLayout _oMenuProfile, _oMenuAllergy, _oMenuNonAllergy, _oMenuEmergency,
            _oMenuLogout;
    RelativeLayout send_sms;
    Display _display;
    int _popupwndHeight, _popupwndWidth;
    ListView _olistDevicesFound;
    ArrayList<String> arrayDeviceNameList = new ArrayList<String>();

    /**
     * Emergency link read from the HodoQR element and placed in the body of every emergency SMS;
     * it stays empty if parsing stops before it is read.
     */
    String Emergency_Url = "";
    /**
     * Set to 1 once an SMS has been handed to SmsManager without throwing; only the value 1 leads
     * to the "SMS sent." toast and hides the SMS row.
     */
    int flag = 0;

    /**
     * Created when the activity object is constructed, so it is bound to that thread's looper;
     * each message it receives is shown as a long toast built from the message's toString text.
     */
    public Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String sMessageFromClient = msg.toString();
            Toast.makeText(getApplicationContext(), "Message From Client " + sMessageFromClient,
                    Toast.LENGTH_LONG).show();
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the entire screen in one pass: window flags, analytics and action bar first, then the
     * cached XML is parsed into fields and lists, and finally the views are filled. Display code
     * runs after the parsing try block even if that block failed, so it works with whatever values
     * were set before the failure.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These four flags let the screen turn on, stay on and show over the keyguard, so the
        // details can be read without unlocking the device.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        setContentView(R.layout.activity_emergency_details);

        context = MyEmegencyDetailsViewActivity.this;
        // Sends one screen-view hit under this class's full name to the application's tracker.
        Tracker tracker = ((MyHoDoApp) getApplication())
                .getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
        tracker.setScreenName(MyEmegencyDetailsViewActivity.class.getName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Turns on the Up affordance that onOptionsItemSelected handles as android.R.id.home.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Emergency Details");

        // This method is use to set Custom Action Bar Title Bar
        Utils.setIcon(actionBar, this);

        // create the progress dialog for indicate the QR Code login
        _oProgressDialog_QRlogin = new ProgressDialog(this);
        _oProgressDialog_QRlogin.setMessage("Retrieving data from service..");
        _oProgressDialog_QRlogin.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // create the progress dialog for indicate the QR Code login
        _oProgressDialog_QRlogin1 = new ProgressDialog(this);
        _oProgressDialog_QRlogin1.setMessage("Loading...");
        _oProgressDialog_QRlogin1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

///////////////my_health_slide////////////////////////////////////////////////////////////////////


        qr_patient_image = (ImageView) findViewById(R.id.qr_patient_image);
        // Fixed single-value fields of the profile header and address block; each receives one
        // HodoQR value further down.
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


        // Containers for rows inflated per insurer, hospital, physician and relative; rows are
        // only ever appended to them.
        lytHospital = (LinearLayout) findViewById(R.id.Emergencyprimaryhsptl_lyt);
        lytInsurance = (LinearLayout) findViewById(R.id.Emergencyinsuranceinflate_lyt);
        lytPhysician = (LinearLayout) findViewById(R.id.Emergencyprimaryphyscn_lyt);
        lytRelatives = (LinearLayout) findViewById(R.id.Emergencyrelatives_lyt);

        send_sms =(RelativeLayout)findViewById(R.id.send_sms);

        // Any exception in this block is caught and ignored, so every field assigned after the
        // failing step keeps its earlier value: null for the strings, and the empty lists from the
        // field initializers.
        try {

            String decodedtext = "";
            // refresh is fixed at 0, so the cached-document read below always runs.
            int refresh=0;

            // read the cached emergency XML, refreshing it when missing
            if(refresh==0){
                // A missing entry is turned into an empty string so the check below treats
                // "absent" and "empty" the same way.
                decodedtext = Utils.getDbConfig("MyEmergencyXML",context);
                if(decodedtext == null){
                    decodedtext = "";
                }
                if (decodedtext.equals("")) {
                    // When nothing is cached, Utils is asked to update the stored document and the
                    // entry is read once more; there is no further retry, and if it is still
                    // empty, Emergency and QRgetData return empty lists because parsing an empty
                    // string throws inside their own try blocks.
                    Utils.updateMyEmergencyDetails(context,0,1);
                    decodedtext = Utils.getDbConfig("MyEmergencyXML",context);
                }
            }






            // Single values are read from the HodoQR element through Utils.xmlParse, one lookup
            // per field.
            title = Utils.xmlParse(decodedtext, "HodoQR", "Title");
            qr_image_url = Utils.xmlParse(decodedtext, "HodoQR", "ProfileImg");
            FirstName = Utils.xmlParse(decodedtext, "HodoQR", "FN");
            hodoId = Utils.xmlParse(decodedtext, "HodoQR", "CardNo");
            LastName= Utils.xmlParse(decodedtext, "HodoQR", "LN");
            Age= Utils.xmlParse(decodedtext, "HodoQR", "Age");
            sex= Utils.xmlParse(decodedtext, "HodoQR", "Sex");
            BloodGroup=Utils.xmlParse(decodedtext, "HodoQR", "BG");
            AddressLine= Utils.xmlParse(decodedtext, "HodoQR", "Address");
            Street= Utils.xmlParse(decodedtext, "HodoQR", "Street");
            City= Utils.xmlParse(decodedtext, "HodoQR", "City");
            district= Utils.xmlParse(decodedtext, "HodoQR", "District");
            State_FK= Utils.xmlParse(decodedtext, "HodoQR", "State");
            country= Utils.xmlParse(decodedtext, "HodoQR", "Country");
            ZIP= Utils.xmlParse(decodedtext, "HodoQR", "ZIP");
            ResidentialPhone= Utils.xmlParse(decodedtext, "HodoQR", "RPh");
            Mobile= Utils.xmlParse(decodedtext, "HodoQR", "Mobile");
            Emergency_Url= Utils.xmlParse(decodedtext, "HodoQR", "Emergency_Url");

        // Each Emergency call parses the whole string again and returns one value per child
        // element, so the lists for one group line up by index.
        arrayRelationship = Emergency(decodedtext, "RelativesDetails", "RelativeDetails", "PERD_GenRelatives_FK");
        arrayRelativeName = Emergency(decodedtext, "RelativesDetails", "RelativeDetails", "PERD_Relatives_Name");
        arrayRelativeContact = Emergency(decodedtext, "RelativesDetails", "RelativeDetails", "PERD_Relatives_Contact_No");

        arrayPhysicianName = Emergency(decodedtext, "PhysiciansDetails", "PhysicianDetails", "PEPD_Doctor_Name");
        arrayPhysicianContact = Emergency(decodedtext, "PhysiciansDetails", "PhysicianDetails", "PEPD_Doctor_Contact_No");

        arrayInsuranceName = Emergency(decodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Company_Name");
        arrayInsuranceContact = Emergency(decodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Company_Contact_No");
        arrayInsurancePolicyno = Emergency(decodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Policy_No");

        arrayHospitalName = Emergency(decodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_Name");
        arrayHospitalCity = Emergency(decodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_City");
        arrayHospitalContact = Emergency(decodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_Contact_No");
        arrayHospitalMRNO = Emergency(decodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_MR_No");

        // Problems and allergies are read only from under their first container element.
        active_pblms_value = Emergency(decodedtext, "ActiveProblems", "ActiveProblem","PPM_DiagnosisName");
        active_allergy_value = Emergency(decodedtext, "AllergyDetails", "PAD","Allergy_Name");
        // QRgetData matches PMDD elements anywhere in the document, not only under one container.
        active_medicines_value = QRgetData(decodedtext, "PMDD","DrugName");

        // These extras are read last in the try block, so any earlier exception, or an intent with
        // no extras, leaves all three null.
        PrimaryIdentification = getIntent().getExtras().getString("PrimaryIdentificationType_FK");
        tilte_fk = getIntent().getExtras().getString("Title_FK");
        sex_id = getIntent().getExtras().getString("Sex_FK");



    }catch (Exception e){

        }

        // permitAll lifts every thread restriction; the profile image below is fetched on a
        // thread of its own, and the image or the error toast is shown on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);
// With the starting field values (_oLoginMethod empty, _oStatus "Y") the background-thread branch
// is the one taken.
if (_oLoginMethod.equals("yes")) {
        try {
            // This branch opens the connection and decodes the image on the calling thread, which
            // the permitAll policy set just above allows.
            URL url = new URL(qr_image_url);
            Bitmap bmp = BitmapFactory.decodeStream(url.openConnection()
                    .getInputStream());
            qr_patient_image.setImageBitmap(bmp);
        }catch (Exception e){
                Toast.makeText(MyEmegencyDetailsViewActivity.this,"Error in Loading Patient Image",Toast.LENGTH_LONG).show();

            }

    }else if (_oStatus.equals("Y"))  {

        // The download and decode run off the main thread; only setting the bitmap or showing the
        // toast is posted back.
        new Thread(new Runnable() {
            public void run() {
        try {
            URL url = new URL(qr_image_url);
            final Bitmap bmp = BitmapFactory.decodeStream(url.openConnection()
                    .getInputStream());
            // Views may only be changed on the UI thread, so the decoded bitmap is handed over
            // through runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run() {
            qr_patient_image.setImageBitmap(bmp);
                }
            });
        }catch (Exception e){
            runOnUiThread(new Runnable() {
                public void run() {
            Toast.makeText(MyEmegencyDetailsViewActivity.this,"Error in Loading Patient Image",Toast.LENGTH_LONG).show();
                }
            });

        }
            }
        }).start();


    } else if (_oStatus.equals("N")) {

        // Only the exact string "Male" picks the male avatar; every other value, including an
        // empty one, picks the female avatar.
        if (sex.equals("Male")) {
            qr_patient_image.setImageResource(R.drawable.avatar_male);
        } else {
            qr_patient_image.setImageResource(R.drawable.avatar_female);
        }
    }  else {
        // Reached only when _oStatus is neither "Y" nor "N".
        Toast.makeText(MyEmegencyDetailsViewActivity.this,"Error in Loading Patient Image",Toast.LENGTH_LONG).show();
    }


    // Values that were never set are passed to setText as null.
    qr_hodoid.setText(hodoId);
        // The name is built as title, a dot, first name, a space and last name; for Title "Mr", FN
        // "A" and LN "B" it reads "Mr.A B".
        qr_patientname.setText(title + "." + FirstName + " " + LastName);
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

        //////////////////////////////////
        LinearLayout problems_linear = (LinearLayout) findViewById(R.id.Emergencyhealthrecord_problems_lyt);

        // The size is read once before the loop; the list is not changed while the loop runs.
        int active_pblms_valueLength = active_pblms_value.size();

        problems_linear.setOrientation(LinearLayout.VERTICAL);

        // One TextView is added per active problem, in document order.
        for (int i = 0; i < active_pblms_valueLength; i++) {
            TextView active_pbms = new TextView(getApplicationContext());
            active_pbms.setText(active_pblms_value.get(i));
            problems_linear.addView(active_pbms);
            active_pbms.setTextColor(getResources().getColor(R.color.black));
            // addView must come before getLayoutParams: a new view has no layout params until
            // LinearLayout.addView gives it default LinearLayout.LayoutParams, so this cast and
            // setMargins depend on that order. The left margin is 10 pixels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) active_pbms.getLayoutParams();
            layoutParams.setMargins(10, 0, 0, 0);
            active_pbms.setLayoutParams(layoutParams);
        }
        // With no problems the whole section is hidden rather than shown empty.
        if (active_pblms_value.isEmpty()) {
            problems_linear.setVisibility(View.GONE);

        }

        LinearLayout allergy_linear = (LinearLayout) findViewById(R.id.Emergencyhealthrecord_allergies_lyt);

        int active_allergy_valueLength = active_allergy_value.size();

        allergy_linear.setOrientation(LinearLayout.VERTICAL);

        // Same pattern as the problems list: add the view first, then set a 10-pixel left margin
        // on the params that addView created.
        for (int i = 0; i < active_allergy_valueLength; i++) {
            TextView active_allergy = new TextView(getApplicationContext());
            active_allergy.setText(active_allergy_value.get(i));
            allergy_linear.addView(active_allergy);
            active_allergy.setTextColor(getResources().getColor(R.color.black));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) active_allergy.getLayoutParams();
            layoutParams.setMargins(10, 0, 0, 0);
            active_allergy.setLayoutParams(layoutParams);
        }
        // Hides the allergy section when no allergies were parsed.
        if (active_allergy_value.isEmpty()) {
            allergy_linear.setVisibility(View.GONE);

        }

        LinearLayout medicines_linear = (LinearLayout) findViewById(R.id.Emergencyhealthrecord_medicines_lyt);

        int active_medicines_valueLength = active_medicines_value.size();

        medicines_linear.setOrientation(LinearLayout.VERTICAL);

        // One row per PMDD element found anywhere in the document; a PMDD element with no DrugName
        // attribute gives an empty row.
        for (int i = 0; i < active_medicines_valueLength; i++) {


            TextView active_medicines = new TextView(getApplicationContext());
            active_medicines.setText(active_medicines_value.get(i));
            medicines_linear.addView(active_medicines);
            active_medicines.setTextColor(getResources().getColor(R.color.black));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) active_medicines.getLayoutParams();
            layoutParams.setMargins(10, 0, 0, 0);
            active_medicines.setLayoutParams(layoutParams);


        }
        // Hides the medicines section when no PMDD elements were found.
        if (active_medicines_value.isEmpty()) {
            medicines_linear.setVisibility(View.GONE);

        }

        ///////////////////////
        ////////////////////////////////////////////////
        int arrayInsuranceNameLenght = arrayInsuranceName.size();
        // The loop is driven by the name list and indexes the contact and policy lists with the
        // same i, which holds because all three come from the same InsureDetails elements with one
        // entry each.
        for (int i = 0; i < arrayInsuranceNameLenght; i++) {

            // The inflater is given the parent only so the row's XML layout attributes are
            // resolved; attachToRoot is false and the row is added explicitly below.
            View insuranceLayout = getLayoutInflater().inflate(R.layout.view_emergencyinsurance_inflate, lytInsurance, false);
            company_name = (TextView) insuranceLayout.findViewById(R.id.Emergencyinsurance_company_name);
            company_no = (TextView) insuranceLayout.findViewById(R.id.Emergencyinsurance_company_phno);
            policy_no = (TextView) insuranceLayout.findViewById(R.id.Emergencyinsurance_company_mrno);

            company_name.setText(arrayInsuranceName.get(i));
            // company_name, company_no and policy_no are reassigned on each pass, so after the
            // loop they point at the last insurer row.
            company_no.setText(arrayInsuranceContact.get(i));
            policy_no.setText(arrayInsurancePolicyno.get(i));
            lytInsurance.addView(insuranceLayout);
        }
        ///////////////////////////////////////////////////

        int arrayhospitalLenght = arrayHospitalName.size();
        // Hospital rows follow the same pattern; name, contact, city and MR number are indexed in
        // parallel from the same HospitalDetails elements.
        for (int i = 0; i < arrayhospitalLenght; i++) {

            View primaryhsptlLayout = getLayoutInflater().inflate(R.layout.view_emergencyprimaryhsptl_inflate, lytHospital, false);
            qr_hos_name = (TextView) primaryhsptlLayout.findViewById(R.id.Emergencyprimaryhospital_name);
            qr_hos_no = (TextView) primaryhsptlLayout.findViewById(R.id.Emergencyprimaryhospital_contactno);
            qr_hos_city = (TextView) primaryhsptlLayout.findViewById(R.id.Emergencyprimaryhospital_address);
            qr_hosp_mrno = (TextView) primaryhsptlLayout.findViewById(R.id.Emergencyprimaryhospital_mrno);

            qr_hos_name.setText(arrayHospitalName.get(i));
            qr_hos_no.setText(arrayHospitalContact.get(i));
            qr_hos_city.setText(arrayHospitalCity.get(i));
            qr_hosp_mrno.setText(arrayHospitalMRNO.get(i));
            lytHospital.addView(primaryhsptlLayout);
        }
        ///////////////////////////////////////////////////
        int arrayphysicianLenght = arrayPhysicianName.size();
        // One row per PhysicianDetails element, showing name and contact number.
        for (int i = 0; i < arrayphysicianLenght; i++) {

            View physicianLayout = getLayoutInflater().inflate(R.layout.view_emergencyprimaryphyscn_inflate, lytPhysician, false);
            qr_phy_name = (TextView) physicianLayout.findViewById(R.id.Emergencyprimaryphysician_name);
            qr_phy_number = (TextView) physicianLayout.findViewById(R.id.Emergencyprimaryphysician_contact);

            qr_phy_name.setText(arrayPhysicianName.get(i));
            qr_phy_number.setText(arrayPhysicianContact.get(i));
            lytPhysician.addView(physicianLayout);
        }
        /////////////////////////////////////////////////////
        int arrayrelativeLenght = arrayRelativeName.size();
        // One row per RelativeDetails element, showing name and contact number.
        for (int i = 0; i < arrayrelativeLenght; i++) {

            View relativeLayout = getLayoutInflater().inflate(R.layout.view_emergencyrelatives_inflate, lytRelatives, false);
            qr_relativename = (TextView) relativeLayout.findViewById(R.id.relative_name_value);
            qr_relativenumber = (TextView) relativeLayout.findViewById(R.id.relative_contact_value);

            qr_relativename.setText(arrayRelativeName.get(i));
            qr_relativenumber.setText(arrayRelativeContact.get(i));
            lytRelatives.addView(relativeLayout);
        }

        // The SMS row is shown once the display is built; a successful send hides it again.
        send_sms.setVisibility(View.VISIBLE);

        // Tapping the row starts the delayed SMS send described in sendEmergencySMSMessage.
        send_sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmergencySMSMessage();
            }
        });

  }//oncreate

    /**
     * Checks network types 0 and 1 and returns nothing; its only effect is a toast when neither is
     * connected or connecting and at least one reports DISCONNECTED.
     */
    public void isInternetOn() {

        getBaseContext();
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // If either type is CONNECTED or CONNECTING, nothing happens; the else-if is reached only
        // when neither is.
        if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
                || connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING
                || connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING
                || connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
        } else if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED
                || connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {
            // A type in another state, such as SUSPENDED or UNKNOWN, matches neither condition and
            // shows no toast.
            Toast.makeText(this, " Cannot connect to HODO please check your Internet connection",
                    Toast.LENGTH_LONG).show();
        }

    }

    // This method are parsed the xml file and get the data Emergency
    public ArrayList<String> Emergency(String data, String elementTagname,
                                   String nodeTagname, String attribute) {
        // Parses data into a DOM, takes the first element named elementTagname, and returns the
        // attribute value of each descendant nodeTagname element in document order. For a
        // RelativesDetails element with two RelativeDetails children, asking for
        // PERD_Relatives_Name gives a two-item list.
        ArrayList<String> arrayEmergencyData = new ArrayList<>();
        String value;

        Document doc;
        Node node;
        NodeList nameList;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(data));
            doc = dBuilder.parse(inputSource);
            // Only the first matching container is used; later containers with the same name are
            // ignored.
            node = doc.getElementsByTagName(elementTagname).item(0);
            // If no container exists, node is null and the call on e throws, which the catch turns
            // into an empty list.
            Element e = (Element) node;
            nameList = e.getElementsByTagName(nodeTagname);

            int count = nameList.getLength();
            for (int i = 0; i < count; i++) {
                Element nameElement = (Element) nameList.item(i);

                // getAttribute returns an empty string for a missing attribute, so every element
                // still adds one entry and parallel lists stay the same length.
                value = nameElement.getAttribute(attribute);
                arrayEmergencyData.add(value);
            }
        } catch (Exception ex) {
            // Malformed XML or a missing container is only logged; the caller gets whatever was
            // collected, an empty list in these cases.
            ex.printStackTrace();

        }
        return arrayEmergencyData;
    }


    // This method are parsed the xml file and get the data
    public ArrayList<String> QRgetData(String data, String tagName,
                                      String attributeName) {
        // Like Emergency, but it collects attributeName from every element named tagName anywhere
        // in the document, with no container limit; on a parse error it returns an empty list.
        ArrayList<String> QRvalue = new ArrayList<String>();
        String QRvalue1;
        Document doc;
        Node node;
        NodeList nodes;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(data));
            doc = dBuilder.parse(inputSource);
            // getElementsByTagName on the document searches the whole tree in document order.
            nodes = doc.getElementsByTagName(tagName);
            int count = nodes.getLength();

            for (int i = 0; i < count; i++) {

                node = nodes.item(i);
                Element e = (Element) node;
                // A matching element with no such attribute contributes an empty string rather
                // than being skipped.
                QRvalue1 = e.getAttribute(attributeName);
                QRvalue.add(QRvalue1);

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return QRvalue;
    }



    // Description: onOptionsItemSelected -
    // This method are used to on selected the menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two items handled here; any other item is passed to the superclass
        // and its answer is returned.
        boolean result = true;

        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, MainAppActivity.class);
                // shouldUpRecreateTask is true when this activity runs in a task that was not
                // started by the app, so a new back stack rooted at MainAppActivity is built and
                // started before this screen closes.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this).addNextIntent(upIntent)
                            .startActivities();
                    // finish runs on both paths; on the else path no new activity is started, and
                    // the user returns to whatever lies below in the current task.
                    finish();
                } else {
                    finish();
                }
            break;
            case R.id.menu_item_share: {
                // Flag 1 and the HoDo card number are what the share popup receives for this
                // screen.
                Share data  = new Share();
                data.setFlag(1);
                String hid = "0";
                try{
                    hid = hodoId;
                }catch(Exception e){}
                data.setID(hid);
                // The menu item's view, looked up by its id, is used as the anchor for the share
                // popup.
                View v = findViewById(R.id.menu_item_share);
                Utils.sharePopup(v, data, this);
                break;
            }
            default:
                // Unhandled items fall through to the default Activity handling.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The share item's visibility is decided each time the menu is prepared, from the simple
        // class name "MyEmegencyDetailsViewActivity".
        MenuItem menu_item_share = menu.findItem(R.id.menu_item_share);
        if(Utils.showShareMenu(this.getClass().getSimpleName()))
            menu_item_share.setVisible(true);
        else
            menu_item_share.setVisible(false);
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees each visible period of this
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    } //end of onStart()

    // Description: onStop -
    // Called when the activity is no longer visible to the user.
    @Override
    protected void onStop() {
        super.onStop();

        // Closes the visible period opened in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    //for send sms
    protected void sendEmergencySMSMessage() {

        // A new cancelable dialog is created on each call and dismissed at the end of the delayed
        // task.
        _oProgressDialog_mainActivity = new ProgressDialog(this);
        _oProgressDialog_mainActivity.setMessage("Sending..");
        _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _oProgressDialog_mainActivity.setCancelable(true);
        _oProgressDialog_mainActivity.show();

        // The Handler is bound to the thread calling this method, the UI thread when reached from
        // the click listener, so the task below runs on that thread after a 2500 ms delay.
        android.os.Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                System.out.println("sendEmergencySMSMessage 1");
                try {  System.out.println("sendEmergencySMSMessage 2");
                    // Opens the app's database by its name from resources in read-write mode; the
                    // connection is closed at the end of the try block.
                    SQLiteDatabase db1 = MyEmegencyDetailsViewActivity.this.openOrCreateDatabase(getString(R.string.db_name),
                            SQLiteDatabase.OPEN_READWRITE, null);
                    // Only relatives whose PERD_Number_Status is 10 or 1 are candidates.
                    String sql="select * from emergency_relatives where PERD_Number_Status=10 or PERD_Number_Status=1 ";
                    Cursor c=db1.rawQuery(sql,null);
                    System.out.println("sendEmergencySMSMessage 3,"+sql);
                    String PERD_Relatives_Contact_No,PERD_Relatives_Name;

                    // With no candidates a toast explains why and no message is sent.
                    if (c.getCount() == 0) {
                        Toast.makeText(getApplicationContext(), "There are no emergency contacts set.",Toast.LENGTH_LONG).show();

                    } else {

                        // c_count counts rows read, message and phoneNo hold the current row's
                        // text and number.
                        int c_count = 0;
                        String message = "", phoneNo = "";
                        Gson json = new Gson();
                        // only the first contact is messaged
                        while (c.moveToNext()) {
                            c_count++;
                            // c_count is raised before the check, so the first row gives 1 and is
                            // sent, and the second gives 2 and stops the loop; at most one
                            // relative is texted.
                            if (c_count == 2) {
                                break;
                            }

                            PERD_Relatives_Contact_No = c.getString(c.getColumnIndex("PERD_Relatives_Contact_No"));
                            PERD_Relatives_Name = c.getString(c.getColumnIndex("PERD_Relatives_Name"));

                            // For a relative named "A" the text reads "A, Some emergency
                            // case,Please help. Please click " followed by Emergency_Url and " for
                            // access. Sent from Hodo App.".
                            message = PERD_Relatives_Name + ", Some emergency case,Please help. Please click " +
                                    Emergency_Url + " for access. Sent from Hodo App.";
                            phoneNo = PERD_Relatives_Contact_No;

                            try {
                                SmsManager smsManager = SmsManager.getDefault();
                                // A single message is sent with no sent or delivery intents, so no
                                // later confirmation is received.
                                smsManager.sendTextMessage(phoneNo, null, message, null, null);

                                // flag reflects only that sendTextMessage returned without
                                // throwing, not that the message arrived.
                                flag = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "SMS faild, please try again.",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                    // The database is closed only when the steps above finish without an
                    // exception.
                    db1.close();
                } catch (Exception ee) {
                    // Database or cursor errors are only printed; the dialog is still dismissed
                    // below.
                    System.out.println("sms send excep:" + ee);
                }
                // Dismissal runs on both the success and failure paths, so the spinner never stays
                // up.
                _oProgressDialog_mainActivity.dismiss();
                // A send that threw leaves flag at 0, so the failure toast shows and the SMS row
                // stays visible for another try.
                if(flag == 1)
                {
                    // After a send the row is hidden, which prevents another tap from sending the
                    // same alert again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "SMS sent.",
                                    Toast.LENGTH_LONG).show();
                            send_sms.setVisibility(View.GONE);
                        }
                    });
                }







            }
        }, 2500);
    }



}//end of activity
