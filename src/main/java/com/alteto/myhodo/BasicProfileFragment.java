/*
 * Loads the signed-in user's basic profile from the service, shows the first and last name, and
 * has an edit button that opens the profile editing screen. onCreateView builds an XML request
 * from the stored authentication key and ID and posts it on a worker thread. The worker parses the
 * response's ProfileData attributes into a profile object, then posts a runnable to the UI thread
 * that copies the names into the views. The date of birth goes through getLookupDate, which drops
 * anything after the first space.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alteto.myhodo.objects.profile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BasicProfileFragment extends Fragment {

	/**
	 * The worker thread writes this object and the UI runnable reads it. The runnable is posted
	 * only after every setter has run, so the views see the finished object.
	 */
	profile profiledata = new profile();

	/**
	 * This and _oHodoID are read from shared preferences at the start of onCreateView, before
	 * _oSoap is built, because both are spliced into the request text.
	 */
	String _oAuthenticationKey;
	String _oHodoID;
	String _oSoap;
	String _oPostURL;
	String _oDecodedtext;
	ServiceCall asyncTask = new ServiceCall();
	String _oResponseID;
	String _oTitle;
	String _oFirstName;
	String _oLastName;
	String _oImage;
	String encodedimg;
	String countryID;
	String districtID;
	String _strFirstName;
	String _strLastName;
	String _strSex;
	String _strTitle;
	String _strDOB;
	String _strMobNo;
	String _strMail;
	String _strCity;
	String _strStreet;
	String _strPincode;
	String _strCountry;
	String _strState;
	String _strDistrict;
	String _strResPhone;
	String _strOfficephoneExt;
	String _strOfficephone;
	String _oSex;
	String _oAge;

	EditText FirstName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		_oAuthenticationKey = Utils.getSharedPeference(getActivity(),
				"AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(getActivity(), "HODO_ID");

		View rootView = inflater.inflate(R.layout.fragment_profile_basic_view,
				container, false);

		TextView FirstName = (TextView) rootView.findViewById(R.id.FirstName);
		TextView LastName = (TextView) rootView.findViewById(R.id.LastName);
		ImageView Edit = (ImageView) rootView.findViewById(R.id.editbutton);

		// The request is one XML string: a Request element carrying the request ID and
		// authentication key, with a ProfileData element inside Params naming the card number.
		_oSoap = "<?xml version=\"1.0\"?>";
		_oSoap += "<Request  RequestID=\"130\" AuthenticationKey='"
				+ _oAuthenticationKey + "'>";
		_oSoap += "<Params>";
		_oSoap += "<ProfileData Card_number = '" + _oHodoID + "'/>";
		_oSoap += "</Params>";
		_oSoap += "</Request>";

		if (_oSoap != "") {
			_oPostURL = getString(R.string.URL_HODO);
			// Captured on the UI thread because the worker needs an activity to post back to and
			// to get a context for error reporting.
			final Activity activity = getActivity();
			new Thread(new Runnable() {
			@Override
			public void run() {
			try {
				// doInBackground is called directly as a plain method, so the network round trip
				// blocks this worker thread, not the UI thread.
				_oDecodedtext = asyncTask.doInBackground(_oSoap, _oPostURL);

				_strFirstName = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"First_name");
				_strTitle = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"Title");
				_strSex = Utils.xmlParse(_oDecodedtext, "ProfileData", "Sex");
				_strCountry = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"Country");
				_strState = Utils.xmlParse(_oDecodedtext, "ProfileData", "State");
				_strDistrict = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"District");
				_strLastName = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"Last_name");
				// Uses the local DOM parser instead of Utils.xmlParse, so a value such as
				// "1990-05-12 00:00:00" is stored as "1990-05-12".
				_strDOB = getLookupDate(_oDecodedtext, "ProfileData", "Dob");
				_strMobNo = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"Mobile_no");
				_strMail = Utils.xmlParse(_oDecodedtext, "ProfileData", "Email");
				_strResPhone = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"Res_phone");
				_strOfficephone = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"Office_phone");
				_strOfficephoneExt = Utils.xmlParse(_oDecodedtext,
						"ProfileData", "Office_phone_ex");
				_strCity = Utils.xmlParse(_oDecodedtext, "ProfileData", "City");
				_strStreet = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"Street");
				_strPincode = Utils.xmlParse(_oDecodedtext, "ProfileData",
						"Pincode");

				profiledata.setFirstName(_strFirstName);

				profiledata.setLastName(_strLastName);
				profiledata.setGender_id(_strSex);
				profiledata.setTitle_id(_strTitle);
				profiledata.setAddress1(_strStreet);
				profiledata.setDataofbith(_strDOB);
				profiledata.setMobile(_strMobNo);
				profiledata.setEmail(_strMail);
				profiledata.setCity(_strCity);
				profiledata.setGender(Utils.xmlParse(_oDecodedtext,
						"ProfileData", "SexText"));
				profiledata.setTitle(Utils.xmlParse(_oDecodedtext,
						"ProfileData", "TitleText"));
				// Only the text updates are posted back, since views may be changed only on the UI
				// thread; all parsing stays on the worker.
				activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				FirstName.setText(profiledata.getFirstName());
				LastName.setText(profiledata.getLastName());
				}
				});

			} catch (Exception e) {
				// A failure in the request, parsing or posting lands here and is passed to
				// Utils.Exception with the application context.
				Context con = activity.getApplicationContext();
				Utils.Exception(con);
			}
			}
			}).start();
		}
		Edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), BasicProfileActivity.class);
				startActivity(i);
				Toast.makeText(getActivity(), "Redirects to adding page",
						Toast.LENGTH_LONG).show();

			}

		});
		return rootView;
	}

	/**
	 * Parses the XML text with the standard DOM parser and returns the named attribute of the last
	 * element with the given tag, cut at its first space. It returns null when no element matches
	 * or parsing throws, since the exception is only printed. An element without the attribute
	 * yields "", because getAttribute returns the empty string.
	 */
	public String getLookupDate(String _oSoap, String oTagName,
			String attributeName) {
		String strAttributeValue = null;

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();

			is.setCharacterStream(new StringReader(_oSoap));
			Document doc = dBuilder.parse(is);

			NodeList nodes = doc.getElementsByTagName(oTagName);

			// keeps only the date part of the last matching element's value
			for (int i = 0, count = nodes.getLength(); i < count; i++) {
				Node node = nodes.item(i);
				Element e = (Element) node;

				String value = e.getAttribute(attributeName);
				// "1990-05-12 00:00:00" splits into ["1990-05-12", "00:00:00"]. Index 0 always
				// exists, because "".split(" ") returns one empty string.
				String[] DateValue = value.split(" ");
				value = DateValue[0];

				strAttributeValue = value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strAttributeValue;
	}

}
