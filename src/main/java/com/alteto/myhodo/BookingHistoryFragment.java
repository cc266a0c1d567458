/*
 * Fragment form of the booking-history screen: it shows a cancelable spinner, waits half a second,
 * then sends the booking request and fills a ListView through ArrayAdapter_list2. load() builds
 * the request from the stored authentication key and ID and starts a worker thread. The worker
 * parses the response into eight parallel lists, including the doctor title, and posts the adapter
 * setup and dialog dismissal back to the UI thread. rootView is kept as a field because load()
 * runs after onCreateView has returned and finds its views through it.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

public class BookingHistoryFragment extends Fragment {

	int popupWidth, popupHeight;
	View inflateProblem;
	String _osoap, oPostURL;
	Intent _oIntent;

	ImageView _btnHome, _oMenu;
	ProgressDialog _oProgressDialog_chiefcomplaint;
	RelativeLayout _oMenuProfile, _oMenuNonAllergy, _oMenuEmergency,
			_oMenuProblemsEdit, _oMenuLogout, _oMenuAllergy, _oMenuappoi;
	LinearLayout oDataLayout;
	String _oAuthenticationKey;
	String _oHodoID;

	ServiceCall asyncTask = new ServiceCall();

	String decodedtext;
	String _oDecodedtext;
	Display display;
	int height, _popupwndWidth, _popupwndHeight;
	Display _display;
	Point _oPoint;

	InputMethodManager inputMethod;
	int Height, width;
	String strProblemID;
	ArrayAdapter_list2 ad;
	ListView list;

	private static final String TAG = "com.alteto.blueline";

	/**
	 * Parallel lists with one entry per BookedHistory element in document order; index i across
	 * all eight lists describes the same booking.
	 */
	ArrayList<String> book_pad_id = new ArrayList<String>();
	ArrayList<String> book_doctor_name = new ArrayList<String>();
	ArrayList<String> book_date = new ArrayList<String>();
	ArrayList<String> book_time = new ArrayList<String>();
	ArrayList<String> book_status = new ArrayList<String>();
	ArrayList<String> book_ref_no = new ArrayList<String>();
	ArrayList<String> book_confirm_status = new ArrayList<String>();
	ArrayList<String> book_doctor_title = new ArrayList<String>();
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.booking_history, container, false);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		_oAuthenticationKey = Utils.getSharedPeference(getActivity(),
				"AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(getActivity(), "HODO_ID");

		_oProgressDialog_chiefcomplaint = new ProgressDialog(getActivity());
		_oProgressDialog_chiefcomplaint.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_chiefcomplaint
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable, so Back can dismiss the spinner before the list arrives; the UI runnable
		// still calls dismiss later.
		_oProgressDialog_chiefcomplaint.setCancelable(true);
		_oProgressDialog_chiefcomplaint.show();

		// The Handler is created on the UI thread, so load() runs there 500 ms later, after the
		// view has been returned.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				load();

			}
		}, 500);

		return rootView;
	}

	/**
	 * Must run after onCreateView because it reads rootView. It builds the request on the calling
	 * thread and starts the worker that makes the network call.
	 */
	public void load() {
		list = (ListView) rootView.findViewById(R.id.book_list);
		String _oSoap = "<?xml version=\"1.0\"?>";
		_oSoap += "<Request RequestID=\"501\" AuthenticationKey='"
				+ _oAuthenticationKey + "'>";
		_oSoap += "<Params>";
		_oSoap += "<BookedHistory PatientID='" + _oHodoID + "' />";
		_oSoap += "</Params>";
		_oSoap += "</Request>";

		if (_oSoap != "") {

			final String postURL = getString(R.string.URL_HODO);
			final String soap = _oSoap;
			// Taken before the worker starts; the worker uses it to post back to the UI thread.
			final Activity act = getActivity();
			// the request runs on its own thread, the list is filled on the UI thread
			new Thread(new Runnable() {
				public void run() {

			// Called directly as a plain method, so the network wait blocks only this worker
			// thread.
			decodedtext = asyncTask.doInBackground(soap, postURL);

			Log.i(TAG, "the response of 501 is = " + decodedtext);

			book_pad_id = getData(decodedtext, "BookedHistory", "PAD_ID_PK");

			book_doctor_name = getData(decodedtext, "BookedHistory",
					"DoctorName");

			book_date = getData(decodedtext, "BookedHistory", "BookDate");

			book_time = getData(decodedtext, "BookedHistory", "BookTime");

			book_status = getData(decodedtext, "BookedHistory", "PaidStatus");

			book_ref_no = getData(decodedtext, "BookedHistory", "publicRefNo");
			book_confirm_status = getData(decodedtext, "BookedHistory",
					"comfirmedMsg");
			// The activity version does not read this attribute; it is passed to
			// ArrayAdapter_list2 as the last argument.
			book_doctor_title = getData(decodedtext, "BookedHistory", "TL_Name");

			act.runOnUiThread(new Runnable() {
				public void run() {
			ad = new ArrayAdapter_list2(act, book_pad_id,
					book_doctor_name, book_date, book_time, book_status,
					book_ref_no, _oAuthenticationKey, book_confirm_status,
					book_doctor_title);
			// Looked up through rootView, since a fragment has no findViewById of its own.
			list.setEmptyView(rootView.findViewById(R.id.empty_list_item));
			list.setAdapter(ad);
			list.invalidateViews();
			list.refreshDrawableState();
		_oProgressDialog_chiefcomplaint.dismiss();
				}
			});
				}
			}).start();
		}
	}

	/**
	 * Returns the named attribute of every element with the given tag, in document order, with ""
	 * where the attribute is absent. On a parse failure the exception is printed and an empty list
	 * is returned, never null.
	 */
	public ArrayList<String> getData(String data, String oTagName,
			String attributeName) {

		ArrayList<String> value = new ArrayList<String>();

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();

			is.setCharacterStream(new StringReader(data));
			Document doc = dBuilder.parse(is);

			NodeList nodes = doc.getElementsByTagName(oTagName);

			for (int i = 0, count = nodes.getLength(); i < count; i++) {
				Node node = nodes.item(i);
				Element e = (Element) node;

				String value1 = e.getAttribute(attributeName);

				value.add(value1);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return value;

	}

}
