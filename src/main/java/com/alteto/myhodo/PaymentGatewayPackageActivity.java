/*
 * Buys a package for the signed-in user, then either confirms it offline or opens an online
 * payment page. onCreate reads the key, user ID and provider from shared preferences, and the
 * package name, price, ID and payment mode from Intent extras. It builds a request XML with
 * RequestID 10018 that holds a single Buy element, and posts it through ServiceCall on a worker
 * thread. On the UI thread, the reply's FunctionStatus and its BookedInfo IDs decide the outcome.
 * Status 0 shows the server message, an online_payment of 0 opens summarypkgoffline, and anything
 * else loads the gateway in the WebView until its response URL finishes. Up and Back both lead to
 * MainAppActivity.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

public class PaymentGatewayPackageActivity extends Activity
{
	/**
	 * Tag for every Log.i call in this class.
	 */
	private static final String TAG = "com.alteto.blueline";
	String Package_Name, Pref_Date, Pref_Time, Price, _decodedtext, Package_FK,
			reference_no_string, pad_id_string;// value from intent
	String get_booking_date, get_slot_id, get_chief_complaint, get_doc_name,
			get_consulation_charge, get_doc_spec, get_doc_im, get_doc_ID,
			get_patient_id, get_revisit_id;
	/**
	 * Payment mode from the Intent: 0 selects the offline branch, and a missing value becomes 1.
	 */
	String get_online_payment;
	String _osoap, Address; // soap strinf for xml parsing
	String Description;
	String _oHodoID, _oAuthenticationKey, postURL; // hodo id and auth key from shared preferences

	/**
	 * Its doInBackground is called as a plain blocking method from the worker thread below.
	 */
	ServiceCall asyncTask = new ServiceCall(); // HTTP request establish
	WebView payment_web;
	NodeList nodelist;
	InputMethodManager inputMethod;
	ProgressDialog _oProgressDialog_chiefcomplaint; // progress bar
	/**
	 * Filled by getData from the reply; index 0 becomes pad_id_string for the summary screen.
	 */
	ArrayList<String> pad_id = new ArrayList<String>();
	ArrayList<String> reference_id = new ArrayList<String>();
	private ArrayList<HomePkg> pkgList = null;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_web);// layout for payment web view
		Log.i(TAG, "_paymentgateway package activity oncreate");
		MyHoDoApp application = (MyHoDoApp) getApplication();
		Tracker t = application.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(PaymentGatewayPackageActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		// / actionbar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Payment");
		Utils.setIcon(actionBar, this); // icon view
		_oProgressDialog_chiefcomplaint = new ProgressDialog(this);
		_oProgressDialog_chiefcomplaint.setMessage("Loading..");
		_oProgressDialog_chiefcomplaint.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		payment_web = (WebView) findViewById(R.id.pay_view);
		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// permitAll removes every StrictMode thread check on the UI thread, so disk or network use
		// there is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(policy);
		// shared preference value based on key
		_oAuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(this, "HODO_ID");
		String Base_Provider = Utils.getSharedPeference(this, "Base_Provider");
		// values from intent
		Package_Name = getIntent().getExtras().getString("Package_Name");
		Price = getIntent().getExtras().getString("Price");
		Package_FK = getIntent().getExtras().getString("Package_ID");
		get_online_payment = getIntent().getExtras().getString("online_payment");

		// Defaults to 1 when the extra is absent, so the gateway branch runs unless the caller
		// sends 0.
		if (get_online_payment == null)
		{
			get_online_payment = "1";
		}
		try
		{
			// ******soap for booking package history *************//
			if (get_revisit_id == null)
			{
				get_revisit_id = "";
			}
			// Each value is escaped before it goes into a single-quoted attribute; unlike the home
			// booking request, this one holds exactly one Buy element and no per-item list.
			_osoap = "<?xml version=" + "\"1.0\"?" + ">";
			_osoap =
					_osoap + "<Request RequestID=" + "\"10018\" "
							+ "AuthenticationKey='" + escapeAttribute(_oAuthenticationKey) + "'>";
			_osoap = _osoap + "<Params>";
			_osoap =
					_osoap + "<Buy Provider_FK='" + escapeAttribute(Base_Provider) +
							"'  Package_FK='" + escapeAttribute(Package_FK) + "' Price='" + escapeAttribute(Price) +
							"' Patient_FK='" + escapeAttribute(_oHodoID) + "' Online_Payment='"
							+ escapeAttribute(get_online_payment) + "'/>";
			_osoap = _osoap + "</Params>";
			_osoap = _osoap + "</Request>";

			// *********** soap end ****************/
			// passing the soap request and url to DoinBackground for connection
			// to
			// webservice via ServiceCall Class
			if ((_osoap != ""))
			{
				Log.i(TAG, "_osoap if condition in paymentgatewaypackageactivity ");
				postURL = getString(R.string.URL_HODO);
				// Shown before the worker starts and dismissed first thing in the UI callback,
				// whatever the reply holds.
				_oProgressDialog_chiefcomplaint.show();
				// the booking request runs off the UI thread; its reply is shown on it
				new Thread(new Runnable()
				{
					public void run()
					{
						// Blocks this worker until the reply text returns, and stores it in the
						// field that the UI callback reads.
						_decodedtext = asyncTask.doInBackground(_osoap, postURL);
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								_oProgressDialog_chiefcomplaint.dismiss();
								try
								{
									String function_status =
											Utils.xmlParse(_decodedtext, "Response", "FunctionStatus");
									String Message_text = Utils.xmlParse(_decodedtext, "Response", "Message");
									// Collected before the status check so that the gateway branch
									// can use index 0; an unparsable reply gives an empty list.
									pad_id = getData(_decodedtext, "BookedInfo", "ID");
									// A status of 0 is checked first, so the payment-mode branches
									// run only for any other status.
									if (function_status.equals("0"))
									{
										final AlertDialog.Builder alertDialog =
												new AlertDialog.Builder(PaymentGatewayPackageActivity.this);
										alertDialog.setTitle("Message");
										alertDialog.setMessage(Message_text);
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
														Intent i =
																new Intent(
																		PaymentGatewayPackageActivity.this,
																		MainAppActivity.class);
														// MainAppActivity starts on a fresh task with the
														// back stack cleared, and this activity finishes, so
														// Back cannot return to the payment screen.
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
									{
										Log.i(TAG, "the online payment in packaghgs isss === "
												+ get_online_payment);
										// The offline path shows no dialog and goes straight to
										// summarypkgoffline without passing any extras.
										Intent i =new Intent(PaymentGatewayPackageActivity.this,summarypkgoffline.class);
										startActivity(i);
										finish();
									}
					                else{
										Log.i(TAG, "else condition of  if (_osoap != ) "
												+ " in paymentgatewaypackageactivity ");
										// get(0) throws if the reply held no BookedInfo, and the
										// catch below then ends the handling without loading the
										// gateway.
										pad_id_string = pad_id.get(0); // Pad Id based on
					                    // appointment ID. This value get
					                    // from quewry and pass to next intent
										String main_url = getString(R.string.MOBILE_PG_URL) + "?sid=";
										// Example: with key K, Price 300 and Package_Name Basic,
										// the result is
										// MOBILE_PG_URL?sid=K&charge=300&txn_for=PKG&description=Buy
										// Basic; no refno is sent in this flow.
										String url;   // url value for online apyment for slot history and
					                    // package history
										url =main_url + _oAuthenticationKey + "&charge="
					                            + Price+ "&txn_for=PKG&description=Buy " + Package_Name;
										Log.i(TAG, "PG>>URL" + url);
										Log.i(TAG, "the appended url = " + url);
										payment_web.getSettings().setJavaScriptEnabled(true);
										payment_web.setWebViewClient(new WebViewClient()
										{
											// Keeps navigation inside this WebView instead of
											// handing links to another app.
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url)
											{
												Log.i(TAG,"inside shouldOverrideUrlLoading of paymentgatewaypackageactivity");
												view.loadUrl(url);
												return false;
											}

											// Runs for every finished page; only a URL that
											// contains MOBILE_PG_RESPONSE_URL ends the flow, and
											// gateway pages before it are ignored.
											public void onPageFinished(WebView view, final String url)
											{
												// Key value in strings
												String final_url = getString(R.string.MOBILE_PG_RESPONSE_URL);

												// to confirm the mobile response URL is contained
												// in url
												if (url.indexOf(final_url) >= 0)
												{
													_oProgressDialog_chiefcomplaint.show();
													Log.i(TAG,"befre intent of Intent(PaymentGatewayPackageActivity.this, SummaryPackageActivity.class) "+ url);
													// Stores ifskip as 1 in shared preferences before
													// leaving for the summary.
													Utils.setSharedPreferences(PaymentGatewayPackageActivity.this,"ifskip", "1");

													// Here the summary is started directly on the UI
													// thread, not from a helper thread, with the final
													// URL, the booking ID and the package name.
													Intent i =new Intent(PaymentGatewayPackageActivity.this, SummaryPackageActivity.class);
													i.putExtra("loading_url", url);
													i.putExtra("PAD_ID", pad_id_string);
													i.putExtra("Package_Name", Package_Name);
													startActivity(i);
													finish();
													_oProgressDialog_chiefcomplaint.dismiss();
												}
											}
										});


										payment_web.loadUrl(url);
									}
								}
								catch (Exception e)
								{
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
	 * Uses the same encoding as every request attribute: null stays null, and e.g. 5" pack becomes
	 * 5&quot; pack.
	 */
	private static String escapeAttribute(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	// pad id based on query value
	public ArrayList<String> getData(String data, String tagName, String attributeName)
	{
		// Each tagName element in the parsed reply adds one entry, in document order; a missing
		// attribute gives an empty string, and a parse failure prints the stack trace and returns
		// the empty list.
		ArrayList<String> value = new ArrayList<String>();
		try
		{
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
	// /action bar intent to main page

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
			case android.R.id.home:
				// Up always goes to MainAppActivity; shouldUpRecreateTask chooses between building
				// a fresh back stack and simply finishing.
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

				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	// main page intent from actionbar end

	@Override
	protected void onStart()
	{
		super.onStart();
		// Paired with the stop report in onStop so that Google Analytics sees when this screen is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	//// back button to main page

	@Override
	public void onBackPressed()
	{
		// onBackPressed

		Intent upIntent = new Intent(this, MainAppActivity.class);

		// Opens MainAppActivity before the default Back handling finishes this activity, so
		// leaving the payment screen always lands on the main page.
		startActivity(upIntent);

		super.onBackPressed();
	}

}
