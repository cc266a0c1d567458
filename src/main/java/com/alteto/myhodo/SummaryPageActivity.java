/*
 * Shows the outcome of a payment. onCreate reads the caller's extras through readExtras, which
 * subclasses override to read their own. It then fetches and parses the gateway's XML reply on a
 * worker thread behind a spinner, and fills the result views back on the UI thread. showResult
 * uses fields set by both readExtras and readGatewayResponse, so readExtras must run first. Back,
 * Up and OK all go through onOkButtonClick.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.Utils;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * After the payment gateway (PaymentGatewayHomeBookingActivity: loading_url, PAD_ID, ref_no,
 * HomeCare): reads the gateway's result at loading_url, <Response msg status payid refno token/>,
 * and says whether the payment was received (status "1") or not.
 */
public class SummaryPageActivity extends Activity {
	private static final String TAG = "com.alteto.myhodo";
	/**
	 * Values from the caller's extras; amount is set only by a subclass's readExtras.
	 */
	String mainload_url, get_pad_id, get_ref_no, HomeCare, amount;
	/**
	 * Attributes of the gateway's Response element; a missing attribute reads as an empty string.
	 */
	String message, STATUS, PAY_ID, REF_NO, TOKEN;
	/**
	 * Heading for a home care booking; the base readExtras replaces it unless HomeCare is "1", and
	 * subclasses set their own.
	 */
	String heading = "Home care booking";
	ProgressDialog _oProgressDialog_chiefcomplaint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary_page);

		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(getClass().getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Summary");
		Utils.setIcon(actionBar, this);

		// Must run before the heading is set and before the worker thread starts, since both use
		// what it reads.
		readExtras();
		((TextView) findViewById(R.id.summary_heading)).setText(heading);

		_oProgressDialog_chiefcomplaint = new ProgressDialog(this);
		_oProgressDialog_chiefcomplaint.setMessage("Loading..");
		_oProgressDialog_chiefcomplaint.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancellable, so the user waits for the reply before touching the screen.
		_oProgressDialog_chiefcomplaint.setCancelable(false);
		_oProgressDialog_chiefcomplaint.show();

		// The network read runs off the main thread, where Android refuses network calls.
		new Thread(new Runnable() {
			public void run() {
				boolean read = readGatewayResponse();
				runOnUiThread(new Runnable() {
					public void run() {
						_oProgressDialog_chiefcomplaint.dismiss();
						// A failed read shows the general failure toast but still shows the
						// result. STATUS then keeps whatever readExtras set, so with no preset
						// value the screen says the payment was not received.
						if (!read)
							Utils.Exception(SummaryPageActivity.this);
						showResult();
					}
				});
			}
		}).start();
	}

	/** Reads the extras of the caller; subclasses read their own. */
	void readExtras() {
		Intent in = getIntent();
		mainload_url = in.getStringExtra("loading_url");
		get_pad_id = in.getStringExtra("PAD_ID");
		get_ref_no = in.getStringExtra("ref_no");
		HomeCare = in.getStringExtra("HomeCare");
		if (!"1".equals(HomeCare))
			heading = "Appointment booking";
	}

	/** Fetches loading_url and keeps the attributes of its Response; false when it can't be read. */
	boolean readGatewayResponse() {
		// A null or empty URL counts as unreadable without any network call.
		if (mainload_url == null || mainload_url.equals(""))
			return false;
		try {
			InputStream is = new URL(mainload_url).openStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(is));
			is.close();
			NodeList nodelist = doc.getElementsByTagName("Response");
			// A reply with no Response element counts as unreadable and leaves the fields
			// unchanged.
			if (nodelist.getLength() == 0)
				return false;
			Element e = (Element) nodelist.item(0);
			message = e.getAttribute("msg");
			STATUS = e.getAttribute("status");
			PAY_ID = e.getAttribute("payid");
			REF_NO = e.getAttribute("refno");
			TOKEN = e.getAttribute("token");
			Log.i(TAG, "payment gateway response: status = " + STATUS + ", msg = " + message);
			return true;
		} catch (Exception e) {
			// Any network or parse error is logged and reported as unreadable.
			Log.i(TAG, "payment gateway response not read: " + e);
			return false;
		}
	}

	boolean isPaid() {
		// The constant comes first so a null STATUS gives false instead of throwing.
		return "1".equals(STATUS);
	}

	void showResult() {
		TextView status = (TextView) findViewById(R.id.summary_status);
		status.setText(isPaid() ? "Payment received" : "Payment not received");
		((TextView) findViewById(R.id.summary_message)).setText(message == null ? "" : message);
		// The caller's reference number wins; the gateway's refno is used only when the caller
		// gave none or an empty one.
		String ref = get_ref_no;
		if (ref == null || ref.equals(""))
			ref = REF_NO;
		((TextView) findViewById(R.id.ref_text)).setText(ref == null ? "" : ref);
		((TextView) findViewById(R.id.summary_payid)).setText(PAY_ID == null ? "" : PAY_ID);
		((TextView) findViewById(R.id.summary_amount)).setText(amount == null ? "" : amount);
		// The cart is emptied only for a paid home care booking; appointments and unpaid results
		// leave it as it was.
		if (isPaid() && "1".equals(HomeCare))
			Utils.clearCart(this);
	}

	public void onOkButtonClick(View v) {
		Intent i = new Intent(this, MainAppActivity.class);
		// CLEAR_TOP with NEW_TASK brings back an existing MainAppActivity and drops every screen
		// above it, this summary included.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onOkButtonClick(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back goes home instead of to the screen behind this one.
		onOkButtonClick(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
