/*
 * Submits a home-service booking for the items passed in the launching Intent, then either
 * confirms it offline or opens an online payment page. onCreate reads the user's key and ID from
 * shared preferences and the booking details from Intent extras. It builds a request XML with
 * RequestID 10016 that holds one Book element and one Item element per package, and posts it
 * through ServiceCall on a worker thread. The reply is read on the UI thread with Utils.xmlParse
 * and getData. A FunctionStatus of 0 shows the server message, an online_payment of 0 shows an
 * offline summary, and anything else loads the gateway in the WebView until its response URL
 * finishes. Values set in onCreate are read later by these callbacks, so they are kept in fields
 * rather than locals.
 */
package com.alteto.myhodo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.HomePkg;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class PaymentGatewayHomeBookingActivity extends Activity
{

	/**
	 * _osoap holds the whole request body and postURL the endpoint; both are set before the worker
	 * thread starts, because that thread reads them.
	 */
	String _oHodoID, _oAuthenticationKey, postURL, _osoap;// Hodo ID and
															// Authentication
															// key from
															// sharedpreference
	String _decodedtext, Description, Pref_Date, Pref_Time, Price, Address,
			get_chief_complaint, get_consulation_charge;// values from intent
	String reference_no_string, pad_id_string;// intent variables
	String get_booking_date, get_slot_id, get_doc_name,
			get_doc_spec, get_doc_im, get_doc_ID, get_patient_id,
			get_revisit_id; // values from intent
	String get_online_payment; // Values from intent
	/**
	 * doInBackground is called here as a plain blocking method from a worker thread, and its
	 * return value is the reply text.
	 */
	ServiceCall asyncTask = new ServiceCall();// HTTP reqst establish
	WebView payment_web;// webview variable
	NodeList nodelist; // xml parse variable
	InputMethodManager inputMethod;
	/**
	 * pad_id and reference_id are replaced wholesale by getData in the reply handler; index 0 of
	 * each feeds the payment step.
	 */
	ArrayList<String> pad_id = new ArrayList<String>();
	/**
	 * Replaced by the Intent's list in onCreate and forwarded unchanged to the offline summary
	 * screen.
	 */
	ArrayList<String> Service_name = new ArrayList<String>();
	ArrayList<String> reference_id = new ArrayList<String>();
	ProgressDialog _oProgressDialog_chiefcomplaint; // progress difalog
	/**
	 * Must be present in the Items extra, because the request loop calls size() on it.
	 */
	private ArrayList<HomePkg> pkgList = null; // booked items from intent

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_web);
		// Obtain the shared Tracker instance.
		MyHoDoApp application = (MyHoDoApp) getApplication();
		// The screen-view hit is sent on every onCreate, so a recreated activity reports again.
		Tracker t = application.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(PaymentGatewayHomeBookingActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Payment");
		Utils.setIcon(actionBar, this);
		_oProgressDialog_chiefcomplaint = new ProgressDialog(this);
		_oProgressDialog_chiefcomplaint.setMessage("Loading..");
		_oProgressDialog_chiefcomplaint.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		payment_web = (WebView) findViewById(R.id.pay_view);
		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// permitAll lifts every StrictMode thread check for the UI thread, so disk or network use
		// there is not flagged or penalised.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(policy);
		// geting value from shared preferences
		_oAuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(this, "HODO_ID");
		// intent
		get_online_payment = getIntent().getExtras().getString("online_payment");
		if (get_online_payment == null)
		{ // For online
			get_online_payment = "1";
		}
		Description = getIntent().getExtras().getString("Description");
		// For payment gateway purpose
		Description = "Home service booking-" + Description;
		Service_name = getIntent().getStringArrayListExtra("Service_name");
		Pref_Date = getIntent().getExtras().getString("Pref_Date");
		Pref_Time = getIntent().getExtras().getString("Pref_Time");
		Price = getIntent().getExtras().getString("Price");
		Address = getIntent().getExtras().getString("Address");
		// The unchecked cast relies on the sender having put an ArrayList of HomePkg under Items.
		pkgList = (ArrayList<HomePkg>) getIntent().getExtras().get("Items");
		// Base_Provider becomes the Book element's Provider_FK.
		String Base_Provider = Utils.getSharedPeference(this, "Base_Provider");
		try
		{
			// ******soap value for PROVIDER BOOK ********
			if (get_revisit_id == null)
			{
				get_revisit_id = "";
			}
			// The request is built by concatenation, and every attribute value goes through
			// escapeAttribute so that quotes or ampersands in user text cannot end the
			// single-quoted attributes early.
			_osoap = "<?xml version=" + "\"1.0\"?" + ">";
			_osoap =
					_osoap + "<Request RequestID=" + "\"10016\" "
							+ "AuthenticationKey='" + escapeAttribute(_oAuthenticationKey) + "'>";
			_osoap = _osoap + "<Params>";
			_osoap =
					_osoap + "<Book Provider_FK='" + escapeAttribute(Base_Provider)
							+ "' Description='" + escapeAttribute(Description)
							+ "' Address='" + escapeAttribute(Address)
							+ "' Patient_FK='" + escapeAttribute(_oHodoID)
							+ "' Pref_Date='" + escapeAttribute(Pref_Date)
							+ "' Pref_Time='" + escapeAttribute(Pref_Time)
							+ "'  Price='" + escapeAttribute(Price)
							+ "' Online_Payment='" + escapeAttribute(get_online_payment) + "'/>";
			// Adds one Item element per package, in list order; an empty list sends a Book with no
			// Item elements, and String.valueOf turns each getter's value into text before
			// escaping.
			for (int i = 0; i < pkgList.size(); i++)
			{
				HomePkg item = pkgList.get(i);
				_osoap =
						_osoap + "<Item Item_Ref_FK='" + escapeAttribute(String.valueOf(item.getRefNo()))
								+ "' Item_Category_FK='" + escapeAttribute(String.valueOf(item.getCategory()))
								+ "' Item_Description='" + escapeAttribute(String.valueOf(item.getDescription()))
								+ "' Item_Price='" + escapeAttribute(String.valueOf(item.getPrice())) + "' />";

			}
			_osoap = _osoap + "</Params>";
			_osoap = _osoap + "</Request>";
			if ((_osoap != ""))
			{
				postURL = getString(R.string.URL_HODO);
				// The booking request runs off the UI thread; its reply is shown on it.
				_oProgressDialog_chiefcomplaint.show();
				// Dialogs and the WebView must be used on the UI thread, which is why the reply
				// handling below is wrapped in runOnUiThread.
				new Thread(new Runnable()
				{
					public void run()
					{
				// The field is written before runOnUiThread is called, so the UI block reads the
				// finished reply.
				_decodedtext = asyncTask.doInBackground(_osoap, postURL);
				runOnUiThread(new Runnable()
				{
					public void run()
					{
				_oProgressDialog_chiefcomplaint.dismiss();
				try
				{
				System.out.println("_decodedtext:" + _decodedtext);
				// getData returns every BookedInfo ID in document order, or an empty list if the
				// reply cannot be parsed; e.g. a reply containing BookedInfo ID='7'
				// HCB_Public_No='R1' gives [7] here and [R1] for the reference.
				pad_id = getData(_decodedtext, "BookedInfo", "ID"); // Pad id Value
				reference_id = getData(_decodedtext, "BookedInfo", "HCB_Public_No"); // Reference
																						// number
																						// value
				// Response Function status for success or failure status
				String function_status =
						Utils.xmlParse(_decodedtext, "Response", "FunctionStatus");
				// Response Function status for success or failure message
				String Message_text = Utils.xmlParse(_decodedtext, "Response", "Message");
				// booking reference number from the response
				String cc =
						Utils.xmlParse(_decodedtext, "BookedInfo", "HCB_Public_No");

				// Branch order matters: a status of 0 takes precedence over the payment mode, so
				// the offline and online steps run only for any other status.
				if (function_status.equals("0"))
				{ // status 0: show the response message
					final AlertDialog.Builder alertDialog =
							new AlertDialog.Builder(PaymentGatewayHomeBookingActivity.this);
					alertDialog.setTitle("Message");
					alertDialog.setMessage(Message_text);
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Write your code here to execute after dialog
							_oProgressDialog_chiefcomplaint.show();
							// Starts HomeCareBookingActivity with NEW_TASK and CLEAR_TASK, which
							// empties the back stack so Back cannot return here, then finishes
							// this activity.
							Thread splashThread = new Thread(new Runnable()
							{
								public void run()
								{
									Intent i =
											new Intent(
													PaymentGatewayHomeBookingActivity.this,
													HomeCareBookingActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(i);
									_oProgressDialog_chiefcomplaint.dismiss();
									finish();
								}
							});
							splashThread.start();
						}
					});

					alertDialog.show();

				}
				else if (get_online_payment.equals("0"))
				{ // Offline
					// system
					final AlertDialog.Builder alertDialog =
							new AlertDialog.Builder(PaymentGatewayHomeBookingActivity.this);
					alertDialog.setTitle("Message");
					alertDialog.setMessage("Your Booking has been done Successfully");
					// The cart is cleared as soon as the offline success dialog is built, before
					// the user presses OK.
					Utils.clearCart(PaymentGatewayHomeBookingActivity.this);

					LayoutInflater inflater = getLayoutInflater();
					// dialog_summary supplies the view whose ref_text shows the HCB_Public_No
					// taken from the reply.
					View layout = inflater.inflate(R.layout.dialog_summary, null);
					alertDialog.setView(layout);
					TextView ref = (TextView) layout.findViewById(R.id.ref_text);
					ref.setText(cc);

					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Write your code here to execute after dialog
							_oProgressDialog_chiefcomplaint.show();
							Thread splashThread = new Thread(new Runnable()
							{
								public void run()
								{
									// No flags are set, so the summary screen is pushed onto the
									// current task and receives the Service_name list from the
									// launching Intent.
									Intent i =
											new Intent(
													PaymentGatewayHomeBookingActivity.this,
													SummaryServiceBookActivity.class); // Redirect
																						// to
																						// service
																						// booking
																						// summary
																						// page
									i.putExtra("Service_name", Service_name);
									startActivity(i);
									_oProgressDialog_chiefcomplaint.dismiss();
									finish(); // Close current activity
								}
							});
							splashThread.start();
						}
					});

					alertDialog.show();
				}
				else
				{ // Online payment gateway
					// A reply without BookedInfo leaves both lists empty, so get(0) throws
					// IndexOutOfBoundsException and the catch below reports the error instead of
					// opening the gateway.
					pad_id_string = pad_id.get(0); // Pad Id based on
					reference_no_string = reference_id.get(0);
					// appointment ID. This value get
					// from quewry and pass to next intent
					String main_url = getString(R.string.MOBILE_PG_URL) + "?sid=";
					String url;
					// Example: with key K, Price 500 and reference R1, the result is
					// MOBILE_PG_URL?sid=K&charge=500&refno=R1&txn_for=HCB&description=Home Care
					// Booking.
					url =
							main_url + _oAuthenticationKey + "&charge="
									+ Price + "&refno="
									+ reference_no_string
									+ "&txn_for=HCB&description=Home Care Booking";
					System.out.println("PG>>URL" + url);
					payment_web.getSettings().setJavaScriptEnabled(true);
					payment_web.setWebViewClient(new WebViewClient()
					{
						// Keeps every link the gateway follows inside this WebView rather than
						// handing it to another app.
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url)
						{
							view.loadUrl(url);
							return false;
						}

						public void onPageFinished(WebView view, final String url)
						{
							// onPageFinished fires for every finished page, so only a URL that
							// contains MOBILE_PG_RESPONSE_URL anywhere, whatever query it carries,
							// ends the flow; gateway pages before it are ignored.
							String final_url = getString(R.string.MOBILE_PG_RESPONSE_URL);// PG
																							// mobile
																							// response
																							// URL
																							// in
																							// strings
																							// resource
							if (url.indexOf(final_url) >= 0)
							{
								_oProgressDialog_chiefcomplaint.show();
								Thread splashThread = new Thread(new Runnable()
								{
									public void run()
									{
										// SummaryPageActivity receives the final gateway URL, the
										// booking ID, the reference number and HomeCare=1, which
										// marks this flow.
										Intent i =
												new Intent(
														PaymentGatewayHomeBookingActivity.this,
														SummaryPageActivity.class); // Redirect
																					// to
																					// appointment
																					// normal
																					// summary
																					// page
										i.putExtra("loading_url", url);
										i.putExtra("PAD_ID", pad_id_string);
										i.putExtra("ref_no", reference_no_string);
										i.putExtra("HomeCare", "1");
										startActivity(i);
										_oProgressDialog_chiefcomplaint.dismiss();
										finish();
									}
								});
								splashThread.start();
							}
						}
					});
					// open URL in webview
					payment_web.loadUrl(url);

				}
				}
				catch (Exception e)
				{ // no reply, no status or no BookedInfo: the booking did not go through
					Utils.Exception(PaymentGatewayHomeBookingActivity.this);
				}
					}
				});
					}
				}).start();

			}

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Null stays null; otherwise TextUtils.htmlEncode escapes <, >, &, ' and ", e.g. Lane's End &
	 * Co becomes Lane&#39;s End &amp; Co, which keeps the value inside its single-quoted
	 * attribute.
	 */
	private static String escapeAttribute(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Parses the whole reply with DOM and collects attributeName from each tagName element in
	 * document order; a missing attribute adds an empty string, and a null or unparsable input
	 * prints the stack trace and returns an empty list.
	 */
	public ArrayList<String> getData(String data, String tagName, String attributeName)
	{
		// ArrayList variables
		ArrayList<String> value = new ArrayList<String>();
		try
		{   // XML parsing starting
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// external entities resolve to nothing
			dBuilder.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			Document doc = dBuilder.parse(is);
			// getElementsByTagName searches the whole tree, so it does not matter how deeply the
			// elements are nested.
			NodeList nodes = doc.getElementsByTagName(tagName);
			int length = nodes.getLength();
			for (int i = 0; i < length; i++)
			{
				Node node = nodes.item(i);
				Element e = (Element) node;
				String value1 = e.getAttribute(attributeName);
				value.add(value1);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Up always targets MainAppActivity, whichever screen launched this one.
				Intent upIntent = new Intent(this, MainAppActivity.class);
				if (NavUtils.shouldUpRecreateTask(this, upIntent))
				{
					// This activity is NOT part of this app's task, so create a new task
					// when navigating up, with a synthesized back stack.
					TaskStackBuilder.from(this)
							// Add all of this activity's parents to the back stack
							.addNextIntent(upIntent)
									// Navigate up to the closest parent
							.startActivities();
					finish();
				}
				else
				{
					// This activity is part of this app's task, so simply
					// navigate up to the logical parent activity.
					finish();
				}

				// Returning true marks the Home press as handled; any other item falls through to
				// the superclass.
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The start and stop reports pair up so that Google Analytics sees when this screen
		// becomes visible and when it is hidden.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed()
	{

		// onBackPressed
		Intent upIntent = new Intent(this, MainAppActivity.class);

		// Back first opens MainAppActivity and then lets the default handling finish this
		// activity, so the payment screen does not stay on the stack.
		startActivity(upIntent);

		super.onBackPressed();
	}

}
