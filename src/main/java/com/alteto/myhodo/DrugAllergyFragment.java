/*
 * Shows a patient's drug allergies and lets the user delete them or open an editor. After a short
 * delay, one XML request (ID 129) returns both the allergy records and two lookup tables. These
 * are parsed by DOM helpers into parallel string lists, combined into DrugAllergy and XmlLookup
 * models, and drawn as one row per allergy. The edit button and the empty-list add link open
 * DrugAllerrgyActivity with the model lists under request code DRUG, and onActivityResult swaps in
 * the returned list and redraws. Each row's delete button sends request 132 on a worker thread,
 * and the row is removed locally only when the server's status is "1".
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.myhodo.objects.DrugAllergy;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Much of the state is held in fields so the anonymous listeners and threads can share it. These
 * include the current request text, the selected row (strID, curindex) and one progress dialog
 * field that each action replaces before showing a new spinner.
 */
public class DrugAllergyFragment extends Fragment {
	View rootView;
	LinearLayout _oLinearlayout;
	String _oSoap, _oAuthenticationKey, _oPostURL ,_oSex ,_oHodoID, strID = "";
	String _oAge, _oFirstName, _oLastName,_oImage,_oDecodedtext;
	String _strTitle, _strFirstName, _strDOB, _strSex,_strCity,_strCountry,_strDistrict,_strState;
	String _strMail, _strMobNo, _strStreet,_strResPhone,_oTitle,_strLastName,_strOfficephoneExt, _strPincode;
	String _strOfficephone,countryID,districtID;
	private static final String TAG = "com.alteto";
    ServiceCall asyncTask = new ServiceCall();
    String _oResponseID,encodedimg;
    ImageView _btnOkSms,_oMenu,_btnHome,_btnSMS,_btnEmail,_imgPatientimage,_btnOkEmail,_btnEdit;
    ProgressDialog _oProgressDialog_mainActivity;
    TextView Blood ;
    int popupHeight,popupWidth,poss = 0, PIC_CROP ,TAKE_PHOTO = 1 ,FROM_GALLERY, height, width;
    EditText FirstName;
    Uri selectedImage;
    /**
     * Model list that the rows are drawn from; row and delete-button tags are indexes into it, and
     * onActivityResult replaces it as a whole.
     */
    ArrayList<DrugAllergy> DrugAllergyList = new ArrayList<DrugAllergy>() ;
    /**
     * Each attribute list gets one entry per AllergyList element, with "" where the attribute is
     * absent, so entry i of every list comes from the same element.
     */
    ArrayList<String> _arryAllergyName  = new ArrayList<String>();
    ArrayList<String> _arrayAllergyDate  = new ArrayList<String>();
    ArrayList<String> _arrayDrugAllergyDelete  = new ArrayList<String>();
    ArrayList<String> _arrayDrugAllergyDeleteDisplay  = new ArrayList<String>();
    /**
     * Built from the lookup lists in load() by appending, and handed to the editor activity
     * together with DrugAllergyList.
     */
    ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();
    ArrayList<XmlLookup> ReactionNameArray = new ArrayList<XmlLookup>();
    ArrayList<String> _arryAllergyName_lookup  = new ArrayList<String>();
    ArrayList<String> _arryAllergyName_lookupID  = new ArrayList<String>();
    ArrayList<String> _arrayAllergyReaction_lookup  = new ArrayList<String>();
    ArrayList<String> _arrayAllergyReaction_lookupID  = new ArrayList<String>();
    ArrayList<String> _arrayARL_Reaction  = new ArrayList<String>();
    ArrayList<String> _arrayPAD_Comment  = new ArrayList<String>();
    ArrayList<String> _arrayPAD_Severity  = new ArrayList<String>();
    ArrayList<String> _arrayPAD_ReactionID  = new ArrayList<String>();
    ArrayList<String> _arrayPAD_AllergenID_FK  = new ArrayList<String>();
    ArrayList<String> _arrayPAD_ID_PK  = new ArrayList<String>();
    
