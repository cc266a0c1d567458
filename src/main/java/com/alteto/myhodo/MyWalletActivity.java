/*
 * Shows the wallet balance and starts the add-money and send-money screens, passing the current
 * Wallet as an extra. The balance comes from the launching intent's wallet when one is present.
 * Otherwise it comes from the stored preference, or "0" when the preference is missing or empty.
 * Only send money is started for a result: when it returns OK with a non-empty balance, that
 * wallet replaces the current one, its balance is saved to the preference and shown.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.Wallet;
import com.alteto.myhodo.utils.Utils;

/**
 * The wallet's balance (extra wallet, else preference Wallet), with the ways on to
 * MyWalletAddMoneyActivity and MyWalletSendMoneyActivity; a transfer's result brings the new balance.
 */
public class MyWalletActivity extends Activity {
	/**
	 * Request code that lets onActivityResult recognize the send-money result.
	 */
	static final int SEND_MONEY = 1;
	Wallet wallet;
	TextView balance_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);

		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(MyWalletActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("My Wallet");
		Utils.setIcon(actionBar, this);

		balance_view = (TextView) findViewById(R.id.wallet_balance);
		wallet = (Wallet) getIntent().getSerializableExtra("wallet");
		if (wallet == null) {
			wallet = new Wallet();
			String balance = Utils.getSharedPeference(this, "Wallet");
			wallet.setBalance(balance == null || balance.equals("") ? "0" : balance);
		}
		balance_view.setText(wallet.getBalance());
	}

	public void onAddMoneyClick(View v) {
		Intent i = new Intent(this, MyWalletAddMoneyActivity.class);
		i.putExtra("wallet", wallet);
		// Add money is started without a result, so any balance it changes is not picked up by
		// this screen.
		startActivity(i);
	}

	public void onSendMoneyClick(View v) {
		Intent i = new Intent(this, MyWalletSendMoneyActivity.class);
		i.putExtra("wallet", wallet);
		startActivityForResult(i, SEND_MONEY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or one without data is ignored entirely.
		if (requestCode == SEND_MONEY && resultCode == RESULT_OK && data != null) {
			Wallet w = (Wallet) data.getSerializableExtra("wallet");
			// A result with no wallet or an empty balance keeps the old balance, but its msg is
			// still toasted.
			if (w != null && w.getBalance() != null && !w.getBalance().equals("")) {
				wallet = w;
				Utils.setSharedPreferences(this, "Wallet", wallet.getBalance());
				balance_view.setText(wallet.getBalance());
			}
			String msg = data.getStringExtra("msg");
			if (msg != null && !msg.equals(""))
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
