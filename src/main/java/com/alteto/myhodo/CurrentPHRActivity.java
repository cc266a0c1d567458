/*
 * Shows one CC record, taken from the intent extra "CC", in a list backed by
 * ArrayAdapter_list_currentPHR. onCreate also sends a screen view to the analytics tracker and
 * relaxes the thread policy so the main thread may do network or disk work. getData is a
 * standalone helper that pulls one attribute from every matching element of an XML string. Leaving
 * with Back reopens MainAppActivity with an "update" flag, while Up only finishes the screen.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.CC;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CurrentPHRActivity extends Activity {
	String decodedtext, _oHodoID, oPostURL, _oDecodedtext, _oAuthenticationKey,
			strProblemID;
	LinearLayout oDataLayout;
	ProgressDialog _oProgressDialog_chiefcomplaint;
	ServiceCall asyncTask = new ServiceCall();
	int height;
	InputMethodManager inputMethod;
	View inflateProblem;
	int popupWidth, popupHeight;
	Display display;
	int width;
	int _popupwndHeight, _popupwndWidth, Height;
	Display _display;
	Point _oPoint;
	ListView list;
	ArrayAdapter_list_currentPHR ad;
	Intent _oIntent;
	CC cc;

	/**
	 * Holds the single CC from the intent; the adapter reads its rows from this list.
	 */
	ArrayList<CC> ccList = new ArrayList<CC>();
	RelativeLayout _oMenuAllergy, _oMenuEmergency, _oMenuNonAllergy, _oMenuappoi,_oMenuProfile, _oMenuLogout, _oMenuProblemsEdit;
	String _osoap;
	ImageView _btnHome;
	ImageView _oMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_phr);
		cc = (CC) this.getIntent().getSerializableExtra("CC");
		ccList.add(cc);
		Tracker t = ((MyHoDoApp) getApplication())
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(CurrentPHRActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Edit PHR");
		Utils.setIcon(actionBar, this);
		// permitAll lifts StrictMode checks for this thread, so StrictMode does not flag network
		// or disk calls made on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		list = (ListView) findViewById(R.id.phr_list);
		ad = new ArrayAdapter_list_currentPHR(this, ccList);
		list.setAdapter(ad);

	}

	/**
	 * Returns the value of the given attribute on each element named elementName, in document
	 * order. Example: for <R><Item id='a'/><Item id='b'/></R>, the arguments "Item" and "id" give
	 * [a, b]. A parse failure is printed, and the values collected so far are returned, so the
	 * list may be empty but is never null.
	 */
	public ArrayList<String> getData(String dataName, String elementName,
			String attribute) {
		ArrayList<String> data = new ArrayList<String>();
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations where the parser supports it
			try {
				// If the parser does not support this feature, the error is ignored and parsing
				// continues with the parser's default DOCTYPE handling.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(dataName));
			Document doc = db.parse(is);
			NodeList nodes = doc.getElementsByTagName(elementName);
			int nodeCount = nodes.getLength();
			for (int i = 0; i < nodeCount; i++) {
				Node node = nodes.item(i);
				// getElementsByTagName returns only elements, so the cast holds; an element
				// without the attribute adds an empty string.
				Element e = (Element) node;
				String getvalue = e.getAttribute(attribute);
				data.add(getvalue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	 @Override
		public void onBackPressed() {
		 super.onBackPressed();
		 Intent intent=new Intent(this, MainAppActivity.class);
		 intent.putExtra("update","1");
		 startActivity(intent);
		 finish();
		}
	/**
	 * Home finishes the screen either way. When the screen is outside the app's task,
	 * MainAppActivity is first started in a fresh task; no update extra is sent.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			Intent upIntent = new Intent(this, MainAppActivity.class);

			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new
				// task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(this)
				// Add all of this activity's parents to the back stack
						.addNextIntent(upIntent)
						// Navigate up to the closest parent
						.startActivities();

				finish();
			} else {
				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				finish();
			}

			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Lifecycle reporting for analytics, paired with reportActivityStop in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