    /**
     * Request code passed to startActivityForResult; onActivityResult only acts on results
     * carrying this code.
     */
    int DRUG  = 16;
    /**
     * Position of the row whose delete button was tapped last; the delete worker removes the list
     * entry at this position.
     */
    int curindex=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.fragment_drug_allergy, container,false);

		 // Read once per view creation and sent inside every request this fragment builds.
		 _oAuthenticationKey = Utils.getSharedPeference(getActivity(), "AuthenticationKey");
         _oHodoID = Utils.getSharedPeference(getActivity(), "HODO_ID");
		 
		 _oProgressDialog_mainActivity = new ProgressDialog(getActivity());
         _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
         _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         _oProgressDialog_mainActivity.setCancelable(true);
         _oProgressDialog_mainActivity.show();
		 Handler handler = new Handler();
      		
		 // load() runs 500 ms later on the thread that owns this Handler's looper, so the spinner
		 // shown above is up before the request is sent from a thread of its own.
		 handler.postDelayed(new Runnable() {
		     @Override
		     public void run() {
		        load();
		     }
		 }, 500);
		       
		 return rootView;
		   
		 }
	
	
	
	 /**
	  * Fetches the allergy list and lookups in one request on a thread, builds the model lists, then
	  * draws the rows on the UI thread. The spinner from onCreateView is dismissed after that whether
	  * or not the request succeeded.
	  */
	 public void load()
	 {
		 TextView _oEmailVerify =(TextView)rootView.findViewById(R.id.emailtextlabel);
		 
		 // The request is built by string concatenation, so the key and card number go into the
		 // single-quoted attributes exactly as stored.
		 _oSoap="<?xml version=\"1.0\"?>";
		 _oSoap=_oSoap+"<Request  RequestID=\"129\" AuthenticationKey='"+_oAuthenticationKey+"'>";
		 _oSoap=_oSoap+"<Params>";
		 _oSoap=_oSoap+"<AllergyList Card_number ='"+_oHodoID+"' Selection =\"2\" />";
		 _oSoap=_oSoap+"<Lookup Name = 'AllergyLookups' />";
		 _oSoap=_oSoap+"</Params>";
		 _oSoap=_oSoap+"</Request>";
				
		  
		if(_oSoap!="")
		{
				_oPostURL=getString(R.string.URL_HODO);
		new Thread(new Runnable() {
			public void run() {
				// Called directly, so the request runs synchronously on this thread and
				// returns the response text; the rows are then drawn on the UI thread.
				_oDecodedtext = asyncTask.doInBackground(_oSoap,_oPostURL);
				Log.i(TAG,"the response of 129 is = "+_oDecodedtext);
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
		try{
				
				// Each getData/getDate call parses the whole response again and collects one
				// attribute from every AllergyList element in document order.
				_arryAllergyName=getData(_oDecodedtext,"AllergyList","AllergenName");
				// getDate keeps only the text before the first space, so a value such as
				// "12/03/2015 10:30:00" becomes "12/03/2015".
				_arrayAllergyDate = getDate(_oDecodedtext,"AllergyList","DateIdentified");
				_arrayARL_Reaction = getData(_oDecodedtext,"AllergyList","ARL_Reaction");
				_arrayPAD_Comment = getData(_oDecodedtext,"AllergyList","PAD_Comment");
				_arrayPAD_Severity = getData(_oDecodedtext,"AllergyList","PAD_Severity");
				_arrayPAD_ReactionID = getData(_oDecodedtext,"AllergyList","PAD_ReactionID");
				_arrayPAD_AllergenID_FK = getData(_oDecodedtext,"AllergyList","PAD_AllergenID_FK");
				_arrayPAD_ID_PK = getData(_oDecodedtext,"AllergyList","PAD_ID_PK");
				// The same primary keys are stored a second time in the delete list.
				_arrayDrugAllergyDelete = getData(_oDecodedtext,"AllergyList","PAD_ID_PK");
				_arrayDrugAllergyDeleteDisplay  = getData(_oDecodedtext,"AllergyList","Is_Editable");
				
				_arryAllergyName_lookup = Utils.getLOOKUPDATA(_oDecodedtext,"DrugFormulation","Item","Text");
				_arryAllergyName_lookupID = Utils.getLOOKUPDATA(_oDecodedtext,"DrugFormulation","Item","ID");
				_arrayAllergyReaction_lookup = Utils.getLOOKUPDATA(_oDecodedtext,"AllergyReaction","Item","Text");
				_arrayAllergyReaction_lookupID = Utils.getLOOKUPDATA(_oDecodedtext,"AllergyReaction","Item","ID");
				
				
				// Text and ID lookups are paired by position; the loop is bounded by the text
				// list, so it relies on the ID list being at least as long.
				for(int i=0;i<_arryAllergyName_lookup.size();i++)
				{
					XmlLookup xmllookdata = new XmlLookup(); 
					xmllookdata.setId(_arryAllergyName_lookupID.get(i));
					xmllookdata.setText(_arryAllergyName_lookup.get(i));
					AllergyNameArray.add(xmllookdata);
				}
				
				for(int i=0;i<_arrayAllergyReaction_lookup.size();i++)
				{
					XmlLookup xmllookdata = new XmlLookup(); 
					xmllookdata.setId(_arrayAllergyReaction_lookupID.get(i));
					xmllookdata.setText(_arrayAllergyReaction_lookup.get(i));
					ReactionNameArray.add(xmllookdata);
				}
				
				
				// Bounded by the name list; each other list read here must have an entry at every
				// index, which holds when they all come from the same AllergyList elements.
				for(int i=0;i<_arryAllergyName.size();i++)
				{
					DrugAllergy drugallergydata = new DrugAllergy(); 
					drugallergydata.setAllergenName(_arryAllergyName.get(i));
					drugallergydata.setARL_Reaction(_arrayARL_Reaction.get(i));
					drugallergydata.setAllergenID_FK(_arrayPAD_AllergenID_FK.get(i));
					drugallergydata.setPAD_Comment(_arrayPAD_Comment.get(i));
					drugallergydata.setPAD_ID_PK(_arrayPAD_ID_PK.get(i));
					drugallergydata.setDateIdentified(_arrayAllergyDate.get(i));
					DrugAllergyList.add(drugallergydata);
				}
				
				populateDrugAllergyListLayout();
				
			  }
			  catch (Exception e) 
			  {
				   Context con = getActivity().getApplicationContext();
				   Utils.Exception(con);
			  } 
			  // Outside the try, so the spinner is dismissed on success and on failure alike. It
			  // closes whichever dialog the field holds at this moment.
			  _oProgressDialog_mainActivity.dismiss();
					}
				});
			}
		}).start();
			 }
			  
			  
			  // The listener is attached as soon as the request thread starts, so a tap before the
			  // reply arrives sends lists that are still empty.
			  ImageButton editbutton = (ImageButton) rootView.findViewById(R.id.editbutton);
			  editbutton.setOnClickListener(new View.OnClickListener() { 
				  @Override 
				  public void onClick(View v) {
					  // A non-cancelable spinner covers the screen while the editor starts, and
					  // the handler below closes it after 5000 ms no matter when the activity
					  // appears.
					  _oProgressDialog_mainActivity = new ProgressDialog(getActivity());
				      _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
				      _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				      _oProgressDialog_mainActivity.setCancelable(false);
				      _oProgressDialog_mainActivity.show();
					  Intent i = new Intent(getActivity(), DrugAllerrgyActivity.class);
					  // The lists are passed as Serializable extras, which matches
					  // getSerializableExtra in onActivityResult.
					  i.putExtra("DrugAllergyList",DrugAllergyList);
					  i.putExtra("ReactionNameArray",ReactionNameArray);
					  i.putExtra("AllergyNameArray",AllergyNameArray);
					  i.putExtra("index",0);
					  startActivityForResult(i,DRUG);
					  Handler handler = new Handler();
			      		
					  handler.postDelayed(new Runnable() {
					     @Override
					     public void run() {
					        _oProgressDialog_mainActivity.dismiss();
					     }
					  }, 5000);
				  } 
			} );
	 }
	 

	 /**
	  * Returns the date part, meaning the text before the first space, of the attribute on the
	  * last matching element. It returns null when no element matches or parsing fails. With two
	  * elements dated "01/02/2014 09:00" and "05/06/2015 10:00" the result is "05/06/2015".
	  */
	 public String getLookupDate ( String data,String tagName,String attributeName)
		{
		 String finalAttribute = null;
			try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations where the parser supports it
			try { dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); }
			catch (ParserConfigurationException ignored) {}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			Document doc = dBuilder.parse(is);
			NodeList nodes = doc.getElementsByTagName(tagName);
			 int nodeCount = nodes.getLength();
			 for (int i = 0; i < nodeCount; i++) {
				 Node node = nodes.item(i);
				 Element e = (Element) node;
				 String attributeValue = e.getAttribute(attributeName);
				 String dateTime = attributeValue;
				 // An empty or missing attribute splits into one empty string, so splited[0] is ""
				 // rather than an error.
				 String[] splited = dateTime.split(" ");
				 finalAttribute = splited[0];
			 }
			}
			
			catch (Exception ex) {
			ex.printStackTrace();
			}
			
			return finalAttribute;
		}
	 
	 
	 /**
	  * Redraws all rows from DrugAllergyList, on the UI thread; the delete thread posts its call
	  * there.
	  */
	 public void populateDrugAllergyListLayout()
		{
		 
		 if(DrugAllergyList!=null)
		 {
			 
		 // The container is looked up once and reused on later redraws.
		 if(_oLinearlayout==null)
	 	 {_oLinearlayout = (LinearLayout)rootView.findViewById(R.id.relatives_layout);}
	     // Old rows are cleared first so each redraw starts from an empty container instead of
	     // appending duplicates.
	     try{_oLinearlayout.removeAllViews();} catch (Exception e) {}
	 	
				// An empty list gets a single placeholder row whose add link opens the editor; the
				// row loop below then runs zero times.
				if(DrugAllergyList.size()==0)
				{
				final View relativelayout = getActivity().getLayoutInflater().inflate(R.layout.default_add_old_inflate, _oLinearlayout, false);
				TextView	add_link=(TextView)relativelayout.findViewById(R.id.add_link);
				add_link.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
						_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
						_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						_oProgressDialog_mainActivity.setCancelable(false);
						_oProgressDialog_mainActivity.show();
						Intent i = new Intent(getActivity(), DrugAllerrgyActivity.class);
						 i.putExtra("DrugAllergyList",DrugAllergyList);
						 i.putExtra("ReactionNameArray",ReactionNameArray);
						  i.putExtra("AllergyNameArray",AllergyNameArray);
						  i.putExtra("index",0);
						  startActivityForResult(i,DRUG);
						  Handler handler = new Handler();
				      		
						  handler.postDelayed(new Runnable() {
						     @Override
						     public void run() {
						        _oProgressDialog_mainActivity.dismiss();
						     }
						  }, 5000);
					} 
				} );
					// Activity.runOnUiThread runs the action at once when already on the UI
					// thread, so the placeholder is added before this method returns in that case.
					getActivity().runOnUiThread(new Runnable() {
					  public void run() {
						  _oLinearlayout.addView(relativelayout);
					  }
					});
				}
				
	        
	  for(int i=0; i < DrugAllergyList.size(); i++)
	  {
		  final DrugAllergy drugallergyDetails= DrugAllergyList.get(i);
		  final View allergylistlayout = getActivity().getLayoutInflater().inflate(R.layout.drug_allergy_list_inflate, _oLinearlayout, false);
		  // Tags are set to the index on every redraw, so after a removal the remaining rows are
		  // re-numbered from 0 to match the shrunken list.
		  allergylistlayout.setTag(i);
		  TextView date_identified = (TextView) allergylistlayout.findViewById(R.id.date_identified);
		  TextView reaction_name = (TextView) allergylistlayout.findViewById(R.id.reaction_name);
		  TextView allery_name = (TextView) allergylistlayout.findViewById(R.id.allery_name);
		  
		  // An empty date hides the label with INVISIBLE, which keeps its space in the row layout.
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
		  
		  
		  ImageView delete_button = (ImageView) allergylistlayout.findViewById(R.id.delete_button);
		  delete_button.setTag(i);
		  
		  
		  delete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String pstrTag = v.getTag().toString();
				// The tapped index and its primary key are stored in fields because the confirm
				// handler and the worker thread read them later.
				curindex = Integer.parseInt(v.getTag().toString());
				DrugAllergy drugallergyDetails = DrugAllergyList.get(Integer.parseInt(pstrTag));
				 strID = drugallergyDetails.getPAD_ID_PK();
				 
				 
				 AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle("Delete");
					alertDialog.setMessage("Do you want to delete this ?");
					alertDialog.setPositiveButton("Confirm",
					    new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        	_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
								_oProgressDialog_mainActivity.setMessage(getString(R.string.processing_msg));
								_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								_oProgressDialog_mainActivity.setCancelable(false);
								_oProgressDialog_mainActivity.show();
								// Delete the selected allergy on the server, then refresh the list
								new Thread(new Runnable() {
                                    public void run() {
	 
	 // The request text is rebuilt on the worker thread from strID as it stands when Confirm is
	 // pressed.
	 _oSoap="<?xml version=\"1.0\"?>";
	 _oSoap=_oSoap+"<Request RequestID=\"132\" AuthenticationKey='"+_oAuthenticationKey+"'>";
	 _oSoap=_oSoap+"<Params>";
	 _oSoap=_oSoap+"<Allergy ID ='"+strID+"' />";
	 _oSoap=_oSoap+"</Params>";
	 _oSoap=_oSoap+"</Request>";
			
	  
	if(_oSoap!="")
	{
	     _oPostURL=getString(R.string.URL_HODO);
		_oDecodedtext = asyncTask.doInBackground(_oSoap,_oPostURL);
		Log.i(TAG,"the response of 132 is = "+_oDecodedtext);
			
		String strMessage = Utils.xmlParse(_oDecodedtext,"Response","Message");
		String FunctionStatus = Utils.xmlParse(_oDecodedtext,"Response","FunctionStatus");
		String TRANID= Utils.xmlParse(_oDecodedtext,"Response","TransactionID");
		
		// The local list changes only when the server reports status "1". Any other status, or no
		// reply, leaves the rows unchanged.
		if("1".equals(FunctionStatus))
		{
				 // Removes by position using the index saved at tap time, and the redraw is then
				 // posted to the UI thread. For example, deleting the second of three rows removes
				 // index 1 and redraws two rows tagged 0 and 1.
				 DrugAllergyList.remove(curindex);
				 getActivity().runOnUiThread(new Runnable() {
					 public void run() {
						 populateDrugAllergyListLayout();
					 }
				 });
		}
		
	}
	// Reached for every status, so the processing spinner closes whether or not the row was
	// removed.
	_oProgressDialog_mainActivity.dismiss();
}
}).start();
 
} 
});
 
