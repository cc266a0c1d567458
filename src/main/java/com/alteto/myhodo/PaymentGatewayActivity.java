/*
 * Books a doctor appointment and, if the booking needs an online payment, takes the patient
 * through a PayUmoney payment. onCreate reads the stored credentials and the booking details from
 * the launching Intent, posts an XML booking request (RequestID 504) on a worker thread, and
 * parses the XML reply on the UI thread. The reply's FunctionStatus and the online-payment flag
 * choose one of three outcomes: an error dialog that goes to the doctor's calendar, a success
 * dialog that opens booking history, or makePayment. makePayment builds the payment parameters,
 * gets a hash for them from the server through Volley and starts the SDK, whose result returns
 * through onActivityResult and is shown by showDialogMessage.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentGatewayActivity extends Activity{
	/**
	 * Booking and doctor details copied from the Intent extras in onCreate; the booking fields go
	 * into the request, and the doctor fields are passed on to the calendar screen if the booking
	 * is refused.
	 */
	String get_slot_id, get_booking_date, get_chief_complaint, get_revisit_id, get_online_payment, get_consulation_charge;
	String get_doc_name, get_doc_spec, get_doc_im, get_doc_ID, get_doc_title, get_patient_id;
	
	/**
	 * getemail comes from the Intent and is the email sent with the payment; _email is read from
	 * shared preferences.
	 */
	String	getemail,_email;
	ServiceCall asyncTask = new ServiceCall();
	/**
	 * Read from shared preferences in onCreate; the authentication key and HODO ID go into the
	 * booking request and come back to the server as udf1 and udf2 of the payment.
	 */
	String	_oAuthenticationKey,_oHodoID,_phone,_firstName;
	NodeList 				nodelist;
	private static final String TAG = "com.alteto";
	ProgressDialog 			_oProgressDialog_chiefcomplaint;
	WebView 				payment_web;	
	InputMethodManager      inputMethod ;
	/**
	 * Written on the worker thread and read only in the runnable that thread posts afterwards, so
	 * the reply is already set when the UI code reads it.
	 */
	String 					_decodedtext;
	String 	_productName = "DoctorAppoinment";
	private GoogleApiClient			client;
	
	/**
	 * Filled by getData from the BookedInfo elements of the reply; only the first entry of each
	 * list is used, as pad_id_string (udf3) and reference_no_string (transaction id).
	 */
	ArrayList<String> pad_id = new ArrayList<String>();
	ArrayList<String> reference_id = new ArrayList<String>();
	String reference_no_string,pad_id_string;
	/**
	 * Replaced in onCreate by the serialized doctor extra; if the extra is absent this becomes
	 * null and is passed on as null.
	 */
	DoctorProfile Det = new DoctorProfile();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_web);
		
		// Sends a screen-view hit for this activity to the app-wide tracker.
		Tracker t = ((MyHoDoApp) PaymentGatewayActivity.this
	            .getApplication()).getTracker(
	            MyHoDoApp.TrackerName.APP_TRACKER);
	    t.setScreenName(PaymentGatewayActivity.class.getName());
	    t.send(new HitBuilders.AppViewBuilder().build());
		
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Payment");
		Utils.setIcon(bar, PaymentGatewayActivity.this);
		
			
		_oProgressDialog_chiefcomplaint			=	new ProgressDialog(PaymentGatewayActivity.this);	
	        _oProgressDialog_chiefcomplaint.setMessage("Loading..");
	        _oProgressDialog_chiefcomplaint.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		payment_web = (WebView) findViewById(R.id.pay_view);	
		inputMethod   =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		_oAuthenticationKey				=	Utils.getSharedPeference(this, "AuthenticationKey");
		_oHodoID						=	Utils.getSharedPeference(this, "HODO_ID");	
		_firstName						=	Utils.getSharedPeference(this, "HL_Name");	
		_phone							=	Utils.getSharedPeference(this, "MobileNo");	
		_email							=	Utils.getSharedPeference(this, "HL_Email");	
		
		// A failed cast is caught here and leaves the default DoctorProfile in place.
		try {
			Det = (DoctorProfile) getIntent().getSerializableExtra("SearchDoctorDet");
		}  catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// These reads are outside any try, so the activity must be started with extras; a key that
		// is absent only yields null.
		get_slot_id = getIntent().getExtras().getString("slot_id");
		get_booking_date =  getIntent().getExtras().getString("booking_date");
		get_chief_complaint =  getIntent().getExtras().getString("chief_complaint");
		get_revisit_id =  getIntent().getExtras().getString("revisit_id");
		get_online_payment  = getIntent().getExtras().getString("online_payment");
		get_consulation_charge = getIntent().getExtras().getString("consultation_charge");
		get_doc_name = getIntent().getExtras().getString("get_doc_name");
		get_doc_spec =  getIntent().getExtras().getString("get_doc_spec");
		get_doc_im =   getIntent().getExtras().getString("get_doc_im");
		get_doc_ID = getIntent().getExtras().getString("get_doc_ID");
		get_doc_title = getIntent().getExtras().getString("get_doc_title");
		getemail=getIntent().getExtras().getString("getemail");
		
		try
		{
			// An empty string keeps the text "null" out of the ReVisit_CCID_FK attribute when
			// there is no revisit.
			if(get_revisit_id == null) {get_revisit_id = "";	}
			String 			_osoap								=		"<?xml version=\"1.0\"?>";
			_osoap												+=		"<Request RequestID=\"504\" AuthenticationKey='"+_oAuthenticationKey+"'>";
			_osoap												+=		"<Params>";
			// Only CC goes through escapeXmlAttribute; for example a complaint of fever & cough is
			// sent as fever &amp; cough. The other values are inserted unchanged.
			_osoap												+=		"<BookDoctor SlotID='"+get_slot_id+"' Date='"+get_booking_date+"' Patient_ID='"+_oHodoID+"' CC='"+escapeXmlAttribute(get_chief_complaint)+"' ReVisit_CCID_FK='"+get_revisit_id+"'  Collect_Payment_Online='"+get_online_payment+"' Consultation_Charge='"+get_consulation_charge+"' />";
			_osoap												+=		"</Params>";
			_osoap												+=		"</Request>";
			
			if (_osoap!="")
			{
				String postURL   =          getString(R.string.URL_HODO);
				final String request = _osoap;
				// The booking request runs off the UI thread; its reply is shown on it.
				_oProgressDialog_chiefcomplaint.show();
				new Thread(new Runnable() {
					public void run() {
				// A blocking call that returns the server's reply text for the posted request.
				_decodedtext 			=		asyncTask.doInBackground(request, postURL);
				runOnUiThread(new Runnable() {
					public void run() {
				_oProgressDialog_chiefcomplaint.dismiss();
				try {
				Log.i(TAG, "the responses for 504 = "+_decodedtext );
				// getData returns an empty list if the reply cannot be parsed, so these lists may
				// be empty.
				pad_id = getData(_decodedtext, "BookedInfo", "PAD_ID_PK");
				reference_id = getData(_decodedtext, "BookedInfo", "PAD_Public_RefNo");
				String function_status = Utils.xmlParse(_decodedtext,"Response","FunctionStatus" );
				String Message_text = Utils.xmlParse(_decodedtext,"Response","Message" );
				String cc = Utils.xmlParse(_decodedtext,"BookedInfo","PAD_Public_RefNo" );
				// A status of "0" means the server refused the booking; its Message text is shown
				// and OK returns to the doctor's calendar.
				if (function_status.equals("0")){

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(PaymentGatewayActivity.this);
					alertDialog.setTitle("Message");
					alertDialog.setMessage(Message_text);
					// Not cancelable, so the user can leave this dialog only through OK.
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							_oProgressDialog_chiefcomplaint.show();

							new Thread(new Runnable() {

								@Override
								public void run() {
									// Forwards the doctor details under the keys the calendar
									// screen reads, so it opens on the same doctor.
									Intent intent = new Intent(PaymentGatewayActivity.this, DoctorCalendarActivity.class);

									intent.putExtra("doctor_name",get_doc_name);
									intent.putExtra("doctor_speciali",get_doc_spec);
									intent.putExtra("doctor_image",get_doc_im);
									intent.putExtra("doctor_ID",get_doc_ID);
									intent.putExtra("SearchDoctorDet", Det);
									intent.putExtra("doctor_title",get_doc_title);

									startActivity(intent);
									_oProgressDialog_chiefcomplaint.dismiss();

								}} ).start();

						}
					});
					alertDialog.show();
				}else if(get_online_payment.equals("0")){
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(PaymentGatewayActivity.this);
					alertDialog.setTitle("Success");
					alertDialog.setMessage("You have successfully booked your appointment with"+" "+ getResources().getString(R.string.app_name));
					
					LayoutInflater inflater = getLayoutInflater();
				    // dialog_summary supplies the ref_text view that holds the reference number.
				    View layout = inflater.inflate(R.layout.dialog_summary, null);
				    alertDialog.setView(layout);
				    TextView ref_textview = (TextView) layout.findViewById(R.id.ref_text);
				    ref_textview.setText(cc);
					
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							_oProgressDialog_chiefcomplaint.show();

							new Thread(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(PaymentGatewayActivity.this, BookingHistoryActivity.class);
									
									startActivity(intent);
									_oProgressDialog_chiefcomplaint.dismiss();

								}} ).start();

						}
					});
					alertDialog.show();
				}else{
					// The booking is accepted and must be paid online: the first PAD id and
					// reference number are kept for makePayment.
					pad_id_string = pad_id.get(0);
					reference_no_string = reference_id.get(0);
					makePayment();
				}
				} catch (Exception e) {
					// no reply, no status or no BookedInfo: the booking did not go through
					Utils.Exception(PaymentGatewayActivity.this);
				}
					}
				});
					}
				}).start();
			}
		} //end of try
		catch(Exception e)
		{
		}
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	// Escapes text placed inside a single-quoted XML attribute of the request
	private static String escapeXmlAttribute(String s) {
		// & is replaced first so that the entities added by the later replacements are not escaped
		// again; for example a<b'c becomes a&lt;b&apos;c. String.valueOf turns a null into the
		// text "null".
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&apos;").replace("\"", "&quot;");
	}

	/**
	 * True only when Double.parseDouble accepts the text; for example "250" and "250.50" give true
	 * and "" or "abc" give false.
	 */
	private boolean isDouble(String s) {
		boolean retVal = false;
		try {
			Double.parseDouble(s);
			retVal = true;
		} catch (NumberFormatException e) {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Uses the consultation charge from the Intent when it parses as a number; for example "abc"
	 * gives 10.0, and a toast tells the user the default amount is being charged.
	 */
	private double getAmount() {
		Double amount;
		if (isDouble(get_consulation_charge)) {
			amount = Double.valueOf(get_consulation_charge);
		} else {
			amount = 10.0;
			Toast.makeText(getApplicationContext(), "Paying Default Amount " +  "\u20B9" + "10", Toast.LENGTH_LONG).show();
		}
		return amount;
	}
	
	/*
	 * This method is used to make payment request to PayuMoney servers
	 */
	public void makePayment() {
		String phone = _phone;
        String productName = _productName;
        String firstName = _firstName;
        // The transaction id is the booking's public reference number, which links the payment to
        // the booking; udf1 to udf3 carry the auth key, patient id and PAD id with the payment.
        String txnId = reference_no_string;
        String email = getemail;
        // Success and failure URLs for the payment come from string resources.
        String sUrl = getString(R.string.sUrl);
        String fUrl = getString(R.string.fUrl);

        String udf1 = _oAuthenticationKey;
        String udf2 = _oHodoID;
        String udf3 = pad_id_string;
        String udf4 = "";
        String udf5 = "";
        boolean isDebug = false;
        String key = "YOUR_MERCHANT_KEY";
        String merchantId = "YOUR_MERCHANT_ID";

		PayUmoneySdkInitilizer.PaymentParam.Builder builder = new PayUmoneySdkInitilizer.PaymentParam.Builder();
		builder.setAmount(getAmount())
                .setTnxId(txnId)
                .setPhone(phone)
                .setProductName(productName)
                .setFirstName(firstName)
                .setEmail(email)
                .setsUrl(sUrl)
                .setfUrl(fUrl)
                .setUdf1(udf1)
                .setUdf2(udf2)
                .setUdf3(udf3)
                .setUdf4(udf4)
                .setUdf5(udf5)
                .setIsDebug(isDebug)
                .setKey(key)
                .setMerchantId(merchantId);

        PayUmoneySdkInitilizer.PaymentParam paymentParam = builder.build();

        // The parameters have no merchant hash yet; it is added from the server reply before the
        // SDK starts.
        calculateServerSideHashAndInitiatePayment(paymentParam);
    }

    // Gets the hash for paymentParam from the server, then starts the PayUmoney payment
    private void calculateServerSideHashAndInitiatePayment(final PayUmoneySdkInitilizer.PaymentParam paymentParam) {
        String url = getString(R.string.payu_hash_url);

        // Posts the payment parameters as form fields, through the getParams override, and expects
        // JSON back: status "1" puts the hash in result, and any other status puts a message
        // there.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	Log.i(TAG, "String response = "+response );
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.i(TAG, "status === ");
                            // A reply without status is ignored and the payment never starts.
                            if (jsonObject.has("status")) {
                            	 String status	=	jsonObject.optString("status");
                            	Log.i(TAG, "status === "+status );
                                if (status != null && status.equals("1")) {
                                    String hash = jsonObject.getString("result");
                                    Log.i("app_activity", "hash :  " + hash);
                                    // Assign Hash Value
                                    paymentParam.setMerchantHash(hash);
                                    // Invoke Payment SDK
                                    PayUmoneySdkInitilizer.startPaymentActivityForResult(PaymentGatewayActivity.this, paymentParam);

                                } else {
                                    Log.i("app_activity", "Server calculated Hash :  ");
                                    // A reply with no result throws JSONException here, which is
                                    // only logged.
                                    Toast.makeText(PaymentGatewayActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection gets the resource message; any other Volley error shows
                // that error's own message.
                if (error instanceof NoConnectionError) {
                    Toast.makeText(PaymentGatewayActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentGatewayActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paymentParam.getParams();
            }
        };
        // Each call creates its own request queue to send this one request.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    //     Call back function to handle all the response from SDK
    //    indicating success or failure of payment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1001 are handled. -1 and 0 are Activity.RESULT_OK and
        // RESULT_CANCELED.
        if (requestCode == 1001) {
            String payuDATA = data != null ? data.getStringExtra("payu_response") : null;
            Log.i(TAG, "payuDATA response = "+payuDATA);
            if (resultCode == -1) {                                        //Success
                Log.i(TAG, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                String paymentId = data.getStringExtra("paymentId");
                showDialogMessage("Payment Success Id : " + paymentId);
            } else if (resultCode == 0) {                                 //Cancelled
                Log.i(TAG, "cancelled");
                showDialogMessage("Cancelled");
            } else if (resultCode == 90) {
                Log.i("app_activity", "failure");
                showDialogMessage("Payment failed");
                // A failure whose result extra is not cancel shows a second dialog on top of the
                // first; OK on either one closes the screen.
                if (data != null && !data.getStringExtra("result").equals("cancel")) {
                    showDialogMessage("failure");
                }
            } else if (resultCode == 8) {
                Log.i(TAG, "User returned without login");
                showDialogMessage("User returned without login");
            }
        }
    }

    // Shows the payment result in a dialog and closes the screen on OK
    private void showDialogMessage(String message) {
        // Every payment outcome ends here, and OK finishes the activity, so the user leaves the
        // payment screen whatever the result.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Payment");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PaymentGatewayActivity.this.finish();
            }
        });
        builder.show();
    }


	/**
	 * Parses the XML text and collects the value of the given attribute from every element with
	 * that tag name, in document order; for example two BookedInfo elements give two entries, and
	 * an element without the attribute adds an empty string. On a parse error it logs the error
	 * and returns the values collected up to that point, which is none if the document did not
	 * parse.
	 */
	public ArrayList<String> getData(String sblankPage,
			String tagname, String Attribute){  
		ArrayList<String> value = new ArrayList<String>();    
		
		try {
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations where the parser supports it
			try {
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			// Entity references stay unexpanded, so the returned values are only the text of the
			// reply itself.
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(sblankPage));
			
			Document doc = dBuilder.parse(is);
			
			NodeList nodes = doc.getElementsByTagName(tagname);
			int a = nodes.getLength();
			for (int i =0 ; i < a; i++) {
				Node node = nodes.item(i);
				// getElementsByTagName yields only element nodes, so the cast holds.
				Element e = (Element) node;
				String value1 = e.getAttribute(Attribute);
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
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes to MainAppActivity: when that needs a new task, a back stack is built with
			// it before finishing; otherwise finishing returns to the activity below.
			Intent upIntent = new Intent(this, MainAppActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) 
			{
				TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
				finish();
			} 
			else 
			{
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		String pkg_name=getString(R.string.package_name);
		super.onStart();
		// The client connected here is disconnected in onStop, and the Analytics start reported
		// here is matched by the stop reported there.
		client.connect();
		GoogleAnalytics.getInstance(PaymentGatewayActivity.this).reportActivityStart(PaymentGatewayActivity.this);
		// Built the same way in onStop, so that the view ended there matches the view started
		// here.
		Action viewAction = Action.newAction(
				"http://schema.org/ViewAction",
				"PaymentGateway Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://"+pkg_name+"/http/host/path")
				);
		AppIndex.AppIndexApi.start(client, viewAction);
	}

	@Override
	protected void onStop() {
		String pkg_name=getString(R.string.package_name);
		super.onStop();

		Action viewAction = Action.newAction(
				"http://schema.org/ViewAction",
				"PaymentGateway Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://"+pkg_name+"/http/host/path")
				);
		// Ends the app-indexing view before the client is disconnected, since the call goes
		// through that client.
		AppIndex.AppIndexApi.end(client, viewAction);
		GoogleAnalytics.getInstance(PaymentGatewayActivity.this).reportActivityStop(PaymentGatewayActivity.this);
		client.disconnect();
	}
}
