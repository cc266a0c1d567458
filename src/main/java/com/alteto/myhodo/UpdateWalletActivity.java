/*
 * Shows the outcome of a wallet top-up as a dialog and, once the user taps OK, adds the amount to
 * the balance stored locally before opening the wallet screen. onCreate reads the payment details
 * from the intent extras, picks the dialog text from STATUS and message, and puts the reference
 * number in the dialog's custom view. The OK handler runs on a new thread: it reads the stored
 * "Wallet" value, adds the amount only when STATUS is "1", saves the result, and starts
 * MyWalletActivity with it. Back and home both go to MainAppActivity, and onStart/onStop report
 * the activity to Google Analytics.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.Wallet;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import org.w3c.dom.NodeList;

public class UpdateWalletActivity extends Activity
{
	/**
	 * Spinner shown while the OK handler updates the balance; it is dismissed from the worker
	 * thread after the wallet screen is started.
	 */
	ProgressDialog _oProgressDialog_chiefcomplaint;
	String message, get_pad_id, get_ref_no;
	/**
	 * amount starts as the top-up amount from the extras and is later overwritten with the new
	 * total balance.
	 */
	String PAY_ID, REF_NO, mainload_url,_decodedtext, amount;
	String _oAuthenticationKey,TOKEN,STATUS;
	NodeList nodelist;
	ServiceCall asyncTask = new ServiceCall();
	InputMethodManager inputMethod;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary);
		
		// Sends one screen-view hit under this class's full name on each onCreate.
		Tracker t = ((MyHoDoApp) this.getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(UpdateWalletActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Summary");
		Utils.setIcon(actionBar, this);
		_oProgressDialog_chiefcomplaint = new ProgressDialog(this);
		_oProgressDialog_chiefcomplaint.setMessage("Loading..");
		_oProgressDialog_chiefcomplaint.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Permit all operations on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		get_pad_id = this.getIntent().getExtras().getString("PAD_ID");
		
		try
		{
			mainload_url = this.getIntent().getExtras().getString("loading_url");
			amount = this.getIntent().getExtras().getString("amount");
			get_pad_id = this.getIntent().getExtras().getString("PAD_ID");
			get_ref_no = this.getIntent().getExtras().getString("ref_no");
			STATUS = this.getIntent().getExtras().getString("STATUS");
			message = this.getIntent().getExtras().getString("message");
			// Turning a null message into "" lets the equals checks below run on a real string.
			if(message == null)
			{
				message = "";
			}
			// Message choice: a supplied message is kept for STATUS "0", the failure text is used
			// only when none was supplied, and STATUS "1" always replaces it with the success
			// text. For example, STATUS "0" with "Card declined" shows "Card declined", and STATUS
			// "1" with any text shows the success line. Any exception in this block, such as a
			// null STATUS, is ignored, and the dialog uses whatever message was set up to that
			// point.
			if(message.equals("") && STATUS.equals("0"))
				message = "Your transaction is failed.";
			if(STATUS.equals("1"))
				message = "Your account has been recharged successfully";
			_oAuthenticationKey = Utils.getSharedPeference(UpdateWalletActivity.this, "AuthenticationKey");
			
		}
		catch (Exception e)
		{
		}
		
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(UpdateWalletActivity.this);
		alertDialog.setTitle("Message");
		alertDialog.setMessage(message);
		
		View layout = this.getLayoutInflater().inflate(R.layout.dialog_summary, null);
		alertDialog.setView(layout);
		
		// The reference number goes in the inflated dialog_summary view, next to the standard
		// dialog message.
		TextView ref = (TextView)layout.findViewById(R.id.ref_text);
		ref.setText(get_ref_no);
		
		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The spinner covers the gap between the tap and the wallet screen opening.
				_oProgressDialog_chiefcomplaint.show();
				new Thread(new Runnable()
				{
					public void run()
					{
						Intent i = new Intent(UpdateWalletActivity.this, MyWalletActivity.class);
						// CLEAR_TOP removes any activities above an existing MyWalletActivity
						// instance, so the stack does not grow with each top-up.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
								Intent.FLAG_ACTIVITY_NEW_TASK );
						Wallet wallet = new Wallet();
						Double d_amount = 0.0;

						// A missing stored balance or amount counts as "0", so the first top-up
						// starts from zero.
						String s_oldwallet = Utils.getSharedPeference(UpdateWalletActivity.this, "Wallet");
						if(s_oldwallet == null)
						{
							s_oldwallet = "0";
						}
						if(amount == null)
						{
							amount = "0";
						}
						// Worked example: stored "150.0", amount "100" and STATUS "1" give 250.0,
						// while STATUS "0" keeps 150.0. A non-numeric string throws
						// NumberFormatException on this worker thread.
						d_amount = Double.parseDouble(s_oldwallet) + ("1".equals(STATUS) ? Double.parseDouble(amount) : 0);
						
						// String.valueOf on a double always keeps a decimal part, so the stored
						// balance reads like "250.0".
						amount = String.valueOf(d_amount);
						Utils.setSharedPreferences(UpdateWalletActivity.this, "Wallet", amount);
						wallet.setBalance(amount);
						// The balance travels both in shared preferences and as this Wallet extra.
						i.putExtra("wallet", wallet);
						startActivity(i);
						_oProgressDialog_chiefcomplaint.dismiss();
						// Finishing here means back from the wallet screen does not reopen this
						// summary.
						finish();
					}
				}).start();
			}
		});
		alertDialog.show();
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
		// Up goes to MainAppActivity with the same stack clearing as Back, not to a declared
		// parent; other items fall through to the default handling.
		case android.R.id.home:
			
			Intent i = new Intent(UpdateWalletActivity.this, MainAppActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
					Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity(i);
			finish();
			return true;
			
		default:
			
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		Intent i = new Intent(UpdateWalletActivity.this, MainAppActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
				Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity(i);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The start and stop calls are paired so that Analytics can time the activity while it is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
