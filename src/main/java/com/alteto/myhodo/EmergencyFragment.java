/*
 * Shows a patient's emergency card and lets the user edit or delete its sections: blood group,
 * relatives, physicians, hospitals, insurance, drug allergies and other allergies. onCreateView
 * shows a spinner and posts load, which sends request 131 on a worker thread. On the UI thread,
 * load splits the XML reply into parallel string lists with Emergency, pairs them by index into
 * object lists, and calls one populate method per section to rebuild that section's container.
 * Edit and add links pass a list to an editor activity, and onActivityResult swaps in the list
 * that comes back. Delete buttons confirm, send one request per record on a worker thread, and
 * remove the row at curindex when the reply's FunctionStatus is "1".
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.myhodo.objects.DrugAllergy;
import com.alteto.myhodo.objects.HospitalDetails;
import com.alteto.myhodo.objects.InsureDetails;
import com.alteto.myhodo.objects.PhysicianDetails;
import com.alteto.myhodo.objects.RelativeDetails;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.objects.profile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EmergencyFragment extends Fragment {

	/**
	 * Every request reuses _oSoap, _oPostURL and _oDecodedtext as its body, endpoint and reply
	 * text. Each background request writes them, so they hold whatever the last request to run
	 * left behind. _oAuthenticationKey and _oHodoID are read from shared preferences in
	 * onCreateView and then reused for every request.
	 */
	String _oTitle, _oFirstName, _oLastName, _oAge, _oSex, _oImage,_oPostURL, _oSoap, _oDecodedtext, _oAuthenticationKey,_oHodoID, _oResponseID;
	EditText FirstName;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult to decide which
	 * list comes back. The values 10, 11, 12, 13, 14, 16 and 18 are all distinct, and they must
	 * stay distinct from each other and from TAKE_PHOTO and FROM_GALLERY.
	 */
	int HOSPITAL=10,
		DOCTOR = 11,
		INSURANCE = 12,
		RELATIVES = 13,
		PRIMARY = 14,DRUG = 16,NONDRUG = 18;
	/**
	 * Record ID of the row whose delete button was last clicked. The delete worker thread reads it
	 * when it builds the request, so its value at confirm time is the one that gets sent.
	 */
	String	strID="";
	/**
	 * Position of the last clicked row in its list, used by remove(int) after a successful delete.
	 * One field serves all five deletable sections.
	 */
	int 	curindex =0;
	SQLiteDatabase db;
	private static final String TAG = "com.alteto.blueline";
	/**
	 * Neither field is assigned in this class, so both keep Java's default of 0. FROM_GALLERY is
	 * still used as the request code for the gallery pick in selectImage.
	 */
	int PIC_CROP,FROM_GALLERY;
	Uri selectedImage;
	
	/**
	 * One field holds the spinner for every action. Each click stores a new ProgressDialog here,
	 * so a later dismiss() acts on whichever dialog was stored last.
	 */
	ProgressDialog _oProgressDialog_mainActivity;
	/**
	 * Container for relative rows. It is found lazily in populateRelativeLayout and then kept for
	 * later calls.
	 */
	LinearLayout _oLinearlayout;
	/**
	 * Container for drug allergy rows, found once in populateDrugAllergyListLayout and then
	 * reused.
	 */
	LinearLayout _vLinearlayout;
	/**
	 * Container for other allergy rows, found once in populateOtherDrugAllergyListLayout and then
	 * reused.
	 */
	LinearLayout _tLinearlayout;
	ImageView _oMenu,_btnHome, _btnEdit, _btnSMS, _btnEmail, _imgPatientimage, _btnOkEmail, _btnOkSms;
	/**
	 * Request code 1 is passed with the camera intent in selectImage.
	 */
	int		TAKE_PHOTO = 1,
			poss       = 0,
			width,
			height,
			popupHeight,
			popupWidth;
	/**
	 * encodedimg is put as is into the Image attribute of request 1250 in saveImage.
	 */
	String encodedimg,
	_strTitle,_strFirstName,_strLastName,_strSex,_strDOB,_strMail,_strMobNo,_strOfficephone,_strOfficephoneExt,_strResPhone,_strStreet,_strCity,
	_strDistrict,_strState,_strCountry,_strPincode;
	
	profile profiledata = new profile();
	
	XmlLookup TitleLookup = new XmlLookup();
	String countryID;
	String districtID;
	
	/**
	 * The request helper. Its doInBackground(body, url) is called as a plain method, so it blocks
	 * the calling thread until the reply text is returned.
	 */
	ServiceCall asyncTask = new ServiceCall();
	
	View rootView;
	
	
	/**
	 * Blood group ID and display name come from the EmegencyData element of reply 131. They are
	 * sent to the primary editor and replaced from its result.
	 */
	String Blood_Group_FK,Blood_Group_Name;
	/**
	 * These object lists start empty and are filled in load by appending. They go to the editors
	 * as serializable extras and are replaced wholesale in onActivityResult.
	 */
	ArrayList<RelativeDetails> RelativeDetailsList = new ArrayList<RelativeDetails>();
	ArrayList<PhysicianDetails> PhysicianList = new ArrayList<PhysicianDetails>();
	ArrayList<HospitalDetails> HospitalList = new ArrayList<HospitalDetails>();
	ArrayList<InsureDetails> InsureDetailsList = new ArrayList<InsureDetails>();
	ArrayList<XmlLookup> BloodLookupArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> RelativeLookupArray = new ArrayList<XmlLookup>();
	ArrayList<DrugAllergy> DrugAllergyList = new ArrayList<DrugAllergy>();
	/**
	 * Parallel string lists, one per XML attribute. Index i in each list comes from the same child
	 * element, so the lists line up only while they all come from the same section of the same
	 * reply.
	 */
	ArrayList<String> _arryAllergyName = new ArrayList<String>();
	ArrayList<String> _arrayAllergyDate = new ArrayList<String>();
	ArrayList<String> _arrayDrugAllergyDelete = new ArrayList<String>();
	ArrayList<String> _arrayDrugAllergyDeleteDisplay = new ArrayList<String>();
	
	ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> ReactionNameArray = new ArrayList<XmlLookup>();
	
	ArrayList<String> _arrayARL_Reaction 		= new ArrayList<String>();
	ArrayList<String> _arrayPAD_Comment 		= new ArrayList<String>();
	ArrayList<String> _arrayPAD_Severity		= new ArrayList<String>();
	ArrayList<String> _arrayPAD_ReactionID 		= new ArrayList<String>();
	ArrayList<String> _arrayPAD_AllergenID_FK 	= new ArrayList<String>();
	ArrayList<String> _arrayPAD_ID_PK 			= new ArrayList<String>();
	/**
	 * Lookup pairs for allergen names and reactions. The text list and the ID list are read
	 * separately and joined by index into AllergyNameArray and ReactionNameArray.
	 */
	ArrayList<String> _arryAllergyName_lookup = new ArrayList<String>();
	ArrayList<String> _arryAllergyName_lookupID = new ArrayList<String>();
	ArrayList<String> _arrayAllergyReaction_lookup = new ArrayList<String>();
	ArrayList<String> _arrayAllergyReaction_lookupID = new ArrayList<String>();
	
	/**
	 * Assigned in load's reply handler, and written again by onActivityResult when the primary
	 * editor returns.
	 */
	TextView Blood;
	
	/**
	 * Non-drug allergies reuse the DrugAllergy type. They are built from the OtherAllegyList
	 * section, whose attribute names carry an "Other" prefix.
	 */
	ArrayList<DrugAllergy> OtherDrugAllergyList = new ArrayList<DrugAllergy>();
	ArrayList<String> _arryOtherAllergyName = new ArrayList<String>();
	ArrayList<String> _arrayOtherAllergyDate = new ArrayList<String>();
	ArrayList<String> _arrayOtherAllergyDelete = new ArrayList<String>();
	ArrayList<String> _arrayOtherAllergyDeleteDisplay = new ArrayList<String>();
	
	ArrayList<XmlLookup> OtherAllergyNameArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> OtherReactionNameArray = new ArrayList<XmlLookup>();
	
	ArrayList<String> _arrayOtherARL_Reaction 		= new ArrayList<String>();
	ArrayList<String> _arrayOtherPAD_Comment 		= new ArrayList<String>();
	ArrayList<String> _arrayOtherPAD_Severity		= new ArrayList<String>();
	ArrayList<String> _arrayOtherPAD_ReactionID 		= new ArrayList<String>();
	ArrayList<String> _arrayOtherPAD_AllergenID_FK 	= new ArrayList<String>();
	ArrayList<String> _arrayOtherPAD_ID_PK 			= new ArrayList<String>();
	ArrayList<String> _arrayOtherCausedBy = new ArrayList<String>();
	ArrayList<String> _arrayOtherDrugAllergyDelete = new ArrayList<String>();
	ArrayList<String> _arrayOtherDrugAllergyDeleteDisplay = new ArrayList<String>();
	/**
	 * Inflates the layout, reads the credentials and shows a spinner. The network work is deferred
	 * to load so the view can be returned first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
						 // Clears whatever views the container already holds before the new layout
						 // is inflated. inflate then uses attachToRoot false, because the fragment
						 // system attaches the returned view itself.
						 container.removeAllViews();	
                         rootView = inflater.inflate(R.layout.fragment_emergency_main, container, false);
		                
		               /////////////////////////////////Common Variable Loading/////////////
		 		      _oAuthenticationKey = Utils.getSharedPeference(getActivity(), "AuthenticationKey");
		 		      // The key and card number read here are sent with request 131 and with every
		 		      // delete request that follows.
		 		      _oHodoID = Utils.getSharedPeference(getActivity(), "HODO_ID");
		 		      
		 		      ////////////////////////////////Initialisation////////////////////
		 		      _oProgressDialog_mainActivity = new ProgressDialog(getActivity());
		 			 _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		 			_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 			// This spinner can be cancelled by the user, unlike the ones the edit buttons
		 			// create. load's reply handler dismisses it when the reply has been shown.
		 			_oProgressDialog_mainActivity.setCancelable(true);
		 	        _oProgressDialog_mainActivity.show();
		 	        
		 	       final Handler handler = new Handler();
		 	       // load() is posted 500 ms later on this thread's Handler, so the spinner shown
		 	       // just above gets a chance to draw; its request then runs on a thread of its own.
		 	       handler.postDelayed(new Runnable() {
		 	    	    @Override
		 	    	    public void run() {
		 	    	    	load();
		 	    	    }
		 	    	}, 500);
		 	        
                         // The view is returned before load runs. load finds every widget through
                         // rootView, so rootView must be set before the posted runnable fires.
                         return rootView;
	}
	/**
	 * Sends request 131, parses the reply on the UI thread, builds every list and draws every
	 * section. Before the reply arrives, it also wires the edit buttons, so a click made early
	 * sends whatever the lists hold at that moment, possibly nothing.
	 */
	public void load(){
		TextView view        				   = (TextView)rootView.findViewById(R.id.emailtextlabel);
		// The header opens the account's own card as others see it, fetched afresh (request 131).
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.updateMyEmergencyDetails(getActivity(), 1, 1);
				startActivity(new Intent(getActivity(), MyEmegencyDetailsViewActivity.class));
			}
		});
		
		/**
		 * Getting Emergency Data (Webservice Call)
		 */
		 _oSoap = "<?xml version=\"1.0\"?>";
		 // Request 131 names the card by HODO_ID and asks for the "EmergencyandAllergy" lookup
		 // set. The Blood, Relatives, DrugFormulation and AllergyReaction lookup sections read
		 // below are taken from this same reply.
		 _oSoap = _oSoap +"<Request  RequestID=\"131\" AuthenticationKey='" + _oAuthenticationKey + "'>";
		 _oSoap = _oSoap +"<Params>";
		 _oSoap = _oSoap +"<EmegencyData Card_number ='" +_oHodoID +"'/>";
		 _oSoap = _oSoap +"<Lookup Name = 'EmergencyandAllergy' />";
		 _oSoap = _oSoap +"</Params>";
		 _oSoap = _oSoap +"</Request>";
		
	if (_oSoap != "") {
		// The service endpoint comes from a string resource. All requests in this class post to
		// it.
		_oPostURL     													= getString(R.string.URL_HODO);
		new Thread(new Runnable() {
			public void run() {
				// This call blocks, which is why it runs on its own thread. Its result goes into
				// the shared field that the UI runnable below reads.
				_oDecodedtext 													= asyncTask.doInBackground(_oSoap,_oPostURL);
				Log.i(TAG, "the response of 131 = " +_oDecodedtext);
				// All parsing and view work that follows is sent back to the main thread, because
				// widgets may only be touched there.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
			try {
				// The blood group's ID and name are read separately. The ID is used below to mark
				// the matching entry in the blood lookup, and the name is what the Blood view
				// shows.
				Blood_Group_FK	= Utils.xmlParse(_oDecodedtext, "EmegencyData", "Blood_Group_FK");
				Blood_Group_Name	= Utils.xmlParse(_oDecodedtext, "EmegencyData", "Blood_Group_Name");
				
				Blood = (TextView)rootView.findViewById(R.id.Blood);
				Blood.setText(Blood_Group_Name);
				
				 // Each call reparses the whole reply and returns one value per RelativeDetails
				 // element, in document order. The six relative lists therefore share indexes. A
				 // missing section gives an empty list instead of an error.
				 ArrayList<String> _arrayPERD_Number_Status = Emergency(_oDecodedtext, "RelativesDetails", "RelativeDetails", "PERD_Number_Status");
				 ArrayList<String> _arrayRelativesIDPK = Emergency(_oDecodedtext, "RelativesDetails", "RelativeDetails", "PERD_ID_PK");
				 ArrayList<String> _arrayPERD_GenRelatives_FK = Emergency(_oDecodedtext, "RelativesDetails", "RelativeDetails", "PERD_GenRelatives_FK");
				 ArrayList<String> _arrayRelativeName = Emergency(_oDecodedtext, "RelativesDetails", "RelativeDetails", "PERD_Relatives_Name");
				 ArrayList<String> _arryRelativeContact = Emergency(_oDecodedtext, "RelativesDetails", "RelativeDetails", "PERD_Relatives_Contact_No");
				 ArrayList<String> _arryPERD_Relation = Emergency(_oDecodedtext, "RelativesDetails", "RelativeDetails", "PERD_Relation");
				 
				 // This insurance ID list is filled here, next to the physician lists, but the
				 // loop below pairs it by index with the company, contact and policy lists, which
				 // come from the same InsureDetails elements.
				 ArrayList<String> _arrayInsuranceIDPK = Emergency(_oDecodedtext, "InsuranceDetails", "InsureDetails", "PEID_ID_PK");
				 
				 ArrayList<String> _arrayPhysicianIDPK = Emergency(_oDecodedtext, "PhysiciansDetails", "PhysicianDetails", "PEPD_ID_PK");
				 ArrayList<String> _arrayPhysicianName = Emergency(_oDecodedtext, "PhysiciansDetails", "PhysicianDetails", "PEPD_Doctor_Name");
				 ArrayList<String> _arrayPhysicianNumber = Emergency(_oDecodedtext, "PhysiciansDetails", "PhysicianDetails", "PEPD_Doctor_Contact_No");
				 
				 ArrayList<String> _arrayInsuranceCompany = Emergency(_oDecodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Company_Name");
				 ArrayList<String> _arrayInsuranceContact = Emergency(_oDecodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Company_Contact_No");
				 ArrayList<String> _arryInsurancePolicyNo = Emergency(_oDecodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Policy_No");
				 
				 ArrayList<String> _arrayHospitalName = Emergency(_oDecodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_Name");
				 ArrayList<String> _arrayHospitalPlace = Emergency(_oDecodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_City");
				 ArrayList<String> _arrayHospitalContact = Emergency(_oDecodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_Contact_No");
				 ArrayList<String> _arrayHospitalMrno = Emergency(_oDecodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_MR_No");
				 ArrayList<String> _arrayHospitalIDPK = Emergency(_oDecodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_ID_PK");
				 
				 
				 // ID and Text lists for the same lookup are fetched in two passes and joined by
				 // index in the loops below.
				 ArrayList<String> BloodLookupId     = Utils.getLOOKUPDATAID(_oDecodedtext, "Blood", "Item", "ID","Nil");
				 ArrayList<String> BloodLookupText     = Utils.getLOOKUPDATAID(_oDecodedtext, "Blood", "Item", "Text","Nil");
				 ArrayList<String> RelativesId     = Utils.getLOOKUPDATAID(_oDecodedtext, "Relatives", "Item", "ID","Nil");
				 ArrayList<String> RelativesText     = Utils.getLOOKUPDATAID(_oDecodedtext, "Relatives", "Item", "Text","Nil");
				
				 
				 // These assignments replace the empty lists the fields started with. Later reads,
				 // including the allergy editors' extras, see the parsed lists.
				 _arryAllergyName = Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "AllergenName");
				 _arrayAllergyDate = Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "DateIdentified");

				 
				 _arrayARL_Reaction 		= Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "ARL_Reaction");
				 _arrayPAD_Comment 			= Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "PAD_Comment");
				 _arrayPAD_Severity		 	= Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "PAD_Severity");
				 _arrayPAD_ReactionID 		= Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "PAD_ReactionID");
				 _arrayPAD_AllergenID_FK 	= Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "PAD_AllergenID_FK");
				 _arrayPAD_ID_PK 			= Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "PAD_ID_PK");
				 
				 // PAD_ID_PK is read a second time into a separate list, and Is_Editable is read
				 // per element. The DrugAllergy objects built below take their ID from
				 // _arrayPAD_ID_PK instead.
				 _arrayDrugAllergyDelete 		= Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "PAD_ID_PK");
				 _arrayDrugAllergyDeleteDisplay     = Emergency(_oDecodedtext, "DrugAllegyList", "DrugAllegyList", "Is_Editable");
				 
                 //////////Getting Allergy Values////////////////
				 _arryAllergyName_lookup     = Utils.getLOOKUPDATA(_oDecodedtext, "DrugFormulation", "Item", "Text");
				 // The allergen lookup pairs text with ID by index. The loop below walks the text
				 // list, so the ID list must be at least as long as it.
				 _arryAllergyName_lookupID     = Utils.getLOOKUPDATA(_oDecodedtext, "DrugFormulation", "Item", "ID");
				 _arrayAllergyReaction_lookup      = Utils.getLOOKUPDATA(_oDecodedtext, "AllergyReaction", "Item", "Text");
				 _arrayAllergyReaction_lookupID      = Utils.getLOOKUPDATA(_oDecodedtext, "AllergyReaction", "Item", "ID");
				 
				 // In the other-allergy section, most attributes carry an "Other" prefix, but
				 // PAD_CausedBy, PAD_ID_PK and Is_Editable do not. Those three names must match
				 // the reply exactly.
				 _arryOtherAllergyName = Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "OtherAllergenName");
				 _arrayOtherAllergyDate = Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "OtherDateIdentified");

				 
				 _arrayOtherARL_Reaction 		= Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "OtherARL_Reaction");
				 _arrayOtherPAD_Comment 			= Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "OtherPAD_Comment");
				 _arrayOtherPAD_Severity		 	= Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "OtherPAD_Severity");
				 _arrayOtherPAD_ReactionID 		= Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "OtherPAD_ReactionID");
				 _arrayOtherPAD_AllergenID_FK 	= Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "OtherPAD_AllergenID_FK");
				 _arrayOtherPAD_ID_PK 			= Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "OtherPAD_ID_PK");
				 					 
				 _arrayOtherCausedBy = Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "PAD_CausedBy");
				 
				 _arrayOtherDrugAllergyDelete 		= Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "PAD_ID_PK");
				 _arrayOtherDrugAllergyDeleteDisplay     = Emergency(_oDecodedtext, "OtherAllegyList", "OtherAllegyList", "Is_Editable");
				 
				 // Logs the lookup sizes so a mismatch between text and ID counts shows up in the
				 // log.
				 Log.i(TAG, "_arryAllergyName_lookup size = " + _arryAllergyName_lookup.size());
				 Log.i(TAG, "_arryAllergyName_lookupID size = " + _arryAllergyName_lookupID.size());
				 
				 	// Builds one lookup entry per blood ID and flags the entry whose ID equals
				 	// Blood_Group_FK. For example, with FK "3" and IDs ["1","3"], the second entry
				 	// gets setSelected(1). The null check keeps a reply without a blood group from
				 	// throwing. If the Text list is shorter than the ID list, get(i) throws, the
				 	// catch below runs, and no later list is built.
				 	for(int i=0;i<BloodLookupId.size();i++){
				 		   XmlLookup value = new XmlLookup();
					       value.setId(BloodLookupId.get(i));
					       value.setText(BloodLookupText.get(i));
					       BloodLookupArray.add(value);
					       if(Blood_Group_FK!=null && Blood_Group_FK.equals(BloodLookupId.get(i)))
					       {
					    	   value.setSelected(1);
					       }
				 		}
				 	
				 	// Relation choices carry no selection here. Each relative already stores its
				 	// own relation FK for the editor to match.
				 	for(int i=0;i<RelativesId.size();i++){
				 		   XmlLookup value = new XmlLookup();
					       value.setId(RelativesId.get(i));
					       value.setText(RelativesText.get(i));
					       RelativeLookupArray.add(value);
					    
				 		}
				 	
				 	
				 	// Loops over the allergen text list and takes the ID at the same index. The
				 	// resulting AllergyNameArray is passed to both allergy editors.
				 	for(int i=0;i<_arryAllergyName_lookup.size();i++){
				 		   XmlLookup value = new XmlLookup();
					       value.setId(_arryAllergyName_lookupID.get(i));
					       value.setText(_arryAllergyName_lookup.get(i));
					       AllergyNameArray.add(value);
					    
				 		}
				 	
				 	
				 	// Reaction lookup built the same way. Both the drug and the non-drug editors
				 	// receive this one array.
				 	for(int i=0;i<_arrayAllergyReaction_lookup.size();i++){
				 		   XmlLookup value = new XmlLookup();
					       value.setId(_arrayAllergyReaction_lookupID.get(i));
					       value.setText(_arrayAllergyReaction_lookup.get(i));
					       ReactionNameArray.add(value);
					    
				 		}
				 	
				 	// Joins the drug allergy attribute lists into objects by index. Severity and
				 	// reaction ID, read above, are not copied onto the object, so the editor does
				 	// not get them through DrugAllergyList.
				 	for(int i=0;i<_arryAllergyName.size();i++){
				 				DrugAllergy value = new DrugAllergy();
				 				value.setAllergenName(_arryAllergyName.get(i));
				 				value.setARL_Reaction(_arrayARL_Reaction.get(i));
				 				value.setAllergenID_FK(_arrayPAD_AllergenID_FK.get(i));
				 				value.setPAD_Comment(_arrayPAD_Comment.get(i));
				 				value.setPAD_ID_PK(_arrayPAD_ID_PK.get(i));
				 				value.setDateIdentified(_arrayAllergyDate.get(i));
				 				DrugAllergyList.add(value);
				 		    
				 	}
				 	
				 	
				 	
				 	// Same join for non-drug allergies, plus the CausedBy value that only this
				 	// section carries.
				 	for(int i=0;i<_arryOtherAllergyName.size();i++){
				 		DrugAllergy value = new DrugAllergy();
		 				value.setAllergenName(_arryOtherAllergyName.get(i));
		 				value.setARL_Reaction(_arrayOtherARL_Reaction.get(i));
		 				value.setAllergenID_FK(_arrayOtherPAD_AllergenID_FK.get(i));
		 				value.setPAD_Comment(_arrayOtherPAD_Comment.get(i));
		 				value.setPAD_ID_PK(_arrayOtherPAD_ID_PK.get(i));
		 				value.setCausedBy(_arrayOtherCausedBy.get(i));
		 				value.setDateIdentified(_arrayOtherAllergyDate.get(i));
		 				OtherDrugAllergyList.add(value);
	 		    
				 	}
				    // Opens the app's private database named by the string resource, creating it
				    // on first use.
				    db                  = getActivity().openOrCreateDatabase(getString(R.string.db_name),getActivity().MODE_PRIVATE, null);
				 	
				 	
				 	
				// The relatives loop is bounded by the status list. Every other relative list must
				// have at least as many entries, or get(i) throws into the catch below.
				for(int i=0;i<_arrayPERD_Number_Status.size();i++){
					RelativeDetails value = new RelativeDetails();
					value.setPERD_GenRelatives_FK(_arrayPERD_GenRelatives_FK.get(i));
					value.setPERD_Number_Status(_arrayPERD_Number_Status.get(i));
					value.setPERD_ID_PK(_arrayRelativesIDPK.get(i));
					value.setPERD_Relation(_arryPERD_Relation.get(i));
					value.setPERD_Relatives_Name(_arrayRelativeName.get(i));
					value.setPERD_Relatives_Contact_No(_arryRelativeContact.get(i));
					RelativeDetailsList.add(value);
				}
				
				// Bounded by the physician ID list. The name and number lists come from the same
				// PhysicianDetails elements.
				for(int i=0;i<_arrayPhysicianIDPK.size();i++){
					PhysicianDetails value = new PhysicianDetails();
					value.setPEPD_ID_PK(_arrayPhysicianIDPK.get(i));
					value.setPEPD_Doctor_Contact_No(_arrayPhysicianNumber.get(i));
					value.setPEPD_Doctor_Name(_arrayPhysicianName.get(i));
					PhysicianList.add(value);
				}
				
				// Bounded by the hospital name list. City, contact, MR number and ID are taken at
				// the same index.
				for(int i=0;i<_arrayHospitalName.size();i++){
					HospitalDetails value = new HospitalDetails();
					value.setPEHD_Hospital_City(_arrayHospitalPlace.get(i));
					value.setPEHD_Hospital_Contact_No(_arrayHospitalContact.get(i));
					value.setPEHD_Hospital_MR_No(_arrayHospitalMrno.get(i));
					value.setPEHD_Hospital_Name(_arrayHospitalName.get(i));
					value.setPEHD_ID_PK(_arrayHospitalIDPK.get(i));
					HospitalList.add(value);
				}
				// Bounded by the company list. The ID list, read earlier from the same
				// InsureDetails elements, supplies PEID_ID_PK.
				for(int i=0;i<_arrayInsuranceCompany.size();i++){
					InsureDetails value = new InsureDetails();
					value.setPEID_Insurance_Company_Name(_arrayInsuranceCompany.get(i));
					value.setPEID_Insurance_Company_Contact_No(_arrayInsuranceContact.get(i));
					value.setPEID_Insurance_Policy_No(_arryInsurancePolicyNo.get(i));
					value.setPEID_ID_PK(_arrayInsuranceIDPK.get(i));
					InsureDetailsList.add(value);
					
				}
				
				// Each populate call clears and refills only its own container, so these calls do
				// not depend on each other. They run on the UI thread, which lets their
				// runOnUiThread calls add rows at once and in order.
				populateRelativeLayout();
				populateDrugAllergyListLayout();
				populateOtherDrugAllergyListLayout();
				populatePhysicianLayout();
				populateHospitalLayout();
				populateInsuranceLayout();	
		 
	        } catch (Exception e) {
				// A parse or index failure anywhere above lands here. Lists already filled keep
				// their entries, while later lists and sections stay as they were.
				Utils.Exception(getActivity().getApplicationContext());
				e.printStackTrace();
	        }
			// This dismisses the spinner shown in onCreateView once the reply is shown. It is
			// reached whether or not the request threw, because the catch above swallows the failure.
			_oProgressDialog_mainActivity.dismiss();
					}
				});
			}
		}).start();
		}

	
     // Hospital edit button. Unlike the other edit buttons, it creates no spinner before starting
     // the editor.
     ImageButton editbutton2 = (ImageButton)rootView.findViewById(R.id.editbutton2);
     editbutton2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The list travels as a serializable extra, so the editor works on its own
						// copy. Changes come back only through the result that onActivityResult
						// reads under HOSPITAL.
						Intent i = new Intent(getActivity(),EmergencyHospitalActivity.class);
						//pass the list to the activity
						i.putExtra("HospitalList",HospitalList);
						startActivityForResult(i, HOSPITAL);						
						
