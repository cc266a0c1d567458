/*
 * Lets a user look up a card holder's emergency record, either by scanning a QR code or by typing
 * a card number, expiry and CVV. The scan path hands the barcode intent to an external scanner
 * app, or opens a store page for one when none is installed, and onActivityResult passes the
 * result to Utils.checkQR. The typed path, cardNumber, reads the fields on the UI thread and then,
 * on a new thread, validates them and posts an XML login request through ServiceCall. It parses
 * the reply with Utils.xmlParse and the two DOM helpers here, then starts
 * EmergencyDetailsViewActivity with every value as an extra. Fields shared between the UI thread
 * and that worker are written before the thread starts.
 */
package com.alteto.myhodo;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class QrScanFragment extends Fragment {
	EditText hodo_number1,hodo_number2,hodo_number3,hodo_number4,expiry_mm,expiry_yyyy,expiry_cvv,
	hodo_number1_ambulance,hodo_number2_ambulance,hodo_number3_ambulance,hodo_number4_ambulance,expiry_mm_ambulance,expiry_yyyy_ambulance,expiry_cvv_ambulance;
	/**
	 * One ServiceCall instance serves the fragment, and cardNumber calls its doInBackground method
	 * directly, so the request runs synchronously on cardNumber's worker thread.
	 */
	ServiceCall asyncTask = new ServiceCall();
	ProgressDialog _oProgressDialog_mainActivity;
	String _oHodoCardnumber,_oQRstatus;
	String soapMessage;
	String Username, Password, AuthenticationKey;
	/**
	 * Spinner shown for the whole card lookup; cardNumber creates a new one on each call and the
	 * worker thread dismisses it at its end.
	 */
	ProgressDialog _oProgressDialog_EMR;
	int pop_window_width, pop_window_height;
	int width, height;
	String strUniqueID, strXML;
	String reference_no,strExpiryMM,strExpiryYYYY,strExpiryCVV;
	/**
	 * hodonumber holds the four card-number boxes joined together; it is set on the UI thread
	 * before the worker that reads it starts.
	 */
	String hodonumber,hodonumber_ambulance;
	RelativeLayout okhodopopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Permits every operation on this thread, so StrictMode does not flag disk or network
		// access done on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		View rootView = inflater.inflate(R.layout.fragment_qr_scan, container,
				false);
		okhodopopup = (RelativeLayout) rootView.findViewById(R.id.hodo_btn_ok);
		hodo_number1 = (EditText) rootView.findViewById(R.id.hodocard_no1);
		hodo_number2 = (EditText) rootView.findViewById(R.id.hodocard_no2);
		hodo_number3 = (EditText) rootView.findViewById(R.id.hodocard_no3);
		hodo_number4 = (EditText) rootView.findViewById(R.id.hodocard_no4);
		expiry_mm = (EditText) rootView.findViewById(R.id.month_expiry);
		expiry_yyyy = (EditText) rootView.findViewById(R.id.year_expiry);
		expiry_cvv = (EditText) rootView.findViewById(R.id.cvv_number);
		// The OK button starts the typed-card lookup.
		okhodopopup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cardNumber();
			}
		});
		RelativeLayout txtView = (RelativeLayout) rootView.findViewById(R.id.footer_scan);
		txtView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Start the Barcode Scanner Application
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					// Restricts the scanner to QR codes; request code 0 is the value
					// onActivityResult matches on.
					intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
					startActivityForResult(intent, 0);

				} catch (ActivityNotFoundException anfe) {
					// No app handles the scan action, so the error is logged, the user is told,
					// and one second later the store page for a scanner app opens, which leaves
					// time for the toast to be seen.
					Log.e("onCreate", "Scanner Not Found", anfe);
					Toast toast = Toast
							.makeText(
									getActivity(),
									"Scanner Not Found, You are redirecting to play store to instal qr scanner. ",
									Toast.LENGTH_LONG);
					toast.show();

					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable() {
						public void run() {
							try {
								String packageName = "la.droid.qr";
								getActivity()
										.startActivity(
												new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("market://details?id="
																+ packageName)));
							} catch (android.content.ActivityNotFoundException anfe) {
								getActivity().startActivity(
										new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id="
														+ "la.droid.qr")));
							}
						}
					}, 1000);
				}
			}
		});
		return rootView;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the request started by the scan footer (code 0) is handled; other codes are
		// ignored.
		if (requestCode == 0) {
			// Handle successful scan
			if (resultCode == getActivity().RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				Log.d("MENU", "Scan result: " + contents + " as " + format);
				// The raw QR text is passed on unchanged; Utils.checkQR decides what it contains
				// and what to do with it.
				Utils.checkQR(contents, getActivity());
			}
			// Handle cancel
			else if (resultCode == getActivity().RESULT_CANCELED) {

				Toast toast = Toast.makeText(getActivity(), "Scan was Cancelled!",
						Toast.LENGTH_LONG);
				// Shows the cancel message near the top of the screen, offset 25 px right and 400
				// px down.
				toast.setGravity(Gravity.TOP, 25, 400);
				toast.show();

			}
		}
	}
	
	 /**
	  * Parses data as XML and, for every element named tagName anywhere in the document, adds its
	  * attributeName value to the list in document order; under DOM rules an element without the
	  * attribute contributes an empty string. Any parse failure is printed and the list built so
	  * far, usually empty, is returned, so callers never get null.
	  */
	 public ArrayList<String> QRgetData(String data, String tagName, String attributeName)
	 {
	 ArrayList<String> QRvalue = new  ArrayList<String>(); 
	try
	{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(data));
		Document doc = dBuilder.parse(is);
		 
		NodeList nodes = doc.getElementsByTagName(tagName);
		int count = nodes.getLength();
		for (int i = 0; i < count; i++) 
		{
		Node node = nodes.item(i);
		// The cast holds because getElementsByTagName returns only elements.
		Element e = (Element) node;
		
		
		String QRvalue1	 = e.getAttribute(attributeName);
		QRvalue.add(QRvalue1);
		}
	}
	catch (Exception ex) {
		ex.printStackTrace();
	}

		
		
		return QRvalue;
		 
}

	/**
	 * Like QRgetData but scoped: only the first elementTagname element is searched, and values
	 * come from its nodeTagname descendants. For example, a RelativesDetails holding two
	 * RelativeDetails children gives a two-item list for PERD_Relatives_Name. If elementTagname is
	 * absent, item(0) is null, the next call throws, the catch prints it and an empty list is
	 * returned.
	 */
	public ArrayList<String> Emergency(String data,String elementTagname,String nodeTagname,String attribute) {
		
		ArrayList<String> arrayEmergencyData = new ArrayList<String>();
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			Document doc = dBuilder.parse(is);
			
			Node node = doc.getElementsByTagName(elementTagname).item(0);
			Element e = (Element)node;
			NodeList nameList = e.getElementsByTagName(nodeTagname);
			int count = nameList.getLength();
			for (int i = 0; i < count; i++) {
				Element nameElement = (Element) nameList.item(i);
				String value = nameElement.getAttribute(attribute);
				arrayEmergencyData.add(value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return arrayEmergencyData;
	}

	// Escapes a value for use inside a quoted XML attribute
	private static String escapeXml(String value) {
		// Null input gives the text "null", because String.valueOf on a null reference returns
		// that.
		if (value == null) {
			return String.valueOf(value);
		}
		// & is replaced first, because replacing it later would turn the & of &lt; and the other
		// entities into &amp;lt;. Example: a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}

	public void cardNumber() {

		// A new non-cancelable dialog on each call, so the user cannot dismiss it while the
		// request runs.
		_oProgressDialog_EMR = new ProgressDialog(getActivity());
		_oProgressDialog_EMR.setMessage("Retrieving Emergency Details..");
		_oProgressDialog_EMR.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_EMR.setCancelable(false);
		// The boxes are joined without trimming, so 1234 + 5678 + 9012 + 3456 gives the
		// 16-character number the worker checks for, while a stray space changes the length and
		// fails validation.
		hodonumber = hodo_number1.getText().toString()
				+ hodo_number2.getText().toString()
				+ hodo_number3.getText().toString()
				+ hodo_number4.getText().toString();
		strExpiryMM=expiry_mm.getText().toString().trim();
		strExpiryYYYY=expiry_yyyy.getText().toString().trim();
		strExpiryCVV=expiry_cvv.getText().toString().trim();
		// Shown before the worker starts; the worker dismisses it after either of its branches.
		_oProgressDialog_EMR.show();
		new Thread(new Runnable() {
			public void run() {
				// Validation runs on the worker but reads only the strings captured above, not the
				// views.
				if (!(hodonumber.length() == 16) || strExpiryMM.equals("")
						|| strExpiryYYYY.equals("") || strExpiryCVV.equals("")) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(),
									"Please enter a valid card number",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					// The request is one Request element with RequestID 32 wrapping a single
					// HodoCardLogin element, whose attributes carry the typed values, each escaped
					// for a single-quoted attribute.
					String Soap = "<?xml version=\"1.0\"?>";
					Soap += "<Request RequestID=\"32\">";
					Soap += "<Params>";
					Soap += "<HodoCardLogin CardNumber = '"+escapeXml(hodonumber)+"' CVV  = '"+escapeXml(strExpiryCVV)+"' ExpiryDateYear = '"+escapeXml(strExpiryYYYY)+"' ExpiryDateMonth = '"+escapeXml(strExpiryMM)+"' PhoneID  = '"+escapeXml(strUniqueID)+"' />";
					Soap += "</Params>";
					Soap += "</Request>";
					
					try {
						String postURL = getString(R.string.URL_HODO);
						// Blocks this worker until the reply text arrives; an empty string is
						// handled as a failure below.
						String decodedtext = asyncTask.doInBackground(Soap,
								postURL);
						if (!(decodedtext.equals(""))) {
							// This local shadows the _oHodoCardnumber field, so the field is left
							// unchanged.
							String _oHodoCardnumber=Utils.xmlParse(decodedtext, "HodoQR", "CardNo");
							String title=Utils.xmlParse(decodedtext, "HodoQR", "Title");
							String image_url=Utils.xmlParse(decodedtext, "HodoQR", "ProfileImg");
							String FirstName=Utils.xmlParse(decodedtext, "HodoQR", "FN");
							String Qr_userID=Utils.xmlParse(decodedtext, "HodoQR", "UserID");
							String MiddleName=Utils.xmlParse(decodedtext, "HodoQR", "MN");
							String LastName=Utils.xmlParse(decodedtext, "HodoQR", "LN");
							String Age=Utils.xmlParse(decodedtext, "HodoQR", "Age");
							String Sex=Utils.xmlParse(decodedtext, "HodoQR", "Sex");
							String BloodGroup=Utils.xmlParse(decodedtext, "HodoQR", "BG");
							String AddressLine=Utils.xmlParse(decodedtext, "HodoQR", "Address");
							String Street=Utils.xmlParse(decodedtext, "HodoQR", "Street");
							String City=Utils.xmlParse(decodedtext, "HodoQR", "City");
							String State_FK=Utils.xmlParse(decodedtext, "HodoQR", "State");
							String ZIP=Utils.xmlParse(decodedtext, "HodoQR", "ZIP");
							String ResidentialPhone=Utils.xmlParse(decodedtext, "HodoQR", "RPh");
							String Mobile=Utils.xmlParse(decodedtext, "HodoQR", "Mobile");
							String District=Utils.xmlParse(decodedtext, "HodoQR", "District");
							String Country=Utils.xmlParse(decodedtext, "HodoQR", "Country");
							// FunctionStatus "0" in the Response element means the card was not
							// accepted; any other value goes on to the detail lists.
							String status =Utils.xmlParse(decodedtext, "Response", "FunctionStatus");
							
							if (status.equals("0")) {
								Toast.makeText(getActivity(), "Please Enter a valid Card Number", 200).show();
							} else {
								// Each list is parsed separately from the full reply; lists from
								// the same section, such as name and contact, line up by position
								// because both walk the same child elements in the same order.
								ArrayList<String> arrayRelativeName=Emergency(decodedtext, "RelativesDetails", "RelativeDetails", "PERD_Relatives_Name");
								ArrayList<String> arrayRelativeContact=Emergency(decodedtext, "RelativesDetails", "RelativeDetails", "PERD_Relatives_Contact_No");
								ArrayList<String> arrayPhysicianName=Emergency(decodedtext, "PhysiciansDetails", "PhysicianDetails", "PEPD_Doctor_Name");
								ArrayList<String> arrayPhysicianContact=Emergency(decodedtext, "PhysiciansDetails", "PhysicianDetails", "PEPD_Doctor_Contact_No");
								ArrayList<String> arrayInsuranceName=Emergency(decodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Company_Name");
								ArrayList<String> arrayInsuranceContact=Emergency(decodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Company_Contact_No");	
								ArrayList<String> arrayInsurancePolicyno=Emergency(decodedtext, "InsuranceDetails", "InsureDetails", "PEID_Insurance_Policy_No");
								ArrayList<String> arrayHospitalName=Emergency(decodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_Name");
								ArrayList<String> arrayHospitalCity=Emergency(decodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_City");
								ArrayList<String> arrayHospitalContact=Emergency(decodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_Contact_No");
								ArrayList<String> arrayHospitalMRNO=Emergency(decodedtext, "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_MR_No");
								
								ArrayList<String> active_pblms=Emergency(decodedtext, "ActiveProblems", "ActiveProblem","PPM_DiagnosisName");
								ArrayList<String> active_allergy=Emergency(decodedtext,"AllergyDetails","PAD", "Allergy_Name");
								// Medicines use QRgetData, which collects every PMDD element in
								// the whole reply rather than within one section.
								ArrayList<String> active_medicines = QRgetData(decodedtext,"PMDD","DrugName");
								
								
								try {
									
									// The whole reply also goes along as decodedtext next to the
									// parsed values, and _oCardlogin "yes" marks that the details
									// came from a typed card.
									Intent intent = new Intent(getActivity(),
											EmergencyDetailsViewActivity.class);
									String _oCardMethod="yes";
									intent.putExtra("decodedtext", decodedtext);
									intent.putExtra("hodoid", _oHodoCardnumber);
									intent.putExtra("_oCardlogin", _oCardMethod);
									intent.putExtra("title", title);
									intent.putExtra("image_url", image_url);
									intent.putExtra("Qr_userID", Qr_userID);
									intent.putExtra("FirstName", FirstName);
									intent.putExtra("MiddleName", MiddleName);
									intent.putExtra("LastName", LastName);
									intent.putExtra("Age", Age);
									intent.putExtra("sex", Sex);
									intent.putExtra("BloodGroup", BloodGroup);
									intent.putExtra("AddressLine", AddressLine);
									intent.putExtra("Street", Street);
									intent.putExtra("City", City);
									intent.putExtra("State_FK", State_FK);
									intent.putExtra("ZIP", ZIP);
									intent.putExtra("ResidentialPhone", ResidentialPhone);
									intent.putExtra("Mobile", Mobile);
									intent.putExtra("District", District);
									intent.putExtra("Country", Country);
									intent.putStringArrayListExtra("active_pblms", active_pblms);
									intent.putStringArrayListExtra("active_allergy", active_allergy);
									intent.putStringArrayListExtra("active_medicines", active_medicines);
									intent.putStringArrayListExtra("arrayRelativeName", arrayRelativeName);
									intent.putStringArrayListExtra("arrayRelativeContact", arrayRelativeContact);
									intent.putStringArrayListExtra("arrayPhysicianName", arrayPhysicianName);
									intent.putStringArrayListExtra("arrayPhysicianContact", arrayPhysicianContact);
									intent.putStringArrayListExtra("arrayInsuranceName", arrayInsuranceName);
									intent.putStringArrayListExtra("arrayInsuranceContact", arrayInsuranceContact);
									intent.putStringArrayListExtra("arrayInsurancePolicyno", arrayInsurancePolicyno);
									intent.putStringArrayListExtra("arrayHospitalName", arrayHospitalName);
									intent.putStringArrayListExtra("arrayHospitalCity", arrayHospitalCity);
									intent.putStringArrayListExtra("arrayHospitalContact", arrayHospitalContact);
									intent.putStringArrayListExtra("arrayHospitalMRNO", arrayHospitalMRNO);
									startActivity(intent);
									
								} catch (Exception e) {
									Toast.makeText(getActivity(), "ERROR1", Toast.LENGTH_SHORT).show();
								}
								
							}

						} 
						else if (decodedtext.equals("")) {
							// An empty reply holds no card to show: the request failed.
							Utils.Exception(getActivity());
						}
						
						
					} catch (Exception e) {

						// Any exception while building, sending or parsing the request is reported
						// as an invalid card number, posted to the UI thread.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getActivity(),
										"Please Enter a valid Card Number", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				}
				// Reached after both the invalid-input branch and the request branch.
				_oProgressDialog_EMR.dismiss();
			}
		}).start();

	}

}
