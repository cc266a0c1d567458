/*
 * Shows a payment gateway page in a WebView to recharge the wallet by an amount passed in the
 * intent, then hands the gateway's result to UpdateWalletActivity. onCreate reads the stored
 * session key and HODO_ID, builds the gateway URL with txn_for REC and loads it. When a loaded URL
 * contains the configured response URL, the client shows a spinner and, on a new thread, fetches
 * that URL as XML. That thread copies the Response element's attributes into the activity's fields
 * and starts the wallet screen with them. Unlike the invoice flow, this activity is not finished
 * after the handover.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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

public class PaymentGatewayRechargeActivity extends Activity {

	ProgressDialog _oProgressDialog_chiefcomplaint;
	String _oAuthenticationKey, _oHodoID;
	String get_doc_ID, get_slot_id, get_booking_date, get_doc_name,
			get_doc_spec, get_patient_id, get_chief_complaint, get_online_payment,
			get_consulation_charge, get_revisit_id, get_doc_im;
	InputMethodManager inputMethod;
	WebView payment_web;
	ServiceCall asyncTask = new ServiceCall();
	/**
	 * amount comes from the intent; message, PAY_ID, TOKEN and REF_NO are filled by the worker
	 * thread from the Response element and stay null if none is found.
	 */
	String amount, message, _decodedtext, PAY_ID, TOKEN, REF_NO;
	ArrayList<String> pad_id = new ArrayList<String>(),
			reference_id = new ArrayList<String>();
	NodeList nodelist;
	/**
	 * Starts at "0" and is forced back to "0" on any fetch or parse failure, so the wallet screen
	 * gets "0" whenever no Response element was read.
	 */
	String STATUS = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_web);

		Tracker t = ((MyHoDoApp) getApplication())
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(PaymentGatewayRechargeActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Payment");

		Utils.setIcon(actionBar, this);

		_oProgressDialog_chiefcomplaint = new ProgressDialog(this);
		_oProgressDialog_chiefcomplaint.setMessage("Loading..");
		_oProgressDialog_chiefcomplaint
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		payment_web = (WebView) findViewById(R.id.pay_view);

		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		_oAuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(this, "HODO_ID");

		// The caller must pass an "amount" string extra; getExtras() is null when the intent
		// carries no extras, and this line sits outside the try below.
		amount = getIntent().getExtras().getString("amount");

		try {

			String final_url;

			if (get_revisit_id == null)
				get_revisit_id = "";

			final String reference_no_string = _oHodoID;
			// refno is the stored HODO_ID rather than a per-payment id; with amount "500" the
			// query reads ?sid=...&charge=500&refno=...&txn_for=REC&description=Recharge Wallet.
			final_url = getString(R.string.MOBILE_PG_URL)
					+ "?sid="
					+ _oAuthenticationKey
					+ "&charge=" + amount 
					+ "&refno=" + reference_no_string 
					+ "&txn_for=REC"
					+ "&description=Recharge Wallet";

			System.out.println("URL PG:" + getString(R.string.MOBILE_PG_URL));

			payment_web.getSettings().setJavaScriptEnabled(true);
			payment_web.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading every link in this same WebView keeps the gateway flow inside the
					// view, so the final response page also reaches onPageFinished.
					view.loadUrl(url);
					return false;
				}

				@Override
				public void onPageFinished(WebView view, final String url) {
					// A substring match, so the response URL followed by a query string still
					// counts as the end of the payment.
					String final_url = getString(R.string.MOBILE_PG_RESPONSE_URL);

					// The gateway ends on the response URL, whose XML carries the payment result
					if (url.indexOf(final_url) >= 0) {
						// The spinner covers the wait while the thread downloads the result, and
						// is dismissed only after the wallet screen has been started.
						_oProgressDialog_chiefcomplaint.show();
						// The result is downloaded and read off the UI thread, then passed on.
						Thread thread_pay = new Thread(new Runnable() {

							public void run() {
						try {
							URL xmlUrl = new URL(url);

							DocumentBuilderFactory dbf = DocumentBuilderFactory
									.newInstance();
							DocumentBuilder db;
							db = dbf.newDocumentBuilder();

							// The response URL is fetched a second time, outside the WebView, and
							// its body is parsed as XML.
							Document doc = db.parse(new InputSource(xmlUrl
									.openStream()));
							doc.getDocumentElement().normalize();
							nodelist = doc.getElementsByTagName("Response");
							// Each Response element overwrites the fields, so when there are
							// several the last one wins.
							for (int temp = 0; temp < nodelist.getLength(); temp++) {
								Node nNode = nodelist.item(temp);
								if (nNode.getNodeType() == Node.ELEMENT_NODE) {
									Element eElement = (Element) nNode;
									message = eElement.getAttribute("msg");
									STATUS = eElement.getAttribute("status");
									PAY_ID = eElement.getAttribute("payid");
									REF_NO = eElement.getAttribute("refno");
									TOKEN = eElement.getAttribute("token");
									System.out.println("pg values vvvvvvvvvvvvvvvvvvvvvvvvvvv"
													+ message
													+ ","
													+ STATUS);
								}
							}
						} catch (Exception e) {
							STATUS = "0";
							Log.e("Error", e.getMessage());
							System.out.println("xml pg errr:"+e);
							e.printStackTrace();
						}

								// The reference is passed under "ref_no" here, and the amount is
								// the intent's string as received.
								Intent returnIntent = new Intent(PaymentGatewayRechargeActivity.this,
										UpdateWalletActivity.class);
								returnIntent.putExtra("loading_url", url);
								returnIntent.putExtra("message", message);
								returnIntent.putExtra("ref_no", REF_NO);
								returnIntent.putExtra("STATUS", STATUS);
								returnIntent.putExtra("amount", amount);
								startActivity(returnIntent);
								// No finish() follows, so this payment page stays on the back
								// stack beneath UpdateWalletActivity.
								_oProgressDialog_chiefcomplaint.dismiss();

							}
						});
						thread_pay.start();
					}
				}
			});

			payment_web.loadUrl(final_url);

		} catch (Exception e) {

			System.out.println("pg exception "+e);
		}

	}

	class MyJavaScriptInterface {
		public void showHTML(String html) {

		}

	}

	/**
	 * Parses xmlString and returns the valueToSearch attribute of each parentTag element in
	 * document order, with an empty string where the attribute is missing. On an error the
	 * exception is printed and the list collected so far is returned, never null; for <r><Response
	 * status="1"/></r>, getData(xml, "Response", "status") gives [1].
	 */
	public ArrayList<String> getData(String xmlString, String parentTag,
			String valueToSearch) {
		ArrayList<String> value = new ArrayList<String>();
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlString));
			Document doc = dBuilder.parse(is);
			NodeList nodes = doc.getElementsByTagName(parentTag);
			int a = nodes.getLength();
			for (int i = 0; i < a; i++) {
				Node node = nodes.item(i);
				Element e = (Element) node;
				String value1 = e.getAttribute(valueToSearch);
				value.add(value1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// Up always finishes this screen and returns true; MainAppActivity is started first
			// only when NavUtils reports that the task must be recreated.
			Intent upIntent = new Intent(this, MainAppActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {

				// This activity is NOT part of this app's task, so create a new
				// task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(this)
						.addNextIntent(upIntent)
						// Navigate up to the closest parent
						.startActivities();
				finish();
			} else {

				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				finish();
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with reportActivityStop in onStop so the analytics library sees when this
	    // activity starts and stops.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
