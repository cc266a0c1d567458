/*
 * Shows the signed-in card holder's non-drug allergies and lets the user delete them or open
 * NonDrugAllerrgyActivity to add or edit them. load() sends one XML request (RequestID 129) on a
 * worker thread, and the reply is parsed on the UI thread. Each attribute becomes its own parallel
 * list through getData/getDate, and these lists are zipped into DrugAllergy and XmlLookup objects.
 * populateNonDrugAllergyListLayout() then draws one row per list entry, or an "add" placeholder
 * when the list is empty. Deleting sends RequestID 132 and redraws, and the edit activity's result
 * replaces the list before redrawing.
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
 * Fields such as _oSoap, _oDecodedtext, curindex and strID are written and read by both the UI
 * thread and the worker threads started below.
 */
public class NonDrugAllergyFragment extends Fragment{

	private static final String TAG="com.alteto" ;
	/**
	 * Index of the row whose delete button was tapped last; the delete thread removes this
	 * position from NonDrugAllergyList.
	 */
	int curindex=0;
	LinearLayout _oLinearlayout;
	/**
	 * strID holds the PAD_ID_PK of the entry chosen for deletion and is placed in the RequestID
	 * 132 body.
	 */
	String _oTitle,_oAge,_oFirstName,_oLastName,_oSex,_oImage,_oDecodedtext,_oSoap,_oPostURL,_oResponseID,strID="";
	String encodedimg;
	View rootView ;
	EditText FirstName;
	TextView Blood;
	ImageView _oMenu,_btnHome,_btnEmail,_btnSMS,_btnEdit,_btnOkSms,_btnOkEmail;
	ProgressDialog _oProgressDialog_mainActivity;
	String _strFirstName,_strLastName,_strSex,_strDOB,_strMobNo,_strMail,_strOfficephone,_strResPhone,_strTitle,_strOfficephoneExt;
	String _strStreet,_strState,_strPincode,_strDistrict,_strCity,_strCountry;
	String _oAuthenticationKey,_oHodoID;
	/**
	 * NONDRUG is the request code passed to startActivityForResult and matched in
	 * onActivityResult.
	 */
	int NONDRUG=16,TAKE_PHOTO=1,FROM_GALLERY,PIC_CROP;
	ImageView _imgPatientimage;
	Uri selectedImage;
	int poss=0;
	/**
	 * doInBackground is called directly from plain threads, so it runs synchronously on the
	 * calling thread.
	 */
	ServiceCall asyncTask=new ServiceCall();
	int width,height,popupWidth,popupHeight;
	/**
	 * The source for every row drawn; row i shows element i, and the list is replaced wholesale by
	 * the edit activity's result.
	 */
	ArrayList<DrugAllergy> NonDrugAllergyList=new ArrayList<DrugAllergy>();
	ArrayList<String> _arryAllergyName=new ArrayList<String>();
	ArrayList<String> _arrayAllergyDate=new ArrayList<String>();
	ArrayList<String> _arrayNonDrugAllergyDelete=new ArrayList<String>();
	ArrayList<String> _arrayNonDrugAllergyDeleteDisplay=new ArrayList<String>();
	/**
	 * Lookup pairs handed to the edit activity; load() appends to these and never clears them.
	 */
	ArrayList<XmlLookup> AllergyNameArray=new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> ReactionNameArray=new ArrayList<XmlLookup>();
	ArrayList<String> _arryAllergyName_lookup=new ArrayList<String>();
	ArrayList<String> _arryAllergyName_lookupID=new ArrayList<String>();
	ArrayList<String> _arrayAllergyReaction_lookup=new ArrayList<String>();
	ArrayList<String> _arrayAllergyReaction_lookupID=new ArrayList<String>();
	ArrayList<String> _arrayARL_Reaction=new ArrayList<String>();
	ArrayList<String> _arrayPAD_Comment=new ArrayList<String>();
	ArrayList<String> _arrayPAD_Severity=new ArrayList<String>();
	ArrayList<String> _arrayPAD_ReactionID=new ArrayList<String>();
	ArrayList<String> _arrayPAD_AllergenID_FK=new ArrayList<String>();
	ArrayList<String> _arrayPAD_ID_PK=new ArrayList<String>();
	ArrayList<String> _arrayCausedBy = new ArrayList<>();
	String districtID,countryID;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_nondrug_allergy, container, false);
		// Both values come from shared preferences and are sent with every request this fragment
		// makes.
		_oAuthenticationKey = Utils.getSharedPeference(getActivity(), "AuthenticationKey");//AuthenticationKey
		_oHodoID = Utils.getSharedPeference(getActivity(), "HODO_ID");//Card_number
		_oProgressDialog_mainActivity=new ProgressDialog(getActivity());
		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_mainActivity.setCancelable(true);
		_oProgressDialog_mainActivity.show();
		Handler hhandler=new Handler();
		// The 500 ms delay lets the progress dialog draw before load() sends its request. The
		// dialog is dismissed once load() has drawn the reply.
		hhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				load();
			}
		}, 500);
		return rootView;
	}

	/**
	 * Sends the list-and-lookup request, then wires the edit button at once, before the reply
	 * arrives; tapping edit early passes whatever the lists hold at that moment.
	 */
	public void load(){
		TextView home_tab=(TextView)rootView.findViewById(R.id.emailtextlabel);
		_oSoap="<?xml version=\"1.0\"?>";
		// The key and card number are concatenated straight into single-quoted attribute values.
		_oSoap=_oSoap+"<Request  RequestID=\"129\" AuthenticationKey='"+_oAuthenticationKey+"'>";
		_oSoap=_oSoap+"<Params>";
		// Asking for AllergyList and the AllergyLookups lookup in one request lets a single reply
		// feed both the rows and the lookup tables.
		_oSoap=_oSoap+"<AllergyList Card_number ='"+_oHodoID+"' Selection =\"1\" />";
		_oSoap=_oSoap+"<Lookup Name = 'AllergyLookups' />";
		_oSoap=_oSoap+"</Params>";      
		_oSoap=_oSoap+"</Request>";
		if(_oSoap!=""){	
				_oPostURL=getString(R.string.URL_HODO);
			new Thread(new Runnable() {
				public void run() {
				// The call runs synchronously on this thread, off the main thread, and the reply
				// is drawn on the UI thread.
				_oDecodedtext=asyncTask.doInBackground(_oSoap,_oPostURL);
				Log.i(TAG,"the response of 129 is = "+_oDecodedtext);
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
			try
			{



				// Each call parses the whole reply again; the lists stay aligned by element order
				// because every AllergyList element contributes exactly one entry to each list.
				_arryAllergyName=getData(_oDecodedtext,"AllergyList","AllergenName");
				_arrayAllergyDate=getDate(_oDecodedtext,"AllergyList","DateIdentified");
				_arrayARL_Reaction=getData(_oDecodedtext,"AllergyList","ARL_Reaction");
				_arrayPAD_Comment=getData(_oDecodedtext,"AllergyList","PAD_Comment");
				_arrayPAD_Severity=getData(_oDecodedtext,"AllergyList","PAD_Severity");
				_arrayPAD_ReactionID=getData(_oDecodedtext,"AllergyList","PAD_ReactionID");
				_arrayPAD_AllergenID_FK=getData(_oDecodedtext,"AllergyList","PAD_AllergenID_FK");
				_arrayPAD_ID_PK=getData(_oDecodedtext,"AllergyList","PAD_ID_PK");
				_arrayCausedBy=getData(_oDecodedtext,"AllergyList","PAD_CausedBy");
				_arrayNonDrugAllergyDelete=getData(_oDecodedtext,"AllergyList","PAD_ID_PK");
				_arrayNonDrugAllergyDeleteDisplay=getData(_oDecodedtext,"AllergyList","Is_Editable");
				// The allergen-name lookup is read from DrugFormulation items, with Text and ID
				// fetched as two separate lists.
				_arryAllergyName_lookup=Utils.getLOOKUPDATA(_oDecodedtext, "DrugFormulation", "Item", "Text");
				_arryAllergyName_lookupID=Utils.getLOOKUPDATA(_oDecodedtext, "DrugFormulation", "Item", "ID");
				_arrayAllergyReaction_lookup=Utils.getLOOKUPDATA(_oDecodedtext, "AllergyReaction", "Item", "Text");
				_arrayAllergyReaction_lookupID=Utils.getLOOKUPDATA(_oDecodedtext, "AllergyReaction", "Item", "ID");
				
				// Text and ID at the same index are paired, so the two lookup lists must be the
				// same length.
				for(int i=0;i<_arryAllergyName_lookup.size();i++){
					XmlLookup value=new XmlLookup();
					value.setId(_arryAllergyName_lookupID.get(i));
					value.setText(_arryAllergyName_lookup.get(i));
					AllergyNameArray.add(value);
				}
				for(int i=0;i<_arrayAllergyReaction_lookup.size();i++){
					XmlLookup value=new XmlLookup();
					value.setId(_arrayAllergyReaction_lookupID.get(i));
					value.setText(_arrayAllergyReaction_lookup.get(i));
					ReactionNameArray.add(value);
				}

				// One DrugAllergy is built per AllergenName entry; if another list is shorter,
				// get(i) throws and control jumps to the catch, leaving earlier entries already
				// added.
				for(int i=0;i<_arryAllergyName.size();i++){
					DrugAllergy value=new DrugAllergy();
					value.setAllergenName(_arryAllergyName.get(i));
					value.setARL_Reaction(_arrayARL_Reaction.get(i));
					value.setAllergenID_FK(_arrayPAD_AllergenID_FK.get(i));
					value.setPAD_Comment(_arrayPAD_Comment.get(i));
					value.setPAD_ID_PK(_arrayPAD_ID_PK.get(i));
					value.setCausedBy(_arrayCausedBy.get(i));
					value.setDateIdentified(_arrayAllergyDate.get(i));
					NonDrugAllergyList.add(value);
				}

				// Runs on the UI thread here, so the rows are added immediately.
				populateNonDrugAllergyListLayout();

			}
			catch (final Exception e) {
				Context con=getActivity().getApplicationContext();
				Utils.Exception(con);
			}
			// Outside the try, so the spinner closes whether parsing succeeded or failed.
			_oProgressDialog_mainActivity.dismiss();
					}
				});
				}
			}).start();

		}
		
		// Opens the editor with the current list and lookups, starting at position 0.
		ImageButton editbutton=(ImageButton)rootView.findViewById(R.id.editbutton);
		editbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_oProgressDialog_mainActivity=new ProgressDialog(getActivity());
				_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
				_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				_oProgressDialog_mainActivity.setCancelable(false);
				_oProgressDialog_mainActivity.show();
			
				Intent i=new Intent(getActivity(),NonDrugAllerrgyActivity.class);
				// The lists travel as Serializable extras; the activity returns its edited list
				// under the same key.
				i.putExtra("OtherDrugAllergyList", NonDrugAllergyList);
				i.putExtra("ReactionNameArray", ReactionNameArray);
				i.putExtra("AllergyNameArray", AllergyNameArray);
				i.putExtra("index", 0);
				startActivityForResult(i, NONDRUG);
				// The spinner is closed after a fixed 5 s, whether or not the activity has
				// appeared.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						_oProgressDialog_mainActivity.dismiss();
					}
				}, 5000);
			}
		});
	}


	/**
	 * Returns the text before the first space of the attribute on the last matching element;
	 * returns null if there is no match or parsing fails.
	 */
	public String getLookupDate(String data,String tagName,String attributeName) {
		String lookupDate=null;
		try{
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities in the response
			try {
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException pce) {
				// parser does not support these features
			}
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			Document doc = dBuilder.parse(is);
			NodeList nodes=doc.getElementsByTagName(tagName);
			int count=nodes.getLength();
			for (int i =0; i<count; i++) {
				Node node = nodes.item(i);
				Element e = (Element) node;
				String attributeValue = e.getAttribute(attributeName);
				String dateTime=attributeValue;
				// Overwritten on every pass, so only the last element's value is returned.
				lookupDate=dateTime.split(" ")[0];

			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return lookupDate;
	}


	/**
	 * Rebuilds the whole list view from NonDrugAllergyList; it is called after the first load,
	 * after a delete and after an edit result.
	 */
	public  void populateNonDrugAllergyListLayout(){	
		
		if(NonDrugAllergyList!=null)
		{	
			// The container is looked up once and cached for later redraws.
			if(_oLinearlayout==null)
				_oLinearlayout=(LinearLayout)rootView.findViewById(R.id.relatives_layout);
			try{
				// Old rows are cleared first, so repeated calls do not duplicate them.
				_oLinearlayout.removeAllViews();
			}
			catch(Exception e){

			}	
			// With no entries, a single placeholder row is shown whose add link opens the same
			// editor as the edit button.
			if(NonDrugAllergyList.size()==0){
				final View relativelayout= getActivity().getLayoutInflater().inflate(R.layout.default_add_old_inflate, _oLinearlayout, false);
				TextView add_link=(TextView) relativelayout.findViewById(R.id.add_link);
				add_link.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						_oProgressDialog_mainActivity=new ProgressDialog(getActivity());
						_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
						_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						_oProgressDialog_mainActivity.setCancelable(false);
						_oProgressDialog_mainActivity.show();
					
						Intent i=new Intent(getActivity(),NonDrugAllerrgyActivity.class);
						i.putExtra("OtherDrugAllergyList", NonDrugAllergyList);
						i.putExtra("ReactionNameArray", ReactionNameArray);
						i.putExtra("AllergyNameArray", AllergyNameArray);
						i.putExtra("index", 0);
						startActivityForResult(i, NONDRUG);
						Handler handler=new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								_oProgressDialog_mainActivity.dismiss();
							}
						}, 5000);
					}
				});
				// The views are added through runOnUiThread; the delete worker thread also posts
				// its call to this method there.
				getActivity().runOnUiThread(new Runnable() {
					public void run() { 
						_oLinearlayout.addView(relativelayout);

					}
				});
			}
			// Each row is built from the entry at i, and i is stored in its tags so click handlers
			// can find the entry again.
			for(int i=0;i<NonDrugAllergyList.size();i++){
				
				_oLinearlayout.setTag(i);
				DrugAllergy drugallergyDetails=NonDrugAllergyList.get(i);
				final View allergylistlayout= getActivity().getLayoutInflater().inflate(R.layout.nondrug_allergy_list_inflate, _oLinearlayout, false);
				allergylistlayout.setTag(i);
				TextView date_identified=(TextView)allergylistlayout.findViewById(R.id.date_identified);
				TextView reaction_name=(TextView)allergylistlayout.findViewById(R.id.reaction_name);
				TextView allery_name=(TextView)allergylistlayout.findViewById(R.id.allery_name);
				// getDate yields "" when DateIdentified is missing (getAttribute returns "" and
				// split keeps it), so the date view is hidden but still keeps its space.
				if(!drugallergyDetails.getDateIdentified().equals("")) {
					date_identified.setText(drugallergyDetails.getDateIdentified());
				}else{
					date_identified.setVisibility(View.INVISIBLE);
				}
				reaction_name.setText(drugallergyDetails.getARL_Reaction());
				allery_name.setText(drugallergyDetails.getAllergenName());
				ImageView delete_button=(ImageView)allergylistlayout.findViewById(R.id.delete_button);
				// The tag is the row's position at draw time; a redraw after a removal renumbers
				// it.
				delete_button.setTag(i);
				delete_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final String pstrTag = v.getTag().toString();
						// Saved in a field because the confirm handler and delete thread run later
						// and read curindex, not the local tag.
						curindex=Integer.parseInt(v.getTag().toString());
						final DrugAllergy drugallergyDetails=NonDrugAllergyList.get(Integer.parseInt(pstrTag));
						strID=drugallergyDetails.getPAD_ID_PK();
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());			
						alertDialog.setTitle("Delete");
						alertDialog.setMessage("Do you want to delete this ?");
						alertDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										_oProgressDialog_mainActivity=new ProgressDialog(getActivity());
										_oProgressDialog_mainActivity.setMessage(getString(R.string.processing_msg));
										_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										_oProgressDialog_mainActivity.setCancelable(false);
										_oProgressDialog_mainActivity.show();
										Thread deletethread = new Thread(new Runnable()
										{
											@Override
											public void run() {
												// Built on the worker thread; it reuses the shared
												// _oSoap and _oDecodedtext fields, overwriting the
												// values left by load().
												_oSoap="<?xml version=\"1.0\"?>";
												_oSoap=_oSoap+ "<Request RequestID=\"132\" AuthenticationKey='"+_oAuthenticationKey+"'>";	
												_oSoap=_oSoap+ "<Params>";
												_oSoap=_oSoap+ "<Allergy ID ='"+strID+"' />";
												_oSoap=_oSoap+ "</Params>";
												_oSoap=_oSoap+ "</Request>";
												if(_oSoap!="")
												{	
													_oPostURL=getString(R.string.URL_HODO);
													_oDecodedtext=asyncTask.doInBackground(_oSoap,_oPostURL);
													Log.i(TAG,"the response of 132 is = "+_oDecodedtext);
													String popmsg=Utils.xmlParse(_oDecodedtext, "Response","Message");
													String FunctionStatus = Utils.xmlParse(_oDecodedtext, "Response","FunctionStatus");
													String TransactionID = Utils.xmlParse(_oDecodedtext, "Response","TransactionID");
													// The entry is only removed locally when the server
													// reports FunctionStatus "1". On any other result,
													// or no reply, the row stays in place and no message
													// is shown.
													if("1".equals(FunctionStatus))
													{
														// Removal is by position; for example, deleting
														// index 1 from three entries leaves two, and the
														// redraw retags them 0 and 1.
														NonDrugAllergyList.remove(curindex);
														getActivity().runOnUiThread(new Runnable() {
															public void run() {
																populateNonDrugAllergyListLayout();
															}
														});
													}	

												}	
												_oProgressDialog_mainActivity.dismiss();
											}
										});
										deletethread.start();
									}
								});

						// Setting pop up cancle button/
						alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						alertDialog.show();

					}
				});
				// Rows are queued in loop order, so they appear in list order.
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
		Activity oActivity = getActivity();
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == NONDRUG)
			{
				
				// The edited list returned by NonDrugAllerrgyActivity replaces the local one. If the
				// result has no such extra, this becomes null and the refresh is skipped.
				NonDrugAllergyList  = (ArrayList<DrugAllergy>) data.getSerializableExtra("OtherDrugAllergyList");
				populateNonDrugAllergyListLayout();
			}
		}
	}
	