Handler handler = new Handler(); 
handler.postDelayed(new Runnable() { 
     public void run() { 
    	 
     } 
}, 5000); 
					}
				});
		
     
     // Relatives edit button. Along with the list, it passes the relation lookup so the editor can
     // offer relation choices.
     ImageButton editbutton = (ImageButton)rootView.findViewById(R.id.editbutton);
     editbutton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new dialog replaces the one in the shared field, so the timed dismiss
					// below targets this one.
					_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
		    		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		    		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    		_oProgressDialog_mainActivity.setCancelable(false);
					Intent i = new Intent(getActivity(),EmergencyRelativeActivity.class);
					//pass the list to the activity
					i.putExtra("RelativeDetailsList",RelativeDetailsList);
					i.putExtra("RelativeLookupArray", RelativeLookupArray);
					startActivityForResult(i, RELATIVES);
					
					
					// The Handler is created on the UI thread, so the runnable runs there. The
					// spinner is closed on a fixed 5000 ms timer, not when the editor appears.
					Handler handler = new Handler(); 
					handler.postDelayed(new Runnable() {
					    public void run() { 
					    	_oProgressDialog_mainActivity.dismiss();
					    } 
					}, 5000); 
					
				}
			});
		
	      // Physician edit button. It sends PhysicianList under the key that onActivityResult
	      // reads back for DOCTOR.
	      ImageButton editbutton1 = (ImageButton)rootView.findViewById(R.id.editbutton1);
	      editbutton1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
	    		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
	    		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		_oProgressDialog_mainActivity.setCancelable(false);
				Intent i = new Intent(getActivity(),EmergencyDoctorActivity.class);
				//pass the list to the activity
				i.putExtra("PhysicianList",PhysicianList);
				startActivityForResult(i, DOCTOR);
				
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() {
				    public void run() { 
				    	_oProgressDialog_mainActivity.dismiss();
				    } 
				}, 5000); 
			}
		
		});
		
	 
	   // Insurance edit button. Its spinner is shown at once and closed 5000 ms later.
	   ImageButton editbutton3 = (ImageButton)rootView.findViewById(R.id.editbutton3);
	   editbutton3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
	    		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
	    		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		_oProgressDialog_mainActivity.setCancelable(false);
	    		_oProgressDialog_mainActivity.show();
				Intent i = new Intent(getActivity(),EmergencyInsuranceActivity.class);
				//pass the list to the activity
				i.putExtra("InsureDetailsList",InsureDetailsList);
				startActivityForResult(i, INSURANCE);
				
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() {
				    public void run() { 
				    	_oProgressDialog_mainActivity.dismiss();
				    } 
				}, 5000); 
			}
		});
	   
	   
	   // Blood group edit button. It sends the current FK and name, plus the lookup whose matching
	   // entry load flagged as selected.
	   ImageButton edit_icon = (ImageButton)rootView.findViewById(R.id.BloodEdit);
	   edit_icon.setOnClickListener(new OnClickListener() {
		   
		   @Override
			public void onClick(View v) {
		     _oProgressDialog_mainActivity = new ProgressDialog(getActivity());
		     _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		     _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	 _oProgressDialog_mainActivity.setCancelable(false);
	         _oProgressDialog_mainActivity.show();
			// The editor is expected to return Blood_Group_Name and Blood_Group_FK as string
			// extras, which onActivityResult copies back.
			Intent i = new Intent(getActivity(),EmergencyPrimaryActivity.class);
			//pass the list to the activity
			i.putExtra("Blood_Group_FK", Blood_Group_FK);
			i.putExtra("Blood_Group_Name", Blood_Group_Name);
			i.putExtra("BloodLookupArray", BloodLookupArray);
			startActivityForResult(i, PRIMARY);
			
			Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() {
			    public void run() { 
			    	_oProgressDialog_mainActivity.dismiss();
			    } 
			}, 5000); 
			}
		
		});
	   
	   
	   // Drug allergy edit button. Besides the list, it sends both lookups and an "index" extra of
	   // 0.
	   ImageButton drug_editbutton = (ImageButton)rootView.findViewById(R.id.drug_editbutton);
	   drug_editbutton.setOnClickListener(new OnClickListener() {
		   
		   @Override
			public void onClick(View v) {
		     _oProgressDialog_mainActivity = new ProgressDialog(getActivity());
		    _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		    _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	 _oProgressDialog_mainActivity.setCancelable(false);
	         _oProgressDialog_mainActivity.show();
			Intent i = new Intent(getActivity(),DrugAllerrgyActivity.class);
			//pass the list to the activity
			i.putExtra("DrugAllergyList", DrugAllergyList);
			i.putExtra("ReactionNameArray", ReactionNameArray);
			i.putExtra("AllergyNameArray", AllergyNameArray);
			i.putExtra("index", 0); 
			startActivityForResult(i, DRUG);
			
			Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() {
			    public void run() { 
			    	_oProgressDialog_mainActivity.dismiss();
			    } 
			}, 5000); 
			}
		
		});
	   
	   
	   // Non-drug allergy edit button. It reuses the drug reaction and allergen lookups, and the
	   // result comes back under NONDRUG.
	   ImageButton editbutton_other = (ImageButton)rootView.findViewById(R.id.editbutton_other);
	   editbutton_other.setOnClickListener(new OnClickListener() {
		   
		   @Override
			public void onClick(View v) {
		     _oProgressDialog_mainActivity = new ProgressDialog(getActivity());
		    _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		    _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	 _oProgressDialog_mainActivity.setCancelable(false);
	         _oProgressDialog_mainActivity.show();
			Intent i = new Intent(getActivity(),NonDrugAllerrgyActivity.class);
			//pass the list to the activity
			i.putExtra("OtherDrugAllergyList", OtherDrugAllergyList);
			i.putExtra("ReactionNameArray", ReactionNameArray);
			i.putExtra("AllergyNameArray", AllergyNameArray);
			i.putExtra("index", 0); 
			startActivityForResult(i, NONDRUG);
			
			Handler handler = new Handler(); 
			handler.postDelayed(new Runnable() {
			    public void run() { 
			    	_oProgressDialog_mainActivity.dismiss();
			    } 
			}, 5000); 
			}
		
		});
	}
	   	 /**
	   	  * Parses data as XML and visits every element named Tag, in document order. It keeps the
	   	  * part of the attribute before the first space. Only the last element's value is
	   	  * returned. For example, "first second" gives "first". An element without the attribute
	   	  * yields "", and no match or a parse error yields null.
	   	  */
	   	 public String getLookupDate(String data,String Tag,String attribute)
			{
				String Dateval=null;
					String pstrDate     = null;
					int    pintCount    = 0;
					try {
						DocumentBuilderFactory dbf     = DocumentBuilderFactory.newInstance();
						DocumentBuilder        db      = dbf.newDocumentBuilder();
						InputSource            is      = new InputSource();
						is.setCharacterStream(new StringReader(data));
						Document 			   doc     = db.parse(is);
						NodeList 			   nodes   = doc.getElementsByTagName(Tag);
						pintCount    = nodes.getLength();
						// Each pass overwrites Dateval, so with several matching elements only the
						// last one counts.
						for (int i = 0; i < pintCount; i++) {
							Node         node    = nodes.item(i);
							Element      e       = (Element) node;
						    pstrDate             = e.getAttribute(attribute);
						    // split(" ") on a value with no space returns the whole value as
						    // date[0], so a single-part value passes through unchanged.
						    String[] date 		 = pstrDate.split(" ");
							pstrDate			 = date[0];
							Dateval				 = pstrDate;	
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				
				return Dateval;
			}
	   
	   /**
	    * Offers two image sources. Camera output is written to temp.jpg on external storage under
	    * TAKE_PHOTO, and the gallery pick is wrapped in a chooser under FROM_GALLERY.
	    */
	   private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Gallery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						// The choice is matched by its label text, so renaming an entry in items
						// means changing the comparison too.
						if (items[item].equals("Take Photo")) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File f = new File(Environment
									.getExternalStorageDirectory(), "temp.jpg");
							// EXTRA_OUTPUT tells the camera app to write the full image to this
							// file rather than returning a thumbnail in the result.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(f));
							startActivityForResult(intent, TAKE_PHOTO);
						} else if (items[item].equals("Choose from Gallery")) {
							Intent intent = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							startActivityForResult(
									Intent.createChooser(intent, "Select File"),
									FROM_GALLERY);
						}
					}
				});
		builder.show();
	   }
	   
	   
	    /**
	     * Asks whether to keep a changed picture. Save sends encodedimg as request 1250 and stores
	     * the returned URL under "PatientImage". It then restarts MainAppActivity with selectedtab
	     * "2". Cancel only closes the dialog.
	     */
	    public void saveImage() {
		    	final CharSequence[] options = {"Save", "Cancel"};
		    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	builder.setTitle("Profile picture changed");
		    	builder.setItems(options, new DialogInterface.OnClickListener() {
		     
		    		@Override
		    		public void onClick(DialogInterface dialog, int item) {
		     
		    			if (options[item].equals("Save")) {
		    				
		    				/**
		    				 * Saving Image Data 
		    				 */
		    				String _oSoap = "<?xml version=\"1.0\"?>";
			    			// Key and HODO_ID are read from preferences again here, not taken from
			    			// the fields set in onCreateView. The image is marked as jpg.
			    			_oSoap = _oSoap +"<Request RequestID=\"1250\" AuthenticationKey='" + Utils.getSharedPeference(getActivity(), "AuthenticationKey") + "'>";
			    			_oSoap = _oSoap +"<Params>";
			    			_oSoap = _oSoap +"<ProfileImageData HODO_ID ='" + Utils.getSharedPeference(getActivity(), "HODO_ID") + "'  Ext ='jpg' Image ='" +encodedimg+"' />";
			    			_oSoap = _oSoap +"</Params>";
			    			_oSoap = _oSoap +"</Request>";
			    			
		    			if (_oSoap != "") {
		    					try {
		    						
		    						String _oPostURL     						= getString(R.string.URL_HODO);
		    						// This request runs inside the dialog's click callback, on the
		    						// UI thread, and blocks it until the reply arrives.
		    						_oDecodedtext 								= asyncTask.doInBackground(_oSoap,_oPostURL);
		    						Log.i(TAG, "the respose of1250 is = " +_oDecodedtext);
		    		     			// The URL attribute of the Response element is what gets saved
		    		     			// to preferences and passed to the decode below.
		    		     			String imageURL 							= Utils.xmlParse(_oDecodedtext, "Response","URL");
		    		     			Utils.setSharedPreferences(getActivity(),"PatientImage", imageURL);
		    		     			Bitmap bb 									= BitmapFactory.decodeFile(imageURL);
		    		     			_imgPatientimage.setImageBitmap(bb);
		    		     		    // Restarting the main activity with tab "2" is how the new
		    		     		    // picture gets shown after saving.
		    		     		    Intent mainIntent                           = new Intent(getActivity(), MainAppActivity.class);
		    		     		    mainIntent.putExtra("selectedtab", "2");
		    						startActivity(mainIntent);
		    						
		    			        } catch (Exception e) {
		    			        	// Any failure in the save path shows the shared error message.
		    			        	// It is not rethrown, so the dialog closes normally.
		    			        	Context con = getActivity().getApplicationContext();
		    			        	Utils.Exception(con);
		    			        	
		    			        }
		    			 
		    					}
		     
		    			} else if (options[item].equals("Cancel")) {
		    				dialog.dismiss();
		    			}
		    		}
		     
		    	});
		    	builder.show();
		    }

	   
		//Compress image using byteArray
		public byte[] getBytesFromBitmap(Bitmap bitmap) {   
		    // Encodes the bitmap as JPEG at quality 70 and returns the bytes. A lower quality
		    // gives smaller output at the cost of detail.
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.JPEG,70, stream);
		    return stream.toByteArray();
		}
	   
	    /**
	     * Parses data, takes the first element named elementTagname, and returns the attribute of
	     * each descendant named nodeTagname, in document order. An absent attribute gives "". For
	     * example, two RelativeDetails elements under RelativesDetails, with PERD_ID_PK 7 and 9,
	     * give ["7","9"]. A missing section makes e null, and the null pointer error is caught,
	     * leaving an empty list. A parse error also returns an empty list.
	     */
	    public ArrayList<String> Emergency(String data,String elementTagname,String nodeTagname,String attribute)
		{
			ArrayList<String> arrayEmergencyData = new ArrayList<String>();
			String            pstrID       		= null;
			int               pintCount    		= 0;
			try {
				DocumentBuilderFactory dbf      = DocumentBuilderFactory.newInstance();
				DocumentBuilder        db       = dbf.newDocumentBuilder();
				InputSource            is       = new InputSource();
				is.setCharacterStream(new StringReader(data));
				Document 			   doc      = db.parse(is);
				// Only the first matching section is used. Any later element with the same name is
				// ignored.
				Node node 					    =doc.getElementsByTagName(elementTagname).item(0);	
			    Element      e          	   = (Element) node;
			    // Element.getElementsByTagName searches descendants only, not the element itself.
			    // So when both tag names are the same, as with "DrugAllegyList", only entries
			    // nested inside the first such element are returned.
			    NodeList nameList      	       = e.getElementsByTagName(nodeTagname);
				pintCount    		           = nameList.getLength();
				for (int i = 0; i < pintCount; i++) {
					Element  nameElement    = (Element)nameList.item(i);
					pstrID                  = nameElement.getAttribute(attribute);
					arrayEmergencyData.add(pstrID);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return arrayEmergencyData;
		}
	    /**
	     * Rebuilds the relatives section from RelativeDetailsList. An empty list gets one add-link
	     * row, and otherwise each relative gets a row with its own delete button. It is called
	     * again after each edit result and after each successful delete.
	     */
	    public void populateRelativeLayout(){
			
	    	
	    	// The container is looked up once and cached, so later calls after a list change reuse
	    	// the same LinearLayout.
	    	if(_oLinearlayout==null)
			{
			  _oLinearlayout = (LinearLayout)rootView.findViewById(R.id.relatives_layout);
					
			}
	    	// removeAllViews clears the rows from the previous call. Without it, each refresh
	    	// would append a second copy of every row.
	    	try
	    	{
	    		_oLinearlayout.removeAllViews();
	    	}catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	
	    	// For an empty list, a placeholder with an add link is shown instead. The link opens
	    	// the same editor as the section's edit button.
	    	if(RelativeDetailsList.size()==0){
	    		final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.default_add_old_inflate, _oLinearlayout, false);
	    		TextView add_link = (TextView)relativelayout.findViewById(R.id.add_link);
	    		add_link.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
			    		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			    		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    		_oProgressDialog_mainActivity.setCancelable(false);
			    		_oProgressDialog_mainActivity.show();
				        Intent i = new Intent(getActivity(),EmergencyRelativeActivity.class);
				        //pass the list to the activity
				        i.putExtra("RelativeDetailsList",RelativeDetailsList);
				        i.putExtra("RelativeLookupArray", RelativeLookupArray);
				        startActivityForResult(i, RELATIVES);
				        
				        Handler handler = new Handler(); 
				        handler.postDelayed(new Runnable() {
				           public void run() { 
				        	_oProgressDialog_mainActivity.dismiss();
				            }
				        }, 5000);
					}
				});
	    		
	    		// Called from the UI thread, runOnUiThread runs the action at once. The row is
	    		// therefore added before this method returns.
	    		getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						_oLinearlayout.addView(relativelayout);
					}
				});
	    		
	    	}
	    	
	    	for(int i=0;i<RelativeDetailsList.size();i++){
	    		// The container's tag is overwritten on every pass and ends as the last index.
	    		_oLinearlayout.setTag(i);
	    			RelativeDetails relativeDetails = RelativeDetailsList.get(i);
					// Each row is inflated with attachToRoot false and added to the container by
					// the runnable below.
					final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.emergencyrelatives_inflate, _oLinearlayout, false);
					relativelayout.setTag(i);
					TextView relationship_value           = (TextView)relativelayout.findViewById(R.id.relationship_value);
					TextView relative_name_value           = (TextView)relativelayout.findViewById(R.id.relative_name_value);
					TextView relative_contact_value           = (TextView)relativelayout.findViewById(R.id.relative_contact_value);
					TextView relative_status_value           = (TextView)relativelayout.findViewById(R.id.relative_status_value);
					
				    relationship_value.setText(relativeDetails.getPERD_Relation());
				    relative_name_value.setText(relativeDetails.getPERD_Relatives_Name());
				    relative_contact_value.setText(relativeDetails.getPERD_Relatives_Contact_No());
				    
				    // A status of "10" shows as Active. Every other value, including a missing
				    // one, which is first set to "0", shows as Inactive. For example, "5" gives
				    // Inactive.
				    String status = relativeDetails.getPERD_Number_Status();
				    if(status==null)
				    	status = "0";
				    if(status.equals("10"))
				    	status ="Active";
				    else
				    	status ="Inactive";
				    relative_status_value.setText(status);
				    
				    ImageView delete_button	= (ImageView)relativelayout.findViewById(R.id.delete_button);
					// The button's tag is the row's index in RelativeDetailsList. The list is
					// rebuilt after each removal, so the tags are renumbered to match.
					delete_button.setTag(i);
					delete_button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The click records the index and the record ID in the shared fields
							// before the dialog opens. Confirm then deletes whatever those fields
							// hold when it runs.
							final String pstrTag     	         = v.getTag().toString();
							curindex	= Integer.parseInt(v.getTag().toString());
							RelativeDetails details1 	         = RelativeDetailsList.get(Integer.parseInt(pstrTag));
							strID                                = details1.getPERD_ID_PK();
						
							AlertDialog.Builder alertDialog  = new AlertDialog.Builder(getActivity());
							alertDialog.setTitle("Delete");
							alertDialog.setMessage("Do you want to delete this ?");
						 alertDialog.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
						 							public void onClick(DialogInterface dialog, int which) {
						 		    					_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
						 							    _oProgressDialog_mainActivity.setMessage(getString(R.string.processing_msg));
						 							    _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						 							     _oProgressDialog_mainActivity.setCancelable(false);
						 				    		     _oProgressDialog_mainActivity.show();
						 				    		     

						 		                         // The delete request runs off the UI thread. After a
						 		                         // successful delete, the list change runs on this
						 		                         // worker and the re-populate call on the UI thread.
						 		                         Thread thread       = new Thread(new Runnable() {
						 										// Request 1265 deletes one relative, identified by
						 										// the PERD_ID_PK stored in strID.
						 										public void run() {
						 											
						 											/**
											    					 * @Request 1265 for Deleting relative List
											    					 * */
						 											_oSoap = "<?xml version=\"1.0\"?>";
						 		 					    			_oSoap = _oSoap +"<Request RequestID=\"1265\" AuthenticationKey='" + _oAuthenticationKey + "'>";
						 		 					    			_oSoap = _oSoap +"<Params>";
						 		 					    			_oSoap = _oSoap +"<RelativesDetails ID ='" +strID +"' />";
						 		 					    			_oSoap = _oSoap +"</Params>";
						 		 					    			_oSoap = _oSoap +"</Request>";
						 		 					    					    			
												  	    			if (_oSoap != "") {
																	    			_oPostURL     					                   = getString(R.string.URL_HODO);
																	    			// The reply's Message and TransactionID are parsed
																	    			// but not kept. FunctionStatus alone decides the
																	    			// outcome.
																	    			_oDecodedtext 					                   = asyncTask.doInBackground(_oSoap,_oPostURL);
																	    			Log.i(TAG, "the respose of1265 is = " +_oDecodedtext);
																	    			Log.i(TAG, "the reponse of 1265 is = " +_oDecodedtext);
																	    			Utils.xmlParse(_oDecodedtext, "Response","Message");
																	    			String FunctionStatus 	                      = Utils.xmlParse(_oDecodedtext, "Response","FunctionStatus");
																	    			Utils.xmlParse(_oDecodedtext, "Response","TransactionID");
																	    			// Only FunctionStatus "1" removes the entry locally.
																	    			// Any other status, or no reply, leaves the list
																	    			// unchanged and says the request failed.
																	    			if("1".equals(FunctionStatus))
																				    {
																	    				// Removes by position. curindex is the index of the
																	    				// row whose delete was clicked, set before the
																	    				// confirm dialog.
																	    				RelativeDetailsList.remove(curindex);
																	    				getActivity().runOnUiThread(new Runnable() {
																	    					public void run() {
																	    						populateRelativeLayout();
																	    					}
																	    				});
																				    } else Utils.Exception(getActivity());
																					}
												  	    			
												    		            
												    		            // Reached after both success and failure, so the
												    		            // processing spinner closes either way.
												    		            _oProgressDialog_mainActivity.dismiss();
						 										}
						 									});
						 								                      thread.start();  
						 							

						 						}
						 		});

						 		// Cancel closes the dialog without sending anything. strID and
						 		// curindex keep the values this click set.
						 		alertDialog.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
						 							public void onClick(DialogInterface dialog, int which) {
						 								dialog.cancel();
						 							}
						 		});
						 		alertDialog.show();

						}
					});
					
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							_oLinearlayout.addView(relativelayout);
						}
					});
					
					
				}
	    }
	    
	    
	    /**
	     * Rebuilds the physician section from PhysicianList. An empty list gets an add link, and
	     * otherwise each physician gets a row with a delete button. The container is found again
	     * on each call instead of being cached.
	     */
	    public void populatePhysicianLayout(){
			
	    	LinearLayout _oLinearlayout2 = (LinearLayout)rootView.findViewById(R.id.physician_layout);
	    	// Clears the previous rows so that a refresh does not duplicate them.
	    	try
	    	{
	    		_oLinearlayout2.removeAllViews();
	    	}catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	// The placeholder's add link opens the doctor editor and expects the result under
	    	// DOCTOR.
	    	if(PhysicianList.size()==0){
	    		final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.default_add_old_inflate, _oLinearlayout2, false);
	    		TextView add_link = (TextView)relativelayout.findViewById(R.id.add_link);
	    		add_link.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
			    		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			    		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    		_oProgressDialog_mainActivity.setCancelable(false);
			    		_oProgressDialog_mainActivity.show();
				        Intent i = new Intent(getActivity(),EmergencyDoctorActivity.class);
				        //pass the list to the activity
				        i.putExtra("PhysicianList",PhysicianList);
				        startActivityForResult(i, DOCTOR );
				        
				        Handler handler = new Handler(); 
				        handler.postDelayed(new Runnable() {
				           public void run() { 
				        	_oProgressDialog_mainActivity.dismiss();
				            } 
				        }, 5000); 
					}
				});
	    		
	    		
	    		getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						_oLinearlayout2.addView(relativelayout);
					}
				});
	    		
	    	}
	    	
	    	// One row per physician, showing name and contact. The delete button's tag is the
	    	// row's position in PhysicianList.
	    	for(int i=0;i<PhysicianList.size();i++){
	    		_oLinearlayout2.setTag(i);
	    			PhysicianDetails physicianDetails = PhysicianList.get(i);
					final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.emergencyprimaryphyscn_inflate, _oLinearlayout, false);
					relativelayout.setTag(i);
					TextView Emergencyprimaryphysician_contact           = (TextView)relativelayout.findViewById(R.id.Emergencyprimaryphysician_contact);
					TextView Emergencyprimaryphysician_name              = (TextView)relativelayout.findViewById(R.id.Emergencyprimaryphysician_name);
					Emergencyprimaryphysician_name.setText(physicianDetails.getPEPD_Doctor_Name());
					Emergencyprimaryphysician_contact.setText(physicianDetails.getPEPD_Doctor_Contact_No());
					
				    ImageView delete_button	= (ImageView)relativelayout.findViewById(R.id.delete_button);
					delete_button.setTag(i);
					delete_button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Stores the clicked position and PEPD_ID_PK in the shared fields that
							// the confirm handler sends and removes by.
							final String pstrTag     	         = v.getTag().toString();
							 curindex	= Integer.parseInt(v.getTag().toString());
							PhysicianDetails details1 	         = PhysicianList.get(Integer.parseInt(pstrTag));
							 strID                        = details1.getPEPD_ID_PK();
						
							AlertDialog.Builder alertDialog  = new AlertDialog.Builder(getActivity());
							alertDialog.setTitle("Delete");
							alertDialog.setMessage("Do you want to delete this ?");
						 alertDialog.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
						 							public void onClick(DialogInterface dialog, int which) {
						 		    					_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
						 							    _oProgressDialog_mainActivity.setMessage(getString(R.string.processing_msg));
						 							    _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						 							     _oProgressDialog_mainActivity.setCancelable(false);
						 				    		     _oProgressDialog_mainActivity.show();
						 				    		     

						 		                         Thread thread       = new Thread(new Runnable() {
						 										public void run() {
						 											
						 											/**
											    					 * @Request 1266 for Deleting PhysicianList
											    					 * */
						 											_oSoap = "<?xml version=\"1.0\"?>";
						 		 					    			// Request 1266 deletes one physician. The ID is sent
						 		 					    			// in a DoctorsDetails element.
						 		 					    			_oSoap = _oSoap +"<Request RequestID=\"1266\" AuthenticationKey='" + _oAuthenticationKey + "'>";
						 		 					    			_oSoap = _oSoap +"<Params>";
						 		 					    			_oSoap = _oSoap +"<DoctorsDetails ID ='" +strID +"' />";
						 		 					    			_oSoap = _oSoap +"</Params>";
						 		 					    			_oSoap = _oSoap +"</Request>";
						 		 					    					    			
												  	    			if (_oSoap != "") {
																	    			_oPostURL     					                   = getString(R.string.URL_HODO);
																	    			_oDecodedtext 					                   = asyncTask.doInBackground(_oSoap,_oPostURL);
																	    			Log.i(TAG, "the respose of1266 is = " +_oDecodedtext);
																	    			
																	    			Utils.xmlParse(_oDecodedtext, "Response","Message");
																	    			String FunctionStatus 	                      = Utils.xmlParse(_oDecodedtext, "Response","FunctionStatus");
																	    			Utils.xmlParse(_oDecodedtext, "Response","TransactionID");
																	    			// Only status "1" removes the entry locally. Any
																	    			// other status leaves PhysicianList as it was and
																	    			// shows the shared error.
																	    			if("1".equals(FunctionStatus))
																				    {
																	    				// The list change happens on the worker thread, and
																	    				// the redraw is sent to the UI thread just after it.
																	    				PhysicianList.remove(curindex);
																	    				getActivity().runOnUiThread(new Runnable() {
																	    					public void run() {
																	    						populatePhysicianLayout();
																	    					}
																	    				});
																				    } else Utils.Exception(getActivity());
																					}
												  	    			
												    		            _oProgressDialog_mainActivity.dismiss();
						 										}
						 									});
						 								                      thread.start();  
						 							

						 						}
						 		});

						 		alertDialog.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
						 							public void onClick(DialogInterface dialog, int which) {
						 								dialog.cancel();
						 							}
						 		});
						 		alertDialog.show();

						}
					});
					
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							_oLinearlayout2.addView(relativelayout);
						}
					});
					
					
				}
	    }
	    
	    
	    /**
	     * Rebuilds the hospital section from HospitalList, with one row per hospital showing name,
	     * contact, city and MR number. An empty list gets an add link instead.
	     */
	    public void populateHospitalLayout(){
			
	    	LinearLayout _oLinearlayout3 = (LinearLayout)rootView.findViewById(R.id.hospital_layout);
	    	try
	    	{
	    		_oLinearlayout3.removeAllViews();
	    	}catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	// The placeholder's add link opens the hospital editor with the current, empty list.
	    	if(HospitalList.size()==0){
	    		final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.default_add_old_inflate, _oLinearlayout3, false);
	    		TextView add_link = (TextView)relativelayout.findViewById(R.id.add_link);
	    		add_link.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
			    		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			    		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    		_oProgressDialog_mainActivity.setCancelable(false);
			    		_oProgressDialog_mainActivity.show();
				        Intent i = new Intent(getActivity(),EmergencyHospitalActivity.class);
				        //pass the list to the activity
				        i.putExtra("HospitalList",HospitalList);
				        startActivityForResult(i, HOSPITAL );
				        
				        Handler handler = new Handler(); 
				        handler.postDelayed(new Runnable() {
				           public void run() { 
				        	_oProgressDialog_mainActivity.dismiss();
				            } 
				        }, 5000);
					}
				});
	    		
	    		getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						_oLinearlayout3.addView(relativelayout);
					}
				});
	    		
	    	}
	    	
	    	// The row index goes into the delete button's tag so the click can find the matching
	    	// HospitalDetails.
	    	for(int i=0;i<HospitalList.size();i++){
	    		_oLinearlayout3.setTag(i);
	    			HospitalDetails hospitalDetails = HospitalList.get(i);
					final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.emergencyprimaryhsptl_inflate, _oLinearlayout, false);
					relativelayout.setTag(i);
					TextView Emergencyprimaryhospital_name           = (TextView)relativelayout.findViewById(R.id.Emergencyprimaryhospital_name);
					TextView Emergencyprimaryhospital_contactno              = (TextView)relativelayout.findViewById(R.id.Emergencyprimaryhospital_contactno);
					TextView Emergencyprimaryhospital_address              = (TextView)relativelayout.findViewById(R.id.Emergencyprimaryhospital_address);
					TextView Emergencyprimaryhospital_mrno              = (TextView)relativelayout.findViewById(R.id.Emergencyprimaryhospital_mrno);
					
			   
			    Emergencyprimaryhospital_name.setText(hospitalDetails.getPEHD_Hospital_Name());
			    Emergencyprimaryhospital_contactno.setText(hospitalDetails.getPEHD_Hospital_Contact_No());
			    // The address field shows the hospital's city. No other address attribute is read
			    // from reply 131.
			    Emergencyprimaryhospital_address.setText(hospitalDetails.getPEHD_Hospital_City());
			    Emergencyprimaryhospital_mrno.setText(hospitalDetails.getPEHD_Hospital_MR_No());
				    
				    ImageView delete_button	= (ImageView)relativelayout.findViewById(R.id.delete_button);
					delete_button.setTag(i);
					delete_button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Records the position and PEHD_ID_PK in the shared fields that the
							// confirm handler uses.
							final String pstrTag     	         = v.getTag().toString();
						    curindex	= Integer.parseInt(v.getTag().toString());
							HospitalDetails details1 	         = HospitalList.get(Integer.parseInt(pstrTag));
							 strID                                = details1.getPEHD_ID_PK();
						
							AlertDialog.Builder alertDialog  = new AlertDialog.Builder(getActivity());
							alertDialog.setTitle("Delete");
							alertDialog.setMessage("Do you want to delete this ?");
						 alertDialog.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
						 							public void onClick(DialogInterface dialog, int which) {
						 		    					_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
						 							    _oProgressDialog_mainActivity.setMessage(getString(R.string.processing_msg));
						 							    _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						 							     _oProgressDialog_mainActivity.setCancelable(false);
						 				    		     _oProgressDialog_mainActivity.show();
						 				    		     

						 		                         Thread thread       = new Thread(new Runnable() {
						 										public void run() {
						 											
						 											/**
											    					 * @Request 1267 for Deleting Emergency Hospital List
											    					 * */
						 											_oSoap = "<?xml version=\"1.0\"?>";
						 		 					    			// Request 1267 deletes one hospital. The ID is sent
						 		 					    			// in a HospitalDetails element.
						 		 					    			_oSoap = _oSoap +"<Request RequestID=\"1267\" AuthenticationKey='" + _oAuthenticationKey + "'>";
						 		 					    			_oSoap = _oSoap +"<Params>";
						 		 					    			_oSoap = _oSoap +"<HospitalDetails ID ='" +strID +"' />";
						 		 					    			_oSoap = _oSoap +"</Params>";
						 		 					    			_oSoap = _oSoap +"</Request>";
						 		 					    					    			
												  	    			if (_oSoap != "") {
																	    			_oPostURL     					                   = getString(R.string.URL_HODO);
																	    			_oDecodedtext 					                   = asyncTask.doInBackground(_oSoap,_oPostURL);
																	    			Log.i(TAG, "the respose of1267 is = " +_oDecodedtext);
																	    			
																	    			Utils.xmlParse(_oDecodedtext, "Response","Message");
																	    			String FunctionStatus 	                      = Utils.xmlParse(_oDecodedtext, "Response","FunctionStatus");
																	    			Utils.xmlParse(_oDecodedtext, "Response","TransactionID");
																	    			// Status "1" removes the entry and redraws. Anything
																	    			// else leaves the list unchanged.
																	    			if("1".equals(FunctionStatus))
																				    {
																	    				HospitalList.remove(curindex);
																	    				getActivity().runOnUiThread(new Runnable() {
																	    					public void run() {
																	    						populateHospitalLayout();
																	    					}
																	    				});
																				    } else Utils.Exception(getActivity());
																					}
												  	    			
												    		            _oProgressDialog_mainActivity.dismiss();
						 										}
						 									});
						 								                      thread.start();  
						 							

						 						}
						 		});

						 		alertDialog.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
						 							public void onClick(DialogInterface dialog, int which) {
						 								dialog.cancel();
						 							}
						 		});
						 		alertDialog.show();

						}
					});
					
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							_oLinearlayout3.addView(relativelayout);
						}
					});
					
					
				}
	    }
	    
	    
	    /**
	     * Rebuilds the insurance section from InsureDetailsList, with one row per policy showing
	     * company, phone and policy number. An empty list gets an add link instead.
	     */
	    public void populateInsuranceLayout(){
			
	    	LinearLayout _oLinearlayout4 = (LinearLayout)rootView.findViewById(R.id.insurance_layout);
	    	
	    	// Clears old rows first, so a redraw after a delete or an edit shows each policy once.
	    	try
	    	{
	    		_oLinearlayout4.removeAllViews();
	    	}catch(Exception e)
	    	{
	    		
	    	}
	    	
	    	// The placeholder's add link opens the insurance editor with the current, empty list.
	    	if(InsureDetailsList.size()==0){
	    		final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.default_add_old_inflate, _oLinearlayout4, false);
	    		TextView add_link = (TextView)relativelayout.findViewById(R.id.add_link);
	    		add_link.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
			    		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			    		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    		_oProgressDialog_mainActivity.setCancelable(false);
			    		_oProgressDialog_mainActivity.show();
				        Intent i = new Intent(getActivity(),EmergencyInsuranceActivity.class);
				        //pass the list to the activity
				        i.putExtra("InsureDetailsList",InsureDetailsList);
				        startActivityForResult(i, INSURANCE );
				        
				        Handler handler = new Handler(); 
				        handler.postDelayed(new Runnable() {
				           public void run() { 
				        	_oProgressDialog_mainActivity.dismiss();
				            } 
				        }, 5000);
					}
				});
	    		
	    		
	    		getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						_oLinearlayout4.addView(relativelayout);
					}
				});
	    		
	    	}
	    	
	    	for(int i=0;i<InsureDetailsList.size();i++){
	    		_oLinearlayout4.setTag(i);
	    			InsureDetails insureDetails = InsureDetailsList.get(i);
					final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.emergencyinsurance_inflate, _oLinearlayout, false);
					relativelayout.setTag(i);
					
					TextView Emergencyinsurance_company_name           = (TextView)relativelayout.findViewById(R.id.Emergencyinsurance_company_name);
					TextView Emergencyinsurance_company_phno              = (TextView)relativelayout.findViewById(R.id.Emergencyinsurance_company_phno);
					TextView Emergencyinsurance_company_mrno              = (TextView)relativelayout.findViewById(R.id.Emergencyinsurance_company_mrno);
				    Emergencyinsurance_company_name.setText(insureDetails.getPEID_Insurance_Company_Name());
				    Emergencyinsurance_company_phno.setText(insureDetails.getPEID_Insurance_Company_Contact_No());
				    // The policy number is shown in the view whose ID ends in mrno.
				    Emergencyinsurance_company_mrno.setText(insureDetails.getPEID_Insurance_Policy_No());
				    
				    ImageView delete_button	= (ImageView)relativelayout.findViewById(R.id.delete_button);
					delete_button.setTag(i);
					delete_button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Records the position and PEID_ID_PK in the shared fields before the
							// confirm dialog opens.
							final String pstrTag     	         = v.getTag().toString();
							curindex	= Integer.parseInt(v.getTag().toString());
							InsureDetails details1 	         = InsureDetailsList.get(Integer.parseInt(pstrTag));
							 strID                        = details1.getPEID_ID_PK();
						
							AlertDialog.Builder alertDialog  = new AlertDialog.Builder(getActivity());
							alertDialog.setTitle("Delete");
							alertDialog.setMessage("Do you want to delete this ?");
						 alertDialog.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
						 							public void onClick(DialogInterface dialog, int which) {
						 		    					_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
						 							    _oProgressDialog_mainActivity.setMessage(getString(R.string.processing_msg));
						 							    _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						 							     _oProgressDialog_mainActivity.setCancelable(false);
						 				    		     _oProgressDialog_mainActivity.show();
						 				    		     

						 		                         Thread thread       = new Thread(new Runnable() {
						 										public void run() {
						 											
						 											/**
											    					 * @Request 1268 for Deleting insurancelist
											    					 * */
						 											_oSoap = "<?xml version=\"1.0\"?>";
						 		 					    			// Request 1268 deletes one insurance record. The ID
						 		 					    			// is sent in an InsuranceDetails element.
						 		 					    			_oSoap = _oSoap +"<Request RequestID=\"1268\" AuthenticationKey='" + _oAuthenticationKey + "'>";
						 		 					    			_oSoap = _oSoap +"<Params>";
						 		 					    			_oSoap = _oSoap +"<InsuranceDetails ID ='" +strID +"' />";
						 		 					    			_oSoap = _oSoap +"</Params>";
						 		 					    			_oSoap = _oSoap +"</Request>";
						 		 					    					    			
												  	    			if (_oSoap != "") {
																	    			_oPostURL     					                   = getString(R.string.URL_HODO);
																	    			_oDecodedtext 					                   = asyncTask.doInBackground(_oSoap,_oPostURL);
																	    			Log.i(TAG, "the respose of1268 is = " +_oDecodedtext);
																	    			Utils.xmlParse(_oDecodedtext, "Response","Message");
																	    			String FunctionStatus 	                      = Utils.xmlParse(_oDecodedtext, "Response","FunctionStatus");
																	    			Utils.xmlParse(_oDecodedtext, "Response","TransactionID");
																	    			// Status "1" removes the entry at curindex and
																	    			// redraws. Any other reply leaves the list and the
																	    			// rows unchanged.
																	    			if("1".equals(FunctionStatus))
																				    {
																	    				InsureDetailsList.remove(curindex);
																	    				getActivity().runOnUiThread(new Runnable() {
																	    					public void run() {
																	    						populateInsuranceLayout();
																	    					}
																	    				});
																				    } else Utils.Exception(getActivity());
																					}
												  	    			
												    		            _oProgressDialog_mainActivity.dismiss();
						 										}
						 									});
						 								                      thread.start();  
						 							

						 						}
						 		});

						 		alertDialog.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
						 							public void onClick(DialogInterface dialog, int which) {
						 								dialog.cancel();
						 							}
						 		});
						 		alertDialog.show();

						}
					});
					
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							_oLinearlayout4.addView(relativelayout);
						}
					});
					
					
				}
	    }

	    
	    /**
	     * Rebuilds the drug allergy section from DrugAllergyList, with one row per allergy showing
	     * date, reaction and allergen name. An empty list gets an add link instead. The null check
	     * covers a list replaced by the editor result.
	     */
	    public void populateDrugAllergyListLayout(){
		   	 if(DrugAllergyList!=null){
			    	if(_vLinearlayout==null){
			    		_vLinearlayout = (LinearLayout)rootView.findViewById(R.id.drug_layout);
			    	}
			    	try
			    	{
			    		_vLinearlayout.removeAllViews();
			    	}catch(Exception e)
			    	{
			    		
			    	}
			    	
			    	// For an empty list, a placeholder with an add link opens the drug allergy
			    	// editor under DRUG.
			    	if(DrugAllergyList.size() == 0){
			    		final View druglayout = getActivity().getLayoutInflater().inflate(R.layout.default_add_old_inflate, _vLinearlayout, false);
			    		TextView add_link = (TextView)druglayout.findViewById(R.id.add_link);
			    		add_link.setOnClickListener(new OnClickListener() {
			    			
			    			@Override
			    			public void onClick(View v) {
			    				
			    				_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
								      _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
								      _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								      _oProgressDialog_mainActivity.setCancelable(false);
								      _oProgressDialog_mainActivity.show();
								      
			    				   Intent i = new Intent(getActivity(),DrugAllerrgyActivity.class);
			    				   //pass the list to the activity
			    				   i.putExtra("DrugAllergyList", DrugAllergyList);
			    				   i.putExtra("ReactionNameArray", ReactionNameArray);
			    				   i.putExtra("AllergyNameArray", AllergyNameArray);
			    				   // The editor gets an "index" extra of 0 here, just as it does
			    				   // from the edit button.
			    				   i.putExtra("index", 0);
			    				   startActivityForResult(i, DRUG);
							
							
												Handler handler = new Handler(); 
												handler.postDelayed(new Runnable() { 
												     public void run() {
												    	 _oProgressDialog_mainActivity.dismiss();
												     } 
												}, 5000); 	
			    			}
			    		});
			    		
			    		getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								_vLinearlayout.addView(druglayout);
							}
						});
			    		
				    }
			    	
			    	// One row per allergy. The delete button's tag is the row's position in
			    	// DrugAllergyList.
			    	for(int i=0;i<DrugAllergyList.size();i++){
			    	
			   	          DrugAllergy drugallergyDetails = DrugAllergyList.get(i);
			   	          final View allergylistlayout = getActivity().getLayoutInflater().inflate(R.layout.drug_allergy_list_inflate, _vLinearlayout, false);
					      allergylistlayout.setTag(i);
			    			 
			    			  TextView date_identified = (TextView)allergylistlayout.findViewById(R.id.date_identified);
					 	      TextView reaction_name = (TextView)allergylistlayout.findViewById(R.id.reaction_name);
					 	      TextView allery_name = (TextView)allergylistlayout.findViewById(R.id.allery_name);
					 	      
					 	      // An empty date hides the date view with INVISIBLE, which keeps its
					 	      // space in the row. An allergy read without DateIdentified gets ""
					 	      // from Emergency and so takes this branch.
					 	      if(!drugallergyDetails.getDateIdentified().equals(""))
					 	      {
					 	    	  date_identified.setText(drugallergyDetails.getDateIdentified());
					 	      }
					 	      else
					 	      {
					 	    	  date_identified.setVisibility(View.INVISIBLE);
					 	      }
					 	      reaction_name.setText(drugallergyDetails.getARL_Reaction());
					 	      allery_name.setText(drugallergyDetails.getAllergenName());
					 	      ImageView delete_button	= (ImageView)allergylistlayout.findViewById(R.id.delete_button);
		   			    	  delete_button.setTag(i);
		   			    	  delete_button.setOnClickListener(new OnClickListener() {
		   					
		   			    		  @Override
		   			    		  public void onClick(View v) {
		   			    			  // Stores the clicked position and PAD_ID_PK in the shared
		   			    			  // fields used by the confirm handler.
		   			    			  final String pstrTag     	= v.getTag().toString();
		   			    			 curindex	= Integer.parseInt(v.getTag().toString());
		   			    			  DrugAllergy drugallergyDetails1   = DrugAllergyList.get(Integer.parseInt(pstrTag));
		   			    			  strID = drugallergyDetails1.getPAD_ID_PK();
		   							
		   							 AlertDialog.Builder alertDialog  = new AlertDialog.Builder(getActivity());
		   							alertDialog.setTitle("Delete");
		   							alertDialog.setMessage("Do you want to delete this ?");
		   							alertDialog.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
		   								public void onClick(DialogInterface dialog, int which) {
		   									
		   									_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
		   									 _oProgressDialog_mainActivity.setMessage(getString(R.string.processing_msg));
		   									 _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		   									 _oProgressDialog_mainActivity.setCancelable(false);
		   									 _oProgressDialog_mainActivity.show();
		   									 
		   									 Thread thread       = new Thread(new Runnable() {
			   										public void run() {
			   											
			   											
			   										/**
							    					 * @Request 132 for Deleting Emergency Part Allergy List
							    					 * 
							    					 * */
							    					_oSoap = "<?xml version=\"1.0\"?>";
							    					// Request 132 deletes one allergy, identified by an
							    					// Allergy element. The other-allergy section sends
							    					// the same request.
							    					_oSoap = _oSoap +"<Request RequestID=\"132\" AuthenticationKey='" + _oAuthenticationKey + "'>";
							    					_oSoap = _oSoap +"<Params>";
							    					_oSoap = _oSoap +"<Allergy ID ='" +strID+"' />";
							    					_oSoap = _oSoap +"</Params>";
							    					_oSoap = _oSoap +"</Request>";

							    	    			if (_oSoap != "") {

													    	_oPostURL     					                = getString(R.string.URL_HODO);
													    	_oDecodedtext 					                = asyncTask.doInBackground(_oSoap,_oPostURL);
							    							Log.i(TAG, "the response of 132 is = " +_oDecodedtext);
							    							Utils.xmlParse(_oDecodedtext, "Response","Message");
							    							String FunctionStatus 	                        = Utils.xmlParse(_oDecodedtext, "Response","FunctionStatus");
							    							Utils.xmlParse(_oDecodedtext, "Response","TransactionID");
							    							
								    						// Only FunctionStatus "1" removes the entry at
								    						// curindex and redraws the section.
								    						if("1".equals(FunctionStatus))
							    							{	
								    							DrugAllergyList.remove(curindex);
								    							getActivity().runOnUiThread(new Runnable() {
								    								public void run() {
								    									populateDrugAllergyListLayout();
								    								}
								    							});
							    							} else Utils.Exception(getActivity());
													}
							    		            
							    		            _oProgressDialog_mainActivity.dismiss();
							    		            
			   										}
			   									});
			   								                      thread.start(); 
			   									 
		   							}
		   						});
		   						
		   						alertDialog.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
		   									public void onClick(DialogInterface dialog, int which) {
		   										dialog.cancel();
		   									}
		   						});
		   						alertDialog.show();
		   						
		   					}
		   					    				
		   				});
					 	     
					 	     
					 	     getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									_vLinearlayout.addView(allergylistlayout);
								}
							});
			    		
			    	}
			    }
	   }
	    
	    /**
	     * Rebuilds the non-drug allergy section from OtherDrugAllergyList. It works like the drug
	     * allergy section but inflates a different row layout and opens NonDrugAllerrgyActivity.
	     */
	    public void populateOtherDrugAllergyListLayout(){
			   	 if(OtherDrugAllergyList!=null){
				    	if(_tLinearlayout==null){
				    		_tLinearlayout = (LinearLayout)rootView.findViewById(R.id.otherdrug_layout);
				    	}
				    	try
				    	{
				    		_tLinearlayout.removeAllViews();
				    	}catch(Exception e)
				    	{
				    		
				    	}
				    	
				    	// An empty list shows an add link that opens the non-drug editor with the
				    	// shared reaction and allergen lookups.
				    	if(OtherDrugAllergyList.size() == 0){
				    		final View otherdruglayout = getActivity().getLayoutInflater().inflate(R.layout.default_add_old_inflate, _oLinearlayout, false);
				    		TextView add_link = (TextView)otherdruglayout.findViewById(R.id.add_link);
				    		add_link.setOnClickListener(new OnClickListener() {
				    			
				    			@Override
				    			public void onClick(View v) {
				    				
				    				_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
									      _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
									      _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									      _oProgressDialog_mainActivity.setCancelable(false);
									      _oProgressDialog_mainActivity.show();
									      
				    				   Intent i = new Intent(getActivity(),NonDrugAllerrgyActivity.class);
				    				   //pass the list to the activity
				    				   i.putExtra("OtherDrugAllergyList", OtherDrugAllergyList);
				    				   i.putExtra("ReactionNameArray", ReactionNameArray);
				    				   i.putExtra("AllergyNameArray", AllergyNameArray);
				    				   i.putExtra("index", 0);
				    				   startActivityForResult(i, NONDRUG);
								
								
													Handler handler = new Handler(); 
													handler.postDelayed(new Runnable() { 
													     public void run() {
													    	 _oProgressDialog_mainActivity.dismiss();
													     } 
													}, 5000); 	
				    			}
				    		});
				    		
				    		getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									_tLinearlayout.addView(otherdruglayout);
								}
							});
				    		
					    }
				    	
				    	
				    	// One row per non-drug allergy. The container's tag is overwritten each
				    	// pass, while the delete button's tag holds the row's position.
				    	for(int i=0;i<OtherDrugAllergyList.size();i++){
					    	_tLinearlayout.setTag(i);
				   	          DrugAllergy drugallergyDetails = OtherDrugAllergyList.get(i);
				   	          final View otherdruglayout = getActivity().getLayoutInflater().inflate(R.layout.nondrug_allergy_list_inflate, _oLinearlayout, false);
				   	          otherdruglayout.setTag(i);
				    			 
				    			  TextView date_identified = (TextView)otherdruglayout.findViewById(R.id.date_identified);
						 	      TextView reaction_name = (TextView)otherdruglayout.findViewById(R.id.reaction_name);
						 	      TextView allery_name = (TextView)otherdruglayout.findViewById(R.id.allery_name);
						 	      
						 	      // As in the drug section, an empty DateIdentified hides the date
						 	      // view but keeps its space.
						 	      if(!drugallergyDetails.getDateIdentified().equals(""))
						 	      {
						 	    	  date_identified.setText(drugallergyDetails.getDateIdentified());
						 	      }
						 	      else
						 	      {
						 	    	  date_identified.setVisibility(View.INVISIBLE);
						 	      }
						 	      reaction_name.setText(drugallergyDetails.getARL_Reaction());
						 	      allery_name.setText(drugallergyDetails.getAllergenName());
						 	      ImageView delete_button	= (ImageView)otherdruglayout.findViewById(R.id.delete_button);
			   			    	  delete_button.setTag(i);
			   			    	  delete_button.setOnClickListener(new OnClickListener() {
			   					
			   			    		  @Override
			   			    		  public void onClick(View v) {
			   			    			  final String pstrTag     	= v.getTag().toString();
			   			    			 curindex	= Integer.parseInt(v.getTag().toString());
			   			    			  DrugAllergy drugallergyDetails1   = OtherDrugAllergyList.get(Integer.parseInt(pstrTag));
			   			    			  // The ID comes from PAD_ID_PK, the unprefixed attribute
			   			    			  // that load read for this section.
			   			    			  strID = drugallergyDetails1.getPAD_ID_PK();
			   							
			   							 AlertDialog.Builder alertDialog  = new AlertDialog.Builder(getActivity());
			   							alertDialog.setTitle("Delete");
			   							alertDialog.setMessage("Do you want to delete this ?");
			   							alertDialog.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
			   								public void onClick(DialogInterface dialog, int which) {
			   									
			   									_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
			   									 _oProgressDialog_mainActivity.setMessage(getString(R.string.processing_msg));
			   									 _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			   									 _oProgressDialog_mainActivity.setCancelable(false);
			   									 _oProgressDialog_mainActivity.show();
			   									 
			   									 Thread thread       = new Thread(new Runnable() {
				   										public void run() {
				   											
				   											
				   										/**
								    					 * @Request 132 for Deleting Emergency Part Allergy List
								    					 * 
								    					 * */
								    					_oSoap = "<?xml version=\"1.0\"?>";
								    					// Same request 132 as the drug section. Both kinds
								    					// of allergy are deleted through the same Allergy
								    					// element.
								    					_oSoap = _oSoap +"<Request RequestID=\"132\" AuthenticationKey='" + _oAuthenticationKey + "'>";
								    					_oSoap = _oSoap +"<Params>";
								    					_oSoap = _oSoap +"<Allergy ID ='" +strID+"' />";
								    					_oSoap = _oSoap +"</Params>";
								    					_oSoap = _oSoap +"</Request>";

								    	    			if (_oSoap != "") {

														    	_oPostURL     					                = getString(R.string.URL_HODO);
														    	_oDecodedtext 					                = asyncTask.doInBackground(_oSoap,_oPostURL);
								    							Log.i(TAG, "the response of 132 is = " +_oDecodedtext);
								    							Utils.xmlParse(_oDecodedtext, "Response","Message");
								    							String FunctionStatus 	                        = Utils.xmlParse(_oDecodedtext, "Response","FunctionStatus");
								    							Utils.xmlParse(_oDecodedtext, "Response","TransactionID");
								    							
									    						// On status "1" the entry leaves
									    						// OtherDrugAllergyList and the section is redrawn.
									    						// Otherwise the shared error is shown.
									    						if("1".equals(FunctionStatus))
								    							{	
									    							OtherDrugAllergyList.remove(curindex);
									    							getActivity().runOnUiThread(new Runnable() {
									    								public void run() {
									    									populateOtherDrugAllergyListLayout();
									    								}
									    							});
								    							} else Utils.Exception(getActivity());
														}
								    		            
								    		            _oProgressDialog_mainActivity.dismiss();
								    		            
				   										}
				   									});
				   								                      thread.start(); 
			   									 
			   							}
			   						});
			   						
			   						alertDialog.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
			   									public void onClick(DialogInterface dialog, int which) {
			   										dialog.cancel();
			   									}
			   						});
			   						alertDialog.show();
			   						
			   					}
			   					    				
			   				});
						 	     
						 	     
						 	     getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										_tLinearlayout.addView(otherdruglayout);
									}
								});
				    		
				    	   }
				    }
	    }

		
		
		/**
		 * Takes back what an editor returns. Each request code selects one list, which is replaced
		 * wholesale with the returned copy and then redrawn. PRIMARY only updates the blood group
		 * fields and the view.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    		
	    		 super.onActivityResult(requestCode, resultCode, data);
	    	        
	    		// Results other than RESULT_OK, such as the user backing out of an editor, change
	    		// nothing.
	    		if (resultCode == Activity.RESULT_OK) {
	    		if(requestCode ==DOCTOR ){
					 // The list is not merged but swapped for the editor's copy. Later delete
					 // clicks and edit extras use this new object.
					 PhysicianList = (ArrayList<PhysicianDetails>) data.getSerializableExtra("PhysicianList");//get the value back in base activity
					 populatePhysicianLayout();
				}else if(requestCode ==HOSPITAL){
					 HospitalList = (ArrayList<HospitalDetails>) data.getSerializableExtra("HospitalList");//get the value back in base activity
					 populateHospitalLayout();
				}else if(requestCode == INSURANCE){
					 InsureDetailsList = (ArrayList<InsureDetails>) data.getSerializableExtra("InsureDetailsList");//get the value back in base activity
					 populateInsuranceLayout();
				}else if(requestCode == RELATIVES){
					 // After the swap, populateRelativeLayout rebuilds the rows from the returned
					 // list.
					 RelativeDetailsList = (ArrayList<RelativeDetails>) data.getSerializableExtra("RelativeDetailsList");//get the value back in base activity
	    			 populateRelativeLayout();
					}
				else if(requestCode ==PRIMARY){
						 // Both blood values come back as string extras. The next blood edit sends
						 // these updated values to the editor.
						 Blood_Group_Name = data.getStringExtra("Blood_Group_Name");//get the value back in base activity
						 Blood_Group_FK = data.getStringExtra("Blood_Group_FK");//get the value back in base activity
						 // Blood is the view that load's reply handler found.
						 Blood.setText(Blood_Group_Name);
				}
				else if(requestCode == DRUG){
					  // The returned drug allergy list replaces the current one, and its section
					  // is redrawn.
					  DrugAllergyList = (ArrayList<DrugAllergy>) data.getSerializableExtra("DrugAllergyList");//get the value back in base activity
					  populateDrugAllergyListLayout();
					
				}
				else if(requestCode ==NONDRUG ){
					  // The non-drug list comes back under its own key and is redrawn in the
					  // other-allergy container.
					  OtherDrugAllergyList = (ArrayList<DrugAllergy>) data.getSerializableExtra("OtherDrugAllergyList");//get the value back in base activity
					  populateOtherDrugAllergyListLayout();
				}
	    	}
	    
	    }
}
