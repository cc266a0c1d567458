/*
 * Catches incoming SMS broadcasts, pulls a verification code out of any message containing "Hodo
 * verification code", saves it to shared preferences with an auto-verify flag, and broadcasts
 * "VERIFY_OTP". verifyOTP separately sends a stored authentication key plus a code to the server
 * as an XML request on a worker thread. On success it turns the AvailableLogin elements of the
 * reply into signinuser objects and opens SignInSelectUserActivity; on failure it shows a toast.
 * verifyOTP passes its inputs to the worker thread through instance fields, so a second call on
 * the same instance overwrites what a running thread reads.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alteto.myhodo.objects.signinuser;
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

public class MySMSReceiver extends BroadcastReceiver {
	final SmsManager sms = SmsManager.getDefault();
	ProgressDialog _oProgressDialog_mainActivity;
	String p_AuthenticationKey;
	String p_re_otp_text;
	/**
	 * Called directly on verifyOTP's worker thread, so that thread blocks until the reply arrives.
	 */
	ServiceCall asyncTask = new ServiceCall();
	/**
	 * Set by verifyOTP and read later by the worker thread and the toast runnables, which all
	 * assume it is an Activity.
	 */
	Context Context1;
	private static final String TAG = "SMS";

	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.v(TAG, "there is a broadcast sms");
		final Bundle bundle = intent.getExtras();
		try {
			if (bundle != null) {
				// Each PDU is decoded and checked on its own; if the bundle has no "pdus" entry
				// the loop throws and the catch below only logs it.
				final Object[] pdusObj = (Object[]) bundle.get("pdus");
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					String phoneNumber = currentMessage
							.getDisplayOriginatingAddress();

					String senderNum = phoneNumber;
					String message = currentMessage.getDisplayMessageBody();
					Log.i("SmsReceiver", "senderNum: " + senderNum);
					// Messages without this exact phrase are ignored.
					if (message.contains("Hodo verification code")) {
						// The code sits between the first ':' and the first '.'
						String p_p_re_otp_text = message.substring(
								message.indexOf(":") + 1, message.indexOf("."));

						// For "Hodo verification code: 4821. Thanks" the stored value is " 4821"
						// with its leading space, since only the ':' is skipped; with no '.' in
						// the body indexOf gives -1, substring throws and the outer catch logs it.
						Utils.setSharedPreferences(context,
								"TempOTPRecieved", p_p_re_otp_text);
						Utils.setSharedPreferences(context,
								"AutoVerify", "1");
						// Sent only after both preferences are written, so a listener reacting to
						// it can already read the code.
						context.sendBroadcast(new Intent("VERIFY_OTP"));
					}

				} // end for loop
			}
		} catch (Exception e) {
			Log.e("SmsReceiver", "Exception smsReceiver" + e);
		}
	}

	/**
	 * Must run on the UI thread because it creates and shows a dialog; it returns at once, before
	 * the server replies, and the outcome shows up as a started activity or a toast.
	 */
	public String verifyOTP(String p_p_re_otp_text, Context context) {
		String result = "";
		this.Context1 = context;
		try {
			p_AuthenticationKey = Utils.getSharedPeference(context,
					"TempAuthenticationKey");
			this.p_re_otp_text = p_p_re_otp_text;
			_oProgressDialog_mainActivity = new ProgressDialog(context);
			_oProgressDialog_mainActivity.setMessage(context
					.getString(R.string.loading_msg));
			_oProgressDialog_mainActivity
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_oProgressDialog_mainActivity.setCancelable(false);
			_oProgressDialog_mainActivity.show();
			new Thread(new Runnable() {
				// One signinuser is built per element named TagName; a parse error is printed and
				// whatever was collected so far, possibly an empty list, is returned.
				public ArrayList<signinuser> getData(String data, String TagName,
						String Attribute) {
					ArrayList<signinuser> value = new ArrayList<signinuser>();
					try {
						DocumentBuilderFactory dbFactory = DocumentBuilderFactory
								.newInstance();
						DocumentBuilder dBuilder = dbFactory
								.newDocumentBuilder();
						InputSource is = new InputSource();
						is.setCharacterStream(new StringReader(data));

						Document doc = dBuilder.parse(is);
						NodeList nodes = doc.getElementsByTagName(TagName);
						int nodeCount = nodes.getLength();
						for (int i = 0; i < nodeCount; i++) {
							Node node = nodes.item(i);

							// getElementsByTagName yields only elements, so the cast holds; an
							// absent attribute reads as an empty string.
							Element e = (Element) node;
							signinuser value1 = new signinuser();
							value1.setHodo_id(e.getAttribute("HODO_ID"));
							value1.setName(e.getAttribute("HL_Name"));
							value1.setHUT_UserType(e
									.getAttribute("HUT_UserType"));
							value1.setHUT_DisplayName(e
									.getAttribute("HUT_DisplayName"));
							value.add(value1);
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return value;
				}

				@Override
				public void run() {
					try {
						String Soap = "<?xml version=\"1.0\"?>";
						Soap = Soap + "<Request RequestID=\"10002\" AuthenticationKey=\""
								+ p_AuthenticationKey + "\" >";
						Soap = Soap + "<Params>";
						// The code is HTML-encoded so a quote or ampersand in it cannot break the
						// single-quoted attribute; a null code becomes the text "null".
						Soap = Soap + "<SignInVerify OTP='"
								+ TextUtils.htmlEncode(String.valueOf(p_re_otp_text))
								+ "' />";
						Soap = Soap + "</Params>";
						Soap = Soap + "</Request>";

						String decodedtext = asyncTask.doInBackground(Soap,
								Context1.getString(R.string.URL_HODO));
						Utils.xmlParse(decodedtext, "Response", "Message");
						// Only a FunctionStatus of exactly "1" counts as success; any other value
						// leads to the toast.
						if (Utils.xmlParse(decodedtext, "Response",
								"FunctionStatus").equals("1")) {

							ArrayList<signinuser> HODO_IDs = getData(
									decodedtext, "AvailableLogin", "HODO_ID");
							Intent i = new Intent(Context1,
									SignInSelectUserActivity.class);
							i.putExtra("AuthenticationKey", p_AuthenticationKey);
							i.putExtra("HODO_IDs", HODO_IDs);
							// These extras come from stored preferences, not from the code just
							// sent.
							i.putExtra("OTP", Utils.getSharedPeference(Context1,
									"TempOTP"));
							i.putExtra("MobileNo", Utils.getSharedPeference(
									Context1, "TempMobileNo"));
							i.putExtra("CountryCode", Utils.getSharedPeference(
									Context1, "TempCountryCode"));
							Context1.startActivity(i);
						} else {
							((Activity) Context1).runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(Context1,
											"Verification failed",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (Exception ex) {
						// Dismissed here first, so the isShowing check below does not dismiss it a
						// second time.
						_oProgressDialog_mainActivity.dismiss();
						Utils.Exception(Context1);
					}
					if (_oProgressDialog_mainActivity.isShowing()) {
						_oProgressDialog_mainActivity.dismiss();
					}
				}

			}).start();

		} catch (Exception ex) {
			// Covers failures before the thread starts, such as building or showing the dialog.
			final String errorMessage = ex.getMessage();
			((Activity) Context1).runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(Context1, "Verification failed " + errorMessage,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Always the empty string, since result is never reassigned.
		return result;
	}

}