/**
 * Collects the named attribute from every element with the tag, in document order, and returns an
 * empty list if the XML cannot be parsed.
 */
public ArrayList<String> getData(String xml,String TagName,String attribute) {
	ArrayList<String> value=new ArrayList<String>();
	try {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities in the response
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException pce) {
			// parser does not support these features
		}
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));
		Document doc = dBuilder.parse(is);
		NodeList nodes=doc.getElementsByTagName(TagName);
		int count=nodes.getLength();
		for (int i =0; i<count; i++) {
			Node node = nodes.item(i);
			Element e = (Element) node;
			// DOM getAttribute returns "" for a missing attribute, so every element adds one entry
			// and the parallel lists keep equal lengths.
			String attributeValue = e.getAttribute(attribute);
			value.add(attributeValue);

		}

	}catch(Exception ex){
		ex.printStackTrace();
	}
	return value;
}

/**
 * Same as getData, except each value is cut at its first space, keeping only the text before it.
 */
public ArrayList<String> getDate(String xml,String TagName,String attribute) {
	ArrayList<String> value=new ArrayList<String>();
	try {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities in the response
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException pce) {
			// parser does not support these features
		}
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));
		Document doc = dBuilder.parse(is);
		NodeList nodes=doc.getElementsByTagName(TagName);
		int count=nodes.getLength();
		for (int i =0; i<count; i++) {
			Node node = nodes.item(i);
			Element e = (Element) node;
			String attributeValue = e.getAttribute(attribute);
			String dateTime=attributeValue;
			// For example, "A B" becomes "A", and "" stays "" because split returns one empty
			// token.
			String date=dateTime.split(" ")[0];
			value.add(date);

		}

	}catch(Exception e){
		e.printStackTrace();
	}
	return value;
}


	}
