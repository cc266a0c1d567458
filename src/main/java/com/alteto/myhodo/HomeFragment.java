/*
 * Drives the signed-out start screen. The sign-in button calls signIn, which checks the mobile
 * number, shows a blocking spinner and sends the sign-in request on a worker thread. On status "1"
 * it stores the returned key, one-time code, number and country code under temporary preference
 * keys, and opens the verification screen with the same values as extras. Otherwise it toasts the
 * server's message, or a default text when that message is empty. The card-login button swaps
 * QrScanFragment into the frame and adds it to the back stack, so Back returns here.
 */
package com.alteto.myhodo;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

/**
 * Signed-out home: sign in with a mobile number (request 10001, then SignInVerifyActivity) or
 * open the card/QR login of QrScanFragment.
 */
public class HomeFragment extends Fragment {

	private static final String TAG = "com.alteto.myhodo";
	/**
	 * One ServiceCall is shared by every sign-in attempt. Here only its doInBackground is called,
	 * and it is called directly on the worker thread.
	 */
	ServiceCall asyncTask = new ServiceCall();
	ProgressDialog _oProgressDialog_mainActivity;
	EditText mobile_no, country_code;
	/**
	 * These are set before the thread starts and read inside it. message is a field so that the
	 * UI-thread toast can read it.
	 */
	String MobileNo, CountryCode, message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		mobile_no = (EditText) rootView.findViewById(R.id.home_mobile_no);
		country_code = (EditText) rootView.findViewById(R.id.home_country_code);
		Button sign_in = (Button) rootView.findViewById(R.id.home_sign_in);
		Button card_login = (Button) rootView.findViewById(R.id.home_card_login);
		sign_in.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signIn();
			}
		});
		card_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getFragmentManager().beginTransaction().replace(R.id.frame_container, new QrScanFragment())
						.addToBackStack(null).commit();
			}
		});
		return rootView;
	}

	public void signIn() {
		MobileNo = mobile_no.getText().toString().trim();
		CountryCode = country_code.getText().toString().trim();
		// Only an empty mobile number is rejected here. An empty country code is sent as an empty
		// attribute.
		if (MobileNo.equals("")) {
			Toast.makeText(getActivity(), getString(R.string.home_enter_mobile), Toast.LENGTH_SHORT).show();
			return;
		}
		_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_mainActivity.setCancelable(false);
		_oProgressDialog_mainActivity.show();
		// The activity is captured once on the UI thread, so the worker never calls getActivity,
		// which returns null after the fragment detaches.
		final android.app.Activity act = getActivity();
		new Thread(new Runnable() {
			public void run() {
				try {
					String _oSoap = "<?xml version=\"1.0\"?>";
					_oSoap += "<Request RequestID=\"10001\">";
					_oSoap += "<Params>";
					// Both inputs are escaped, so a quote typed by the user cannot end the
					// single-quoted attributes.
					_oSoap += "<SignIn MobileNo='" + TextUtils.htmlEncode(MobileNo) + "' CountryCode='" + TextUtils.htmlEncode(CountryCode) + "' />";
					_oSoap += "</Params>";
					_oSoap += "</Request>";
					String _oDecodedtext = asyncTask.doInBackground(_oSoap, act.getString(R.string.URL_HODO));
					Log.i(TAG, "the response for 10001 = " + _oDecodedtext);
					String status = Utils.xmlParse(_oDecodedtext, "Response", "FunctionStatus");
					message = Utils.xmlParse(_oDecodedtext, "Response", "Message");
					// "1" is the only success value; any other status goes to the toast branch.
					if (status.equals("1")) {
						String AuthenticationKey = Utils.xmlParse(_oDecodedtext, "Response", "AuthenticationKey");
						String OTP = Utils.xmlParse(_oDecodedtext, "Response", "OTP");
						// The pending sign-in is kept both in Temp-prefixed preferences and in the
						// extras below, so the preferences and the next screen hold the same
						// values.
						Utils.setSharedPreferences(act, "TempAuthenticationKey", AuthenticationKey);
						Utils.setSharedPreferences(act, "TempOTP", OTP);
						Utils.setSharedPreferences(act, "TempMobileNo", MobileNo);
						Utils.setSharedPreferences(act, "TempCountryCode", CountryCode);
						Intent i = new Intent(act, SignInVerifyActivity.class);
						i.putExtra("AuthenticationKey", AuthenticationKey);
						i.putExtra("OTP", OTP);
						i.putExtra("MobileNo", MobileNo);
						i.putExtra("CountryCode", CountryCode);
						act.startActivity(i);
					} else {
						act.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(act, message == null || message.equals("") ? act.getString(R.string.home_signin_failed) : message, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					act.runOnUiThread(new Runnable() {
						public void run() {
							Utils.Exception(act.getApplicationContext());
						}
					});
				}
				// This runs after both the success path and the failure path, so the spinner is
				// dismissed however the request ended.
				if (_oProgressDialog_mainActivity.isShowing()) {
					_oProgressDialog_mainActivity.dismiss();
				}
			}
		}).start();
	}
}
