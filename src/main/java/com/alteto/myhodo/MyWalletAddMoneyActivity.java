/*
 * Add-money screen: shows its layout, reports a screen view to the analytics tracker, reads the
 * Wallet passed in, and sets up the action bar with Up navigation. Pay checks that an amount was
 * typed and hands it on to PaymentGatewayRechargeActivity; Cancel just closes the screen.
 * Analytics start and stop are reported from onStart and onStop.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.Wallet;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class MyWalletAddMoneyActivity extends Activity {
	ProgressDialog _oProgressDialog_mainActivity;
	LayoutInflater layoutInflater;
	String sName;
	String sStatus;
	String sPolicyNo;
	String sContactNo;
	String scomment;
	private int year;
	private int month;
	private int day;
	Spinner problem_status;

	int index = 0;

	EditText DateIdentified;

	String sdiagnosedby;
	private Calendar cal;
	String Date;
	String AppropDateBox = "1";
	String AuthenticationKey;
	String Screen;
	TextView selected_name;
	String selected_provider_id;
	Wallet wallet;

	String _oAuthenticationKey, _oDecodedtext, _oSoap, _oHodoID, _oPostURL;
	ServiceCall asyncTask = new ServiceCall();

	/* ////////////============================DataBase========================== */
	SQLiteDatabase db;
	int DRUG_ENTRY = 25;

	Spinner allergy_name_spinner, since_days_spinner;
	String sel_allergy_text;
	String sel_reaction_text;
	int sel_allergy_fk;
	String sseverity;
	int sel_reaction_fk;
	int since_days;
	int sel_status_fk;
	String Severity;
	List<Lookup> allerygyist;
	AutoCompleteTextView reaction_name, textView;
	String Card_Number;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_wallet_add_money);
		selected_name=(TextView)findViewById(R.id.selected_name);
		// Casting the application assumes it is a MyHoDoApp.
		Tracker t = ((MyHoDoApp) getApplication())
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(MyWalletAddMoneyActivity.class.getName());

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		// Null if the launching intent supplied no "wallet" extra.
		wallet = (Wallet) getIntent().getSerializableExtra("wallet");

		Screen = "Add Money";

		// Assumes the theme provides an action bar; getActionBar would otherwise give null.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Screen);

		Utils.setIcon(actionBar, this);

	}// End onCreate

	/* OnClick Cancel Button ------------------- */

	public void onCancelButtonClick(View v) {
		finish();
	}// End onCancelButtonClick(View v) Screen

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent upIntent = new Intent(this, MainAppActivity.class);
			// When this screen was opened from another app's task, a fresh task with
			// MainAppActivity is built before finishing; otherwise finishing just returns to
			// whatever lies beneath.
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				TaskStackBuilder.from(this).addNextIntent(upIntent)
						.startActivities();
				finish();
			} else {
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Google Analytics Implementation ------------------
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics can tell when the screen was
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public void onPayButtonClick(View v) {
		EditText amount = (EditText) findViewById(R.id.amount);
		// Whitespace-only input counts as empty, since the text is trimmed before the check.
		if (amount.getText().toString().trim().equals("")) {
			Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT)
					.show();
		} else {
			System.out.println("PaymentGatewayRechargeActivity initiated...");
			Intent pay_intent = new Intent(this,
					PaymentGatewayRechargeActivity.class);
			// The untrimmed raw text is passed on, so " 50" passes the check and is sent as " 50";
			// it is not parsed as a number here.
			pay_intent.putExtra("amount", amount.getText().toString());
			startActivity(pay_intent);
		}
	}
}