// Cancel only closes the dialog; no request is sent and the list is unchanged.
alertDialog.setNeutralButton("Cancel",
new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
    }
});

alertDialog.show();
				 
			}
		});
			  getActivity().runOnUiThread(new Runnable() {
				  public void run() {
					  _oLinearlayout.addView(allergylistlayout);
				  }
				});
		  
	  }	  
		  }
		 
		
}
	 
	 @Override
	 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 		super.onActivityResult(requestCode, resultCode, data);
	 		Activity activity = getActivity(); 
	 		// Results other than RESULT_OK, or with another request code, leave the current list
	 		// and rows as they are.
	 		if (resultCode == activity.RESULT_OK && requestCode == DRUG ) {
	 			// Only the allergy list is replaced; the lookup lists kept from load() are not
	 			// changed.
	 			DrugAllergyList = (ArrayList<DrugAllergy>)data.getSerializableExtra("DrugAllergyList");
	 			populateDrugAllergyListLayout();
	 		}
	 		
	 		
	 }
	 
	 /**
	  * Returns the named attribute from every element with the given tag, in document order, with
	  * "" for elements lacking it. For example, two AllergyList elements, one without
	  * AllergenName, give ["Penicillin", ""]. If parsing fails, the exception is printed and the
	  * list built so far is returned, which is empty unless the failure came after parsing.
	  */
	 public ArrayList<String> getData ( String data,String tagName,String attributeName)
		{
		  ArrayList<String> attributeArray = new ArrayList<String>();
			try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations where the parser supports it
			try { dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); }
			catch (ParserConfigurationException ignored) {}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			Document doc = dBuilder.parse(is);
			NodeList nodes = doc.getElementsByTagName(tagName);
			 int nodeCount = nodes.getLength();
			 
			 for (int i = 0; i < nodeCount; i++) {
				 Node node = nodes.item(i);
				 Element e = (Element) node;
				 String attributeValue = e.getAttribute(attributeName);
				 attributeArray.add(attributeValue);
			 }
			}
			
			catch (Exception ex) {
			ex.printStackTrace();
			}
			
			return attributeArray;
		}
	 
	 /**
	  * Works like getData, but each value is cut at the first space, so "2015-06-05 10:00:00"
	  * gives "2015-06-05" and an empty value gives "". One entry per matching element keeps this
	  * list aligned with those from getData.
	  */
	 public ArrayList<String> getDate ( String data,String tagName,String attributeName)
		{
		 ArrayList<String> finalAttribute = new ArrayList<String>();
		 
			try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations where the parser supports it
			try { dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); }
			catch (ParserConfigurationException ignored) {}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			Document doc = dBuilder.parse(is);
			NodeList nodes = doc.getElementsByTagName(tagName);
			 int nodeCount = nodes.getLength();
			 for (int i = 0; i < nodeCount; i++) {
				 Node node = nodes.item(i);
				 Element e = (Element) node;
				 String attributeValue = e.getAttribute(attributeName);
				 String dateTime = attributeValue;
				 String[] splited = dateTime.split(" ");
				 finalAttribute.add(splited[0]);
			 }
			}
			
			catch (Exception ex) {
			ex.printStackTrace();
			}
			
			return finalAttribute;
		}

}
