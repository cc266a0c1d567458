/*
 * Fetches and shows the details of one health record. onCreate reads the record's state id, name
 * and date from the launching intent, builds an XML request with the stored authentication key,
 * and posts it on a worker thread while a spinner the user cannot cancel blocks the screen. The
 * reply is parsed into a DOM on that thread. The UI thread then dismisses the spinner and passes
 * the root element to showDetails, which adds a bold title and a text block for each element that
 * has filled attributes. Any failure in the call or the parse dismisses the spinner and shows the
 * shared error message instead.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One health record's details (StateID, chiefcomplaint_name, chiefcomplaint_date from
 * DashboardInnerFragment): request 3420 as GCMPushReceiverService.genEMRDetails writes it; each
 * element of the reply is shown with its filled attributes.
 */
public class EMRDetailsViewActivity extends Activity {
	private static final String TAG = "com.alteto.myhodo";
	/**
	 * StateID and the request XML are set in onCreate before the worker thread starts, so the
	 * thread reads finished values; _oDecodedtext holds the raw reply.
	 */
	String StateID, _oAuthenticationKey, _oSoap, _oDecodedtext;
	ProgressDialog _oProgressDialog;
	LinearLayout details_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emr_details_view);

		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(EMRDetailsViewActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("EMR");
		Utils.setIcon(actionBar, this);

		StateID = getIntent().getStringExtra("StateID");
		((TextView) findViewById(R.id.emr_name)).setText(getIntent().getStringExtra("chiefcomplaint_name"));
		((TextView) findViewById(R.id.emr_date)).setText(getIntent().getStringExtra("chiefcomplaint_date"));
		details_layout = (LinearLayout) findViewById(R.id.emr_details_layout);
		_oAuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");

		_oSoap = "<?xml version=\"1.0\"?>";
		// String.valueOf turns a missing key or id into the text "null" instead of throwing.
		// htmlEncode escapes quotes and ampersands, so a value cannot end the single-quoted
		// attribute early.
		_oSoap = _oSoap + "<Request RequestID=\"3420\" AuthenticationKey='" + TextUtils.htmlEncode(String.valueOf(_oAuthenticationKey)) + "'>";
		_oSoap = _oSoap + "<Params>";
		_oSoap = _oSoap + "<EMRDetailed StateID ='" + TextUtils.htmlEncode(String.valueOf(StateID)) + "' />";
		_oSoap = _oSoap + "</Params>";
		_oSoap = _oSoap + "</Request>";

		_oProgressDialog = new ProgressDialog(this);
		_oProgressDialog.setMessage("Loading..");
		_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog.setCancelable(false);
		// The dialog is shown before the thread starts, so the screen stays blocked until one of
		// the two UI-thread runnables below dismisses it.
		_oProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					_oDecodedtext = new ServiceCall().doInBackground(_oSoap, getString(R.string.URL_HODO));
					Log.i(TAG, "the response of 3420 = " + _oDecodedtext);
					// Trimming removes whitespace before the XML declaration, which an XML parser
					// rejects. A null reply throws here and takes the catch path.
					final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new InputSource(new StringReader(_oDecodedtext.trim())));
					// Parsing stays off the UI thread, and only the view changes are posted back,
					// because views may be touched only on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_oProgressDialog.dismiss();
							showDetails(doc.getDocumentElement());
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_oProgressDialog.dismiss();
							Utils.Exception(EMRDetailsViewActivity.this);
						}
					});
				}
			}
		}).start();
	}

	/** One block per element of the reply: its name, then each filled attribute. */
	void showDetails(Element response) {
		TextView empty = (TextView) findViewById(R.id.emr_empty);
		// Only FunctionStatus "1" counts as success. Any other value, including an absent
		// attribute (which DOM returns as an empty string), shows the server's Message and adds no
		// blocks.
		if (!"1".equals(response.getAttribute("FunctionStatus"))) {
			empty.setText(response.getAttribute("Message"));
			return;
		}
		// The "*" wildcard returns every descendant element at any depth, in document order, but
		// not the root itself. Nested elements therefore each get their own block, and root
		// attributes such as FunctionStatus are never listed.
		NodeList nodes = response.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			StringBuilder sb = new StringBuilder();
			NamedNodeMap attrs = e.getAttributes();
			for (int j = 0; j < attrs.getLength(); j++) {
				Node a = attrs.item(j);
				// Empty or whitespace-only attributes are skipped. For example, <Item A='' B='x'/>
				// yields only "B: x".
				if (!a.getNodeValue().trim().equals(""))
					sb.append(a.getNodeName()).append(": ").append(a.getNodeValue()).append("\n");
			}
			// An element with no filled attribute adds nothing, not even its title.
			if (sb.length() == 0)
				continue;
			TextView title = new TextView(this);
			title.setText(e.getTagName());
			title.setTypeface(null, android.graphics.Typeface.BOLD);
			TextView text = new TextView(this);
			text.setText(sb.toString().trim());
			details_layout.addView(title);
			details_layout.addView(text);
		}
		// With zero blocks added, the empty view reads "No details"; otherwise it is cleared.
		empty.setText(details_layout.getChildCount() == 0 ? "No details" : "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate just finishes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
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
